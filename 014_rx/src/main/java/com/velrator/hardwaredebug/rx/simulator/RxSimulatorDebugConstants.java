/*
 * Launch attribute keys, default values and server argument flags for RX simulator debug options.
 * Keys built from ATTRIBUTE_PREFIX are complete, while the ATTR_STOP_* values are bare suffixes
 * that a caller must append to a prefix.
 */
package com.velrator.hardwaredebug.rx.simulator;

public class RxSimulatorDebugConstants {
	
	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.simulator.rx";
	
	public static final String DEFAULT_CPU_CLK_FREQ = "12";
	
	/**
	 * Together with MIN_CPU_CLK_FREQ this gives the accepted clock range 1 to 1000; the default
	 * "12" lies inside it.
	 */
	public static final int MAX_CPU_CLK_FREQ = 1000;
	
	public static final int MIN_CPU_CLK_FREQ = 1;
	
	/**
	 * An index into a list of ratio choices, not a ratio value.
	 */
	public static final int DEFAULT_PERIPHERAL_CLK_RATIO_INDEX = 0;
	
	public static final boolean DEFAULT_CACHE_DECODE = true;
	
	public static final String ATTR_CPU = ATTRIBUTE_PREFIX + ".cpu";
	
	public static final String ATTR_PERIPHERAL_CLK_RATIO = ATTRIBUTE_PREFIX + ".peripheralClkRatio";
	
	public static final String ATTR_CACHE_DECODE = ATTRIBUTE_PREFIX + ".cacheDecode";
	
	public static final String ATTR_IO_MODULES = ATTRIBUTE_PREFIX + ".ioModules";
	
	/**
	 * Each ARG_ flag ends in "=", so the value follows directly, for example "-uCpuClkFreq=12".
	 */
	public static final String ARG_CPU_CLK_FREQ = "-uCpuClkFreq=";
	
	public static final String ARG_PERIPHERAL_CLK_RATIO = "-uPeripheralClkRatio=";
	
	public static final String ARG_CACHE_DECODE = "-uCacheDecode=";
	
	public static final String ARG_IO_MODULE = "-uIOModule=";
	
	/**
	 * Starts with "." and has no prefix, so the full key is a prefix plus this suffix.
	 */
	public static final String ATTR_STOP_INT = ".stop_int";
	
	public static final String ARG_STOP_INT = "-uEmStopInt=";
	
	public static final boolean DEFAULT_STOP_INT = true;
	
	public static final String ATTR_STOP_FP_EXCEPT = ".stop_fp_except";
	
	public static final String ARG_STOP_FP_EXCEPT = "-uEmStopFPexp=";
	
	public static final boolean DEFAULT_STOP_FP_EXCEPT = true;
	
	public static final String ATTR_STOP_INTERRUPT = ".stop_interrupt";
	
	public static final String ARG_STOP_INTERRUPT = "-uEmStopInterrupt=";
	
	public static final boolean DEFAULT_STOP_INTERRUPT = true;
	
	/**
	 * Stores little endian, the inverse of the big-endian flag that RxSimulatorDebugHardware
	 * exposes.
	 */
	public static final String ATTR_LE = ATTRIBUTE_PREFIX + ".le";
}
