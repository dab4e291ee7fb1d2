/*
 * Supplies the E2 Lite configuration modifier to the launch framework. The OSGi component
 * properties bind it to the gdbremote launch type and the e2lite subtype. isApplicable confirms
 * that a configuration targets this launcher, and create wraps a working copy.
 */
package com.velrator.hardwaredebug.arm.e2lite;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = ICLaunchConfigurationModifierFactory.class, 
	property = { 
			"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
			"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.arm.e2lite",
	})
public class ArmE2LiteCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new ArmE2LiteCLaunchConfigurationModifier(wc);
	}

	@SuppressWarnings("nls")
	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// A configuration without the device id reads as empty and is therefore not
			// applicable.
			return ArmE2LiteDebugOptions.LAUNCHER_ID.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));
		} catch (CoreException e) {
			ArmE2LiteHardwareDebugUtils.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			// Read failures are logged and treated as not applicable.
			return false;
		}
	}
}
