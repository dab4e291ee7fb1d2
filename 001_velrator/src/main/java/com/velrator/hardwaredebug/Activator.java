package com.velrator.hardwaredebug;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Hardware Debug core plug-in.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.hardwaredebug"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance is published only after the parent has started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared before the parent stops, so later log calls do nothing.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Logs an error with its cause to the plug-in log.
	 *
	 * @param msg message to be logged
	 * @param e the cause
	 */
	public static void log(String msg, Throwable e) {
		// This is logged only while the plug-in is started.
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg, e));
	}

	/**
	 * Logs an error message to the plug-in log.
	 *
	 * @param msg message to be logged
	 */
	public static void logError(String msg) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, msg));
	}

	private static void log(IStatus status) {
		// Nothing is logged while the plug-in is not started.
		if (plugin != null) {
			plugin.getLog().log(status);
		}
	}
}
