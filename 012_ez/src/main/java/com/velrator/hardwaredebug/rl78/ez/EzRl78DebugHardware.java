/*
 * Defines the EZ variant of the RL78 E1 debug hardware by reusing the E1 base class under the EZ
 * attribute prefix. It adds a connection tab and a debug-tool tab, and builds the "-g EZ" command
 * line for the debug server.
 */
package com.velrator.hardwaredebug.rl78.ez;

import com.velrator.hardwaredebug.e1.rl78.E1RL78DebugHardware;
import com.velrator.hardwaredebug.e1.rl78.TreeDebugToolSettings;

public class EzRl78DebugHardware extends E1RL78DebugHardware {

	public EzRl78DebugHardware() {
		super(EzDebugConstants.ATTRIBUTE_PREFIX);
	}
	
	@Override
	public void createDebugOptionTabs() {
		settingTrees.add(new EzTreeConnectionSettings(this));
		settingTrees.add(new TreeDebugToolSettings(this));
	}
	
	public String getServerStartArgs() {
		StringBuilder e1SrvArgs = new StringBuilder("-g EZ ");
		addServerArgs(e1SrvArgs);
		// The result is "-g EZ ", then whatever addServerArgs appended, then a space and the
		// selected device's server parameter.
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}

	public String getServerStartArgs(String devName) {

		String E1srvArgs = "-g EZ ";
		// This variant skips addServerArgs and passes a fixed "-n 0", so it never includes the
		// configured options.
		E1srvArgs = E1srvArgs + " -n 0";
		E1srvArgs = E1srvArgs + " " + getDevice(devName).getServerParam();		
		return E1srvArgs;
	}

	@Override
	protected String getWorkingSampleDirectory() {
		return "RL78/EZ";
	}
	@Override
	public String getDebuggerType() {
		return "velrator.ez";
	}
}
