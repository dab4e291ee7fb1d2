/*
 * Applies named debug options to an E2 Lite launch configuration working copy, translating
 * external values into the attribute keys and encodings the launcher stores. setAttribute rejects
 * null input, and the option id then picks one setter. That setter validates the value and returns
 * ERROR with a shared message, or OK after writing. Nothing persists until save is called.
 * mainclock.speed is accepted only once the stored clock source is external, so mainclock.source
 * must be set first.
 */
package com.velrator.hardwaredebug.arm.e2lite;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class ArmE2LiteCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	/**
	 * Target of every write and of save; set once in the constructor.
	 */
	private @NonNull ILaunchConfigurationWorkingCopy wc;

	/*
	 * E2 Lite Debugger Support attributes
	 */
	private static final double MINIMUM_FREQUENCY = 1.0 * 1000;
	/**
	 * Operating frequency limits in Hz, inclusive: 1,000 to 999,999,000.
	 */
	private static final double MAXIMUM_FREQUENCY = 999999.0 * 1000;
	/**
	 * External clock limits in Hz, inclusive: 1,000 to 99,999,000.
	 */
	private static final int MINIMUM_EXTERNAL_FREQUENCY = (int) (1.0 * 1000);
	private static final double MAXIMUM_EXTERNAL_FREQUENCY = 99999.0 * 1000;
	/**
	 * Hz per MHz, used to scale both stored frequencies.
	 */
	private static final int SCALE_FACTOR = 1000 * 1000; //MHz
	
	private static final String MAIN_CLOCKSOURCE_EXTERNAL = "external";
	private static final String MAIN_CLOCKSOURCE_INTERNAL= "internal";

	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";

	public ArmE2LiteCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@SuppressWarnings("nls")
	@Override
	public IStatus setAttribute(String id, String value) {
		// Checked first because switching on a null id would throw.
		if(id == null || value == null) {
			return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		}

		return setOptionAttribute(id, value);
	}

	@Override
	public void save() {
		// A CoreException is logged and swallowed, so callers get no sign that nothing was
		// written.
		try {
			wc.doSave();
		} catch (CoreException e) {
			ArmE2LiteHardwareDebugUtils.logException("Cannot save all modifications", e);
		}
	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	@SuppressWarnings("nls")
	private IStatus setOptionAttribute(String id, String value) {
		// Ids match exactly; any other id falls through to the ERROR return below.
		switch (id) {
		case "connection.type":
			return setJtagOrSwdAttribute(value);

		case "mainclock.source":
			return setClockSourceAttribute(value);

		case "mainclock.speed":
			return setClockSourceFrequencyAttribute(value);
			           			           			
    	case "operating.frequency":
    		return setOperatingFrequencyAttribute(value);
		}
		
		return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
	}

	@SuppressWarnings("nls")
	private IStatus setClockSourceAttribute(String value) {
		// Stores the integer code 1 or 0, not the input string; matching is case sensitive.
		if(MAIN_CLOCKSOURCE_EXTERNAL.equals(value)) //External
		{
			wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE, ArmE2LiteDebugOptions.CLOCK_SRC_EXTERNAL);
			}
		else if(MAIN_CLOCKSOURCE_INTERNAL.equals(value)) //Internal
		{
			wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE, ArmE2LiteDebugOptions.CLOCK_SRC_INTERNAL);
		}
		else
			return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		return Status.OK_STATUS;
	}
	

	@SuppressWarnings("nls")
	private IStatus setClockSourceFrequencyAttribute(String value) {
		try {
			// first we have to check whether clocksource is external
			int clockSource = wc.getAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_CLOCKSOURCE, ArmE2LiteDebugOptions.DEFAULT_CLOCKSOURCE);
			// With no stored source the default is internal, so a fresh configuration rejects a
			// speed.
			if (clockSource == ArmE2LiteDebugOptions.CLOCK_SRC_EXTERNAL) { // External
			// Whole Hz only; a value like "12.5" or one beyond the int range throws
			// NumberFormatException and yields ERROR.
			int clockFreqHz = Integer.parseInt(value);
	
				// Example: 500 and 100,000,000 are rejected; 1,000 and 99,999,000 pass.
				if (clockFreqHz	< MINIMUM_EXTERNAL_FREQUENCY || clockFreqHz	> MAXIMUM_EXTERNAL_FREQUENCY) {
					return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
				}
	
				// Exact decimal division keeps the fractional MHz part, so 12,500,000 Hz is stored
				// as "12.5", and 1,000 Hz as "0.001".
				String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
	
				// The input clock is stored as a string in MHz, like the operating frequency below.
				wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_INPUTCLOCK, clockFreqMHz);
			}
			else
			{ 
				return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
			}
		} catch (NumberFormatException | CoreException e) {
			return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}
	
	
	@SuppressWarnings("nls")
	private IStatus setJtagOrSwdAttribute(String value) {
		// Accepts lower-case "swd" or "jtag" and stores the matching upper-case constant.
		if("swd".equals(value))
		{
			wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_CONNECTION_TARGET_TYPE, ArmE2LiteDebugOptions.CONNECTION_TARGET_TYPE_SWD);
		}
		else if("jtag".equals(value))
		{
			wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_CONNECTION_TARGET_TYPE, ArmE2LiteDebugOptions.CONNECTION_TARGET_TYPE_JTAG);
		}
		else
		{
			return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);

		}
		return Status.OK_STATUS;
	}
	
	

	@SuppressWarnings("nls")
	private IStatus setOperatingFrequencyAttribute(String value) {
		try {
			int operationFreq = Integer.parseInt(value);
          
			if (operationFreq < MINIMUM_FREQUENCY || operationFreq > MAXIMUM_FREQUENCY) {
				return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
			}

			// Stores Double.toString of the MHz value, so 48,000,000 gives "48.0" and 1,000 gives
			// "0.001"; scaleDown is not used here.
			wc.setAttribute(ArmE2LiteDebugOptions.LAUNCHER_ID+ArmE2LiteDebugOptions.SUFFIX_ATTR_OPERATING_FREQUENCY, String.valueOf(operationFreq / (double) SCALE_FACTOR));

		} catch (NumberFormatException e) {
			return new Status(IStatus.ERROR, ArmE2LiteHardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

}
