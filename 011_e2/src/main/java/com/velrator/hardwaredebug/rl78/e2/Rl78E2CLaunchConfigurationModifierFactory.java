/*
 * Registers this factory as an OSGi ICLaunchConfigurationModifierFactory service, with the launch
 * configuration type and subtype as component properties. isApplicable matches on the
 * configuration's jtagDeviceId attribute. create wraps the given working copy in a new
 * Rl78E2CLaunchConfigurationModifier, and no state is kept between calls.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * Factory class for Rl78E2CLaunchConfigurationModifier
 */
@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType"
				+ ":String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType" + ":String=com.velrator.hardwaredebug.rl78.e2.e2rl78" })
public class Rl78E2CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory
{
	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc)
	{
		return new Rl78E2CLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config)
	{
		try
		{
			// A missing attribute defaults to an empty string, so configurations with no device id
			// never match. A read failure is logged and also counts as not applicable.
			return "com.velrator.hardwaredebug.rl78.e2.e2rl78" //$NON-NLS-1$
					.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (CoreException e)
		{
			Activator.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			return false;
		}
	}
}
