/*
 * Shared constants for the E2 Lite RL78 launch settings. A launch configuration key is formed by
 * adding a suffix to a prefix; for example, ATTRIBUTE_PREFIX + SUFFIX_ATTR_HOOK_ENABLE_START gives
 * "com.velrator.hardwaredebug.rl78.e2.hook_enable_start". The ARG_ strings end in '=', ready for a
 * value, and each DEFAULT_ constant is the fallback used when a key is absent.
 */
package com.velrator.hardwaredebug.rl78.e2;

public class E2DebugConstants {

	public static final String ATTRIBUTE_PREFIX = "com.velrator.hardwaredebug.rl78.e2";
	public static final String ATTRIBUTE_PREFIX_E2 = "com.velrator.hardwaredebug.rl78.e2.e2rl78";

	public static final String ARG_HOOK_ENABLE_START = "-uhookEnableStart=";
	public static final String SUFFIX_ATTR_HOOK_ENABLE_START = ".hook_enable_start";
	public static final boolean DEFAULT_HOOK_ENABLE_START = false;
	public static final String ARG_HOOK_START_FUNC = "-uhookStartFunc=";
	public static final String SUFFIX_ATTR_HOOK_START_FUNC = ".hook_start_func";
	public static final String DEFAULT_HOOK_START_FUNC = "0x0";
	
	public static final String ARG_HOOK_ENABLE_STOP = "-uhookEnableStop=";
	/**
	 * Keys are compared exactly, so changing the mixed case of this suffix or of
	 * SUFFIX_ATTR_HOOK_STOP_FUNC would change the stored attribute key.
	 */
	public static final String SUFFIX_ATTR_HOOK_ENABLE_STOP = ".hook_enable_Stop";
	public static final boolean DEFAULT_HOOK_ENABLE_STOP = false;
	public static final String ARG_HOOK_STOP_FUNC = "-uhookStopFunc=";
	public static final String SUFFIX_ATTR_HOOK_STOP_FUNC = ".hook_Stop_func";
	public static final String DEFAULT_HOOK_STOP_FUNC = "0x0";

	/**
	 * These ATTR_ values start with '.', so they are suffixes to be added to a prefix, not
	 * complete keys.
	 */
	public static final String ATTR_MAIN_CLOCK_FREQ = ".main.clock.freq";
	public static final String ATTR_SUB_CLOCK_FREQ = ".sub.clock.freq";

	public static final String ATTR_ALLOW_RRMDMM = ".allowRRMDMM";
	public static final String ATTR_PWR = ".e1_pwr";

	/**
	 * Unlike the other ATTR_ values, this is a complete key under a different namespace, not a
	 * suffix.
	 */
	public static final String ATTR_BANK_SWAP_SUPPORT = "com.velrator.hardwaredebug.exec.supportBankSwap";
	public static final boolean DEFAULT_BANK_SWAP_SUPPORT = false;
	public static final String ATTR_BANK_SWAP = ".enableBankSwap";
	public static final boolean DEFAULT_BANK_SWAP_ENABLE = false;
	public static final String ARG_BANK_SWAP = "-ubankSwapEnable=";
}
