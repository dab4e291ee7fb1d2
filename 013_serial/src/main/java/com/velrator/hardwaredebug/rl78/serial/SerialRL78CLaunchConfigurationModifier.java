/*
 * Applies option id and value pairs from outside to one launch configuration working copy for the
 * serial RL78 debugger. setAttribute rejects null input. It then hands the pair to
 * setOptionAttributes, which picks a setter by id; each setter checks the value and writes a
 * prefixed attribute into the shared working copy, and an unknown id gives an error status.
 * Nothing is written to disk until save is called, and a failed save is only logged, so callers
 * never see an error from it.
 */
package com.velrator.hardwaredebug.rl78.serial;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class SerialRL78CLaunchConfigurationModifier implements ICLaunchConfigurationModifier
{
	/**
	 * Same string that SerialRL78DebugHardware.getDebuggerType returns.
	 */
	private static final String    DEBUGGER_TYPE_COMPORT = "velrator.serial";
	private @NonNull ILaunchConfigurationWorkingCopy wc;

	/**
	 * These limits are compared with the parsed int in hertz, so the main clock accepts 1000 to
	 * 999999000 inclusive.
	 */
	private static final double MINIMUM_MAINCLOCK_FREQUENCY = 1000.0; // in Hz = 0.001 MHz
	private static final double MAXIMUM_MAINCLOCK_FREQUENCY = 999999000.0; // in Hz = 999.999 MHz

	/**
	 * Because these are compared with an int, only 1 to 99999 Hz pass in practice.
	 */
	private static final double MINIMUM_SUBCLOCK_FREQUENCY = 0.1;
	private static final double MAXIMUM_SUBCLOCK_FREQUENCY = 99999.9;

	private static final int SCALE_FACTOR_MHZ = 1000000;

	private static final int SCALE_FACTOR_KHZ = 1000;
	
	/**
	 * Same string as SerialRL78HardwareDebugUtils.PLUGIN_ID, so the clock keys and the
	 * access-while-running key share one prefix.
	 */
	private static final String OPTION_PREFIX = "com.velrator.hardwaredebug.rl78.serial";

	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";

	public SerialRL78CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)
	{
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value)
	{
		// A null id or null value gives an error before any setter runs, and that status uses the
		// plug-in id "unknown" rather than PLUGIN_ID.
		if(id != null && value != null)
			return setOptionAttributes(id, value);
		
		return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
	}

	@Override
	public void save()
	{
		try
		{
			wc.doSave();
		}
		catch(CoreException e)
		{
			SerialRL78HardwareDebugUtils.logException("Cannot save all modifications", e);
		}
	}

	@Override
	public String getDebuggerType()
	{
		return DEBUGGER_TYPE_COMPORT;
	}

	@Override
	public String getLaunchConfigName()
	{
		return wc.getName();
	}

	private IStatus setOptionAttributes(String id, String value)
	{
		switch(id)
		{
			// Accepted without storing anything, as is mainclock.source below.
			case "connection.type":
				return Status.OK_STATUS;
			case "memory.access_while_running":
				return setAllowAccessByStoppingWhileProgramRunning(value);
			// The operating frequency id is stored as the sub clock frequency.
			case "operating.frequency":
				return setSubClockFrequencyAttribute(value);
			case "mainclock.speed":
				return setMainClockFrequencyAttribute(value);
			case "mainclock.source":
				return Status.OK_STATUS;
			case "coreSettings":
				return setCoreSettingAttribute(value);
		}
		return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
	}

	private IStatus setMainClockFrequencyAttribute(String value)
	{
		try
		{
			// Only whole hertz parse; a value such as "32.5", or text beyond Integer.MAX_VALUE,
			// throws NumberFormatException and returns the error status below.
			int operationFreq = Integer.parseInt(value);
			if(operationFreq < MINIMUM_MAINCLOCK_FREQUENCY || operationFreq > MAXIMUM_MAINCLOCK_FREQUENCY)
			{
				return new Status(IStatus.ERROR, SerialRL78HardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
			}
			// Converted exactly to megahertz, so 32000000 gives 32, 1500000 gives 1.5 and 1000
			// gives 0.001.
			String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_MHZ);
			wc.setAttribute(OPTION_PREFIX + SerialRL78DebugConstants.ATTR_MAIN_CLOCK_FREQ, clockFreq);
		}
		catch(NumberFormatException e)
		{
			return new Status(IStatus.ERROR, SerialRL78HardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	private IStatus setSubClockFrequencyAttribute(String value)
	{
		try
		{
			// For example, "32768" passes this check, while "0" or "100000" is out of range and
			// nothing is written.
			int operationFreq = Integer.parseInt(value);
			if(operationFreq < MINIMUM_SUBCLOCK_FREQUENCY || operationFreq > MAXIMUM_SUBCLOCK_FREQUENCY)
			{
				return new Status(IStatus.ERROR, SerialRL78HardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
			}
			// Converted exactly to kilohertz, so 32768 gives 32.768.
			String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_KHZ);
			wc.setAttribute(OPTION_PREFIX + SerialRL78DebugConstants.ATTR_SUB_CLOCK_FREQ, clockFreq);
		}
		catch(NumberFormatException e)
		{
			return new Status(IStatus.ERROR, SerialRL78HardwareDebugUtils.PLUGIN_ID, ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	private IStatus setCoreSettingAttribute(String value)
	{
		List<String> listAttributes = new ArrayList<String>();
		// A single entry with no comma, such as "CPU0|enabled", is rejected; "CPU0|enabled,"
		// passes, because split drops the empty trailing part and stores one entry.
		if(value.contains(","))
		{
			for(String coreAndValue : value.split(","))
			{
				if(!coreAndValue.contains("|"))
				{
					return Status.error(ERROR_MESSAGE);
				}
				String[] split = coreAndValue.split("\\|", -1);
				// Any entry whose core part mentions CPU must carry "enabled"; a trailing "|" with
				// nothing after it gives an empty second element.
				if(split[0].contains("CPU") && !split[1].contains("enabled"))
				{
					return Status.error(ERROR_MESSAGE);
				}
				// Entries are trimmed when stored, but the CPU and enabled checks above ran on the
				// untrimmed text; "CPU0|enabled, DSP|off" stores "CPU0|enabled" and "DSP|off".
				listAttributes.add(coreAndValue.trim());
			}
			// The list is written only after every entry has passed, so a rejected value leaves
			// the existing attribute unchanged.
			wc.setAttribute("com.velrator.cdt.launch.dsf.coreSettings", listAttributes);
			return Status.OK_STATUS;
		}
		return Status.error(ERROR_MESSAGE);
	}
	private IStatus setAllowAccessByStoppingWhileProgramRunning(String value)
	{
		// Any text other than "true" (ignoring case) stores false.
		wc.setAttribute(SerialRL78HardwareDebugUtils.PLUGIN_ID + SerialRL78DebugConstants.ATTR_ALLOW_RRMDMM, Boolean.valueOf(value));
		return Status.OK_STATUS;
	}
}
