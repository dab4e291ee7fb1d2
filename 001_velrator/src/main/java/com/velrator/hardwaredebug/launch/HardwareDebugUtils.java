package com.velrator.hardwaredebug.launch;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Finds the debug hardware that the bundles contribute to the extension point
 * com.velrator.hardwaredebug.debugHardware, and the hardware and target device of a launch
 * configuration.
 */
public final class HardwareDebugUtils {

	/** Launch attribute holding the id of the debug hardware */
	public static final String ATTR_JTAG_DEVICE_ID = "com.velrator.cdt.core.jtagDeviceId"; //$NON-NLS-1$

	/** Launch attribute holding the name of the target device */
	public static final String ATTR_TARGET_DEVICE = "com.velrator.cdt.core.targetDevice"; //$NON-NLS-1$

	private static final String EXTENSION_POINT = "com.velrator.hardwaredebug.debugHardware"; //$NON-NLS-1$

	/** One instance of each hardware, made when it is first asked for */
	private static final Map<String, AbstractDebugHardware> HARDWARE = new HashMap<>();

	private HardwareDebugUtils() {
	}

	/**
	 * @return the id and name of every contributed debug hardware, in registry order
	 */
	public static Map<String, String> getDebugHardwareNames() {
		Map<String, String> names = new LinkedHashMap<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			// If two elements share an id, the later name replaces the earlier one but the first
			// position is kept.
			names.put(element.getAttribute("id"), element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return names;
	}

	/**
	 * @param id the hardware id that a launch configuration stores in ATTR_JTAG_DEVICE_ID
	 * @return the hardware, or null when no bundle contributes it
	 */
	public static synchronized AbstractDebugHardware getDebugHardware(String id) {
		AbstractDebugHardware hardware = HARDWARE.get(id);
		if (hardware == null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
				if (element.getAttribute("id").equals(id)) { //$NON-NLS-1$
					try {
						// The class attribute of the element must name a subclass of
						// AbstractDebugHardware.
						hardware = (AbstractDebugHardware) element.createExecutableExtension("class"); //$NON-NLS-1$
						HARDWARE.put(id, hardware);
					} catch (CoreException e) {
						Activator.log("Cannot create the debug hardware " + id, e); //$NON-NLS-1$
					}
					// Only the first element with the id is tried, even when its creation failed.
					break;
				}
			}
		}
		return hardware;
	}

	/**
	 * @param config a launch configuration
	 * @return the target device of the configuration's debug hardware, or null
	 */
	public static IVelratorTargetDevice getVelratorTargetDevice(ILaunchConfiguration config) {
		try {
			AbstractDebugHardware hardware = getDebugHardware(config.getAttribute(ATTR_JTAG_DEVICE_ID, "")); //$NON-NLS-1$
			String device = config.getAttribute(ATTR_TARGET_DEVICE, ""); //$NON-NLS-1$
			// The device is asked for only when the hardware supports it. Otherwise null is
			// returned.
			if (hardware != null && hardware.supportsTargetDevice(device)) {
				return hardware.getDevice(device);
			}
		} catch (CoreException e) {
			// A configuration that cannot be read is logged and gives null.
			Activator.log("Cannot read the target device of " + config.getName(), e); //$NON-NLS-1$
		}
		return null;
	}
}
