/*
 * Holds the localized texts for the E2 option tree items as public static strings, which NLS fills
 * from the ArmE2OptionsMessages properties bundle when the class is first initialised. NLS looks
 * each field up by its exact name, so renaming a field means renaming its key in the bundle as
 * well. Most options have a header or label field paired with a _Tooltip field, and the validation
 * texts are returned by the parent items as error statuses. Because the values are set during
 * class initialisation, a static final that copies one, as in E2ParentItemClock, receives the
 * loaded text.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import org.eclipse.osgi.util.NLS;

public class ArmE2OptionsMessages extends NLS
{

  /**
   * Base name of the properties bundle; it must match the bundle's package path and file name, and
   * the $NON-NLS-1$ marker keeps the string out of externalisation checks.
   */
  private static final String BUNDLENAME = "com.velrator.hardwaredebug.arm.e2.options.ArmE2OptionsMessages"; //$NON-NLS-1$

  // Clock parent item messages
  public static String parentItemClockHeader;
  /**
   * Label and tooltip for the clock source combo. The two Item texts below are its choices, and
   * E2ParentItemClock compares the selected entry with the External text, so the two translations
   * must differ.
   */
  public static String itemClockMainClockSource;
  public static String itemClockMainClockSource_Tooltip;
  public static String itemClockExtalFrequency;
  public static String itemClockExtalFrequency_Tooltip;
  public static String itemClockMainClockSourceInternalItem;
  public static String itemClockMainClockSourceExternalItem;
  /**
   * Returned as an error status when External is chosen and the frequency field is empty.
   */
  public static String itemClockExtalFrequencyMustNotBeEmpty;
  /**
   * Returned when the external frequency is outside 0.001 to 99.999 or is not plain digits with an
   * optional fraction. The range itself is coded in E2ParentItemClock, not taken from this text.
   */
  public static String itemClockExtalFrequencyMustBeBetween;
  public static String itemClockOperatingFrequency;
  public static String itemClockOperatingFrequency_Tooltip;
  /**
   * Returned for a non-empty operating frequency outside 0.001 to 999.999 or not in plain digit
   * form; the bounds again live in E2ParentItemClock.
   */
  public static String itemClockOperatingFrequencyMustBeBetween;
  public static String itemPermitClockSourceChangeOnWriting;
  public static String itemPermitClockSourceChangeOnWriting_Tooltip;

  // Connection->Tgt parent item messages
  public static String parentItemConnectionTargetHeader;
  public static String itemConnectionTargetEmulator;
  public static String itemConnectionTargetEmulator_Tooltip;
  public static String itemConnectionTargetType;
  public static String itemConnectionTargetType_Tooltip;
  public static String itemConnectionTargetSpeed;
  public static String itemConnectionTargetSpeed_Tooltip;

  // Connection->Connection parent item messages
  public static String parentItemConnectionHeader;
  public static String itemConnectionResetOnConnectionHeader;
  public static String itemConnectionIDCode;
  public static String itemConnectionIDCode_Tooltip;
  public static String itemConnectionResetBeginConnection;
  public static String itemConnectionResetBeginConnection_Tooltip;
  public static String itemConnectionResetEndConnection;
  public static String itemConnectionResetEndConnection_Tooltip;
  public static String itemConnectionResetBeforeDownload;
  public static String itemConnectionResetBeforeDownload_Tooltip;
  public static String itemConnectionResetAfterDownload;
  public static String itemConnectionResetAfterDownload_Tooltip;
  public static String itemConnectionResetDuringConnect;
  public static String itemConnectionResetDuringConnect_Tooltip;
  public static String itemConnectionLowPowerHandling;
  public static String itemConnectionLowPowerHandling_Tooltip;
  public static String parentItemConnection_HotPlug_Header;
  public static String parentItemConnection_HotPlug_Tooltip;
  
  // disconnect option messages
  public static String ParentItemConnection_Disconnect_Header;
  public static String ParentItemConnection_Disconnect_Tooltip;
  public static String ParentItemConnection_Disconnect_Stop;
  public static String ParentItemConnection_Disconnect_Continue;

  // Memory parent item messages
  public static String parentItemMemoryHeader;
  public static String itemMemoryEndian;

  // Breakpoints parent item messages
  public static String parentItemBreakpointsHeader;
  /**
   * Label and tooltip of the flash breakpoints combo, which E2ParentItemBreakpoints forces to
   * false and disables while either program rewrite attribute is true.
   */
  public static String parentItemBreakpointsUseFlashHeader;
  public static String parentItemBreakpointsUseFlash_Tooltip;

  // Connection->Power parent item messages
  public static String parentItemPowerSupplyVoltageHeader;
  public static String parentItemPowerSupplyVoltage_Tooltip;

  public static String parentItemPowerHeader;
  public static String parentItemPowerPowerFromEmuHeader;
  public static String parentItemPowerPowerFromEmu_Tooltip;
  /**
   * Used as the error message by both the breakpoints and clock items when applyDeviceChange
   * cannot find the new device through the hardware object.
   */
  public static String parentItemConnectionTargetNoTgtDevice;

  public static String parentItemConnectionPowerTargetViaComboHeader;
  public static String parentItemConnectionPowerTargetViaCombo_Tooltip;
  public static String parentItemPowerTargetViaUserInterface;
  public static String parentItemPowerTargetViaE2Expansion;

  public static String debugInvalidValuePowerOption;
  
  // Flash parent item messages 
  public static String parentItemFlashHeader;
  public static String itemFlashWorkRamStart;
  public static String itemFlashWorkRamStart_Tooltip;
  public static String itemEraseFlashOnChipBeforeDownload;
  public static String itemEraseFlashOnChipBeforeDownload_Tooltip;
  public static String itemEraseDataFlashOnChipBeforeDownload;
  public static String itemEraseDataFlashOnChipBeforeDownload_Tooltip;

  // Trace parent item messages
  public static String parentItemTraceHeader;
  public static String parentItemTraceComboHeader;
  public static String parentItemTraceCombo_Tooltip;
  public static String parentItemTraceSizeComboHeader;
  public static String parentItemTraceSizeCombo_Tooltip;
  public static String Trace_Trace_Cores_Combo_Enable_Option;
  public static String Trace_Trace_Cores_Combo_Disable_Option;
  public static String Trace_Trace_Cores_Header;
  

  // Semihosting parent item messages
  public static String parentItemSemihostingHeader;
  public static String itemSemihostingBreakAddress;

  // RTOS parent item messages
  public static String parentItemRTOSHeader; 
  public static String itemRTOSIntegration; 

  // Time measurement parent item messages
  public static String parentItemTimeMesurementHeader;
  public static String itemRunBreakTimeMeasurement;
  public static String itemRunBreakTimeMeasurement_Tooltip;
  public static String itemDWT;
  public static String itemDWT_Tooltip;

  // System parent item messages
  public static String parentItemSystemHeader;
  public static String parentItemSystemProgRewritesProgamHeader;
  public static String parentItemSystemProgRewritesProgam_Tooltip;
  public static String parentItemSystemProgRewritesDataFlashHeader;
  public static String parentItemSystemProgRewritesDataFlash_Tooltip;
  
  // SWV parent item messages
  public static String parentItemSWVHeader;
  public static String itemSWVFrequencyDivision;
  public static String itemSWVFrequencyDivision_Tooltip;
  
  // Start/stop function parent item messages
  public static String parentItemStartStopFuncHeader;
  public static String parentItemStartStopFuncEnableStartHeader;
  public static String parentItemStartStopFuncEnableStart_Tooltip;
  public static String parentItemStartStopFuncStartFuncHeader;
  public static String parentItemStartStopFuncStartFunc_Tooltip;
  public static String parentItemStartStopFuncEnableStopHeader;
  public static String parentItemStartStopFuncEnableStop_Tooltip;
  public static String parentItemStartStopFuncStopFuncHeader;
  public static String parentItemStartStopFuncStopFunc_Tooltip;
  public static String parentItemStartStopFuncAddressHeader;
  public static String parentItemStartStopFuncAddress_Tooltip;
  public static String parentItemStartStopFuncSizeHeader;
  public static String parentItemStartStopFuncSize_Tooltip;
  public static String parentItemStartStopFuncInvalidWorkRamAddress;
  

  // general messages
  public static String parentItemConnectionIdCodeInvalid;
  public static String parentItemSemiHostingBreakpointAddressInvalid;
  public static String invalidConnectionSpeed;
  public static String invalidWorkRamStartAddr;
  public static String parentItemStartStopFuncStartRamExceedHeader;
  
  public static String debugInvalidValueMessage;
  
  public static String connectionSpeedOutOfRange;
  
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLENAME, ArmE2OptionsMessages.class);
  }

  /**
   * Private, so the class is only a holder of static texts and is never instantiated.
   */
  private ArmE2OptionsMessages() {
  }

}
