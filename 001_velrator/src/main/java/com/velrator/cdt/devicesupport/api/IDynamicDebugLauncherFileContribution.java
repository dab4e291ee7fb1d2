package com.velrator.cdt.devicesupport.api;

import java.io.File;

/**
 * Contributes device list files found at run time, through the launcherDeviceXmlDynamicContribution
 * element of the debuggerDeviceSupport extension point.
 */
public interface IDynamicDebugLauncherFileContribution {

	/**
	 * @param debuggerId the debugger id
	 * @return the device list files for the debugger
	 */
	File[] getDebugLauncherFiles(String debuggerId);
}
