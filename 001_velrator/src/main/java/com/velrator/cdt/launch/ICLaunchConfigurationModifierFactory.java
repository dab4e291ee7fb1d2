package com.velrator.cdt.launch;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * OSGi service that gives a modifier for the launch configurations it applies to. Registered
 * with the properties com.velrator.cdt.debug.launchConfigType and
 * com.velrator.cdt.debug.launchConfigSubType.
 */
public interface ICLaunchConfigurationModifierFactory {

	/**
	 * @param wc the working copy to modify
	 * @return a modifier of the working copy
	 */
	ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc);

	/**
	 * @param config a launch configuration
	 * @return true when this factory's modifiers can modify the configuration
	 */
	boolean isApplicable(ILaunchConfiguration config);
}
