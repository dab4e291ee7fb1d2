package com.velrator.hardwaredebug.rx.e1;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * RX/E1 debug hardware-specific class for modifying debug launch configuration attributes
 */
public class RxE1CLaunchConfigurationModifier implements ICLaunchConfigurationModifier {
	private @NonNull ILaunchConfigurationWorkingCopy wc;
	
	public RxE1CLaunchConfigurationModifier (
		@NonNull ILaunchConfigurationWorkingCopy wc)
	{
		this.wc = wc;
	}
	
	/****************************************************************************************************************
	 * Minimum and maximum values for validating the main clock and operating frequencies.
	 ****************************************************************************************************************/
	// Operating frequency must be between 1kHz and 999.999MHz (inclusive).
	private static final double MINIMUM_FREQUENCY = 1E3;  // 1kHz
	/**
	 * Both bounds are doubles, so comparing an int against them promotes the int;
	 * Integer.MAX_VALUE still fails the upper check.
	 */
	private static final double MAXIMUM_FREQUENCY = 9.99999E08; // 999.999MHz

	// External clock frequency must be between 100Hz and 99.9999MHz (inclusive)
	private static final int MINIMUM_EXTAL_FREQUENCY = 100; // 100Hz
	/**
	 * Any parsed int between 100 and 99,999,900 passes, since the int is promoted to double before
	 * it is compared.
	 */
	private static final double MAXIMUM_EXTAL_FREQUENCY = 99.9999E6; // 99.9999MHz

	// Scale factor to convert between MHz and Hz.
	private final static int SCALE_FACTOR = 1000000; // 10^6
	
	/*
	   Implement ICLaunchConfigurationModifier
	 */

	/**
	 * @see ICLaunchConfigurationModifier#setAttribute(String, String)
	 *
	 * Map generic debug option strings into specific debug strings (attribute and values).
	 */
	@Override
	public IStatus setAttribute(String option, String value) {
		// A null option or value is rejected before any lookup, so the switch below never sees a
		// null string.
		if ((option == null) || (value == null)) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return setOptionAttribute(option, value);
	}

	/**
	 * @see ICLaunchConfigurationModifier#save()
	 */
	@Override
	public void save() {
		try {
			// A failed save is only logged and is not reported to the caller.
			wc.doSave();
		}
		catch (CoreException e) {
			Activator.logException("Cannot save all modifications", e); //$NON-NLS-1$
		}
	}

	/**
	 * @see ICLaunchConfigurationModifier#getLaunchConfigName()
	 */
	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	/************************************************************************************
	 * Private methods
	 ************************************************************************************/
	
	/**
	 * Free-style debug option name/value mapping for launch configuration
	 * 
	 * @param option Debug option name
	 * @param value Debug option value
	 * @return OK status if operation was successful, ERROR otherwise
	 */
	private IStatus setOptionAttribute(String option, String value) {
		// Option names are matched exactly and are case-sensitive. Any name not listed falls
		// through to the ERROR status below.
		switch (option) {
		case "mainclock.source": //$NON-NLS-1$
			return setClockSourceAttribute(value);
		case "mainclock.speed": //$NON-NLS-1$
			return setClockSourceFrequencyAttribute(value);
		case "connection.type": //$NON-NLS-1$
			return setJtagOrFineAttribute(value);
		case "operating.frequency": //$NON-NLS-1$
			return setOperatingFrequencyAttribute(value);
		case "power.from_emulator": //$NON-NLS-1$
			return setUsingPowerFromEmulator(value);
		}

		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
	}
	
