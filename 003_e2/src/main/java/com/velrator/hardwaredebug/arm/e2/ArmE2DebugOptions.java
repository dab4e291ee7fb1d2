package com.velrator.hardwaredebug.arm.e2;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

/**
 * <p>
 * Contains option names and default values for the ARM E2 Emulator Hardware Debug Launch Configuration
 * </p>
 */
@SuppressWarnings("nls")
public final class ArmE2DebugOptions {

	/*
	 * LAUNCHER AND DEVICE IDS
	 */
	/** Attribute prefix that should be used for E2 emulator arm launcher by default */
	public static final String DEFAULT_PREFIX = "com.velrator.hardwaredebug.arm.e2";
	/** E2 Emulator launcher array id for launcher of arm devices */
	public static final String LAUNCHER_ID = DEFAULT_PREFIX;

	/* CONNECTION SETTINGS */
	/** Attribute for the default SWI when SWI not specified in device xml */
	public static final String OPTION_DEFAULT_SWI = "com.velrator.hardwaredebug.e2.connection.defaultSwi";
	/** Suffix for clock source attr */
	public static final String SUFFIX_ATTR_CLOCKSOURCE = ".clock_source"; //$NON-NLS-1$
	/** Internal clock source value (0) */
	public static final int CLOCK_SRC_INTERNAL = 0;
	/** External Clock source (1) */
	public static final int CLOCK_SRC_EXTERNAL = 1;
	/** Default clock source */
	public static final int DEFAULT_CLOCKSOURCE = CLOCK_SRC_INTERNAL;
	/** Suffix for clock source input frequency */
	public static final String SUFFIX_ATTR_INPUTCLOCK = ".inputclock"; //$NON-NLS-1$
	/** Argument prefix for switching internal/external clock source */
	public static final String ARG_CLOCK_SRC = "-uClockSrc="; //$NON-NLS-1$
	/** Argument prefix for frequency input */
	public static final String ARG_INPUT_CLOCK = "-uInputClock="; //$NON-NLS-1$
	/** Suffix for allowing the internal clock source */
	public static final String SUFFIX_ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ".allow.clock.source.internal"; //$NON-NLS-1$

	/** Whether or not clock source internal/external can be changed during connection */
	public static final boolean DEFAULT_ALLOW_CLOCK_SOURCE_INTERNAL = true;
	/** Argument prefix for allowing change of clock source */
	public static final String ARG_ALLOW_CLK_SRC_CHANGE = "-uAllowClockSourceInternal="; //$NON-NLS-1$

	/** Suffix for operating frequency */
	public static final String SUFFIX_ATTR_OPERATING_FREQUENCY = ".operating.freq";
	/** Argument prefix for operating frequency */
	public static final String ARG_OPERATING_FREQUENCY = "-uCPUFrequency=";

	/**
	 * CONNECTION_TARGET_SPEED_AUTO is "Auto" but the default speed below uses "auto", so
	 * comparisons between them must ignore case or treat them as two different values.
	 */
	public static final String CONNECTION_TARGET_SPEED_AUTO = "Auto"; //$NON-NLS-1$
	public static final String CONNECTION_TARGET_SPEED_INPUT = "Enter a value"; //$NON-NLS-1$
	public static final String CONNECTION_TARGET_TYPE_JTAG = "JTAG"; //$NON-NLS-1$
	public static final String CONNECTION_TARGET_TYPE_SWD = "SWD"; //$NON-NLS-1$

	public static final String ARG_CONNECTION_TARGET_SERIAL_NUMBER = "-sn="; //$NON-NLS-1$
	/**
	 * The argument text is spelled "Inteface"; it is sent as written, so changing the spelling
	 * changes the argument that is passed.
	 */
	public static final String ARG_CONNECTION_TARGET_TYPE = "-uInteface="; //$NON-NLS-1$
	public static final String ARG_CONNECTION_TARGET_SPEED = "-uIfSpeed="; //$NON-NLS-1$

	public static final String SUFFIX_ATTR_CONNECTION_TARGET_SERIAL_NUMBER = ".serial_number"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_TYPE = ".connection.type"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_SPEED = ".interface.speed"; //$NON-NLS-1$

