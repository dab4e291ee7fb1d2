/*
 * Collects the attribute keys, default values and argument prefixes for a J-Link ARM debug launch,
 * plus static helpers that turn chosen settings into argument text or into text commands beginning
 * with "monitor". Most options follow one pattern: a SUFFIX_ATTR key names where the setting is
 * stored, a DEFAULT value is used when it is absent, and an ARG prefix starts the argument that
 * carries it. Several helpers come in pairs: a buildXCommand method formats a monitor command with
 * String.format, and the matching buildXArgs method builds the argument form through
 * DebugOptionUtils.buildArg. The class holds no state, so its helpers can be called in any order.
 */
package com.velrator.hardwaredebug.arm.jlink;

import com.velrator.hardwaredebug.utils.DebugOptionUtils;

/**
 * Has only static members, and the private constructor below stops instances, so every use goes
 * through the class name.
 */
public final class ArmJLinkDebugOptions {
	/**
	 * TRUSTZONE_SUPPORT_KEY, TZ_AUTH_LEVEL_SUPPORT_KEY and TZ_IDCODE_SUPPORT_KEY are each formed
	 * by appending a dot-led suffix to this prefix, which shows how the dot-led SUFFIX constants
	 * are meant to be joined.
	 */
	public static final String HARDWARE_DEBUG_PREFIX = "com.velrator.hardwaredebug";

	/**
	 * The stored value is one of the two type strings below, and USB is used when nothing is
	 * stored.
	 */
	public static final String SUFFIX_ATTR_JLINK_TYPE = ".jlink.type";
	public static final String JLINK_TYPE_USB = "USB";
	public static final String JLINK_TYPE_IP = "IP";
	public static final String DEFAULT_ATTR_JLINK_TYPE = JLINK_TYPE_USB;
	public static final String SUFFIX_ATTR_JLINK_USB_SERIAL = ".jlink.usbSerial";
	public static final String DEFAULT_ATTR_JLINK_USB_SERIAL = "";
	public static final String SUFFIX_ATTR_JLINK_IP_ADDRESS = ".jlink.ipAddress";
	public static final String DEFAULT_ATTR_JLINK_IP_ADDRESS = "";
	public static final String SUFFIX_ATTR_JLINK_SETTINGS_FILE = ".jlink.settingsFile";
	public static final String DEFAULT_ATTR_JLINK_SETTINGS_FILE = "";
	/**
	 * Ends in "=", so the setting's value goes straight after it with no space, as with most ARG
	 * prefixes here.
	 */
	public static final String ARG_JLINK_SETTINGS_FILE = "-uJLinkSetting=";
	public static final String JLINK_ARM_WS_DEVICE_FOLDER = "ARM";
	public static final String DEFAULT_ATTR_JLINK_SCRIPT_FILE = "";
	/**
	 * Kept as a literal holding ${...} variable references; nothing in this class expands them, so
	 * the path is only usable once some resolver substitutes the project location.
	 */
	public static final String DEFAULT_ATTR_JLINK_LOG_FILE = "${workspace_loc:/${ProjName}}/JLinkLog.log";

	public static final String SUFFIX_ATTR_JLINK_SCRIPT_FILE = ".jlink.scriptFile";
	public static final String SUFFIX_ATTR_JLINK_LOG_FILE = ".jlink.logFile";
	public static final String SUFFIX_ATTR_JLINK_LOW_POWER_HANDLING = ".jlink.lowPowerHandling";
	public static final String JLINK_LOW_POWER_HANDLING_YES = "Yes";
	public static final String JLINK_LOW_POWER_HANDLING_NO = "No";
	public static final String DEFAULT_ATTR_JLINK_LOW_POWER_HANDLING = JLINK_LOW_POWER_HANDLING_NO;

	public static final String ARG_JLINK_SCRIPT_FILE = "-uJLinkScript=";
	public static final String ARG_JLINK_LOG_FILE = "-uJLinkLog=";
	public static final String ARG_JLINK_LOW_POWER_HANDLING = "-uLowPower=";

	/**
	 * The connection method is held as a string, "0" by default, not as an int.
	 */
	public static final String DEFAULT_ATTR_IP_CONNECTION_METHOD = "0";
	public static final String SUFFIX_ATTR_IP_CONNECTION_METHOD = ".ipConnection.connectionMethod";

