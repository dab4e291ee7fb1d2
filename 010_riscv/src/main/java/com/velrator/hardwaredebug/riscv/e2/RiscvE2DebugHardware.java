/*
 * Debug hardware description for the E2 debugger that reuses the E2 Lite behaviour with the E2
 * launcher id. It stores endianness inverted under a ".memory.isLittleEndian" key and supplies the
 * option tabs, the server start arguments, the sample folder and the debugger type string.
 */
package com.velrator.hardwaredebug.riscv.e2;

import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.e2.options.RiscvE2ConnectionSettingsTree;
import com.velrator.hardwaredebug.riscv.e2.options.RiscvE2DebugToolSettingsTree;
import com.velrator.hardwaredebug.riscv.e2lite.RiscvE2LiteDebugHardware;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class RiscvE2DebugHardware extends RiscvE2LiteDebugHardware {
	public RiscvE2DebugHardware() {
		super(RiscvE2DebugOptions.LAUNCHER_ID);
	}

	@Override
	public boolean getBigEndian(ILaunchConfiguration configuration) {
		try {
			// The attribute defaults to little endian, so a configuration without it reports
			// false; a read error also reports false.
			return !configuration.getAttribute(RiscvE2DebugOptions.LAUNCHER_ID + ".memory.isLittleEndian", true);
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get Endian of debug configuration.", e);
			return false;
		}
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy configuration, boolean isBigEndian) {
		configuration.setAttribute(RiscvE2DebugOptions.LAUNCHER_ID + ".memory.isLittleEndian", !isBigEndian);
	}

	@Override
	public void createDebugOptionTabs() {
		// The connection tree is added before the debug tool tree, which fixes the order of the
		// two pages.
		settingTrees.add(new RiscvE2ConnectionSettingsTree(this));
		settingTrees.add(new RiscvE2DebugToolSettingsTree(this));
	}

	@Override
	public String getServerStartArgs(String devName) {
		return "-g E2 " + getDevice(devName).getServerParam();
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return RiscvE2DebugOptions.E2_RISCV_WS_DEVICE_FOLDER;
	}

	@Override
	public String getDebuggerType() {
		return "velrator.e2";
	}
}
