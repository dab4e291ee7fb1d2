package com.velrator.hardwaredebug.e1.rl78;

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
 * Class to modify RL78 E1 launch configuration
 * 
 *
 */
public class Rl78E1CLaunchConfigurationModifier implements ICLaunchConfigurationModifier
{
    /** Extension UID for E1 debugger */
    private static final String DEBUGGER_TYPE_E1 = "velrator.e1"; //$NON-NLS-1$
    
    /**
     * Every setter writes into this working copy; nothing is persisted until save is called.
     */
    private @NonNull ILaunchConfigurationWorkingCopy wc;

    /** Minimum frequency for main FCLK */
    private static final double MINIMUM_MAINCLOCK_FREQUENCY = 1000.0;
    
    /** Maximum frequency for main FCLK */
    private static final double MAXIMUM_MAINCLOCK_FREQUENCY = 9.99999E8;
    
    /** Minimum frequency for sub FCLK */
    private static final double MINIMUM_SUBCLOCK_FREQUENCY = 0.1;
    
    /** Maximum frequency for sub FCLK */
    private static final double MAXIMUM_SUBCLOCK_FREQUENCY = 99999.9;

    /** Scale factor for MHz value */
    private static final int SCALE_FACTOR_MHZ = 1000000;
    
    /** Scale factor for kHz value */
    private static final int SCALE_FACTOR_KHZ = 1000;
    
    /** Error message for Exception */
    private static final String ERROR_MESSAGE = "Cannot set the specific attribute"; //$NON-NLS-1$
    
