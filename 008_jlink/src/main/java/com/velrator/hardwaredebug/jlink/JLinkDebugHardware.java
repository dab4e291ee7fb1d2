/*
 * Describes this debugger to the shared debug framework. It supplies the gdb client and port
 * defaults, builds the gdb commands that connect to the server and load an image, builds the
 * server start arguments, and creates the two option tabs. Endianness is stored through the
 * inverted ATTR_LE flag. Both setDefaults overloads and performApply stamp the current migration
 * version, so such configurations are not offered for migration later.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

/**
 * Class representing the JLink device
 */
public class JLinkDebugHardware extends AbstractDebugHardware {

	private String savedTargetDevice = "";
	private static final String RX_ELF_GDB = "rx-elf-gdb";

	public JLinkDebugHardware() {
		super(JLinkDebugConstants.ATTRIBUTE_PREFIX);
	}

	@Override
	public String[] getGdbCommandArgs(String deviceName) {
		// When no device matches the name, an empty array is returned, so callers get no extra gdb
		// commands rather than null.
		IVelratorTargetDevice device = getDevice(deviceName);
		if (device != null) {
			return RxDebugOptionUtils.getRequiredGdbCommands(device);
		}
		return new String[0];
	}

	@Override
	public void doRemote(String ip, int port, Collection commands, ILaunchConfiguration config) {
		// The two commands are added in order: the connect timeout goes first, so it is already
		// set when the target command that follows opens the connection.
		String cmd = JLinkConstants.JLINK_TCP_CMD;
		addCmd(commands, cmd);

		cmd = JLinkConstants.JLINK_TARGET_CMD + ip + ":" + String.valueOf(port);
		addCmd(commands, cmd);
	}

	@Override
	public void doLoadImage(String imageFileName, String imageOffset, Collection commands,
			ILaunchConfiguration config) {
		// The same escaped path goes into both commands: exec-file names the program to gdb, then
		// load downloads it with imageOffset appended, as in "load app.elf 0".
		String file = escapeSpaces(imageFileName);
		String cmd = "";

		cmd = "exec-file " + file;//$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "load " + file + " " + imageOffset; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	@Override
	public String getDefaultGDBPortNumber() {
		return JLinkConstants.JLINK_PORT_NUMBER;
	}

	@Override
	public String getDefaultGuiPortNumber() {
		// One above the default gdb port of 61234.
		return "61235";
	}

	@Override
	public String getDefaultGdbClient() {
		return RX_ELF_GDB;
	}

	@Override
	public boolean isStartServer() {
		return true;
	}

	@Override
	public void createDebugOptionTabs() {
		// Both trees go into the inherited settingTrees list, the connection settings before the
		// debug tool settings.
		settingTrees.add(new TreeConnectionSettings(this));
		settingTrees.add(new TreeDebugToolSettings(this));
	}

	@Override
	public void createControl(Composite parent, DebuggerTab dt) {
		super.createControl(parent, dt);
	}

	@Override
	public String getServerStartArgs() {
		StringBuilder srvArgs = new StringBuilder("");
		addServerArgs(srvArgs);
		// The selected device's server parameter is appended after whatever addServerArgs wrote,
		// separated by one space.
		return srvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}
	
	@Override
	public String getServerStartArgs(String devName){
		 // Starts from the fixed -g and -n 0 options, then appends a space and the named device's
		 // server parameter; unlike the other overloads, it does not call addServerArgs.
		 String srvArgs = "-g SEGGERJLINKRX"; //$NON-NLS-1$
		 srvArgs = srvArgs + " -n 0";         //$NON-NLS-1$
		 return srvArgs + " " + getDevice(devName).getServerParam();
	} 

	@Override
	public String getServerStartArgs(ILaunchConfiguration launchConfig) {
		StringBuilder argsBuilder = new StringBuilder();
		// The base-class arguments come first, then addServerArgs appends the arguments specific
		// to the launch configuration.
		argsBuilder.append(super.getServerStartArgs(launchConfig));
		addServerArgs(launchConfig, argsBuilder);
		return argsBuilder.toString();
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian) {
		wc.setAttribute(JLinkDebugConstants.ATTR_LE, !isBigEndian);
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "RX/SEGGER";
	}

	@Override
	public String getFormattedTargetSeries(IVelratorTargetDevice dev) {
		return RxDebugOptionUtils.getFormattedTargetSeries(dev);
	}

	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {
		try {
			// A missing attribute defaults to little-endian, and a CoreException also returns
			// false, which means little-endian.
			return !config.getAttribute(JLinkDebugConstants.ATTR_LE, true);
		} catch (CoreException e) {
			return false;
		}
	}

	@Override
	protected String getSupportFileLocationAlias(ILaunchConfiguration config) {
		return "rx-debug"; //$NON-NLS-1$
	}

	@Override
	public String getDefaultSupportFileTargetId() {
		return "com.velrator.ide.supportfiles.rx.debug.debugSupportFileTarget";
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(JLinkDebugConstants.ATTR_JLINK_MIGRATION_VERSION,
				JLinkDebugConstants.ATTR_MIGRATION_CURRENT_VERSION);
		super.setDefaults(configuration);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
		configuration.setAttribute(JLinkDebugConstants.ATTR_JLINK_MIGRATION_VERSION,
				JLinkDebugConstants.ATTR_MIGRATION_CURRENT_VERSION);
		super.setDefaults(configuration, deviceName);
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Set up attribs
		super.performApply(configuration);

		// set attrib for jlink
		configuration.setAttribute(JLinkDebugConstants.ATTR_JLINK_MIGRATION_VERSION,
				JLinkDebugConstants.ATTR_MIGRATION_CURRENT_VERSION);
	}

	@Override
	public String getDebuggerType() {
		return "segger.jlink"; //$NON-NLS-1$
	}

}
