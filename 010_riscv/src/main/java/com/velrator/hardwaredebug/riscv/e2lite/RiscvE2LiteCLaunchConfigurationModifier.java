/*
 * Applies string key/value settings to an E2 Lite launch configuration working copy, turning each
 * one into an attribute whose key is the launcher id plus a suffix. setAttribute rejects a null id
 * or value, then setOptionAttribute picks a handler by key; any other key, and any value a handler
 * refuses, gives an ERROR status. The working copy is shared state, and the speed handler reads
 * the clock source stored before it, so "mainclock.source" set to "external" must come before
 * "mainclock.speed". Changes stay in the working copy until save() writes it.
 */
package com.velrator.hardwaredebug.riscv.e2lite;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class RiscvE2LiteCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	/**
	 * The accepted external clock range is 1000 to 99999000 Hz, both ends included: 999 and
	 * 99999001 are refused, while 1000 and 99999000 pass.
	 */
	private static final int MINIMUM_EXTERNAL_FREQUENCY = 1000;
	private static final double MAXIMUM_EXTERNAL_FREQUENCY = 99999000.0d;
	/**
	 * Dividing Hz by this gives MHz for the stored input clock value.
	 */
	private static final int SCALE_FACTOR = 1000000;
	private static final String MAIN_CLOCKSOURCE_EXTERNAL = "external"; //$NON-NLS-1$
	private static final String MAIN_CLOCKSOURCE_INTERNAL = "internal"; //$NON-NLS-1$
	private static final String ERROR_MESSAGE = "Cannot set the specific attribute"; //$NON-NLS-1$
	private static final String INTERFACE_CJTAG = "cjtag"; //$NON-NLS-1$

	private @NonNull ILaunchConfigurationWorkingCopy wc;

	public RiscvE2LiteCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value) {
		if (id == null || value == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
		}
		return setOptionAttribute(id, value);
	}

	private IStatus setOptionAttribute(String id, String value) {
		// Keys are matched exactly and are case-sensitive, so "Connection.Type" falls to the
		// default branch and is refused.
		switch (id) {
		case "connection.type": //$NON-NLS-1$
			return setConnectionType(value);
		case "mainclock.source": //$NON-NLS-1$
			return setClockSourceAttribute(value);
		case "mainclock.speed": //$NON-NLS-1$
			return setClockSourceFrequencyAttribute(value);
		default:
			break;
		}
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
	}

	private IStatus setClockSourceAttribute(String value) {
		if (MAIN_CLOCKSOURCE_EXTERNAL.equals(value)) {
			wc.setAttribute(RiscvE2LiteDebugOptions.LAUNCHER_ID + RiscvE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE,
					RiscvE2LiteDebugOptions.CLOCK_SRC_EXTERNAL);
		} else if (MAIN_CLOCKSOURCE_INTERNAL.equals(value)) {
			wc.setAttribute(RiscvE2LiteDebugOptions.LAUNCHER_ID + RiscvE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE,
					RiscvE2LiteDebugOptions.CLOCK_SRC_INTERNAL);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	private IStatus setConnectionType(String value) {
		// Only the lowercase "cjtag" is accepted, and the stored value is the differently cased
		// CONNECTION_TARGET_TYPE_CJTAG; every other interface name is refused.
		if (INTERFACE_CJTAG.equals(value)) {
			wc.setAttribute(RiscvE2LiteDebugOptions.LAUNCHER_ID + RiscvE2LiteDebugOptions.SUFFIX_ATTR_CONNECTION_TARGET_TYPE, RiscvE2LiteDebugOptions.CONNECTION_TARGET_TYPE_CJTAG);
			return Status.OK_STATUS;
		}
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
	}

	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// A configuration that has never had its clock source set reads as internal, so the
			// speed is refused until an external source has been stored.
			int clockSource = wc.getAttribute(RiscvE2LiteDebugOptions.LAUNCHER_ID + RiscvE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE, RiscvE2LiteDebugOptions.DEFAULT_CLOCKSOURCE);
			if (clockSource != RiscvE2LiteDebugOptions.CLOCK_SRC_EXTERNAL) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
			}
			// Text that is not a whole number, or that lies outside int range, such as "48MHz" or
			// "3000000000", throws NumberFormatException, which the catch below logs and turns
			// into an ERROR status.
			int clockFreqHz = Integer.parseInt(value);
			if (clockFreqHz < MINIMUM_EXTERNAL_FREQUENCY || clockFreqHz > MAXIMUM_EXTERNAL_FREQUENCY) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
			}
			// Exact decimal division to MHz, so 48000000 stores "48", 1500000 stores "1.5" and
			// 1000 stores "0.001".
			String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
			wc.setAttribute(RiscvE2LiteDebugOptions.LAUNCHER_ID + RiscvE2LiteDebugOptions.SUFFIX_ATTR_INPUTCLOCK, clockFreqMHz);
		} catch (NumberFormatException | CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get clock source setting.", e); //$NON-NLS-1$
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	@Override
	public void save() {
		try {
			// A failed save is only logged, so the caller gets no sign that the changes were not
			// persisted.
			wc.doSave();
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot save all modifications", e); //$NON-NLS-1$
		}
	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

}