    /**
     * Constructor for this object. A ILaunchConfigurationWorkingCopy is needed and it is use for applying any change
     * 
     * @param wc Java LaunchConfiguration object with all attributes for the launch config type
     */
    public Rl78E1CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)
    {
        this.wc = wc;
    }

    @Override
    public IStatus setAttribute(String id, String value)
    {
        if (id == null || value == null)
        {
            // Null input is rejected before the switch, which would otherwise throw on a null id.
            return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE); //$NON-NLS-1$
        }
        return setOptionAttributes(id, value);
    }
    
    @Override
    public void save()
    {
        try
        {
            wc.doSave();
        }
        catch (CoreException e)
        {
            Rl78DebugPlugin.log("Cannot save all modifications", e); //$NON-NLS-1$
        }
    }
    
    @Override
    public String getDebuggerType()
    {
        return DEBUGGER_TYPE_E1;
    }
    
    @Override
    public String getLaunchConfigName()
    {
        return wc.getName();
    }
    
    /**
     * This method will set an attribute with the given options according to the specific command. It checks if the
     * command is valid then delegates to other methods the attribute setting.
     * 
     * @param option option to set an attribute
     * @param value value to be used on the setting of the option
     * 
     * @return IStatus object with kind of message (ok, error, info, etc).
     */
    private IStatus setOptionAttributes(String option, String value)
    {
        // Unknown options return an error.
        switch (option)
        {
            // Setting of the sub clock frequency.
            case "operating.frequency": //$NON-NLS-1$
                return setSubClockFrequencyAttribute(value);
            // Check/Display the main clock type of the E1.
            case "mainclock.source": //$NON-NLS-1$
                // Accepted without change to the configuration.
                return Status.OK_STATUS;
            // Setting/Checking for option of main clock.
            case "mainclock.speed": //$NON-NLS-1$
                return setMainClockFrequencyAttribute(value);
            // Setting/Checking for option of connection type.
            case "connection.type": //$NON-NLS-1$
                return Status.OK_STATUS;
            // When option is "power.from_emulator" set if the E1 should be power the device under test.
            case "power.from_emulator": //$NON-NLS-1$
                return setUsingPowerFromEmulator(value);
            // Set the core settings of the device under test.
            case "coreSettings": //$NON-NLS-1$
                return setCoreSettingAttribute(value);
                
            default:
                return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE); //$NON-NLS-1$
        }
    }
    
    /**
     * Checks if the option value for mainclock.speed command is valid
     * 
     * @param value option to check
     * 
     * @return {@code IStatus} object with type and message for errors, OK_STATUS otherwise
     */
    private IStatus setMainClockFrequencyAttribute(String value)
    {
        try
        {
            int operationFreq = Integer.parseInt(value);
            
            // Value in Hz must lie from 1000 to 999999000; parseInt already limits it to int
            // range.
            if (!(operationFreq >= MINIMUM_MAINCLOCK_FREQUENCY && operationFreq <= MAXIMUM_MAINCLOCK_FREQUENCY))
            {
                return new Status(IStatus.ERROR, Rl78DebugPlugin.PLUGIN_ID, ERROR_MESSAGE);
            }

            // Exact division to MHz, for example 32000000 gives 32 and 1500000 gives 1.5.
            String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_MHZ);
            wc.setAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", clockFreq); //$NON-NLS-1$
        }
        catch (NumberFormatException e)
        {
            return new Status(IStatus.ERROR, Rl78DebugPlugin.PLUGIN_ID, ERROR_MESSAGE);
        }
        
        return Status.OK_STATUS;
    }

    /**
     * Checks if the option value for operating.frequency command is valid
     * 
     * @param value option to check
     * 
     * @return {@code IStatus} object with type and message for errors, OK_STATUS otherwise
     */
    private IStatus setSubClockFrequencyAttribute(String value)
    {
        try
        {
            // The value is parsed as an int, so the fractional lower bound of 0.1 works as 1 Hz.
            int operationFreq = Integer.parseInt(value);
            
            if(!(operationFreq >= MINIMUM_SUBCLOCK_FREQUENCY && 
                operationFreq <= MAXIMUM_SUBCLOCK_FREQUENCY))
            {
                return new Status(IStatus.ERROR, Rl78DebugPlugin.PLUGIN_ID, ERROR_MESSAGE);
            }
            
            // Exact division to kHz, for example 32768 gives 32.768.
            String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_KHZ);
            wc.setAttribute("com.velrator.hardwaredebug.e1rl78.sub.clock.freq", clockFreq); //$NON-NLS-1$
        }
        catch (NumberFormatException e)
        {
            return new Status(IStatus.ERROR, Rl78DebugPlugin.PLUGIN_ID, ERROR_MESSAGE);
        }
        
        return Status.OK_STATUS;
    }
    
    /**
     * Checks if the option value for coreSettings command is valid
     * 
     * @param value option to check
     * 
     * @return {@code IStatus} object with type and message for errors, OK_STATUS otherwise
     */
    private IStatus setCoreSettingAttribute(String value)
    {
        List<String> listAttributes = new ArrayList<String>();
        
        // A single entry with no comma is rejected, so at least one comma must appear.
        if (value.contains(",")) //$NON-NLS-1$
        {
            for (String coreAndValue : value.split(",")) //$NON-NLS-1$
            {
                if (coreAndValue.contains("|")) //$NON-NLS-1$
                {
                    // Each entry is "core|value"; a CPU core must be marked enabled, otherwise the
                    // whole list is refused.
                    String[] split = coreAndValue.split("\\|", -1); //$NON-NLS-1$
                    if (split[0].contains("CPU") && !split[1].contains("enabled")) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        return Status.error(ERROR_MESSAGE);
                    }
                    // Nothing is written unless every entry passes, so a bad entry leaves the
                    // stored core settings unchanged.
                    listAttributes.add(coreAndValue.trim());
                }
                else
                {
                    return Status.error(ERROR_MESSAGE);
                }
            }
            
            wc.setAttribute("com.velrator.cdt.launch.dsf.coreSettings", listAttributes);  //$NON-NLS-1$
        }
        else
        {
            return Status.error(ERROR_MESSAGE);
        }
        
        return Status.OK_STATUS;
    }

    /**
     * Sets whether the emulator powers the target
     * 
     * @param value option to set
     * 
     * @return always OK_STATUS object
     */
    private IStatus setUsingPowerFromEmulator(String value)
    {
        // Any text other than "true" (ignoring case) stores false, so this never returns an error.
        wc.setAttribute("com.velrator.hardwaredebug.e1rl78.e1_pwr", Boolean.valueOf(value)); //$NON-NLS-1$
        return Status.OK_STATUS;
    }
}
