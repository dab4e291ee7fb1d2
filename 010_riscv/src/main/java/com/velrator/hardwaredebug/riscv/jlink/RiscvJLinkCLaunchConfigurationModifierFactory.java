/*
 * Registers, as an OSGi declarative services component tagged with the GDB remote launch type and
 * the J-Link RISC-V subtype, a factory that creates a new RiscvJLinkCLaunchConfigurationModifier
 * for each working copy it is given.
 */
package com.velrator.hardwaredebug.riscv.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

@Component(service = { ICLaunchConfigurationModifierFactory.class }, property = {
		"com.velrator.cdt.debug.launchConfigType:String="	//$NON-NLS-1$
			+ "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
		"com.velrator.cdt.debug.launchConfigSubType:String=" //$NON-NLS-1$
			+ "com.velrator.hardwaredebug.riscv.jlink", //$NON-NLS-1$
})
public class RiscvJLinkCLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {

	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		return new RiscvJLinkCLaunchConfigurationModifier(wc);
	}

	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		// Applies only when the JTAG device id attribute equals the J-Link RISC-V id. A missing
		// attribute reads as an empty string and gives false, and a read failure is logged and
		// also gives false.
		try {
			return "com.velrator.hardwaredebug.riscv.jlink".equals( //$NON-NLS-1$
					config.getAttribute("com.velrator.cdt.core.jtagDeviceId", "")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Error checking launch configuration applicability", e);
			return false;
		}
	}
}
