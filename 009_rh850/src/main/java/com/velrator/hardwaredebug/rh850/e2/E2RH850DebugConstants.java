package com.velrator.hardwaredebug.rh850.e2;

/**
 * defintions of E2 debug settings
 */
public class E2RH850DebugConstants {
	/**
	 * Throws so that even a reflective call cannot create an instance; the class only holds static
	 * constants.
	 */
	private E2RH850DebugConstants() {
		throw new IllegalStateException("Constants definition class");
	}

	/**
	 * Connection type codes stored under ATTR_CONN_TYPE. JTAG is 0 and serial is 1.
	 */
	public final static int CONN_TYPE_JTAG = 0;

	public final static int CONN_TYPE_SERIAL = 1;

	public final static String ATTR_E2_PWR = "com.velrator.hardwaredebug.rh850.e2.e2_pwr";

	public final static String ATTR_LE = "com.velrator.hardwaredebug.rh850.e2.le";

	public final static String ATTR_CONN_TYPE = "com.velrator.hardwaredebug.rh850.e2.connection_type";

	public final static String ATTR_MAIN_CLOCK_FREQ = "com.velrator.hardwaredebug.rh850.e2.main_clock.freq";

	public final static String ATTR_MAIN_CLOCK_MULTIP = "com.velrator.hardwaredebug.rh850.e2.main_clock.multip";

	public final static String ATTR_SUB_CLOCK_FREQ = "com.velrator.hardwaredebug.rh850.e2.sub_clock.freq";

	public final static String ATTR_MONITOR_CLOCK = "com.velrator.hardwaredebug.rh850.e2.monitor.clock";

	public final static String ATTR_TCK_CLOCK = "com.velrator.hardwaredebug.rh850.e2.tck.clock";

	public final static String ATTR_COMMUNICATION_METHOD = "com.velrator.hardwaredebug.rh850.e2.communication_method";

	public final static String ATTR_SUPPLY_VOLTAGE = "com.velrator.hardwaredebug.rh850.e2.supply_voltage";

	public final static String ATTR_SECURITY_ID = "com.velrator.hardwaredebug.rh850.e2.security_id";

	public final static String ATTR_CODEFLASH_ID = "com.velrator.hardwaredebug.rh850.e2.codeflash_id";

	public final static String ATTR_DATAFLASH_ID = "com.velrator.hardwaredebug.rh850.e2.dataflash_id";

	/**
	 * An empty string means the ID is not used. Compare by content, not by reference.
	 */
	public final static String DISABLED_ID = "";

	public final static String ATTR_OCD_ID = "com.velrator.hardwaredebug.rh850.e2.ocd_id";

	public static final String ATTR_CUSTOMER_ID = "com.velrator.hardwaredebug.rh850.e2.customer_id";

	public static final String ATTR_PRODUCTSPECIFIC_ID = "com.velrator.hardwaredebug.rh850.e2.productSpecific_id";

	public final static String ATTR_SVR_PARAMETER = "com.velrator.hardwaredebug.rh850.e2.svr_parameter";

	public final static String ATTR_VERIFY_ON_WRITING_TO_MEMORY = "com.velrator.hardwaredebug.rh850.e2.verify_on_writing_to_memory";

	public final static String ATTR_ERASE_ROM = "com.velrator.hardwaredebug.rh850.e2.erase_rom";

	public final static String ATTR_USE_MULTIDEV_SYNC_DEBUG = "com.velrator.hardwaredebug.rh850.e2.use_multidevice_synchronous_debug";

	public final static String ATTR_SUPPLY_VOLTAGE_ASP = "com.velrator.hardwaredebug.rh850.e2.supply_voltage_asp";

	/** GUI debugger command line parameter name for 'use multi-device synchronous debug using an ASP' mode */
	public final static String PARAM_USE_MULTIDEVICE_SYNC_DEBUG = "-uMultiDeviceSync=";

	/** GUI debugger command line parameter name for 'supply voltage for ASP' */
	public final static String PARAM_SUPPLY_VOLTAGE_ASP = "-usupplyVoltageASP=";

	/** GUI debugger server device information key for support 'multi-device synchronous debug' feature */
	public final static String SUPPORT_MULTIDEVICE_SYNC_KEY = "com.velrator.hardwaredebug.exec.multideviceSyncSupport";

