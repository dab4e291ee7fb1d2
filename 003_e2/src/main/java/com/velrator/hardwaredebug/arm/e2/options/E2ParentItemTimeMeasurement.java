/*
 * Presents a time measurement switch and a DWT switch as two yes/no combos and moves their values
 * between the combos, the launch configuration and the debug server arguments. Time measurement
 * uses a key without the E2 prefix and defaults to enabled, while DWT uses the prefixed enable_dwt
 * key and defaults to disabled. buildTree must create the combos before updateItems or saveItems
 * use them.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemTimeMeasurement extends AbstractParentTreeItem {

	private CCombo	 timeMeasurementEnableCombo;
	private CCombo   dwtEnableCombo;
	
	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$

	public E2ParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Header);
		timeMeasurementEnableCombo = makeBooleanCombo(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Yes_No, ArmE2OptionsMessages.itemRunBreakTimeMeasurement_Tooltip);
		dwtEnableCombo = makeBooleanCombo(ArmE2OptionsMessages.itemDWT, ArmE2OptionsMessages.itemDWT_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Both reads sit in one try block, so if the time measurement read fails neither combo is
		// changed and only the error is logged.
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", true); //$NON-NLS-1$
			setBoolCombo(timeMeasurementEnableCombo, value);
			
			boolean dwtValue = configuration.getAttribute(attrPrefix + ".enable_dwt", false); //$NON-NLS-1$
			setBoolCombo(dwtEnableCombo, dwtValue);
		
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Unable to update.", e); 
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.timemeasurement", //$NON-NLS-1$
				getBoolComboValue(timeMeasurementEnableCombo));
		
		configuration.setAttribute(attrPrefix + ".enable_dwt", getBoolComboValue(dwtEnableCombo)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Starts from the same defaults as setDefaults, true and false, so a failed read still
		// yields both flags: a configuration with nothing stored gives time measurement true and
		// DWT false.
		boolean value = true;
		boolean dwtValue = false;
		try {
			value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", value); //$NON-NLS-1$
			dwtValue = configuration.getAttribute(attrPrefix + ".enable_dwt", false); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Unable to get value", e); //$NON-NLS-1$
		}
		// Both flags are always appended, whatever their value.
		srvArgs.append(DebugOptionUtils.buildArg("-uTimeMeasurementEnable=", value)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-uDWTEnable=", dwtValue)); //$NON-NLS-1$
	}
	
	@Override
	public void targetChanged() {
		
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute("com.velrator.hardwaredebug.timemeasurement", true); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".enable_dwt", false); //$NON-NLS-1$
	}
	
}