	public static final String DEFAULT_ATTR_IP_TUNNEL_IDENTIFIER = "";
	public static final String SUFFIX_ATTR_IP_TUNNEL_IDENTIFIER = ".ipConnection.tunnelIdentifier";
	public static final String ARG_IP_TUNNEL_IDENTIFIER = "-uIpTunnelIdentifier=";

	public static final String DEFAULT_ATTR_IP_TUNNEL_SERVER = "";
	public static final String SUFFIX_ATTR_IP_TUNNEL_SERVER = ".ipConnection.tunnelServer";
	public static final String ARG_IP_TUNNEL_SERVER = "-uIpTunnelServer=";

	public static final String DEFAULT_ATTR_IP_TUNNEL_PORT = "";
	public static final String SUFFIX_ATTR_IP_TUNNEL_PORT = ".ipConnection.tunnelPort";
	public static final String ARG_IP_TUNNEL_PORT = "-uIpTunnelPort=";

	public static final String DEFAULT_ATTR_IP_TUNNEL_PASSWORD = "";
	public static final String SUFFIX_ATTR_IP_TUNNEL_PASSWORD = ".ipConnection.tunnelPassword";
	public static final String ARG_IP_TUNNEL_PASSWORD = "-uIpTunnelPassword=";

	public static final String SUFFIX_ATTR_INTERFACE_TYPE = ".interface.type";
	public static final String INTERFACE_TYPE_JTAG = "JTAG";
	public static final String INTERFACE_TYPE_SWD = "SWD";
	public static final String DEFAULT_ATTR_INTERFACE_TYPE = INTERFACE_TYPE_JTAG;

	/**
	 * The interface value placed after this prefix is either JTAG or SWD, with JTAG as the
	 * default.
	 */
	public static final String ARG_INTERFACE_TYPE = "-uInteface=";

	public static final String SUFFIX_ATTR_INTERFACE_SPEED = ".interface.speed";
	// Auto use clock speed -1
	public static final int INTERFACE_SPEED_AUTO = -1;
	// from view to file -> Auto
	public static final String INTERFACE_SPEED_AUTO_DEVICE_VALUE = "Auto";
	// Adaptive use clock speed -2
	public static final int INTERFACE_SPEED_ADAPTIVE = -2;
	// from view to file -> Adaptive
	public static final String INTERFACE_SPEED_ADAPTIVE_DEVICE_VALUE = "Adaptive";
	// from view to file -> xxx
	public static final String INTERFACE_SPEED_MANUAL_DEVICE_VALUE = "Enter a value";
	// default value 4000
	public static final int DEFAULT_ATTR_INTERFACE_SPEED = 4000;
	/**
	 * The int speed settings include the negative values -1 and -2 for Auto and Adaptive, so any
	 * code that maps a stored speed to this argument has to tell those apart from a real positive
	 * speed such as the default 4000.
	 */
	public static final String ARG_INTERFACE_SPEED = "-uIfSpeed=";

	public static final String SUFFIX_ATTR_CONNECTION_JLINK_SCRIPT = ".connection.jlinkScript";
	public static final String DEFAULT_ATTR_CONNECTION_JLINK_SCRIPT = "";
	/**
	 * A bare flag with no trailing "=", unlike the -u prefixes around it, so its value is not
	 * joined to it the same way.
	 */
	public static final String ARG_CONNECTION_JLINK_SCRIPT = "-scriptfile";
	
	public static final String SUFFIX_ATTR_CONNECTION_REGISTER_INIT = ".connection.registerInit";
	public static final boolean DEFAULT_ATTR_CONNECTION_REGISTER_INIT = false;
	/**
	 * Includes its value " 1" after the equals sign, so it is a complete argument rather than a
	 * prefix; the same holds for ARG_CONNECTION_RELEASE_RESET,
	 * ARG_CONNECTION_CONNECTION_RESET_PRERUN and the three arguments after the
	 * reset-during-connect defaults.
	 */
	public static final String ARG_CONNECTION_REGISTER_INIT = "-uInitRegisters= 1";

	public static final String SUFFIX_ATTR_CONNECTION_BEGINCONNECT_RESET = ".connection.resetBeginConnection";
	public static final boolean DEFAULT_ATTR_CONNECTION_BEGINCONNECTION_RESET = true;
	/**
	 * Unlike the fixed arguments nearby, this one is a prefix that needs a value; its setting
	 * defaults to true.
	 */
	public static final String ARG_CONNECTION_BEGINCONNECTION_RESET = "-uResetBeginConnection=";
	public static final String SUFFIX_ATTR_CONNECTION_RESET = ".connection.reset";
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET = false;

