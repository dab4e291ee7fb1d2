/*
 * Tree item with two boolean combos, stop timer emulation and stop serial emulation, stored under
 * "<attPrefix>.stopTimerEmu" and "<attPrefix>.stopSerialEmu". buildTree has to run first, because
 * it creates the combos that updateItems fills from a configuration and saveItems writes back. The
 * server switches are read from the configuration rather than the combos, so combo edits reach the
 * command line only after they are saved.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemBreak extends AbstractParentTreeItem {

	CCombo stopSerialEmuCombo;
	CCombo stopTimerEmuCombo;

	String[] forceHWBreakItems = booleanSettingsString;

	/**
	 * Prefix for both attribute keys. It is fixed at construction, so every read, write and
	 * default in this item uses the same names.
	 */
	final protected String attPrefix;

	public ParentItemBreak(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
		// With the default prefix, the keys are "com.velrator.hardwaredebug.e1rl78.stopTimerEmu"
		// and "com.velrator.hardwaredebug.e1rl78.stopSerialEmu".
		this.attPrefix = "com.velrator.hardwaredebug.e1rl78";
	}

	public ParentItemBreak(AbstractDebugHardware abstractDebugHardware, String attPrefix)
	{
		super(abstractDebugHardware);
		this.attPrefix = attPrefix;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.BreakPoints.Header")); //$NON-NLS-1$
		stopTimerEmuCombo = makeBooleanCombo(Messages.getString("DebuggerTab.BreakPoints.StopTimerEmulation"), HardwareDebugMessages.DebuggerTab_BreakPoints_StopTimerEmulation_Tooltip); //$NON-NLS-1$
		stopSerialEmuCombo = makeBooleanCombo(Messages.getString("DebuggerTab.BreakPoints.StopSerialEmulation"), HardwareDebugMessages.DebuggerTab_BreakPoints_StopSerialEmulation_Tooltip); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {


		try {
			// Absent attributes read as false, which matches DEFAULT_STOP_TIMER_EMU and
			// DEFAULT_STOP_SERIAL_EMU.
			boolean value = configuration.getAttribute(attPrefix + ".stopTimerEmu", false); //$NON-NLS-1$
			setBoolCombo(stopTimerEmuCombo, value);
			value = configuration.getAttribute(attPrefix + ".stopSerialEmu", false); //$NON-NLS-1$
			setBoolCombo(stopSerialEmuCombo, value);
		} catch (CoreException e1) {
			e1.printStackTrace();
		}

	}
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Not Used
	}

	@Override
	public void targetChanged() {
		// Nothing needed
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		configuration.setAttribute(attPrefix + ".stopTimerEmu", getBoolComboValue(stopTimerEmuCombo));
		configuration.setAttribute(attPrefix + ".stopSerialEmu", getBoolComboValue(stopSerialEmuCombo));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Only the configuration overload produces switches. This one fails when assertions are
		// enabled and otherwise adds nothing.
		assert false : "Should not be called";
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {
		boolean stopTimerEmu = false;
		boolean stopSerialEmu = false;

		// Both flags start false, so after a read error the exception is logged and both switches
		// are still emitted with false.
		try {
			stopTimerEmu = configuration.getAttribute(attPrefix + ".stopTimerEmu", false);
			stopSerialEmu = configuration.getAttribute(attPrefix + ".stopSerialEmu", false);
		} catch (CoreException e) {
			Rl78DebugPlugin.logException(e);
		}

		// The timer switch is appended before the serial switch; DebugOptionUtils.buildArg forms
		// each one from its ARG_ prefix and the flag.
		srvArgs.append(DebugOptionUtils.buildArg(E1RL78DebugConstants.ARG_STOP_TIMER_EMU, stopTimerEmu));
		srvArgs.append(DebugOptionUtils.buildArg(E1RL78DebugConstants.ARG_STOP_SERIAL_EMU, stopSerialEmu));
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attPrefix + ".stopTimerEmu", E1RL78DebugConstants.DEFAULT_STOP_TIMER_EMU);
		wc.setAttribute(attPrefix + ".stopSerialEmu", E1RL78DebugConstants.DEFAULT_STOP_SERIAL_EMU);
	}

	@Deprecated(since = "2.1")
	private boolean doesSupportSWBreakPoints() {
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();
		return ! "G10".equals(device.getFamily()); // Special case - G10 does not support sw breakpoints
	}
}