	/** Default option: use multi-device synchronous debug using an ASP */
	public final static boolean DEFAULT_USE_MULTIDEVICE_SYNCHRONOUS_DEBUG = false;

	/** Voltage choice, 3.0 - 3.3 V */
	public final static String VOLTAGE_3 = "3.3V";

	/** Voltage choice, 4.5 - 5.5 V */
	public final static String VOLTAGE_5 = "5.0V";

	public final static String ATTR_MASK_HLDRQ = "com.velrator.hardwaredebug.rh850.e2.mask.hldrq";

	public final static String ATTR_MASK_RESET = "com.velrator.hardwaredebug.rh850.e2.mask.reset";

	public static final String ATTR_MASK_STOP = "com.velrator.hardwaredebug.rh850.e2.mask.stop";

	public static final String ATTR_MASK_WAIT = "com.velrator.hardwaredebug.rh850.e2.mask.wait";

	public static final String ATTR_STOP_PERIPHERAL_EMULATION = "com.velrator.hardwaredebug.rh850.e2.stop_peripheral_emulation";

	public static final String ATTR_MAIN_FREQ = "com.velrator.hardwaredebug.rh850.e2.mainFreq";

	public static final String ATTR_LPD_FREQ = "com.velrator.hardwaredebug.rh850.e2.lpdFreq";

	public static final String ATTR_LPD_BAUD = "com.velrator.hardwaredebug.rh850.e2.lpdBaud";

	public static final String ATTR_TX_CLK_DIV = "com.velrator.hardwaredebug.rh850.e2.txClkDiv";

	public static final String ATTR_RX_CLK_DIV = "com.velrator.hardwaredebug.rh850.e2.rxClkDiv";

	public static final String ATTR_TRACE_ENABLE = "com.velrator.hardwaredebug.rh850.e2.traceEnable";

	/**
	 * The GUI port is kept as a string, one above the GDB port "61234" that the hardware class
	 * returns.
	 */
	public final static String DEFAULT_GUI_PORT = "61235";

	public final static boolean DEFAULT_E2_PWR = false;

	/**
	 * 32 hex digits, which is 16 bytes of 0xFF. This is the default security ID when the 128-bit
	 * form is in use.
	 */
	public final static String DEFAULT_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

	/**
	 * 64 hex digits, which is 32 bytes of 0xFF. This is the 256-bit form of DEFAULT_SECURITY_ID.
	 */
	public final static String DEFAULT_SECURITY_ID_64 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

	/**
	 * An empty string selects no authentication. It has the same value as DISABLED_ID, so code
	 * cannot tell the two apart by value.
	 */
	public final static String NON_AUTHENTICATION_ID = "";

	/**
	 * 32 hex digits, which is 16 bytes. The default for the code flash, data flash, OCD, customer
	 * and product-specific IDs.
	 */
	public final static String DEFAULT_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

	/**
	 * 64 hex digits, which is 32 bytes. This is the wide form of DEFAULT_ID.
	 */
	public final static String DEFAULT_ID_64 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

	public final static boolean DEFAULT_LE = true;

	public final static boolean DEFAULT_VERIFY_ON_WRITING_TO_MEMORY = false;

	public final static boolean DEFAULT_ERASE_ROM = false;

	/**
	 * This default is 4, which is neither CONN_TYPE_JTAG (0) nor CONN_TYPE_SERIAL (1). Code that
	 * reads ATTR_CONN_TYPE must handle values outside those two.
	 */
	public final static int DEFAULT_CONN_TYPE = 4;

	/**
	 * Held as a decimal string, so parse it before doing any arithmetic. It matches
	 * DEFAULT_MAIN_FREQ.
	 */
	public final static String DEFAULT_MAIN_CLOCK_FREQ = "8.00";

	public final static int DEFAULT_MAIN_CLOCK_MULTIP = 1;

	/**
	 * Held as a decimal string with three fractional digits.
	 */
	public final static String DEFAULT_SUB_CLOCK_FREQ = "32.768";

	public final static String DEFAULT_MONITOR_CLOCK = "0";

	/**
	 * A plain int, unlike the other clock defaults, which are strings.
	 */
	public final static int DEFAULT_TCK_CLOCK = 10;

