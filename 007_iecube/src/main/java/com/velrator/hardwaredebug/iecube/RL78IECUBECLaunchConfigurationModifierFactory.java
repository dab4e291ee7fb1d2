/*
 * Registered as an OSGi component for the GDB remote launch type with the RL78 IECUBE subtype. It
 * hands out configuration modifiers and tells whether a configuration belongs to this device.
 * create wraps the given working copy in a new RL78IECUBECLaunchConfigurationModifier on each
 * call. isApplicable compares the configuration's JTAG device id with the RL78 IECUBE id.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * 
 * RL78 IECUBE launch configuration modifier factory
 * 
 */
@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rl78.iecube"
		})
public class RL78IECUBECLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

    @Override
    public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
        return new RL78IECUBECLaunchConfigurationModifier(wc);
    }
    
    public boolean isApplicable(ILaunchConfiguration config) {
        try {
            // A configuration with no device id does not match and is not applicable. A read
            // failure is logged and also gives false.
            return "com.velrator.hardwaredebug.rl78.iecube".equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));
        } catch (CoreException e) {
            Activator.logException("Error checking launch configuration applicability", e);
            return false;
        }
    }
}
