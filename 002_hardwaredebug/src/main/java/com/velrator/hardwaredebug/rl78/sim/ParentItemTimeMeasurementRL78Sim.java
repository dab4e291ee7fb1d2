/*
 * Time measurement settings item for the RL78 simulator; it differs from its base only in how
 * defaults are written.
 */
package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ParentItemTimeMeasurementRL78Sim extends ParentItemTimeMeasurement {
	/**
	 * Constructor
	 * 
	 * @param abstractDebugHardware
	 */
	public ParentItemTimeMeasurementRL78Sim(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	 
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// The key is fixed rather than prefixed, and the default is false, so new configurations
		// start with time measurement off.
		wc.setAttribute("com.velrator.hardwaredebug.timemeasurement", false); //$NON-NLS-1$

	}
	
}
