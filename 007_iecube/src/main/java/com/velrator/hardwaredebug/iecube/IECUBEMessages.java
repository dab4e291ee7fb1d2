/*
 * Binds the display text for the IECUBE settings: on first use of the class, NLS fills each public
 * static String from the properties bundle named by BUNDLE_NAME, and the key for each field is the
 * field's own name. The fields fall into header labels, choice labels, one message and tooltips,
 * grouped by Connection, Break, Fsb, Mask, Emulation, Flash, FlashShieldWindow, SecurityFlag and
 * DataFlash. Callers read the fields directly, since the class has no methods, and the values are
 * set once by the static initializer.
 */
package com.velrator.hardwaredebug.iecube;

import org.eclipse.osgi.util.NLS;

/**
 * Silences every compiler warning for the class; the field names cannot be changed to suit naming
 * rules, because each one must equal a key in the bundle.
 */
@SuppressWarnings("all")
public class IECUBEMessages extends NLS {
	/**
	 * NLS treats this as a base name on the classpath, so it loads IECUBEMessages.properties in
	 * this package along with any locale-specific variants of that file.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.iecube.IECUBEMessages"; //$NON-NLS-1$

	/**
	 * Renaming any field here needs the same change to its key in the base properties file and in
	 * every locale variant; NLS gives a field with no matching key a placeholder message instead
	 * of leaving it null.
	 */
	public static String Connection_Clock_MainMultip_Header;
	public static String Connection_Connection_Header;
	/**
	 * The Break group has a single header and no tooltip field in this class.
	 */
	public static String Debug_Break_StopPeripEmu_Header;
	/**
	 * HeaderHeader names the Fsb section, and the fourteen option headers that follow each have a
	 * _Tooltip field of the same stem further down.
	 */
	public static String Debug_Fsb_HeaderHeader;
	public static String Debug_Fsb_FetchFromProtected_Header;
	public static String Debug_Fsb_WriteToProtected_Header;
	public static String Debug_Fsb_ReadFromSFR_Header;
	public static String Debug_Fsb_WriteToSFR_Header;
	public static String Debug_Fsb_OverflowStack_Header;
	public static String Debug_Fsb_StackTop_Header;
	public static String Debug_Fsb_UnderflowStack_Header;
	public static String Debug_Fsb_StackBottom_Header;
	public static String Debug_Fsb_UninitStack_Header;
	public static String Debug_Fsb_UninitRAM_Header;
	public static String Debug_Fsb_NonMapMem_Header;
	public static String Debug_Fsb_MisalignWord_Header;
	public static String Debug_Fsb_PeripFSB_Header;
	public static String Debug_Fsb_IllegalFlash_Header;
	/**
	 * Eight Mask headers (Nmi0, Nmi1, Nmi2, Hldrq, Reset, Stop, Wait, Dbint) have no matching
	 * tooltip fields here.
	 */
	public static String Debug_Mask_Nmi0_Header;
	public static String Debug_Mask_Nmi1_Header;
	public static String Debug_Mask_Nmi2_Header;
	public static String Debug_Mask_Hldrq_Header;
	public static String Debug_Mask_Reset_Header;
	public static String Debug_Mask_Stop_Header;
	public static String Debug_Mask_Wait_Header;
	public static String Debug_Mask_Dbint_Header;
	/**
	 * Tab title text, not a tree header.
	 */
	public static String Debug_Emulation_Tab_Text;
	/**
	 * The Flash group has a section header, then enable, write and erase time and address, and
	 * three MSR entries that each have an address and a mask header.
	 */
	public static String Debug_Flash_HeaderHeader;
	public static String Debug_Flash_Enable_Header;
	public static String Debug_Flash_WriteTime_Header;
	public static String Debug_Flash_WriteAddress_Header;
	public static String Debug_Flash_EraseTime_Header;
	public static String Debug_Flash_EraseAddress_Header;
	public static String Debug_Flash_MSR0_Header;
	public static String Debug_Flash_MSR0Address_Header;
	public static String Debug_Flash_MSR0Mask_Header;
	public static String Debug_Flash_MSR1_Header;
	public static String Debug_Flash_MSR1Address_Header;
	public static String Debug_Flash_MSR1Mask_Header;
	public static String Debug_Flash_MSR2_Header;
	public static String Debug_Flash_MSR2Address_Header;
	public static String Debug_Flash_MSR2Mask_Header;
	/**
	 * The shield window has a start and an end header; the three security flag headers that follow
	 * are grouped the same way, and each of these has a tooltip below.
	 */
	public static String Debug_FlashShieldWindow_HeaderHeader;
	public static String Debug_FlashShieldWindow_ShieldStart_Header;
	public static String Debug_FlashShieldWindow_ShieldEnd_Header;
	public static String Debug_SecurityFlag_HeaderHeader;
	public static String Debug_SecurityFlag_DisableErase_Header;
	public static String Debug_SecurityFlag_DisableProgram_Header;
	public static String Debug_SecurityFlag_DisableBootWrite_Header;
	/**
	 * The DataFlash headers repeat the layout of the Flash group under their own keys, so their
	 * text can differ from the code flash labels.
	 */
	public static String Debug_DataFlash_HeaderHeader;
	public static String Debug_DataFlash_Enable_Header;
	public static String Debug_DataFlash_WriteTime_Header;
	public static String Debug_DataFlash_WriteAddress_Header;
	public static String Debug_DataFlash_EraseTime_Header;
	public static String Debug_DataFlash_EraseAddress_Header;
	public static String Debug_DataFlash_MSR0_Header;
	public static String Debug_DataFlash_MSR0Address_Header;
	public static String Debug_DataFlash_MSR0Mask_Header;
	public static String Debug_DataFlash_MSR1_Header;
	public static String Debug_DataFlash_MSR1Address_Header;
	public static String Debug_DataFlash_MSR1Mask_Header;
	public static String Debug_DataFlash_MSR2_Header;
	public static String Debug_DataFlash_MSR2Address_Header;
	public static String Debug_DataFlash_MSR2Mask_Header;
	/**
	 * Choice labels numbered 0 to 3 for times and 0 to 7 for MSR settings; adding a choice means
	 * adding a field with the next number and a key in the bundle.
	 */
	public static String Debug_Flash_Time_Value0;
	public static String Debug_Flash_Time_Value1;
	public static String Debug_Flash_Time_Value2;
	public static String Debug_Flash_Time_Value3;
	public static String Debug_Flash_MSR_Value0;
	public static String Debug_Flash_MSR_Value1;
	public static String Debug_Flash_MSR_Value2;
	public static String Debug_Flash_MSR_Value3;
	public static String Debug_Flash_MSR_Value4;
	public static String Debug_Flash_MSR_Value5;
	public static String Debug_Flash_MSR_Value6;
	public static String Debug_Flash_MSR_Value7;
	
