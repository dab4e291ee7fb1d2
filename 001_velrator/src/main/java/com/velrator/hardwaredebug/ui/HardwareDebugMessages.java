/*
 * Holds the localized UI strings of the hardware debug pages as public static String fields. At
 * class load, the static block has Eclipse NLS read the properties bundle named by BUNDLE_NAME and
 * assign each value to the field whose name matches its key. Callers read the fields directly
 * instead of looking up keys. No instance is ever made, since the only constructor is private.
 */
package com.velrator.hardwaredebug.ui;

import org.eclipse.osgi.util.NLS;

public class HardwareDebugMessages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it to the properties file of that name on
	 * the class path, with locale-specific variants tried first.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.ui.HardwareDebugMessages"; //$NON-NLS-1$
	/**
	 * Each field name is its bundle key, so renaming a field without renaming its key in the
	 * properties file breaks the link between the two.
	 */
	public static String ExternalMemoryEditDialog_Area_CS;
	public static String ExternalMemoryEditDialog_Area_SDCS;
	public static String ExternalMemoryEditDialog_AreaColumnHeader;
	public static String ExternalMemoryEditDialog_BusWidthColumnHeader;
	public static String ExternalMemoryEditDialog_BusWidthEditLabel;
	public static String ExternalMemoryEditDialog_DialogTitle;
	public static String ExternalMemoryEditDialog_Endian_Different;
	public static String ExternalMemoryEditDialog_Endian_Different_Table;
	public static String ExternalMemoryEditDialog_Endian_Same;
	public static String ExternalMemoryEditDialog_Endian_Same_Table;
	public static String ExternalMemoryEditDialog_EndianColumnHeader;
	public static String ExternalMemoryEditDialog_EndianEditLabel;
	public static String ExternalMemoryEditDialog_InvalidBusWidthDialog_Message;
	public static String ExternalMemoryEditDialog_InvalidBusWidthDialog_Title;
	/**
	 * Marked for removal, so the compiler warns at every use of this field.
	 */
	@Deprecated(forRemoval = true)
	public static String ExternalMemoryEditDialog_label_text;
	public static String ExternalMemoryEditDialog_lblBusWidthWarning_text;
	public static String ExternalFlashDefinitionDialog_BrowseButton;
	public static String ExternalFlashDefinitionDialog_VariablesButton;
	public static String IORegisterSettingsDialog_Suffix_Byte;
	public static String IORegisterSettingsDialog_Add_Button;
	public static String IORegisterSettingsDialog_Insert_Button;
	public static String IORegisterSettingsDialog_Import_Button;
	public static String IORegisterSettingsDialog_Export_Button;
	public static String IORegisterSettingsDialog_Export_Done;
	public static String IORegisterSettingsDialog_Export_Warning_Dialog;
	public static String IORegisterSettingsDialog_Export_Warning;

	/**
	 * NLS only sets public static String fields like these; a field of any other type, or one that
	 * is not static, is not filled from the bundle.
	 */
	public static String ParentItemConnectionTarget_Emulator_Header;
	public static String ParentItemGreenDSPSettings_Header;
	public static String GdbOptionsTab_NoTgtDevice;
	public static String GdbOptionsTab_GDBGroupLabel;
	public static String GdbOptionsTab_StepModeButtonLabel;

	/**
	 * Each header text here is loaded the same way as the fields above, by an exact match between
	 * the field name and its key.
	 */
	public static String GreenDSPSectionNameCodeArea_Header;
	public static String GreenDSPAddressCodeArea_Header;
	public static String GreenDSPSizeCodeArea_Header;
	public static String GreenDSPSectionNameDataArea_Header;
	public static String GreenDSPAddressDataArea_Header;
	public static String GreenDSPSizeDataArea_Header;
	public static String GreenDSPAddressDSPRegisterArea_Header;
	public static String GreenDSPSizeDSPRegisterArea_Header;
	public static String GreenDSPAddressDSPArea_Header;
	public static String GreenDSPSizeDSPArea_Header;
	public static String GreenDSPSizeDSPCodeArea_Header;
	public static String GreenDSPSizeDSPDataArea_Header;
	public static String GreenDSPSizeDSPBusArea_Header;
	public static String GreenDSPOffsetDSPCodeArea_Header;
	public static String GreenDSPOffsetDSPDataArea_Header;
	public static String GreenDSPOffsetDSPRegisterArea_Header;
	public static String GreenDSPOffsetDSPBusArea_Header;

	public static String ParentItemCoreSelection_Header;
	public static String ParentItemCoreSelection_Trace_Header;
	public static String ParentItemCoreSelection_DebugConsole_Header;
	public static String ParentItemCoreSelection_StartStop_Header;
	public static String ParentItemCoreSelection_Performance_Header;

	public static String ParentItemMCSynchronisation_SyncMode_Header;
	public static String ParentItemTimeMeasurement_Enabled_Header;
	public static String ParentItemTimeMeasurement_Enabled_Yes_No;

	public static String ParentItemDebugReloadTarget_Header;
	public static String ParentItemDebugReloadTarget_ResetAfterReload;

	/**
	 * Tooltip texts come from the same bundle as the headers, so both change through one
	 * properties file.
	 */
	public static String ParentItemConnectionTarget_Emulator_Tooltip;
	public static String ParentItemDebugReloadTarget_ResetAfterReload_Tooltip;
	public static String ParentItemTimeMeasurement_Enabled_Yes_No_Tooltip;
	public static String ParentItemCoreSelection_Tooltip;
	public static String ParentItemCoreState_Tooltip;

	public static String DebuggerTab_GreenDSPSettings_Tooltip;

	public static String DebuggerTab_BreakPoints_StopSerialEmulation_Tooltip;
	public static String DebuggerTab_BreakPoints_StopTimerEmulation_Tooltip;
	public static String DebuggerTab_Clock_MainClock_Tooltip;
	public static String DebuggerTab_Clock_MainSrc_Tooltip;
	public static String DebuggerTab_Clock_MonitorClock_Tooltip;
	public static String DebuggerTab_Clock_SubClock_Tooltip;
	public static String DebuggerTab_Clock_SubSrc_Tooltip;

	/**
	 * Marked for removal like the dialog label above; the compiler warns wherever it is still
	 * read.
	 */
	@Deprecated(forRemoval = true)
	public static String DebuggerTab_ConnectionOptions_Tooltip;
	public static String DebuggerTab_ConnectionOptions_PowerOption_Tooltip;
	public static String DebuggerTab_ConnectionOptions_SupplyVoltage_Tooltip;
	public static String DebuggerTab_ConnectionOptions_TargetBoardConnected_Tooltip;
	public static String DebuggerTab_Flash_PermitFlash_Tooltip;
	public static String DebuggerTab_Flash_SecurityID_Tooltip;
	public static String DebuggerTab_Flash_WideVoltage_Tooltip;
	public static String DebuggerTab_GDB_AutoStartServer_Tooltip;
	public static String DebuggerTab_GDB_Command_Tooltip;
	public static String DebuggerTab_GDB_ConnectToRemoteServer_Tooltip;
	public static String DebuggerTab_GDB_PortNumber_Tooltip;
	public static String DebuggerTab_IOOptions_DefaultOption_Tooltip;
	public static String DebuggerTab_IOOptions_Filename_Tooltip;
	public static String DebuggerTab_Mask_InternalResetSignal_Tooltip;
	public static String DebuggerTab_Mask_NMISignal_Tooltip;
	public static String DebuggerTab_Mask_TargetResetSignal_Tooltip;
	public static String DebuggerTab_MemoryOptions_VerifyMemory_Tooltip;
	public static String DebuggerTabFlash_Erase_Tooltip;

	public static String DebuggerTab_ConnectionOptions_LowVoltageOcdBoard_Tooltip;

	public static String DebuggerTab_ConnectionOptions_HotPlug_Tooltip;

	public static String DebuggerTab_GDB_IPAddress_Tooltip;
	public static String DebuggerTab_GDB_Connection_Timeout;

	/**
	 * Unlike the other fields, this name has no underscore, and its key in the bundle must be
	 * spelled the same way.
	 */
	public static String emulatorSelectionDialogNicknameColumnHeader;

	static {
		// Runs once when the class is first used; every field is filled before any caller can read
		// it.
		NLS.initializeMessages(BUNDLE_NAME, HardwareDebugMessages.class);
	}

	/**
	 * Private so that the class serves only as a holder of static fields.
	 */
	private HardwareDebugMessages() {
	}
}
