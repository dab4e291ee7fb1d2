/*
 * Holds the fixed values for configuring an RX hardware debug session, grouped by feature
 * (connection, clock, flash, hooks, external flash, coverage, simulator memory, profiling,
 * J-Link). Most features come as a trio: a dot-prefixed attribute-key suffix, a default value, and
 * a command-line argument prefix. Mode and connection choices are coded as short digit strings or
 * small ints, so a value only has meaning together with its own key.
 */
package com.velrator.hardwaredebug.rx;

/**
 * Every member is a public static final constant initialised from a literal or another constant,
 * so Java inlines these values into the classes that read them, and editing one means recompiling
 * those classes.
 */
public class RxDebugConstants {
    
    /* Clock Source Values for GUI*/
    public static final int CLOCK_SRC_EXTAL = 0; //External clock(input clock is necessary for this mode)
    public static final int CLOCK_SRC_HOCO = 1;  //High Speed on-chip oscillator clock
    
	/*Constants */
    public static final String SINGLE_CHIP = "0";
    /**
     * These join SINGLE_CHIP above as the three register-setting codes "0", "1" and "2";
     * DEFAULT_REGISTER_SETTING picks "0".
     */
    public static final String ON_CHIP_ROM_EXT_ON = "1";
    public static final String ON_CHIP_ROM_EXT_OFF = "2";
    /**
     * These reuse the digits of the register-setting codes, so "0" means JTAG here but single-chip
     * there; compare a value only against the group belonging to its key.
     */
    public static final String CONN_JTAG = "0" ;
    public static final String CONN_FINE = "1" ;
    /**
     * The mode-pin codes likewise start again at "0".
     */
    public static final String MODEP_SINGLE_CHIP = "0";
    public static final String MODEP_USER_BOOT  = "1";
    public static final String BANK_0 = "0";
    /**
     * The default at DEFAULT_SUPPLY_VOLTAGE is the display text "3.3V", not one of these "0"/"1"
     * codes.
     */
    public static final String SUPPLY_VOLT_3_3 = "0";
    public static final String SUPPLY_VOLT_5_0 = "1";
    /* Verify on write to memory: data written from host to target's memory is verified */
    public static final boolean DEFAULT_VERIFY_ON_WRITING_TO_MEMORY = false;


    /*Attribute Keys */
    /* On-Chip settings */
    /* Legacy settings have a . before the <attributename> */
    public static final String SUFFIX_ATTR_E1_PWR = ".e1_pwr";
    /**
     * Each suffix keeps its leading dot, so appending it to a prefix string yields a dotted
     * attribute key.
     */
    public static final String SUFFIX_ATTR_REGISTER_SETTING = ".mode";
    public static final String SUFFIX_ATTR_LE = ".le";
    public static final String SUFFIX_ATTR_SUPPLY_VOLTAGE = ".supply.voltage";
    /**
     * This is a default value, a port number kept as text, placed among the keys.
     */
    public static final String DEFAULT_GUI_PORT = "61235";
    public static final String SUFFIX_ATTR_JTAG_CLOCK_FREQ = ".jtag.clock.freq";
    public static final String SUFFIX_ATTR_FINE_BAUD_RATE = ".fine.baud.rate";
    public static final String SUFFIX_ATTR_CONNECTION_MODE = ".connection.mode";
    public static final String SUFFIX_ATTR_INPUTCLOCK = ".inputclock";
    public static final String SUFFIX_ATTR_ALLOW_CLOCK_SOURCE_INTERNAL = ".allow.clock.source.internal";
    public static final String SUFFIX_ATTR_EXECUTE_PROGRAM = ".execute.program";
    public static final String SUFFIX_ATTR_JTAG_OR_FINE = ".jtag.or.fine";
    public static final String SUFFIX_ATTR_MODEPIN_SETTING = ".mode_pin";
    /**
     * Unlike the suffixes, this is a complete key with no leading dot.
     */
    public static final String ATTR_TARGET_DEVICE_KEY = "com.velrator.cdt.core.targetDevice";
    /**
     * Despite its ATTR_ name this starts with a dot like the suffixes; its default is false and
     * its argument is ARG_VERIFY_ON_WRITING_TO_MEMORY.
     */
    public static final String ATTR_VERIFY_ON_WRITING_TO_MEMORY = ".verify.on.writing.to.memory";
    


    
    /**
     * The change-startup-bank flag defaults to false and the bank itself to BANK_0, i.e. "0".
     */
    public static final String SUFFIX_ATTR_CHANGE_STARTUPBANK = ".allow.change.startup_bank";
    public static final String SUFFIX_ATTR_STARTUPBANK = ".startup_bank";
    /**
     * The default is 0x1000, which is 4096 in decimal.
     */
    public static final String SUFFIX_ATTR_WORK_RAM_START = ".work_ram_start";
    public static final String SUFFIX_ATTR_EMULATOR_SERIAL = ".serial_number";
    public static final String SUFFIX_ATTR_ENABLE_HOTPLUG = ".enable.hot.plug";
    
