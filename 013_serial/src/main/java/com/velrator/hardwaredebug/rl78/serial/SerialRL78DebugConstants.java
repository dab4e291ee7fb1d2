/*
 * Holds the option keys, defaults and server argument flags for the serial RL78 debugger.
 * PORT_NUMBER and the ATTR_ values are suffixes that begin with a dot, and callers append them to
 * a prefix such as the plug-in id. The ARG_ values are command-line flags to which a value is
 * appended.
 */
package com.velrator.hardwaredebug.rl78.serial;

public class SerialRL78DebugConstants {
	private SerialRL78DebugConstants() {}
	public static final String PORT_NUMBER = ".serial.comPort";
	public static final String DEFAULT_SERIAL = "";
	public static final String ARG_COMPORT_NUM = "-uComPort=";
	public static final boolean DEFAULT_RESET_CONTROL = false;
	public static final String ARG_RESET_CONTROL = "-uResetControl=";
	public static final boolean DEFAULT_TIME_MEASUREMENT = false;
	public static final String ATTR_RESET_CONTROL = ".resetControl";
	public static final String ATTR_MAIN_CLOCK_FREQ = ".main.clock.freq";
	public static final String ATTR_SUB_CLOCK_FREQ = ".sub.clock.freq";
	public static final String ATTR_ALLOW_RRMDMM = ".allowRRMDMM";
	public static final String ARG_BAUD_RATE = "-uComBaudRate=";
	public static final String ATTR_BAUD_RATE = ".comBaudRate";
	public static final String DEFAULT_BAUD_RATE = "Auto";

	/**
	 * Unlike the other keys, this is a full key with no leading dot, passed as is to the device
	 * support lookup.
	 */
	public static final String ATTR_BANK_SWAP_SUPPORT = "com.velrator.hardwaredebug.exec.supportBankSwap";
	final public static boolean DEFAULT_BANK_SWAP_SUPPORT = false;
	public static final String ATTR_BANK_SWAP = ".enableBankSwap";

	public static final boolean DEFAULT_BANK_SWAP_ENABLE = false;
	public static final String ARG_BANK_SWAP = "-ubankSwapEnable=";
}
