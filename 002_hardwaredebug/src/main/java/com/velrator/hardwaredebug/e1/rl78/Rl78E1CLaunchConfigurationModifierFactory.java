/*
 * Registers as an OSGi declarative-services component that provides
 * ICLaunchConfigurationModifierFactory for the gdbremote launch type with the rl78.e1 subtype.
 * isApplicable accepts a configuration only when its jtagDeviceId attribute equals
 * com.velrator.hardwaredebug.rl78.e1. create then wraps the working copy in an
 * Rl78E1CLaunchConfigurationModifier.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
        "com.velrator.cdt.debug.launchConfigType:String=" +
                "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$ //$NON-NLS-2$
        "com.velrator.cdt.debug.launchConfigSubType:String=" + "com.velrator.hardwaredebug.rl78.e1" //$NON-NLS-1$ //$NON-NLS-2$
})
/**
 * Factory providing ICLaunchConfigurationModifier for E1 RL78.
 * 
 *
 */
public class Rl78E1CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

    @Override
    public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {

        // Each call builds a new modifier around the given working copy; changes made through it
        // stay in that copy until the modifier's save calls doSave.
        return new Rl78E1CLaunchConfigurationModifier(wc);
    }
    
    @Override
    public boolean isApplicable(ILaunchConfiguration config) {
        try {
            // A missing attribute becomes the empty string, which never matches; a failed read is
            // logged and also counts as not applicable.
            return "com.velrator.hardwaredebug.rl78.e1".equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        catch (CoreException e) {
            Rl78DebugPlugin.log("Error checking launch configuration applicability", e);
            return false;
        }
    }
}
