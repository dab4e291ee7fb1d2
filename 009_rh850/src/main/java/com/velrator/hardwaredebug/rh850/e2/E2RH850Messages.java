/*
 * Holds the localized user-interface strings for the E2 RH850 launch settings as public static
 * fields, filled in from a properties bundle when the class is first loaded. The static
 * initializer at the end passes BUNDLE_NAME and this class to NLS.initializeMessages, which
 * matches each field name to a key in that bundle and assigns the value. Callers just read a field
 * such as Debug_Mask_Nmi0_Header; there is no lookup method and nothing to call first, because
 * reading any field triggers class initialization.
 */
package com.velrator.hardwaredebug.rh850.e2;

import org.eclipse.osgi.util.NLS;

/**
 * Class which will map messages to localized values.
 *
 */
public class E2RH850Messages extends NLS
{

	/**
	 *  This file name should represent properties file name
	 *  which has key-value for displaying values on launch configurations
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rh850.e2.E2RH850Messages";  //$NON-NLS-1$

	// Connection properties strings:
	public static String Connection_Connection_Header;
	/**
	 * Each field name is the property key itself, so renaming a field without renaming its key in
	 * the properties file leaves the field without its text; the fields must also stay public,
	 * static and non-final for NLS to assign them.
	 */
	public static String Connection_Connection_Type_Header;
	/**
	 * Connection type texts: JTag, five LPD pin variants and an Invalid entry, followed by
	 * frequency, baud and clock-divider headers.
	 */
	public static String Connection_Connection_Type_JTag;
	public static String Connection_Connection_Type_LPD_2pinC;
	public static String Connection_Connection_Type_LPD_2pinD;
	public static String Connection_Connection_Jtag_Freq_Header;
	public static String Connection_Connection_Type_LPD_1pin;
	public static String Connection_Connection_Type_LPD_3pin;
	public static String Connection_Connection_Type_LPD_4pin;
	public static String Connection_Connection_Tx_Clk_Div_Header;
	public static String Connection_Connection_Rx_Clk_Div_Header;
	public static String Connection_Connection_Type_Invalid;
	public static String Connection_Connection_LPD_Freq_Header;
	public static String Connection_Connection_LPD_Baud_Header;
	public static String Connection_Clock_Main_Freq_Header;
	public static String Connection_Flash_CurrentSecurityID_Header;
	public static String Connection_Flash_CodeFlashID_Header;
	public static String Connection_Flash_DataFlashID_Header;
	public static String Connection_Flash_InvalidHexValue;
	public static String Connection_Flash_EraseRom_Header;
	/**
	 * Key names such as OpjJtag and Release_The_Reset are matched character for character against
	 * the bundle, so they must be kept exactly as spelled here.
	 */
	public static String Connection_Connection_Set_OpjJtag_Lpd_Before_Connect_Header;
	public static String Connection_Connection_Set_OpjJtag_Jtag_Before_DisConnect_Header;
	public static String Connection_Connection_HotPlug_Header;
	public static String Connection_Connection_Release_The_Reset_Before_DisConnect_Header;
	public static String Connection_Connection_Debug_Initial_Stop_State_Header;
	public static String	Debug_Break_StopPeripEmu_Header;

	/**
	 * Multi-device synchronous debug texts: a group header, an option header and an error text.
	 */
	public static String  MultiDevice_SyncOptions_Header;
	public static String  Use_MultiDevice_Synchronous_Debug_Header;
	public static String  Multidevice_Sync_Debug_Error;

	/**
	 * Eight mask headers whose names follow, in the same order, the eight ARG_MASK_ constants in
	 * E2RH850DebugOptionsArgs.
	 */
	public static String	Debug_Mask_Nmi0_Header;
	public static String	Debug_Mask_Nmi1_Header;
	public static String	Debug_Mask_Nmi2_Header;
	public static String	Debug_Mask_Hldrq_Header;
	public static String	Debug_Mask_Reset_Header;
	public static String	Debug_Mask_Stop_Header;
	public static String	Debug_Mask_Wait_Header;
	public static String	Debug_Mask_Dbint_Header;
	/**
	 * Timer texts: a group header, an input clock header and a message for an invalid operating
	 * frequency.
	 */
	public static String	ParentItemTimer_Header;
	public static String	ParentItemTimer_InputClock_Header;
	public static String	ParentItemTimer_OperatingFrequencyInvalid;

	public static String	Connection_Power_Header;

