/*
 * An OSGi component that offers this factory for gdbremote launch configurations whose subtype is
 * rz.jlink. isApplicable further requires the configuration's jtagDeviceId to equal that same id.
 * create wraps the given working copy in a new ArmJLinkCLaunchConfigurationModifier on each call.
 */
package com.velrator.hardwaredebug.arm.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * Launch configuration modifier factory for rz.jlink, which will allow to create instances of {@link ArmJLinkCLaunchConfigurationModifier} on demand
 *
 */
@Component(
		service = ICLaunchConfigurationModifierFactory.class,
		property = { "com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", 
				"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rz.jlink"}) //$NON-NLS-1$ //$NON-NLS-2$
public class ArmJLinkCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {

		return new ArmJLinkCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration launchConfig) {

		try {
			// The empty-string default means a configuration without a jtagDeviceId attribute is
			// never applicable.
			return "com.velrator.hardwaredebug.rz.jlink".equals(launchConfig.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (CoreException e) {
			// A failure to read the attribute is logged and treated as not applicable, rather than
			// propagated.
			ArmJLinkDebugPlugin.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			return false;
		}
	}

}
