/*
 * Eclipse UI plug-in activator for the E2 Lite RL78 bundle. It keeps the running instance in a
 * static field between start and stop, and offers static helpers that write ERROR entries to the
 * plug-in log and load image descriptors from this bundle. Every static helper depends on start
 * having run.
 */
package com.velrator.hardwaredebug.rl78.e2;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.velrator.hardwaredebug.rl78.e2"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after the superclass has started, so getDefault returns an initialised plug-in.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so callers get null instead of a half-stopped
		// instance.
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
	 * Any failure while logging is caught and dropped, including the case where getDefault returns
	 * null before start or after stop, so callers never see an exception from here.
	 */
	public static void logException(Exception e) {
		try {
			getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, "Exception", e));
		} catch(Exception e2) {
			
		}
	}

	/**
	 * The path is resolved relative to the root of this plug-in's bundle.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Unlike the single-argument variant, this one lets any exception from the log lookup reach
	 * the caller.
	 */
	public static void logException(String msg, Exception e) {
		getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, msg, e));
	}

}
