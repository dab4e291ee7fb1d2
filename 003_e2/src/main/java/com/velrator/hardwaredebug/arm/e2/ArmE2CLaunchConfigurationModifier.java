package com.velrator.hardwaredebug.arm.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * 
 * This class is used to apply the modifications in {@link ILaunchConfigurationWorkingCopy}
 * 
 */
public class ArmE2CLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	@NonNull
	private ILaunchConfigurationWorkingCopy wc;

	/**
	 * 
	 * Constant value for MIN Frequency
	 * 
	 */
	private static final double MINIMUM_FREQUENCY = 1000;

	/**
	 * 
	 * Constant value for MAX Frequency
	 * 
	 */
	private static final double MAXIMUM_FREQUENCY = 9.99999E08;

	/**
	 * 
	 * Constant value for MIN External Frequency
	 * 
	 */
	private static final int MINIMUM_EXTERNAL_FREQUENCY = 1000;

	/**
	 * 
	 * Constant value for MAX External Frequency
	 * 
	 */
	private static final double MAXIMUM_EXTERNAL_FREQUENCY = 9.9999E07;

	/**
	 * 
	 * Constant value for Scale Factor
	 */
	private static final int SCALE_FACTOR = 1000000;

	/**
	 * 
	 * Constant value for Clock Source External
	 * 
	 */
	private static final String MAIN_CLOCKSOURCE_EXTERNAL = "external";

	/**
	 * 
	 * Constant value for Clock Source Internal
	 * 
	 */
	private static final String MAIN_CLOCKSOURCE_INTERNAL = "internal";

	/**
	 * 
	 * Constant value for the error message
	 * 
	 */
	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";

	/**
	 * 
	 * Constructor of {@link ArmE2CLaunchConfigurationModifier} class
	 * 
	 * @param wc {@link ILaunchConfigurationWorkingCopy} type.
	 */
	public ArmE2CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	/**
	 * 
	 * This is called to update the wc (this launch configuration working copy) to
	 * have the new specific attribute.
	 * 
	 * @param id    attribute id
	 * @param value attributevalue
	 * @return the return of the operation
	 */
	@Override
	public IStatus setAttribute(String id, String value) {

		// A null id or value is reported as an error status rather than throwing, since the switch
		// on id would fail on null.
		if (id != null && value != null) {
			return setOptionAttribute(id, value);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
		}
	}

	/**
	 * 
	 * This is called to apply the changes. normally this is equivalent to save all
	 * the changes to the wc.
	 * 
	 * @return void
	 */
	@Override
	public void save() {

		try {
			// Setters only change the working copy; nothing is persisted until this call, and a
			// save failure is only logged, not reported to the caller.
			wc.doSave();
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Cannot save all modifications", e);
		}
	}

	/**
	 * 
	 * This is a convenience function to return the actual name of the launch
	 * configuration.
	 * 
	 * @return String type
	 */
	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	/**
	 * 
	 * This method is used to return the specific modification
	 *
	 * @param id    as a parameter
	 * @param value as a parameter
	 * @return IStatus type
	 */
	private IStatus setOptionAttribute(String id, String value) {

		// Keys are matched exactly and case-sensitively; any other key falls through to the error
		// status.
		switch (id) {

		case "mainclock.source":
			return setClockSourceAttribute(value);

		case "mainclock.speed":
			return setClockSourceFrequencyAttribute(value);

		case "connection.type":
			return setJtagOrSwdAttribute(value);

		case "operating.frequency":
			return setOperatingFrequencyAttribute(value);
		}

		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
	}

	/**
	 * 
	 * This method is used to return the specific modification to the clock source
	 * 
	 * @param value attribute value
	 * @return IStatus type.
	 */
	private IStatus setClockSourceAttribute(String value) {

		if (MAIN_CLOCKSOURCE_EXTERNAL.equals(value)) {
			// External maps to 1 and internal to 0; the speed setter relies on 1 meaning external.
			wc.setAttribute("com.velrator.hardwaredebug.arm.e2.clock_source", ArmE2DebugOptions.CLOCK_SRC_EXTERNAL);
		} else if (MAIN_CLOCKSOURCE_INTERNAL.equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.arm.e2.clock_source", ArmE2DebugOptions.CLOCK_SRC_INTERNAL);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	/**
	 * 
	 * This method is used to return the specific modification
	 * 
	 * @param value as argument
	 * @return IStatus type
	 */
	private IStatus setClockSourceFrequencyAttribute(String value) {

		try {
			// The clock source defaults to 0 (internal) when unset, so a speed is rejected unless
			// "mainclock.source" was set to "external" earlier on this working copy; callers must
			// apply the source before the speed.
			int clockSource = wc.getAttribute("com.velrator.hardwaredebug.arm.e2.clock_source", ArmE2DebugOptions.CLOCK_SRC_INTERNAL);
			// The frequency can only be set for an external clock source
			if (clockSource != ArmE2DebugOptions.CLOCK_SRC_EXTERNAL) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
			}
			// Only plain decimal integers are accepted; values above Integer.MAX_VALUE or with a
			// fraction throw NumberFormatException and yield the error status.
			int clockFreqHz = Integer.parseInt(value);
			// Accepted range is 1000 Hz to 99,999,000 Hz inclusive; the int is widened to double
			// for the upper comparison.
			if (clockFreqHz >= MINIMUM_EXTERNAL_FREQUENCY && clockFreqHz <= MAXIMUM_EXTERNAL_FREQUENCY

			) {

				// The value is converted to MHz with its fraction kept, e.g. 12,500,000 Hz is
				// stored as "12.5" and 12,000,000 Hz as "12".
				String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
				// The input clock is stored as a string in MHz, like the operating frequency.
				wc.setAttribute("com.velrator.hardwaredebug.arm.e2.inputclock", clockFreqMHz);
			} else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
			}
		} catch (NumberFormatException | CoreException e) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	/**
	 * 
	 * This method is used to return the specific modification
	 * 
	 * @param value as a argument
	 * @return IStatus type
	 */
	private IStatus setJtagOrSwdAttribute(String value) {

		// Only the lowercase inputs "swd" and "jtag" are accepted and are stored in uppercase.
		if ("swd".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.arm.e2.connection.type", "SWD");
		} else if ("jtag".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.arm.e2.connection.type", "JTAG");
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	/**
	 * 
	 * This method is used to return the specific modification
	 * 
	 * @param value as an argument
	 * @return IStatus type
	 */
	private IStatus setOperatingFrequencyAttribute(String value) {

		try {
			int operationFreq = Integer.parseInt(value);

			// Accepted range is 1000 Hz to 999,999,000 Hz inclusive; the value is stored as a
			// string in MHz, the form the Clock item reads.
			if (!(operationFreq < MINIMUM_FREQUENCY) && !(operationFreq > MAXIMUM_FREQUENCY)) {
				wc.setAttribute("com.velrator.hardwaredebug.arm.e2.operating.freq", String.valueOf(operationFreq / (double) SCALE_FACTOR));
			} else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
			}
		} catch (NumberFormatException e) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}
}
