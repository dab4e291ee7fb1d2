/*
 * Supplies localized user-interface text for the E1 RH850 settings pages, dialogs and error
 * messages through Eclipse NLS. When the class is first loaded, the static block calls
 * NLS.initializeMessages. That call reads the properties bundle named by BUNDLE_NAME and gives
 * each public static String field the entry whose key equals the field name. Until that has run
 * the fields are null, and a field with no matching entry gets an NLS missing-message placeholder
 * instead of staying null.
 */
package com.velrator.hardwaredebug.e1rh850;

import org.eclipse.osgi.util.NLS;

public class E1RH850Messages extends NLS {
  /**
   * NLS resolves this base name to E1RH850Messages.properties in the
   * com/velrator/hardwaredebug/e1rh850 folder, plus locale variants such as
   * E1RH850Messages_ja.properties. Moving the class or renaming the file therefore means changing
   * this string.
   */
  private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.e1rh850.E1RH850Messages"; //$NON-NLS-1$
  
  //Setting "《Connection and power supply》" attribute
  public static String Connection_Connection_Header;
  /**
   * The fields stay public static and not final because NLS assigns them by reflection. A field's
   * name is its key, so renaming one means renaming the key in every locale file too.
   */
  public static String Connection_Connection_Type_Header;
  public static String Connection_Connection_Type_LPD_1pin;
  public static String Connection_Connection_Type_LPD_2pinC;
  public static String Connection_Connection_Type_LPD_2pinD;
  public static String Connection_Connection_Type_LPD_3pin;
  public static String Connection_Connection_Type_LPD_4pin;
  public static String Connection_Connection_Tx_Clk_Div_Header;
  public static String Connection_Connection_Rx_Clk_Div_Header;
  public static String Connection_Connection_LPD_Freq_Header;
  public static String Connection_Connection_LPD_Baud_Header;
  public static String Connection_Clock_Main_Freq_Header;
  public static String Connection_Flash_CurrentSecurityID_Header;
  public static String Connection_Flash_CodeFlashID_Header;
  public static String Connection_Flash_DataFlashID_Header;
  public static String Connection_Flash_InvalidHexValue;
  public static String Connection_Flash_EraseRom_Header;
  public static String Connection_Connection_Set_OpjJtag_Lpd_Before_Connect_Header;
  public static String Connection_Connection_Set_OpjJtag_Jtag_Before_DisConnect_Header;

  // Dll authentication
  public static String Connection_Security_Header;
  public static String Connection_AuthenticationDll;
  public static String Connection_AuthenticationDllFile;
  public static String ParentItemSecurity_Error_NoDllSpecify;

  //Setting "Debug tool settings：Break settings"attribute
  public static String Debug_Invalid_Value_Message;
  public static String Debug_Break_StopPeripEmu_Header;
  public static String Debug_Mask_Nmi0_Header;
  public static String Debug_Mask_Nmi1_Header;
  public static String Debug_Mask_Nmi2_Header;
  public static String Debug_Mask_Hldrq_Header;
  public static String Debug_Mask_Reset_Header;
  public static String Debug_Mask_Stop_Header;
  public static String Debug_Mask_Wait_Header;
  public static String Debug_Mask_Dbint_Header;
  
  public static String ParentItemTimer_Header;
  public static String ParentItemTimer_InputClock_Header;
  public static String ParentItemTimer_OperatingFrequencyInvalid;
  
  //Setting "Power supply：" attribute
  public static String Connection_Power_Header;
  public static String ParentItemMCSyncStateRH850_Sync_Header;
  public static String ParentItemMCSyncStateRH850_Sync_Trace;
  
  public static String IDCodeSettingDialog_Header;
  public static String IDCodeSettingDialog_Tblclmn_Number;
  public static String IDCodeSettingDialog_Tblclmn_IDName;
  public static String IDCodeSettingDialog_Tblclmn_ID;
  public static String IDCodeSettingDialog_SelectAllButton;
  public static String IDCodeSettingDialog_DeselectAllButton;
  public static String IDCodeSettingDialog_ShowOnlySelected;
  public static String IDCodeSettingDialog_Description;
  public static String IDCodeSettingDialog_Invalid_Character_Error_Message;
  public static String IDCodeSettingDialog_Wrong_Digit_Error_Message;
  // WorkRAM
  public static String ParentItemMemory_WorkRamStart_Header;
  public static String ParentItemMemory_WorkRamSize_Header;
  public static String ParentItemMemory_WorkRamStart_Error;
  // Force RESET
  public static String ParentItemResetWithRunning_Header;
  public static String ParentItemResetWithRunning_ForceReset_Header;
  public static String ParentItemResetWithRunning_ForceReset_Toolpit;
  
  /**
   * NLS matches by name, so placing these connection entries after the force reset group changes
   * nothing; declaration order has no effect on which text a field gets.
   */
  public static String Connection_Connection_Type_JTag;
  public static String Connection_Connection_Jtag_Freq_Header;
  public static String Connection_Connection_Type_Invalid;
  public static String IDCodeSettingDialog_OpbtDescription;
  public static String IDCodeSettingDialog_Tblclmn_Value;

  // Multi-core trace
  public static String Trace_Trace_Cores_Header;
  public static String Trace_Trace_Cores_Combo_Enable_Option;
  public static String Trace_Trace_Cores_Combo_Disable_Option;
  
  public static String Trace_CPU_Clock_Header;
  
  // Sync Trace
  public static String Trace_Sync_Trace_Header;
  public static String Trace_Use_Sync_Trace_Header;
  public static String Trace_Sync_Trace_Standard_Header;
  public static String Trace_Sync_Trace_Standard_This_Option;
  public static String Trace_Sync_Trace_Standard_Other_RH_Option;
  public static String Trace_Sync_Trace_Standard_Other_RCar_ARM_Option;

  // Trace Compass
  public static String Trace_Compass_Display_Header;
  public static String Trace_Compass_Display_Label;
  /**
   * The Item_ prefixed labels are looked up like every other field; only the field name matters,
   * not the group comment above it.
   */
  public static String Item_Trace_Mode_All_Branches_Option;
  public static String Item_Trace_Mode_Default_Option;
  
  // Bundle initiation
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, E1RH850Messages.class);
  }
}
