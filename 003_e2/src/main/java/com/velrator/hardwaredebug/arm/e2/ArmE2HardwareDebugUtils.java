package com.velrator.hardwaredebug.arm.e2;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Class with common ARM E2 Hardware debug Utility Functions
 *
 */
@SuppressWarnings("nls")
public final class ArmE2HardwareDebugUtils {

	/** Regex used for finding hex numbers without 0x prefix */
	public static final String HEX_REGEX = "([0-9|a-f|A-F]*)";
	/** Hex Regex used for finding numbers with leading 0x before the hex number */
	public static final String HEX_REGEX_PRE = "0x([0-9|a-f|A-F]+)";
	/** Plugin ID of E2 Hardware debug project */
	public final static String PLUGIN_ID = "com.velrator.hardwaredebug.arm.e2";

	/**
	 * Private constructor
	 */
	private ArmE2HardwareDebugUtils() {
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}

	/**
	 * Return plugin error log if present
	 *
	 * @return - Ilog Associated with plugin
	 */
	@SuppressWarnings("restriction")
	protected static ILog getLog() {

		// Looks up the log by PLUGIN_ID; the callers below check the result for null and skip
		// logging if it is null.
		return Platform.getLog(Platform.getBundle(PLUGIN_ID));
	}

	/**
	 * Logs the exception message to the plugin error log
	 */
	@SuppressWarnings("restriction")
	public static void logException(Exception e) {
		ILog log = ArmE2HardwareDebugUtils.getLog();
		if (null != log) {
			// The exception itself is not attached, so its stack trace is lost; use the
			// two-argument overload to keep it.
			log.log(new Status(Status.ERROR, PLUGIN_ID, e.getMessage()));
		}
	}

	/**
	 * Logs error message and exception to the error log
	 *
	 * @param errormsg
	 * @param ex
	 */
	public static void logException(String errormsg, Exception ex) {
		ILog log = ArmE2HardwareDebugUtils.getLog();
		if (null != log) {
			// Keeps the exception as the status cause so its stack trace appears in the error log.
			log.log(new Status(Status.ERROR, PLUGIN_ID, errormsg, ex));
		}
	}

	/**
	 * Logs an information message to the error log
	 *
	 * @param inf
	 */
	public static void logInfor(String inf) {
		ILog log = ArmE2HardwareDebugUtils.getLog();
		if (null != log) {
			// Logged at INFO severity even though it goes to the plugin error log.
			log.log(new Status(Status.INFO, PLUGIN_ID, inf));
		}
	}

}
