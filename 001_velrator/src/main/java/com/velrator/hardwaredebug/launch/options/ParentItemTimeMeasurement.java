/*
 * Adds a tree branch with one yes/no combo that turns time measurement on or off, kept as a
 * boolean launch attribute under one fixed key. updateItems loads the attribute, using true when
 * it is absent, saveItems writes the combo's value back, and setDefaults stores true. The two
 * protected helpers let callers enable or set the combo, and do nothing before buildTree creates
 * it or after it is disposed.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemTimeMeasurement extends AbstractParentTreeItem {
	
	private CCombo timeMeasurementEnableCombo;
	
	public ParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	protected void buildTree() {
		treeItem.setText(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Header);
		timeMeasurementEnableCombo = makeBooleanCombo(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Yes_No, HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Yes_No_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", true); //$NON-NLS-1$
			setBoolCombo(timeMeasurementEnableCombo, value);
		} catch (CoreException e) {
			// A read failure is only logged, so the combo keeps whatever value it showed before.
			Activator.log("CoreException", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Relies on buildTree having created the combo before saving.
		configuration.setAttribute("com.velrator.hardwaredebug.timemeasurement", getBoolComboValue(timeMeasurementEnableCombo)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		;
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Matches the true fallback in updateItems, so a new configuration and one without the key
		// show the same value.
		wc.setAttribute("com.velrator.hardwaredebug.timemeasurement", true); //$NON-NLS-1$
	}
	
	protected void setTimeMeasurementComboEnable(boolean isEnabled)
	{
		if (timeMeasurementEnableCombo != null && !timeMeasurementEnableCombo.isDisposed()) {
			timeMeasurementEnableCombo.setEnabled(isEnabled);
		}
	}
	
	protected void setTimeMeasurementComboValue(boolean value)
	{
		if (timeMeasurementEnableCombo != null && !timeMeasurementEnableCombo.isDisposed()) {
			setBoolCombo(timeMeasurementEnableCombo, value);
		}
	}
}
