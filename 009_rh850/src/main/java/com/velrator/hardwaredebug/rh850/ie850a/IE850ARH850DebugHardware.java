/*
 * Describes the IE850A debug hardware: it creates its three settings tabs and builds the
 * command-line arguments for starting the debug server. The option arguments come from the tabs
 * through the inherited addServerArgs, and the selected device supplies the last parameter.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.IDebugOptionsTree;
import com.velrator.hardwaredebug.e1rh850.E1RH850DebugHardware;

public class IE850ARH850DebugHardware extends E1RH850DebugHardware
{
	public IE850ARH850DebugHardware()
	{
		super(IE850ARH850DebugConstants.HARDWAREDEBUG_ID);
	}

	/**
	 * Creates the debug options tabs.
	 */
	@Override
	public void createDebugOptionTabs()
	{
		// add connections tab
		settingTrees.add(new IE850ARH850TreeConnectionSettings(this));

		// add debug tools settings tab
		settingTrees.add(new IE850ARH850TreeDebugToolsSettings(this));
		

		// add trace tab
		settingTrees.add(new IE850ARH850TreeTraceSettings(this));

		// Registers this hardware as a listener on every tab, so option changes reach it.
		for (IDebugOptionsTree setTree : settingTrees)
		{
			setTree.addDebugOptionListener(this);
		}
	}

	/**
	 * @see com.velrator.hardwaredebug.device.AbstractDebugHardware#getServerStartArgs()
	 */
	@Override
	public String getServerStartArgs()
	{
		// Produces "-g IE850A " followed by the option arguments, a space and the selected
		// device's server parameter.
		StringBuilder ie850aSrvArgs = new StringBuilder("-g IE850A ");
		addServerArgs(ie850aSrvArgs);

		return ie850aSrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}

	@Override
	public String getServerStartArgs(String devName)
	{
		// Adds no option arguments; the result is "-g IE850A  -n 0 " followed by the named
		// device's server parameter, with two spaces before "-n".
		String ie850aSrvArgs = "-g IE850A ";

		ie850aSrvArgs += " -n 0";
		ie850aSrvArgs += " " + getDevice(devName).getServerParam();

		return ie850aSrvArgs;
	}

	@Override
	protected String getWorkingSampleDirectory()
	{
		// Relative sample directory for this hardware.
		return "RH850/IE850A";
	}
}