    public static final boolean DEFAULT_E1_PWR = true;
    /**
     * The numeric defaults in this group are kept as decimal text ("16.5", "2.00", "12.0000"), so
     * their exact digits carry straight into any argument built from them.
     */
    public static final String DEFAULT_JTAG_CLOCK_FREQ = "16.5"; //$NON-NLS-1$
    public static final String DEFAULT_SUPPLY_VOLTAGE = "3.3V";
    public static final String DEFAULT_FINE_BAUD_RATE = "2.00";
  
    public static final String DEFAULT_REGISTER_SETTING = SINGLE_CHIP;
    public static final boolean DEFAULT_CHANGE_STARTUP_BANK = false;
    public static final String DEFAULT_STARTUP_BANK = BANK_0;
    public static final boolean DEFAULT_LE = true;
    public static final String DEFAULT_INPUTCLOCK = "12.0000";
    public static final boolean DEFAULT_ALLOW_CLOCK_SOURCE_INTERNAL = true;
    public static final boolean DEFAULT_EXECUTE_PROGRAM = false;
    /**
     * The JTAG-or-FINE default and DEFAULT_CONNECTION_MODE both resolve to CONN_JTAG, "0".
     */
    public static final String DEFAULT_JTAG_OR_FINE = CONN_JTAG;
	/**
	 * Same value, 0x1000, as DEFAULT_HOOK_WORK_RAM_ADDR.
	 */
	public static final int DEFAULT_WORK_RAM_START = 0x1000; /* Default work RAM start address */
    public static final String DEFAULT_EMULATOR_SERIAL = "";
	public static final boolean DEFAULT_ENABLE_HOT_PLUG = false;


    
    //Arguments
    public static final String ARG_EMULATOR_SERIAL = "-sn=";
 
    /**
     * Each prefix ends in "=" so the value is appended directly; for example ARG_JTAG_CLK_FREQ
     * plus DEFAULT_JTAG_CLOCK_FREQ gives "-uJTagClockFreq=16.5".
     */
    public static final String ARG_USE_FINE = "-uUseFine=";
    public static final String ARG_JTAG_CLK_FREQ = "-uJTagClockFreq=";
    public static final String ARG_FINE_BAUD_RATE = "-uFineBaudRate=";
    public static final String ARG_INPUT_CLOCK = "-uInputClock=";
    public static final String ARG_ALLOW_CLK_SRC_CHANGE = "-uAllowClockSourceInternal=";
    /**
     * This one has no "=", so it is a bare flag with nothing appended.
     */
    public static final String ARG_ENDIAN = "-n";
    public static final String ARG_CONNECTION_MODE = "-uDebugMode=";
    public static final String ARG_EXECUTE_MODE = "-uExecuteProgram=";
    public static final String ARG_REGISTER_SETTING = "-uRegisterSetting=";
    public static final String ARG_MODEPIN_SETTING = "-uModePin=";
    public static final String ARG_CHANGE_STARTUPBANK_SETTING = "-uChangeStartupBank=";
    public static final String ARG_STARTUPBANK_SETTING = "-uStartupBank=";
    public static final String ARG_WORK_RAM_START = "-uWorkRamAddress=";
   
