/*
 * Collects, as static final constants only, the names and defaults for E1 RH850 debug options.
 * ATTR_ strings are launch-configuration keys under the com.velrator.hardwaredebug.e1rh850 prefix.
 * DEFAULT_ values are what an option holds before the user sets it. ARG_ strings are server flags
 * ending in '=' that E1RH850DebugOptionsArgs.buildArg pairs with a value. Many options come as an
 * ATTR/DEFAULT/ARG triple, such as ATTR_SET_OPTJTAG_LPD, DEFAULT_SET_OPTJTAG_LPD and
 * ARG_SET_OPTJTAG_LPD.
 */
package com.velrator.hardwaredebug.e1rh850;

/**
 * Has only static members and no constructor of its own, so callers reach every constant through
 * the class name.
 */
public class E1RH850DebugConstants {
	//Connection Type
	public static final int CONN_TYPE_JTAG = 0;
	public static final int CONN_TYPE_SERIAL = 1;

	// Connection Type Keys
	public static final String ATTR_E1_PWR = "com.velrator.hardwaredebug.e1rh850.e1_pwr"; //$NON-NLS-1$
	public static final String ATTR_LE = "com.velrator.hardwaredebug.e1rh850.le"; //$NON-NLS-1$
	/**
	 * Key for the connection type in a launch configuration; the two connection type codes defined
	 * in this class are CONN_TYPE_JTAG (0) and CONN_TYPE_SERIAL (1).
	 */
	public static final String ATTR_CONN_TYPE = "com.velrator.hardwaredebug.e1rh850.connection_type"; //$NON-NLS-1$

	/**
	 * Clock frequency defaults are decimal text, such as DEFAULT_MAIN_CLOCK_FREQ "8.00" and
	 * DEFAULT_SUB_CLOCK_FREQ "32.768", while the multiplier and TCK clock defaults are ints.
	 * Readers of these keys must call the matching typed getAttribute, because
	 * ILaunchConfiguration.getAttribute throws when the stored type differs.
	 */
	public final static String  ATTR_MAIN_CLOCK_FREQ = "com.velrator.hardwaredebug.e1rh850.main_clock.freq"; //$NON-NLS-1$
	public final static String  ATTR_MAIN_CLOCK_MULTIP = "com.velrator.hardwaredebug.e1rh850.main_clock.multip"; //$NON-NLS-1$
	public final static String  ATTR_SUB_CLOCK_FREQ = "com.velrator.hardwaredebug.e1rh850.sub_clock.freq"; //$NON-NLS-1$
	public final static String  ATTR_MONITOR_CLOCK = "com.velrator.hardwaredebug.e1rh850.monitor.clock"; //$NON-NLS-1$
	public final static String  ATTR_TCK_CLOCK = "com.velrator.hardwaredebug.e1rh850.tck.clock"; //$NON-NLS-1$

	public final static String ATTR_COMMUNICATION_METHOD = "com.velrator.hardwaredebug.e1rh850.communication_method"; //$NON-NLS-1$
	public final static String  ATTR_SUPPLY_VOLTAGE = "com.velrator.hardwaredebug.e1rh850.supply_voltage"; //$NON-NLS-1$
	public final static String  ATTR_SECURITY_ID = "com.velrator.hardwaredebug.e1rh850.security_id"; //$NON-NLS-1$
	public final static String  ATTR_CODEFLASH_ID = "com.velrator.hardwaredebug.e1rh850.codeflash_id"; //$NON-NLS-1$
	public final static String  ATTR_DATAFLASH_ID = "com.velrator.hardwaredebug.e1rh850.dataflash_id"; //$NON-NLS-1$
	public final static String  DISABLED_ID = ""; //$NON-NLS-1$
	public final static String  ATTR_VERIFY_ON_WRITING_TO_MEMORY = "com.velrator.hardwaredebug.e1rh850.verify_on_writing_to_memory"; //$NON-NLS-1$
	public final static String  ATTR_ERASE_ROM = "com.velrator.hardwaredebug.e1rh850.erase_rom"; //$NON-NLS-1$
	public final static boolean DEFAULT_NEED_AUTHENTICATION = false;

