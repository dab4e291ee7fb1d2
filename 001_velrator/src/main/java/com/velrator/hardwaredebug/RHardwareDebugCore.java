/*
 * Finds and creates the emulator list that plug-ins contribute to the EmulatorList extension point
 * of the hardware-debug plug-in, choosing a contribution by operating system.
 */
package com.velrator.hardwaredebug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * Contains API for managing Velrator Hardware Debug - specific behavior.
 *
 */
public final class RHardwareDebugCore {

	// Not instantiable by clients; all one needs is in the static methods, below.
	private RHardwareDebugCore() {
		// Do nothing
	}

	/**
	 * Scans every "emulatorlist" element in every extension. The first one whose platform equals
	 * the running OS is instantiated. The first one without a platform is kept and used only when
	 * no OS match exists. Returns null when the extension point is absent or nothing fits, and
	 * errors while creating the class surface as CoreException.
	 */
	public static IEmulatorList getEmulatorList() throws CoreException {
		IEmulatorList toReturn = null;
		IExtension[] extensions;
		IConfigurationElement defaultContributor = null;

		IExtensionPoint extension = Platform.getExtensionRegistry()
				.getExtensionPoint("com.velrator.hardwaredebug", "EmulatorList"); //$NON-NLS-1$ //$NON-NLS-2$
		if (extension != null) {
			extensions = extension.getExtensions();
		} else {
			return toReturn;
		}

		for (IExtension ext : extensions) {
			outerloop: for (IConfigurationElement configElement : ext.getConfigurationElements()) {
				if ("emulatorlist".equals(configElement.getName())) { //$NON-NLS-1$
					String platform = configElement.getAttribute("platform"); //$NON-NLS-1$
					if (platform == null) {
						if (defaultContributor == null) {
							defaultContributor = configElement;
						}
						// The label sits on the inner loop, so this only moves on to the next
						// element of the same extension.
						continue outerloop;
					}
					// Once one list has been created, later elements for the same OS are ignored.
					if (platform.equals(Platform.getOS()) && toReturn == null) {
						toReturn = (IEmulatorList) configElement.createExecutableExtension("class"); //$NON-NLS-1$
					}
				}
			}
		}
		if (defaultContributor != null && toReturn == null) {
			toReturn = (IEmulatorList) defaultContributor.createExecutableExtension("class"); //$NON-NLS-1$
		}
		return toReturn;
	}
}
