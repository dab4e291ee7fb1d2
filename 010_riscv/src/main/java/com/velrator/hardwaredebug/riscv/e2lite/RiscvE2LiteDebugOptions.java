/*
 * Holds only constants for E2 Lite settings, and the private constructor throws, so the class is
 * never instantiated. Most settings come as a group: a SUFFIX_ATTR_ value appended to the launcher
 * id to form the launch attribute key, a DEFAULT_ value used when that attribute is missing, and
 * an ARG_ prefix for the debug server command line. For example, LAUNCHER_ID plus
 * SUFFIX_ATTR_CLOCKSOURCE gives the key "com.velrator.hardwaredebug.riscv.e2lite.clock_source".
 * The launch configuration modifier and the debug hardware class both build their keys this way,
 * so changing a suffix changes where existing configurations are read from.
 */
package com.velrator.hardwaredebug.riscv.e2lite;

public class RiscvE2LiteDebugOptions {

	private RiscvE2LiteDebugOptions() {
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}

	/**
	 * Serves as the prefix of every attribute key and as the value the factory compares with a
	 * configuration's jtagDeviceId attribute.
	 */
	public static final String LAUNCHER_ID = "com.velrator.hardwaredebug.riscv.e2lite"; //$NON-NLS-1$
	/**
	 * Returned by the debug hardware as its working sample directory.
	 */
	public static final String E2LITE_RISCV_WS_DEVICE_FOLDER = "RISCV/E2LITE";
	/**
	 * Used both as the default GDB client and as the DEBUG_NAME written by setDefaults.
	 */
	public static final String DEFAULT_GDB_COMMAND = "riscv32-unknown-elf-gdb";

	// DriverAgent Options ID
	public static final String OPTION_DEFAULT_SWI = "com.velrator.hardwaredebug.e2.connection.defaultSwi"; //$NON-NLS-1$

	// clock source ID
	public static final String SUFFIX_ATTR_CLOCKSOURCE = ".clock_source"; //$NON-NLS-1$
	/**
	 * The clock source is stored as an int rather than a string: 0 means internal and 1 means
	 * external. The modifier writes these values and accepts a clock speed only while 1 is stored.
	 */
	public static final int CLOCK_SRC_INTERNAL = 0;
	public static final int CLOCK_SRC_EXTERNAL = 1;
	/**
	 * Because the default is internal, a configuration with no clock source entry refuses a speed
	 * setting.
	 */
	public static final int DEFAULT_CLOCKSOURCE = CLOCK_SRC_INTERNAL;
	/**
	 * Holds the external clock in MHz as a decimal string, written by the modifier's speed
	 * handler.
	 */
	public static final String SUFFIX_ATTR_INPUTCLOCK = ".inputclock"; //$NON-NLS-1$
	public static final String ARG_CLOCK_SRC = "-uClockSrc="; //$NON-NLS-1$
	public static final String ARG_INPUT_CLOCK = "-uInputClock="; //$NON-NLS-1$

	//GDB startup configuration
	public static final String SUFFIX_ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ".allow.clock.source.internal";
	/**
	 * Switching to the internal clock source is allowed unless a configuration says otherwise.
	 */
	public static final boolean DEFAULT_ALLOW_CLOCK_SOURCE_INTERNAL = true;
	public static final String ARG_ALLOW_CLK_SRC_CHANGE = "-uAllowClockSourceInternal=";

	public static final String ARG_OPERATING_FREQUENCY = "-uCPUFrequency=";

	// Connection target type ID
	public static final String CONNECTION_TARGET_TYPE_CJTAG = "cJTAG"; //$NON-NLS-1$
	/**
	 * These differ in case from SPEED_AUTO_STRING, which is the stored default speed value.
	 */
	public static final String CONNECTION_TARGET_SPEED_AUTO = "Auto"; //$NON-NLS-1$
	public static final String CONNECTION_TARGET_SPEED_INPUT = "Enter a value"; //$NON-NLS-1$
	public static final String DEFAULT_CONNECTION_TARGET_TYPE_CJTAG = CONNECTION_TARGET_TYPE_CJTAG;
	public static final String ARG_CONNECTION_TARGET_SERIAL_NUMBER = "-sn="; //$NON-NLS-1$
	public static final String ARG_CONNECTION_TARGET_TYPE = "-uInteface="; //$NON-NLS-1$
	public static final String ARG_CONNECTION_TARGET_SPEED = "-uIfSpeed="; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_SERIAL_NUMBER = ".serial_number"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_TYPE = ".connection.type"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_CONNECTION_TARGET_SPEED = ".interface.speed"; //$NON-NLS-1$
	public static final String DEFAULT_EMULATOR_SERIAL = ""; //$NON-NLS-1$
	public static final String SPEED_AUTO_STRING = "auto"; //$NON-NLS-1$
	/**
	 * The interface speed defaults to the lowercase "auto" string.
	 */
	public static final String DEFAULT_CONNECTION_TARGET_SPEED = SPEED_AUTO_STRING;

	// Connection Reset ID
	public static final String SUFFIX_ATTR_CONNECTION_RESET = ".connection.reset"; //$NON-NLS-1$
	/**
	 * The connection reset setting defaults to true.
	 */
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET = true;
	public static final String ARG_CONNECTION_CONNECTION_RESET = "-uNoReset= 1"; //$NON-NLS-1$

