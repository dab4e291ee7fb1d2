package com.velrator.hardwaredebug.arm.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * 
 * This class is used to create the ArmE2CLaunchConfigurationModifier, this class and
 * ArmE2CLaunchConfigurationModifier should be indicated to some certain launch configuration type.
 */
@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.arm.e2"

})
public class ArmE2CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	/**
	 * 
	 * This method is used to create ICLaunchConfiguration modifier for the given
	 * working copy
	 * 
	 * @param wc the {@link ILaunchConfigurationWorkingCopy} as a parameter
	 * @return a modifier
	 */
	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {

		// Each call wraps the given working copy in a new modifier; changes reach the
		// configuration only through that modifier's save.
		return new ArmE2CLaunchConfigurationModifier(wc);
	}

	/**
	 * 
	 * This method is used to determine if the launch configuration should be
	 * modified by the modifier factory
	 * 
	 * @param lc as a parameter
	 * @return a Boolean type
	 */

	@Override
	public boolean isApplicable(ILaunchConfiguration lc) {
		try {
			// Applies only when the device id attribute equals this plugin's id; a missing
			// attribute defaults to "" and so does not match.
			return "com.velrator.hardwaredebug.arm.e2".equals(lc.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (CoreException e) {
			// A failure reading the attribute is logged and treated as not applicable.
			ArmE2HardwareDebugUtils.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
		}
		return false;
	}

}
