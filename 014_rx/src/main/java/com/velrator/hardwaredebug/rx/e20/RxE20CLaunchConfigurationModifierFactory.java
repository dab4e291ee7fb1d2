package com.velrator.hardwaredebug.rx.e20;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.rx.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * Registered for the GDB remote launch type with the E20 subtype.
 */
@Component(
            service = ICLaunchConfigurationModifierFactory.class,
            property = {
                         "com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
                         "com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rx.e20" //$NON-NLS-1$
                       }
          )
public class RxE20CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory
{

    /**
     * create new instance of RX E20 launch configuration modifier
     *
     * @param wc launch configuration working copy
     * @return RX E20 launch configuration modifier
     */
    @Override
    public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc)
    {
        return new RxE20CLaunchConfigurationModifier(wc);
    }

    /**
     * check if this factory applies to the launch configuration
     *
     * @return <code>true</code> if this factory applies to the launch configuration
     */
    @Override
    public boolean isApplicable(ILaunchConfiguration config)
    {
        try
        {
            // Applies only when the jtagDeviceId attribute equals the E20 id; if it is missing,
            // the empty default does not match.
            return "com.velrator.hardwaredebug.rx.e20".equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        catch (CoreException e)
        {
            Activator.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
            // If the attribute cannot be read, the error is logged and the factory is treated as
            // not applicable.
            return false;
        }
    }

}