	public final static String DEFAULT_MAIN_FREQ = "8.00";

	/**
	 * This is a keyword, not a number. Any parser for ATTR_LPD_FREQ or ATTR_LPD_BAUD must accept
	 * it before it tries to read a number.
	 */
	public final static String DEFAULT_LPD_FREQ_BAUD = "Default";

	public final static String DEFAULT_TX_CLK_DIV = "1";

	public final static String DEFAULT_RX_CLK_DIV = "1";

	public final static String COMMS_METHOD_DEVATTR_KEY = "com.velrator.hardwaredebug.exec.commsMethod";

	public final static String DEFAULT_COMMS_METHOD = "1";

	/**
	 * Held as a string, so compare with equals(), not with numeric parsing alone.
	 */
	public final static String DEFAULT_SUPPLY_VOLTAGE = "0";

	public final static boolean DEFAULT_STOP_PERIPHERAL_EMULATION = false;

	public final static boolean DEFAULT_MASK_NMI0 = false;

	public final static boolean DEFAULT_MASK_NMI1 = false;

	public final static boolean DEFAULT_MASK_NMI2 = false;

	public final static boolean DEFAULT_MASK_HLDRQ = false;

	public final static boolean DEFAULT_MASK_RESET = false;

	public final static boolean DEFAULT_MASK_STOP = false;

	public final static boolean DEFAULT_MASK_WAIT = false;

	/**
	 * Not read anywhere in this class. The annotation keeps it without warnings.
	 */
	@SuppressWarnings("unused")
	public final static boolean DEFAULT_MASK_DBINT = false;

	/** Default option: 'trace capture' enabled */
	public final static boolean DEFAULT_TRACE_ENABLE = false;

	/** Server argument: 'trace capture' */
	public final static String ARG_TRACE_ENABLE = "-uTraceCapture=";

	/**
	 * //$NON-NLS-1$ excludes this key from string externalisation. Keep that marker on any key you
	 * add.
	 */
	public final static String ATTR_SET_OPTJTAG_LPD = "com.velrator.hardwaredebug.rh850.e2.optjtag.set_lpd"; //$NON-NLS-1$

	/**
	 * LPD is on and JTAG is off by default, so a fresh configuration selects LPD.
	 */
	public final static boolean DEFAULT_SET_OPTJTAG_LPD = true;

	/** E2 */
	public final static String ARG_SET_OPTJTAG_LPD = "-setOptJtagLpd=";

	public final static String ATTR_SET_OPTJTAG_JTAG = "com.velrator.hardwaredebug.rh850.e2.optjtag.set_jtag"; //$NON-NLS-1$

	public final static boolean DEFAULT_SET_OPTJTAG_JTAG = false;

	/** E2 */
	public final static String ARG_SET_OPTJTAG_JTAG = "-setOptJtagJtag=";

	public final static String ATTR_HOT_PLUG = "com.velrator.hardwaredebug.rh850.e2.hotplug";

	public final static boolean DEFAULT_HOT_PLUG = false;

	public final static String ARG_HOT_PLUG = "-uHotPlug=";

	/** releaseReset */
	public final static String ATTR_RELEASE_THE_RESET = "com.velrator.hardwaredebug.rh850.e2.release.the_reset"; //$NON-NLS-1$

	/** releaseReset */
	public final static boolean DEFAULT_RELEASE_THE_RESET = false;

	/**
	 * A server argument prefix. The boolean value is appended directly after the '='.
	 */
	public final static String ARG_RELEASE_THE_RESET = "-releaseReset=";

	/** switch to initial stop state that is not a reset vector */
	public final static String ATTR_DEBUG_INITIAL_STOP_STATE = "com.velrator.hardwaredebug.rh850.e2.initialstop"; //$NON-NLS-1$

	public final static boolean DEFAULT_DEBUG_INITIAL_STOP_STATE = false;

	/** switch to initial stop state that is not a reset vector */
	public final static String ARG_DEBUG_INITIAL_STOP_STATE = "-uInitialStop=";

	// Peripheral Timer definitions.
	public final static String SUFFIX_ATTR_TIMER_CLOCK = ".timer_clock";

	/**
	 * 0 means no timer clock. The full attribute key is the component id followed by
	 * SUFFIX_ATTR_TIMER_CLOCK.
	 */
	public final static int TIMER_CLOCK_NONE = 0;