	/**
	 * Implements mapping of debug option "mainclock.source" -> debugger attribute com.velrator.hardwaredebug.e1.clock_source.
	 * Acceptable values: <br>
	 * 		"extal" - External clock source<br>
	 * 		"hoco - High speed On Chip Oscillator
	 * 
	 * @param value Debug option value
	 * @return OK status if operation was successful, ERROR otherwise
	 */
	private IStatus setClockSourceAttribute(String value) {
		if ("extal".equals(value)) { //$NON-NLS-1$
			// The clock source is stored as an int: 0 for extal and 1 for hoco. The frequency
			// setter reads it as 0 meaning external.
			wc.setAttribute(E1DebugConstants.ATTR_CLOCKSOURCE, 0);
		}
		else if ("hoco".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(E1DebugConstants.ATTR_CLOCKSOURCE, 1);
		}
		else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Implements mapping of debug option "mainclock.speed" -> debugger attribute com.velrator.hardwaredebug.e1.inputclock.
	 * Frequency value must be between 100Hz and 99.9999 MHz, inclusive.
	 * The value must be representable as a decimal integer (no decimal point and no exponential notation).
	 * Debugger attribute is stored as frequency in MHz.
	 * Only applied when the clock source is external.
	 *
	 * @param value Debug option value
	 * @return OK status if operation was successful, ERROR otherwise
	 */
	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// The speed depends on the current clock source, so "mainclock.source" has to be set
			// before "mainclock.speed". With no stored source, the default of 0 is treated as
			// external.
			int clockSource = wc.getAttribute(E1DebugConstants.ATTR_CLOCKSOURCE, 0);
			// If the source is not external, the value is neither parsed nor stored, and OK is
			// still returned.
			if (clockSource==0) { // Only validate if Clock Source is external
				int operationFreq = Integer.parseInt(value);
				// Validate frequency is within range
				if (operationFreq < MINIMUM_EXTAL_FREQUENCY || !(operationFreq <= MAXIMUM_EXTAL_FREQUENCY)) {
					return new Status (IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
				}
				// Convert from Hz to MHz
				String inputClock = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR);
				// The input clock is stored as a string, while the timer clock below is stored as
				// an int.
				wc.setAttribute(E1DebugConstants.ATTR_INPUTCLOCK, inputClock);
			}
		}
		catch (NumberFormatException | CoreException e) {
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Implementation of "connection.type" debug option modifier. Maps value into com.velrator.hardwaredebug.e1.jtag.or.fine
	 * attribute.
	 *
	 * @param value Debug option value
	 * @return OK status if operation was successful, ERROR otherwise
	 */
	private IStatus setJtagOrFineAttribute(String value) {
		if ("fine".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(E1DebugConstants.ATTR_JTAG_OR_FINE, "1"); //$NON-NLS-1$
		}
		else if ("jtag".equals(value)) { //$NON-NLS-1$
			wc.setAttribute(E1DebugConstants.ATTR_JTAG_OR_FINE, "0"); //$NON-NLS-1$
		}
		else {
			return new Status (IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		
		return Status.OK_STATUS;
	}

	/**
	 * Implementation of "operating.frequency" option mapping. Maps to com.velrator.hardwaredebug.e1.timer_clock. The
	 * value must be between 1kHz and 999.999MHz, inclusive. The value must be specified as an integer amount in Hz
	 * (no decimal point).
	 *
	 * @param value Debug option value
	 * @return OK status if operation was successful, ERROR otherwise
	 */
	private IStatus setOperatingFrequencyAttribute(String value) {
		try {
			// A decimal point, an exponent or a value beyond int range causes a
			// NumberFormatException and so returns ERROR.
			int operationFreq = Integer.parseInt(value);
			// Validate frequency is within range
			if (operationFreq >= MINIMUM_FREQUENCY && operationFreq <= MAXIMUM_FREQUENCY) {
				// The value is stored in Hz as given; it is not scaled.
				wc.setAttribute(E1DebugConstants.ATTR_TIMER_CLOCK, operationFreq);
			}
			else {
				return new Status (IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
			}
		}
		catch (NumberFormatException e) {
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		
		return Status.OK_STATUS;
	}

	/**
	 * Implementation of "power.from_emulator" debug option mapping to com.velrator.hardwaredebug.e1.e1_pwr.
	 * 
	 * @param value "true" or "false"
	 * @return OK status
	 */
	private IStatus setUsingPowerFromEmulator(String value) {
		// Any value other than a case-insensitive "true" is stored as false, so this always
		// returns OK.
		wc.setAttribute(E1DebugConstants.ATTR_E1_PWR, Boolean.valueOf(value));
		return Status.OK_STATUS;
	}
}
