package com.velrator.hardwaredebug.device;

import java.io.File;

/**
 * This class is used to define a list of supplementary debug XML files for a plug-in extension point.
 */
public class SupplementaryDebugDeviceFiles {
	/**
	 * Order matters: it follows the extension ordinal priority, and the array is stored as passed,
	 * not copied.
	 */
	File[] orderedDeviceFiles = null; // List of supplementary debug XML files ordered by the extension ordinal priority
	/**
	 * Applies to every file in orderedDeviceFiles, not per file.
	 */
	boolean overwriteExistingDevices; // indicates if the supplementary debug files are overwriting the default installed device files (if they exist there)

	/**
	 * Constructor for the class
	 * @param orderedDeviceFiles List of supplementary debug XML files.
	 * @param overwriteExistingDevices Indicates if the supplementary debug XML files are overwriting the default installed device files.
	 */
	public SupplementaryDebugDeviceFiles(File[] orderedDeviceFiles, boolean overwriteExistingDevices) {
		this.orderedDeviceFiles = orderedDeviceFiles;
		this.overwriteExistingDevices = overwriteExistingDevices;
	}

	/**
	 * Getter function to return the list of supplementary debug XML files ordered by the extension ordinal priority.
	 * @return The list of supplementary debug XML files ordered by the extension ordinal priority.
	 */
	public File[] getSupplementaryDebugDeviceFiles()
	{
		return orderedDeviceFiles;
	}

	/**
	 * Getter function to return if the supplementary debug XML files are overwriting the default installed device files.
	 * @return true if the supplementary debug XML files are overwriting the default installed device files.
	 */
	public boolean getOverwriteExistingDevices()
	{
		return overwriteExistingDevices;
	}
}
