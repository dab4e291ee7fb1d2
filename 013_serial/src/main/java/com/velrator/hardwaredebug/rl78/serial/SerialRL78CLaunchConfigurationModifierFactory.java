/*
 * Registers as an OSGi service that creates the serial RL78 launch configuration modifier,
 * declared for the GDB remote launch type with this plug-in id as its subtype. isApplicable
 * decides for each configuration whether the modifier fits, and create wraps the given working
 * copy in a new modifier.
 */
package com.velrator.hardwaredebug.rl78.serial;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=" + SerialRL78DebugHardware.PLUGIN_ID
})
public class SerialRL78CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	public SerialRL78CLaunchConfigurationModifierFactory() {
	}

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new SerialRL78CLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// Matches only when the stored JTAG device id equals the plug-in id; a missing
			// attribute reads as "" and does not match. A read error is logged and counts as not
			// applicable.
			return SerialRL78DebugHardware.PLUGIN_ID.equals(config
					.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));
		} catch (CoreException e) {
			SerialRL78HardwareDebugUtils.logException("Error checking launch configuration applicability", e);
			return false;
		}
	}
}
