/*
 * Translates generic option ids and string values into RISC-V E2 attributes on a launch
 * configuration working copy, returning an error status for anything it does not recognise.
 * setAttribute rejects nulls and dispatches by id to one setter per option. Each setter validates
 * its value and writes an attribute whose key is the launcher id plus a suffix. The speed setter
 * reads the clock source back from the same working copy, so the source must be set to external
 * before the speed is set. Changes stay in the working copy until save is called.
 */
package com.velrator.hardwaredebug.riscv.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Class to help modify the RISC-V specific debug options in a launch
 * configuration.
 * 
 * <p>
 * The implementation writes the passed on values directly to the launch
 * configuration.
 */
public class RiscvE2CLaunchConfigurationModifier implements ICLaunchConfigurationModifier {
	/**
	 * Frequency limits in Hz, both inclusive: values from 1000 up to 99,999,000 pass the range
	 * check.
	 */
	private static final int MINIMUM_EXTERNAL_FREQUENCY = 1000;
	private static final double MAXIMUM_EXTERNAL_FREQUENCY = 99_999_000.00;
	/**
	 * Divides a frequency in Hz to get MHz; any fractional part is kept.
	 */
	private static final int SCALE_FACTOR = 1_000_000;
	private static final String MAIN_CLOCKSOURCE_EXTERNAL = "external";
	private static final String MAIN_CLOCKSOURCE_INTERNAL = "internal";
	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";
	private static final String INTERFACE_CJTAG = "cjtag";
	private @NonNull ILaunchConfigurationWorkingCopy wc;

	/**
	 * Initialize the launch configuration modifier with the passed working copy.
	 * 
	 * @param wc The launch configuration that is being modified
	 */
	public RiscvE2CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value) {
		if (id == null || value == null) {
			return Status.error(ERROR_MESSAGE);
		}
		return setOptionAttribute(id, value);
	}

	private IStatus setOptionAttribute(String id, String value) {
		// Only these three ids are handled; any other id, including a differently cased one, falls
		// through to an error status.
		switch (id) {
		case "mainclock.source":
			return setClockSourceAttribute(value);
		case "mainclock.speed":
			return setClockSourceFrequencyAttribute(value);
		case "connection.type":
			return setConnectionType(value);
		default:
			break;
		}
		return Status.error(ERROR_MESSAGE);
	}

	private IStatus setClockSourceAttribute(String value) {
		// "external" stores 1 and "internal" stores 0; the comparison is case sensitive, so
		// "External" is rejected and nothing is written.
		if (MAIN_CLOCKSOURCE_EXTERNAL.equals(value)) {
			wc.setAttribute(RiscvE2DebugOptions.LAUNCHER_ID + RiscvE2DebugOptions.SUFFIX_ATTR_CLOCKSOURCE,
					RiscvE2DebugOptions.CLOCK_SRC_EXTERNAL);
		} else if (MAIN_CLOCKSOURCE_INTERNAL.equals(value)) {
			wc.setAttribute(RiscvE2DebugOptions.LAUNCHER_ID + RiscvE2DebugOptions.SUFFIX_ATTR_CLOCKSOURCE,
					RiscvE2DebugOptions.CLOCK_SRC_INTERNAL);
		} else {
			return Status.error(ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	private IStatus setConnectionType(String value) {
		// Only the lowercase "cjtag" is accepted, and it is stored as "cJTAG"; no other connection
		// type can be selected here.
		if (INTERFACE_CJTAG.equals(value)) {
			wc.setAttribute(RiscvE2DebugOptions.LAUNCHER_ID + RiscvE2DebugOptions.SUFFIX_ATTR_CONNECTION_TARGET_TYPE,
					RiscvE2DebugOptions.CONNECTION_TARGET_TYPE_CJTAG);
			return Status.OK_STATUS;
		}
		return Status.error(ERROR_MESSAGE);
	}

	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// A missing attribute reads as internal, so setting a speed before the source has been
			// made external fails.
			int clockSource = wc.getAttribute(RiscvE2DebugOptions.LAUNCHER_ID + RiscvE2DebugOptions.SUFFIX_ATTR_CLOCKSOURCE,
					RiscvE2DebugOptions.CLOCK_SRC_INTERNAL);

			if (clockSource != RiscvE2DebugOptions.CLOCK_SRC_EXTERNAL) {
				return Status.error(ERROR_MESSAGE);
			}

			// Non-numeric or out-of-int input such as "12MHz" throws NumberFormatException, which
			// the catch logs and turns into an error status.
			int clockFreqHz = Integer.parseInt(value);

			if (clockFreqHz < MINIMUM_EXTERNAL_FREQUENCY || !(clockFreqHz <= MAXIMUM_EXTERNAL_FREQUENCY)) {
				return Status.error(ERROR_MESSAGE);
			}
			// 12000000 Hz becomes "12" and 1500000 Hz becomes "1.5"; any value below 1 MHz is
			// stored as a fraction.
			String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
			wc.setAttribute(RiscvE2DebugOptions.LAUNCHER_ID + RiscvE2DebugOptions.SUFFIX_ATTR_INPUTCLOCK,
					clockFreqMHz);
		} catch (NumberFormatException | CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get clock source setting.", e);
			return Status.error(ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void save() {
		try {
			// Failures are only logged; callers get no sign that the save failed.
			wc.doSave();
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot save all modifications", e);
		}
	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}
}
