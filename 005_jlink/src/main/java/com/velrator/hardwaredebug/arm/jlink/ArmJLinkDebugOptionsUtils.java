/*
 * Static predicates that classify a target device by its family, series and device attributes,
 * plus a read of the resetPreRun option from a launch configuration. Family and series strings are
 * compared exactly. Most predicates catch failures, print or log them, and return false. The
 * assert statements only act when assertions are enabled, so the runtime null checks decide the
 * result otherwise.
 */
package com.velrator.hardwaredebug.arm.jlink;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public final class ArmJLinkDebugOptionsUtils {

	private static final String CORTEX_CM4 = "CM4";

	private static final String CORTEX_CM3 = "CM3";

	private static final String CORTEX_CM0 = "CM0";

	/**
	 * isR4FDevice treats a device as R4F only when its family equals this value exactly.
	 */
	private static final String CORTEX_R4F = "T1";

	/**
	 * This is a boolean device attribute that defaults to false when absent.
	 */
	public final static String OPTION_DEFAULT_SWI = "com.velrator.hardwaredebug.jlink.connection.defaultSwi"; //$NON-NLS-1$

	public static boolean isCortexDevice(IVelratorTargetDevice device) {

		assert device != null : "Null Device";
		if (device == null)
			return false;

		try {
			// getFamily may be called up to three times, and any exception is printed before the
			// method returns false.
			if (CORTEX_CM4.equals(device.getFamily()) || CORTEX_CM3.equals(device.getFamily())
					|| CORTEX_CM0.equals(device.getFamily()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isR4FDevice(IVelratorTargetDevice device) {

		assert device != null : "Null Device";
		if (device == null)
			return false;

		try {
			return CORTEX_R4F.equals(device.getFamily());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isDefaultCommsSWI(IVelratorTargetDevice device) {

		assert device != null : "Null Device";

		try {
			// The device attribute decides first. Without it, only the "Synergy" series defaults
			// to SWI; an "RA" device returns false here.
			if (device.getAttribute(OPTION_DEFAULT_SWI, false))
				return true;
			// Synergy devices default to SWI as well
			return isSynergyDevice(device);
		} catch (Exception exception) {
			ArmJLinkDebugPlugin.logException("Error while getting device attribute " + OPTION_DEFAULT_SWI, exception);
		}
		return false;
	}

	public static String getDefaultInterfaceType(IVelratorTargetDevice device) {
		// These strings are the same values that ArmJLinkCLaunchConfigurationModifier writes to
		// the interface type attribute.
		return isDefaultCommsSWI(device) ? "SWD" : "JTAG";
	}

	public static boolean isSynergyDevice(IVelratorTargetDevice device) {

		// Unlike the other predicates, this has no null check or exception handling, and
		// isSynergyOrRaDevice and isRaDevice share that behaviour.
		return "Synergy".equals(device.getSeries());
	}

	public static boolean isSynergyOrRaDevice(IVelratorTargetDevice device) {

		return (isSynergyDevice(device) || isRaDevice(device));
	}

	public static boolean isRaDevice(IVelratorTargetDevice device) {
		return "RA".equals(device.getSeries());
	}

	public static boolean isSupportTrustZone(IVelratorTargetDevice device) {
		assert device != null : "Null Device";

		try {
			return device.getAttribute("com.velrator.hardwaredebug.trustZone.support", false);
		} catch (Exception e) {
			ArmJLinkDebugPlugin.logException("Error while getting device attribute com.velrator.hardwaredebug.trustZone.support", e);
		}
		return false;
	}

	public static boolean isSupportTzAuthLevel(IVelratorTargetDevice device) {
		assert device != null : "Null Device";
		if (device == null)
			return false;

		boolean isSupportTrustZone = isSupportTrustZone(device);

		try {
			// The auth-level attribute is consulted only when trust zone is supported; otherwise
			// the result is false.
			if (isSupportTrustZone) {
				return device.getAttribute("com.velrator.hardwaredebug.trustZone.authLevel.support", false);
			}
		} catch (Exception e) {
			ArmJLinkDebugPlugin.logException("Error while getting device attribute com.velrator.hardwaredebug.trustZone.authLevel.support", e);
		}
		return false;
	}

	public static boolean isSupportTzIdCodeAuth(IVelratorTargetDevice device) {
		assert device != null : "Null Device";
		if (device == null)
			return false;

		try {
			return device.getAttribute("com.velrator.hardwaredebug.trustZone.idCodeAuth.support", false);
		} catch (Exception e) {
			ArmJLinkDebugPlugin.logException("Error while getting device attribute com.velrator.hardwaredebug.trustZone.idCodeAuth.support", e);
		}
		return false;
	}

	public static boolean isIdCodeRequired(IVelratorTargetDevice device) {
		assert device != null : "Null Device";
		if (device == null)
			return false;

		boolean isSupportTrustZone = isSupportTrustZone(device);

		// The outcomes are: no trust zone gives true, trust zone with ID-code auth gives true, and
		// trust zone without it gives false.
		if (isSupportTzIdCodeAuth(device) && isSupportTrustZone)
			return true;
		else if (!isSupportTrustZone)
			return true;
		return false;
	}

	public static boolean isResetAfterDownloadEnabled(ILaunchConfiguration configuration) {
		assert configuration != null : "Null Configuration";

		try {
			// This reads the launch configuration rather than the device; doDownloadEndOnConnect
			// uses it to decide whether to add "monitor reset".
			return configuration.getAttribute("com.velrator.hardwaredebug.arm.jlink.connection.resetPreRun", false);
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Error while getting device attribute com.velrator.hardwaredebug.arm.jlink.connection.resetPreRun", e);
		}
		return false;
	}
}
