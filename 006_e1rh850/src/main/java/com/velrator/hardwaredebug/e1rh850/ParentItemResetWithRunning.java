/*
 * Holds one boolean, whether to force a reset, shown as a single combo in its own tree branch. The
 * value is stored under one configuration key with a default of false. It is turned into a
 * "-uForceReset=" server argument only from a saved configuration. No other option or target
 * change affects it.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemResetWithRunning extends AbstractParentTreeItem {

	private CCombo resetWithRunningCombo;

	public ParentItemResetWithRunning(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		//We dont need to do anything here. Not affected by other properties
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.ParentItemResetWithRunning_Header); 
		
		// A single boolean combo built from a header message and a second descriptive message.
		resetWithRunningCombo = makeBooleanCombo(
				E1RH850Messages.ParentItemResetWithRunning_ForceReset_Header, 
				E1RH850Messages.ParentItemResetWithRunning_ForceReset_Toolpit);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean value =	configuration.getAttribute(
					"com.velrator.hardwaredebug.e1rh850.use_force_reset", 
					false);
		
			setBoolCombo(resetWithRunningCombo, value);
		} catch (CoreException e) {
			// On a read failure the error is logged and the combo keeps its previous value.
			Activator.logException("Unable to load Force Reset Settings", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(
				"com.velrator.hardwaredebug.e1rh850.use_force_reset", 
				getBoolComboValue(resetWithRunningCombo));
	}

	/**
	 * Left empty; the argument comes only from the configuration-based overload below.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		//This shouldnt be called because there is a configuration verson
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Stays false when the read fails, so the argument is still appended, with false.
		boolean useForceReset=false;
		
		try {
			useForceReset = configuration.getAttribute(
					"com.velrator.hardwaredebug.e1rh850.use_force_reset", 
					false);
		} catch (CoreException e) {
			Activator.logException("Unable to load Force Reset Settings", e);
		}
		
		srvArgs.append(
				E1RH850DebugOptionsArgs.buildArg(
						"-uForceReset=", 
						useForceReset));        
	}
	
	/**
	 *  No options depend on the target, so nothing to do here
	 */
	@Override
	public void targetChanged() {
		
	}

	@Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc,
            String deviceName) {
		// Uses the same default as updateItems, so a fresh configuration and a missing key behave
		// the same.
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.use_force_reset",	false);
		
	}

}
