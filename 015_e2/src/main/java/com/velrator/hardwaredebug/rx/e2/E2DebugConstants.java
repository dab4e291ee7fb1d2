package com.velrator.hardwaredebug.rx.e2;

/**
 * Debug constants for the RX E2 and E2 Lite emulators.
 */
public interface E2DebugConstants
{
    /**
     * Attribute names are built as prefix plus suffix, e.g. ATTRIBUTE_PREFIX_E2 +
     * SUFFIX_ATTR_E2_PWR gives "com.velrator.hardwaredebug.rx.e2.e2_pwr", which equals ATTR_PWR_E2.
     */
    String ATTRIBUTE_PREFIX_E2 = "com.velrator.hardwaredebug.rx.e2";
    String ATTRIBUTE_PREFIX_E2LITE = "com.velrator.hardwaredebug.rx.e2lite";

    // These are the suffixes of the debug launch config attribute names.
    String SUFFIX_ATTR_POWER_IF = ".supply.power.interface";
    String SUFFIX_ATTR_SUPPLY_VOLTAGE = ".supply.voltage";
    /**
     * Includes a "V" suffix, unlike the E2 Lite voltage "3.3", so it matches no key of the E2 Lite
     * voltage map and that lookup falls back to its default.
     */
    String DEFAULT_SUPPLY_VOLTAGE = "3.3V";

    String SUFFIX_ATTR_E2_PWR = ".e2_pwr";
    String SUFFIX_ATTR_E2LITE_PWR = ".e2lite_pwr";

    /**
     * Stores little-endian, so true means little endian and big endian is its negation.
     */
    String ATTR_LE_E2 = "com.velrator.hardwaredebug.rx.e2.le";
    String ATTR_LE_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.le";

    /** RTOS enable/disable on gdb command line */
    String ARG_ATTR_RTOS_RESTRICTION = "-uOSRestriction=";

    // RTOS integration and RTOS restriction values.
    Boolean ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW_DEFAULT = false;
    /**
     * Boxed Booleans; comparing them with == relies on autoboxing returning the cached
     * Boolean.TRUE and Boolean.FALSE.
     */
    Boolean ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW_ON      = true;

    Boolean ARG_ATTR_RTOS_RESTRICTION_ON      = true;
    Boolean ARG_ATTR_RTOS_RESTRICTION_OFF     = false;
    /**
     * Restriction is off unless set.
     */
    Boolean ARG_ATTR_RTOS_RESTRICTION_DEFAULT = ARG_ATTR_RTOS_RESTRICTION_OFF;

    // Full attribute names of the E2 Lite and E2 connection settings.
    String ATTR_CLOCKSOURCE_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.clock_source";
    String ATTR_CONNECTION_MODE_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.connection.mode";
    String ATTR_INPUTCLOCK_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.inputclock";
    String ATTR_JTAG_OR_FINE_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.jtag.or.fine";
    String ATTR_TIMER_CLOCK_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.timer_clock";
    String ATTR_PWR_E2LITE = "com.velrator.hardwaredebug.rx.e2lite.e2lite_pwr";

    String ATTR_CLOCKSOURCE_E2 = "com.velrator.hardwaredebug.rx.e2.clock_source";
    String ATTR_CONNECTION_MODE_E2 = "com.velrator.hardwaredebug.rx.e2.connection.mode";
    String ATTR_INPUTCLOCK_E2 = "com.velrator.hardwaredebug.rx.e2.inputclock";
    String ATTR_JTAG_OR_FINE_E2 = "com.velrator.hardwaredebug.rx.e2.jtag.or.fine";
    String ATTR_TIMER_CLOCK_E2 = "com.velrator.hardwaredebug.rx.e2.timer_clock";
    String ATTR_PWR_E2 = "com.velrator.hardwaredebug.rx.e2.e2_pwr";

    /**
     * Monitor commands that force RTOS support off or on.
     */
    String COMMAND_MONITOR_FORCE_RTOS_OFF = "monitor force_rtos_off\n";
    /**
     * Each command ends in a newline so it can be written straight to the GDB input as one line.
     */
    String COMMAND_MONITOR_FORCE_RTOS_ON = "monitor force_rtos_on\n";
}
