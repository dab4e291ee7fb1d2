/*
 * Keeps the break settings of the IECUBE configuration: two true/false combos, for stopping timer
 * and serial emulation, stored under two launch attributes. buildTree creates the combos,
 * updateItems loads them from a configuration, and saveItems writes them back. addServerArgs with
 * a configuration turns the stored values into -ustopTimerEmu= and -ustopSerialEmu= arguments. An
 * absent attribute reads as false, and setDefaults writes false for both.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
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

	/**
	 * Set in the constructor to the same array object as booleanSettingsString, not a copy.
	 */
	String[] forceHWBreakItems;

	public ParentItemBreak(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		forceHWBreakItems = booleanSettingsString;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages
				.getString("DebuggerTab.BreakPoints.Header"));
		stopTimerEmuCombo = makeBooleanCombo(
				Messages.getString("DebuggerTab.BreakPoints.StopTimerEmulation"), HardwareDebugMessages.DebuggerTab_BreakPoints_StopTimerEmulation_Tooltip );//$NON-NLS-1$ 
		stopSerialEmuCombo = makeBooleanCombo(
				Messages.getString("DebuggerTab.BreakPoints.StopSerialEmulation"), HardwareDebugMessages.DebuggerTab_BreakPoints_StopSerialEmulation_Tooltip );//$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {

		try {
			// An absent attribute reads as false; if a read throws, the trace is printed and any
			// combo not yet set keeps what it showed.
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.iecube.stopTimerEmu", false);
			setBoolCombo(stopTimerEmuCombo, value);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecube.stopSerialEmu", false);
			setBoolCombo(stopSerialEmuCombo, value);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// These keys are the same ones updateItems and addServerArgs read, so the three must
		// change together.
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.stopTimerEmu", getBoolComboValue(stopTimerEmuCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.stopSerialEmu", getBoolComboValue(stopSerialEmuCombo));
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Do nothing 
	}

	/**
	 * This overload has no configuration to read, so it appends nothing; when assertions are
	 * enabled it throws AssertionError.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// To avoid invalid usage
		assert (false) : "Should not be called";
	}
	
	/**
	 * Add server args from specified config
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Both start false, so a failed read is logged and the arguments are still built; if the
		// first read throws, the second is skipped and stopSerialEmu stays false.
		boolean stopTimerEmu = false;
		boolean stopSerialEmu = false;
		
		try {
			stopTimerEmu = configuration.getAttribute("com.velrator.hardwaredebug.iecube.stopTimerEmu", false);
			stopSerialEmu = configuration.getAttribute("com.velrator.hardwaredebug.iecube.stopSerialEmu", false);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		// The timer argument is appended before the serial one, and no separator is added here
		// beyond what buildArg returns.
		srvArgs.append(DebugOptionUtils.buildArg("-ustopTimerEmu=", stopTimerEmu));
		srvArgs.append(DebugOptionUtils.buildArg("-ustopSerialEmu=", stopSerialEmu));
	}

	@Override
	public void targetChanged() {
		// Nothing to do
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// These values match the fallbacks used when the attributes are read; deviceName is not
		// used.
		wc.setAttribute("com.velrator.hardwaredebug.iecube.stopTimerEmu", false);
		wc.setAttribute("com.velrator.hardwaredebug.iecube.stopSerialEmu", false);
	}
}