	public final static int DEFAULT_TIMER_CLOCK = TIMER_CLOCK_NONE;

	/** RH850 peripherial emulator timer */
	public final static String ARM_TIMER_CLOCK = "-uPTimerClock="; //$NON-NLS-1$

	/**
	 * E2-Lite: Used for debugger to set-up work area
	 */
	public final static String ATTR_WORK_RAM_START = "com.velrator.hardwaredebug.rh850.e2.work_ram_start"; //$NON-NLS-1$

	/**
	 * E2-Lite: Default start address (RH850/G3) of work RAM area
	 */
	public final static String DEFAULT_E2_G3_WORK_RAM_START = "0xfedff000"; //$NON-NLS-1$

	/** E2-Lite: Default start address (RH850/G4) of work RAM area */
	public final static String DEFAULT_E2_G4_WORK_RAM_START = "0xfde07000"; //$NON-NLS-1$

	/** E2-Lite: Default size of work RAM area */
	public final static String DEFAULT_WORK_RAM_SIZE = "0x1000"; //$NON-NLS-1$

	/** E2-Lite: Enables / disables set-up of debugging context */
	public final static String ATTR_SET_DEBUG_CONTEXT = "com.velrator.hardwaredebug.rh850.e2.set_debug_context"; //$NON-NLS-1$

	/**
	 * Off by default, so the work RAM start and size defaults only matter once this is enabled.
	 */
	public final static boolean DEFAULT_SET_DEBUG_CONTEXT = false;

	/** E2-Lite: Used to keep track of whether user has elected to edit debugging context */
	public final static String ATTR_DEBUG_CONTEXT = "com.velrator.hardwaredebug.rh850.e2.debug_context"; //$NON-NLS-1$

	/** E2-Lite: Enables / disables skipping of debugging context */
	public final static String ATTR_SKIP_DEBUG_CONTEXT = "com.velrator.hardwaredebug.rh850.e2.skip_debug_context"; //$NON-NLS-1$

	/** E2-Lite: Default debugging context */
	public final static boolean DEFAULT_SKIP_DEBUG_CONTEXT = false;

	/**
	 * An empty default means no serial number is chosen. Skip ARG_EMULATOR_SERIAL when the value
	 * is empty.
	 */
	public final static String ATTR_EMULATOR_SERIAL = "com.velrator.hardwaredebug.rh850.e2.serial_number";

	public final static String DEFAULT_EMULATOR_SERIAL = "";

	public final static String ARG_EMULATOR_SERIAL = "-sn=";

	/** E2-Lite: JTAG clock frequency */
	public final static String ATTR_JTAG_FREQ = "com.velrator.hardwaredebug.rh850.e2.jtagFreq"; //$NON-NLS-1$

	/** E2Lite-G3: Use SWOPBT (vector trace mode) */
	public final static String ATTR_SWOPBT_RV = "com.velrator.hardwaredebug.rh850.e2.swopbt_rv"; //$NON-NLS-1$

	/** E2Lite: Use SWOPBT */
	public final static String ATTR_SWOPBT = "com.velrator.hardwaredebug.rh850.e2.swopbt"; //$NON-NLS-1$
	/** E2Lite: Use SWOPBT */
	public final static String ATTR_SWOPBT_ICUM = "com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM"; //$NON-NLS-1$

	/** E2Lite: debug CodeSRAM */
	public final static String ATTR_DEBUG_CODESRAM = "com.velrator.hardwaredebug.rh850.e2.debug_codesram"; //$NON-NLS-1$

	/** E2 Lite: default debug CodeSRAM */
	public final static boolean DEFAULT_DEBUG_CODESRAM = false;

	/** Debug SRAM code */
	public final static String ARG_DEBUG_CODESRAM = "-uDebugCodeSRAM=";

	/** E2-Lite: ext flash download */
	public final static String ATTR_EXT_FLASH_DOWNLOAD = "com.velrator.hardwaredebug.rh850.e2.extflash_download"; //$NON-NLS-1$

	/** E2 Lite: default ext flash download */
	public final static boolean DEFAULT_EXT_FLASH_DOWNLOAD = false;

