/*
 * Provides the Breakpoints node of the J-Link option tree with two boolean combos: flash
 * breakpoints and breakpoint simulation. The flash setting starts from the target device's default
 * and is overridden by a value stored in the launch configuration. updateItems and
 * addServerArgs(configuration, …) repeat the same lookup, so the UI and server arguments agree.
 * saveItems and setDefaults write the same two configuration keys.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemBreakpoints extends AbstractParentTreeItem {

	/**
	 * Common prefix of every key read or written here; device and configuration keys differ only
	 * in their suffix.
	 */
	protected final String attrPrefix = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$
	
	private CCombo comUseFlashBreakpoints;
	private CCombo comAllowSimulation;

	public ParentItemBreakpoints(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	/**
	 * No reaction to other options changing; the combos update only through updateItems and
	 * targetChanged.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		
	}

	@Override
	protected void buildTree() {

		treeItem.setText(Messages.getString("DebuggerTab.BreakPoints.Header")); //$NON-NLS-1$

		comUseFlashBreakpoints = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemBreakpoints_UseFlash_Header, 
				ArmJLinkOptionsMessages.ParentItemBreakpoints_UseFlash_Tooltip);

		comAllowSimulation = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemBreakpoints_AllowSimulation_Header,
				ArmJLinkOptionsMessages.ParentItemBreakpoints_AllowSimulation_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Fallbacks: flash breakpoints on and simulation off, used when no device or configuration
		// value applies or a read throws.
		boolean useFlashBp = true;
		boolean allowSimulation = false;
		String targetDevice=""; //$NON-NLS-1$
		try {
			// A failure here, such as getDevice throwing, is logged and leaves useFlashBp at true
			// before the configuration is checked.
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
			IVelratorTargetDevice currentDevice = abstractDebugHardware.getDevice(targetDevice);
			if(currentDevice != null) {
				useFlashBp = currentDevice.getAttribute(attrPrefix + ".break.useFlashBreakPoints", true); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentItemflashBpConfigException, e);
		}
	    try {
			// The device key ends in useFlashBreakPoints, while the configuration key ends in
			// useFlashBreakpoints.resetorrepurposed. The stored value wins when present. Example:
			// device says false and the key is absent, so the combo shows false; the key holds
			// true, so it shows true.
			useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints.resetorrepurposed", useFlashBp); //$NON-NLS-1$
			allowSimulation = configuration.getAttribute(attrPrefix + ".break.allowSimulation", allowSimulation);  //$NON-NLS-1$
		} catch (Exception ex) {
			ArmJLinkDebugPlugin.logException("Unable to load Breakpoints Settings" , ex); //$NON-NLS-1$
		}

	    // Now populate the combo boxes.
		setBoolCombo(comUseFlashBreakpoints, useFlashBp);
		setBoolCombo(comAllowSimulation, allowSimulation);

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Only the configuration keys are written; the device default is never changed from here.
		boolean useFlashBp = getBoolComboValue(comUseFlashBreakpoints);
		boolean allowSimulation = getBoolComboValue(comAllowSimulation);

		configuration.setAttribute(attrPrefix + ".break.useFlashBreakpoints.resetorrepurposed", useFlashBp); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".break.allowSimulation", allowSimulation); //$NON-NLS-1$
	}



	/**
	 * Appends nothing; this item contributes arguments only through the variant that receives the
	 * launch configuration.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Repeats the updateItems lookup exactly, so the arguments match what the combos showed
		// for the same configuration.
		boolean useFlashBp = true;
		boolean allowSimulation = false;
		String targetDevice=""; //$NON-NLS-1$
		try {
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
			IVelratorTargetDevice currentDevice = abstractDebugHardware.getDevice(targetDevice);
			if(currentDevice != null) {
				useFlashBp = currentDevice.getAttribute(attrPrefix + ".break.useFlashBreakPoints", true); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentItemflashBpConfigException, e);
		}
	    try {
			useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints.resetorrepurposed", useFlashBp); //$NON-NLS-1$
			allowSimulation = configuration.getAttribute(attrPrefix + ".break.allowSimulation", allowSimulation);  //$NON-NLS-1$
		} catch (Exception ex) {
			ArmJLinkDebugPlugin.logException("Unable to load Breakpoints Settings" , ex); //$NON-NLS-1$
		}

		// Write the breakpoint arguments
		srvArgs.append(ArmJLinkDebugOptions.buildFlashBreakArgs(useFlashBp));
		// Flash breakpoint arguments are appended before simulation arguments.
		srvArgs.append(ArmJLinkDebugOptions.buildAllowSimualtionCommandArgs(allowSimulation));
	}

	@Override
	public void targetChanged() {
		// Resets only the flash combo to the newly selected device's default and leaves the
		// simulation combo and the stored configuration unchanged.
		boolean useFlashBp = true;
		try {
			IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
			if(currentDevice != null) {
				useFlashBp = currentDevice.getAttribute(attrPrefix + ".break.useFlashBreakPoints", true); //$NON-NLS-1$
			}
		}
		catch (Exception e) {
			ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentItemflashBpConfigException, e);
		}
		
		setBoolCombo(comUseFlashBreakpoints, useFlashBp);
	}
	
	/**
	 * Writes both configuration keys: the flash value comes from the named device's default, or
	 * true if there is none or the read fails, and allowSimulation is always false. Only
	 * getAttribute is inside the try, so an exception from getDevice is not caught here.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		boolean useFlashBp = true;
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getDevice(deviceName);
		if(currentDevice != null) {
			try {
				useFlashBp = currentDevice.getAttribute(attrPrefix + ".break.useFlashBreakPoints", true); //$NON-NLS-1$
			}
			catch (Exception e) {
				ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentItemflashBpConfigException, e);
			}
		}
		wc.setAttribute(attrPrefix + ".break.useFlashBreakpoints.resetorrepurposed", useFlashBp); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".break.allowSimulation", false); //$NON-NLS-1$
	}
}
