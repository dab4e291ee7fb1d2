/*
 * Static logging helpers that write error or info statuses under this plug-in's id to its bundle's
 * platform log. Each helper fetches the log on every call and skips logging without a word when
 * none is returned.
 */
package com.velrator.hardwaredebug.rl78.serial;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public final class SerialRL78HardwareDebugUtils {
	private SerialRL78HardwareDebugUtils() {
		// Throwing here stops instantiation, even through reflection.
		throw new IllegalStateException("Utility class");
	}
	
	public static final String PLUGIN_ID = "com.velrator.hardwaredebug.rl78.serial"; //$NON-NLS-1$
	
	protected static ILog getLog() {
		return Platform.getLog(Platform.getBundle(PLUGIN_ID));
	}
	
	/**
	 * Records only the message; unlike the two-argument form, the exception itself is not
	 * attached, so its stack trace is lost.
	 */
	public static void logException(Exception e) {
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage()));
		}
	}

	public static void logException(String errormsg, Exception ex)
	{
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
		}
	}
	public static void logInfor(String inf)
	{
		ILog log = getLog();
		if (log != null) {
			log.log(new Status(IStatus.INFO, PLUGIN_ID, inf));
		}
	}

}
