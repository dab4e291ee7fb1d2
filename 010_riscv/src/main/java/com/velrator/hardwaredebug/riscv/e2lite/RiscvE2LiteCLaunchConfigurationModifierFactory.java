/*
 * Registered as an OSGi component for the gdbremote launch configuration type with the e2lite
 * subtype, it hands out modifiers bound to a given working copy. isApplicable accepts a
 * configuration only when its jtagDeviceId attribute equals the E2 Lite launcher id.
 */
package com.velrator.hardwaredebug.riscv.e2lite;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;

@Component(service = ICLaunchConfigurationModifierFactory.class,
		property = { "com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
				"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.riscv.e2lite" }) //$NON-NLS-1$
public class RiscvE2LiteCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public @NonNull ICLaunchConfigurationModifier create(@NonNull ILaunchConfigurationWorkingCopy wc) {
		// Each call builds a new modifier, so two modifiers share no state unless they share the
		// same working copy.
		return new RiscvE2LiteCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(@NonNull ILaunchConfiguration config) {
		try {
			// A missing attribute reads as the empty string and so never matches.
			return RiscvE2LiteDebugOptions.LAUNCHER_ID.equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId", ""));
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Error checking launch configuration applicability", e);
			// A read failure is logged and treated as not applicable rather than passed to the
			// caller.
			return false;
		}
	}
}
