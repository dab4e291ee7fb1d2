/*
 * Applies named option values to an RX E20 launch configuration working copy. setAttribute rejects
 * nulls and dispatches by id to a setter that validates and converts the value into an E20
 * attribute, and each setter reports an IStatus. Four ids are recognized, and any other id yields
 * an error status. Changes stay in the working copy until save() calls doSave. Because
 * mainclock.speed reads the stored clock source, mainclock.source must be set first for a speed to
 * be applied to the intended source.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class RxE20CLaunchConfigurationModifier implements ICLaunchConfigurationModifier
{
    private static final String PLUGIN_ID = "com.velrator.hardwaredebug.rx"; //$NON-NLS-1$

    @NonNull
    private ILaunchConfigurationWorkingCopy wc;

    /**
     * All bounds are inclusive. The operating frequency range is 1000 to 999999000, and the extal
     * range is 100 to 99999900 Hz.
     */
    private static final double MINIMUM_FREQUENCY = 1000;
    private static final double MAXIMUM_FREQUENCY = 999999000;
    private static final int MINIMUM_EXTAL_FREQUENCY = 100;
    private static final double MAXIMUM_EXTAL_FREQUENCY = 99999900;
    /**
     * Converts Hz to MHz.
     */
    private static final int SCALE_FACTOR = 1000000;

    /**
     * Construct launch configuration modifier for RX E20
     *
     * @param wc launch configuration working copy
     */
    public RxE20CLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)
    {
        // Every setter writes into this one working copy.
        this.wc = wc;
    }

    /**
     * Set attribute value in the launch configuration
     *
     * @param id the id of the attribute
     * @param value the value of the attribute
     * @return operation status
     */
    @Override
    public IStatus setAttribute(String id, String value)
    {
        // The null checks must precede dispatch, since switching on a null id throws
        // NullPointerException.
        if (id == null || value == null)
        {
            return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);

        }

        return setOptionAttribute(id, value);
    }

    /**
     * Indicate that a series of modifications is complete
     */
    @Override
    public void save()
    {
        try
        {
            // A failed save is only logged. The method returns normally, so callers get no status.
            wc.doSave();
        }
        catch (CoreException e)
        {
            Activator.logException("Cannot save all modifications", e); //$NON-NLS-1$
        }
    }

    /**
     * Returns the name of the launch configuration associated with this
     * Modifier
     *
     * @return launch configuration name
     */
    @Override
    public String getLaunchConfigName()
    {
        return wc.getName();
    }

    /**
     * Set attribute values of launch configuration with debugging options
     * selected
     *
     * @param id the id of option
     * @param value the value of the option
     * @return operation status
     */
    private IStatus setOptionAttribute(String id, String value)
    {
        @SuppressWarnings("nls")
        var rc = switch (id)
        {
        case "mainclock.source" -> setClockSourceAttribute(value); //$NON-NLS-1$
        case "mainclock.speed" -> setClockSourceFrequencyAttribute(value); //$NON-NLS-1$

        case "connection.type" -> setJtagOrFineAttribute(value); //$NON-NLS-1$

        case "operating.frequency" -> setOperatingFrequencyAttribute(value); //$NON-NLS-1$
        default -> new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
        };

        return rc;
    }

    private IStatus setClockSourceAttribute(String value)
    {
        // Values are case-sensitive. Anything other than "extal" or "hoco" returns an error
        // without writing.
        if ("extal".equals(value)) //$NON-NLS-1$
        {
            wc.setAttribute(E20DebugConstants.ATTR_CLOCKSOURCE, 0);
        }
        else if ("hoco".equals(value)) //$NON-NLS-1$
        {
            wc.setAttribute(E20DebugConstants.ATTR_CLOCKSOURCE, 1);
        }
        else
        {
            return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
        }

        return Status.OK_STATUS;
    }

    private IStatus setClockSourceFrequencyAttribute(String value)
    {
        try
        {
            // A missing clock source counts as 0, meaning extal.
            int clockSource = wc.getAttribute(E20DebugConstants.ATTR_CLOCKSOURCE, 0);
            // For any nonzero source, such as hoco, the value is not even parsed and OK is
            // returned. For example, source 1 with "abc" succeeds.
            if (clockSource == 0)
            {
                // Text that is non-numeric or outside the int range throws NumberFormatException,
                // which is caught below.
                int clockFreqHz = Integer.parseInt(value);

                // For example, 12000000 passes, 50 fails, and 100000000 exceeds 99999900, so it
                // returns an error without writing.
                if (clockFreqHz >= MINIMUM_EXTAL_FREQUENCY && clockFreqHz <= MAXIMUM_EXTAL_FREQUENCY)
                {
                    // Keeps the fraction, e.g. 12500000 Hz gives "12.5" and 12000000 Hz gives "12".
                    String clockFreqMHz = DebugOptionUtils.scaleDown(clockFreqHz, SCALE_FACTOR);
                    wc.setAttribute(E20DebugConstants.ATTR_INPUTCLOCK, clockFreqMHz);
                }
                else
                {
                    return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
                }
            }
        }
        catch (NumberFormatException | CoreException e)
        {
            // A CoreException from reading the clock source also ends here and gives the same
            // error.
            Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
            return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
        }

        return Status.OK_STATUS;
    }

    private IStatus setJtagOrFineAttribute(String value)
    {
        if ("fine".equals(value)) //$NON-NLS-1$
        {
            // Stored as a string, unlike the int clock source.
            wc.setAttribute(E20DebugConstants.ATTR_JTAG_OR_FINE, "1"); //$NON-NLS-1$
        }
        else if ("jtag".equals(value)) //$NON-NLS-1$
        {
            wc.setAttribute(E20DebugConstants.ATTR_JTAG_OR_FINE, "0"); //$NON-NLS-1$
        }
        else
        {
            return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
        }
        return Status.OK_STATUS;
    }

    private IStatus setOperatingFrequencyAttribute(String value)
    {
        try
        {
            // For example, "999" parses but is below 1000, so it is rejected, while "1000" is
            // stored as the int 1000.
            int operationFreq = Integer.parseInt(value);

            if (operationFreq >= MINIMUM_FREQUENCY
                    && operationFreq <= MAXIMUM_FREQUENCY)
            {
                // Stored unscaled as an int, unlike the MHz string used for the input clock.
                wc.setAttribute(E20DebugConstants.ATTR_TIMER_CLOCK, operationFreq);
            }
            else
            {
                return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
            }
        }
        catch (NumberFormatException e)
        {
            // Only NumberFormatException can occur here, since this setter reads nothing from the
            // configuration.
            Activator.logException(RxCommonMessages.Error_Set_Attribute_Value_Message, e);
            return new Status(IStatus.ERROR, PLUGIN_ID, RxCommonMessages.Error_Set_Attribute_Value_Message);
        }

        return Status.OK_STATUS;
    }
}
