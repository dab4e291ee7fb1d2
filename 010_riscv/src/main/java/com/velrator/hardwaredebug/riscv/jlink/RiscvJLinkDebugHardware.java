/*
 * Describes the SEGGER J-Link probe for RISC-V targets. It stores endianness, registers a
 * connection tab and a debug tool tab, and builds GDB server start arguments. It also emits the
 * GDB command lists used to connect and to finish a download or restore. Attribute keys are built
 * from defaultPrefix, which is the launcher id given to the constructor, or the J-Link RISC-V id
 * by default.
 */
package com.velrator.hardwaredebug.riscv.jlink;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.jlink.options.RiscvJLinkConnectionSettingsTree;
import com.velrator.hardwaredebug.riscv.jlink.options.RiscvJLinkDebugToolSettingsTree;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class RiscvJLinkDebugHardware extends AbstractDebugHardware {

	/**
	 * Default GDB TCP connect timeout in seconds, used when doRemote is given no configuration.
	 */
	private static final int TCP_TIME_OUT = 30;
	/**
	 * Remote timeout in seconds that is held while the probe finishes a download; afterwards it is
	 * set back to 10.
	 */
	private static final String FLASH_TIMEOUT = "300"; //$NON-NLS-1$
	private final String defaultPrefix;

	public RiscvJLinkDebugHardware() {
		super("com.velrator.hardwaredebug.riscv.jlink"); //$NON-NLS-1$
		defaultPrefix = "com.velrator.hardwaredebug.riscv.jlink"; //$NON-NLS-1$
	}

	public RiscvJLinkDebugHardware(String launcherId) {
		super(launcherId);
		defaultPrefix = launcherId;
	}

	/**
	 * Returns whether the launch configuration uses big endian.
	 */
	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {
		try {
			// The attribute records little endian, so it is inverted. A missing attribute means
			// little endian and gives false, and so does a read failure.
			return !config.getAttribute(defaultPrefix + ".memory.isLittleEndian", true); //$NON-NLS-1$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get Endian of debug configuration.", e);
			return false;
		}
	}

	/**
	 * Stores the endianness in the launch configuration.
	 */
	@Override
	public void setBigEndian(final ILaunchConfigurationWorkingCopy wc, final boolean isBigEndian) {
		wc.setAttribute(defaultPrefix + ".memory.isLittleEndian", !isBigEndian); //$NON-NLS-1$
	}


	/**
	 * Run each construction of Settings Tree
	 */
	@Override
	public void createDebugOptionTabs() {
		settingTrees.add(new RiscvJLinkConnectionSettingsTree(this));
		settingTrees.add(new RiscvJLinkDebugToolSettingsTree(this));
	}

	@Override
	public String getServerStartArgs(final ILaunchConfiguration launchConfig) {
		// The base arguments come first, and the arguments that depend on the configuration are
		// appended after them.
		StringBuilder argsBuilder = new StringBuilder(super.getServerStartArgs(launchConfig));
		addServerArgs(launchConfig, argsBuilder);
		return argsBuilder.toString();
	}

	@Override
	public String getServerStartArgs(final String devName) {
		// For a known device the result is the SEGGERJLINKRISCV server selector followed by that
		// device's server parameter; an unknown device gives an empty string.
		if (getDevice(devName) != null) {
			return "-g SEGGERJLINKRISCV ".concat(getDevice(devName).getServerParam()); //$NON-NLS-1$
		}
		return "";
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "RISCV/JLINK"; //$NON-NLS-1$
	}

	@Override
	public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config) {
		String cmd;

		// Download Endに通知
		cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		// The timeout is raised before the long prg_download_end monitor command. monitor reset
		// then restarts the target, and after that the timeout drops back to 10.
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "monitor reset";	//$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	@Override
	public void doDownloadEnd(List<String> commands, ILaunchConfiguration config) {
		String cmd;

		// Download Endに通知
		cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		// Same sequence as the connect variant but without monitor reset, so the target is not
		// restarted.
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	@Override
	public void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config) {
		// Restore on connect delegates through doRestoreEnd to doDownloadEnd, so unlike
		// doDownloadEndOnConnect it issues no reset.
		doRestoreEnd(commands, config);
	}

	@Override
	public void doRestoreEnd(List<String> commands, ILaunchConfiguration config) {
		doDownloadEnd(commands, config);
	}

	@Override
	public void doRemote(final String ip, final int port, final Collection<String> commands, final ILaunchConfiguration config) {
		int tcpTimeOut = TCP_TIME_OUT;
		// With no configuration the 30 second default applies, giving set tcp connect-timeout 30.
		// That line is followed by target extended-remote with the ip and port joined by a colon.
		if(config != null) {
			tcpTimeOut = getTcpRemoteTimeout(config);
		}

		String cmd = "set tcp connect-timeout "; //$NON-NLS-1$
		cmd += Integer.toString(tcpTimeOut);
		addCmd(commands, cmd);

		cmd = "target extended-remote " + ip + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	@Override
	public String getDefaultGdbClient() {
		return "riscv32-unknown-elf-gdb"; //$NON-NLS-1$
	}

	@Override
	protected String getDefaultSupportFileTargetId() {
		return ""; //$NON-NLS-1$
	}

	@Override
	public String getDebuggerType() {
		return "segger.jlink"; //$NON-NLS-1$
	}
}
