/*
 * Example host (not part of the product): the GDB launcher's part, which starts the GDB server
 * and sends the GDB commands of the configuration's debug hardware.
 */
package com.velrator.hardwaredebug.host;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * The form "commands [name]": the GDB server command and the GDB commands that a launch of
 * the configuration would give, one per line, as the hardware makes them.
 */
final class GdbLauncher {

	private GdbLauncher() {
	}

	/**
	 * @return the server command (when the configuration starts the server), then the GDB
	 *         commands in the launcher's order
	 */
	static List<String> commands(ILaunchConfiguration config) throws CoreException {
		AbstractDebugHardware hw = HardwareDebugUtils.getDebugHardware(config.getAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "")); //$NON-NLS-1$
		String program = CDebugUtils.verifyProgramPath(config).toOSString();
		IStringVariableManager variables = VariablesPlugin.getDefault().getStringVariableManager();
		List<String> commands = new ArrayList<>();
		// The configuration's own startServer attribute decides; the hardware's default applies
		// only when it is unset.
		if (config.getAttribute("com.velrator.cdt.core.startServer", hw.isStartServer())) { //$NON-NLS-1$
			commands.add("server (in " + variables.performStringSubstitution(hw.getServerWorkingDir(config)) + "): " //$NON-NLS-1$ //$NON-NLS-2$
					+ variables.performStringSubstitution(hw.getServerInstallLocation(config)) + " " + hw.getServerStartArgs(config)); //$NON-NLS-1$
		}
		hw.doRemote(config.getAttribute("com.velrator.cdt.core.ipAddress", hw.getDefaultIpAddress()), //$NON-NLS-1$
				config.getAttribute("com.velrator.cdt.core.portNumber", Integer.parseInt(hw.getDefaultGDBPortNumber())), commands, config); //$NON-NLS-1$
		// Order after connecting: reset, delay, halt, init commands, download, symbols, break at
		// main, continue.
		hw.doReset(commands);
		hw.doDelay(hw.getDefaultDelay(), commands);
		hw.doHalt(commands);
		commands.add(hw.getOptionInitCommands(config));
		hw.doDownloadStart(commands, config);
		hw.doLoadImage(program, "", commands, config); //$NON-NLS-1$
		hw.doDownloadEnd(commands, config);
		hw.doLoadSymbol(program, "", commands); //$NON-NLS-1$
		hw.doStopAt("main", commands); //$NON-NLS-1$
		hw.doContinue(commands);
		// An entry may hold several commands on separate lines. These are split and blank lines
		// dropped, so each line printed is one command.
		return commands.stream().flatMap(String::lines).filter(line -> !line.isBlank()).toList();
	}
}
