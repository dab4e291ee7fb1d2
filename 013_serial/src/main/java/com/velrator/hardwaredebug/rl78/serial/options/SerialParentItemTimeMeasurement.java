/*
 * Serial variant of the time measurement option, which keeps the feature switched off. The combo
 * from the inherited tree is disabled and set to false, and stored settings are never loaded into
 * it. New configurations get false by default.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class SerialParentItemTimeMeasurement extends ParentItemTimeMeasurement
{
	public SerialParentItemTimeMeasurement(AbstractDebugHardware debugHardware) {
		super(debugHardware);
	}

	@Override
	protected void buildTree() {
		super.buildTree();
		
		// Disabling before setting the value means the user never sees an editable true.
		setTimeMeasurementComboEnable(false);
		setTimeMeasurementComboValue(false);
	}
	
	public void updateItems(ILaunchConfiguration config) {
		// do nothing
	}
	
	public void setDefaults(ILaunchConfigurationWorkingCopy config, String deviceName) {
		config.setAttribute("com.velrator.hardwaredebug.timemeasurement", false); //$NON-NLS-1$
	}
}