	public static final String DEFAULT_EMULATOR_SERIAL = ""; //$NON-NLS-1$
	public static final String SPEED_AUTO_STRING = "auto"; //$NON-NLS-1$

	/**
	 * The default interface speed is the lowercase "auto" string.
	 */
	public static final String DEFAULT_CONNECTION_TARGET_SPEED = SPEED_AUTO_STRING;

	/**
	 * SWD is the default connection type when none is stored.
	 */
	public static final String DEFAULT_ATTR_CONNECTION_TYPE = CONNECTION_TARGET_TYPE_SWD; //$NON-NLS-1$
	// For connection the options have values
	public static final String SUFFIX_ATTR_CONNECTION_RESET = ".connection.reset"; //$NON-NLS-1$

	public static final boolean DEFAULT_ATTR_CONNECTION_BEGINCONNECTION_RESET = false;
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET = false;

	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_BEFOREDOWNLOAD = false; //$NON-NLS-1$
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_PRERUN = true; //$NON-NLS-1$
	/**
	 * The flag is named NoReset, so the value passed with it is the opposite sense of the "reset"
	 * options.
	 */
	public static final String ARG_CONNECTION_CONNECTION_RESET = "-uNoReset="; //$NON-NLS-1$

	/* Security ID */
	public static final String SUFFIX_ATTR_CONNECTION_SECURITY_ID = ".connection.id_code2"; //$NON-NLS-1$
	/**
	 * Default security ID of 32 hex characters, all F.
	 */
	public static final String DEFAULT_ATTR_CONNECTION_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	/**
	 * This prefix ends with a space, so the value is appended after "= " rather than straight
	 * after "=".
	 */
	public static final String ARG_CONNECTION_CONNECTION_SECURITY_ID = "-uIdCodeBytes= "; //$NON-NLS-1$

	/* RESET DURING CONNECTION */
	public static final String SUFFIX_ATTR_CONNECTION_RESET_DURINGCONNECT = ".connection.resetCon"; //$NON-NLS-1$

	/**
	 * This constant has no SUFFIX_ prefix in its name but is used the same way, appended to an
	 * attribute prefix.
	 */
	public static final String ATTR_ENABLE_HOT_PLUG = ".enable.hot.plug"; //$NON-NLS-1$
	public static final boolean DEFAULT_ENABLE_HOT_PLUG = false;
	public static final String ARG_HOT_PLUG = "-uHotPlug="; //$NON-NLS-1$

	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_DURINGCONNECT = true;
	/**
	 * Unlike most arguments this one carries its value already, so it is passed whole instead of
	 * having a value appended.
	 */
	public static final String ARG_CONNECTION_CONNECTION_RESET_DURINGCONNECT = "-uResetCon= 1"; //$NON-NLS-1$

	/* LOW POWER HANDLING */
	public static final String ARG_LOW_POWER_HANDLING = "-uLowPower=";
	public static final boolean DEFAULT_ATTR_LOW_POWER_HANDLING = true;
	public static final String SUFFIX_ATTR_LOW_POWER_HANDLING = ".lowPowerHandling";

	/* CONNECTION DISCONNECT MODE */
	public static final String DEFAULT_ATTR_CONNECTION_DISCONNECT = "2"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_DISCONNECT = ".connection.disconnectionMode"; //$NON-NLS-1$
	public static final String ARG_CONNECTION_DISCONNECT = "-uDisconnectionMode="; //$NON-NLS-1$

	/* BREAKPOINTS */
	/* Flash breakpoints */
	public static final boolean DEFAULT_ATTR_FLASH_BREAK = false;
	public static final String SUFFIX_ATTR_FLASH_BREAK = ".break.useFlashBreakpoints"; //$NON-NLS-1$
	public static final String ARG_FLASH_BREAK = "-uFlashBp="; //$NON-NLS-1$

	/** Default work ram start address for breakpoint routine */
	public static final String DEFAULT_ATTR_WORK_RAM_START = ""; //$NON-NLS-1$
	/**
	 * Pass this only when a work RAM address is given; the default address is empty.
	 */
	public static final String ARG_WORK_RAM_START = "-uWorkRamAddress="; // Used when work ram addr is provided // //$NON-NLS-1$
	/** Suffix for start address of workspace ram */
	public static final String SUFFIX_ATTR_WORK_RAM_START = "workRam.startAddr"; //$NON-NLS-1$

