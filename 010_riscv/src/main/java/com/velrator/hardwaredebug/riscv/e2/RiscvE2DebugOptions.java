/*
 * Constants shared by the E2 classes: attribute keys are formed by appending a suffix to
 * LAUNCHER_ID, e.g. LAUNCHER_ID + ".clock_source", and the clock source is stored as the int 0 for
 * internal or 1 for external.
 */
package com.velrator.hardwaredebug.riscv.e2;

public class RiscvE2DebugOptions {
	public static final String LAUNCHER_ID = "com.velrator.hardwaredebug.riscv.e2";

	public static final String E2_RISCV_WS_DEVICE_FOLDER = "RISCV/E2";

	// Clock source
	public static final String SUFFIX_ATTR_CLOCKSOURCE = ".clock_source";
	public static final int CLOCK_SRC_INTERNAL = 0;
	public static final int CLOCK_SRC_EXTERNAL = 1;
	public static final int DEFAULT_CLOCKSOURCE = CLOCK_SRC_INTERNAL;
	public static final String SUFFIX_ATTR_INPUTCLOCK = ".inputclock";
	public static final String SUFFIX_ATTR_OPERATING_FREQUENCY = ".operating.freq";

	// Connection Target type
	public static final String CONNECTION_TARGET_TYPE_CJTAG = "cJTAG";
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_TYPE = ".connection.type";

	/**
	 * Throws so the constant holder is never instantiated, even through reflection.
	 */
	private RiscvE2DebugOptions() {
		throw new IllegalStateException("Utility class");
	}
}
