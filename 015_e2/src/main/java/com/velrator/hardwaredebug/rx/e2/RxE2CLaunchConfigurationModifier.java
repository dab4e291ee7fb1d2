/*
 * Turns textual option ids and values into typed attributes on one launch configuration working
 * copy, which it holds from construction until save writes it out. setAttribute rejects null
 * input, then dispatches on the id to a setter that stores the value and returns OK, or returns an
 * ERROR status for an unknown id, an unrecognised keyword or an out-of-range number. The
 * clock-speed setter reads the clock source already stored in the same working copy, so
 * mainclock.source should be applied before mainclock.speed.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Applies option values to an RX E2 launch configuration
 */
public class RxE2CLaunchConfigurationModifier implements ICLaunchConfigurationModifier {
	
	private @NonNull ILaunchConfigurationWorkingCopy wc;
	
	// specifies minimum/maximum value of main clock frequency that can be entered on Emulator Connection tab
	private static final double MINIMUM_FREQUENCY = 1.000000E+3;//1000Hz
	private static final double MAXIMUM_FREQUENCY =  999.999E+6;//999999000Hz
	//minimum/maximum value of extal of EXTAL clock
	private static final int MINIMUM_EXTAL_FREQUENCY = 100;//100Hz
	private static final double MAXIMUM_EXTAL_FREQUENCY = 99.9999E+6;//99999900Hz
	
	// constant value for scaling a value down by a power of 10
	private static final int SCALE_FACTOR = 1000000;
	
	
	/**
	 * Constructor 
	 * @param wc ILaunchConfigurationWorkingCopy for debug configuration
	 */
	public RxE2CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value) {
		if (id == null || value == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}

		return setOptionAttribute(id, value);
	}

	@Override
	public void save() {
		try {
			// Save errors are logged and swallowed, so callers get no signal that nothing was
			// written.
			wc.doSave();
		} catch (CoreException e) {
			com.velrator.hardwaredebug.rx.Activator.logException("Cannot save all modifications", e); //$NON-NLS-1$
		}
	}
	
	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}
	
	private IStatus setOptionAttribute(String id, String value) {
		
		// Ids are matched exactly and case-sensitively, since a switch on a String compares with
		// equals; id is already known to be non-null here.
		switch (id) {
		case "power.from_emulator": 
			return setUsingPowerFromEmulator(value);
		case "mainclock.source": 
			return setClockSourceAttribute(value);
		case "mainclock.speed":
			return setClockSourceFrequencyAttribute(value);
		case "connection.type": 
			return setJtagOrFineAttribute(value);
		case "operating.frequency": 
			return setOperatingFrequencyAttribute(value);
		}
		
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
	}
	
	private IStatus setClockSourceAttribute(String value) {
		if ("extal".equals(value)) {
			// The two sources are stored as integers, 0 for EXTAL and 1 for HOCO, whereas the
			// connection type below is stored as a string.
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.clock_source", 0);
		} else if ("hoco".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.clock_source", 1);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
	
	private IStatus setClockSourceFrequencyAttribute(String value) {
		//clock frequency in Hz
		final int clockFreqHz;
		try {
			//if ClockSource drop-down list is set "EXTAL" then
			int clockSource = wc.getAttribute("com.velrator.hardwaredebug.rx.e2.clock_source", 0);
			// An unset source reads as 0, so EXTAL is assumed; with HOCO selected the value is not
			// parsed at all and OK is returned without storing anything.
			if (clockSource == 0) {					
				clockFreqHz = Integer.parseInt(value);
				// Accepts 100 through 99999900 Hz: "50" is rejected and "12000000" passes. Text
				// beyond the int range fails parsing and is reported through the catch below.
				if (clockFreqHz < MINIMUM_EXTAL_FREQUENCY || !(clockFreqHz <= MAXIMUM_EXTAL_FREQUENCY)) { 
					return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
				}
				// The division keeps the fraction, so 12500000 Hz is stored as "12.5" and
				// 100 Hz is stored as "0.0001".
				String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
				wc.setAttribute("com.velrator.hardwaredebug.rx.e2.inputclock",clockFreqMHz);	
			}

		} catch (NumberFormatException | CoreException e) {
			com.velrator.hardwaredebug.rx.Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}	
	
	private IStatus setJtagOrFineAttribute(String value) {
		if ("fine".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.jtag.or.fine", "1");
		} else if ("jtag".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.jtag.or.fine", "0");
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}

	private IStatus setOperatingFrequencyAttribute(String value) {
		//operating frequency in Hz
		final int operationFreq;
		try {
			operationFreq = Integer.parseInt(value);
			// Range is 1000 through 999999000 Hz inclusive: "999" fails and "1000" passes.
			// Non-numeric text throws and is turned into an ERROR status below.
			if (!(operationFreq >= MINIMUM_FREQUENCY) || !(operationFreq <= MAXIMUM_FREQUENCY)) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
			}
			
			// Stored as an int in Hz, unlike the EXTAL frequency, which is stored as scaled text.
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.timer_clock", operationFreq);	
			
		} catch(NumberFormatException e) {
			com.velrator.hardwaredebug.rx.Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
	
	private IStatus setUsingPowerFromEmulator(String value) {		
			// Boolean.valueOf yields true only for "true" in any letter case, so any other text,
			// such as "yes" or "1", stores false and still returns OK.
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2.e2_pwr", Boolean.valueOf(value));
		return Status.OK_STATUS;
	}

}
