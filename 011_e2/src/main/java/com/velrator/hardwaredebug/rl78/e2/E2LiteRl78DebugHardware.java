/*
 * Debug hardware definition for the E2 Lite with RL78, built on the E1 RL78 definition. It
 * registers the connection, debug tool, core-attribute and multicore setting trees, builds the
 * command-line arguments for starting the debug server, and reads the optional start and stop hook
 * addresses from the launch configuration.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.e1.rl78.E1RL78DebugHardware;
import com.velrator.hardwaredebug.e1.rl78.FAADSPSettingsTabRl78;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class E2LiteRl78DebugHardware extends E1RL78DebugHardware {

	public E2LiteRl78DebugHardware() {
		super("com.velrator.hardwaredebug.rl78.e2");
	}

	@Override
	public void createDebugOptionTabs() {
		// The connection tree is registered before the debug tool tree, which sets their order in
		// the list.
		settingTrees.add(new E2LiteTreeConnectionSettings(this));
		settingTrees.add(new E2LiteTreeDebugToolSettings(this));
	}

	@Override
	public String getServerStartArgs() {
		// Produces "-g E2LITE ", then the arguments the settings add, then a space and the device
		// parameter. A device must be selected.
		StringBuilder e1SrvArgs = new StringBuilder("-g E2LITE ");
		addServerArgs(e1SrvArgs);
		
		//Device param comes last
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}

	public String getServerStartArgs(String devName) {
		String E1srvArgs = "-g E2LITE ";

		// Gives "-g E2LITE  -n 0 <param>" (with two spaces after E2LITE) for the named device,
		// without any argument from the settings.
		E1srvArgs += " -n 0";
		
		//Device param comes last
		return E1srvArgs + " " + getDevice(devName).getServerParam();
	}	
	
	@Override
	protected String getWorkingSampleDirectory() {
		return "RL78/E2Lite";
	}

	@Override
	public String getHookStartFunc(ILaunchConfiguration config) {
		try {
			// Returns "" when the hook is disabled, which is the default. Otherwise it returns the
			// stored address, falling back to "0x0". A failed read is logged and also returns "".
			if (!config.getAttribute(E2DebugConstants.ATTRIBUTE_PREFIX
					+ E2DebugConstants.SUFFIX_ATTR_HOOK_ENABLE_START,
					E2DebugConstants.DEFAULT_HOOK_ENABLE_START)) {
				return "";
			} else {
				return config.getAttribute(E2DebugConstants.ATTRIBUTE_PREFIX
						+ E2DebugConstants.SUFFIX_ATTR_HOOK_START_FUNC,
						E2DebugConstants.DEFAULT_HOOK_START_FUNC);
			}
		} catch (CoreException e) {
			Activator.logException(e);
			return "";
		}
	}

	@Override
	public String getHookStopFunc(ILaunchConfiguration config) {
		try {
			// Same scheme as getHookStartFunc, using the stop keys.
			if (!config.getAttribute(E2DebugConstants.ATTRIBUTE_PREFIX
					+ E2DebugConstants.SUFFIX_ATTR_HOOK_ENABLE_STOP,
					E2DebugConstants.DEFAULT_HOOK_ENABLE_STOP)) {
				return "";
			} else {
				return config.getAttribute(E2DebugConstants.ATTRIBUTE_PREFIX
						+ E2DebugConstants.SUFFIX_ATTR_HOOK_STOP_FUNC,
						E2DebugConstants.DEFAULT_HOOK_STOP_FUNC);
			}
		} catch (CoreException e) {
			Activator.logException(e);
			return "";
		}
	}

	@Override
	public void createCoreAttributesTab(){
		// GreenDSP core only
		E2LiteGreenDSPSettingsTabRl78 tab = new E2LiteGreenDSPSettingsTabRl78(this);
		settingTrees.add(tab);
		
		// FAA core only
		FAADSPSettingsTabRl78 tabFAA = new FAADSPSettingsTabRl78(this);
		settingTrees.add(tabFAA);
	}

	@Override
	public MulticoreTab createMulticoreTab() {
		E2LiteMulticoreTabRL78 multicoreTab = new E2LiteMulticoreTabRL78(this);
		// The tab is registered in settingTrees and also returned to the caller.
		settingTrees.add(multicoreTab);
		return multicoreTab;
	}

	@Override
	public String getDebuggerType() {
		return "velrator.e2lite";
	}
}