	//Reset during Stop
	public static final String ARG_CONNECTION_CONNECTION_RESET = "-uNoReset=";
	
	
	/**
	 * Release reset uses two different keys: ARG_CONNECTION_RELEASE_RESET_DEVICE_FILE_KEY and
	 * SUFFIX_ATTR_CONNECTION_RELEASE_RESET name separate entries, so a change to one key name
	 * leaves the other as it is.
	 */
	public static final boolean DEFAULT_ATTR_RELEASE_RESET = true;
	public static final String ARG_CONNECTION_RELEASE_RESET = "-uReleaseCM3= 0";
	public static final String ARG_CONNECTION_RELEASE_RESET_DEVICE_FILE_KEY = ".connection.releaseCM3";
	public static final String SUFFIX_ATTR_CONNECTION_RELEASE_RESET = ".release.reset";
	
	//CM core Reset at the start of the debug session
	public static final String SUFFIX_ATTR_CONNECTION_RESET_PRERUN = ".connection.resetPreRun";
	/**
	 * Reset before run has two defaults, false here and true in the _CM variant; callers choose
	 * between them, and nothing in this class picks one.
	 */
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_PRERUN = false;
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_PRERUN_CM = true;
	public static final String ARG_CONNECTION_CONNECTION_RESET_PRERUN = "-uResetPreRun= 1";
	public static final String SUFFIX_ATTR_CONNECTION_SECURITY_ID = ".connection.id_code";
	/**
	 * Both ID code defaults are 32 characters long, matching the 32-digit hex form noted on
	 * ARG_CONNECTION_CONNECTION_SECURITY_ID.
	 */
	public static final String DEFAULT_ATTR_CONNECTION_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	public static final String ARG_CONNECTION_CONNECTION_SECURITY_ID = "-uIdCode= ";//e.g.(32-digit hex, e.g. FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF)
	public static final String SUFFIX_ATTR_CONNECTION_SECURITY_ID2 = ".connection.id_code2";
	public static final String DEFAULT_ATTR_CONNECTION_SECURITY_ID2 = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	/**
	 * The input-type and big-endian keys share the id_code stem but are separate entries, so they
	 * can be stored next to the ID code without overwriting it.
	 */
	public static final String SUFFIX_ATTR_ID_CODE_INPUT_TYPE = ".connection.id_code.input_type";
	public static final String SUFFIX_ATTR_ID_CODE_FORMAT_BIG_ENDIAN = ".connection.id_code.format.big_endian";
	public static final String ARG_CONNECTION_CONNECTION_SECURITY_ID2 = "-uIdCodeBytes= ";//format (16 blocks of 2-digits each in Little-Endian byte order)
	
	public static final String SUFFIX_ATTR_CONNECTION_RESET_DURINGCONNECT = ".connection.resetCon";
	public static final String SUFFIX_ATTR_CONNECTION_SETARMMODE_AFTERDOWNLOAD = ".connection.setArMModeAfterDownload";
	/**
	 * This constant's value is ".connection.resetAfterDownload", while RESET_BEFORE_DWN_KEY holds
	 * ".connection.resetBeforDownload"; the two name different keys, so use the value rather than
	 * the constant name when matching stored settings.
	 */
	public static final String SUFFIX_ATTR_CONNECTION_RESET_BEFOREDOWNLOAD = ".connection.resetAfterDownload";
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_DURINGCONNECT = false;
	public static final boolean DEFAULT_ATTR_CONNECTION_SETARMMODE_AFTERDOWNLOAD = false;
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_BEFOREDOWNLOAD = false;
	public static final String RESET_BEFORE_DWN_KEY = ".connection.resetBeforDownload";
	//MCU core Reset during connect
	public static final boolean DEFAULT_ATTR_CONNECTION_RESET_DURINGCONNECT_CM = true;
	public static final String ARG_CONNECTION_CONNECTION_RESET_DURINGCONNECT = "-uResetCon= 1";
	public static final String ARG_CONNECTION_SETARMMODE_AFTERDOWNLOAD = "-uSetArmModeAfterDownload= 1";
	public static final String ARG_CONNECTION_CONNECTION_RESET_BEFOREDOWNLOAD = "-uResetBefDownload= 1";
	
