package com.velrator.hardwaredebug.riscv.jlink;

import com.velrator.hardwaredebug.utils.DebugOptionUtils;

/**
 * Hardware Debug Options for Segger RISC-V JLink debugger
 *
 */
@SuppressWarnings("nls")
public final class RiscvJLinkDebugOptions
{

  /** Launcher identifier for RISC-V J-Link debugger */
  static public final String LAUNCHER_ID = "com.velrator.hardwaredebug.riscv.jlink";
  /** The workspace (tools folder) subfolder where all Segger RISC-V J-Link data files are located */
  public static final String JLINK_RISCV_WS_DEVICE_FOLDER = "RISCV/JLINK";

  /** Suffix for the launch configuration key "jlink type" */
  static public final String SUFFIX_ATTR_JLINK_TYPE = ".jlink.type";
  /** value of the launch configuration for the JLink communication type: USB */
  static public final String JLINK_TYPE_USB = "USB";
  /** value of the launch configuration for the JLink communication type: IP */
  static public final String JLINK_TYPE_IP = "IP";
  /** Default value for the launch configuration key "jlink type" */
  static public final String DEFAULT_ATTR_JLINK_TYPE = JLINK_TYPE_USB;
  /** Suffix for the launch configuration key "usb serial number" */
  static public final String SUFFIX_ATTR_JLINK_USB_SERIAL = ".jlink.usbSerial";
  /** Default value for the launch configuration key "usb serial number" */
  static public final String DEFAULT_ATTR_JLINK_USB_SERIAL = "";
  /** Suffix for the launch configuration key "ip address" */
  static public final String SUFFIX_ATTR_JLINK_IP_ADDRESS = ".jlink.ipAddress";
  /** Default value for the launch configuration key "ip address" */
  static public final String DEFAULT_ATTR_JLINK_IP_ADDRESS = "";
  /** Suffix for the launch configuration key "jlink settings file" */
  static public final String SUFFIX_ATTR_JLINK_SETTINGS_FILE = ".jlink.settingsFile";
  /** Default value for the launch configuration key "jlink settings file" */
  static public final String DEFAULT_ATTR_JLINK_SETTINGS_FILE = "";
  /** Argument prefix for the launch configuration key "jlink settings file". String value is expected. */
  static public final String ARG_JLINK_SETTINGS_FILE = "-uJLinkSetting=";

  /** The workspace (tools folder) subfolder where all Segger ARM J-Link data files are located */
  public static final String JLINK_ARM_WS_DEVICE_FOLDER = "ARM";

  /** Default value for the launch configuration key "jlink script file" */
  static public final String DEFAULT_ATTR_JLINK_SCRIPT_FILE = "";
  /** Defualt name of the log file for jlink communications */
  static public final String DEFAULT_ATTR_JLINK_LOG_FILE = "${workspace_loc:/${ProjName}}/JLinkLog.log";
  /** Suffix for the launch configuration key "jlinkscript file" */
  static public final String SUFFIX_ATTR_JLINK_SCRIPT_FILE = ".jlink.scriptFile";
  /** Suffix for the launch configuration key "jlink log file" */
  static public final String SUFFIX_ATTR_JLINK_LOG_FILE = ".jlink.logFile";
  /** Suffix for the launch configuration key "deal with low power" */
  static public final String SUFFIX_ATTR_JLINK_LOW_POWER_HANDLING = ".jlink.lowPowerHandling";
  /** value of the launch configuration key "jlink low power handling" for "handle low power" */
  static public final String JLINK_LOW_POWER_HANDLING_YES = "Yes";
  /** value of the launch configuration key "jlink low power handling" for "don't handle low power" */
  static public final String JLINK_LOW_POWER_HANDLING_NO = "No";
  /** Default value of the launch configuration key "jlink low power handling" */
  static public final String DEFAULT_ATTR_JLINK_LOW_POWER_HANDLING = JLINK_LOW_POWER_HANDLING_NO;