    // Memory properties strings:
	public static String  Connection_G4_Flash_OCDID_Header;
	/**
	 * Headers for the G4 flash ID fields and the SVR parameter.
	 */
	public static String  Connection_G4_Flash_CustomerID_Header;
	public static String  Connection_G4_Flash_DataFlashID_Header;
	public static String  Connection_G4_Flash_Product_SpecificID_Header;
	public static String  Connection_G4_Flash_SVR_parameter_Header;
    /**
     * The different indentation of these lines has no effect on the key mapping.
     */
    public static String ParentItemMemory_WorkRamStart_Header;
    public static String ParentItemMemory_WorkRamSize_Header;
    public static String ParentItemMemory_WorkRamStart_Error;
    public static String ParentItemMemory_DebugCodeSRAM_Header;
	/**
	 * Virtualization texts; the two _Toolpit entries are keys like any other and must appear with
	 * that spelling in the bundle.
	 */
	public static String	ParentItemVirtualization_Header;
	public static String	ParentItemVirtualization_SetContext_Header;
	public static String	ParentItemVirtualization_SetContext_Toolpit;
	public static String	ParentItemVirtualization_TargetContext_Header;
	public static String	ParentItemVirtualization_SkipContext_Header;
	public static String	ParentItemVirtualization_SkipContext_Toolpit;
	/**
	 * Labels for the target context dialog: its title, two table columns (number and context),
	 * select-all and deselect-all buttons, a show-only-selected option and a description.
	 */
	public static String	TargetContextSettingDialog_Header;
	public static String	TargetContextSettingDialog_Tblclmn_Number;
	public static String	TargetContextSettingDialog_Tblclmn_Context;
	public static String	TargetContextSettingDialog_SelectAllButton;
	public static String	TargetContextSettingDialog_DeselectAllButton;
	public static String	TargetContextSettingDialog_ShowOnlySelected;
	public static String	TargetContextSettingDialog_Description;
	public static String  ParentItemSwopbt_Header;
	public static String  ParentItemSwopbt_ResetVectore_Header;
	public static String  ParentItemSwopbt_Opbt_Header;
	public static String  ParentItemSwopbt_ICUM_Header;

	/**
	 * External flash texts: one header per option, then twelve _Invalid messages, one for each
	 * option except the download switch and the flash type.
	 */
	public static String  ParentItemExtFlash_Header;
	public static String  ParentItemExtFlash_PerformExtFlashDownload_Header;
	public static String  ParentItemExtFlash_PerformExtFlashDownload_Toolpit;
	public static String  ParentItemExtFlash_FlashType_Header;
	public static String  ParentItemExtFlash_eMMCPartition_Header;
	public static String  ParentItemExtFlash_EfcpDataStart_Header;
	public static String  ParentItemExtFlash_EfcpInitStart_Header;
	public static String  ParentItemExtFlash_EfcpEraceStart_Header;
	public static String  ParentItemExtFlash_EfcpDownloadStart_Header;
	public static String  ParentItemExtFlash_EfcpReadStart_Header;
	public static String  ParentItemExtFlash_DownloadDataAreaStart_Header;
	public static String  ParentItemExtFlash_DownloadDataAreaSize_Header;
	public static String  ParentItemExtFlash_DownloadDataAddress_Header;
	public static String  ParentItemExtFlash_ReadDataAreaStart_Header;
	public static String  ParentItemExtFlash_ReadDataAreaSize_Header;
	public static String  ParentItemExtFlash_Timeout_Header;
	public static String  ParentItemExtFlash_Timeout_Invalid;
	public static String  ParentItemExtFlash_readDataAreaSize_Invalid;
	public static String  ParentItemExtFlash_readDataAreaStart_Invalid;
	public static String  ParentItemExtFlash_downloadDataAddress_Invalid;
	public static String  ParentItemExtFlash_downloadDataAreaSize_Invalid;
	public static String  ParentItemExtFlash_downloadDataAreaStart_Invalid;
	public static String  ParentItemExtFlash_efcpReadStart_Invalid;
	public static String  ParentItemExtFlash_efcpDownloadStart_Invalid;
	public static String  ParentItemExtFlash_efcpEraceStart_Invalid;
	public static String  ParentItemExtFlash_efcpInitStart_Invalid;
	public static String  ParentItemExtFlash_efcpDataStartText_Invalid;
	public static String  ParentItemExtFlash_eMMC_PartitionType_Invalid;
	/**
	 * The whitespace before each semicolon is harmless; ParentItemExtraFlash has no _Header
	 * suffix, so its key in the bundle has none either.
	 */
	public static String ParentItemExtraFlash		;
	public static String ParentItemExtraFlash_ConfigurationSetting_Header	;
	public static String ParentItemExtraFlash_SecuritySetting_Header	;
	public static String ParentItemExtraFlash_BlockProtection_Header	;
	public static String ParentItemExtraFlash_Switch_Header	;

	/**
	 * ERAM trace texts: two headers, two tooltips and an address error message.
	 */
	public static String  Trace_ERAM_Trace_Header;
	public static String  Trace_Use_ERAM_Trace_Header;
	public static String  Trace_ERAM_Trace_Address_Header;
	public static String  Trace_Eram_Trace_Enable_Tooltip;
	public static String  Trace_Eram_Trace_Address_Tooltip;
	public static String  ParentItemEramTrace_EramAddress_Error;

	/**
	 * Map mode texts: a header and its two options, double and single.
	 */
	public static String  ParentItemMemory_MapMode_Header;
	public static String  ParentItemMemory_MapMode_Double_Map_Mode_Option;
	public static String  ParentItemMemory_MapMode_Single_Map_Mode_Option;

	/**
	 * Runs once, at class initialization; its place after the field declarations matters only if a
	 * field gets an explicit initializer, because one declared below this block would run later
	 * and overwrite the loaded text.
	 */
	static
	{
		// initializing the property file corresponding to BUNDLE_NAME.
		// E2RH850Messages.java is a subclass of NLS which will access static values of E2RH850Messages
		NLS.initializeMessages(BUNDLE_NAME, E2RH850Messages.class);
	}
}
