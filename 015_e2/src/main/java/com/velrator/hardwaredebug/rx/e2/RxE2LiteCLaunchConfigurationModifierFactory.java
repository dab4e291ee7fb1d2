/*
 * Published as an OSGi service for the GDB remote launch type with the e2 subtype. It hands out
 * one new modifier per working copy. isApplicable accepts a configuration only when its JTAG
 * device id attribute equals the e2 id.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service=ICLaunchConfigurationModifierFactory.class, property= {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rx.e2"})
public class RxE2LiteCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory
{
	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new RxE2LiteCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// A missing attribute reads as "" and so is not applicable. A read failure is logged,
			// and the method then returns false.
			return "com.velrator.hardwaredebug.rx.e2".equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logException("Error checking launch configuration applicability", e);
		}
		return false;
	}
}