    public static final String DEFAULT_CONNECTION_MODE = CONN_JTAG;
    public static final String DEFAULT_MODEPIN_SETTING = MODEP_SINGLE_CHIP;

 
	public static final String ARG_ID_CODE = "-uIdCode=";             //ID Code Values
    public static final String SUFFIX_ATTR_ID_CODE = ".id_code";
    public static final String DEFAULT_ID_CODE ="FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";          //32 hex data ff

    public static final String ARG_PROGRAM_REWRITE_IROM = "-uProgReWriteIRom=";    //On-chip ROM  enabled ON or OFF
    public static final String SUFFIX_ATTR_PROGRAM_REWRITE_IROM = ".prog_rewrite_irom";
    public static final boolean DEFAULT_PROGRAM_REWRITE_IROM = false;               //Default value false

    
	/**
	 * Note the lowercase "verify" after "-u"; as a string this prefix only matches when written
	 * exactly this way.
	 */
	public static final String ARG_VERIFY_ON_WRITING_TO_MEMORY = "-uverifyOnWritingMemory=";  
    
	
	public static final String ARG_PROGRAM_REWRITE_DFLASH = "-uProgReWriteDFlash=";  //Program to Data Flash: enabled ON or OFF
    public static final String SUFFIX_ATTR_PROGRAM_REWRITE_DFLASH = ".prog_rewrite_dflash";
    public static final boolean DEFAULT_PROGRAM_REWRITE_DFLASH = false;                  //Default value false
    public static final String SUFFIX_ATTR_FLASH_OVERWRITE_BLOCKS = ".flash_overwrite_blocks";
    public static final String SUFFIX_ATTR_EXTERNAL_MEMORY = ".external_memory";
    /**
     * Stores one of the CLOCK_SRC_* ints; the default at DEFAULT_CLOCKSOURCE is CLOCK_SRC_EXTAL,
     * i.e. 0.
     */
    public static final String SUFFIX_ATTR_CLOCKSOURCE = ".clock_source";
    public static final int DEFAULT_CLOCKSOURCE = CLOCK_SRC_EXTAL;
    
    public static final String ARG_USE_HOCO = "-uClockSrcHoco=";   //Clock Source: HOCO (default is EXTAL)


    /* Hook method specific parameters */
    public static final String ARG_HOOK_ENABLE_START = "-uhookEnableStart=";
    public static final String SUFFIX_ATTR_HOOK_ENABLE_START = ".hook_enable_start";
    public static final boolean DEFAULT_HOOK_ENABLE_START = false; // Disabled by default
    
    public static final String ARG_HOOK_START_FUNC = "-uhookStartFunc=";
    public static final String SUFFIX_ATTR_HOOK_START_FUNC = ".hook_start_func";
    /**
     * Function addresses default to the hex text "0x0"; the stop function at
     * DEFAULT_HOOK_STOP_FUNC does the same.
     */
    public static final String DEFAULT_HOOK_START_FUNC = "0x0";
    
    public static final String ARG_HOOK_ENABLE_STOP = "-uhookEnableStop=";
    /**
     * This key and the hook stop-function and work-RAM keys mix upper- and lower-case letters, so
     * any lookup must use exactly this spelling.
     */
    public static final String SUFFIX_ATTR_HOOK_ENABLE_STOP = ".hook_enable_Stop";
    public static final boolean DEFAULT_HOOK_ENABLE_STOP = false; // Disabled by default
    
    public static final String ARG_HOOK_STOP_FUNC = "-uhookStopFunc=";
    public static final String SUFFIX_ATTR_HOOK_STOP_FUNC = ".hook_Stop_func";
    public static final String DEFAULT_HOOK_STOP_FUNC = "0x0";
    
    public static final String SUFFIX_ATTR_HOOK_WORK_RAM_ADDR = ".hook_work_ram_Addr";
    /**
     * Together with DEFAULT_HOOK_WORK_RAM_SIZE this gives a hook work area from 0x1000 up to, but
     * not including, 0x1230.
     */
    public static final int DEFAULT_HOOK_WORK_RAM_ADDR = 0x1000;
    public static final String ARG_HOOK_WORK_RAM_ADDR = "-uhookWorkRamAddr=";
   
