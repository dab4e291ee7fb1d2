/*
 * Holds the RL78 debugger's localized UI strings: the static initializer hands this class to
 * Eclipse NLS, which loads the properties bundle named by BUNDLE_NAME and fills each public static
 * String field from the key spelled exactly like that field's name. Callers then read the strings
 * directly as fields, for example Rl78Messages.ParentItemDisplaySimulatorGUI_Enabled_Header as a
 * tree item label.
 */
package com.velrator.hardwaredebug.e1.rl78;

import org.eclipse.osgi.util.NLS;

public class Rl78Messages extends NLS {

	/**
	 * NLS turns the dots of this base name into path separators to find the .properties file, so
	 * the file must stay in this package under this name.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.e1.rl78.Rl78Messages";

	/**
	 * Renaming any of these fields needs the matching key renamed in the properties file, because
	 * the field name is the lookup key.
	 */
	public static String ParentItemConnectionTarget_NoTgtDevice;
	public static String ParentItemConnectionTarget_PowerTargetCombo_Header;
	public static String ParentItemConnectionTarget_PowerTargetComboUserInterface;
	public static String ParentItemConnectionTarget_PowerTargetComboASP;

	public static String ParentItemMemory_AllowRRMDMMComboHeader;

	public static String ParentItemFlash_ErrorPattern;
	public static String ParentItemConnectionTarget_PowerTargetCombo_Tooltip;
	public static String ParentItemMemory_AllowRRMDMMComboHeader_Tooltip;
	public static String ParentItemFlash_SelfProgramming;
	public static String ParentItemFlash_SecurityId_Error;

	public static String ParentItemFlash_FunctionalSafety_Header;
	public static String ParentItemFlash_FunctionalSafety_Tooltip;
	public static String ParentItemFlash_ProgrammerSecurityID_Header;
	public static String ParentItemFlash_ProgrammerSecurityID_Tooltip;
	public static String ParentItemFlash_ProgrammerSecurityID_Error;
	public static String ParentItemFlash_PermitRewriteProgrammerSecurityID_Header;
	public static String ParentItemFlash_PermitRewriteProgrammerSecurityID_Tooltip;

	public static String ParentItemDisplaySimulatorGUI_Enabled_Header;
	public static String ParentItemDisplaySimulatorGUI_Enabled_Yes_No;
	public static String ParentItemDisplaySimulatorGUI_Enabled_Yes_No_Tooltip;

	public static String ParentItemDisplaySimulatorGUI_FilePath;
	public static String ParentItemDisplaySimulatorGUI_SimulatorConfigFile_Dialog;
	public static String ParentItemDisplaySimulatorGUI_FilePath_Tooltip;

	/**
	 * The blank-line groups follow the settings items that use the strings; NLS ignores grouping
	 * and matches by name only.
	 */
	public static String FAASettingTabName;
	public static String ParentItemGreenDSPOptionsRl78_Tooltip;
	public static String ParentItemGreenDSPOptionsRl78_DSPAddressDSPArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPSizeDSPArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPSizeDSPCodeArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPSizeDSPDataArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPSizeDSPRegisterArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPSizeDSPBusArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPOffsetDSPCodeArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPOffsetDSPDataArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPOffsetDSPRegisterArea_Header;
	public static String ParentItemGreenDSPOptionsRl78_DSPOffsetDSPBusArea_Header;

	public static String ParentItemSyncStateRL78_Sync_Header;
	public static String ParentItemSyncStateRL78_Sync_RelayBreak;

	public static String ParentItem_RTOS_Header;
	public static String ParentItem_RTOS_RTOSIntegrationInDebugView;
	public static String ParentItem_RTOS_Thread_Running;
	public static String ParentItem_RTOS_Thread_Running_ToolTip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Rl78Messages.class);
	}

	/**
	 * Private so the class is never instantiated; every value lives in static fields.
	 */
	private Rl78Messages() {
	}

}
