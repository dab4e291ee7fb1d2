/*
 * Holds the translated user-interface texts for the RX settings tree sections as public static
 * String fields. NLS.initializeMessages, run once when the class is first loaded, reads the bundle
 * named by BUNDLE_NAME and assigns each field the value whose key equals the field's name.
 * ParentItemStartStopFunc uses these fields for row labels, validation messages and its tree
 * header, and ParentItemSystem uses them for its header and combo labels.
 */
package com.velrator.hardwaredebug.rx.common;

import org.eclipse.osgi.util.NLS;

public class RxCommonMessages extends NLS {
    /**
     * This is a bundle base name, not a file path. It resolves to RxCommonMessages.properties and
     * its locale variants in this package.
     */
    private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rx.common.RxCommonMessages"; //$NON-NLS-1$

    /**
     * Each field name must match a key in the properties bundle exactly, because values are
     * assigned by field name. Renaming a field without renaming its key leaves that field without
     * its text.
     */
    public static String ParentItemClock_ExtalFrequency_Header;
    public static String ParentItemClock_Header;
    public static String ParentItemClock_MainClockSource_Header;
    public static String ParentItemClock_PermitSourceChange_Header;
    public static String ParentItemClock_Source_Extal;
    public static String ParentItemClock_Source_Hoco;
    public static String ParentItemConnectionTarget_Fine_Baud_Header;
    public static String ParentItemConnectionTarget_JTag_Freq_Header;
    public static String ParentItemConnectionTarget_Method_Fine;
    public static String ParentItemConnectionTarget_Method_Jtag;
    public static String ParentItemConnectionTarget_Type_Header;
    public static String ParentItemClock_InputClock_Header;
    public static String ParentItemClock_OperatingFrequencyInvalid;
    public static String ParentItemConnectionTarget_HotPlug_Header;
    public static String ParentItemConnectionTarget_Error_DownloadEnabled;
    public static String ParentItemConnectionTarget_NoTgtDevice;

    public static String ParentItemCpuMode_ModeSetting_Header;
    public static String ParentItemCpuMode_ModeSetting_SC;
    public static String ParentItemCpuMode_ModeSetting_UB;
    public static String ParentItemCpuMode_OperatingMode_Header;
    public static String ParentItemCpuMode_RegSetting_Header;
    public static String ParentItemCpuMode_RegSetting_OnChipExtOff;
    public static String ParentItemCpuMode_RegSetting_OnChipExtOn;
    public static String ParentItemCpuMode_RegSetting_SingleChip;
    public static String ParentItemCpuMode_Warning_Dialog_Title;
    public static String ParentItemCpuMode_Warning_Dialog_Message;
    public static String ParentItemCpuMode_ChangeStartupBank;
    public static String ParentItemCpuMode_NoTgtDevice;
    public static String ParentItemCpuMode_StartupBank;
    public static String ParentItemCpuMode_StartupBank_Bank0;
    public static String ParentItemCpuMode_StartupBank_Bank1;

    public static String ParentItemFlash_Header;
    public static String ParentItemFlash_IdCode_Header;
    public static String ParentItemFlash_IdCode_Browser;
    public static String ParentItemFlash_IdCode_Invalid;

    public static String ParentItemMemory_IntFlashOverwrite_Header;
    public static String ParentItemMemoryExtMemoryAreas_Header;
    public static String ParentItemMemory_WorkRamStart_Header;
    public static String ParentItemMemory_WorkRamStart_Error;
    public static String ParentItemMemory_WorkRamSize_Header;

    public static String ParentItemMode_CommsMode_Header;
    public static String ParentItemMode_ConnectionMode_Header;
    public static String ParentItemMode_ExecuteUserProgram_Header;
    public static String ParentItemMode_Mode_Debug;
    public static String ParentItemMode_Mode_WriteOCFlash;

    public static String ParentItemPower_Header;
    public static String ParentItemPower_PowerFromEmu_Header;
    public static String ParentItemPower_SupplyVoltage_Header;

    /**
     * These three label the ParentItemSystem section header and its program ROM and data flash
     * rewrite combos.
     */
    public static String ParentItemSystem_Header;
    public static String ParentItemSystem_ProgRewritesDataFlash_Header;
    public static String ParentItemSystem_ProgRewritesProgRom_Header;

    /**
     * ParentItemStartStopFunc uses these as its header and row labels. The StartFunc and StopFunc
     * headers double as the error detail when an enabled hook address is invalid.
     */
    public static String ParentItemStartStopFunc_Header;
    public static String ParentItemStartStopFunc_EnableStart_Header;
    public static String ParentItemStartStopFunc_StartFunc_Header;
    public static String ParentItemStartStopFunc_EnableStop_Header;
    public static String ParentItemStartStopFunc_StopFunc_Header;
    /**
     * This is shown on its own as the error when the work RAM area runs past the end of the
     * device's first RAM range.
     */
    public static String ParentItemStartStopFunc_StartRamExceed_Header;
    public static String ParentItemStartStopFunc_Address_Header;
    public static String ParentItemStartStopFunc_Size_Header;

    public static String ParentItemExternalFlash_Header;
    public static String ParentItemExternalFlash_Definition;
    public static String ParentItemExternalFlash_Enable_Tooltip;
    public static String ParentItemExternalFlash_EnableSetting_Tooltip;
    public static String ParentItemExternalFlash_Download_Enabled;
    public static String ParentItemExternalFlash_DefinitionInfo_Tooltip;
    public static String ParentItemExternalFlash_DefinitionButton_Tooltip;
    public static String ParentItemExternalFlash_Error_FileNotFound;
    public static String ParentItemExternalFlash_Error_OverlappingMemory;
    public static String ParentItemExternalFlash_Error_NoFilesDefined;
    public static String ParentItemExternalFlash_RegisterSettings;
    public static String ParentItemExternalFlash_SettingsButton_Tooltip;
    public static String ParentItemExternalFlash_SettingsInfo_Tooltip;
    /**
     * getCurrentStatus puts this text before ": " and the name of the failing field, or before the
     * work RAM alignment message.
     */
    public static String Debug_Invalid_Value_Message;

    public static String E20ParentItemTraceCoverage_ExternalTrace_ItemHeader;
    public static String E20ParentItemTraceCoverage_Header;
    public static String E20ParentItemTraceCoverage_Item_Coverage;
    public static String E20ParentItemTraceCoverage_Item_Trace;
    public static String E20ParentItemTraceCoverage_UngettableAttrib;
    public static String E20ParentItemTraceCoverage_UnknownDevice;

    public static String SynchronizationBreakSettingsTab_Header;
    public static String SynchronizationBreakItems_Header;

    public static String Error_Set_Attribute_Value_Message;

    public static String ParentItemJLink_LogFile_Header;
    public static String ParentItemJLink_LogFile_Dialog;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, RxCommonMessages.class);
    }

    /**
     * The private constructor means the class is never instantiated, so all access goes through
     * the static fields.
     */
    private RxCommonMessages() {}


}
