package com.velrator.hardwaredebug.arm.e2;

import com.velrator.hardwaredebug.arm.e2.options.ArmE2ConnectionSettingsTree;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2DebugToolSettingsTree;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2TraceMCSettings;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * 
 * ARM-E2 hardware device
 * 
 */
public class ArmE2DebugHardware extends AbstractDebugHardware {

	/**
	 * 
	 * Constant value for the TCP timeout
	 * 
	 */
	private static final int TCP_TIME_OUT = 30;

	/**
	 * 
	 * Constant value for the arm-none-eabi-gdb
	 * 
	 */
	private static final String ARM_ELF_GDB = "arm-none-eabi-gdb"; //$NON-NLS-1$

	/**
	 *
	 * Constant value for the default support file target id
	 * 
	 */
	private final static String SUPPORT_FILE_ID = "com.velrator.ide.supportfiles.assp.debug.debugSupportFileTarget"; //$NON-NLS-1$

	/**
	 * 
	 * Constant value for the flash timeout
	 * 
	 */
	private static final String FLASH_TIMEOUT = "300"; //$NON-NLS-1$

	/**
	 * 
	 * This constructor is used to set the launcherID
	 * 
	 */
	public ArmE2DebugHardware() {

		super("com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
	}

	/**
	 * 
	 * This constructor is used for initialization
	 * 
	 * @param launcherID as a parameter
	 * 
	 */
	public ArmE2DebugHardware(String launcherID) {
		super(launcherID);
	}

	/**
	 * 
	 * This method is used to get endian for the E2 tool
	 * 
	 * @param launchConfig as a parameter
	 * @return Boolean type
	 */
	@Override
	public boolean getBigEndian(ILaunchConfiguration launchConfig) {
		try {
			// The stored flag is little-endian, so the value is negated; an unset attribute
			// defaults to little-endian, meaning getBigEndian returns false.
			return !launchConfig.getAttribute("com.velrator.hardwaredebug.arm.e2.memory.isLittleEndian", true); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException(e);
			// If the attribute cannot be read, the result falls back to little-endian.
			return false;
		}
	}

	/**
	 * 
	 * This method is used to set endian
	 * 
	 * @param wc     as a parameter
	 * @param endian Boolean as a parameter
	 * @return void
	 */
	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, final boolean endian) {
		// Stored inverted to match the little-endian attribute read by getBigEndian.
		wc.setAttribute("com.velrator.hardwaredebug.arm.e2.memory.isLittleEndian", !endian); //$NON-NLS-1$
	}

	/**
	 * 
	 * This method is used to create debug option tabs
	 * 
	 * @return void
	 */
	@Override
	public void createDebugOptionTabs() {
		// The order of addition here sets the order of the option trees.
		settingTrees.add(new ArmE2ConnectionSettingsTree(this));
		settingTrees.add(new ArmE2DebugToolSettingsTree(this));
		settingTrees.add(new ArmE2TraceMCSettings(this));
	}

	/**
	 * 
	 * This method is used to get gdb client
	 * 
	 * @return String type
	 */
	@Override
	public String getDefaultGdbClient() {
		return ARM_ELF_GDB;
	}

	/**
	 * 
	 * This method is used to start the server
	 * 
	 * @param launchConfig as a parameter
	 * @return String type
	 */
	@Override
	public String getServerStartArgs(final ILaunchConfiguration launchConfig) {
		final StringBuilder args = new StringBuilder(super.getServerStartArgs(launchConfig));

		// The E2-specific server arguments are appended after the base launch arguments.
		addServerArgs(launchConfig, args);

		return args.toString();
	}

	/**
	 * 
	 * This method is used to get server start arguments
	 * 
	 * @param serverName as a parameter
	 * @return String type
	 */
	@Override
	public String getServerStartArgs(String serverName) {
		// The "-g E2" prefix comes before the base arguments for the named server.
		return "-g E2 " + super.getServerStartArgs(serverName); //$NON-NLS-1$
	}

