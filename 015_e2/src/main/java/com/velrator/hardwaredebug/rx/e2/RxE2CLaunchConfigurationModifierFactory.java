/*
 * Registers an OSGi component that supplies E2 modifiers for GDB remote launch configurations of
 * the E2 RX subtype; create wraps the given working copy and isApplicable decides which
 * configurations qualify.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component (service = ICLaunchConfigurationModifierFactory.class,
	property = {
			  "com.velrator.cdt.debug.launchConfigType:String=" + "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$ //$NON-NLS-2$
			  "com.velrator.cdt.debug.launchConfigSubType:String=" + "com.velrator.hardwaredebug.rx.e2.e2rx"}) //$NON-NLS-1$ //$NON-NLS-2$
public class RxE2CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new RxE2CLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// Only configurations whose JTAG device id equals the E2 RX id qualify; a missing
			// attribute defaults to the empty string and so yields false.
			return "com.velrator.hardwaredebug.rx.e2.e2rx".equals(config.getAttribute( //$NON-NLS-1$
					"com.velrator.cdt.core.jtagDeviceId","")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			Activator.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			// A configuration that cannot be read is treated as not applicable.
			return false;
		}
	}

}
