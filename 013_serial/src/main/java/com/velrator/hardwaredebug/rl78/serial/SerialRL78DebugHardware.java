/*
 * Describes the serial COM-port RL78 debug hardware on top of the E1 RL78 hardware class. It adds
 * its own connection tree, debug tool tree and FAA core settings tree. It builds the debug server
 * command line from a fixed start argument plus the chosen device's server parameter.
 */
package com.velrator.hardwaredebug.rl78.serial;

import com.velrator.hardwaredebug.e1.rl78.E1RL78DebugHardware;
import com.velrator.hardwaredebug.e1.rl78.FAADSPSettingsTabRl78;
import com.velrator.hardwaredebug.rl78.serial.options.SerialRL78ConnectionSettingTree;
import com.velrator.hardwaredebug.rl78.serial.options.SerialRL78DebugToolSettingsTree;

public class SerialRL78DebugHardware extends E1RL78DebugHardware {
    public static final String PLUGIN_ID = "com.velrator.hardwaredebug.rl78.serial";

    protected String startArg = "-g COMPORT";

    public SerialRL78DebugHardware() {
        super(PLUGIN_ID);
    }

    @Override
    public void createDebugOptionTabs() {
        settingTrees.add(new SerialRL78ConnectionSettingTree(this));
        settingTrees.add(new SerialRL78DebugToolSettingsTree(this));
    }

    @Override
    public String getServerStartArgs() {
        // The order matters: the start argument comes first, then whatever addServerArgs appends,
        // then a space and the selected device's parameter, so the line begins with "-g COMPORT".
        StringBuilder serialSrvArgs = new StringBuilder(startArg);
        addServerArgs(serialSrvArgs);
        return serialSrvArgs.append(" ").append(getSelectedDevice().getServerParam()).toString();
    }

    @Override
    public String getServerStartArgs(String devName) {
        // Unlike the no-argument form, this adds no option arguments, only the start argument and
        // the named device's parameter.
        StringBuilder serialSrvArgs = new StringBuilder(startArg);
        return serialSrvArgs.append(" ").append(getDevice(devName).getServerParam()).toString();
    }

    @Override
	protected String getWorkingSampleDirectory()
	{
    	return "RL78/COMPort";
	}

    @Override
    public void createCoreAttributesTab()
    {
        FAADSPSettingsTabRl78 tabFAA = new FAADSPSettingsTabRl78(this);
        settingTrees.add(tabFAA);
    }

    public String getDebuggerType() {
    	return "velrator.serial";
	}

}
