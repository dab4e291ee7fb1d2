package com.velrator.cdt.core.options;

import org.eclipse.core.runtime.Platform;

/**
 * Reads the platform's debug options (the ".options" file given with -debug), which switch on
 * hidden features.
 */
public final class E2StudioDebugOptions {

	private static final E2StudioDebugOptions INSTANCE = new E2StudioDebugOptions();

	private E2StudioDebugOptions() {
	}

	public static E2StudioDebugOptions getInstance() {
		return INSTANCE;
	}

	/**
	 * @param option the option, for example "com.velrator.hardwaredebug.rx/e20/enablePowerOptions"
	 * @return true when the option is set to true
	 */
	public boolean getBooleanOption(String option) {
		// An unset option, or a platform started without -debug, gives null, which parses as
		// false. Only "true" in any letter case counts.
		return Boolean.parseBoolean(Platform.getDebugOption(option));
	}
}
