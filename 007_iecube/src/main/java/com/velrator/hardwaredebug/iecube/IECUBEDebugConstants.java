/*
 * Collects, as static constants, the names, default values and command-line prefixes for the
 * settings of a hardware debug session: clock sources, memory verification, on-chip debug and
 * option bytes, fail-safe break conditions, flash and data-flash programming, a flash shield
 * window, security flags and timer or serial stop switches. Most settings come as a set: an ATTR_
 * string that names the setting in a string-keyed store, a DEFAULT_ constant of the type the
 * setting holds, and an ARG_ prefix of the same suffix name that a value is appended to when
 * arguments are built. Nothing here holds state or must be called in any order; every member is a
 * fixed value.
 */
package com.velrator.hardwaredebug.iecube;

/**
 * Declares only public static final fields and no methods, so it is used through the class name
 * alone. Each field is set from a literal or from another such field, which makes them constant
 * expressions that Java copies into every class that reads them; after changing a value, those
 * classes must be rebuilt to see it.
 */
public class IECUBEDebugConstants
{
    /**
     * Main clock source codes are three distinct ints, 0 to 2. DEFAULT_MAIN_CLOCK_SRC refers to
     * the first one by name rather than by number, so renumbering here changes the default as
     * well.
     */
    public static final int MAIN_CLK_SRC_GEN_BY_EMU = 0;
    public static final int MAIN_CLK_SRC_EXT = 1;
    public static final int MAIN_CLK_SRC_CLK_SOCKET = 2;
    /**
     * Sub clock codes reuse 0 and 1, the same numbers as the first two main clock codes, so a
     * stored number only has meaning together with the key it was read from.
     */
    public static final int SUB_CLK_SRC_GEN_BY_EMU = 0;
    public static final int SUB_CLK_SRC_EXT = 1;

    /**
     * This key sits under a server namespace, unlike the rest, which use the debugger's own. Its
     * default port is held as a String rather than an int, so it is handled as text like the other
     * string settings.
     */
    public static final String ATTR_GUI_PORT = "com.velrator.hardwaredebug.server.gui_port";

    public static final String ATTR_LE = "com.velrator.hardwaredebug.iecube.le";
    public static final String DEFAULT_GUI_PORT = "61235";
    public static final String ATTR_VERIFY_ON_WRITING_TO_MEMORY = "com.velrator.hardwaredebug.iecube.verify.on.writing.to.memory";

    public static final String ATTR_COMMUNICATION_METHOD = "com.velrator.hardwaredebug.iecube.communication.method";

    /**
     * Neither clock frequency key has a DEFAULT_ constant in this class, unlike the two clock
     * source keys, whose defaults appear further down.
     */
    public static final String ATTR_MAIN_CLOCK_FREQ = "com.velrator.hardwaredebug.iecube.main.clock.freq";

    public static final String ATTR_MAIN_CLOCK_SRC = "com.velrator.hardwaredebug.iecube.main.clock.src";

    public static final String ATTR_SUB_CLOCK_FREQ = "com.velrator.hardwaredebug.iecube.sub.clock.freq";

    public static final String ATTR_SUB_CLOCK_SRC = "com.velrator.hardwaredebug.iecube.sub.clock.src";

    public static final String ATTR_SECURITY_ID_DEVICE = "com.velrator.hardwaredebug.iecube.security.id.device";

    public static final String ATTR_MASK_INTERNAL_RESET_SIGNAL = "com.velrator.hardwaredebug.iecube.mask.target.reset.signal";

    public static final String ATTR_MASK_NMI_SIGNAL = "com.velrator.hardwaredebug.iecube.mask.target.nmi.signal";

    /**
     * The two on-chip debug switches default to true. The options and option-byte defaults are
     * strings of hex digits written without a 0x prefix, unlike the address and mask defaults
     * further down.
     */
    public static final String ATTR_USE_ON_CHIP_DEBUG = "com.velrator.hardwaredebug.iecube.use.on.chip.debug";
    public static final String ATTR_USE_USER_OPTION_BYTE = "com.velrator.hardwaredebug.iecube.use.option.byte.value";
    public static final String ATTR_ON_CHIP_DEBUG_OPTIONS = "com.velrator.hardwaredebug.iecube.on.chip.debug.options";
    public static final String ATTR_USER_OPTION_BYTES = "com.velrator.hardwaredebug.iecube.user.option.bytes";

