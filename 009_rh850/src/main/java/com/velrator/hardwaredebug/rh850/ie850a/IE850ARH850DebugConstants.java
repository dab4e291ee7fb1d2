/*
 * Holds the IE850A plug-in identifier, launch attribute keys with their defaults, and the prefixes
 * of the matching server arguments.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

public class IE850ARH850DebugConstants
{
	private IE850ARH850DebugConstants()
	{
		// Throws even when reached by reflection, so no instance of this constants holder can be
		// created.
		throw new IllegalStateException("Constants definition class");
	}

	public static final String HARDWAREDEBUG_ID = "com.velrator.hardwaredebug.rh850.ie850a";

	/** Connection function */
	public final static String ATTR_IE850A_PWR = HARDWAREDEBUG_ID + ".ie850a_pwr";
	public final static boolean DEFAULT_IE850A_PWR = false;

	/* Supply Voltage */
	public static final String DEFAULT_SUPPLY_VOLTAGE = "3.3"; // Initial value 3.3V
	/**
	 * Each argument prefix ends in "=" so the value can follow it directly.
	 */
	public static final String ARG_SUPPLY_VOLTAGE = "-usupplyVoltage=";

	/* Use Emulation Adapter */
	public static final String ATTR_USE_EMULATION_ADAPTER = HARDWAREDEBUG_ID + ".use_emulation_adapter";
	public static final boolean DEFAULT_USE_EMULATION_ADAPTER = false; // Initial value false
	public static final String ARG_USE_EMULATION_ADAPTER = "-uEmulationAdapter=";

	/* External Trace */
	public final static String ATTR_EXTERNAL_TRACE_ENABLE = ".external_trace_enable";
	public final static String ATTR_EXTERNAL_TRACE_LANE = ".external_trace_lane";
	public final static String ATTR_EXTERNAL_TRACE_PORT = ".external_trace_port";
	public final static String ATTR_EXTERNAL_TRACE_RATE = ".external_trace_rate";
	public final static String ARG_EXTERNAL_TRACE_ENABLE = "-uExternalTraceEnable=";
	public final static String ARG_EXTERNAL_TRACE_LANE = "-uExternalTraceLane=";
	public final static String ARG_EXTERNAL_TRACE_PORT = "-uExternalTracePort=";
	public final static String ARG_EXTERNAL_TRACE_RATE = "-uExternalTraceRate=";

}
