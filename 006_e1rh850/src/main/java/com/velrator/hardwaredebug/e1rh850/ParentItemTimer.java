/*
 * Edits the timer input clock, typed in MHz and stored as whole Hz under the prefix plus
 * ".timer_clock". Empty text stands for the default and is stored as 0. A stored 0 shows as empty
 * text and adds no server argument. getCurrentStatus checks the text's format and range, which
 * getClockValue needs in order to parse it.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Text;

public class ParentItemTimer extends AbstractParentTreeItem {

	private Text inputClockText;

	protected final String attrPrefix;

	public ParentItemTimer(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.ParentItemTimer_Header);
		inputClockText = makeTextEditor(E1RH850Messages.ParentItemTimer_InputClock_Header, "");
		// Seven characters is exactly the longest valid entry, e.g. "999.999".
		inputClockText.setTextLimit(7);
	}

	/**
	 * Converts MHz text to Hz and truncates, e.g. "12.5" becomes 12,500,000. Non-numeric text
	 * makes parseDouble throw; getCurrentStatus is what rejects such text.
	 */
	private int getClockValue() {
		// If default is meant, skip
		if (inputClockText.getText().isEmpty()) {
			return 0;
		}
		double value = Double.parseDouble(inputClockText.getText());
		value *= 1_000_000;
		return (int) value;
	}

	/**
	 * Converts Hz back to MHz with three decimals, e.g. 12,500,000 becomes "12.500". Locale.ROOT
	 * keeps '.' as the separator, matching the validation pattern and parseDouble.
	 */
	private void setClockValue(int value) {
		// return the default number to the textbox by keeping textbox empty
		if (value == 0) {
			inputClockText.setText("");

		}
		// otherwise set the value
		else {
			double doubleValue = value;
			doubleValue /= 1_000_000;
			inputClockText.setText(String.format(Locale.ROOT, "%.3f", doubleValue));
		}
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			int inputClock = configuration.getAttribute(this.attrPrefix + ".timer_clock", 0);
			setClockValue(inputClock);
		} catch (CoreException e) {
			Activator.logException(e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(this.attrPrefix + ".timer_clock", getClockValue());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		configuration.setAttribute(this.attrPrefix + ".timer_clock", 0);
	}

	@Override
	protected IStatus getCurrentStatus() {
		boolean isvalid = false;

		String operatingFrequency = inputClockText.getText();

		// Check if only number or . and another number AND contains only digits
		if (!operatingFrequency.isEmpty() && operatingFrequency.matches("\\d{1,3}\\.?(\\d){0,3}")) {
			try {
				double frequency = Double.parseDouble(operatingFrequency);
				isvalid = frequency >= 0.001 && frequency <= 999.999;
			} catch (Exception e) {
			}
		} else if (operatingFrequency.isEmpty()) {
			// Empty text is valid and means the default clock.
			isvalid = true;
		}

		if (!isvalid) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850",
					E1RH850Messages.ParentItemTimer_OperatingFrequencyInvalid);
		}

		return super.getCurrentStatus();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This launch method doesn't use this method
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		int timerClock = 0;
		try {
			timerClock = configuration.getAttribute(this.attrPrefix + ".timer_clock", 0);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		// 0 means the default, so no argument is sent.
		if (timerClock != 0) {
			// Send clock value in Hz
			srvArgs.append(DebugOptionUtils.buildArg("-uPTimerClock=", timerClock));
		}
	}

	@Override
	public void targetChanged() {
		// nothing to do
	}
}
