/*
 * Describes the E2 Lite probe to the common debug-hardware base: where its settings are stored,
 * which option tabs it shows, how the server is started and which GDB commands it sends. Attribute
 * keys are built as defaultPrefix plus a suffix, so the second constructor lets the same class
 * serve another launcher id. The download-end sequences raise GDB's remote timeout around "monitor
 * prg_download_end" and then set it back to 10 seconds. The connect variant also sends "monitor
 * reset" before lowering the timeout. Restore-end delegates to download-end, so it sends the same
 * commands.
 */
package com.velrator.hardwaredebug.riscv.e2lite;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.e2lite.options.RiscvE2LiteConnectionSettingsTree;
import com.velrator.hardwaredebug.riscv.e2lite.options.RiscvE2LiteDebugToolSettingsTree;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class RiscvE2LiteDebugHardware extends AbstractDebugHardware {

	/**
	 * Fallback TCP connect timeout in seconds, used only when doRemote gets no launch
	 * configuration.
	 */
	private static final int TCP_TIME_OUT = 30;
	// Long timout for flash erase and download
	private static final String FLASH_TIMEOUT = "300"; //$NON-NLS-1$

	/**
	 * Prefix for every attribute key read or written here; it always equals the id passed to the
	 * base constructor.
	 */
	private final String defaultPrefix;

	public RiscvE2LiteDebugHardware() {
		super(RiscvE2LiteDebugOptions.LAUNCHER_ID);
		defaultPrefix = RiscvE2LiteDebugOptions.LAUNCHER_ID;
	}

	public RiscvE2LiteDebugHardware(String launchID) {
		super(launchID);
		defaultPrefix = launchID;
	}

	@Override
	public boolean getBigEndian(final ILaunchConfiguration config) {
		try {
			// The value is stored as a little-endian flag that defaults to true, so a
			// configuration without it reads as little endian and this returns false; setBigEndian
			// stores the inverse.
			return !config.getAttribute(defaultPrefix + RiscvE2LiteDebugOptions.SUFFIX_ATTR_MEMORY_LITTLEENDIAN, RiscvE2LiteDebugOptions.DEFAULT_ATTR_MEMORY_LITTLEENDIAN);
		} catch (final CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get Endian of debug configuration.", e); //$NON-NLS-1$
			// If the attribute cannot be read, the target is reported as little endian.
			return false;
		}
	}

	@Override
	public void setBigEndian(final ILaunchConfigurationWorkingCopy wc, final boolean isBigEndian) {
		wc.setAttribute(defaultPrefix + RiscvE2LiteDebugOptions.SUFFIX_ATTR_MEMORY_LITTLEENDIAN, !isBigEndian);
	}

	@Override
	public void createDebugOptionTabs() {
		settingTrees.add(new RiscvE2LiteConnectionSettingsTree(this));
		settingTrees.add(new RiscvE2LiteDebugToolSettingsTree(this));
	}

	@Override
	public String getServerStartArgs(ILaunchConfiguration launchConfig) {
		// The base-class arguments come first; addServerArgs appends to the same builder, so its
		// options follow them.
		StringBuilder argsBuilder = new StringBuilder(super.getServerStartArgs(launchConfig));
		addServerArgs(launchConfig, argsBuilder);
		return argsBuilder.toString();
	}

	@Override
	public String getServerStartArgs(String devName) {
		// For example, a device whose server parameter is "X" gives "-g E2LITE X".
		return "-g E2LITE ".concat(getDevice(devName).getServerParam()); //$NON-NLS-1$
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return RiscvE2LiteDebugOptions.E2LITE_RISCV_WS_DEVICE_FOLDER;
	}

	@Override
	public void doDownloadEndOnConnect(final List<String> commands, final ILaunchConfiguration config) {
		// The long timeout is set just before prg_download_end and lowered to 10 right after the
		// reset, so only those steps get the long wait.
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "monitor reset"; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	@Override
	public void doDownloadEnd(final List<String> commands, final ILaunchConfiguration config) {
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	@Override
	public void doRestoreEndOnConnect(final List<String> commands, final ILaunchConfiguration config) {
		// This calls doRestoreEnd, which calls doDownloadEnd, so a restore on connect sends no
		// "monitor reset", unlike doDownloadEndOnConnect.
		doRestoreEnd(commands, config);
	}

	@Override
	public void doRestoreEnd(final List<String> commands, final ILaunchConfiguration config) {
		doDownloadEnd(commands, config);
	}

	@Override
	public void doRemote(final String ip, final int port, final Collection<String> commands,
			final ILaunchConfiguration config) {

		// With no configuration this emits "set tcp connect-timeout 30"; otherwise it uses the
		// timeout read from the launch.
		int tcpTimeout = TCP_TIME_OUT;
		if (config != null) {
			// If launch is present we use timeout from the launch
			tcpTimeout = getTcpRemoteTimeout(config);
		}

		String cmd = "set tcp connect-timeout "; //$NON-NLS-1$

		cmd += Integer.toString(tcpTimeout);
		addCmd(commands, cmd);

		// It connects in extended-remote mode, producing for example "target extended-remote
		// host:port".
		cmd = "target extended-remote " + ip + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	@Override
	protected String getDefaultSupportFileTargetId() {
		// we do not use target ids
		return null;
	}

	@Override
	public String getDefaultGdbClient() {
		return RiscvE2LiteDebugOptions.DEFAULT_GDB_COMMAND;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config, String deviceName) {
		super.setDefaults(config, deviceName);
		// This runs after the base defaults, so the base cannot overwrite the RISC-V GDB client
		// name set here.
		config.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", RiscvE2LiteDebugOptions.DEFAULT_GDB_COMMAND); //$NON-NLS-1$
	}

	@Override
	public String getDebuggerType() {
		return "velrator.e2lite"; //$NON-NLS-1$
	}
}
