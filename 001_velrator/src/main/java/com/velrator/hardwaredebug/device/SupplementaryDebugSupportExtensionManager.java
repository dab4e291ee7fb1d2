package com.velrator.hardwaredebug.device;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.ISupplementaryDebugSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class is responsible for managing supplementary debug support extension point
 * within the hardware debug perspective.
 */
public class SupplementaryDebugSupportExtensionManager {

	private static final String EXTENSION_POINT_ID = "supplementaryDebugSupport";        //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE = "class";                               //$NON-NLS-1$
	/**
	 * Lazily created singleton with no synchronisation; concurrent first calls may create more
	 * than one instance.
	 */
	private static SupplementaryDebugSupportExtensionManager supplementaryDebugInstance = null;
	/**
	 * Rebuilt on every lookup, so it only ever holds the extensions for the last family queried.
	 */
	Vector<ISupplementaryDebugSupport> registeredDebugExtensions;

	/**
	 * Restricted Constructor
	 */
	private SupplementaryDebugSupportExtensionManager()
	{
	}

	/**
	 * Getter function for returning a reference to this class.
	 *
	 * @return the reference to this class.
	 */
	public static SupplementaryDebugSupportExtensionManager getInstance()
	{
		// Not thread safe; callers are expected to use this from a single thread.
		if (supplementaryDebugInstance == null)
		{
			// Create the single instance of this class
			supplementaryDebugInstance = new SupplementaryDebugSupportExtensionManager();
		}

		return supplementaryDebugInstance;
	}

	/**
	 * Collects the registered supplementary debug support extensions for a device family
	 *
	 * @param familyId -
	 *            Family Id of the currently selected device
	 * @return the extensions supporting the given family
	 */
	private List<ISupplementaryDebugSupport> getRegisteredSupplementarySupport(String familyId) {

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry
				.getExtensionPoint("com.velrator.hardwaredebug", EXTENSION_POINT_ID); //$NON-NLS-1$

		// Initialise registered Extensions list
		registeredDebugExtensions = new Vector<ISupplementaryDebugSupport>();

		if (extensionPoint != null) {
			for (IExtension extension : extensionPoint.getExtensions()) {
				for (IConfigurationElement configElement : extension
						.getConfigurationElements()) {
					// Elements with other names inside the same extension are ignored.
					if (EXTENSION_POINT_ID.equals(configElement.getName())) {
						String supportedFamilyId = configElement
								.getAttribute("supportedFamilyId"); //$NON-NLS-1$

						// Exact, case sensitive match; extensions without supportedFamilyId never
						// apply. A null familyId throws NullPointerException here when any
						// extension declares a family.
						if(supportedFamilyId != null && supportedFamilyId.compareTo(familyId) == 0) {
							try {
								registeredDebugExtensions
										.add((ISupplementaryDebugSupport) configElement
												.createExecutableExtension(CLASS_ATTRIBUTE));
							} catch (CoreException e) {
								// A failing extension is logged and skipped so the others still
								// load.
								RCCorePlugin.logException(e);
							}
						}
					}
				}
			}
		}

		return registeredDebugExtensions;
	}

	/**
	 * Collate the active supplementary debug XML files and replace existing device flags.
	 *
	 * @param familyId -
	 *            Family Id of the currently selected device
	 */
	public List<SupplementaryDebugDeviceFiles> getSupplementaryDebugDeviceFiles(String familyId) {

		// Generate list containing a list of supplementary debug files for each plugin and their overwrite status
		// in the order that this registry lists the plugins.
		List<SupplementaryDebugDeviceFiles> listSupplementaryDeviceFiles = new ArrayList<SupplementaryDebugDeviceFiles>();

		// Order of the result follows the registry's extension order.
		List<ISupplementaryDebugSupport> registeredPlugins = getRegisteredSupplementarySupport(familyId);

		for(ISupplementaryDebugSupport plugInExt : registeredPlugins)
		{
			try {
				File[] xmlFilesDebugDevices = plugInExt.getSupplementaryDevices();
				// A null Boolean would throw on booleanValue below; that is caught and the plug-in
				// is skipped.
				Boolean replaceExisting = plugInExt.getReplaceExistingDevices();

				// If we have some debug files, then add them to the list
				if(xmlFilesDebugDevices != null)
				{
					listSupplementaryDeviceFiles.add(new SupplementaryDebugDeviceFiles(xmlFilesDebugDevices, replaceExisting.booleanValue()));
				}
			} catch (Exception e) {
				// Catches everything so one misbehaving plug-in cannot stop the rest from being
				// collected.
				RCCorePlugin.logException(e);
			}
		}

		return listSupplementaryDeviceFiles;
	}
}