  /** Argument prefix for the launch configuration key "jlink script file". String value is expected. */
  static public final String ARG_JLINK_SCRIPT_FILE = "-uJLinkScript=";
  /** Argument prefix for the launch configuration key "jlink log file". String value is expected. */
  static public final String ARG_JLINK_LOG_FILE = "-uJLinkLog=";
  /** Argument prefix for the launch configuration key "jlink low power handling". boolean value is expected. */
  static public final String ARG_JLINK_LOW_POWER_HANDLING = "-uLowPower=";

  /***************************************************************************
   * 
   * Constants common to all RISC-V debuggers
   * 
   * 
   **************************************************************************/

  /** All prefix strings for common options for each tab must start with this string */
  static public final String DEFAULT_PREFIX = "com.velrator.hardwaredebug.riscv";

  /**
   * Suffix for the launch configuration key "interface type (JTAG or CJTAG)"
   */
  static public final String SUFFIX_ATTR_INTERFACE_TYPE = ".interface.type";
  /** value of the launch configuration key "interface type" for "JTAG" */
  static public final String INTERFACE_TYPE_JTAG = "JTAG";
  /** value of the launch configuration key "interface type" for "cJTAG */
  static public final String INTERFACE_TYPE_CJTAG = "cJTAG";
  /** Default value of the launch configuration key "interface type" */
  static public final String DEFAULT_ATTR_INTERFACE_TYPE = INTERFACE_TYPE_CJTAG;
  /** Argument prefix for the launch configuration key "interface type". String value is expected. */
  static public final String ARG_INTERFACE_TYPE = "-uInteface=";

  /** Suffix for the launch configuration key "interface speed" */
  static public final String SUFFIX_ATTR_INTERFACE_SPEED = ".interface.speed";
  /** NO string representation to an Int for interface speed automatic */
  static public final int INTERFACE_SPEED_AUTO = -1;
  /** value of the string representation in the device to an Int for interface speed automatic */
  static public final String INTERFACE_SPEED_AUTO_DEVICE_VALUE = "Auto";
  /**
   * NO string representation to an Int for interface speed adaptive (speed will be controlled by emulator software)
   */
  static public final int INTERFACE_SPEED_ADAPTIVE = -2;
  /**
   * value of the string representation in the device to an Int for interface speed adaptive (speed will be controlled
   * by emulator software)
   */
  static public final String INTERFACE_SPEED_ADAPTIVE_DEVICE_VALUE = "Adaptive";
  /**
   * Manual string representation for the interface speed in the launch configuration. The manually selected interface
   * speed is not stored to the device.
   */
  static public final String INTERFACE_SPEED_MANUAL_DEVICE_VALUE = "Enter a value";
  /** Default value of the launch configuration key "interface speed" */
  static public final int DEFAULT_ATTR_INTERFACE_SPEED = 4000;
  /** Argument prefix for the launch configuration key "interface speed". Integer value is expected. */
  static public final String ARG_INTERFACE_SPEED = "-uIfSpeed=";

  /** Suffix for the jlink script file */
  static public final String SUFFIX_ATTR_CONNECTION_JLINK_SCRIPT = ".connection.jlinkScript";
  /** Default value of the jlink script file */
  static public final String DEFAULT_ATTR_CONNECTION_JLINK_SCRIPT = "";

  /** Suffix for the boolean value initialize registers on connection */
  static public final String SUFFIX_ATTR_CONNECTION_REGISTER_INIT = ".connection.registerInit";
  /** Default value of the boolean value initialize registers */
  static public final boolean DEFAULT_ATTR_CONNECTION_REGISTER_INIT = false;
  /** Argument to represent value to cause register initialization during connection */
  static public final String ARG_CONNECTION_REGISTER_INIT = "-uInitRegisters= 1";

  /** Suffix for the boolean value indicating target should be reset upon first connection to hardware */
  static public final String SUFFIX_ATTR_CONNECTION_BEGINCONNECTION_RESET = ".connection.resetBeginConnection";
  /**
   * Default value for the boolean value indicating target should be reset upon first connection to hardware
   */
  static public final boolean DEFAULT_ATTR_CONNECTION_RESET_BEGIN_CONNECT = true;

  /**
   * Argument for the reset upon first connection to hardware. String value is expected
   */

  static public final String ARG_CONNECTION_BEGINCONNECTION_RESET = "-uResetBeginConnection=";

