/*
 * Applies named debug settings, given as text, to a launch configuration working copy for an E2
 * Lite style target. setAttribute rejects a null id or value, then routes each id to one private
 * setter. Each setter checks its value and returns an ERROR status for unknown or out-of-range
 * input instead of throwing. Changes stay in the working copy until save() writes them. The speed
 * setter reads the clock source already stored, so "mainclock.source" should be set before
 * "mainclock.speed" on the same working copy.
 */
package com.velrator.hardwaredebug.rx.e2;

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
 * The Class RxE2LiteCLaunchConfigurationModifier.  Sets attributes on a RX E2 Lite debug launch configuration
 */
public class RxE2LiteCLaunchConfigurationModifier implements ICLaunchConfigurationModifier
{
	private @NonNull ILaunchConfigurationWorkingCopy wc;
	
	private static final double MINIMUM_FREQUENCY = 1000;
	private static final double MAXIMUM_FREQUENCY = 999999000;
	
	private static final int MINIMUM_EXTAL_FREQUENCY = 100;
	private static final double MAXIMUM_EXTAL_FREQUENCY = 99999900;
	
	private static final int SCALE_FACTOR = 1000000;
	
	/**
	 * Instantiates a new RxE2LiteCLaunchConfigurationModifier.
	 *
	 * @param wc the  Launch Configuration working copy
	 */
	public RxE2LiteCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)  
	{
		this.wc = wc;
	}
	
	/**
	 * Returns ERROR without touching the working copy when either argument is null.
	 */
	public IStatus setAttribute(String id, String value) {
		if (id != null && value != null) {
			return setOptionAttribute(id, value);
		}
		else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
	}

	/**
	 * A CoreException from the write is only logged, so the caller gets no sign that saving
	 * failed.
	 */
	public void save() {
		try {
			wc.doSave();
		} catch (CoreException e) {
			Activator.logException("Cannot save all modifications", e);
		}
		
	}
	
	public String getLaunchConfigName() {
		return wc.getName();
	}
	
	private IStatus setOptionAttribute(String id, String value) {	
		// id is known to be non-null here, because a switch on a null String would throw. Any
		// unlisted id falls to the ERROR default.
		switch (id) {
		case "mainclock.source":
			return setClockSourceAttribute(value);
	
		case "mainclock.speed": 
			return setClockSourceFrequencyAttribute(value);
	
		case "connection.type":
			return setJtagOrFineAttribute(value);
			
		case "operating.frequency":
			return setOperatingFrequencyAttribute(value);
			
		case "power.from_emulator":
			return setUsingPowerFromEmulator(value);
			
		default:
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		
		}
	}
	
	/**
	 * Stores 0 for "extal" and 1 for "hoco". The match is case-sensitive, so "EXTAL" is rejected.
	 */
	private IStatus setClockSourceAttribute(String value) {
		if ("extal".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.clock_source", 0);
		} else if ("hoco".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.clock_source", 1);
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
	
	
	
	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// An absent attribute reads as 0, so an unset clock source is handled as EXTAL.
			int clockSource = wc.getAttribute("com.velrator.hardwaredebug.rx.e2lite.clock_source", 0);
			
			// EXTAL
			if (clockSource == 0) {
				int clockFreqHz = Integer.parseInt(value);
				// The range is 100 to 99999900 Hz inclusive. For example, "50" is rejected and
				// "12000000" is accepted.
				if (clockFreqHz >= MINIMUM_EXTAL_FREQUENCY && clockFreqHz <= MAXIMUM_EXTAL_FREQUENCY) {
					// Exact decimal division keeps any fraction, so 12000000 Hz gives "12" and
					// 12500000 Hz gives "12.5"; values under 1000000 Hz keep their decimal digits.
					String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
					wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.inputclock", clockFreqMHz); //$NON-NLS-1$
				}
				else {
					return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
				}
			}
		} catch (NumberFormatException | CoreException e)  {
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		} 
		return Status.OK_STATUS;
	}
	
	
	/**
	 * The connection type is stored as the string "1" or "0", while the clock source is stored as
	 * an int.
	 */
	private IStatus setJtagOrFineAttribute(String value) {
		if ("fine".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.jtag.or.fine", "1"); //$NON-NLS-1$
		}
		else if ("jtag".equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.jtag.or.fine", "0"); //$NON-NLS-1$
		}
		else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		}
		return Status.OK_STATUS;
	}
	
	private IStatus setOperatingFrequencyAttribute(String value) {
		try {
			int operationFreq = Integer.parseInt(value);
			
			// The range is 1000 to 999999000 Hz inclusive, and the value is stored as a raw int in
			// Hz with no MHz conversion. For example, "500" is rejected.
			if (operationFreq >= MINIMUM_FREQUENCY && operationFreq <= MAXIMUM_FREQUENCY) {
				
				wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.timer_clock", operationFreq);
			}
			else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
			}
		}  catch (NumberFormatException e)  {
			Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Error_Set_Attribute_Value_Message);
		} 
		return Status.OK_STATUS;
	}
	
	private IStatus setUsingPowerFromEmulator(String value) {
		// Boolean.valueOf is true only for "true" in any case. Other text, such as "yes", stores
		// false and still returns OK.
		wc.setAttribute("com.velrator.hardwaredebug.rx.e2lite.e2lite_pwr",  Boolean.valueOf(value));
		return Status.OK_STATUS;
		
	}
}