    /**
     * These keys begin with a dot and carry no namespace of their own, unlike every other ATTR_
     * key here, so each is only a tail that has to be joined to some other string before it names
     * a full setting.
     */
    public static final String ATTR_DEBUG_MONITOR_AREA_START_ADDRESS = ".debug.area.monitor.start.address";
    public static final String ATTR_DEBUG_MONITOR_AREA_SIZE = ".debug.area.monitor.size";

    public static final String ATTR_MIRROR_AREA = ".mirror.area";

    /**
     * Despite its name, this setting's default is the boolean false, so it stores an on/off
     * switch, not an address value.
     */
    public static final String ATTR_SET_FLASH_START_ADDRESS = ".flash.start.address";
    public static final String ATTR_BOOT_AREA_LOAD_MODULE_FILENAME = ".boot.area.load.module.filename";
    public static final String ATTR_CONTROL_ALLOCATION_TO_SELF_RAM_AREA = ".control.allocation.to.self.ram.area";
    public static final String ATTR_TARGET_BOARD_CONNECTED = ".target.board.connected";

    //FSB
    public static final String ATTR_FSB_STOP_FETCH_FROM_PROTECTED = "com.velrator.hardwaredebug.iecubefailsafebreak.fetchFromProtected";
    public static final String ATTR_FSB_STOP_WRITE_TO_PROTECTED = "com.velrator.hardwaredebug.iecubefailsafebreak.writeToProtected";
    public static final String ATTR_FSB_STOP_READ_FROM_SFR = "com.velrator.hardwaredebug.iecubefailsafebreak.readFromSFR";
    public static final String ATTR_FSB_STOP_WRITE_TO_SFR = "com.velrator.hardwaredebug.iecubefailsafebreak.writeToSFR";
    public static final String ATTR_FSB_STOP_OVERFLOW_STACK = "com.velrator.hardwaredebug.iecubefailsafebreak.overflowStack";
    public static final String ATTR_FSB_ADDR_STACK_TOP = "com.velrator.hardwaredebug.iecubefailsafebreak.stackTop";
    public static final String ATTR_FSB_STOP_UNDERFLOW_STACK = "com.velrator.hardwaredebug.iecubefailsafebreak.underflowStack";
    public static final String ATTR_FSB_ADDR_STACK_BOTTOM = "com.velrator.hardwaredebug.iecubefailsafebreak.stackBottom";
    public static final String ATTR_FSB_STOP_UNINIT_STACK = "com.velrator.hardwaredebug.iecubefailsafebreak.uninitStack";
    public static final String ATTR_FSB_STOP_UNINIT_RAM = "com.velrator.hardwaredebug.iecubefailsafebreak.uninitRAM";
    public static final String ATTR_FSB_STOP_NON_MAP_MEM = "com.velrator.hardwaredebug.iecubefailsafebreak.nonMapMem";
    public static final String ATTR_FSB_STOP_MISALIGN_WORD = "com.velrator.hardwaredebug.iecubefailsafebreak.misalignWord";
    public static final String ATTR_FSB_STOP_PERIP_FSB = "com.velrator.hardwaredebug.iecubefailsafebreak.peripFSB";
    public static final String ATTR_FSB_STOP_ILLEGAL_FLASH = "com.velrator.hardwaredebug.iecubefailsafebreak.illegalFlash";

