/*
 * Holds localized text; the static block makes NLS fill each public static String field from the
 * matching bundle key.
 */
package com.velrator.hardwaredebug.device;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.device.messages"; //$NON-NLS-1$

	private Messages() {
	}

	/**
	 * Set from the bundle key with this exact name, so renaming it means renaming that key.
	 */
	public static String AbstractSettingsTree_DeviceChangeStatus;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
