package com.velrator.hardwaredebug.launch.options;

public final class GDBConnectionConstants {
	// Not to be instantiated
	private GDBConnectionConstants() {

	}

	/**
	 * Launch attribute holding the connection timeout.
	 */
	public static final String ATTR_CONNECTION_TIMEOUT = "com.velrator.cdt.core.connectionTimeout"; //$NON-NLS-1$

}
