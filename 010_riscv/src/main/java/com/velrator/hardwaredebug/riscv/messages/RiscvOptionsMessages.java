/*
 * Holds localized strings for the RISC-V debugger options UI. They cover clock, connection, power,
 * memory, breakpoint, flash and system settings, the ID-code dialog and validation errors. When
 * the class is first used, Eclipse's NLS loads the properties bundle named by BUNDLENAME in a
 * static initializer and sets each public static String field to the value of the key with the
 * same name. Callers read the fields directly, and the private constructor keeps the class from
 * being instantiated elsewhere.
 */
package com.velrator.hardwaredebug.riscv.messages;

import org.eclipse.osgi.util.NLS;

/**
 * Options Tab messages.
 */
public class RiscvOptionsMessages extends NLS {

  /**
   * Base name of the properties bundle, so moving or renaming the properties file means changing
   * this string too.
   */
  private static final String BUNDLENAME = "com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages"; //$NON-NLS-1$

  /** Clock Items */
  public static String parentItemClockHeader;
  /**
   * Each field name is its bundle key, so renaming a field without renaming its key leaves that
   * field without its text.
   */
  public static String itemClockMainClockSource;
  public static String itemClockExtalFrequency;
  public static String itemClockMainClockSourceInternalItem;
  public static String itemClockMainClockSourceExternalItem;
  /**
   * The two clock-frequency messages are separate keys, so an empty entry and an entry out of
   * range can show different texts.
   */
  public static String itemClockExtalFrequencyMustNotBeEmpty;
  public static String itemClockExtalFrequencyMustBeBetween;
  public static String itemPermitClockSourceChangeOnWriting;

  /** Connection Items */
  public static String parentItemConnectionTargetHeader;
  public static String itemConnectionTargetEmulator;
  public static String itemConnectionTargetType;
  public static String itemConnectionTargetSpeed;
  public static String parentItemConnectionHeader;
  public static String itemConnectionResetOnConnectionHeader;
  public static String itemConnectionIDCode;
  public static String itemConnectionLowPowerHandling;

  /** Power Items */
  public static String parentItemPowerSupplyVoltageHeader;
  public static String parentItemPowerHeader;
  public static String parentItemPowerPowerFromEmuHeader;
  public static String parentItemConnectionTargetNoTgtDevice;
  public static String parentItemConnectionPowerTargetViaComboHeader;
  public static String parentItemPowerTargetViaUserInterface;
  public static String parentItemPowerTargetViaE2Expansion;
  /**
   * This field sits with the power texts but is a separate key, so it is worded apart from the
   * header texts above it.
   */
  public static String debugInvalidValuePowerOption;

  /** Memory Items */
  public static String parentItemMemoryAllowRRMDMMComboHeader;
  public static String parentItemMemoryAllowRRMDMMComboHeaderTooltip;
  /** Breakpoints Items */
  public static String parentItemBreakpointsHeader;

  /** Flash Items */
  public static String parentItemBreakpointsUseFlashHeader;
  public static String parentItemFlashHeader;
  public static String parentItemWorkRamStartHeader;
  public static String parentItemWorkRamEndHeader;
  public static String itemFlashWorkRamStart;
  public static String itemEraseFlashOnChipBeforeDownload;
  public static String itemEraseDataFlashOnChipBeforeDownload;

  /** System Items */
  public static String parentItemSystemHeader;
  public static String parentItemSystemProgRewritesProgamHeader;
  public static String parentItemAllowCachingFlashHeader;
  public static String parentItemSystemProgRewritesDataFlashHeader;

  /**
   * This key is separate from ParentItemConnection_IdCode_Invalid below, and each field gets its
   * own value.
   */
  public static String parentItemConnectionIdCodeInvalid;

  /** Invalid values entered */
  public static String invalidConnectionSpeed;
  /**
   * The field above and this one are error texts for entries the options UI rejects.
   */
  public static String invalidWorkRamStartAddr;

  /**
   * This key is separate from invalidConnectionSpeed, so the two messages can be worded
   * independently.
   */
  public static String connectionSpeedOutOfRange;

  /**
   * The underscored names follow the same rule: the exact field name, case included, is the key
   * looked up in the bundle.
   */
  public static String ParentItemConnection_IdCode_Header;
  public static String ParentItemConnection_IdCode_Browser;
  public static String ParentItemConnection_IdCode_Invalid;

  /**
   * Titles and labels for the ID code dialog, which offers a 32-bit group entry, a 128-bit entry,
   * an endian option and a preview.
   */
  public static String idCodeDialogSpecifyGroupTitle;
  public static String idCodeDialogFourItems32BitRadioButtonTitle;
  public static String idCodeDialogKeyTextTitle;
  public static String idCodeDialogENDashCharacter;
  public static String idCodeDialog128BitRadioButtonTitle;
  public static String idCodeDialogEndianFormatCheckBoxTitle;
  public static String idCodeDialogPreviewGroupTitle;
  /**
   * Error texts for bad input in the 128-bit and 32-bit entry modes of the ID code dialog.
   */
  public static String idCodeDialogInput128ErrorMessage;
  public static String idCodeDialogInput32ErrorMessage;

  public static String ParentItemConnection_Connection_Header;
  public static String ParentItemConnection_Connection_JLinkScript_Browser_Header;
  public static String ParentItemConnection_Connection_JLinkScript_Header;
  public static String ParentItemConnection_Connection_RegisterInit_Header;
  public static String ParentItemConnection_Connection_Reset_BeginConnect_Header;
  public static String ParentItemConnection_Connection_Reset_EndConnect_Header;
  public static String ParentItemConnection_Connection_Reset_AfterDownload_Header;
  public static String ParentItemConnection_Connection_Reset_DuringConnect_Header;
  public static String ParentItemConnection_Connection_Reset_BeforeDownload_Header;
  /**
   * Keys are matched by exact case, so this field's key must use exactly this mixed casing.
   */
  public static String ParentitemConnectionreleaseResetBeforeDownload;

  /**
   * JLink connection texts follow: address, settings, script and log file headers with their file
   * dialog titles, and low-power handling.
   */
  public static String ParentItemJLink_IPAddress;

  public static String ParentItemJLink_SettingsFile_Header;
  public static String ParentItemJLink_SettingsFile_Dialog;

  public static String ParentItemJLink_ScriptFile_Header;
  public static String ParentItemJLink_ScriptFile_Dialog;

  public static String ParentItemJLink_LogFile_Header;
  public static String ParentItemJLink_LogFile_Dialog;

  public static String ParentItemJLink_LowPowerHandling;

  public static String ParentItemBreakpoints_AllowSimulation_Header;
  public static String ParentItemBreakpoints_UseFlash_Header;

  /**
   * Error texts for the breakpoint flash configuration and for empty, malformed or out-of-range
   * work RAM entries.
   */
  public static String ParentItemflashBpConfigException;
  public static String ParentItemFlashWorkRamEmpty;
  public static String ParentItemFlashWorkRam_InvalidFormat;
  public static String ParentItemFlashWorkRam_InvalidRange;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLENAME, RiscvOptionsMessages.class);
  }

  /**
   * The class carries only static fields filled by NLS, so no instance is needed.
   */
  private RiscvOptionsMessages() {
  }
}