	/** E2 Lite: Extra flash : configuration */
	public final static String ATTR_EXTRA_FLASH_CONFIGURATION = "com.velrator.hardwaredebug.rh850.e2.extraflash_configuration";

	/** E2 Lite: default Extra flash : Confugration */
	public final static boolean DEFAULT_EXTRA_FLASH_CONFIGURATION = false;

	/** E2 Lite: Extra flash : Security setting */
	public final static String ATTR_EXTRA_FLASH_SECURITY = "com.velrator.hardwaredebug.rh850.e2.extraflash_securitySetting";

	/** E2 Lite: default Extra flash : Security setting */
	public final static boolean DEFAULT_EXTRA_FLASH_SECURITY = false;

	/** E2 Lite: Extra flash : Block Protection */
	public final static String ATTR_EXTRA_FLASH_BLOCKPROTECT = "com.velrator.hardwaredebug.rh850.e2.extraflash_blockprotection";

	/** E2 Lite: default Extra flash : Block Protection */
	public final static boolean DEFAULT_EXTRA_FLASH_BLOCKPROTECT = false;

	/** E2 Lite: Extra flash : Extra flash switch */
	public final static String ATTR_EXTRA_FLASH_SWITCH = "com.velrator.hardwaredebug.rh850.e2.extraflash_switch";

	/** E2 Lite: default Extra flash : Extra flash switch */
	public final static boolean DEFAULT_EXTRA_FLASH_SWITCH = false;

	/** ext flash type: QSPI FLASH, HyperFlash,`Micro SD`,`Micro SDHC`,`32GB`,`64GB`,`eMMC`
	 * Partition type for eMMC: eMMC boot 1, eMMC boot 2, eMMC user setting
	 **/
	public final static String ATTR_EXT_FLASH_TYPE = "com.velrator.hardwaredebug.rh850.e2.extflash_type"; //$NON-NLS-1$

	/** E2 Lite: default ext flash type */
	public final static String DEFAULT_EXT_FLASH_TYPE = "QSPI FLASH";

	/**  Partition type */
	public final static String ATTR_EXT_FLASH_EMMC_PARTITION_TYPE = "com.velrator.hardwaredebug.rh850.e2.extflash_emmc_partition_type"; //$NON-NLS-1$

	/**  default Partition type */
	public final static String DEFAULT_EXT_FLASH_PARTITION_TYPE = "";

	/** E2 Lite: ext flash efcp data start */
	public final static String ATTR_EXT_FLASH_EFCP_DATA_START = "com.velrator.hardwaredebug.rh850.e2.extflash_efcp_data_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash efcp data start */
	public final static String DEFAULT_EXT_FLASH_EFCP_DATA_START = "0xFEDFFF00"; //$NON-NLS-1$

	/** E2 Lite: ext flash efcp init start */
	public final static String ATTR_EXT_FLASH_EFCP_INIT_START = "com.velrator.hardwaredebug.rh850.e2.extflash_efcp_init_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash efcp init start */
	public final static String DEFAULT_EXT_FLASH_EFCP_INIT_START = "0x01206400"; //$NON-NLS-1$

	/** E2 Lite: ext flash efcp erace start */
	public final static String ATTR_EXT_FLASH_EFCP_ERACE_START = "com.velrator.hardwaredebug.rh850.e2.extflash_efcp_erace_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash efcp efcp erace start */
	public final static String DEFAULT_EXT_FLASH_EFCP_ERACE_START = "0x01206420"; //$NON-NLS-1$

	/** E2 Lite: ext flash efcp download start */
	public final static String ATTR_EXT_FLASH_EFCP_DOWNLOAD_START = "com.velrator.hardwaredebug.rh850.e2.extflash_efcp_download_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash efcp download start */
	public final static String DEFAULT_EXT_FLASH_EFCP_DOWNLOAD_START = "0x01206430"; //$NON-NLS-1$

	/** E2 Lite: ext flash efcp read start */
	public final static String ATTR_EXT_FLASH_EFCP_READ_START = "com.velrator.hardwaredebug.rh850.e2.extflash_efcp_read_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash efcp read start */
	public final static String DEFAULT_EXT_FLASH_EFCP_READ_START = "0x01206440"; //$NON-NLS-1$

