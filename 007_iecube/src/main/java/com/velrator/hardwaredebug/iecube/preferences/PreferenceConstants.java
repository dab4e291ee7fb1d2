/*
 * Keys under which the server path and working directory are stored.
 */
package com.velrator.hardwaredebug.iecube.preferences;

public class PreferenceConstants {
	public static final String PREF_LOCATION = "com.velrator.hardwaredebug.iecube.location";
	public static final String PREF_WORKING_DIR = "com.velrator.hardwaredebug.iecube.working_dir";
}
