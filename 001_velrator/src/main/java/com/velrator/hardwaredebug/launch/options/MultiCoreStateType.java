/*
 * Defines three multi-core states and converts each between two text forms: a lowercase token used
 * alike for command-line and launch-file values, and a display label for the UI. Every conversion
 * returns null on a null or unmatched input instead of throwing.
 */
package com.velrator.hardwaredebug.launch.options;

/**
 * Options enable and disable multi core debugging
 */
public enum MultiCoreStateType {
	Enabled, Disabled, FreeRunning;

	public static String getString(MultiCoreStateType type) {
		if (type == Enabled)
			return "enabled"; //$NON-NLS-1$
		else if (type == Disabled)
			return "disabled"; //$NON-NLS-1$
		else if (type == FreeRunning)
			return "freerunning"; //$NON-NLS-1$
		// A null type reaches this line and yields null.
		return null;
	}

	public static String getCommandLineValue(MultiCoreStateType type) {
		return getString(type);
	}

	public static String getLaunchFileValue(MultiCoreStateType type) {
		return getString(type);
	}

	public static MultiCoreStateType getStateFromLaunchFileValue(String readValue) {
		// Calling equals on the known token lets a null readValue fall through to null; matching
		// is case-sensitive, so the UI label "Enabled" does not parse here.
		if (getString(Enabled).equals(readValue))
			return Enabled;
		else if (getString(Disabled).equals(readValue))
			return Disabled;
		else if (getString(FreeRunning).equals(readValue))
			return FreeRunning;
		return null;
	}

	public static String getUIValue(MultiCoreStateType type) {
		if (type == Enabled)
			return "Enabled"; //$NON-NLS-1$
		else if (type == Disabled)
			return "Disabled"; //$NON-NLS-1$
		else if (type == FreeRunning)
			return "Free running"; //$NON-NLS-1$
		return null;
	}

	/**
	 * Expects the exact labels from getUIValue, e.g. "Free running" with a space maps to
	 * FreeRunning, while "freerunning" returns null.
	 */
	public static MultiCoreStateType getStateFromUIValue(String readValue) {
		if ("Enabled".equals(readValue)) //$NON-NLS-1$
			return Enabled;
		else if ("Disabled".equals(readValue)) //$NON-NLS-1$
			return Disabled;
		else if ("Free running".equals(readValue)) //$NON-NLS-1$
			return FreeRunning;
		return null;
	}

}
