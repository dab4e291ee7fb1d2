/*
 * Applies option values, given as strings by id, to a launch configuration working copy, checking
 * and converting each one before writing the matching attribute. setAttribute rejects null input
 * and dispatches on the id. Each setter returns an ERROR status for an unknown value, an
 * unparsable number or an out-of-range number, and OK otherwise. Changes stay in the working copy
 * until save is called.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class RxJLinkCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	private @NonNull ILaunchConfigurationWorkingCopy wc;

	// Operating frequency range
	private static final double MINIMUM_FREQUENCY = 1000; // 1000Hz
	/**
	 * Both bounds are compared against an int, so the accepted range is 1000 to 999999000 Hz
	 * inclusive.
	 */
	private static final double MAXIMUM_FREQUENCY = 999999000; // 999.999MHz
	// EXTAL clock frequency range
	private static final int MINIMUM_EXTAL_FREQUENCY = 100; // 100Hz
	/**
	 * This is 99999900 Hz, the inclusive upper bound for an EXTAL frequency given in Hz.
	 */
	private static final double MAXIMUM_EXTAL_FREQUENCY = 99.9999E6; // 99.9999MHz

	/**
	 * Converts Hz to MHz without losing the fraction, so 12500000 Hz is stored as "12.5", and
	 * 100 Hz is stored as "0.0001".
	 */
	private static final int SCALE_FACTOR = 1000000;

	public RxJLinkCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value) {
		if (id == null || value == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return setOptionAttribute(id, value);
	}

	@Override
	public void save() {
		try {
			// A CoreException from doSave is logged and not rethrown, so save gives callers no
			// sign that it failed.
			wc.doSave();
		} catch (CoreException e) {
			Activator.logException("Cannot save all modifications", e);//$NON-NLS-1$
		}
	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	private IStatus setOptionAttribute(String id, String value) {
		// setAttribute has already rejected null, which a String switch could not take; ids that
		// match no case fall through to the error status below.
		switch (id) {
		case "mainclock.speed"://$NON-NLS-1$
			return setClockSourceFrequencyAttribute(value);
		case "mainclock.source"://$NON-NLS-1$
			return setClockSourceAttribute(value);
		case "connection.type"://$NON-NLS-1$
			return setJtagOrFineAttribute(value);
		case "operating.frequency"://$NON-NLS-1$
			return setOperatingFrequencyAttribute(value);
		}

		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
	}

	private IStatus setClockSourceAttribute(String value) {
		// Select Clock Source
		if ("extal".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(JLinkDebugConstants.ATTR_CLOCKSOURCE, 0);
		} else if ("hoco".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(JLinkDebugConstants.ATTR_CLOCKSOURCE, 1);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}

	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// Read the selected Clock Source
			int clockSource = wc.getAttribute(JLinkDebugConstants.ATTR_CLOCKSOURCE, 0);
			if (clockSource == 0) {
				// Clock Source is EXTAL
				int clockFreqHz = Integer.parseInt(value);
				// For example, "12000000" passes and is stored in MHz, while "50" is below 100 Hz
				// and returns an error without writing; text that is not an integer throws
				// NumberFormatException and is caught below.
				if (clockFreqHz < MINIMUM_EXTAL_FREQUENCY || !(clockFreqHz <= MAXIMUM_EXTAL_FREQUENCY)) {
					return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink",
							RxCommonMessages.Error_Set_Attribute_Value_Message);
				}
				String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
				wc.setAttribute(JLinkDebugConstants.ATTR_INPUTCLOCK, clockFreqMHz);
			} // no checking for HOCO
		} catch (NumberFormatException | CoreException e) {
			// Only reading the clock source can throw CoreException; both kinds of failure are
			// logged and reported with the same status.
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}

	private IStatus setJtagOrFineAttribute(String value) {
		if ("fine".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(JLinkDebugConstants.ATTR_JTAG_OR_FINE, "1"); //1 means FINE //$NON-NLS-1$
		} else if ("jtag".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(JLinkDebugConstants.ATTR_JTAG_OR_FINE, "0"); //0 means JTAG //$NON-NLS-1$
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}

	private IStatus setOperatingFrequencyAttribute(String value) {
		try {
			// Parse and range-check the operating frequency
			int operationFreq = Integer.parseInt(value);
			// Unlike the EXTAL clock, which is stored in MHz, this value stays in Hz as an int:
			// "120000000" is stored as 120000000, while "999" is rejected.
			if (operationFreq >= MINIMUM_FREQUENCY && operationFreq <= MAXIMUM_FREQUENCY) {
				wc.setAttribute(JLinkDebugConstants.ATTR_TIMER_CLOCK, operationFreq);
			} else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink",
						RxCommonMessages.Error_Set_Attribute_Value_Message);
			}
		} catch (NumberFormatException e) {
			// Numbers too large for an int, such as "5000000000", also end up here.
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.jlink", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
}
