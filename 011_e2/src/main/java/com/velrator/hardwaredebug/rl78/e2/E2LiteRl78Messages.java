/*
 * Localised UI strings for the E2 Lite RL78 settings. The static block fills each public static
 * field from the properties bundle named by BUNDLE_NAME, matching fields by name, so renaming a
 * field also requires renaming its key. The GreenDSP headers and tooltip are used as String.format
 * patterns that take the core name.
 */
package com.velrator.hardwaredebug.rl78.e2;

import org.eclipse.osgi.util.NLS;

public class E2LiteRl78Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rl78.e2.E2LiteRl78Messages"; //$NON-NLS-1$

	public static String Debug_Invalid_Value_Message; 

	public static String Debug_Invalid_Value_PowerOption;

	public static String ParentItemStartStopFunc_Header;

	public static String ParentItemStartStopFunc_EnableStart_Header;

	public static String ParentItemStartStopFunc_StartFunc_Header;

	public static String ParentItemStartStopFunc_EnableStop_Header;

	public static String ParentItemStartStopFunc_StopFunc_Header;

	public static String ParentItemStartStopFunc_EnableStart_Tooltip;

	public static String ParentItemStartStopFunc_StartFunc_Tooltip;

	public static String ParentItemStartStopFunc_EnableStop_Tooltip;

	public static String ParentItemStartStopFunc_StopFunc_Tooltip;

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

	public static String ParentItemFlash_BankSwap_Enable_Header;
	public static String ParentItemFlash_BankSwap_Enable_Tooltip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, E2LiteRl78Messages.class);
	}

	/**
	 * Private, so the class is only a holder of static fields.
	 */
	private E2LiteRl78Messages() {
	}
}
