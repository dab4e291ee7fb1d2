/*
 * Holds the server flag prefixes for E1 RH850 options plus static helpers. The three buildArg
 * overloads turn a flag and a string, boolean or int into one " flag value" piece, the int form
 * going through the string form. The remaining methods read comms-method and sub-clock support
 * from a target device's extra attributes. Nothing is cached, so each call queries the device
 * again.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

public final class E1RH850DebugOptionsArgs {
	// CS+ arguments
	public final static String ARG_MAIN_CLOCK_MULTIP = "-umMultip=";
	public final static String ARG_CONN_TYPE = "-ucommType=";
	public final static String ARG_TCK_CLOCK = "-utckFreq=";

	public final static String ARG_ERASE_ROM = "-ueraseRom=";

	public final static String ARG_MASK_NMI0 = "-umaskNmi0=";
	public final static String ARG_MASK_NMI1 = "-umaskNmi1=";
	public final static String ARG_MASK_NMI2 = "-umaskNmi2=";
	public final static String ARG_MASK_HLDRQ = "-umaskHldrq=";
	public final static String ARG_MASK_RESET = "-umaskReset=";
	public final static String ARG_MASK_STOP = "-umaskStop=";
	public final static String ARG_MASK_WAIT = "-umaskWait=";
	public final static String ARG_MASK_DBINT = "-umaskDbint=";

	public final static String ARG_LPD_TYPE = "-ulpdType=";
	public final static String ARG_MAIN_FREQ = "-umFreq=";
	public final static String ARG_LPD_FREQ = "-ulpdFreq=";
	public final static String ARG_LPD_BAUD = "-ulpdBaud=";
	public final static String ARG_JTAG_FREQ = "-uJTagClockFreq=";

	public final static String ARG_TX_CLK_DIV = "-utxClkDiv=";
	public final static String ARG_RX_CLK_DIV = "-urxClkDiv=";
	public final static String ARG_RELAY_BREAK = "-uRelayBreak=";
	public final static String ARG_FORCE_RESET = "-uForceReset=";
	public final static String SUBCLOCK_SUPPORT_DEVATTR_KEY = "com.velrator.hardwaredebug.exec.supportsSubClock"; //$NON-NLS-1$

	public static String buildArg(String arg, String value) {
		// Both the flag and the value get a leading space, so pieces can be appended one after
		// another: buildArg("-umFreq=", "8.00") gives " -umFreq= 8.00".
		return " " + arg + " " + value;
	}

	public static String buildArg(String arg, boolean value) {
		// true is sent as 1 and false as 0.
		String toSend = "0";
		if (value) {
			toSend = "1";
		}
		return " " + arg + " " + toSend;
	}

	public static String buildArg(String arg, int value) {
		return buildArg(arg, Integer.toString(value));
	}

	public static String[] parseDebugPorts(IVelratorTargetDevice device) {
		String[] commsMethods = new String[0];
		try {
			// A null device throws inside the try and is logged, so the caller gets the empty
			// array, as it also does when the attribute is absent. split does not trim, so "a, b"
			// gives "a" and " b".
			if (device.hasExtraAttribute(E1RH850DebugConstants.COMMS_METHOD_DEVATTR_KEY)) {
				String methodValues = device
						.getAttribute(
								E1RH850DebugConstants.COMMS_METHOD_DEVATTR_KEY,
								"UARTA0");
				commsMethods = methodValues.split(",");
			}
		} catch (Exception ex) {
			Activator.logException(ex);
		}
		return commsMethods;
	}

	public static boolean doesDeviceSupportSerial(IVelratorTargetDevice device) {
		// Does the device support Serial?
		// Without a device, default to no serial
		if (device != null) {
			return device
					.hasExtraAttribute(E1RH850DebugConstants.COMMS_METHOD_DEVATTR_KEY);
		}
		return false;
	}

	public static boolean doesDeviceSupportSubclock(IVelratorTargetDevice device) {
		// Unlike doesDeviceSupportSerial, there is no null check and this call sits outside the
		// try, so device must not be null. A failed read is logged and reported as no support.
		if (device.hasExtraAttribute(E1RH850DebugOptionsArgs.SUBCLOCK_SUPPORT_DEVATTR_KEY)) {
			boolean supportsSubclock = false;
			try {
				supportsSubclock = device.getAttribute(
						E1RH850DebugOptionsArgs.SUBCLOCK_SUPPORT_DEVATTR_KEY,
						false);
			} catch (Exception ex) {
				Activator.logException(ex);
			}
			return supportsSubclock;
		}
		return false;
	}
}