  /** Suffix for the boolean value indicating target should be reset upon connection termination */
  static public final String SUFFIX_ATTR_CONNECTION_RESET = ".connection.reset";
  /**
   * Default value for the boolean value indicating target should be reset upon connection termination
   */
  static public final boolean DEFAULT_ATTR_CONNECTION_RESET_END_CONNECT = false;

  /**
   * Argument for the reset upon connection termination. String value is expected
   */
  static public final String ARG_CONNECTION_CONNECTION_RESET_END_CONNECT = "-uNoReset= 1";

  /**
   * Suffix for the boolean value indicating target should be reset before run
   */
  static public final String SUFFIX_ATTR_CONNECTION_RESET_PRERUN = ".connection.resetPreRun";
  /**
   * Default value for the boolean value indicating target should be reset upon restart (rset+run).
   */
  static public final boolean DEFAULT_ATTR_CONNECTION_RESET_AFTERDOWNLOAD = true;

  /**
   * Default for the reset-before-run flag; unlike the other reset defaults it has no suffix key
   * declared beside it, so the key it pairs with is whatever caller reads it.
   */
  static public final boolean DEFAULT_ATTR_CONNECTION_RESET_PRERUN_CM = true;
  /**
   * A complete argument with its value already fixed to 1 after a space, not a prefix: it is
   * appended as is when reset-before-run is wanted, and left out otherwise.
   */
  static public final String ARG_CONNECTION_CONNECTION_RESET_PRERUN = "-uResetPreRun= 1";

  /**
   * Argument prefix for the security ID code bytes
   */
  static public final String ARG_CONNECTION_CONNECTION_SECURITY_ID = "-uIdCodeBytes= ";

  /**
   * Suffix for the security ID code
   */
  static public final String SUFFIX_ATTR_CONNECTION_SECURITY_ID = ".connection.id_code2";
  /**
   * Default value of the security ID code
   */
  static public final String DEFAULT_ATTR_CONNECTION_SECURITY_ID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";

  /**
   * Suffix for the ID code input type
   */
  static public final String SUFFIX_ATTR_ID_CODE_INPUT_TYPE = ".connection.id_code.input_type";

  /**
   * Suffix for the ID code big endian format flag
   */
  static public final String SUFFIX_ATTR_ID_CODE_FORMAT_BIG_ENDIAN = ".connection.id_code.format.big_endian";

  // --------------------------------------------------------------------------------------------------

  /**
   * Suffix for the memory endianness flag
   */
  static public final String SUFFIX_ATTR_MEMORY_LITTLEENDIAN = ".memory.isLittleEndian";
  /**
   * Memory is read as little endian unless the launch configuration stores false under the suffix
   * above.
   */
  static public final boolean DEFAULT_ATTR_MEMORY_LITTLEENDIAN = true;

  /**
   * The constant names say "before download" while the key text says "after download"; the stored
   * key is the string, so renaming either side changes which saved attribute is read.
   */
  static public final String SUFFIX_ATTR_CONNECTION_RESET_BEFOREDOWNLOAD = ".connection.resetAfterDownload";
  /**
   * Default for the key above: no reset unless the user turns it on.
   */
  static public final boolean DEFAULT_ATTR_CONNECTION_RESET_BEFOREDOWNLOAD = false;

  /**
   * A separate key string from the one above, spelled as it stands; launch configurations saved
   * with it match only this exact text.
   */
  static public final String RESET_BEFORE_DWN_KEY = ".connection.resetBeforDownload";
  /**
   * Fixed argument with its value already set to 1; appended whole, not built from a boolean.
   */
  static public final String ARG_CONNECTION_CONNECTION_RESET_BEFOREDOWNLOAD = "-uResetBefDownload= 1";

  /**
   * Suffix for the key to indicate that flash breakpoints should be used
   */
  static public final String SUFFIX_ATTR_FLASH_BREAK = ".break.useFlashBreakpoints.resetorrepurposed";

  /**
   * Default value for the boolean value indicating if flash breakpoints should be used.
   */
  static public final boolean DEFAULT_ATTR_FLASH_BREAK = false;
  /**
   * Differs from the flash breakpoint suffix above, which the breakpoint tab reads and writes;
   * both strings name separate attributes.
   */
  static public final String FLASH_BREAKPOINTS_KEY = ".break.useFlashBreakPoints";
  /**
   * Argument for the launch configuration key "UseFlashBreakpoints". boolean value is expected
   */
  static public final String ARG_FLASH_BREAK = "-uFlashBp=";