	public static final String SUFFIX_ATTR_CONNECTION_SWV_CLOCK_SPEED = ".connection.swv.coreClockSpeed";
	/**
	 * The SWO core clock is held as text, "0" by default.
	 */
	public static final String DEFAULT_ATTR_CONNECTION_SWV_CORE_CLOCK = "0";
	public static final String ARG_CONNECTION_SWV_CORE_CLOCK_SPEED = "-uSWOcoreClock=";
	/**
	 * Unlike the other SUFFIX constants, this is a full dotted key with no leading dot, so it is
	 * used as written and not appended to a prefix.
	 */
	public static final String SUFFIX_ATTR_TARGETDEVICE = "com.velrator.cdt.core.targetDevice";

	/**
	 * The hot plug key is named ATTR_ rather than SUFFIX_ATTR_ but starts with a dot like the
	 * other suffixes; the setting is off by default.
	 */
	public static final String ATTR_ENABLE_HOT_PLUG = ".enable.hot.plug";
	public static final boolean DEFAULT_ENABLE_HOT_PLUG = false;
	public static final String ARG_HOT_PLUG = "-uHotPlug=";
	/**
	 * Only the values 0 and 1 are described in the trailing note; the default "2" is a third value
	 * held as a string.
	 */
	public static final String DEFAULT_ATTR_CONNECTION_DISCONNECT = "2";// 0-reset -uDisconnectionMode=RESET; 1-none -uDisconnectionMode=NONE
	public static final String SUFFIX_ATTR_CONNECTION_DISCONNECT = ".connection.disconnectionMode";
	public static final String ARG_CONNECTION_DISCONNECT = "-uDisconnectionMode=";
	
	public static final String SUFFIX_ATTR_SCANCHAIN_MULTIDEVICES = ".scanChain.multiDevices";
	/**
	 * The IR and DR prefix counts are plain ints, 0 by default, and are what
	 * buildScanChainConfigCommand and buildScanChainConfigArg receive.
	 */
	public static final boolean DEFAULT_ATTR_SCANCHAIN_MULTIDEVICES = false;
	public static final String SUFFIX_ATTR_SCANCHAIN_IRPRE = ".scanChain.irPre";
	public static final String ARG_SCANCHAIN_IRPRE = "-uscIrPre=";
	public static final int DEFAULT_ATTR_SCANCHAIN_IRPRE = 0;
	public static final String SUFFIX_ATTR_SCANCHAIN_DRPRE = ".scanChain.drPre";
	public static final String ARG_SCANCHAIN_DRPRE = "-uscDrPre=";
	public static final int DEFAULT_ATTR_SCANCHAIN_DRPRE = 0;
	
	public static final String SUFFIX_ATTR_MEMORY_LITTLEENDIAN = ".memory.isLittleEndian";
	public static final boolean DEFAULT_ATTR_MEMORY_LITTLEENDIAN = true;
	/**
	 * The endian flag "-n" is followed by "0" for little endian or "1" for big endian; little
	 * endian is the default because DEFAULT_ATTR_MEMORY_LITTLEENDIAN is true.
	 */
	public static final String ARG_MEMORY_ENDIAN = "-n";
	public static final String ARG_MEMORY_ENDIAN_LITTLE = "0";
	public static final String ARG_MEMORY_ENDIAN_BIG = "1";

