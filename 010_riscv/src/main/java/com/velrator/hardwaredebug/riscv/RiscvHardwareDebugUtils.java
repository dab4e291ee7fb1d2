package com.velrator.hardwaredebug.riscv;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Static helpers and shared regex constants for the plug-in; it cannot be instantiated.
 */
public final class RiscvHardwareDebugUtils {

	//------------------------------------------------------------
	// Constants
	//------------------------------------------------------------
	// Plug-in information.
	public static final String PLUGIN_ID = "com.velrator.hardwaredebug.riscv";

	/**
	 * Matches one or more hex digits with no prefix; String.matches needs the whole text to match,
	 * so an empty string fails.
	 */
	public static final String HEX_REGEX = "\\p{XDigit}+";
	/**
	 * Only a lowercase "0x" prefix is accepted before the digits.
	 */
	public static final String HEX_REGEX_PRE = "0x" + HEX_REGEX;
	public static final String DOUBLE_REGEX = "(\\d+)(\\.\\d+)?";


	//------------------------------------------------------------
	// Constructor
	//------------------------------------------------------------
	/**
	 * Default constructor.
	 */
	private RiscvHardwareDebugUtils() {
		// This is a utility class, so a private constructor needs created.
		throw new IllegalStateException("Utility class");
	}


	//------------------------------------------------------------
	// Logger
	//------------------------------------------------------------
	/**
	 * gets logger
	 *
	 * @return ILog
	 */
	private static ILog getLog() {
		return Platform.getLog(RiscvHardwareDebugUtils.class);
	}

	/**
	 * Exception logging.
	 *
	 * <p><em>Note:</em>
	 * Nothing is logged when no logger is available.
	 *
	 * @param errormsg
	 * @param ex
	 */

	public static void logException(String errormsg, Exception ex) {
		// Both log helpers drop the message silently when no log is returned for this class.
		ILog log = getLog();
		if (log != null) {
			log.log(Status.error(errormsg, ex));
		}
	}

	public static void logInfo(String inf) {
		ILog log = getLog();
		if (log != null) {
			log.log(Status.info(inf));
		}
	}

}
