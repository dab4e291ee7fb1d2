/*
 * Wraps the platform log for this plug-in, looking up the bundle by PLUGIN_ID on each call and
 * writing ERROR or INFO statuses.
 */
package com.velrator.hardwaredebug.arm.e2lite;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public final class ArmE2LiteHardwareDebugUtils {

	private ArmE2LiteHardwareDebugUtils() {
		throw new IllegalStateException("Utility class"); //$NON-NLS-1$
	}

	@SuppressWarnings("nls")
	public static final String PLUGIN_ID = "com.velrator.hardwaredebug.arm.e2lite"; //$NON-NLS-1$

	protected static ILog getLog()
	{
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		return Platform.getLog(bundle);
	}

	public static void logException(Exception e)
	{
		ILog log = getLog();
		// Each logger skips silently when no log is returned.
		if(log != null) {
			// Only the message is kept, not the exception or its stack trace, unlike the
			// two-argument overload.
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage()));
		}
	}

	public static void logException(String errormsg, Exception ex) {
		ILog log = getLog();
		if(log != null) {
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
		}
	}

	public static void logInfor(String inf)
	{
		ILog log = getLog();
		if(log != null) {
			log.log(new Status(IStatus.INFO, PLUGIN_ID, inf));
		}
	}
}
