/*
 * Describes an IECUBE debug target whose gdb client is rl78-elf-gdb, with fixed default GDB and
 * GUI ports, and turns its settings into server start arguments and launch configuration
 * attributes. createDebugOptionTabs fills the inherited settingTrees with three setting trees, and
 * addServerArgs then draws argument text from them. setDefaults seeds a new configuration with the
 * first device in deviceMap, its init commands and four flags, then stores serverParam built from
 * that configuration. performApply uses savedTargetDevice to rewrite init and run commands only
 * when the selected device has changed since the previous apply on this instance.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;

public class IECUBEDebugHardware extends AbstractDebugHardware {
	/**
	 * Holds the device written by the last performApply on this instance and is compared with the
	 * current selection on the next apply.
	 */
	private String savedTargetDevice = "";
	private static final String RL78_ELF_GDB = "rl78-elf-gdb";

	public IECUBEDebugHardware() {
		super("com.velrator.hardwaredebug.rl78.iecube");
	}

	@Override
	public String getDefaultGDBPortNumber() {
		return "61234";
	}

	@Override
	public String getDefaultGuiPortNumber() {
		return "61235";
	}

	@Override
	public String getDefaultGdbClient() {
		return RL78_ELF_GDB;
	}

	@Override
	public boolean isStartServer() {
		return true;
	}

	/**
	 * Create the option tabs available in the GUI of the debugger configuration tab
	 * Create one tab for each TreeSettings and add the created tab in the treeSettings list
	 */
	@Override
	public void createDebugOptionTabs() {
		// The order of these adds fixes the order the trees are held in settingTrees.
		settingTrees.add(new TreeConnectionSettings(this));
		settingTrees.add(new TreeDebugToolSettings(this));
		settingTrees.add(new TreeEmulationSettings(this));
	}

	@Override
	public void createControl(Composite parent, DebuggerTab dt) {
		super.createControl(parent, dt);
	}
	
	// Generate all the params required by the server process
	@Override
	public String getServerStartArgs() {
		// The result is "-g IECUBE ", then whatever addServerArgs appends from the current
		// settings, then a space and the selected device's server parameter.
		StringBuilder srvArgs = new StringBuilder();
		srvArgs.append("-g IECUBE ");

		addServerArgs(srvArgs);

		srvArgs.append(" " + getSelectedDevice().getServerParam());
		return srvArgs.toString();

	}

	@Override
	public String getServerStartArgs(String devName) {
		// Reads no settings; for a named device it yields "-g IECUBE  -n 0 " followed by that
		// device's server parameter, with two spaces after IECUBE because both pieces carry one.
		String srvArgs = "-g IECUBE ";
		srvArgs += " -n 0";
		srvArgs += " " + getDevice(devName).getServerParam();
		return srvArgs;
	}
	
	@Override
	public String getServerStartArgs(ILaunchConfiguration launchConfig) {
		StringBuilder argsBuilder = new StringBuilder();
		// The superclass arguments come first, and the values read from the configuration by
		// addServerArgs follow them.
		argsBuilder.append(super.getServerStartArgs(launchConfig));
		addServerArgs(launchConfig, argsBuilder);
		return argsBuilder.toString();
	}

	/**
	 * Stores the selected target device and its commands into the configuration
	 */
	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// Set init command only if target device change
		if (!(savedTargetDevice.equals(getSelectedDeviceString()))) {
			// This runs only when the selection differs from the saved device, and run commands
			// are emptied together with the new init commands.
			configuration.setAttribute("com.velrator.cdt.core.initCommands", getInitCommands());
			configuration.setAttribute("com.velrator.cdt.core.runCommands", "");
		}

		// The device is recorded only after the comparison above; recording it first would make
		// the two values always equal and the commands would never be rewritten.
		savedTargetDevice = getSelectedDeviceString();
		configuration.setAttribute("com.velrator.cdt.core.targetDevice", savedTargetDevice);

		super.performApply(configuration);
	}

	/**
	 * Called once to initialize the configuration to a known state
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		super.setDefaults(configuration);
		// A fresh configuration has no selection yet, so the first key of deviceMap becomes the
		// target and its init commands are fetched by that name instead of from the selection as
		// performApply does.
		String defaultTgtDevice = deviceMap.firstKey();
		configuration.setAttribute("com.velrator.cdt.core.targetDevice", defaultTgtDevice);
		 configuration.setAttribute("com.velrator.cdt.core.initCommands", getInitCommands(defaultTgtDevice));
		configuration.setAttribute("com.velrator.cdt.core.runCommands", "");

		// The le flag starts as true, which agrees with getBigEndian always returning false.
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.le",true);
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.verify.on.writing.to.memory", true);

		configuration.setAttribute("com.velrator.hardwaredebug.iecube.mask.target.reset.signal", false);
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.mask.target.nmi.signal", false);

		
		// Build the server args
		
		configuration.setAttribute("com.velrator.cdt.core.serverParam", getServerStartArgs(configuration));
	}
	
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian) {
		// The attribute stores little-endian, so it holds the opposite of the argument: passing
		// true for big-endian writes false.
		wc.setAttribute("com.velrator.hardwaredebug.iecube.le", !isBigEndian);
	}

	@Override
	protected String getRXInstallationDirectory() {
		return GdbServerPerferenceConstants.getElfGdbPath("RL78").toOSString();
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "RL78/IECUBE";
	}
	@Override
	public boolean getBigEndian(ILaunchConfiguration config) {	
			// The configuration is not read, so this reports little-endian whatever the le
			// attribute holds.
			return false;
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
	public String getDebuggerType() {
		return "velrator.iecube";
	}
}
