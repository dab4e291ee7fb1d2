/*
 * Defines the launch configuration attribute keys for this debugger, plus the migration version
 * numbers. Nearly every key starts with ATTRIBUTE_PREFIX, which the settings trees, the
 * configuration modifier and the migration delegate all use to reach the same attributes.
 * JLinkDelegatedLaunchConfigMigration compares the stored version against the current one, and
 * JLinkDebugHardware stamps the current version when it sets defaults or applies changes.
 */
package com.velrator.hardwaredebug.jlink;

public class JLinkDebugConstants {
	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.rx.jlink";
	public static final String ATTR_HW_BREAK = "com.velrator.hardwaredebug.rx.jlink.hw_break";
	public static final String ATTR_E1_PWR = "com.velrator.hardwaredebug.rx.jlink.e1_pwr";
	public static final String ATTR_REGISTER_SETTING = "com.velrator.hardwaredebug.rx.jlink.mode";
	/**
	 * True means little-endian; JLinkDebugHardware stores the negation of its big-endian flag here
	 * and reads a missing value as little-endian.
	 */
	public static final String ATTR_LE = "com.velrator.hardwaredebug.rx.jlink.le";
	public static final String ATTR_SUPPLY_VOLTAGE = "com.velrator.hardwaredebug.rx.jlink.supply.voltage";
	public static final String ATTR_JTAG_CLOCK_FREQ = "com.velrator.hardwaredebug.rx.jlink.jtag.clock.freq";
	public static final String ATTR_FINE_BAUD_RATE = "com.velrator.hardwaredebug.rx.jlink.fine.baud.rate";
	public static final String ATTR_CONNECTION_MODE = "com.velrator.hardwaredebug.rx.jlink.connection.mode";
	public static final String ATTR_INPUTCLOCK = "com.velrator.hardwaredebug.rx.jlink.inputclock";
	public static final String ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = "com.velrator.hardwaredebug.rx.jlink.allow.clock.source.internal";
	public static final String ATTR_EXECUTE_PROGRAM = "com.velrator.hardwaredebug.rx.jlink.execute.program";
	public static final String ATTR_JTAG_OR_FINE = "com.velrator.hardwaredebug.rx.jlink.jtag.or.fine";
	public static final String ATTR_MODEPIN_SETTING = "com.velrator.hardwaredebug.rx.jlink.mode_pin";
	public static final String ATTR_ID_CODE = "com.velrator.hardwaredebug.rx.jlink.id_code";
	public static final String ATTR_PROGRAM_REWRITE_IROM = "com.velrator.hardwaredebug.rx.jlink.prog_rewrite_irom";
	public static final String ATTR_PROGRAM_REWRITE_DFLASH = "com.velrator.hardwaredebug.rx.jlink.prog_rewrite_dflash";
	public static final String ATTR_FLASH_OVERWRITE_BLOCKS = "com.velrator.hardwaredebug.rx.jlink.flash_overwrite_blocks";
	/**
	 * The modifier writes integer 0 for EXTAL and 1 for HOCO, and reads a missing value as 0.
	 */
	public static final String ATTR_CLOCKSOURCE = "com.velrator.hardwaredebug.rx.jlink.clock_source";
	public static final String ATTR_TIMER_CLOCK = "com.velrator.hardwaredebug.rx.jlink.timer_clock";
		
	/**
	 * Unlike the other keys this one lies outside ATTRIBUTE_PREFIX, so the prefix rewrite in the
	 * migration delegate never produces it.
	 */
	public static final String ATTR_JLINK_PWR = "com.velrator.hardwaredebug.jlink.Jlink_pwr"; 
	public static final boolean DEFAULT_JLINK_PWR = true;

	public static final String ATTR_JLINK_MIGRATION_VERSION = "com.velrator.hardwaredebug.rx.jlink.migration.version";
	/**
	 * Any stored version other than 1 makes a configuration a migration candidate; a configuration
	 * with no version attribute reads as 0 and is migrated.
	 */
	public static final int ATTR_MIGRATION_CURRENT_VERSION = 1;
	public static final int ATTR_MIGRATION_DEFAULT_VERSION = 0;
}
