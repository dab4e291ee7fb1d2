package com.velrator.cdt.core.devicemigration;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Takes part when the target device of a launch configuration is changed.
 */
public interface ILaunchConfigDeviceChangeParticipant {

	/**
	 * @param config the launch configuration
	 * @param deviceId the new target device
	 * @return an OK status when the configuration can move to the device, else why not
	 */
	IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceId);

	/**
	 * Moves the settings of the configuration to the new target device.
	 *
	 * @param config the launch configuration
	 * @param deviceId the new target device
	 * @return the result
	 */
	IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceId);
}
