package com.velrator.common.utilities;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Common helpers of the product.
 */
public final class CoreUtilities {

	/**
	 * System property naming the support area folder; without it the folder "support" of the
	 * installation is used.
	 */
	public static final String SUPPORT_AREA_PROPERTY = "com.velrator.supportArea"; //$NON-NLS-1$

	private CoreUtilities() {
	}

	/**
	 * @return the folder that holds the support files (device data, GDB servers and clients)
	 */
	public static IPath getSupportAreaPath() {
		// The system property wins when it is set and not empty. An empty value counts as unset.
		String folder = System.getProperty(SUPPORT_AREA_PROPERTY);
		if (folder != null && !folder.isEmpty()) {
			return new Path(folder);
		}
		// Otherwise the folder "support" under the installation location is used.
		return new Path(Platform.getInstallLocation().getURL().getPath()).append("support"); //$NON-NLS-1$
	}
}
