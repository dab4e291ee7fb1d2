/*
 * Runs the RX simulator through the E1 hardware support, keeping its behaviour but changing the
 * launcher id, the server target name, the option trees, the sample directory and the endianness
 * key. Server arguments use "-g SIMULATOR " where E1 and E20 use their own names.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.e1.RxE1DebugHardware;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class RxSimulatorDebugHardware extends RxE1DebugHardware {

	public RxSimulatorDebugHardware() {
		super("com.velrator.hardwaredebug.simulator.rx");
	}

	@Override
	public void createDebugOptionTabs() {
		// These replace the inherited trees, with connection settings first and then debug tool
		// settings.
		settingTrees.add(new RxSimulatorConnectionSettingsTree(this));
		settingTrees.add(new RxSimulatorDebugToolSettingsTree(this));
	}

	@Override
	public String getServerStartArgs() {
		StringBuilder serverArgs = new StringBuilder("-g SIMULATOR ");
		addServerArgs(serverArgs);
		return serverArgs.append(" " + getSelectedDevice().getServerParam())
				.toString();
	}
	
	@Override
    public String getServerStartArgs(String devName)
    {
        String serverArgs = "-g SIMULATOR ";

        // Add server Params here.
        serverArgs += " -n 0";

        // A device parameter P gives "-g SIMULATOR  -n 0 P"; the double space comes from the
        // prefix's trailing space.
        return serverArgs + " " + getDevice(devName).getServerParam();
    }

	@Override
	protected String getWorkingSampleDirectory() {
		return "RX_SIM";
	}
	
	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian)
    {
        wc.setAttribute(RxSimulatorDebugConstants.ATTR_LE, !isBigEndian);
    }
	
	@Override
	public boolean getBigEndian(ILaunchConfiguration config)
	{
		try
		{
		    // A missing attribute reads as little endian and gives false; a read failure is logged
		    // and also gives false.
		    return !config.getAttribute(RxSimulatorDebugConstants.ATTR_LE, true);
		}
		catch (CoreException e)
		{
		    Activator.logException(e);
		    return false;
		}
	}

	/********* Doesn't have get Debugger type **********/
	@Override
	public String getDebuggerType() {
		// Any caller that reads the debugger type must handle null.
		return null;
	}

}