    //FlashProgrammer
    public static final String ATTR_FLASH_ENABLE = "com.velrator.hardwaredebug.iecubeflash.enable";
    public static final String ATTR_FLASH_WRITE_TIME = "com.velrator.hardwaredebug.iecubeflash.writeTime";
    public static final String ATTR_FLASH_WRITE_ADDRESS = "com.velrator.hardwaredebug.iecubeflash.writeAddress";
    public static final String ATTR_FLASH_ERASE_TIME = "com.velrator.hardwaredebug.iecubeflash.eraseTime";
    public static final String ATTR_FLASH_ERASE_ADDRESS = "com.velrator.hardwaredebug.iecubeflash.eraseAddress";
    public static final String ATTR_FLASH_MSR0 = "com.velrator.hardwaredebug.iecubeflash.MSR0";
    public static final String ATTR_FLASH_MSR0_ADDRESS = "com.velrator.hardwaredebug.iecubeflash.MSR0Address";
    public static final String ATTR_FLASH_MSR0_MASK = "com.velrator.hardwaredebug.iecubeflash.MSR0Mask";
    public static final String ATTR_FLASH_MSR1 = "com.velrator.hardwaredebug.iecubeflash.MSR1";
    public static final String ATTR_FLASH_MSR1_ADDRESS = "com.velrator.hardwaredebug.iecubeflash.MSR1Address";
    public static final String ATTR_FLASH_MSR1_MASK = "com.velrator.hardwaredebug.iecubeflash.MSR1Mask";
    public static final String ATTR_FLASH_MSR2 = "com.velrator.hardwaredebug.iecubeflash.MSR2";
    public static final String ATTR_FLASH_MSR2_ADDRESS = "com.velrator.hardwaredebug.iecubeflash.MSR2Address";
    public static final String ATTR_FLASH_MSR2_MASK = "com.velrator.hardwaredebug.iecubeflash.MSR2Mask";

    //FlashShieldWindow
    public static final String ATTR_FSW_SHIELD_START = "com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldStart";
    public static final String ATTR_FSW_SHIELD_END = "com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd";

    //SecurityFlags
    public static final String ATTR_SF_DISABLE_ERASE = "com.velrator.hardwaredebug.iecubesecurityflags.DisableErase";
    public static final String ATTR_SF_DISABLE_PROGRAM = "com.velrator.hardwaredebug.iecubesecurityflags.DisableProgram";
    public static final String ATTR_SF_DISABLE_BOOT_WRITE = "com.velrator.hardwaredebug.iecubesecurityflags.DisableBootWrite";

    //DataFlashProgrammer
    public static final String ATTR_DATAFLASH_ENABLE = "com.velrator.hardwaredebug.iecubedataflash.enable";
    public static final String ATTR_DATAFLASH_WRITE_TIME = "com.velrator.hardwaredebug.iecubedataflash.writeTime";
    public static final String ATTR_DATAFLASH_WRITE_ADDRESS = "com.velrator.hardwaredebug.iecubedataflash.writeAddress";
    public static final String ATTR_DATAFLASH_ERASE_TIME = "com.velrator.hardwaredebug.iecubedataflash.eraseTime";
    public static final String ATTR_DATAFLASH_ERASE_ADDRESS = "com.velrator.hardwaredebug.iecubedataflash.eraseAddress";
    public static final String ATTR_DATAFLASH_MSR0 = "com.velrator.hardwaredebug.iecubedataflash.MSR0";
    public static final String ATTR_DATAFLASH_MSR0_ADDRESS = "com.velrator.hardwaredebug.iecubedataflash.MSR0Address";
    public static final String ATTR_DATAFLASH_MSR0_MASK = "com.velrator.hardwaredebug.iecubedataflash.MSR0Mask";
    public static final String ATTR_DATAFLASH_MSR1 = "com.velrator.hardwaredebug.iecubedataflash.MSR1";
    public static final String ATTR_DATAFLASH_MSR1_ADDRESS = "com.velrator.hardwaredebug.iecubedataflash.MSR1Address";
    public static final String ATTR_DATAFLASH_MSR1_MASK = "com.velrator.hardwaredebug.iecubedataflash.MSR1Mask";
    public static final String ATTR_DATAFLASH_MSR2 = "com.velrator.hardwaredebug.iecubedataflash.MSR2";
    public static final String ATTR_DATAFLASH_MSR2_ADDRESS = "com.velrator.hardwaredebug.iecubedataflash.MSR2Address";
    public static final String ATTR_DATAFLASH_MSR2_MASK = "com.velrator.hardwaredebug.iecubedataflash.MSR2Mask";

