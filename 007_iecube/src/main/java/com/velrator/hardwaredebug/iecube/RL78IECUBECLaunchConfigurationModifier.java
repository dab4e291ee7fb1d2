/*
 * Applies named option values from outside the launch dialog to one working copy, reporting the
 * IECUBE debugger type. setAttribute routes each id through setOptionAttributes. Connection type
 * and main clock source are accepted unchanged, operating frequency updates the sub clock, and
 * main clock speed updates the main clock. Any other id, or a null id or value, gets an error
 * status. Changes stay in the working copy until save writes it; a save failure is logged, not
 * thrown.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * 
 *  RL78 IECUBE launch configuration modifier
 */
public class RL78IECUBECLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

    private static final String DEBUGGER_TYPE_IECUBE = 
            "velrator.iecube";

    /**
     * The one working copy that every setter reads and writes, supplied once through the
     * constructor.
     */
    private @NonNull ILaunchConfigurationWorkingCopy wc;
    
    /**
     * The bounds apply to the incoming value in Hz. The scale factors turn it into the MHz and kHz
     * strings stored in the attributes.
     */
    private static final double MINIMUM_MAINCLOCK_FREQUENCY  = 1000;
    private static final double MAXIMUM_MAINCLOCK_FREQUENCY  = 999999000;
    private static final double MINIMUM_SUBCLOCK_FREQUENCY  = 0.1;
    private static final double MAXIMUM_SUBCLOCK_FREQUENCY  = 99999.9;
    private static final int SCALE_FACTOR_MHZ = 1000000;
    private static final int SCALE_FACTOR_KHZ = 1000;
	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";
    
    public RL78IECUBECLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
        this.wc = wc;
    }

    @Override
    public IStatus setAttribute(String id, String value) {
        if (id != null && value != null) {
			return setOptionAttributes(id, value);
        }
        // A null id or value gets an error whose plugin id is the literal unknown, and the working
        // copy is not touched.
        return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
    }   
    
    @Override
    public void save() {
        try {
            wc.doSave();
        } catch (CoreException e) {
            Activator.logException("Cannot save all modifications", e);
        }
    }

	@Override
	public String getDebuggerType() {
		return DEBUGGER_TYPE_IECUBE;
	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	private IStatus setOptionAttributes(String id, String value) {
        switch (id) {
			// Connection type returns OK without storing anything, so callers see success for a
			// value that has no effect.
			case "connection.type":
				return Status.OK_STATUS;
				
			// The operating frequency id is applied to the sub clock attribute, not the main
			// clock.
			case "operating.frequency":
				return setSubClockFrequencyAttribute(value);
				
			case "mainclock.source":
				// The value of this attribute is not changed.
				return Status.OK_STATUS;
				
			case "mainclock.speed":
				return setMainClockFrequencyAttribute(value);

			default:
				break;
        }
        return new Status(IStatus.ERROR, "unknown", ERROR_MESSAGE);
	}

	private IStatus setMainClockFrequencyAttribute(String value) {
		try {
			// The clock source reads as 0 when absent. Any other stored source makes the call
			// return an error and leaves the frequency attribute as it was.
			int clockSource = wc.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", 0);
			if (clockSource != 0) // only the default clock source can be modified
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
			// Parsing accepts integers only, so text such as 12.5 raises NumberFormatException and
			// returns the same error status. A value of 999 is below the 1000 bound and is
			// rejected.
			int operationFreq = Integer.parseInt(value);
			if (operationFreq >= MINIMUM_MAINCLOCK_FREQUENCY && operationFreq <= MAXIMUM_MAINCLOCK_FREQUENCY) {
				// Exact division to MHz: 16000000 gives "16", and 12500000 gives "12.5".
				String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_MHZ);
				wc.setAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", clockFreq);
			} else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
			}
		} catch (NumberFormatException | CoreException e) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}

	private IStatus setSubClockFrequencyAttribute(String value) {
		try {
			int clockSource = wc.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.src", 0);
			if (clockSource != 0) // only the default clock source can be modified
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
			// Same flow as the main clock setter, but with the sub clock source and kHz scaling.
			// The parsed int is compared against 0.1 and 99999.9, so the values that pass run from
			// 1 to 99999.
			int operationFreq = Integer.parseInt(value);
			if (operationFreq >= MINIMUM_SUBCLOCK_FREQUENCY && operationFreq <= MAXIMUM_SUBCLOCK_FREQUENCY) {
				// Exact division to kHz: 32768 gives "32.768", and 32000 gives "32".
				String clockFreq = DebugOptionUtils.scaleDown(operationFreq, SCALE_FACTOR_KHZ);
				wc.setAttribute("com.velrator.hardwaredebug.iecube.sub.clock.freq", clockFreq);
			} else {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
			}
		} catch (NumberFormatException | CoreException e) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", ERROR_MESSAGE);
		}
		return Status.OK_STATUS;
	}
}