	// Connection Security ID
	public static final String SUFFIX_ATTR_CONNECTION_SECURITY_ID = ".connection.id_code2"; //$NON-NLS-1$
	public static final String DEFAULT_ATTR_CONNECTION_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
	public static final String ARG_CONNECTION_CONNECTION_SECURITY_ID = "-uIdCodeBytes= "; //$NON-NLS-1$

	// Low power handling options
	public static final String ARG_LOW_POWER_HANDLING = "-uLowPower=";
	/**
	 * Low power handling is on by default.
	 */
	public static final boolean DEFAULT_ATTR_LOW_POWER_HANDLING = true;
	public static final String SUFFIX_ATTR_LOW_POWER_HANDLING = ".lowPowerHandling";

	// Supply Voltage options
	public static final String VOLTAGE_1_6 = "1.6"; //$NON-NLS-1$
	public static final String VOLTAGE_3_3 = "3.3"; //$NON-NLS-1$
	public static final String VOLTAGE_5_0 = "5.0"; //$NON-NLS-1$
	public static final String VOLTAGE_5_5 = "5.5"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_SUPPLY_VOLTAGE = ".supply.voltage"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_POWER_VIA = ".supply.power.via"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_PWR = ".pwr"; //$NON-NLS-1$
	/**
	 * The default supply voltage is 3.3, one of the four voltage strings above, and power from the
	 * emulator is on by default.
	 */
	public static final String POWER_SUPPLY_VOLTAGE_DEFAULT = VOLTAGE_3_3;
	public static final boolean EMULATOR_POWER_DEFAULT = true;

	// Memory Options ID
	public static final String SUFFIX_ATTR_MEMORY_LITTLEENDIAN = ".memory.isLittleEndian"; //$NON-NLS-1$
	/**
	 * Memory is little endian by default; the debug hardware inverts this flag to answer
	 * getBigEndian.
	 */
	public static final boolean DEFAULT_ATTR_MEMORY_LITTLEENDIAN = true;
	/**
	 * The "-n" argument takes "0" for little endian and "1" for big endian.
	 */
	public static final String ARG_MEMORY_ENDIAN = "-n"; //$NON-NLS-1$
	public static final String ARG_MEMORY_ENDIAN_LITTLE = "0"; //$NON-NLS-1$
	public static final String ARG_MEMORY_ENDIAN_BIG = "1"; //$NON-NLS-1$

	// ID Code Authentication configuration
	public static final String SUFFIX_ATTR_ID_CODE_FORMAT_BIG_ENDIAN = ".connection.id_code.format.big_endian"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_ID_CODE_INPUT_TYPE = ".connection.id_code.input_type";

	// ID Code Error handling
	public static final String SUFFIX_ATTR_ALLOW_RRMDMM = ".allowRRMDMM"; //$NON-NLS-1$
	public static final String ARG_ALLOW_RRMDMM = "-uAllowRRMDMM="; //$NON-NLS-1$
	/**
	 * Allowing RRMDMM on an ID code error is off by default.
	 */
	public static final boolean DEFAULT_ALLOW_RRMDMM = false;

	// ROM re-writing options
	public static final boolean DEFAULT_PROGRAM_REWRITE_IROM = false;
	public static final boolean DEFAULT_PROGRAM_REWRITE_DFLASH = false;
	public static final String SUFFIX_ATTR_PROGRAM_REWRITE_IROM = ".prog_rewrite_irom"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_PROGRAM_REWRITE_DFLASH = ".prog_rewrite_dflash"; //$NON-NLS-1$
	public static final String ARG_PROGRAM_REWRITE_IROM = "-uProgReWriteIRom="; //$NON-NLS-1$
	public static final String ARG_PROGRAM_REWRITE_DFLASH = "-uProgReWriteDFlash="; //$NON-NLS-1$

	// Flash breakpoints option
	public static final boolean DEFAULT_ATTR_FLASH_BREAK = false;
	public static final String SUFFIX_ATTR_FLASH_BREAK = ".break.useFlashBreakpoints";
	public static final String ARG_FLASH_BREAK = "-uFlashBp=";

	// Work RAM start address
	public static final String DEFAULT_ATTR_WORK_RAM_START = ""; //$NON-NLS-1$
	public static final String ARG_WORK_RAM_START = "-uWorkRamAddress="; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_WORK_RAM_START = "workRam.startAddr"; //$NON-NLS-1$

	// flash erase option
	public static final String SUFFIX_ATTR_ERASE_ROM = ".eraseRomOnDownload"; //$NON-NLS-1$
	public static final String SUFFIX_ATTR_ERASE_DATA_ROM = ".eraseDataRomOnDownload"; //$NON-NLS-1$
	/**
	 * Neither code flash nor data flash is erased on download by default.
	 */
	public static final boolean DEFAULT_ERASE_FLASH = false;
	public static final boolean DEFAULT_ERASE_DATA_FLASH = false;
	public static final String ARG_ERASE_ROM = "-ueraseRomOnDownload="; //$NON-NLS-1$
	public static final String ARG_ERASE_DATA_ROM = "-ueraseDataRomOnDownload="; //$NON-NLS-1$

	// Time measurement
	public static final boolean HW_DEBUG_DEFAULT_TIME_MEASUREMENT_ENABLE = true;
	public static final String ARG_TM_RUN_BREAK_TM = "-uTimeMeasurementEnable="; //$NON-NLS-1$
}
