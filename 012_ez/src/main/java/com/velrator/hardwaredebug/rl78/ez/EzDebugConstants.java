/*
 * Holds the string keys under which EZ debugger options are stored in a launch configuration, plus
 * a few defaults and a server argument prefix. The keys starting with ATTR_ are mostly
 * ATTRIBUTE_PREFIX followed by a dotted suffix, which keeps them apart from other debuggers' keys.
 */
package com.velrator.hardwaredebug.rl78.ez;

@SuppressWarnings("nls")
public class EzDebugConstants {

	//e1 constants
	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.rl78.ez";
	public static final String ATTR_HW_BREAK = ATTRIBUTE_PREFIX + ".hw_break";
	public static final String ATTR_E1_PWR = ATTRIBUTE_PREFIX + ".e1_pwr";
	public static final String ATTR_REGISTER_SETTING = ATTRIBUTE_PREFIX + ".mode";//Mode register setting(Mode 0/Mode 1)
	public static final String ATTR_LE = ATTRIBUTE_PREFIX + ".le";
	public static final String ATTR_SUPPLY_VOLTAGE = ATTRIBUTE_PREFIX + ".supply.voltage";
	public static final String ATTR_JTAG_CLOCK_FREQ = ATTRIBUTE_PREFIX + ".jtag.clock.freq";
	public static final String ATTR_FINE_BAUD_RATE = ATTRIBUTE_PREFIX + ".fine.baud.rate";
	public static final String ATTR_CONNECTION_MODE = ATTRIBUTE_PREFIX + ".connection.mode";
	public static final String ATTR_INPUTCLOCK = ATTRIBUTE_PREFIX + ".inputclock";
	public static final String ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ATTRIBUTE_PREFIX + ".allow.clock.source.internal";
	public static final String ATTR_EXECUTE_PROGRAM = ATTRIBUTE_PREFIX + ".execute.program";
	public static final String ATTR_JTAG_OR_FINE = ATTRIBUTE_PREFIX + ".jtag.or.fine";

	//new attributes
	public static final String ATTR_MODEPIN_SETTING = ATTRIBUTE_PREFIX + ".mode_pin";
	public static final String ATTR_ID_CODE = ATTRIBUTE_PREFIX + ".id_code";
	public static final String ATTR_PROGRAM_REWRITE_IROM = ATTRIBUTE_PREFIX + ".prog_rewrite_irom";
	public static final String ATTR_PROGRAM_REWRITE_DFLASH = ATTRIBUTE_PREFIX + ".prog_rewrite_dflash";
	public static final String ATTR_FLASH_OVERWRITE_BLOCKS = ATTRIBUTE_PREFIX + ".flash_overwrite_blocks";
	public static final String ATTR_CLOCKSOURCE = ATTRIBUTE_PREFIX + ".clock_source";

	/**
	 * This is only a suffix; a caller must put its own prefix in front of it to form a full key.
	 */
	public static final String SUFFIX_ATTR_POWER_VOLTAGE = ".power.voltage";
	public static final String DEFAULT_ATTR_POWER_VOLTAGE = "0";

	//EZ
	public static final String ARG_POWER_VOLTAGE = "-uCpuVoltage=";

	/**
	 * Also a bare suffix: Rl78EZCLaunchConfigurationModifier joins it to its e1rl78 option prefix,
	 * giving com.velrator.hardwaredebug.e1rl78.main.clock.freq, and stores the scaled-down main
	 * clock value under that key.
	 */
	public static final String ATTR_MAIN_CLOCK_FREQ = ".main.clock.freq";
	/**
	 * Joined to the same e1rl78 prefix, this key holds the sub clock value after it is scaled down
	 * by 1000.
	 */
	public static final String ATTR_SUB_CLOCK_FREQ = ".sub.clock.freq";

	/**
	 * Kept as text with two decimals, like the other values stored here.
	 */
	public static final String DEFAULT_FINE_BAUD_RATE = "1.00";
}
