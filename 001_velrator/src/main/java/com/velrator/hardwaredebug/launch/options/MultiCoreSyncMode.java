/*
 * Defines synchronous and asynchronous execution modes and maps them to a lowercase token shared
 * by command-line and launch-file output, and to a display label. getUIValue is overloaded: given
 * a mode it returns the label, given a string it parses the label back, returning null for
 * anything unmatched.
 */
package com.velrator.hardwaredebug.launch.options;

/**
 * Enumeration showing how the core is executed in multi core debugging
 */
public enum MultiCoreSyncMode {
	Sync, Async;

	public static String getString(MultiCoreSyncMode mode) {
		if (mode == Sync)
			return "sync"; //$NON-NLS-1$
		else if (mode == Async)
			return "async"; //$NON-NLS-1$
		return null;
	}

	public static String getCommandLineValue(MultiCoreSyncMode mode) {
		return getString(mode);
	}

	public static String getLaunchFileValue(MultiCoreSyncMode mode) {
		return getString(mode);
	}

	public static MultiCoreSyncMode getValue(String readValue) {
		// Case-sensitive, so "Sync" or a null input returns null.
		if (getString(Sync).equals(readValue)) {
			return Sync;
		} else if (getString(Async).equals(readValue)) {
			return Async;
		}
		return null;
	}

	public static String getUIValue(MultiCoreSyncMode mode) {
		if (mode == Sync)
			return "Synchronous"; //$NON-NLS-1$
		else if (mode == Async)
			return "Asynchronous"; //$NON-NLS-1$
		return null;
	}

	public static MultiCoreSyncMode getUIValue(String readValue) {
		if ("Synchronous".equals(readValue))
			return Sync;
		else if ("Asynchronous".equals(readValue))
			return Async;
		return null;
	}

}
