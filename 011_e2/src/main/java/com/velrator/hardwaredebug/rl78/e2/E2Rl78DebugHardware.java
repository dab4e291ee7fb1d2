/*
 * Describes the E2 emulator for RL78 by reusing the E1 RL78 hardware and replacing its identifier,
 * setting trees, server arguments, sample folder and debugger type. The create methods register
 * setting trees in the inherited settingTrees list. The server argument builders combine the "-g
 * E2" selector, the trees' own arguments and the device's server parameter. The hook getters read
 * the same attribute keys that ParentItemStartStopFunc writes under the
 * "com.velrator.hardwaredebug.rl78.e2" prefix.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.e1.rl78.E1RL78DebugHardware;
import com.velrator.hardwaredebug.e1.rl78.FAADSPSettingsTabRl78;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * RL78用E2 Device Descriptor
 */
public class E2Rl78DebugHardware extends E1RL78DebugHardware
{
	/**
	 * コンストラクタ
	 */
	public E2Rl78DebugHardware()
	{
		super("com.velrator.hardwaredebug.rl78.e2.e2rl78"); //$NON-NLS-1$
	}

	/*
	 * (非 Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractDebugHardware#createDebugOptionTabs()
	 */
	@Override
	public void createDebugOptionTabs()
	{
		// The order of adding decides the order of the trees, so the connection tree comes before
		// the debug tool tree.
		settingTrees.add(new E2TreeConnectionSettings(this));
		settingTrees.add(new E2LiteTreeDebugToolSettings(this));
	}

	@Override
	public String getServerStartArgs()
	{
		StringBuilder e1SrvArgs = new StringBuilder("-g E2 ");//$NON-NLS-1$
		// Lets the registered items append their options between the emulator selector and the
		// device parameter.
		addServerArgs(e1SrvArgs);
		return e1SrvArgs.append(" " + this.getSelectedDevice().getServerParam()).toString(); //$NON-NLS-1$
	}

	@Override
	/**
	 * Return the Server Start Args
	 * @param devName it is the device that will be used.
	 * @return String Return the Server Start Args
	 */
	public String getServerStartArgs(String devName)
	{
		// Builds a fixed command for a named device without reading launch options. For example,
		// it gives "-g E2  -n 0 " followed by that device's server parameter; the double space
		// comes from the trailing and leading blanks.
		String e1srvOptions = "-g E2 ";//$NON-NLS-1$
		e1srvOptions += " -n 0";//$NON-NLS-1$
		return e1srvOptions + " " + getDevice(devName).getServerParam(); //$NON-NLS-1$
	}

	@Override
	protected String getWorkingSampleDirectory()
	{
		return "RL78/E2"; //$NON-NLS-1$
	}

	@Override
	public String getHookStartFunc(ILaunchConfiguration config)
	{
		String startFunc;
		try
		{
			String prefix = "com.velrator.hardwaredebug.rl78.e2"; //$NON-NLS-1$
			boolean startEnabled = config.getAttribute(prefix + ".hook_enable_start", false);//$NON-NLS-1$
			// A disabled hook yields an empty string, as does a failed read in the catch below. An
			// enabled hook with no stored address yields "0x0".
			if (startEnabled)
			{
				startFunc = config.getAttribute(prefix + ".hook_start_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				startFunc = "";//$NON-NLS-1$
			}

		}
		catch (CoreException e)
		{
			Activator.logException(e);
			startFunc = "";//$NON-NLS-1$
		}
		return startFunc;
	}

	@Override
	public String getHookStopFunc(ILaunchConfiguration config)
	{
		// Same rule as getHookStartFunc, using the stop-hook keys with their capital S.
		String stopFunc = "";//$NON-NLS-1$
		try
		{
			String prefix = "com.velrator.hardwaredebug.rl78.e2"; //$NON-NLS-1$
			boolean stopEnabled = config.getAttribute(prefix + ".hook_enable_Stop", false);//$NON-NLS-1$
			if (stopEnabled)
			{
				stopFunc = config.getAttribute(prefix + ".hook_Stop_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				stopFunc = "";//$NON-NLS-1$
			}

		}
		catch (CoreException e)
		{
			Activator.logException(e);
			stopFunc = "";//$NON-NLS-1$
		}
		return stopFunc;
	}

	@Override
	public void createCoreAttributesTab()
	{
		E2LiteGreenDSPSettingsTabRl78 tab = new E2LiteGreenDSPSettingsTabRl78(this);
		settingTrees.add(tab);
		FAADSPSettingsTabRl78 tabFAA = new FAADSPSettingsTabRl78(this);
		settingTrees.add(tabFAA);
	}

	@Override
	public MulticoreTab createMulticoreTab()
	{
		E2LiteMulticoreTabRL78 multicoreTab = new E2LiteMulticoreTabRL78(this);
		// The tab is both registered with the other setting trees and returned to the caller.
		settingTrees.add(multicoreTab);
		return multicoreTab;
	}

	@Override
	public String getDebuggerType()
	{
		return "velrator.e2"; //$NON-NLS-1$
	}

}