	// Authentication dll file location
	public static final String  ATTR_USE_AUTHENTICATION_DLL = "com.velrator.hardwaredebug.e1rh850.use_authentication_dll"; //$NON-NLS-1$
	public final static boolean DEFAULT_USE_AUTHENTICATION_DLL = false;
	public static final String  ATTR_AUTHENTICATION_DLL = "com.velrator.hardwaredebug.e1rh850.authentication_dll"; //$NON-NLS-1$
	public final static String DEFAULT_AUTHENTICATION_DLL = ""; //$NON-NLS-1$

	public final static String  ATTR_MASK_HLDRQ = "com.velrator.hardwaredebug.e1rh850.mask.hldrq"; //$NON-NLS-1$
	public final static String  ATTR_MASK_RESET = "com.velrator.hardwaredebug.e1rh850.mask.reset"; //$NON-NLS-1$
	public final static String  ATTR_MASK_STOP = "com.velrator.hardwaredebug.e1rh850.mask.stop"; //$NON-NLS-1$
	public final static String  ATTR_MASK_WAIT = "com.velrator.hardwaredebug.e1rh850.mask.wait"; //$NON-NLS-1$
	public final static String  ATTR_STOP_PERIPHERAL_EMULATION = "com.velrator.hardwaredebug.e1rh850.stop_peripheral_emulation"; //$NON-NLS-1$

	// Main Frequency
	public final static String  ATTR_MAIN_FREQ = "com.velrator.hardwaredebug.e1rh850.mainFreq"; //$NON-NLS-1$
	/**
	 * Same text as DEFAULT_MAIN_CLOCK_FREQ below but a separate constant, so changing one leaves
	 * the other at 8.00.
	 */
	public final static String DEFAULT_MAIN_FREQ = "8.00";

	//LPD frequency
	public final static String ATTR_LPD_FREQ = "com.velrator.hardwaredebug.e1rh850.lpdFreq"; //$NON-NLS-1$
	/**
	 * The literal word Default rather than a number, so a value under ATTR_LPD_FREQ or
	 * ATTR_LPD_BAUD is not always numeric text.
	 */
	public final static String DEFAULT_LPD_FREQ_BAUD = "Default";

	public final static String ATTR_LPD_BAUD = "com.velrator.hardwaredebug.e1rh850.lpdBaud"; //$NON-NLS-1$

	// Tx
	public final static String ATTR_TX_CLK_DIV = "com.velrator.hardwaredebug.e1rh850.txClkDiv"; //$NON-NLS-1$
	/**
	 * The TX and RX divider defaults are both the text "1" rather than an int.
	 */
	public final static String DEFAULT_TX_CLK_DIV = "1";

	//Rx
	public final static String ATTR_RX_CLK_DIV = "com.velrator.hardwaredebug.e1rh850.rxClkDiv"; //$NON-NLS-1$
	public final static String DEFAULT_RX_CLK_DIV = "1";

	public final static String ATTR_TRACE_ENABLE = "com.velrator.hardwaredebug.e1rh850.traceEnable";

	// UI data
	public final static String DEFAULT_GUI_PORT = "61235"; //$NON-NLS-1$

	public final static boolean DEFAULT_E1_PWR = false;

	/**
	 * DEFAULT_SECURITY_ID is 32 hex digits and DEFAULT_SECURITY_ID_64 is 64. DEFAULT_ID and
	 * DEFAULT_ID_64 below repeat the same two strings as separate constants, so each pair has to
	 * be edited on its own.
	 */
	public final static String DEFAULT_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	public final static String DEFAULT_SECURITY_ID_64 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	public final static String NON_AUTHENTICATION_ID = ""; //$NON-NLS-1$
	public final static String DEFAULT_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	public final static String DEFAULT_ID_64 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	public final static String DEFAULT_SVR_PARAMETER = ""; //$NON-NLS-1$

	public final static boolean DEFAULT_LE = true;
	public static final boolean DEFAULT_VERIFY_ON_WRITING_TO_MEMORY = false;
	public final static boolean DEFAULT_ERASE_ROM = false;

	public final static int DEFAULT_CONN_TYPE = 4;