	/**
	 * A single message shared by all options rather than tied to one setting.
	 */
	public static String Debug_Invalid_Value_Message;

	/**
	 * Tooltip fields use the same stem as their header with _Tooltip in place of _Header, which
	 * keeps each pair easy to match when both are edited.
	 */
	public static String Debug_Fsb_FetchFromProtected_Tooltip;
	public static String Debug_Fsb_WriteToProtected_Tooltip;
	public static String Debug_Fsb_ReadFromSFR_Tooltip;
	public static String Debug_Fsb_WriteToSFR_Tooltip;
	public static String Debug_Fsb_OverflowStack_Tooltip;
	public static String Debug_Fsb_StackTop_Tooltip;
	public static String Debug_Fsb_UnderflowStack_Tooltip;
	public static String Debug_Fsb_StackBottom_Tooltip;
	public static String Debug_Fsb_UninitStack_Tooltip;
	public static String Debug_Fsb_UninitRAM_Tooltip;
	public static String Debug_Fsb_NonMapMem_Tooltip;
	public static String Debug_Fsb_MisalignWord_Tooltip;
	public static String Debug_Fsb_PeripFSB_Tooltip;
	public static String Debug_Fsb_IllegalFlash_Tooltip;
	public static String Debug_Flash_Enable_Tooltip;
	public static String Debug_Flash_WriteTime_Tooltip;
	public static String Debug_Flash_WriteAddress_Tooltip;
	public static String Debug_Flash_EraseTime_Tooltip;
	public static String Debug_Flash_EraseAddress_Tooltip;
	public static String Debug_Flash_MSR0_Tooltip;
	public static String Debug_Flash_MSR0Address_Tooltip;
	public static String Debug_Flash_MSR0Mask_Tooltip;
	public static String Debug_Flash_MSR1_Tooltip;
	public static String Debug_Flash_MSR1Address_Tooltip;
	public static String Debug_Flash_MSR1Mask_Tooltip;
	public static String Debug_Flash_MSR2_Tooltip;
	public static String Debug_Flash_MSR2Address_Tooltip;
	public static String Debug_Flash_MSR2Mask_Tooltip;
	public static String Debug_FlashShieldWindow_ShieldStart_Tooltip;
	public static String Debug_FlashShieldWindow_ShieldEnd_Tooltip;
	public static String Debug_SecurityFlag_DisableErase_Tooltip;
	public static String Debug_SecurityFlag_DisableProgram_Tooltip;
	public static String Debug_SecurityFlag_DisableBootWrite_Tooltip;
	public static String Debug_DataFlash_Enable_Tooltip;
	public static String Debug_DataFlash_WriteTime_Tooltip;
	public static String Debug_DataFlash_WriteAddress_Tooltip;
	public static String Debug_DataFlash_MSR0_Tooltip;
	public static String Debug_DataFlash_MSR0Address_Tooltip;
	public static String Debug_DataFlash_MSR0Mask_Tooltip;
	public static String Debug_DataFlash_MSR1_Tooltip;
	public static String Debug_DataFlash_MSR1Address_Tooltip;
	public static String Debug_DataFlash_MSR1Mask_Tooltip;
	public static String Debug_DataFlash_MSR2_Tooltip;
	public static String Debug_DataFlash_MSR2Address_Tooltip;
	public static String Debug_DataFlash_MSR2Mask_Tooltip;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IECUBEMessages.class);
	}
}
