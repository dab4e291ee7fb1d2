package com.velrator.hardwaredebug.ui;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Where the GDB server and the GDB clients are installed: folders of the support area.
 */
public final class GdbServerPerferenceConstants {

	private static final String SERVER_NAME = "e2-server-gdb"; //$NON-NLS-1$

	private GdbServerPerferenceConstants() {
	}

	/**
	 * @return the folder of the GDB server, ending with a separator
	 */
	public static String getServerFolder() {
		// The trailing separator lets callers join the executable name by plain string
		// concatenation.
		return CoreUtilities.getSupportAreaPath().append(SERVER_NAME).addTrailingSeparator().toOSString();
	}

	/**
	 * @return the file name of the GDB server executable
	 */
	public static String getServerName() {
		// Only Windows gets the ".exe" suffix.
		return Platform.OS_WIN32.equals(Platform.getOS()) ? SERVER_NAME + ".exe" : SERVER_NAME; //$NON-NLS-1$
	}

	/**
	 * @param family the MCU family, for example "RL78"
	 * @return the folder of the family's GDB client
	 */
	public static IPath getElfGdbFolderPath(String family) {
		return CoreUtilities.getSupportAreaPath().append("gdb").append(family); //$NON-NLS-1$
	}

	/**
	 * @param family the MCU family, for example "RL78"
	 * @return the family's GDB client executable, for example gdb/RL78/rl78-elf-gdb
	 */
	public static IPath getElfGdbPath(String family) {
		// The folder keeps the family's case, and the file name is lowercased. For example, "RL78"
		// gives gdb/RL78/rl78-elf-gdb.
		return getElfGdbFolderPath(family).append(family.toLowerCase() + "-elf-gdb"); //$NON-NLS-1$
	}
}