  /**
   * Suffix for the key to indicate that simulation should be allowed
   */
  static public final String SUFFIX_ATTR_BREAK_ALLOW_SIM = ".break.allowSimulation";

  /**
   * Argument prefix for the allow-simulation flag; the breakpoint tab appends the boolean after
   * it.
   */
  static public final String ARG_ALLOW_SIM = "-uSimulation=";

  /**
   * Default value for the boolean value indicating if simulation should be used
   */
  static public final boolean DEFAULT_ATTR_BREAK_ALLOW_SIM = false;

  /***
   * RAM
   * 
   */

  static public final String DEFAULT_ATTR_RAM = "";
  /**
   * Work RAM start address for flash programming; the value is stored as a string and its default
   * is the empty RAM default above.
   */
  static public final String SUFFIX_ATTR_CLI_FLASH_WORKRAM_START = ".cfiFlash.workRam.startAddr";
  /**
   * Argument prefix for the work RAM start address; the string value follows it.
   */
  static public final String ARG_CLI_FLASH_WORKRAM_START = "-ucfiFlashWorkStart=";
  /**
   * Work RAM end address, read together with the start address above.
   */
  static public final String SUFFIX_ATTR_CLI_FLASH_WORKRAM_END = ".cfiFlash.workRam.endAddr";
  /**
   * Argument prefix for the work RAM end address.
   */
  static public final String ARG_CLI_FLASH_WORKRAM_END = "-ucfiFlashWorkEnd=";

  /**
   * Default value for the boolean value indicating if caching of flash contents is allowed
   */
  static public final boolean DEFAULT_ALLOW_CACHING_FLASH = true;
  /**
   * The key text does not follow the name of the constant; saved configurations depend on this
   * exact string.
   */
  static public final String SUFFIX_ATTR_ALLOW_CACHING_FLASH = ".prog_rewrite_irom";
  /**
   * Argument prefix for the allow-caching flag; a boolean value is expected after it.
   */
  static public final String ARG_ALLOW_CACHING_FLASH = "-uAllowCachingFlash=";

  /************************************************************************************************/

  static public final boolean HW_DEBUG_DEFAULT_TIME_MEASUREMENT_ENABLE = true;
  /**
   * Argument prefix for time measurement, whose default above is enabled.
   */
  static public final String ARG_TM_RUN_BREAK_TM = "-uTimeMeasurementEnable=";

  /**
   * Private constructor so that this class won't be instantiated
   */
  private RiscvJLinkDebugOptions()
  {
  }

  // --------------------------------------------------------------------------------------------------

  static public String buildJLinkSelectArg(String interfacetype, String jlinkId)
  {
    // With no probe id the argument carries only the interface type; otherwise it is "type=id",
    // for example "USB=123456". A null or empty id gives the same result.
    return ((jlinkId == null || jlinkId.isEmpty()) ? DebugOptionUtils.buildArg("-uSelect=",
      interfacetype) :
      DebugOptionUtils.buildArg("-uSelect=",
        String.format("%s=%s", interfacetype, jlinkId)));
  }

  /**
   * Parses a Jlink low power handling launch attribute
   */
  static public boolean parseJLinkLowPowerHandling(String LowPowerHandlingValue)
  {
    // Only "Yes" in any letter case counts as true; null, "No" and any other text all give false,
    // so an unset attribute means no low power handling.
    return JLINK_LOW_POWER_HANDLING_YES.equalsIgnoreCase(LowPowerHandlingValue);
  }

  /**
   * Converts a jlink low power handling state into a Jlink low power handling attribute.
   */
  static public String convertJLinkLowPowerHandling(boolean LowPowerHandlingState)
  {
    // Writes the exact strings that parseJLinkLowPowerHandling accepts, so storing a value and
    // reading it back returns the same state.
    return (LowPowerHandlingState ? JLINK_LOW_POWER_HANDLING_YES : JLINK_LOW_POWER_HANDLING_NO);
  }
}
