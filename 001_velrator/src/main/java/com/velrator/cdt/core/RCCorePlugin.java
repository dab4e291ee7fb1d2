package com.velrator.cdt.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Core logging of the debug support, under the plug-in id com.velrator.cdt.core.
 */
public final class RCCorePlugin {

	/**
	 * Messages carry this id, though they go to the log of the com.velrator.hardwaredebug bundle.
	 */
	private static final String PLUGIN_ID = "com.velrator.cdt.core"; //$NON-NLS-1$

	private RCCorePlugin() {
	}

	/**
	 * Logs an exception to the log of the core debug bundle.
	 *
	 * @param e the exception
	 */
	public static void logException(Throwable e) {
		// Nothing is logged when that bundle is not installed. A null exception message is logged
		// as the text "null".
		Bundle bundle = Platform.getBundle("com.velrator.hardwaredebug"); //$NON-NLS-1$
		if (bundle != null) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e.getMessage()), e));
		}
	}
}
