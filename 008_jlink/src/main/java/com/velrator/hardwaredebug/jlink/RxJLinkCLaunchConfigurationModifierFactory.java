/*
 * Registered as an OSGi declarative services component for the gdb remote launch type with this
 * debugger's subtype. isApplicable accepts a configuration only when its jtagDeviceId equals
 * ATTRIBUTE_PREFIX, and create then wraps the working copy in RxJLinkCLaunchConfigurationModifier.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rx.jlink" })
public class RxJLinkCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new RxJLinkCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// A missing jtagDeviceId reads as the empty string and does not match; a CoreException
			// is logged and also counts as not applicable.
			return JLinkDebugConstants.ATTRIBUTE_PREFIX.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));//$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			Activator.logException(e);
			return false;
		}
	}

}
