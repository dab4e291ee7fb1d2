package com.velrator.hardwaredebug.rx.e1;

/**
 * E1 debugger specific values used in several places.
 *
 */
public class E1DebugConstants {
	/** Shared E1 debugger attribute prefix */
	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.e1";
	/** HW Break Settings Tab attribute */
	public static final String ATTR_HW_BREAK = ATTRIBUTE_PREFIX + ".hw_break"; //$NON-NLS-1$
	/** Power supplied from E1 attribute */
	public static final String ATTR_E1_PWR = ATTRIBUTE_PREFIX + ".e1_pwr"; //$NON-NLS-1$
	/** Mode register settings attribute */
	public static final String ATTR_REGISTER_SETTING = ATTRIBUTE_PREFIX + ".mode"; //$NON-NLS-1$
	/** Endian attribute */
	public static final String ATTR_LE = ATTRIBUTE_PREFIX + ".le"; //$NON-NLS-1$
	/** Supply power voltage attribute */
	public static final String ATTR_SUPPLY_VOLTAGE = ATTRIBUTE_PREFIX + ".supply.voltage"; //$NON-NLS-1$
	/** JTAG clock frequency attribute */
	public static final String ATTR_JTAG_CLOCK_FREQ = ATTRIBUTE_PREFIX + ".jtag.clock.freq"; //$NON-NLS-1$
	/** FINE baud rate attribute */
	public static final String ATTR_FINE_BAUD_RATE = ATTRIBUTE_PREFIX + ".fine.baud.rate"; //$NON-NLS-1$
	/** Connection mode attribute */
	public static final String ATTR_CONNECTION_MODE = ATTRIBUTE_PREFIX + ".connection.mode"; //$NON-NLS-1$
	/** Main clock frequency attribute */
	public static final String ATTR_INPUTCLOCK = ATTRIBUTE_PREFIX + ".inputclock"; //$NON-NLS-1$
	/** Allow internal clock source attribute */
	public static final String ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ATTRIBUTE_PREFIX + ".allow.clock.source.internal"; //$NON-NLS-1$
	/** Execute program attribute */
	public static final String ATTR_EXECUTE_PROGRAM = ATTRIBUTE_PREFIX + ".execute.program"; //$NON-NLS-1$
	/** JTAG or FINE attribute */
	public static final String ATTR_JTAG_OR_FINE = ATTRIBUTE_PREFIX + ".jtag.or.fine";  //$NON-NLS-1$
	/* Mode pin settings attribute */
	public static final String ATTR_MODEPIN_SETTING = ATTRIBUTE_PREFIX + ".mode_pin"; //$NON-NLS-1$
	/** ID Code attribute */
	public static final String ATTR_ID_CODE = ATTRIBUTE_PREFIX + ".id_code"; //$NON-NLS-1$
	/** Program rewrite for Internal ROM attribute */
	public static final String ATTR_PROGRAM_REWRITE_IROM = ATTRIBUTE_PREFIX + ".prog_rewrite_irom"; //$NON-NLS-1$
	/** Program rewrite for Data Flash attribute */
	public static final String ATTR_PROGRAM_REWRITE_DFLASH = ATTRIBUTE_PREFIX + ".prog_rewrite_dflash"; //$NON-NLS-1$
	/** Flash Programming Overwrite blocks attribute */
	public static final String ATTR_FLASH_OVERWRITE_BLOCKS = ATTRIBUTE_PREFIX + ".flash_overwrite_blocks"; //$NON-NLS-1$
	/* Clock Source */
	public static final String ATTR_CLOCKSOURCE = ATTRIBUTE_PREFIX + ".clock_source"; //$NON-NLS-1$
	/* Timer Clock */
	public static final String ATTR_TIMER_CLOCK = ATTRIBUTE_PREFIX + ".timer_clock"; //$NON-NLS-1$
}