	/** E2 Lite: ext flash download data area start */
	public final static String ATTR_EXT_FLASH_DOWNLOAD_DATA_AREA_START = "com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash download data area start */
	public final static String DEFAULT_EXT_FLASH_DOWNLOAD_DATA_AREA_START = "0x50000000"; //$NON-NLS-1$

	/** E2 Lite: ext flash download data area size */
	public final static String ATTR_EXT_FLASH_DOWNLOAD_DATA_AREA_SIZE = "com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_size"; //$NON-NLS-1$

	/** E2 Lite: default ext flash download data area size */
	public final static String DEFAULT_EXT_FLASH_DOWNLOAD_DATA_AREA_SIZE = "0x00800000"; //$NON-NLS-1$

	/** E2 Lite: ext flash download data address */
	public final static String ATTR_EXT_FLASH_DOWNLOAD_DATA_ADDRESS = "com.velrator.hardwaredebug.rh850.e2.extflash_download_data_address"; //$NON-NLS-1$

	/** E2 Lite: default ext flash download data address */
	public final static String DEFAULT_EXT_FLASH_DOWNLOAD_DATA_ADDRESS = "0xFC000000"; //$NON-NLS-1$

	/** E2 Lite: ext flash read data area start */
	public final static String ATTR_EXT_FLASH_READ_DATA_AREA_START = "com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_start"; //$NON-NLS-1$

	/** E2 Lite: default ext flash read data area start */
	public final static String DEFAULT_EXT_FLASH_READ_DATA_AREA_START = "0xFC400000"; //$NON-NLS-1$

	/** E2 Lite: ext flash read data area size */
	public final static String ATTR_EXT_FLASH_READ_DATA_AREA_SIZE = "com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_size"; //$NON-NLS-1$

	/** E2 Lite: default ext flash read data area size */
	public final static String DEFAULT_EXT_FLASH_READ_DATA_AREA_SIZE = "0x00400000"; //$NON-NLS-1$

	/** E2 Lite: ext flash timeout */
	public final static String ATTR_EXT_FLASH_TIMEOUT = "com.velrator.hardwaredebug.rh850.e2.extflash_timeout"; //$NON-NLS-1$

	/** E2 Lite: default ext flash timeout */
	public final static String DEFAULT_EXT_FLASH_TIMEOUT = "65535"; //$NON-NLS-1$

	/**
	 * Core attribute: eRAM trace : Use eRAM trace attribute
	 */
	public final static String ATTR_CORE_TRACE_USE_ERAM_TRACE_ATTRIBUTE = ".trace.use.eramtrace"; //$NON-NLS-1$

	/**
	 * default eRAM trace attribute
	 */
	public final static boolean DEFAULT_USE_ERAM_TRACE = false;

	/**
	 * default eRAM trace enable attribute
	 */
	public final static boolean DEFAULT_ERAM_TRACE_ENABLE = false;

	/**
	 * eRAM trace address
	 */
	public final static String DEFAULT_ERAM_TRACE_ADDRESS = ""; //$NON-NLS-1$

	// this constant is used as a suffix after the component id, e.g.
	//	com.velrator.ide.rx_core3.deviceCoreSettings0.eram_trace_address
	/**
	 * Core attribute: eRAM trace : eRAM trace address
	 * RH850/E2 MCU's eRAM trace address
	 * for RCD, it is the eRAM trace address required for software event break trigger
	 * for trace, it is the eRAM trace address required for trace capturing
	 */
	public final static String ATTR_ERAM_TRACE_ADDRESS = ".eram_trace_address"; //$NON-NLS-1$

	// this constant is used as a suffix after the component id, e.g.
	//	com.velrator.ide.rx_core3.deviceCoreSettings0.eram_trace_enable
	/**
	 * Core attribute: eRAM trace : enable state
	 * RH850/E2 MCU's eRAM enable state
	 * for RCD, it is the eRAM enable state
	 * for trace, it is the eRAM enable state
	 */
	public final static String ATTR_ERAM_TRACE_ENABLE_STATE = ".eram_trace_enable"; //$NON-NLS-1$

	/**
	 *  E2 Lite: map mode
	 */
	public final static String ATTR_MAP_MODE = "com.velrator.hardwaredebug.rh850.e2.map_mode";

	/** Default map MODE: 0: Map / 1: Unmap */
	public final static int DEFAULT_MAP_MODE = 0;
}
