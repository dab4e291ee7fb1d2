/*
 * Adapts AbstractDebugHardware to one debug probe. It names the GDB client and default port,
 * registers the option trees that make up the debugger tab, writes launch-configuration defaults,
 * and builds both the GDB-server command line and the GDB remote-connection commands. Option trees
 * are appended to the inherited settingTrees list, and addServerArgs gathers their switches into
 * the server arguments. performApply keeps savedTargetDevice between calls so it can notice a
 * change of target device. Endianness is stored as a little-endian flag and inverted on every read
 * and write.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class E1RL78DebugHardware extends AbstractDebugHardware {

	protected Button pwrE1;
	/**
	 * Holds the device string from the last performApply. It starts empty, so the first apply with
	 * a non-empty selected device counts as a change.
	 */
	protected String savedTargetDevice = "";

	private static final String RL78_ELF_GDB = "rl78-elf-gdb";

	public E1RL78DebugHardware() {

		super("com.velrator.hardwaredebug.rl78.e1");

	}

	/**
	 * Lets subclasses register under another launcher ID; createCoreAttributesTab then skips its
	 * tab for them.
	 */
	protected E1RL78DebugHardware(String launcherId) {
		super(launcherId);
	}

	@Override
	public String getDefaultGdbClient() {
		return RL78_ELF_GDB;
	}

	@Override
	public String getDefaultGDBPortNumber() {
		return "61234";
	}

	@Override
	public void createDebugOptionTabs() {
		// Trees are appended to the shared settingTrees list in this order: connection settings
		// first, then debug-tool settings.
		settingTrees.add(new TreeConnectionSettings(this));
		settingTrees.add(new TreeDebugToolSettings(this));
	}

	@Override
	public void createControl(Composite parent, DebuggerTab dt) {
		super.createControl(parent, dt);
	}

	@Override
	public String getServerStartArgs() {
		// The result is the fixed "-g" prefix, then the switches contributed through
		// addServerArgs, then a space and the selected device's server parameter.
		// getSelectedDevice must not return null here.
		StringBuilder e1SrvArgs = new StringBuilder("-g E1 ");
		addServerArgs(e1SrvArgs);
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}

	@Override
	public String getServerStartArgs(String devName) {
		// This overload uses the named device instead of the selected one and adds none of the
		// option switches, only a fixed "-n 0".
		String E1srvArgs = "-g E1 ";
		E1srvArgs += " -n 0";
		return E1srvArgs + " " + getDevice(devName).getServerParam();
	}

	@Override
	public String getServerStartArgs(ILaunchConfiguration launchConfig) {
		StringBuilder argsBuilder = new StringBuilder();

		// Starts from the superclass arguments for this configuration, then appends the option
		// switches read from the same configuration.
		argsBuilder.append(super.getServerStartArgs(launchConfig));
		addServerArgs(launchConfig, argsBuilder);

		return argsBuilder.toString();
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// When the selected device differs from the one seen at the previous apply, the init
		// commands are regenerated and the run commands are cleared. Applying again with the same
		// device leaves any edits to both untouched.
		if (!savedTargetDevice.equals(getSelectedDeviceString())) {
			configuration.setAttribute("com.velrator.cdt.core.initCommands", getInitCommands());
			configuration.setAttribute("com.velrator.cdt.core.runCommands", "");
		}
		// Remembered here so the next apply compares against this device.
		savedTargetDevice = getSelectedDeviceString();
		configuration.setAttribute("com.velrator.cdt.core.targetDevice", savedTargetDevice);
		super.performApply(configuration);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);

		configuration.setAttribute("com.velrator.cdt.core.runCommands", "");

		configuration.setAttribute(E1RL78DebugConstants.ATTR_E1_PWR, E1RL78DebugConstants.DEFAULT_E1_PWR);
		configuration.setAttribute(E1RL78DebugConstants.ATTR_LE, E1RL78DebugConstants.DEFAULT_LE);
		configuration.setAttribute(E1RL78DebugConstants.ATTR_SECURITY_ID, E1RL78DebugConstants.DEFAULT_SECURITY_ID);

		configuration.setAttribute(E1RL78DebugConstants.ATTR_PERMIT_FLASH_PROGRAMMING,
				E1RL78DebugConstants.DEFAULT_PERMIT_FLASH_PROGRAMMING);
		configuration.setAttribute(E1RL78DebugConstants.ATTR_USE_WIDE_VOLTAGE_MODE,
				E1RL78DebugConstants.DEFAULT_USE_WIDE_VOLTAGE_MODE);
		configuration.setAttribute(E1RL78DebugConstants.ATTR_VERIFY_ON_WRITING_TO_MEMORY,
				E1RL78DebugConstants.DEFAULT_VERIFY_ON_WRITING_TO_MEMORY);

		configuration.setAttribute(E1RL78DebugConstants.ATTR_MASK_INTERNAL_RESET_SIGNAL,
				E1RL78DebugConstants.DEFAULT_MASK_INTERNAL_RESET_SIGNAL);
		configuration.setAttribute(E1RL78DebugConstants.ATTR_MASK_TARGET_RESET_SIGNAL,
				E1RL78DebugConstants.DEFAULT_MASK_TARGET_RESET_SIGNAL);

		// This runs after the attributes above are written, so the stored server parameter is
		// built from this same configuration.
		configuration.setAttribute("com.velrator.cdt.core.serverParam", getServerStartArgs(configuration));
	}

	@Override
	public boolean isStartServer() {
		return true;
	}

	@Override
	protected String getRXInstallationDirectory() {
		return GdbServerPerferenceConstants.getElfGdbFolderPath("RL78").toOSString();
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian) {
		// The attribute is a little-endian flag, so the value is inverted: passing big-endian true
		// writes ATTR_LE as false.
		wc.setAttribute(E1RL78DebugConstants.ATTR_LE, !isBigEndian);
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "RL78" + "/" + "E1" + "E20";
	}

	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {
		try {
			// Inverts the stored flag. With no attribute, DEFAULT_LE (true) yields false, and a
			// read error also returns false, meaning little-endian.
			return !config.getAttribute(E1RL78DebugConstants.ATTR_LE, E1RL78DebugConstants.DEFAULT_LE);
		} catch (CoreException e) {
			return false;
		}
	}

	public boolean getHotPlug(ILaunchConfiguration config) {
		boolean enableHotPlug = false;
		try {
			// The key is the plugin ID followed by the suffix. On a read error the exception is
			// logged and false is returned.
			enableHotPlug = config.getAttribute(Rl78DebugPlugin.PLUGIN_ID + E1RL78DebugConstants.SUFFIX_ATTR_ENABLE_HOTPLUG,
					E1RL78DebugConstants.DEFAULT_ENABLE_HOT_PLUG);
		} catch (CoreException e) {
			RCCorePlugin.logException(e);
		}

		return enableHotPlug;
	}

	@Override
	public void createCoreAttributesTab() {

		// Compares exact class names rather than using instanceof, so subclasses do not get this
		// tab.
		if (getClass().getName().equals(E1RL78DebugHardware.class.getName())) {
			GreenDSPSettingsTabRl78 tab = new GreenDSPSettingsTabRl78(this);
			settingTrees.add(tab);
		}
	}

	@Override
	public MulticoreTab createMulticoreTab() {
		// The tab is both registered in settingTrees and returned, so the caller holds the same
		// instance that was registered.
		MulticoreTabRL78 multicoreTab = new MulticoreTabRL78(this);
		settingTrees.add(multicoreTab);
		return multicoreTab;
	}

	@Override
	public void doRemote(String ip, int port, Collection<String> commands, ILaunchConfiguration config) {

		// The timeout is 30 when no configuration is given, so a null config produces "set tcp
		// connect-timeout 30". This command is added before the target command, so GDB has the
		// timeout before it connects.
		int tcpTimeout = 30;
		if (config != null) {
			tcpTimeout = getTcpRemoteTimeout(config);
		}
		String cmd = "set tcp connect-timeout ";
		cmd += Integer.toString(tcpTimeout);
		addCmd(commands, cmd);

		// Successive launches use the extended-remote-green_dsp target; otherwise plain
		// extended-remote is used. For example, host "localhost" with port 61234 gives "target
		// extended-remote localhost:61234".
		if (isSuccessiveLaunch(config)) {
			cmd = "target extended-remote-green_dsp " + ip + ":" + String.valueOf(port);
		} else {
			cmd = "target extended-remote " + ip + ":" + String.valueOf(port);
		}

		addCmd(commands, cmd);
	}

	@Override
	protected String getSupportFileLocationAlias(ILaunchConfiguration config) {
		return "rl78-debug";
	}

	@Override
	public String getDefaultSupportFileTargetId() {
		return "com.velrator.ide.supportfiles.rl78.debug.debugSupportFileTarget";
	}

	@Override
	public boolean getUseSoftwareAutoBreakpoints(ILaunchConfiguration config) {
		try {
			String deviceName = config.getAttribute("com.velrator.cdt.core.targetDevice", "");
			IVelratorTargetDevice dev = getDevice(deviceName);
			// Auto software breakpoints default to on when the device is unknown, when the device
			// lacks the attribute, and when any exception occurs, which is logged.
			if (dev == null) {
				return true;
			}
			return dev.getAttribute("com.velrator.hardwaredebug.gdb.autoSwBreak", true);
		} catch (Exception e) {
			RCCorePlugin.logException(e);
			return true;
		}
	}

	@Override
	public String getDebuggerType() {
		return "velrator.e1";
	}

}
