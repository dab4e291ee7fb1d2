/*
 * Collects the fixed strings and defaults for the probe's launch settings: attribute key suffixes
 * (ATTR_), values used when an attribute is absent (DEFAULT_), GDB-server command-line switches
 * (ARG_) and one GDB monitor command. In the shown code, a key is either used as a whole attribute
 * name, as ATTR_LE is in E1RL78DebugHardware, or appended to a plugin or option prefix, as
 * SUFFIX_ATTR_ENABLE_HOTPLUG is. Changing a key's text means configurations saved under the old
 * text read back the default wherever a default is supplied.
 */
package com.velrator.hardwaredebug.e1.rl78;

@SuppressWarnings("nls")
public class E1RL78DebugConstants {

	/**
	 * Every key begins with a dot, so it works as a suffix. Joined to a prefix it forms a dotted
	 * name: for example, prefix + ATTR_STOP_TIMER_EMU gives "<prefix>.stopTimerEmu", which is the
	 * same key ParentItemBreak builds by hand.
	 */
	public static final String ATTR_E1_PWR = ".e1_pwr";
	public static final String ATTR_LE = ".le";
	public static final String ATTR_MAIN_CLOCK_FREQ = ".main.clock.freq";
	public static final String ATTR_SUB_CLOCK_FREQ = ".sub.clock.freq";
	public static final String ATTR_MONITOR_CLOCK = ".monitor.clock";
	public static final String ATTR_COMMUNICATION_METHOD = ".communication.method";
	public static final String ATTR_SUPPLY_VOLTAGE = ".supply.voltage";
	public static final String ATTR_POWER_IF = ".supply.power.interface";
	public static final String ATTR_SECURITY_ID = ".security.id";
	public static final String ATTR_SECURITY_ID_DEVICE = ".security.id.device";	
	public static final String ATTR_PERMIT_FLASH_PROGRAMMING = ".permit.flash.programming";
	public static final String ATTR_USE_WIDE_VOLTAGE_MODE = ".use.wide.voltage.mode";
	public static final String ATTR_VERIFY_ON_WRITING_TO_MEMORY = ".verify.on.writing.to.memory";
	public static final String ATTR_MASK_TARGET_RESET_SIGNAL = ".mask.target.reset.signal";
	public static final String ATTR_MASK_INTERNAL_RESET_SIGNAL = ".mask.internal.reset.signal";
	public static final String ATTR_USE_ON_CHIP_DEBUG = ".use.on.chip.debug";
	public static final String ATTR_USE_USER_OPTION_BYTES = ".use.option.byte.value";
	public static final String ATTR_ON_CHIP_DEBUG_OPTIONS = ".on.chip.debug.options";
	public static final String ATTR_USER_OPTION_BYTES = ".user.option.bytes";
	public static final String ATTR_DEBUG_MONITOR_AREA_START_ADDRESS = ".debug.area.monitor.start.address";
	public static final String ATTR_DEBUG_MONITOR_AREA_SIZE = ".debug.area.monitor.size";
	public static final String ATTR_MIRROR_AREA = ".mirror.area";
	public static final String ATTR_SET_FLASH_START_ADDRESS = ".flash.start.address";
	public static final String ATTR_BOOT_AREA_LOAD_MODULE_FILENAME = ".boot.area.load.module.filename";
	public static final String ATTR_CONTROL_ALLOCATION_TO_SELF_RAM_AREA = ".control.allocation.to.self.ram.area";
	/**
	 * Some keys use camelCase instead of dotted words. The stored name is exactly this text, so a
	 * rename must keep every character.
	 */
	public static final String ATTR_ERASE_ROM = ".eraseFlash";
	public static final String ATTR_ALLOW_RRMDMM = ".allowRRMDMM";
	public static final String ATTR_FUNCTIONAL_SAFETY = ".functional.safety";
	public static final String ATTR_PROGRAMMER_SECURITY_ID = ".programmer.security.id";
	public static final String ATTR_PERMIT_REWRITE_PROGRAMMER_SECURITY_ID = ".permit.rewrite.programmer.security.id";	
	public static final String ATTR_SIM_SETTING_FILE = ".sim.settingFile";
	public static final String ATTR_STOP_TIMER_EMU = ".stopTimerEmu";
	public static final String ATTR_STOP_SERIAL_EMU = ".stopSerialEmu";
	public static final String ATTR_EMULATOR_SERIAL = ".serial_number";
	public static final String ATTR_START_STOP = ".useStartStop";
	public static final String ATTR_LOW_VOLTAGE_OCD_BOARD = ".lowVoltageBoard";

