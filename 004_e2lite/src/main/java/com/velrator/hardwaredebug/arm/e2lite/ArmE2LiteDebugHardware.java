/*
 * Describes the E2 Lite probe to the E2 base. It passes the e2lite launcher id up, keeps
 * endianness in the launch configuration, supplies three option trees and builds the server start
 * arguments.
 */
package com.velrator.hardwaredebug.arm.e2lite;

import com.velrator.hardwaredebug.arm.e2.ArmE2DebugHardware;
import com.velrator.hardwaredebug.arm.e2lite.options.ArmE2LiteConnectionSettingsTree;
import com.velrator.hardwaredebug.arm.e2lite.options.ArmE2LiteDebugToolSettingsTree;
import com.velrator.hardwaredebug.arm.e2lite.options.ArmE2LiteTraceMCSettings;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ArmE2LiteDebugHardware extends ArmE2DebugHardware
{
    
    public ArmE2LiteDebugHardware(){
        super(ArmE2LiteDebugOptions.LAUNCHER_ID);
    }
    
    
 
    
    /*
	 *   Endianness is stored as a little-endian flag; big endian is its negation.
	*/
	public boolean getBigEndian (ILaunchConfiguration launchConfig) {
		try {
			// A missing attribute defaults to little endian, so the result is false.
			return ! (launchConfig.getAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID + ".memory.isLittleEndian", true)); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2LiteHardwareDebugUtils.logException(e);
		}
		// Also reached after a read failure, which is logged.
		return false;
	}

	public void setBigEndian (ILaunchConfigurationWorkingCopy launchConfig, boolean isBigEndian) {
		launchConfig.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID + ".memory.isLittleEndian", ! isBigEndian); //$NON-NLS-1$
	}
	
	
	@Override
	public void createDebugOptionTabs(){
		// Trees are appended to the inherited settingTrees list in this order: connection, debug
		// tool, trace.
		settingTrees.add (new ArmE2LiteConnectionSettingsTree (this));
		settingTrees.add (new ArmE2LiteDebugToolSettingsTree (this));
	    settingTrees.add (new ArmE2LiteTraceMCSettings (this));
	}
	
	@Override
	public String getServerStartArgs(String devName){
		final StringBuilder str = new StringBuilder();
		// Example result: "-g E2LITE " followed by the device's server parameter.
		str.append("-g ");
		str.append("E2LITE");
	    str.append(" ");
    	str.append(getDevice(devName).getServerParam());
		return str.toString();
	}

	@SuppressWarnings("nls")
	@Override
	protected String getWorkingSampleDirectory() {
		return ArmE2LiteDebugOptions.E2LITE_ARM_WS_DEVICE_FOLDER;
	}
}