    /**
     * Both clock source defaults point at the emulator-generated code (0) by name.
     */
    public static final int DEFAULT_MAIN_CLOCK_SRC = MAIN_CLK_SRC_GEN_BY_EMU;
    public static final int DEFAULT_SUB_CLOCK_SRC = SUB_CLK_SRC_GEN_BY_EMU;
    public static final boolean DEFAULT_LE = true;
    public static final boolean DEFAULT_VERIFY_ON_WRITING_TO_MEMORY = true;
    public static final boolean DEFAULT_MASK_INTERNAL_RESET_SIGNAL = false;
    public static final boolean DEFAULT_MASK_NMI_SIGNAL = false;
    public static final boolean DEFAULT_USE_ON_CHIP_DEBUG = true;
    public static final boolean DEFAULT_USE_USER_OPTION_BYTE = true;
    public static final String DEFAULT_SECURITY_ID_DEVICE = "00000000000000000000";
    public static final String DEFAULT_ON_CHIP_DEBUG_OPTIONS = "04";
    public static final String DEFAULT_USER_OPTION_BYTES = "EFFFE8";
    /**
     * Start address and size defaults are strings, and the address has no 0x prefix. The _2
     * variant has no attribute key of its own in this class; it is a second default for the same
     * start address setting.
     */
    public static final String DEFAULT_DEBUG_MONITOR_AREA_START_ADDRESS = "FE000";
    public static final String DEFAULT_DEBUG_MONITOR_AREA_START_ADDRESS_2 = "FC00";
    public static final String DEFAULT_DEBUG_MONITOR_AREA_SIZE = "512";

    public static final boolean DEFAULT_SET_FLASH_START_ADDRESS = false;

    public static final String DEFAULT_BOOT_AREA_LOAD_MODULE_FILENAME = "";
    public static final boolean DEFAULT_CONTROL_ALLOCATION_TO_SELF_RAM_AREA = false;

    public static final boolean DEFAULT_TARGET_BOARD_CONNECTED = false;

    /**
     * Nine stop conditions default to true. Stack overflow, stack underflow and illegal flash
     * default to false, so the two stack address defaults of "0x0" play no part until their
     * switches are turned on.
     */
    public static final boolean DEFAULT_FSB_STOP_FETCH_FROM_PROTECTED = true;
    public static final boolean DEFAULT_FSB_STOP_WRITE_TO_PROTECTED = true;
    public static final boolean DEFAULT_FSB_STOP_READ_FROM_SFR = true;
    public static final boolean DEFAULT_FSB_STOP_WRITE_TO_SFR = true;
    public static final boolean DEFAULT_FSB_STOP_OVERFLOW_STACK = false;
    public static final String DEFAULT_FSB_ADDR_STACK_TOP = "0x0";
    public static final boolean DEFAULT_FSB_STOP_UNDERFLOW_STACK = false;
    public static final String DEFAULT_FSB_ADDR_STACK_BOTTOM = "0x0";
    public static final boolean DEFAULT_FSB_STOP_UNINIT_STACK = true;
    public static final boolean DEFAULT_FSB_STOP_UNINIT_RAM = true;
    public static final boolean DEFAULT_FSB_STOP_NON_MAP_MEM = true;
    public static final boolean DEFAULT_FSB_STOP_MISALIGN_WORD = true;
    public static final boolean DEFAULT_FSB_STOP_PERIP_FSB = true;
    public static final boolean DEFAULT_FSB_STOP_ILLEGAL_FLASH = false;

    /**
     * Flash programming is off by default. The write and erase times are ints set to 1, each
     * selector is 0, and every address and mask is the text "0x0", with the prefix kept in the
     * string.
     */
    public static final boolean DEFAULT_FLASH_ENABLE = false;
    public static final int DEFAULT_FLASH_WRITE_TIME = 1;
    public static final String DEFAULT_FLASH_WRITE_ADDRESS = "0x0";
    public static final int DEFAULT_FLASH_ERASE_TIME = 1;
    public static final String DEFAULT_FLASH_ERASE_ADDRESS = "0x0";
    public static final int DEFAULT_FLASH_MSR0 = 0;
    public static final String DEFAULT_FLASH_MSR0_ADDRESS = "0x0";
    public static final String DEFAULT_FLASH_MSR0_MASK = "0x0";
    public static final int DEFAULT_FLASH_MSR1 = 0;
    public static final String DEFAULT_FLASH_MSR1_ADDRESS = "0x0";
    public static final String DEFAULT_FLASH_MSR1_MASK = "0x0";
    public static final int DEFAULT_FLASH_MSR2 = 0;
    public static final String DEFAULT_FLASH_MSR2_ADDRESS = "0x0";
    public static final String DEFAULT_FLASH_MSR2_MASK = "0x0";