	/**
	 * Flash breakpoints have two keys, this one and FLASH_BREAKPOINTS_KEY; they are different
	 * strings, so reading one does not see a value stored under the other.
	 */
	public static final String SUFFIX_ATTR_FLASH_BREAK = ".break.useFlashBreakpoints.resetorrepurposed";
	public static final boolean DEFAULT_ATTR_FLASH_BREAK = true;
	public static final String FLASH_BREAKPOINTS_KEY = ".break.useFlashBreakPoints";
	public static final String ARG_FLASH_BREAK = "-uFlashBp=";
	public static final String SUFFIX_ATTR_BREAK_ALLOW_SIM = ".break.allowSimulation";
	public static final String ARG_ALLOW_SIM = "-uSimulation=";
	public static final boolean DEFAULT_ATTR_BREAK_ALLOW_SIM = false;
	/**
	 * The CFI flash and work RAM bounds default to the text "0x0" and stay strings, so they reach
	 * the buildFlashCfi and buildWorkRam helpers as expressions with no numeric parsing.
	 */
	public static final String SUFFIX_ATTR_CLI_FLASH = ".cfiFlash.enable";
	public static final boolean DEFAULT_ATTR_CLI_FLASH = false;
	public static final String SUFFIX_ATTR_CLI_FLASH_START = ".cfiFlash.startAddr";
	public static final String ARG_CLI_FLASH_START = "-ucfiFlashStart=";
	public static final String DEFAULT_ATTR_CLI_FLASH_START = "0x0";
	public static final String DEFAULT_ATTR_RAM = "";
	public static final String SUFFIX_ATTR_CLI_FLASH_END = ".cfiFlash.endAddr";
	public static final String ARG_CLI_FLASH_END = "-ucfiFlashEnd=";
	public static final String DEFAULT_ATTR_CLI_FLASH_END = "0x0";
	public static final String SUFFIX_ATTR_CLI_FLASH_WORKRAM_START = ".cfiFlash.workRam.startAddr";
	public static final String ARG_CLI_FLASH_WORKRAM_START = "-ucfiFlashWorkStart=";
	public static final String DEFAULT_ATTR_CLI_WORKRAM_START = "0x0";
	public static final String SUFFIX_ATTR_CLI_FLASH_WORKRAM_END = ".cfiFlash.workRam.endAddr";
	public static final String ARG_CLI_FLASH_WORKRAM_END = "-ucfiFlashWorkEnd=";
	public static final String DEFAULT_ATTR_CLI_WORKRAM_END = "0x0";
	/**
	 * Its text equals HARDWARE_DEBUG_PREFIX followed by ".arm.jlink", but it is written as a
	 * separate literal, so changing one does not change the other.
	 */
	public static final String DEFAULT_PREFIX = "com.velrator.hardwaredebug.arm.jlink";

	/**
	 * The memory and bus types each have three allowed strings; the defaults are SerialFlash and
	 * SPIBSC, and both are placed into arguments by buildFlashMemoryTypeArgs.
	 */
	public static final String SUFFIX_ATTR_CLI_FLASH_MEMORY_TYPE = ".cfiFlash.flashMemoryType";
	public static final String SUFFIX_ATTR_CLI_FLASH_BUS_TYPE = ".cfiFlash.flashBusType";
	public static final String CLI_FLASH_MEMORY_TYPE_SERIALFLASH = "SerialFlash";
	public static final String CLI_FLASH_MEMORY_TYPE_HYPERFLASH = "HyperFlash";
	public static final String CLI_FLASH_MEMORY_TYPE_OCTAFLASH = "OctaFlash";
	public static final String CLI_FLASH_BUSY_TYPE_SPIBSC = "SPIBSC";
	public static final String CLI_FLASH_BUSY_TYPE_HYPERBUS = "HyperBus";
	public static final String CLI_FLASH_BUSY_TYPE_OCTABUS = "OctaBus";
	public static final String DEFAULT_ATTR_CLI_FLASH_MEMORY_TYPE = CLI_FLASH_MEMORY_TYPE_SERIALFLASH;
	public static final String DEFAULT_ATTR_CLI_FLASH_BUS_TYPE = CLI_FLASH_BUSY_TYPE_SPIBSC;

	/**
	 * These element and attribute names describe XML data that pairs each bus type with its memory
	 * types and maps display names to converted names; any reader of that XML must use exactly
	 * these spellings.
	 */
	public static final String SUFFIX_ATTR_EXTRA_XML_FLASH_MEMORY_BUS_VALIDATOR = ".cfiFlash.FlashMemoryBusTypeValidator";
	public static final String ELEMENT_EXTRA_XML_FLASH_BUS_TYPE_VS_MEMORY_TYPES = "FlashMemoryBusTypeVsMemoryTypes";
	public static final String ELEMENT_EXTRA_XML_BUS_TYPE_MEMORY_TYPE_CONVERTER = "BusTypeMemoryTypeConverter";
	public static final String ATTR_EXTRA_XML_FLASH_MEMORY_VALIDATOR_BUS_TYPE = "busType";
	public static final String ATTR_EXTRA_XML_FLASH_MEMORY_VALIDATOR_MEMORY_TYPE = "memoryType";
	public static final String ATTR_EXTRA_XML_CONVERTER_DISPLAY_BUS_TYPE = "displayBusType";
	public static final String ATTR_EXTRA_XML_CONVERTER_DISPLAY_MEMORY_TYPE = "displayMemoryType";
	public static final String ATTR_EXTRA_XML_CONVERTER_CONVERTED_BUS_TYPE = "convertedBusType";
	public static final String ATTR_EXTRA_XML_CONVERTER_CONVERTED_MEMORY_TYPE = "convertedMemoryType";

