/*
 * Describes the rz.jlink debug hardware to the launch framework on top of AbstractDebugHardware.
 * It names the GDB client, builds the server arguments, and adds its setting trees and tabs to the
 * inherited settingTrees list. The download and restore end hooks and doRemote append GDB command
 * strings through addCmd in a fixed order. Endianness is fixed at little-endian.
 */
package com.velrator.hardwaredebug.arm.jlink;

import com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkConnectionSettingsTree;
import com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkDebugToolSettingsTree;
import com.velrator.hardwaredebug.arm.jlink.options.GreenDSPSettingsTabArm;
import com.velrator.hardwaredebug.arm.jlink.options.MulticoreTabArm;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ArmJLinkDebugHardware extends AbstractDebugHardware {

	// =========================================================================
	// Fields
	// =========================================================================
	private static final int TCP_TIME_OUT = 30;

	/**
	 * getDefaultGdbClient returns this value as the default GDB client executable.
	 */
	private static final String RZ_ELF_GDB = "arm-none-eabi-gdb"; //$NON-NLS-1$

	// Default flash timeout (seconds)
	private static final String FLASH_TIMEOUT = "300"; //$NON-NLS-1$

	// =========================================================================
	// Constructors
	// =========================================================================

	public ArmJLinkDebugHardware() {
		// This id matches the subtype and jtagDeviceId value that
		// ArmJLinkCLaunchConfigurationModifierFactory checks.
		super("com.velrator.hardwaredebug.rz.jlink"); //$NON-NLS-1$

	}

	// =========================================================================
	// Methods overridden
	// =========================================================================

	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {
		// The target is always treated as little-endian, and setBigEndian below discards the
		// requested value.
		return false;
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean bigEndian) {
	}

	/**
	 * The connection tree is added before the debug tool tree; both go into the inherited
	 * settingTrees list.
	 */
	@Override
	public void createDebugOptionTabs() {
		// Connection settings tree
		settingTrees.add(new ArmJLinkConnectionSettingsTree(this));
		// Debug Tool settings tree
		settingTrees.add(new ArmJLinkDebugToolSettingsTree(this));
	}

	@Override
	public String getDefaultGdbClient() {
		return RZ_ELF_GDB;
	}

	/**
	 * Creates the server start arguments.
	 * @param launchConfig the launch configuration
	 * @return the server start arguments
	 */
	@Override
	public String getServerStartArgs(ILaunchConfiguration launchConfig) {

		// The superclass arguments come first, and addServerArgs then appends to the same builder.
		StringBuilder argsBuilder = new StringBuilder();

		// Add standard args
		argsBuilder.append(super.getServerStartArgs(launchConfig));

		// Add server arguments
		addServerArgs(launchConfig, argsBuilder);

		return argsBuilder.toString();
	}

	/**
	 * Creates the server start arguments.
	 * @param devName the device name
	 * @return the server start arguments
	 */
	@Override
	public String getServerStartArgs(String devName) {
		// The trailing space separates this prefix from the superclass arguments. For example, if
		// the superclass returns "X", the result is "-g SEGGERJLINKARM X".
		String sArgs = "-g SEGGERJLINKARM ";
		sArgs += super.getServerStartArgs(devName);
		return sArgs;
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "ARM"; //$NON-NLS-1$
	}

	/**
	 * Emits the timeout raise to FLASH_TIMEOUT (300 s), then prg_download_end, an optional reset,
	 * and finally a return to 10 s. The reset is issued while the longer timeout is still in
	 * force.
	 */
	@Override
	public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config) {
		// Increase time out...
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// The reset depends on the launch configuration's resetPreRun option, unlike the restore
		// hooks, which decide from the device family.
		if (ArmJLinkDebugOptionsUtils.isResetAfterDownloadEnabled(config)) {
			cmd = "monitor reset"; //$NON-NLS-1$
			addCmd(commands, cmd);
		}

		// Restore timeout...
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	/**
	 * Emits the same sequence as doDownloadEndOnConnect but never adds a reset.
	 */
	@Override
	public void doDownloadEnd(List<String> commands, ILaunchConfiguration config) {
		// Increase time out...
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// Restore timeout...
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	/**
	 * The timeout is restored before the reset, so any reset here runs under the 10 s remote
	 * timeout.
	 */
	@Override
	public void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config) {

		// Increase time out...
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// Restore timeout...
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// isR4FDevice returns false for a null device when assertions are disabled, so no reset is
		// added in that case.
		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (ArmJLinkDebugOptionsUtils.isR4FDevice(device)) {
			// Reset the target
			cmd = "monitor reset"; //$NON-NLS-1$
			addCmd(commands, cmd);
		}
	}

	@Override
	public void doRestoreEnd(List<String> commands, ILaunchConfiguration config) {

		// Increase time out...
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);

		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// Restore timeout...
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);

		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(config);
		// Emits the same sequence as doRestoreEndOnConnect, with the reset added only for the R4F
		// device family.
		if (ArmJLinkDebugOptionsUtils.isR4FDevice(device)) {
			// Reset the target
			cmd = "monitor reset"; //$NON-NLS-1$
			addCmd(commands, cmd);
		}
	}

	@Override
	public String getDefaultSupportFileTargetId() {
		return "com.velrator.ide.supportfiles.synergy.debug.debugSupportFileTarget"; //$NON-NLS-1$
	}

	/**
	 * The tab is registered in settingTrees as well as returned to the caller.
	 */
	@Override
	public MulticoreTab createMulticoreTab() {
		MulticoreTabArm multicoreTab = new MulticoreTabArm(this);
		settingTrees.add(multicoreTab);
		return multicoreTab;
	}

	@Override
	public void createCoreAttributesTab() {
		GreenDSPSettingsTabArm tab = new GreenDSPSettingsTabArm(this);
		settingTrees.add(tab);
	}

	@Override
	public void doRemote(String ip, int port, Collection<String> commands, ILaunchConfiguration config) {

		// The default of 30 seconds applies only when config is null; otherwise
		// getTcpRemoteTimeout supplies the value.
		int tcpTimeout = TCP_TIME_OUT;
		String cmd;

		if (config != null) {
			tcpTimeout = getTcpRemoteTimeout(config);
		}

		cmd = "set tcp connect-timeout "; //$NON-NLS-1$
		cmd += Integer.toString(tcpTimeout);
		addCmd(commands, cmd);

		if (isSuccessiveLaunch(config)) {
			cmd = "target extended-remote-green_dsp " + ip + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			cmd = "target extended-remote " + ip + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		}
		addCmd(commands, cmd);
	}

	@Override
	public boolean getHotPlug(ILaunchConfiguration config) {
		boolean enableHotPlug = false;

		try {
			// A missing attribute yields false, and a read failure is logged and also yields
			// false.
			enableHotPlug = config.getAttribute("com.velrator.hardwaredebug.arm.jlink.enable.hot.plug", false); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Error getting hot plug option", e); //$NON-NLS-1$
		}

		return enableHotPlug;
	}
}