    public static final String SUFFIX_ATTR_HOOK_WORK_RAM_SIZE = ".hook_work_ram_Size";
    public static final int DEFAULT_HOOK_WORK_RAM_SIZE = 0x230; /* 560 bytes */
    public static final String ARG_HOOK_WORK_RAM_SIZE = "-uhookWorkRamSize=";
    
     /* External Flash*/
    public static final String SUFFIX_ATTR_ENABLE_EXT_FLASH = ".enable_external_flash";
    public static final boolean DEFAULT_ENABLE_EXT_FLASH = false;
    /**
     * The enable flag defaults to false; the definitions and registers keys have no default here.
     */
    public static final String SUFFIX_ATTR_EXT_FLASH_DEFINITIONS = ".ext_flash_definitions";
   
    public static final String ARG_EXTERNAL_FLASH_FILE = "-uExtFlashFile=";
	public static final String ARG_EXTERNAL_FLASH_ERASE = "-uExtFlashErase=";
	/**
	 * Erase options for external flash get their own two prefixes, separate from the file
	 * argument.
	 */
	public static final String ARG_EXTERNAL_FLASH_MEMORY_ERASE = "-uExtFlashMem=";
	public static final String SUFFIX_ATTR_EXT_FLASH_REGISTERS = ".ext_flash_registers";
	
	/* Hot Plug */
	public static final String ARG_HOT_PLUG = "-uHotPlug=";

    /* Coverage */
    public static final String SUFFIX_ATTR_ENABLE_COVERAGE = ".enable_coverage";
    public static final boolean DEFAULT_ENABLE_COVERAGE = false;
    /**
     * Coverage is off by default and passes its setting through this prefix.
     */
    public static final String ARG_ENABLE_COVERAGE = "-uCoverageEnable=";

    /* Simulator memory areas */
    public static final String SUFFIX_ATTR_SIM_MEM_AREAS = ".sim.memory_areas";
    public static final String ARG_SIM_MEM_AREAS = "-uAddMemArea=";
	/**
	 * These two carry no dash or "=", so they are value text, not option prefixes.
	 */
	public static final String ARG_SIM_MEM_AREA_EMU_ROM = "emu_rom";
    public static final String ARG_SIM_MEM_AREA_EMU_RAM = "emu_ram";

    /* Profiling - Timer Clock */
    public static final String SUFFIX_ATTR_TIMER_CLOCK = ".timer_clock";
	/**
	 * 0 means no timer clock, and DEFAULT_TIMER_CLOCK uses it.
	 */
	public static final int TIMER_CLOCK_NONE = 0;
    public static final int DEFAULT_TIMER_CLOCK = TIMER_CLOCK_NONE;
    public static final String ARG_TIMER_CLOCK = "-uPTimerClock=";
    
    /* JTAG Connection configuration using J-Link */
    public static final String SUFFIX_ATTR_JLINK_TYPE = ".jlink.type";
    public static final String JLINK_TYPE_USB = "USB";
    public static final String JLINK_TYPE_IP = "IP";
    /**
     * A J-Link connects by USB or by IP; the default is USB.
     */
    public static final String DEFAULT_ATTR_JLINK_TYPE = JLINK_TYPE_USB;
    public static final String SUFFIX_ATTR_JLINK_USB_SERIAL = ".jlink.usbSerial";
    public static final String SUFFIX_ATTR_JLINK_IP_ADDRESS = ".jlink.ipAddress";
    public static final String DEFAULT_ATTR_JLINK_USB_SERIAL = "";
    /**
     * Written in Eclipse variable syntax with ${ProjName} nested inside workspace_loc, so it is a
     * pattern that must be substituted before it names a real file path.
     */
    public static final String DEFAULT_ATTR_JLINK_LOG_FILE ="${workspace_loc:/${ProjName}}/JLinkLog.log";
    public static final String SUFFIX_ATTR_JLINK_LOG_FILE = ".jlink.logFile";
    /**
     * The log-file path goes after this prefix in the same way as the other "-u" arguments.
     */
    public static final String ARG_JLINK_LOG_FILE = "-uJLinkLog=";
    
    /* ID code input type */
    public static final String SUFFIX_ATTR_ID_CODE_INPUT_TYPE = ".flash.id_code.input_type";
}