	public static final String ARG_CLI_FLASH_MEMORY_TYPE = "-uflashMemoryType=";
	public static final String ARG_CLI_FLASH_BUS_TYPE = "-uflashBusType=";

	/**
	 * ROM and data ROM erasing on download are separate settings, and both are off by default.
	 */
	public static final String SUFFIX_ATTR_ERASE_ROM = ".eraseRomOnDownload";
	public static final String SUFFIX_ATTR_ERASE_DATA_ROM = ".eraseDataRomOnDownload";
	public static final boolean DEFAULT_ERASE_ROM = false;
	public static final boolean DEFAULT_ERASE_DATA_ROM = false;

	public static final String ARG_ERASE_ROM = "-ueraseRomOnDownload=";
	public static final String ARG_ERASE_DATA_ROM = "-ueraseDataRomOnDownload=";

	public static final String ARG_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = "-uSemihostingSVCBreakpointAddress=";
	public static final String DEFAULT_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = "";
	/**
	 * The semihosting breakpoint address defaults to empty.
	 */
	public static final String SUFFIX_ATTR_SEMI_HOSTING_BREAKPOINT_ADDR = ".semihosting.breakpointAddress";
	
	// Trustzone
	protected static final String TRUSTZONE_SUPPORT_KEY = HARDWARE_DEBUG_PREFIX + ".trustZone.support";
	public static final boolean DEFAULT_TRUSTZONE_SUPPORT = false;
	public static final String SUFFIX_ATTR_SET_TZ_BOUNDARIES = ".setTZBoundaries";
	//if setTZBoundaries is true, this should be uEnableSciBoot=0x0,0x0,0x0,0x0,0x0 as default value, Others need to add 0x as prefix when generate option.
	public static final String ARG_TRUSTZONE_BOUNDARIES = "-uEnableSciBoot= ";
	
	/**
	 * Only the suffix is kept on its own here, so it can be joined to a different prefix as well
	 * as to HARDWARE_DEBUG_PREFIX.
	 */
	protected static final String TZ_AUTH_LEVEL_SUPPORT_SUFFIX = ".trustZone.authLevel.support";
	protected static final String TZ_AUTH_LEVEL_SUPPORT_KEY = HARDWARE_DEBUG_PREFIX + TZ_AUTH_LEVEL_SUPPORT_SUFFIX;
	public static final boolean DEFAULT_TZAUTHLEVEL_SUPPORT = false;

	public static final String SUFFIX_ATTR_SET_TZ_AUTH_LEVEL = ".setTZAuthLevel";
	public static final String SUFFIX_ATTR_SET_TZ_AUTH_KEY = ".setTZAuthKey";
	public static final String ARG_TZ_AUTH_LEVEL = "-uAuthLevel=";
	public static final String ARG_TZ_AUTH_KEY = "-uAuthKey=";
	/**
	 * An authentication key is expected to be 32 characters long, matching this count.
	 */
	public static final int AUTHKEY_32_CHARACTERS = 32;
	public static final String DEFAULT_ATTR_TZAUTHLEVEL_NONE = "0";// None
	public static final String DEFAULT_ATTR_TZAUTHKEY_EMPTY = "";// Empty for tzAuthKey

	protected static final String TZ_IDCODE_SUPPORT_KEY = HARDWARE_DEBUG_PREFIX + ".trustZone.idCodeAuth.support";
	public static final boolean DEFAULT_TZIDCODE_SUPPORT = false;
	
	// The operating frequency of the timer
	public static final int TIMER_CLOCK_NONE = 0; // NONE
	//support Real Time Measurement 
	public static final String SUFFIX_ATTR_RB_TM = ".rbtm";
	//Default frequency number
	public static final int DEFAULT_FREQUENCY_RB_TM = 0;
	/**
	 * The CPU frequency for real-time measurement goes after this prefix, with 0 as the default
	 * frequency.
	 */
	public static final String ARG_ATTR_RB_TM = "-uCPUFrequency=";

	// Count measurement every cycle Option
	public static final String ATTR_TIME_MEASUREMENT_COUNT_EVERY_CYCLE =".rbtm.everycycleenable";
	/**
	 * Named ATTR_, but this holds the argument prefix "-uCECycle="; the matching key is
	 * ATTR_TIME_MEASUREMENT_COUNT_EVERY_CYCLE, and the setting defaults to enabled.
	 */
	public static final String ATTR_RB_TM_COUNT_EVERY_CYCLE_ENABLE = "-uCECycle=";
	public static final boolean DEFAULT_TIME_MEASUREMENT_COUNT_EVERY_CYCLE_ENABLE = true;
	