    public static final String DEFAULT_FSW_SHIELD_START = "0x0";
    public static final String DEFAULT_FSW_SHIELD_END = "0xFFFF";

    public static final boolean DEFAULT_SF_DISABLE_ERASE = false;
    public static final boolean DEFAULT_SF_DISABLE_PROGRAM = false;
    public static final boolean DEFAULT_SF_DISABLE_BOOT_WRITE = false;

    /**
     * Data-flash defaults differ from the flash ones: all five addresses are "0xF1000" and all
     * three masks are "0xFFFF", while the switch is still off and the times and selectors match
     * the flash defaults.
     */
    public static final boolean DEFAULT_DATAFLASH_ENABLE = false;
    public static final int DEFAULT_DATAFLASH_WRITE_TIME = 1;
    public static final String DEFAULT_DATAFLASH_WRITE_ADDRESS = "0xF1000";
    public static final int DEFAULT_DATAFLASH_ERASE_TIME = 1;
    public static final String DEFAULT_DATAFLASH_ERASE_ADDRESS = "0xF1000";
    public static final int DEFAULT_DATAFLASH_MSR0 = 0;
    public static final String DEFAULT_DATAFLASH_MSR0_ADDRESS = "0xF1000";
    public static final String DEFAULT_DATAFLASH_MSR0_MASK = "0xFFFF";
    public static final int DEFAULT_DATAFLASH_MSR1 = 0;
    public static final String DEFAULT_DATAFLASH_MSR1_ADDRESS = "0xF1000";
    public static final String DEFAULT_DATAFLASH_MSR1_MASK = "0xFFFF";
    public static final int DEFAULT_DATAFLASH_MSR2 = 0;
    public static final String DEFAULT_DATAFLASH_MSR2_ADDRESS = "0xF1000";
    public static final String DEFAULT_DATAFLASH_MSR2_MASK = "0xFFFF";