	/**
	 * Port numbers are kept as text. This one is one above the default GDB port "61234" that
	 * E1RL78DebugHardware returns.
	 */
	public static final String DEFAULT_GUI_PORT= "61235";
	public static final boolean DEFAULT_E1_PWR = true;
	public static final String DEFAULT_SECURITY_ID = "00000000000000000000";
	public static final String DEFAULT_SECURITY_ID_DEVICE = "00000000000000000000";
	public static final boolean DEFAULT_PERMIT_FLASH_PROGRAMMING = true;
	public static final boolean DEFAULT_USE_WIDE_VOLTAGE_MODE = true;
	/**
	 * DEFAULT_LE is a little-endian flag. Because it is true, E1RL78DebugHardware.getBigEndian
	 * reports false when the attribute is absent.
	 */
	public static final boolean DEFAULT_LE = true;
	public static final boolean DEFAULT_VERIFY_ON_WRITING_TO_MEMORY = true;
	public static final boolean DEFAULT_MASK_INTERNAL_RESET_SIGNAL = false;
	public static final boolean DEFAULT_MASK_TARGET_RESET_SIGNAL = false;
	public static final boolean DEFAULT_USE_ON_CHIP_DEBUG = true;
	public static final boolean DEFAULT_USE_USER_OPTION_BYTES = true;
	/**
	 * Option-byte, address and size defaults are held as text and are not parsed or range-checked
	 * in this class.
	 */
	public static final String DEFAULT_ON_CHIP_DEBUG_OPTIONS = "04";
	public static final String DEFAULT_USER_OPTION_BYTES = "EFFFE8";
	public static final String DEFAULT_DEBUG_MONITOR_AREA_START_ADDRESS = "FE000";
	/**
	 * This is a second start-address default; nothing in this class chooses between it and
	 * DEFAULT_DEBUG_MONITOR_AREA_START_ADDRESS.
	 */
	public static final String DEFAULT_DEBUG_MONITOR_AREA_START_ADDRESS_2 = "FC00";
	public static final String DEFAULT_DEBUG_MONITOR_AREA_SIZE = "512";
	public static final boolean DEFAULT_SET_FLASH_START_ADDRESS = false;
	public static final String DEFAULT_BOOT_AREA_LOAD_MODULE_FILENAME = "";
	public static final boolean DEFAULT_CONTROL_ALLOCATION_TO_SELF_RAM_AREA = false;
	public static final boolean DEFAULT_ERASE_ROM = true;
	public static final boolean DEFAULT_STOP_TIMER_EMU = false;
	public static final boolean DEFAULT_STOP_SERIAL_EMU = false;
	public static final boolean DEFAULT_ALLOW_RRMDMM = false;
	public static final String DEFAULT_EMULATOR_SERIAL = "";
	public static final boolean DEFAULT_START_STOP_SUPPORT = false;
	public static final boolean DEFAULT_LOW_VOLTAGE_OCD_BOARD = false;
	public static final boolean DEFAULT_FUNCTIONAL_SAFETY = false;
	public static final String DEFAULT_PROGRAMMER_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	public static final boolean DEFAULT_PERMIT_REWRITE_PROGRAMMER_SECURITY_ID = false;

