/*
 * Holds the localized strings for the serial RL78 option items. When the class loads, the static
 * block has NLS fill each public static String field from the bundle named by BUNDLENAME, matching
 * entries by field name.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import org.eclipse.osgi.util.NLS;

public class SerialRL78DebugOptionsMessages extends NLS
{
	private static final String BUNDLENAME = "com.velrator.hardwaredebug.rl78.serial.options.SerialRL78DebugOptionsMessages"; //$NON-NLS-1$

	public static String itemComportSelection;
	public static String errorNoPortNumber;
	public static String itemResetControl;
	public static String itemComBaudRateLabel;
	public static String itemComBaudRateTooltip;

	public static String ParentItemFlash_BankSwap_Enable_Header;
	public static String ParentItemFlash_BankSwap_Enable_Tooltip;
	
	static
	{
		NLS.initializeMessages(BUNDLENAME, SerialRL78DebugOptionsMessages.class);
	}

	/**
	 * The class has no instances, because the fields are read statically.
	 */
	private SerialRL78DebugOptionsMessages()
	{
	}
}