    // runtime arguments
    public static final String ARG_MAIN_CLOCK_SRC = "-umainClockMode=";
    public static final String ARG_SUB_CLOCK_SRC = "-usubClockMode=";
    /**
     * Fail-safe break arguments share the "-ufsb" lead and follow the same order and suffix names
     * as the fail-safe ATTR_ keys, so each key and its argument can be matched by name.
     */
    public static final String ARG_FSB_STOP_FETCH_FROM_PROTECTED = "-ufsbFetchFromProtected=";
    public static final String ARG_FSB_STOP_WRITE_TO_PROTECTED = "-ufsbWriteToProtected=";
    public static final String ARG_FSB_STOP_READ_FROM_SFR = "-ufsbReadFromSFR=";
    public static final String ARG_FSB_STOP_WRITE_TO_SFR = "-ufsbWriteToSFR=";
    public static final String ARG_FSB_STOP_OVERFLOW_STACK = "-ufsbOverflowStack=";
    public static final String ARG_FSB_ADDR_STACK_TOP = "-ufsbStackTop=";
    public static final String ARG_FSB_STOP_UNDERFLOW_STACK = "-ufsbUnderflowStack=";
    public static final String ARG_FSB_ADDR_STACK_BOTTOM = "-ufsbStackBottom=";
    public static final String ARG_FSB_STOP_UNINIT_STACK = "-ufsbUninitStack=";
    public static final String ARG_FSB_STOP_UNINIT_RAM = "-ufsbUninitRAM=";
    public static final String ARG_FSB_STOP_NON_MAP_MEM = "-ufsbNonMapMem=";
    public static final String ARG_FSB_STOP_MISALIGN_WORD = "-ufsbMisalignWord=";
    public static final String ARG_FSB_STOP_PERIP_FSB = "-ufsbPeripFSB=";
    public static final String ARG_FSB_STOP_ILLEGAL_FLASH = "-ufsbIllegalFlash=";
    /**
     * Flash arguments use the "-ufsp" lead. The shield window and security flag arguments further
     * down share this same lead, even though their attribute keys sit in namespaces of their own.
     */
    public static final String ARG_FLASH_ENABLE = "-ufspEnable=";
    public static final String ARG_FLASH_WRITE_TIME = "-ufspWriteTime=";
    public static final String ARG_FLASH_WRITE_ADDRESS = "-ufspWriteAddress=";
    public static final String ARG_FLASH_ERASE_TIME = "-ufspEraseTime=";
    public static final String ARG_FLASH_ERASE_ADDRESS = "-ufspEraseAddress=";
    public static final String ARG_FLASH_MSR0 = "-ufspMSR0=";
    public static final String ARG_FLASH_MSR0_ADDRESS = "-ufspMSR0Address=";
    public static final String ARG_FLASH_MSR0_MASK = "-ufspMSR0Mask=";
    public static final String ARG_FLASH_MSR1 = "-ufspMSR1=";
    public static final String ARG_FLASH_MSR1_ADDRESS = "-ufspMSR1Address=";
    public static final String ARG_FLASH_MSR1_MASK = "-ufspMSR1Mask=";
    public static final String ARG_FLASH_MSR2 = "-ufspMSR2=";
    public static final String ARG_FLASH_MSR2_ADDRESS = "-ufspMSR2Address=";
    public static final String ARG_FLASH_MSR2_MASK = "-ufspMSR2Mask=";
    /**
     * Shield start and end values are passed as text. With the defaults, this gives
     * "-ufspShieldStart=0x0" and "-ufspShieldEnd=0xFFFF".
     */
    public static final String ARG_FSW_SHIELD_START = "-ufspShieldStart=";
    public static final String ARG_FSW_SHIELD_END = "-ufspShieldEnd=";
    public static final String ARG_SF_DISABLE_ERASE = "-ufspDisableErase=";
    public static final String ARG_SF_DISABLE_PROGRAM = "-ufspDisableProgram=";
    public static final String ARG_SF_DISABLE_BOOT_WRITE = "-ufspDisableBootWrite=";
    /**
     * Data-flash arguments use the "-udfsp" lead and mirror the flash arguments name for name.
     * Mixing up the two leads would send a value to the other memory's setting.
     */
    public static final String ARG_DATAFLASH_ENABLE = "-udfspEnable=";
    public static final String ARG_DATAFLASH_WRITE_TIME = "-udfspWriteTime=";
    public static final String ARG_DATAFLASH_WRITE_ADDRESS = "-udfspWriteAddress=";
    public static final String ARG_DATAFLASH_ERASE_TIME = "-udfspEraseTime=";
    public static final String ARG_DATAFLASH_ERASE_ADDRESS = "-udfspEraseAddress=";
    public static final String ARG_DATAFLASH_MSR0 = "-udfspMSR0=";
    public static final String ARG_DATAFLASH_MSR0_ADDRESS = "-udfspMSR0Address=";
    public static final String ARG_DATAFLASH_MSR0_MASK = "-udfspMSR0Mask=";
    public static final String ARG_DATAFLASH_MSR1 = "-udfspMSR1=";
    public static final String ARG_DATAFLASH_MSR1_ADDRESS = "-udfspMSR1Address=";
    public static final String ARG_DATAFLASH_MSR1_MASK = "-udfspMSR1Mask=";
    public static final String ARG_DATAFLASH_MSR2 = "-udfspMSR2=";
    public static final String ARG_DATAFLASH_MSR2_ADDRESS = "-udfspMSR2Address=";
    public static final String ARG_DATAFLASH_MSR2_MASK = "-udfspMSR2Mask=";

    /**
     * The timer and serial stop keys come after the argument block, in the general namespace; both
     * default to false. Their arguments are declared just below.
     */
    public static final String ATTR_STOP_TIMER_EMU = "com.velrator.hardwaredebug.iecube.stopTimerEmu";
    public static final String ATTR_STOP_SERIAL_EMU = "com.velrator.hardwaredebug.iecube.stopSerialEmu";
    public static final boolean DEFAULT_STOP_TIMER_EMU = false;
    public static final boolean DEFAULT_STOP_SERIAL_EMU = false;

    /**
     * ARG_ERASE_ROM has no matching ATTR_ key or DEFAULT_ value in this class, so the value
     * appended to it has to come from elsewhere.
     */
    public static final String ARG_ERASE_ROM = "-ueraseRom=";
    /**
     * The two stop-switch arguments take boolean text. With the defaults, they give
     * "-ustopTimerEmu=false" and "-ustopSerialEmu=false".
     */
    public static final String ARG_STOP_TIMER_EMU = "-ustopTimerEmu=";
    public static final String ARG_STOP_SERIAL_EMU = "-ustopSerialEmu=";
}