	/* ROM OPTIONS */
	/** Suffix for erasing Rom */
	public static final String SUFFIX_ATTR_ERASE_ROM = ".eraseRomOnDownload"; //$NON-NLS-1$
	/** Suffix for erasing data flash */
	public static final String SUFFIX_ATTR_ERASE_DATA_ROM = ".eraseDataRomOnDownload"; //$NON-NLS-1$
	/** Default value for erasing Rom */
	public static final boolean DEFAULT_ERASE_FLASH = false;
	/** Default value for erasing data flash */
	public static final boolean DEFAULT_ERASE_DATA_FLASH = false;
	/** Argument for erasing Rom */
	public static final String ARG_ERASE_ROM = "-ueraseRomOnDownload="; //$NON-NLS-1$
	/** Argument for erasing data flash */
	public static final String ARG_ERASE_DATA_ROM = "-ueraseDataRomOnDownload="; //$NON-NLS-1$

	/* Device attribute key for whether the target supports MTB */
	protected static final String MTB_SUPPORT_KEY = "com.velrator.hardwaredebug.trace.supportMTB"; //$NON-NLS-1$
	/** Device attribute key for the maximum MTB size */
	protected static final String MTB_MAXIMUM_SIZE_KEY = "com.velrator.hardwaredebug.trace.maxMTBSize"; //$NON-NLS-1$
	/** The default max MTB size see MTB_MAXIMUM_SIZE_KEY */
	public static final int DEFAULT_MTB_SIZE = 32768;

	/**
	 * Whether supports MTB Tracing or not tested against XML file see key - MTB_SUPPORT_KEY
	 */
	public static boolean isSupportMTBTrace(IVelratorTargetDevice device) {
		assert (device != null) : "Null Device";
		try {
			// The fallback only applies when the attribute is absent; if reading it throws, the
			// error is logged and false is returned.
			return device.getAttribute(MTB_SUPPORT_KEY, DEFAULT_MTB_SUPPORT);
		} catch (Exception e) {
			ArmE2HardwareDebugUtils.logException("Error while getting device attribute " + MTB_SUPPORT_KEY, e); //$NON-NLS-1$
		}
		return false;
	}
	/**
	 * Declared after its first use; this is legal because it is a compile-time constant, so it is
	 * inlined rather than read during static initialisation.
	 */
	public static final boolean DEFAULT_MTB_SUPPORT = false;

