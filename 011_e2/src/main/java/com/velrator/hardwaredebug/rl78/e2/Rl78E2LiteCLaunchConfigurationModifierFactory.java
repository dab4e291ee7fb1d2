/*
 * Registers this factory as an OSGi ICLaunchConfigurationModifierFactory service for the same
 * launch configuration type, with its own subtype property. create returns an
 * Rl78E2LiteCLaunchConfigurationModifier, which reports the E2 Lite debugger type but otherwise
 * writes the same attributes as the E2 modifier.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * Factory class for Rl78E2LiteCLaunchConfigurationModifier
 */
@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType"
				+ ":String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType" + ":String=com.velrator.hardwaredebug.rl78.e2" })
public class Rl78E2LiteCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory
{
	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc)
	{
		return new Rl78E2LiteCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config)
	{
		try
		{
			// The match must be exact: a device id that only starts with this text is not
			// accepted, and a missing attribute reads as empty and never matches.
			return "com.velrator.hardwaredebug.rl78.e2" //$NON-NLS-1$
					.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (CoreException e)
		{
			Activator.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			return false;
		}
	}
}