	public final static String  DEFAULT_MAIN_CLOCK_FREQ = "8.00"; //$NON-NLS-1$
	public final static int  DEFAULT_MAIN_CLOCK_MULTIP = 1;
	public final static String  DEFAULT_SUB_CLOCK_FREQ = "32.768"; //$NON-NLS-1$
	public final static String  DEFAULT_MONITOR_CLOCK = "0"; //$NON-NLS-1$
	public final static int  DEFAULT_TCK_CLOCK = 10;

	/**
	 * A one-entry list of comms methods, held as a public array.
	 */
	public final static String[] FALLBACK_COMMS_METHODS = {
		"Nexus" //$NON-NLS-1$
	};
	// Extended Device Information
	public static final String COMMS_METHOD_DEVATTR_KEY = "com.velrator.hardwaredebug.exec.commsMethod"; //$NON-NLS-1$
	/**
	 * The device attribute key above has the exec prefix instead of e1rh850, unlike the ATTR_
	 * keys. It is read from the target device by E1RH850DebugOptionsArgs.parseDebugPorts and
	 * doesDeviceSupportSerial, not from the launch configuration.
	 */
	public final static String DEFAULT_COMMS_METHOD = "1";
	public final static String DEFAULT_SUPPLY_VOLTAGE = "0";
	public final static boolean DEFAULT_STOP_PERIPHERAL_EMULATION = false;
	/**
	 * All mask defaults are false, so buildArg(ARG_MASK_NMI0, DEFAULT_MASK_NMI0) yields "
	 * -umaskNmi0= 0". NMI0 to NMI2 and DBINT have defaults here but no ATTR_ key in this class,
	 * unlike HLDRQ, RESET, STOP and WAIT.
	 */
	public final static boolean DEFAULT_MASK_NMI0 = false;
	public final static boolean DEFAULT_MASK_NMI1 = false;
	public final static boolean DEFAULT_MASK_NMI2 = false;
	public final static boolean DEFAULT_MASK_HLDRQ = false;
	public final static boolean DEFAULT_MASK_RESET = false;
	public final static boolean DEFAULT_MASK_STOP = false;
	public final static boolean DEFAULT_MASK_WAIT = false;
	public final static boolean DEFAULT_MASK_DBINT = false;
	public final static boolean  DEFAULT_TRACE_ENABLE = false;
	/**
	 * Flag prefix ending in '='. buildArg puts a space between it and the value, giving "
	 * -uTraceCapture= 1" when trace is on.
	 */
	public final static String  ARG_TRACE_ENABLE = "-uTraceCapture="; //$NON-NLS-1$

	/**
	 * Each OptJtag option is an ATTR/DEFAULT/ARG triple; the LPD one defaults to true and the JTAG
	 * one to false.
	 */
	public final static String  ATTR_SET_OPTJTAG_LPD = "com.velrator.hardwaredebug.e1rh850.optjtag.set_lpd"; //$NON-NLS-1$
	public final static boolean  DEFAULT_SET_OPTJTAG_LPD = true;
	public final static String  ARG_SET_OPTJTAG_LPD = "-setOptJtagLpd="; //$NON-NLS-1$
	public final static String  ATTR_SET_OPTJTAG_JTAG = "com.velrator.hardwaredebug.e1rh850.optjtag.set_jtag"; //$NON-NLS-1$
	public final static boolean  DEFAULT_SET_OPTJTAG_JTAG = false;
	public final static String  ARG_SET_OPTJTAG_JTAG = "-setOptJtagJtag="; //$NON-NLS-1$