	/**
	 * Whether MTB tracing is enabled by default for the device, see key ENABLE_MTB_KEY
	 */
	public static boolean isUsedMTBTrace(IVelratorTargetDevice device) {
		assert (device != null) : "Null Device";
		try {
			// The default is the literal false rather than a named constant, so there is no
			// separate constant to change for this key.
			return device.getAttribute(ENABLE_MTB_KEY, false);
		} catch (Exception e) {
			ArmE2HardwareDebugUtils.logException("Error while getting device attribute " + ENABLE_MTB_KEY, e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Returns the maximum size of MTB, Used for initialisation of trace view
	 */
	public static int getMTBMaximumSize(IVelratorTargetDevice device) {
		// Unlike the two MTB support checks, which only assert, this check also runs with
		// assertions disabled, so a null device always fails fast here instead of reaching
		// getAttribute.
		if (device == null) {
			throw new IllegalArgumentException("Null Device: "); //$NON-NLS-1$
		}
		try {
			// Both the missing-attribute fallback and the failure path return 32768, so callers
			// always get the same size whether the key is absent or unreadable.
			return device.getAttribute(MTB_MAXIMUM_SIZE_KEY, DEFAULT_MTB_SIZE);
		} catch (Exception e) {
			ArmE2HardwareDebugUtils.logException("Error while getting device attribute " + MTB_MAXIMUM_SIZE_KEY, e); //$NON-NLS-1$
		}
		return DEFAULT_MTB_SIZE;
	}

	public static final boolean DEFAULT_ATTR_TRACE_MTB = false;
	/** Suffix for enabling MTB Trace for tab */
	public static final String SUFFIX_ATTR_TRACE_MTB = ".traceMTB"; //$NON-NLS-1$
	/** Argument for MTB trace enabling */
	public static final String ARG_TRACE_MTB = "-uTraceMTB= "; //$NON-NLS-1$

	/** Default size of MTB used if enabled */
	public static final String DEFAULT_ATTR_TRACE_MTB_SIZE = "1K bytes"; //$NON-NLS-1$
	/** Suffix attribute for MTB trace size */
	public static final String SUFFIX_ATTR_TRACE_MTB_SIZE = ".traceSizeMTB"; //$NON-NLS-1$
	/** Argument for mtb size used in launcher */
	public static final String ARG_TRACE_MTB_SIZE = "-uTraceSizeMTB= "; //$NON-NLS-1$

	/** Whether to enable the tracing Paths for MTB or not */
	protected static final String ENABLE_MTB_KEY = "com.velrator.hardwaredebug.trace.defaultMTB"; //$NON-NLS-1$

	/** Attribute Key For The Cores To Enable Trace Into */
	public static final String ATTR_CORE_TRACE_ATTRIBUTE = ".trace.enable.cores"; //$NON-NLS-1$
	/** Default cores enabled for trace (empty) */
	public static final String DEFAULT_CORES_ENABLE = "";
	/** Argument sent through to launcher for which cores should have trace enabled */
	public static final String ARG_ENABLE_CORE_TRACE = "-uTraceEnable=";
	/** How the trace cores are stored in the attribute key */
	public static final String CORE_SEPARATOR = "|";
	/** Whether trace cores are just checkbox or combo option */
	public static final boolean DEFAULT_TRACE_CORES_COMBO_OPTION = false;

	/* POWER SETTINGS */
	public static final String VOLTAGE_1_6 = "1.6";
	public static final String VOLTAGE_3_3 = "3.3";
	public static final String VOLTAGE_5_0 = "5.0";
	public static final String VOLTAGE_5_5 = "5.5";
	public static final String SUFFIX_ATTR_SUPPLY_VOLTAGE = ".supply.voltage";
	public static final String SUFFIX_ATTR_POWER_VIA = ".supply.power.via";
	public static final String SUFFIX_ATTR_PWR = ".pwr";
	/**
	 * Supply voltage values are strings and the default is "3.3".
	 */
	public static final String POWER_SUPPLY_VOLTAGE_DEFAULT = VOLTAGE_3_3;
	public static final boolean EMULATOR_POWER_DEFAULT = true;

	/* SEMI */
	public static final String ARG_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = "-uSemihostingSVCBreakpointAddress="; //$NON-NLS-1$
	public static final String DEFAULT_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = ""; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = ".semihosting.breakpointAddress"; //$NON-NLS-1$

	/* PROGRAM REWRITE IROM */
	public static final boolean DEFAULT_PROGRAM_REWRITE_IROM = false; //$NON-NLS-1$
	public static final boolean DEFAULT_PROGRAM_REWRITE_DFLASH = false; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_PROGRAM_REWRITE_IROM = ".prog_rewrite_irom"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_PROGRAM_REWRITE_DFLASH = ".prog_rewrite_dflash"; //$NON-NLS-1$
	public static final String ARG_PROGRAM_REWRITE_IROM = "-uProgReWriteIRom=";
	public static final String ARG_PROGRAM_REWRITE_DFLASH = "-uProgReWriteDFlash=";

	/**
	 * Zero means no timer clock.
	 */
	public static final int TIMER_CLOCK_NONE = 0;

	public static final String E2_ARM_WS_DEVICE_FOLDER = "ARM/E2";

	public static final boolean HW_DEBUG_DEFAULT_TIME_MEASUREMENT_ENABLE = true; //$NON-NLS-1$
	public static final String ARG_TM_RUN_BREAK_TM = "-uTimeMeasurementEnable="; //$NON-NLS-1$

	/* ENABLE DWT */
	public static final String SUFFIX_ATTR_ENABLE_DWT = ".enable_dwt"; //$NON-NLS-1$
	public static final boolean DEFAULT_ENABLE_DWT = false;
	public static final String ARG_ENABLE_DWT = "-uDWTEnable=";

	/* SWV FREQUENCY DIVISION, Divides GUI Frequency to SWV frequency */
	/** Default swv clock division from BSP frequency */
	public static final String DEFAULT_SWV_FREQUENCY_DIVISION = "16"; //$NON-NLS-1$
	/** Argument string for frequency to be included in launcher */
	public static final String ARG_SWV_FREQUENCY_DIVISION = "-uSWOclockDiv="; //$NON-NLS-1$
	/** Suffix for string in secondary attributes */
	public static final String SUFFIX_ATTR_SWV_FREQUENCY_DIVISION = ".swvFrequencyDivision"; //$NON-NLS-1$

	/* Function named routines *START* */
	/* Enable start of trace measuring from a function call with expected PC */
	public static final String ARG_HOOK_ENABLE_START = "-uhookEnableStart="; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_HOOK_ENABLE_START = ".hook_enable_start"; //$NON-NLS-1$
	public static final boolean DEFAULT_HOOK_ENABLE_START = false;

	/* Specify Start function PC position */
	public static final String ARG_HOOK_START_FUNC = "-uhookStartFunc=";
	public static final String SUFFIX_ATTR_HOOK_START_FUNC = ".hook_start_func"; //$NON-NLS-1$
	public static final String DEFAULT_HOOK_START_FUNC = ""; //$NON-NLS-1$

	/* Enable stop of trace measuring from a function call with expected PC */
	public static final String ARG_HOOK_ENABLE_STOP = "-uhookEnableStop="; //$NON-NLS-1$
	/**
	 * The suffixes use the mixed case "Stop", so the stored attribute names must match this exact
	 * case.
	 */
	public static final String SUFFIX_ATTR_HOOK_ENABLE_STOP = ".hook_enable_Stop"; //$NON-NLS-1$
	public static final boolean DEFAULT_HOOK_ENABLE_STOP = false;

	/* Specify stop PC position */
	public static final String ARG_HOOK_STOP_FUNC = "-uhookStopFunc=";
	public static final String SUFFIX_ATTR_HOOK_STOP_FUNC = ".hook_Stop_func"; //$NON-NLS-1$
	public static final String DEFAULT_HOOK_STOP_FUNC = ""; //$NON-NLS-1$

	/* Hook work ram settings used by the start/stop routines */
	public static final String SUFFIX_ATTR_HOOK_WORK_RAM_ADDR = ".hook_work_ram_Addr"; //$NON-NLS-1$
	public static final String DEFAULT_HOOK_WORK_RAM_ADDR = ""; //$NON-NLS-1$
	/** Argument prefix for address of work ram on target */
	public static final String ARG_HOOK_WORK_RAM_ADDR = "-uhookWorkRamAddr=";

	public static final String SUFFIX_ATTR_HOOK_WORK_RAM_SIZE = ".hook_work_ram_Size"; //$NON-NLS-1$

	/** Default hook workram size if not set in secondary attributes */
	public static final int DEFAULT_HOOK_WORK_RAM_SIZE = 1024;

	/** Argument to pass through workram size */
	public static final String ARG_HOOK_WORK_RAM_SIZE = "-uhookWorkRamSize=";

	/**
	 * Device attribute read by getStartStopWRamSize; the value 1024 is used when the attribute is
	 * absent.
	 */
	private static final String START_STOP_WRAM_SIZE_KEY = "com.velrator.hardwaredebug.rfw.StartStopWorkSize";
	/**
	 * Private constructor
	 */
	private ArmE2DebugOptions() {
		// Throwing here makes sure that even reflective instantiation fails.
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}

	/**
	 * Returns the start/stop work ram size given by the device xml file, or the default hook work ram size if it
	 * cannot be read
	 */
	public static int getStartStopWRamSize(IVelratorTargetDevice dev) {
		if (dev == null) {
			throw new IllegalArgumentException("Null Device: "); //$NON-NLS-1$
		}
		try {
			return dev.getAttribute(START_STOP_WRAM_SIZE_KEY, DEFAULT_HOOK_WORK_RAM_SIZE);
		} catch (Exception e) {
			// This overload logs only e.getMessage() and no stack trace, so null messages give an
			// empty log entry.
			ArmE2HardwareDebugUtils.logException(e);
		}
		return DEFAULT_HOOK_WORK_RAM_SIZE;
	}

}
