package com.velrator.hardwaredebug.arm.e2;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Helper class containing common operations relating to ArmE2DebugPlugin
 *
 */
@SuppressWarnings("nls")
public final class ArmE2DebugOptionsUtils {

	/**
	 * Private constructor
	 */
	private ArmE2DebugOptionsUtils() {

	}

	/**
	 * Returns whether reset before run (after download) is enabled in the configuration */
	public static boolean isResetAfterDownloadEnabled(ILaunchConfiguration configuration) {
		assert configuration != null : "Null Configuration";
		if (configuration != null) {
			try {
				// The key is written out in full here and must equal DEFAULT_PREFIX plus the
				// resetPreRun suffix used when storing it.
				return configuration.getAttribute("com.velrator.hardwaredebug.arm.e2.connection.resetPreRun",
													ArmE2DebugOptions.DEFAULT_ATTR_CONNECTION_RESET_PRERUN);
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Error while getting device attribute "
													+ "com.velrator.hardwaredebug.arm.e2.connection.resetPreRun", e);
			}
		}
		// Returns true both for a null configuration and for a read error, which matches the
		// default of DEFAULT_ATTR_CONNECTION_RESET_PRERUN.
		return true; // just returns true in case something is wrong!
	}

}
