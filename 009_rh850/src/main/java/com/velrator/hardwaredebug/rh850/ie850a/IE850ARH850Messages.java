/*
 * Holds the localized texts for the IE850A settings. At class load, NLS.initializeMessages fills
 * each public static String field from the bundle entry whose key matches the field name, so a
 * renamed field needs a matching key in the properties file.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import org.eclipse.osgi.util.NLS;

public class IE850ARH850Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rh850.ie850a.IE850ARH850Messages";

	public static String		Connection_Power_SupplyVoltage_Invalid_Value;

	public static String		Use_Emulation_Adapter_Header;
	public static String		Trace_External_Trace_Header;
	public static String		Trace_External_Trace_Enable_Header;
	public static String		Trace_External_Trace_Enable_Tooltip;
	public static String		Trace_External_Trace_Lane_Header;
	public static String		Trace_External_Trace_Lane_Tooltip;
	public static String		Trace_External_Trace_Port_Header;
	public static String		Trace_External_Trace_Port_Tooltip;
	public static String		Trace_External_Trace_Rate_Header;
	public static String		Trace_External_Trace_Rate_Tooltip;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, IE850ARH850Messages.class);
	}

}
