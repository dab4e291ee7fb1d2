/*
 * Declares the localized texts for the J-Link ARM option tree and binds them when the class loads.
 * Eclipse's NLS.initializeMessages reads the properties bundle named by BUNDLE_NAME. It writes
 * each value into the public static String field whose name matches the key. Option items read
 * these fields directly as labels, tooltips and messages. ParentItemBreakpoints, for example,
 * passes a _Header and _Tooltip pair to makeBooleanCombo and logs ParentItemflashBpConfigException
 * when a device default cannot be read.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import org.eclipse.osgi.util.NLS;

public class ArmJLinkOptionsMessages extends NLS {
	/**
	 * Base name of the properties bundle, resolved through the class loader as a package path plus
	 * file name. Locale-specific variants are found by suffix, so moving or renaming the
	 * properties file requires changing this string too.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkOptionsMessages"; //$NON-NLS-1$
	/**
	 * Every public static String below is filled by reflection, so the fields must stay non-final
	 * and static. A field's name is its lookup key, and renaming a field without renaming the
	 * matching key in the properties file leaves it without its text.
	 */
	public static String ParentItem_RTOS_Header;
	public static String ParentItem_RTOS_RTOSIntegrationInDebugView;
	public static String ParentItem_RTOS_RTOSIntegrationInDebugView_Tooltip;

	/**
	 * System group: a header plus the label and tooltip pair for the flash caching option.
	 */
	public static String ParentItemSystem_Header;
	public static String ParentItemSystem_AllowCachingFlashHeader;
	public static String ParentItemSystem_AllowCachingFlash_Tooltip;

	/**
	 * Breakpoint texts; the UseFlash and AllowSimulation pairs are the labels and tooltips of the
	 * two boolean combos built in ParentItemBreakpoints.buildTree.
	 */
	public static String ParentItemBreakpoints_AllowSimulation_Header;
	public static String ParentItemBreakpoints_AllowSimulation_Tooltip;
	public static String ParentItemBreakpoints_UseFlash_Header;
	public static String ParentItemBreakpoints_UseFlash_Tooltip;
	
	public static String ParentItemConnection_Connection_Header;

	/**
	 * SWV and J-Link script texts; only the core clock entry has a tooltip here.
	 */
	public static String ParentItemConnection_SWV_Header;
	public static String ParentItemConnection_SWV_CoreClock;
	public static String ParentItemConnection_SWV_CoreClock_Tooltip;
	public static String ParentItemConnection_Connection_JLinkScript_Browser_Header;
	public static String ParentItemConnection_Connection_JLinkScript_Header;

	public static String ParentItemConnection_Connection_RegisterInit_Header;
	public static String ParentItemConnection_Connection_RegisterInit_Tooltip;

	/**
	 * Reset timing texts come in Header/Tooltip pairs, one pair per point in the connect and
	 * download sequence.
	 */
	public static String ParentItemConnection_Connection_Reset_BeginConnection_Header;
	public static String ParentItemConnection_Connection_Reset_BeginConnection_Tooltip;
	public static String ParentItemConnection_Connection_Reset_EndConnection_Header;
	public static String ParentItemConnection_Connection_Reset_EndConnection_Tooltip;
	public static String ParentItemConnection_Connection_Reset_BeforeDownload_Header;
	public static String ParentItemConnection_Connection_Reset_BeforeDownload_Tooltip;
	public static String ParentItemConnection_Connection_Reset_AfterDownload_Header;
	public static String ParentItemConnection_Connection_Reset_AfterDownload_Tooltip;

	/**
	 * Flash download texts; the WorkRam and CFI entries are tooltips only, with no matching header
	 * fields here.
	 */
	public static String ParentItemDebugTool_Flash_Memory_Type;
	public static String ParentItemDebugTool_Flash_Memory_Type_Tooltip;
	public static String ParentItemDebugTool_Flash_Bus_Type;
	public static String ParentItemDebugTool_Flash_Bus_Type_Tooltip;
	public static String ParentItemDebugTool_EraseFlashOnChipBeforeDownload;
	public static String ParentItemDebugTool_EraseFlashOnChipBeforeDownload_Tooltip;
	public static String ParentItemDebugTool_EraseDataFlashOnChipBeforeDownload;
	public static String ParentItemDebugTool_EraseDataFlashOnChipBeforeDownload_Tooltip;
	public static String ParentItemDebugTool_WorkRam_Start_Tooltip;
	public static String ParentItemDebugTool_WorkRam_End_Tooltip;
	public static String ParentItemDebugTool_UseCFI_Flash_Tooltip;
	public static String ParentItemDebugTool_CFI_Start_Tooltip;
	public static String ParentItemDebugTool_CFI_End_Tooltip;
	
	/**
	 * ID code texts: a header, tooltip, browser label and a separate text for an invalid entry.
	 */
	public static String ParentItemConnection_IdCode_Header;
	public static String ParentItemConnection_IdCode_Tooltip;
	public static String ParentItemConnection_IdCode_Browser;
	public static String ParentItemConnection_IdCode_Invalid;
	
	public static String ParentItemJLink_IPAddress;
	public static String ParentItemJLink_IPAddress_Tooltip;

	/**
	 * The settings, script and log file entries each have a header, tooltip and dialog text, one
	 * trio per file chooser.
	 */
	public static String ParentItemJLink_SettingsFile_Header;
	public static String ParentItemJLink_SettingsFile_Tooltip;
	public static String ParentItemJLink_SettingsFile_Dialog;

	public static String ParentItemJLink_ScriptFile_Header;
	public static String ParentItemJLink_ScriptFile_Tooltip;
	public static String ParentItemJLink_ScriptFile_Dialog;

	public static String ParentItemJLink_LogFile_Header;
	public static String ParentItemJLink_LogFile_Tooltip;
	public static String ParentItemJLink_LogFile_Dialog;

	public static String ParentItemJLink_LowPowerHandling;
	public static String ParentItemJLink_LowPowerHandling_Tooltip;

	public static String ParentItemJLink_Type_Tooltip;
	public static String ParentItemJLink_Serial_Tooltip;
	
	public static String ParentItemConnection_Connection_Reset_DuringConnect_Header;
	public static String ParentItemConnection_Connection_Reset_DuringConnect_Tooltip;

	/**
	 * The key is looked up with this exact spelling, including the Tool_Tip ending, so the
	 * properties entry must match it.
	 */
	public static String ParentItemConnection_Release_Reset_CM3_Core_DuringConnect_Header;
	public static String ParentItemConnection_Release_Reset_CM3_Core_DuringConnect_Tool_Tip;

	public static String ParentItemConnection_Set_ArmMode_AfterDownload_Header;
	public static String ParentItemConnection_Set_ArmMode_AfterDownload_Tooltip;

	public static String ParentItemConnection_SecureVectorAddress;
    public static String ParentItemConnection_SecureVectorAddress_Tooltip;
    public static String ParentItemConnection_NonSecureVectorAddress;
    public static String ParentItemConnection_NonSecureVectorAddress_Tooltip;
	
	/**
	 * Disconnect combo texts: a header and tooltip, then one text for each of the three choices.
	 */
	public static String ParentItemConnection_Disconnect_Header;
	public static String ParentItemConnection_Disconnect_Tooltip;
	public static String ParentItemConnection_Disconnect_NoChange;
	public static String ParentItemConnection_Disconnect_Stop;
	public static String ParentItemConnection_Disconnect_Continue;

	public static String ParentItemSemiHosting_TitleSemiHosting;
	public static String ParentItemSemiHosting_BreakpointAddress;
	public static String ParentItemSemiHosting_BreakpointAddress_Tooltip;
	public static String ParentItemSemiHosting_BreakpointAddress_Invalid;
	
	public static String ParentItemConnection_HotPlug_Header;
	public static String ParentItemConnection_HotPlug_Tooltip;

	/**
	 * Time measurement texts; the OperatingFrequencyInvalid entry is a message rather than a
	 * label.
	 */
	public static String ParentItemTimeMeasurement_Input_Frequency_Header;
	public static String ParentItemTimeMeasurement_Input_Frequency_Tooltip;
	public static String ParentItemTimeMeasurement_OperatingFrequencyInvalid;
	public static String ParentItemTimeMeasurement_Count_Each_Cycle;
	public static String ParentItemTimeMeasurement_Count_Each_Cycle_Tool_Tip;
	public static String ParentItemTimeMeasurement_RunBreakTimeMeasurement_ToolTip;

	public static String ParentItem_RTOS_Thread_Running;
	public static String ParentItem_RTOS_Thread_Running_ToolTip;
	
	/**
	 * Flash work RAM texts: one label and two separate messages, one for a bad format and one for
	 * a bad range.
	 */
	public static String ParentItemFlashWorkEndRam;
	public static String ParentItemFlashWorkRam_InvalidFormat;
	public static String ParentItemFlashWorkRam_InvalidRange;
	public static String connectionSpeedOutOfRange;
	
	/**
	 * Logged by ParentItemBreakpoints whenever reading the device's flash breakpoint default
	 * throws.
	 */
	public static String ParentItemflashBpConfigException;
	
	public static String ParentitemConnectionreleaseResetBeforeDownload;
	
	public static String ParentItemConnectionVectorAddr_InvalidFormat;
	
	/**
	 * Keys are case-sensitive, so this lower-case initial must also appear in the properties file.
	 */
	public static String parentItemMemory_Endian_Tooltip;
	
	public static String ParentItemInterface_Type_Tooltip;
	public static String ParentItemInterface_Speed_Tooltip;

	public static String ParentItemScanChain_MultipleDevices_Tooltip;
	public static String ParentItemScanChain_IRPre_Tooltip;
	public static String ParentItemScanChain_DRPre_Tooltip;
	
	/**
	 * TrustZone texts: three Header/Tooltip pairs for the combos and key field, three option texts
	 * for the auth level combo, and one text for a rejected key.
	 */
	public static String parentItemTrustZoneHeader;
	public static String parentItemTrustZoneSetBoundariesComboHeader;
	public static String parentItemTrustZoneSetBoundariesCombo_Tooltip;
	public static String parentItemTrustZoneSetAuthLevelComboHeader;
	public static String parentItemTrustZoneSetAuthLevelCombo_Tooltip;
	public static String parentItemTrustZoneSetAuthKeyTextHeader;
	public static String parentItemTrustZoneSetAuthKeyText_Tooltip;
	public static String parentItemTrustZoneAuthLevelAL2;
	public static String parentItemTrustZoneAuthLevelAL1;
	public static String parentItemTrustZoneAuthLevelNone;
	public static String parentItemTrustZoneAuthKeyInvalid;
	
	public static String parentItemConnectionTargetNoTgtDevice;

    /**
     * IP connection texts: connection method header and tooltip, the two method option texts, and
     * header and tooltip pairs for the tunnel fields, followed by a port value message.
     */
    public static String ParentItemIpConnection_Header;
    public static String ParentItemIpConnection_ConnectionMethod_Header;
    public static String ParentItemIpConnection_ConnectionMethod_Tooltip;
    public static String ParentItemIpConnection_ConnectionMethod_IpViaLan;
    public static String ParentItemIpConnection_ConnectionMethod_IpViaTunnel;
    public static String ParentItemIpConnection_TunnelIdentifier_Header;
    public static String ParentItemIpConnection_TunnelIdentifier_Tooltip;
    public static String ParentItemIpConnection_TunnelServer_Header;
    public static String ParentItemIpConnection_TunnelServer_Tooltip;
    public static String ParentItemIpConnection_TunnelPort_Header;
    public static String ParentItemIpConnection_TunnelPort_Tooltip;
    public static String ParentItemIpConnection_TunnelPassword_Header;
    public static String ParentItemIpConnection_TunnelPassword_Tooltip;
    public static String ParentItemIpConnection_TunnelPort_InvalidValue;

    /**
     * Reset group texts: behavior, option, PC change and CPSR entries, plus one format message for
     * the address field.
     */
    public static String parentItemResetHeader;
    public static String parentItemReset_ResetBehavior;
    public static String parentItemReset_ResetBehavior_Tooltip;
    public static String parentItemReset_ResetOption;
    public static String parentItemReset_ChangePC;
    public static String parentItemReset_PcAfterResetAddress;
    public static String parentItemReset_PcAfterResetAddress_Tooltip;
    public static String parentItemReset_InvalidFormat;
    public static String parentItemReset_SetCpsrAfterReset;
    public static String parentItemReset_SetCpsrAfterReset_Tooltip;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, ArmJLinkOptionsMessages.class);
	}

	/**
	 * Private so the class is used only through its static fields and never instantiated.
	 */
	private ArmJLinkOptionsMessages() {
	}

}
