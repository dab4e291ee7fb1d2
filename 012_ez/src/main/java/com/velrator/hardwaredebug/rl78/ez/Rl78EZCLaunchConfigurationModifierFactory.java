/*
 * Registers an OSGi factory for launch configurations of the GDB remote type with the EZ subtype,
 * and creates one Rl78EZCLaunchConfigurationModifier per working copy. isApplicable narrows the
 * match further by checking the stored JTAG device id.
 */
package com.velrator.hardwaredebug.rl78.ez;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = { ICLaunchConfigurationModifierFactory.class }, property = {//$NON-NLS-1$
    "com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",//$NON-NLS-1$
    "com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rl78.ez"//$NON-NLS-1$
})
public class Rl78EZCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

    @Override
    public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
        // Edits reach the stored configuration only after save is called on the returned modifier.
        return new Rl78EZCLaunchConfigurationModifier(wc);
    }

    @Override
    public boolean isApplicable(ILaunchConfiguration config) {
        try {
            // Matches only when the device id equals the EZ prefix exactly; if the attribute is
            // missing, the empty default makes this false.
            return EzDebugConstants.ATTRIBUTE_PREFIX.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));
        } catch (CoreException e) {
            // A failed read is logged and treated as not applicable, so the exception does not
            // reach the caller.
            Activator.logException("Error checking launch configuration applicability", e);
            return false;
        }
    }
}