	public final static String DEFAULT_TRACE_CLOCK = "400.0";
	/**
	 * Begins with a dot, so it is a suffix to append to another key rather than a full attribute
	 * name. The trace keys below that start with a dot, such as ATTR_CORE_TRACE_ATTRIBUTE, take
	 * the same form.
	 */
	public static final String SUFFIX_ATTR_TIMER_CLOCK = ".timer_clock"; //$NON-NLS-1$
	public static final int TIMER_CLOCK_NONE = 0x00000000;
	/**
	 * Equal to TIMER_CLOCK_NONE, which is 0.
	 */
	public final static int DEFAULT_TIMER_CLOCK = TIMER_CLOCK_NONE;
	/**
	 * Has the ARM_ prefix but holds a flag prefix in the same form as the ARG_ constants.
	 */
	public final static String ARM_TIMER_CLOCK = "-uPTimerClock="; //$NON-NLS-1$
	public final static String ATTR_WORK_RAM_START = "com.velrator.hardwaredebug.e1rh850.work_ram_start"; //$NON-NLS-1$
	/**
	 * Addresses and size are 0x-prefixed hex text. Long.decode accepts that form, whereas
	 * Long.parseLong throws on the prefix.
	 */
	public final static String DEFAULT_WORK_RAM_START = "0xfedfda00";
	public final static String DEFAULT_WORK_RAM_START_E2 = "0xfedff000";
	public final static String DEFAULT_WORK_RAM_SIZE = "0x2600";

	public final static String ATTR_USE_FORCE_RESET = "com.velrator.hardwaredebug.e1rh850.use_force_reset"; //$NON-NLS-1$
	public final static boolean DEFAULT_FORCE_RESET = false;

	public final static String  ATTR_EMULATOR_SERIAL = "com.velrator.hardwaredebug.e1rh850.serial_number"; //$NON-NLS-1$
	public final static String DEFAULT_EMULATOR_SERIAL = "";
	public final static String  ARG_EMULATOR_SERIAL = "-sn="; //$NON-NLS-1$

	// opbt values
	public final static String DEFAULT_SWOPBT_RV = ""; //$NON-NLS-1$
	public final static String DEFAULT_SWOPBT = ""; //$NON-NLS-1$
	public final static String DEFAULT_SWOPBT_ICUM = ""; //$NON-NLS-1$
	/**
	 * One comma-separated string of ten hex fields followed by one decimal field.
	 */
	public final static String DEFAULT_EXTFLASH_INIT_PARAM = "0xFEDFFF00,0x01206400,0x01206420,0x01206430,0x01206440,0x50000000,0x00800000,0xFC000000,0xFC400000,0x00400000,65535"; //$NON-NLS-1$

	public final static String DEFAULT_CORES_ENABLE = ""; //$NON-NLS-1$
	public final static String ATTR_CORE_TRACE_ATTRIBUTE = ".trace.enable.cores"; //$NON-NLS-1$
	public final static boolean DEFAULT_TRACE_CORES_COMBO_OPTION = true;
	public final static String ARG_ENABLE_CORE_TRACE = "-uTraceEnable="; //$NON-NLS-1$

	public final static String ATTR_CORE_TRACE_CLOCK_ATTRIBUTE = ".trace.cores.clock"; //$NON-NLS-1$
	public final static String DEFAULT_TRACE_CLOCK_SINGLE_DEVICE = ""; //$NON-NLS-1$
	public final static String ARG_CLOCK_CORE_TRACE = "-uTraceClock="; //$NON-NLS-1$

	public final static String ATTR_CORE_TRACE_USE_SYNCTRACE_ATTRIBUTE = ".trace.use.synctrace"; //$NON-NLS-1$
	public final static String ARG_USE_SYNCTRACE_TRACE = "-uUseSyncTrace="; //$NON-NLS-1$
	public final static String ATTR_CORE_TRACE_SYNCTRACE_STANDARD_ATTRIBUTE = ".trace.synctrace.standard"; //$NON-NLS-1$
	public final static String ARG_SYNCTRACE_STANDARD_TRACE = "-uSyncTraceStandard="; //$NON-NLS-1$
	/**
	 * buildArg turns these defaults into " -uUseSyncTrace= 0" and " -uSyncTraceStandard= 0", the
	 * int going through the string overload.
	 */
	public final static boolean DEFAULT_USE_SYNCTRACE = false;
	public final static int DEFAULT_SYNCTRACE_STANDARD = 0;

	// Trace Compass
	public final static String ATTR_TC_DISPLAY_MODE_ATTRIBUTE = "com.velrator.hardwaredebug.e1rh850.traceCompassDisplayMode"; //$NON-NLS-1$
	/**
	 * The only display-mode value defined here for the Trace Compass key above.
	 */
	public final static int TRACE_COMPASS_DISPLAY_FUNCTION_BRANCHES = 0;
}
