/*
 * Applies named option values to a J-Link launch configuration working copy. setAttribute rejects
 * null input, then setOptionAttribute dispatches on the name. Only "connection.type" writes
 * anything, mapping "swd" or "jtag" to the interface type attribute. The clock names return OK
 * without writing, and any other name returns an ERROR status. Writes stay in the working copy
 * until save() calls doSave.
 */
package com.velrator.hardwaredebug.arm.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Launch configuration modifier for J-Link debug launch configurations.
 */
public class ArmJLinkCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	/**
	 * Every write from setJtagOrSwdAttribute goes to this working copy, and save persists it.
	 */
	private @NonNull ILaunchConfigurationWorkingCopy wc;

	private static final String ERROR_MESSAGE = "Cannot set the specific attribute"; //$NON-NLS-1$

	public ArmJLinkCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {

		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String name, String value) {

		// The null check must come before the switch in setOptionAttribute, because a switch on a
		// null String throws NullPointerException.
		if (name == null || value == null)
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink", ERROR_MESSAGE); //$NON-NLS-1$

		return setOptionAttribute(name, value);
	}

	@Override
	public void save() {

		try {
			// A save failure is only logged, so the caller gets no signal that modifications were
			// lost.
			wc.doSave();
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Cannot save all modifications", e); //$NON-NLS-1$
		}
	}

	@Override
	public String getLaunchConfigName() {

		return wc.getName();
	}

	private IStatus setOptionAttribute(String name, String value) {

		// For example, ("connection.type", "swd") writes SWD and returns OK. ("mainclock.speed",
		// "12") returns OK and changes nothing. ("foo", "x") returns ERROR.
		switch (name) {
		// Clock options are accepted but not applied
		case "mainclock.source": //$NON-NLS-1$
			break;
		case "mainclock.speed": //$NON-NLS-1$
			break;
		case "operating.frequency": //$NON-NLS-1$
			break;
		case "connection.type": //$NON-NLS-1$
			return setJtagOrSwdAttribute(value);
		default:
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	private IStatus setJtagOrSwdAttribute(String value) {

		// Matching is case-sensitive, so "SWD" falls to the else branch and returns ERROR with the
		// attribute unchanged.
		if ("swd".equals(value)) { //$NON-NLS-1$
			wc.setAttribute("com.velrator.hardwaredebug.arm.jlink.interface.type", "SWD"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if ("jtag".equals(value)) { //$NON-NLS-1$
			wc.setAttribute("com.velrator.hardwaredebug.arm.jlink.interface.type", "JTAG"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}
}