	/**
	 * 
	 * This method is used to get the working sample directory
	 * 
	 * @return String type
	 */
	@Override
	protected String getWorkingSampleDirectory() {
		return "ARM/E2";
	}

	/**
	 * 
	 * This method is used to do the end of the download connection process
	 * 
	 * @param commands as a parameter
	 * @param config   as a parameter
	 * 
	 * @return void
	 */
	public void doDownloadEndOnConnect(final List<String> commands, ILaunchConfiguration config) {
		// The remote timeout is raised to 300 before finishing the download so a long flash
		// operation does not time out, then set back to 10 afterwards; the reset runs while the
		// longer timeout is still in effect.
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
		// A target reset is sent only on connect and only when reset after download is enabled;
		// plain doDownloadEnd never resets.
		if (ArmE2DebugOptionsUtils.isResetAfterDownloadEnabled(config)) {
			cmd = "monitor reset"; //$NON-NLS-1$
			addCmd(commands, cmd);
		}
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	/**
	 * 
	 * This method is used to do the end of the download process
	 * 
	 * @param commands as parameter
	 * @param config   as parameter
	 * 
	 * @return void
	 */
	public void doDownloadEnd(final List<String> commands, ILaunchConfiguration config) {
		String cmd = "set remotetimeout " + FLASH_TIMEOUT; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "set remotetimeout 10"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	/**
	 * 
	 * This method is used to do the end of the restore connection process
	 * 
	 * @param commands as parameters
	 * @param config   as parameters
	 * 
	 * @return void
	 */
	public void doRestoreEndOnConnect(final List<String> commands, ILaunchConfiguration config) {
		// Restore on connect uses the same ending as a plain restore, which in turn uses the
		// download ending without a reset.
		doRestoreEnd(commands, config);
	}

	/**
	 * 
	 * This method is used to do the end of the restore process
	 * 
	 * @param commands as parameters
	 * @param config   as parameters
	 * 
	 * @return void
	 */
	@Override
	public void doRestoreEnd(final List<String> commands, ILaunchConfiguration config) {
		doDownloadEnd(commands, config);
	}

	/**
	 * 
	 * This method is used to return the default support file target.
	 * 
	 * @return String type
	 */
	@Override
	public String getDefaultSupportFileTargetId() {
		return SUPPORT_FILE_ID;
	}

	/**
	 * 
	 * This method used to do the remote connection
	 * 
	 * @param ip       as a parameter
	 * @param port     as a parameter
	 * @param commands as a parameter
	 * @param config   as a parameter
	 * 
	 * @return void
	 */
	@Override
	public void doRemote(final String ip, final int port, final Collection<String> commands,
			ILaunchConfiguration config) {
		// The 30-second default is used only when no configuration is given; otherwise the
		// configured remote timeout applies.
		int tcpTimeout = TCP_TIME_OUT;
		if (config != null) {
			tcpTimeout = getTcpRemoteTimeout(config);
		}
		// The connect timeout must be set before the target command so it applies to that
		// connection.
		String cmd = "set tcp connect-timeout "; //$NON-NLS-1$
		cmd += Integer.toString(tcpTimeout);
		addCmd(commands, cmd);
		// Connects in extended-remote mode using the given ip and port.
		cmd = "target extended-remote " + ip + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	/**
	 * 
	 * This method is used to get hotplug
	 * 
	 * @param config as a parameter
	 * 
	 * @return true if hot plug is enabled
	 */
	@Override
	public boolean getHotPlug(ILaunchConfiguration config) {
		// Hot plug stays disabled if the attribute is unset or cannot be read.
		boolean enableHotPlug = false;
		try {
			enableHotPlug = config.getAttribute("com.velrator.hardwaredebug.arm.e2.enable.hot.plug", false); //$NON-NLS-1$

		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Error getting hot plug option", e);
		}
		return enableHotPlug;
	}

}
