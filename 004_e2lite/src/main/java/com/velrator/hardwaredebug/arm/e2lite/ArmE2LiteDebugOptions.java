/*
 * Holds the E2 Lite attribute key parts and stored values; full keys are LAUNCHER_ID plus a
 * suffix, such as LAUNCHER_ID + ".clock_source".
 */
package com.velrator.hardwaredebug.arm.e2lite;

public final class ArmE2LiteDebugOptions {


	private ArmE2LiteDebugOptions() {
		// Throwing here blocks instantiation even through reflection.
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}

	public static final String LAUNCHER_ID = "com.velrator.hardwaredebug.arm.e2lite"; //$NON-NLS-1$

    /*
     * Working sample directory for this device
     */
    @SuppressWarnings("nls")
	public static final String E2LITE_ARM_WS_DEVICE_FOLDER = "ARM/E2LITE";

	//clock source
    public static final String SUFFIX_ATTR_CLOCKSOURCE = ".clock_source"; //$NON-NLS-1$
    public static final int CLOCK_SRC_INTERNAL = 0;
    public static final int CLOCK_SRC_EXTERNAL = 1;
    /**
     * Clock source is stored as these integer codes; a missing value reads as internal.
     */
    public static final int DEFAULT_CLOCKSOURCE = CLOCK_SRC_INTERNAL;
    
    // clock frequency
    public static final String SUFFIX_ATTR_INPUTCLOCK = ".inputclock"; //$NON-NLS-1$
    
    // cpu operating frequency
    public static final String SUFFIX_ATTR_OPERATING_FREQUENCY = ".operating.freq"; //$NON-NLS-1$	
    
    /**
     * Connection type is stored as these upper-case strings.
     */
    public static final String CONNECTION_TARGET_TYPE_JTAG = "JTAG"; //$NON-NLS-1$
    public static final String CONNECTION_TARGET_TYPE_SWD = "SWD"; //$NON-NLS-1$
    public static final String SUFFIX_ATTR_CONNECTION_TARGET_TYPE = ".connection.type"; //$NON-NLS-1$
        
}
