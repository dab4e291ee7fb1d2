/*
 * Turns generic debug option ids and string values into RL78 E2 attributes on the working copy
 * given at construction. setAttribute rejects nulls and hands off to setOptionAttributes, which
 * picks one setter per id. Each setter checks its value, writes only on success, and reports the
 * result as an IStatus. Nothing is persisted until save is called, so callers set every option
 * first and then save once.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * For changing configuration for RL78 E2
 */
public class Rl78E2CLaunchConfigurationModifier implements ICLaunchConfigurationModifier
{
	private static final String DEBUGGER_TYPE_E2 = "velrator.e2"; //$NON-NLS-1$
	private @NonNull ILaunchConfigurationWorkingCopy wc;
	
	/**
	 * The parsed int is compared against these doubles, so main clock values from 1000 to
	 * 999999000 Hz inclusive pass.
	 */
	private static final double MINIMUM_MAINCLOCK_FREQUENCY = 1000.0;
	private static final double MAXIMUM_MAINCLOCK_FREQUENCY = 999999000.0;
	/**
	 * Because the input is parsed as an int, the upper bound lets through at most 99999.
	 */
	private static final double MINIMUM_SUBCLOCK_FREQUENCY = 0.1;
	private static final double MAXIMUM_SUBCLOCK_FREQUENCY = 99999.9;
	private static final int SCALE_FACTOR_MHZ = 1000000;
	private static final int SCALE_FACTOR_KHZ = 1000;
	private static final String OPTION_PREFIX = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$
	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";
	
	/**
	 * Constructor
	 * 
	 * @param wc ILaunchConfigurationWorkingCopy
	 */
	public Rl78E2CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)
	{
		this.wc = wc;
	}
	
	@Override
	public IStatus setAttribute(String id, String value)
	{
		// Null input is refused before dispatch, so no setter checks for null.
		if (id == null || value == null)
		{
			return new Status(IStatus.ERROR, "unknown",  ERROR_MESSAGE); //$NON-NLS-1$
		}

		return setOptionAttributes(id, value);
	}

	@Override
	public void save()
	{
		// A failed save is only logged: the caller gets no signal, and the changes stay in the
		// unsaved working copy.
		try
		{
			wc.doSave();
		}
		catch (CoreException e)
		{
			Activator.logException("Cannot save all modifications", e);
		}
	}

	@Override
	public String getDebuggerType()
	{
		return DEBUGGER_TYPE_E2;
	}
	
	@Override
	public String getLaunchConfigName()
	{
		return wc.getName();
	}

	private IStatus setOptionAttributes(String id, String value)
	{
		// Unknown ids return an error; connection.type and mainclock.source return OK but write
		// nothing.
		switch(id)
		{
		case "memory.access_while_running": //$NON-NLS-1$
			return setAllowAccessByStoppingWhileProgramRunning( value ); 
		case "power.from_emulator": //$NON-NLS-1$
			return setUsingPowerFromEmulator( value ); 
		case "coreSettings": //$NON-NLS-1$
			return setCoreSettingAttribute(value);
		case "connection.type": //$NON-NLS-1$
			return Status.OK_STATUS;
		case "mainclock.source": //$NON-NLS-1$
			return Status.OK_STATUS;
		case "mainclock.speed": //$NON-NLS-1$
			return setMainClockFrequencyAttribute(value);
		case "operating.frequency": //$NON-NLS-1$
			return setSubClockFrequencyAttribute(value);
		default:
			return new Status(IStatus.ERROR, "unknown",  ERROR_MESSAGE); //$NON-NLS-1$
		}
	}
	
	/**
	 * Takes the main clock in Hz and stores it in MHz, keeping any fraction: 32000000 is
	 * stored as "32". Non-numeric or out-of-range input returns an error and leaves the
	 * configuration unchanged.
	 */
	private IStatus setMainClockFrequencyAttribute(String value)
	{
		int operationFreq;
		
		try
		{
			// Decimals such as "32.5", blank text or values beyond int range throw
			// NumberFormatException and return the error status below.
			operationFreq = Integer.parseInt(value);
			if (!(operationFreq >= MINIMUM_MAINCLOCK_FREQUENCY && operationFreq <= MAXIMUM_MAINCLOCK_FREQUENCY))
			{
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2",  ERROR_MESSAGE);
			}

			// Reached only after the range check, so rejected input never touches the working
			// copy.
			String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_MHZ);
			wc.setAttribute(OPTION_PREFIX + ".main.clock.freq", clockFreq);
		}
		catch (NumberFormatException e)
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2",  ERROR_MESSAGE);
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Takes the value as a whole number and stores it divided by 1000, keeping the fraction:
	 * 32768 is stored as "32.768". The fractional minimum can only be met by integers of 1 or more.
	 */
	private IStatus setSubClockFrequencyAttribute(String value)
	{
		int operationFreq;
		try
		{
			operationFreq = Integer.parseInt(value);
			if (!(operationFreq >= MINIMUM_SUBCLOCK_FREQUENCY && operationFreq <= MAXIMUM_SUBCLOCK_FREQUENCY))
			{
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2",  ERROR_MESSAGE);
			}
			
			String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_KHZ);
			wc.setAttribute(OPTION_PREFIX + ".sub.clock.freq", clockFreq);
		}
		catch (NumberFormatException e)
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2",  ERROR_MESSAGE);
		}
		
		return Status.OK_STATUS;
	}

	private IStatus setCoreSettingAttribute(String value)
	{
		List<String> listAttributes = new ArrayList<String>();

		// At least one comma is required; a single entry passes only with a trailing comma,
		// because split drops trailing empty strings.
		if (!value.contains(","))
		{
			return Status.error(ERROR_MESSAGE);
		}
		for (String coreAndValue : value.split(","))
		{
			if (!coreAndValue.contains("|"))
			{
				return Status.error(ERROR_MESSAGE);
			}
			// The -1 limit keeps an empty value after the bar, so split[1] always exists. For
			// example, "CPU0|" gives ["CPU0", ""]; the name holds CPU but the value lacks enabled,
			// so the entry is rejected.
			String[] split = coreAndValue.split("\\|", -1);
			if (split[0].contains("CPU") && !split[1].contains("enabled"))
			{
				return Status.error(ERROR_MESSAGE);
			}
			// Nothing is written until every entry passes, so one bad entry leaves the stored core
			// settings unchanged. For example, "CPU0|enabled, PERI|off" stores ["CPU0|enabled",
			// "PERI|off"].
			listAttributes.add(coreAndValue.trim());
		}

		wc.setAttribute("com.velrator.cdt.launch.dsf" + ".coreSettings", listAttributes);

		return Status.OK_STATUS;
	}

	private IStatus setAllowAccessByStoppingWhileProgramRunning(String value)
	{
		// Boolean.valueOf gives true only for "true" in any case. Any other text, such as "yes",
		// stores false and still returns OK; the power option below works the same way.
		boolean allow = Boolean.valueOf(value);
		wc.setAttribute(OPTION_PREFIX + ".allowRRMDMM", allow);
		return Status.OK_STATUS;
	}
	
	private IStatus setUsingPowerFromEmulator(String value)
	{
		boolean fromEmulator = Boolean.valueOf(value);
		wc.setAttribute(OPTION_PREFIX + ".e1_pwr", fromEmulator);
		return Status.OK_STATUS;
	}
}