	public static final String ATTR_SELF_PROGRAMMING = ".selfProgramming";
	public static final boolean DEFAULT_SELF_PROGRAMMING = false;

	/**
	 * Each switch ends in '=' so that a value follows it directly, for example ARG_ERASE_ROM
	 * followed by the flag. How the value is written is left to DebugOptionUtils.buildArg.
	 */
	public static final String ARG_SELF_PROGRAMMING = "-uSelfCodeSet=";
	public static final String ARG_ERASE_ROM = "-ueraseRom=";
	public static final String ARG_STOP_TIMER_EMU = "-ustopTimerEmu=";
	public static final String ARG_STOP_SERIAL_EMU = "-ustopSerialEmu=";
	/**
	 * Unlike the switches around it, this one has no "-u" lead-in.
	 */
	public static final String ARG_EMULATOR_SERIAL = "-sn=";
	public static final String ARG_ALLOW_RRMDMM = "-uAllowRRMDMM=";

	public static final String ARG_MASK_INTERNAL_RESET_SIGNAL = "-umaskInternalResetSignal=";
	public static final String ARG_MASK_TARGET_RESET_SIGNAL = "-umaskTargetResetSignal=";

	/* attribute for hot-plug */
	public final static String SUFFIX_ATTR_ENABLE_HOTPLUG = ".enable.hot.plug";
	/**
	 * The hot-plug key is only a suffix. E1RL78DebugHardware.getHotPlug reads it as
	 * Rl78DebugPlugin.PLUGIN_ID + SUFFIX_ATTR_ENABLE_HOTPLUG, with DEFAULT_ENABLE_HOT_PLUG (false)
	 * as the fallback.
	 */
	public static final String ARG_HOT_PLUG = "-uHotPlug=";
	public final static boolean DEFAULT_ENABLE_HOT_PLUG = false;

	/**
	 * The switch name here differs from the matching attribute key, so neither can be derived from
	 * the other by renaming.
	 */
	public static final String ARG_FUNCTIONAL_SAFETY = "-uFillUnusedFlashOnRewriting=";
	public static final String ARG_PROGRAMMER_SECURITY_ID = "-uprogrammerSecurityID=";
	public static final String ARG_PERMIT_REWRITE_PROGRAMMER_SECURITY_ID = "-uallowWritingProgramerSecurityID=";
	public static final String ARG_SECURITY_ID = "-usecurityID=";
	public static final String ARG_ID_SIZE = "-usecurityIdSize";

	/* Simulator */
	public final static String ATTR_DISPLAY_SIMULATOR_GUI = ".displaySimulatorGUI";
	public static final boolean DEFAULT_DISPLAY_SIMULATOR_GUI = true;
	public static final String ARG_SIM_SETTING_FILE = "-uSimulatorSetting=";

	/**
	 * ATTR_RELAY_BREAK, DEFAULT_RELAY_BREAK and ARG_RELAY_BREAK make up one setting: the stored
	 * key, the value used when it is absent, and the server switch.
	 */
	public static final String ATTR_RELAY_BREAK = ".relayBreak";
	public final static boolean DEFAULT_RELAY_BREAK = false;
	public static final String ARG_RELAY_BREAK = "-uRelayBreak=";

	/* RTOS */
	public final static boolean DEFAULT_RTOS_INTEGRATION_IN_DEBUG_VIEW = false;
	public final static boolean DEFAULT_RTOS_RESTRICTION = false;
	public static final String ARG_ATTR_RTOS_RESTRICTION = "-uOSRestriction=";
	/**
	 * The trailing newline ends the command, so the string can be written to GDB's input as it
	 * stands.
	 */
	public static final String COMMAND_MONITOR_FORCE_RTOS_OFF = "monitor force_rtos_off\n";

	/**
	 * The constructor throws instead of being empty, so even reflective instantiation fails; every
	 * member of this class is static.
	 */
	private E1RL78DebugConstants() {
		throw new IllegalStateException("Utility class");
	}
}
