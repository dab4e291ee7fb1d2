/*
 * Defines the E20 launch configuration attribute keys. Each key is ATTRIBUTE_PREFIX plus a
 * dot-separated suffix, so all E20 settings share one namespace.
 */
package com.velrator.hardwaredebug.rx.e20;

@SuppressWarnings("nls")
public class E20DebugConstants
{

    // Attribute prefix
    public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.e20";

    // attributes
    public static final String ATTR_HW_BREAK = ATTRIBUTE_PREFIX + ".hw_break";
    public static final String ATTR_E1_PWR = ATTRIBUTE_PREFIX + ".e1_pwr";
    /**
     * The stored key ends in ".mode", which is distinct from ATTR_MODEPIN_SETTING's ".mode_pin".
     */
    public static final String ATTR_REGISTER_SETTING = ATTRIBUTE_PREFIX + ".mode";
    public static final String ATTR_LE = ATTRIBUTE_PREFIX + ".le";
    public static final String ATTR_SUPPLY_VOLTAGE = ATTRIBUTE_PREFIX + ".supply.voltage";
    public static final String ATTR_JTAG_CLOCK_FREQ = ATTRIBUTE_PREFIX + ".jtag.clock.freq";
    public static final String ATTR_FINE_BAUD_RATE = ATTRIBUTE_PREFIX + ".fine.baud.rate";
    public static final String ATTR_CONNECTION_MODE = ATTRIBUTE_PREFIX + ".connection.mode";
    /**
     * RxE20CLaunchConfigurationModifier stores this as a MHz string, for example "12.5".
     */
    public static final String ATTR_INPUTCLOCK = ATTRIBUTE_PREFIX + ".inputclock";
    public static final String ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ATTRIBUTE_PREFIX + ".allow.clock.source.internal";
    public static final String ATTR_EXECUTE_PROGRAM = ATTRIBUTE_PREFIX + ".execute.program";
    /**
     * Holds a string, "0" for jtag and "1" for fine, as written by
     * RxE20CLaunchConfigurationModifier.
     */
    public static final String ATTR_JTAG_OR_FINE = ATTRIBUTE_PREFIX + ".jtag.or.fine";
    public static final String ATTR_MODEPIN_SETTING = ATTRIBUTE_PREFIX + ".mode_pin";
    public static final String ATTR_ID_CODE = ATTRIBUTE_PREFIX + ".id_code";
    public static final String ATTR_PROGRAM_REWRITE_IROM = ATTRIBUTE_PREFIX + ".prog_rewrite_irom";
    public static final String ATTR_PROGRAM_REWRITE_DFLASH = ATTRIBUTE_PREFIX + ".prog_rewrite_dflash";
    public static final String ATTR_FLASH_OVERWRITE_BLOCKS = ATTRIBUTE_PREFIX + ".flash_overwrite_blocks";
    /**
     * Holds an int, 0 for extal and 1 for hoco. When it is absent, readers in
     * RxE20CLaunchConfigurationModifier treat it as 0.
     */
    public static final String ATTR_CLOCKSOURCE = ATTRIBUTE_PREFIX + ".clock_source";
    /**
     * Holds the unscaled int operating frequency, accepted only from 1000 to 999999000 inclusive.
     */
    public static final String ATTR_TIMER_CLOCK = ATTRIBUTE_PREFIX + ".timer_clock";

}
