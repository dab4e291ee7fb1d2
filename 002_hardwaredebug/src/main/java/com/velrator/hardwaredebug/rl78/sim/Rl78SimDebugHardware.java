package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.e1.rl78.E1RL78DebugHardware;
import com.velrator.hardwaredebug.e1.rl78.FAADSPSettingsTabRl78;
import com.velrator.hardwaredebug.e1.rl78.GreenDSPSettingsTabRl78;
import com.velrator.hardwaredebug.e1.rl78.RL78DebugOptionUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

/**
 * RL78 simulator target, reusing the E1 RL78 hardware but with simulator tabs and server
 * arguments.
 */
public class Rl78SimDebugHardware extends E1RL78DebugHardware {
	public static final String CONTRIB_ID = "com.velrator.hardwaredebug.simulator.rl78"; //$NON-NLS-1$
	private static final String RL78_SIM_DEBUG_CONFIG_PATH = "RL78/RL78_SIM"; //$NON-NLS-1$


	/**
	 * Constructor
	 */
	public Rl78SimDebugHardware() {
		super(CONTRIB_ID);
	}

	public void createDebugOptionTabs() {
		settingTrees.add(new Rl78SimTreeConnectionSettings(this));
		settingTrees.add(new RL78SimDebugToolSettings(this));
	}

	/**
	 * Constructs the host server arguments based on the users debug options
	 * selections when the server is launched externally
	 */
	public String getServerStartArgs() {
		// Add build args
		StringBuilder e1SrvArgs = new StringBuilder("-g SIMULATOR ");

		// Add target specific args (Hardware specific)
		addServerArgs(e1SrvArgs);
		// The device server parameter always comes last, after the option arguments.
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}
	
	
	/**
	 * Constructs the host server arguments based on the users debug options when
	 * the server is launched internally
	 * 
	 * @param devName
	 * @return
	 */
	public String getServerStartArgs(String devName)
	{
		// Add build args
		StringBuilder simRL78ServerArgs = new StringBuilder("-g SIMULATOR ");
		simRL78ServerArgs.append(" -n 0");
		IVelratorTargetDevice dev = getDevice(devName);

		// The digit count is halved into a byte count, e.g. 20 digits gives 10; a count of 0 or
		// less adds no argument.
		int securityIDLength = RL78DebugOptionUtils.getNumOfSecurityDigits(dev);
		if (securityIDLength > 0)
		{
			// Divide to 2 to display it in Bytes(hexadecimal).
			simRL78ServerArgs.append(DebugOptionUtils.buildArg("-usecurityIdSize", securityIDLength / 2));
		}

		return simRL78ServerArgs.append(" " + getDevice(devName).getServerParam()).toString();
	}
	
	
	@Override
	protected String getWorkingSampleDirectory() {
		return RL78_SIM_DEBUG_CONFIG_PATH;
	}


	@Override
	public void createCoreAttributesTab() {
        // An exact class match keeps subclasses from getting the DSP tabs.
        if (this.getClass().getName().equals(Rl78SimDebugHardware.class.getName()))
        {
            GreenDSPSettingsTabRl78 tab = new GreenDSPSettingsTabRl78(this);
            settingTrees.add(tab);

            FAADSPSettingsTabRl78 tabFAA = new FAADSPSettingsTabRl78(this);
            settingTrees.add(tabFAA);
        }
	}
	
}
