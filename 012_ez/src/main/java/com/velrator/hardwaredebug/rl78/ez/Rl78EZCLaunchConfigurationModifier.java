package com.velrator.hardwaredebug.rl78.ez;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class Rl78EZCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

    /**
     * Same value as EzRl78DebugHardware.getDebuggerType().
     */
    private static final String DEBUGGER_TYPE_EZ = "velrator.ez";

    private @NonNull ILaunchConfigurationWorkingCopy wc;

    // supported clock frequency ranges
    private static final double MINIMUM_MAINCLOCK_FREQUENCY = 1000.0; // Hz
    /**
     * Limits are compared against an int parsed from the input, so fractional values cannot be
     * given.
     */
    private static final double MAXIMUM_MAINCLOCK_FREQUENCY = 999999000.; // Hz
    /**
     * Because the input is an int, the smallest sub clock value accepted is 1, not 0.1.
     */
    private static final double MINIMUM_SUBCLOCK_FREQUENCY = .1; // Hz
    private static final double MAXIMUM_SUBCLOCK_FREQUENCY = 99999.9; // Hz
    // scaling factors to convert to correct units
    private static final int SCALE_FACTOR_MHZ = 1000000;
    private static final int SCALE_FACTOR_KHZ = 1000;

    // Attribute prefix for Optional Attributes
    private static final String OPTION_PREFIX = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$

    // error messages
    private static final String ERROR_MESSAGE = "Cannot set the specific attribute";

    /**
     * Constructor
     *
     * @param wc launch configuration working copy
     */
    public Rl78EZCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
        this.wc = wc;
    }

    @Override
    public IStatus setAttribute(String id, String value) {
        if (id != null && value != null) {
            return setOptionAttributes(id, value);
        }
        // A null id or value is reported as an error and never stored.
        return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
    }

    @Override
    public void save() {
        try {
            // Save errors are only logged; the caller gets no failure signal.
            wc.doSave();
        } catch (CoreException e) {
            Activator.logException("Cannot save all modifications", e);
        }
    }

    @Override
    public String getDebuggerType() {
        return DEBUGGER_TYPE_EZ;
    }

    @Override
    public String getLaunchConfigName() {
        return wc.getName();
    }

    /**
     * Sets the option attribute identified by the given id.
     *
     * @param id the identifier
     * @param value the value
     *
     * @return status
     */
    private IStatus setOptionAttributes(String id, String value) {
        switch (id) {
        // Connection type and clock source are accepted without storing anything, so callers get
        // OK for them.
        case "connection.type": //$NON-NLS-1$
            return Status.OK_STATUS;
        case "mainclock.speed": //$NON-NLS-1$
            return setMainClockFrequencyAttribute(value);
        case "operating.frequency": //$NON-NLS-1$
            return setSubClockFrequencyAttribute(value);
        case "mainclock.source": //$NON-NLS-1$
            return Status.OK_STATUS;
        }
        // Any id not listed yields an error status.
        return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
    }

    /**
     * Sets the Main Clock frequency.
     *
     * @param value the value
     *
     * @return status
     */
    private IStatus setMainClockFrequencyAttribute(String value) {
        try {
            // Values with a decimal point or outside the int range cause NumberFormatException and
            // an error status.
            int operationFreq = Integer.parseInt(value);
            // Check supported Frequency Value
            if ((operationFreq >= MINIMUM_MAINCLOCK_FREQUENCY) && (operationFreq <= MAXIMUM_MAINCLOCK_FREQUENCY)) {
                // Set the correct value for the attribute
                String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_MHZ);
                // The key uses OPTION_PREFIX, not ATTRIBUTE_PREFIX.
                wc.setAttribute(OPTION_PREFIX + EzDebugConstants.ATTR_MAIN_CLOCK_FREQ, clockFreq);
            } else {
                return new Status(IStatus.ERROR, EzDebugConstants.ATTRIBUTE_PREFIX, ERROR_MESSAGE);
            }
        } catch (NumberFormatException e) {
            return new Status(IStatus.ERROR, EzDebugConstants.ATTRIBUTE_PREFIX, ERROR_MESSAGE);
        }
        return Status.OK_STATUS;
    }

    /**
     * Sets the Sub Clock frequency.
     *
     * @param value the value
     *
     * @return status
     */
    private IStatus setSubClockFrequencyAttribute(String value) {
        try {
            // Input is parsed as a whole number; "32.768" is rejected.
            int operationFreq = Integer.parseInt(value);
            // Check supported Frequency Value
            if ((operationFreq >= MINIMUM_SUBCLOCK_FREQUENCY) && (operationFreq <= MAXIMUM_SUBCLOCK_FREQUENCY)) {
                // Set the correct value for the attribute
                String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_KHZ);
                // Changes stay in the working copy until save() is called.
                wc.setAttribute(OPTION_PREFIX + EzDebugConstants.ATTR_SUB_CLOCK_FREQ, clockFreq);
            } else {
                return new Status(IStatus.ERROR, EzDebugConstants.ATTRIBUTE_PREFIX, ERROR_MESSAGE);
            }
        } catch (NumberFormatException e) {
            return new Status(IStatus.ERROR, EzDebugConstants.ATTRIBUTE_PREFIX, ERROR_MESSAGE);
        }
        return Status.OK_STATUS;
    }
}