	//Reset Behavior
	public static final String RESET_BEHAVIOR_RESET = "Reset";
	/**
	 * The reset behavior is either "Reset" or "ChangePC", with "Reset" as the default;
	 * SUFFIX_ATTR_PC_AFTER_RESET holds the PC value used with it, empty by default.
	 */
	public static final String RESET_BEHAVIOR_CHANGE_PC = "ChangePC";
	public static final String DEFAULT_RESET_BEHAVIOR = RESET_BEHAVIOR_RESET;
	public static final String SUFFIX_ATTR_RESET_BEHAVIOR = ".reset.behaviorOfReset";
	public static final String ARG_RESET_BEHAVIOR = "-uResetBehavior=";

	//PC value after reset
	public static final String DEFAULT_PC_AFTER_RESET = "";
	public static final String SUFFIX_ATTR_PC_AFTER_RESET = ".reset.PcOnReset";
	public static final String ARG_PC_AFTER_RESET = "-uPcOnReset=";
	
	//Set CPSR after reset
	public static final String DEFAULT_SET_CPSR_ON_RESET = "";
	public static final String SUFFIX_ATTR_SET_CPSR_ON_RESET = ".reset.setCpsrOnReset";
	public static final String ARG_SET_CPSR_ON_RESET = "-uSetCpsrOnReset=";//0x${hexnumber}" or ${auto}
		
	public static final String ARG_ATTR_RTOS_RESTRICTION = "-uOSRestriction=";
	/**
	 * These two commands end in "\n", unlike the monitor commands built by the helpers below,
	 * which have no line end.
	 */
	public static final String COMMAND_MONITOR_FORCE_RTOS_OFF = "monitor force_rtos_off\n";
	public static final String COMMAND_MONITOR_FORCE_RTOS_ON = "monitor force_rtos_on\n";


	/**
	 * Caching of flash is allowed by default and is stored under the key ".prog_rewrite_irom".
	 */
	public static final boolean DEFAULT_ALLOW_CACHING_FLASH = true;
	public static final String SUFFIX_ATTR_ALLOW_CACHING_FLASH = ".prog_rewrite_irom";
	public static final String ARG_ALLOW_CACHING_FLASH = "-uAllowCachingFlash=";

	/**
	 * The secure and non-secure vector addresses have separate prefixes and keys, and both default
	 * to empty.
	 */
	public static final String ARG_SECURE_VECTOR_ADDR = "-uSecureVectorAddress=";
	public static final String DEFAULT_ATTR_SECURE_VECTOR_ADDR = "";
	public static final String SUFFIX_ATTR_SECURE_VECTOR_ADDR = ".secureVectorAddress";
	public static final String ARG_NON_SECURE_VECTOR_ADDR = "-uNonSecureVectorAddress=";
	public static final String DEFAULT_ATTR_NON_SECURE_VECTOR_ADDR = "";
	public static final String SUFFIX_ATTR_NON_SECURE_VECTOR_ADDR = ".nonSecureVectorAddress";
	
	/**
	 * The vector support key starts with a dot like the other suffixes and defaults to false.
	 */
	public static final String VECTOR_SUPPORT_KEY = ".vector.support";
	public static final boolean DEFAULT_VECTOR_SUPPORT = false;

	private ArmJLinkDebugOptions() {
		//do nothing
	}

	/**
	 * A null or empty jlinkId sends just the interface type, for example "USB"; otherwise the
	 * value is type and id joined by "=", so ("USB", "123") gives buildArg("-uSelect=",
	 * "USB=123").
	 */
	public static String buildJLinkSelectArg(String interfacetype, String jlinkId) {
		if (null == jlinkId || jlinkId.isEmpty()){
			return DebugOptionUtils.buildArg("-uSelect=", interfacetype);
		}else{
			return DebugOptionUtils.buildArg("-uSelect=", String.format("%s=%s", interfacetype, jlinkId));
		}
	}

	/**
	 * Formats both counts with %d, so irPre 5 and drPre 1 give "monitor jtagconf 5 1"; negative
	 * values are printed with their minus sign, since no range check is done.
	 */
	public static String buildScanChainConfigCommand(int irPre, int drPre) {
		return String.format("monitor jtagconf %d %d", irPre, drPre);
	}

