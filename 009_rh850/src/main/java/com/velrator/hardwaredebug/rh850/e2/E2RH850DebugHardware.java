/*
 * Adapts the E1 RH850 debug hardware to the E2 emulator with its own GDB client, port and three
 * settings trees, and builds server arguments starting with "-g E2". An option change from one
 * tree is passed to every other listening tree, and then each tree re-lays out its editors.
 * Reading big endian always gives false.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.IDebugOptionListener;
import com.velrator.hardwaredebug.device.IDebugOptionsTree;
import com.velrator.hardwaredebug.e1rh850.E1RH850DebugHardware;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class E2RH850DebugHardware extends E1RH850DebugHardware {

	private static final String V850_ELF_GDB = "v850-elf-gdb"; //$NON-NLS-1$
	public E2RH850DebugHardware() {
		super("com.velrator.hardwaredebug.rh850.e2.e2rh850");
	}

	@Override
	public String getDefaultGdbClient() {
		return V850_ELF_GDB;
	}


	@Override
	public String getDefaultGDBPortNumber() {
		return "61234"; //$NON-NLS-1$
	}


	@Override
	public void createDebugOptionTabs() {
		// The trees must be added before the loop below, which subscribes this object to each one
		// so debugOptionChanged receives their edits.
		settingTrees.add(new E2RH850TreeConnectionSettings(this));
		settingTrees.add(new E2RH850TreeDebugToolSettings(this));
		settingTrees.add(new E2RH850TreeTraceSettings(this));
		
		for(IDebugOptionsTree setTree : settingTrees) {
			setTree.addDebugOptionListener(this);
		}
	}


	@Override
	public String getServerStartArgs() {
		StringBuilder e2SrvArgs = new StringBuilder("-g E2 ");
		// Inherited options go into the builder first, and the selected device's server parameter
		// is appended last.
		addServerArgs(e2SrvArgs);
		
		return e2SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString() ;		
	}


	@Override
	public String getServerStartArgs(String devName) {
		String e2srvArgs = "-g E2 ";
		// Unlike the other overload, this skips addServerArgs and adds only "-n 0" before the
		// named device's parameter.
		e2srvArgs += " -n 0";
		return e2srvArgs + " " + getDevice(devName).getServerParam();
	}


	/**
	 * Return whether to start the server
	 */
	@Override
	public boolean isStartServer() {
		return true;
	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean b) {
		
	}
	
	

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		for(IDebugOptionsTree settingTree : settingTrees) {
			
			// The sender is skipped so a change is not echoed back to its own tree, but
			// layoutEditors still runs for every tree.
			if((settingTree instanceof IDebugOptionListener) && settingTree != sender) {
				((IDebugOptionListener)settingTree).debugOptionChanged(this, id, newValue);
			}
			settingTree.layoutEditors();
		}
	}


	protected String getWorkingSampleDirectory() {
		return "RH850/E2";
	}

	
	public boolean getBigEndian(ILaunchConfiguration config) {
		return false;
	}


	public void getProcessCommands(String groupId, List<String> cmds) {
		// The same single command is added whatever groupId is.
		cmds.add("set arch v850e3v5");
	}


	@Override
	public String getDefaultSupportFileTargetId() {
		return "com.velrator.ide.supportfiles.rh850.debug.debugSupportFileTarget";
	}

}
