/*
 * OSGi component that hands out E2 launch configuration modifiers for gdbremote launch
 * configurations of the E2 subtype. isApplicable decides by JTAG device id whether a configuration
 * belongs to the E2 debugger. create wraps a working copy in a modifier that writes into it.
 */
package com.velrator.hardwaredebug.riscv.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;

/**
 * Creates new {@link RiscvE2CLaunchConfigurationModifier}s.
 */
@Component(service = ICLaunchConfigurationModifierFactory.class, property = {
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType",
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.riscv.e2" })

public class RiscvE2CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public @NonNull ICLaunchConfigurationModifier create(@NonNull ILaunchConfigurationWorkingCopy wc) {
		return new RiscvE2CLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(@NonNull ILaunchConfiguration config) {
		String jtagDeviceId;
		try {
			// A missing id reads as the empty string, which never equals the launcher id, so such
			// a configuration is not applicable; read failures are logged and also yield false.
			jtagDeviceId = config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""); //$NON-NLS-1$
			return RiscvE2DebugOptions.LAUNCHER_ID.equals(jtagDeviceId);
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Error checking launch configuration applicability", e);
		}
		return false;
	}

}