	/**
	 * The IR argument always comes before the DR argument, and the two buildArg results are joined
	 * with no extra separator, so any spacing has to come from buildArg itself.
	 */
	public static String buildScanChainConfigArg(int irPre, int drPre) {
		return DebugOptionUtils.buildArg(ARG_SCANCHAIN_IRPRE, irPre)
				.concat(DebugOptionUtils.buildArg(ARG_SCANCHAIN_DRPRE, drPre));
	}

	/**
	 * Start and end are joined by "-" with no validation, so "0x1000" and "0x1FFF" give "monitor
	 * WorkRAM = 0x1000-0x1FFF", and a null expression is printed as the text "null" by
	 * String.format.
	 */
	public static String buildWorkRamCommand(String startExpr, String endExpr) {
		return String.format("monitor WorkRAM = %s-%s", startExpr, endExpr);
	}

	/**
	 * Start comes before end, and the two buildArg results are joined directly, the same way as in
	 * buildScanChainConfigArg.
	 */
	public static String buildWorkRamArgs(String startExpr, String endExpr) {
		return DebugOptionUtils.buildArg(ARG_CLI_FLASH_WORKRAM_START, startExpr)
				.concat(DebugOptionUtils.buildArg(ARG_CLI_FLASH_WORKRAM_END, endExpr));
	}

	/**
	 * Uses the same start-end layout as buildWorkRamCommand, so the defaults "0x0" and "0x0" give
	 * "monitor flash CFI = 0x0-0x0".
	 */
	public static String buildFlashCfiCommand(String startExpr, String endExpr) {
		return String.format("monitor flash CFI = %s-%s", startExpr, endExpr);
	}

	public static String buildFlashCfiArgs(String startExpr, String endExpr) {
		return DebugOptionUtils.buildArg(ARG_CLI_FLASH_START, startExpr)
				.concat(DebugOptionUtils.buildArg(ARG_CLI_FLASH_END, endExpr));
	}

	/**
	 * The boolean is mapped to 1 or 0 before formatting, so true gives "monitor flash breakpoints
	 * = 1".
	 */
	public static String buildFlashBreakCommand(boolean enable) {
		int value = enable ? 1 : 0;

		return String.format("monitor flash breakpoints = %d", value);
	}

	/**
	 * The boolean is passed straight to buildArg, so the text it becomes is decided there and not
	 * by the 1/0 mapping used in buildFlashBreakCommand.
	 */
	public static String buildFlashBreakArgs(boolean enable) {
		return DebugOptionUtils.buildArg(ARG_FLASH_BREAK, enable);
	}

	/**
	 * Uses a space and no "=", so false gives "monitor AllowSimulation 0", a different layout from
	 * the flash breakpoint command.
	 */
	public static String buildAllowSimualtionCommand(boolean enable) {
		int value = enable ? 1 : 0;

		return String.format("monitor AllowSimulation %d", value);
	}

	public static String buildAllowSimualtionCommandArgs(boolean enable) {
		return DebugOptionUtils.buildArg(ARG_ALLOW_SIM, enable);
	}

	/**
	 * Memory type comes before bus type, and the two are joined by string concatenation, the same
	 * way as the concat-based helpers above.
	 */
	public static String buildFlashMemoryTypeArgs(String memoryType, String busType) {
		String retVal = DebugOptionUtils.buildArg(ARG_CLI_FLASH_MEMORY_TYPE, memoryType);
		retVal += DebugOptionUtils.buildArg(ARG_CLI_FLASH_BUS_TYPE, busType);

		return retVal;
	}

	/**
	 * The match ignores case, so "yes" and "YES" give true; "No", any other text and null give
	 * false, because equalsIgnoreCase returns false for null.
	 */
	public static boolean parseJLinkLowPowerHandling(String string) {
		return JLINK_LOW_POWER_HANDLING_YES.equalsIgnoreCase(string);
	}

	/**
	 * Returns the exact constants "Yes" or "No", so its result read back through
	 * parseJLinkLowPowerHandling gives the same boolean.
	 */
	public static String convertJLinkLowPowerHandling(boolean state) {
		if (state) {
			return JLINK_LOW_POWER_HANDLING_YES;
		} else {
			return JLINK_LOW_POWER_HANDLING_NO;
		}
	}
}
