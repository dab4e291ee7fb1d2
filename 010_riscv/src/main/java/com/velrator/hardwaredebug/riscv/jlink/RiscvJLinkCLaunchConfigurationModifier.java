/*
 * Applies generic launch option ids to a J-Link RISC-V launch configuration working copy.
 * setAttribute rejects null input, dispatches on the id and returns an OK or error status, and
 * save writes the working copy out. Only connection.type changes the configuration; the clock and
 * frequency ids are accepted with no effect, and any other id fails.
 */
package com.velrator.hardwaredebug.riscv.jlink;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

public class RiscvJLinkCLaunchConfigurationModifier implements ICLaunchConfigurationModifier {

	private static final String ERROR_MESSAGE = "Cannot set the specific attribute";
	private @NonNull ILaunchConfigurationWorkingCopy wc;

	public RiscvJLinkCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc) {
		this.wc = wc;
	}

	@Override
	public IStatus setAttribute(String id, String value) {
		// This check must come before setOptionAttribute, because a switch on a null String throws
		// NullPointerException.
		if (id == null || value == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return setOptionAttribute(id, value);
	}

	@Override
	public void save() {
		try {
			// A failure is only logged, so callers cannot tell from this method whether the
			// changes were saved.
			wc.doSave();
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot save all modifications", e);
		}

	}

	@Override
	public String getLaunchConfigName() {
		return wc.getName();
	}

	private IStatus setOptionAttribute(String id, String value) {
		switch (id) {
			case "connection.type":
				return setcJtagOrJtagAttribute(value);
			case "mainclock.source":
			case "mainclock.speed":
			case "operating.frequency":
				return Status.OK_STATUS;
		}

		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
	}

	/**
	 * Maps lowercase input to the stored spelling, so cjtag becomes cJTAG and jtag becomes JTAG.
	 * Matching is case sensitive, so an input of JTAG is rejected with an error status.
	 */
	private IStatus setcJtagOrJtagAttribute(String value) {
		final String INTERFACE_CJTAG = "cjtag";
		final String INTERFACE_JTAG = "jtag";

		if (INTERFACE_CJTAG.equals(value)) {
			wc.setAttribute("com.velrator.hardwaredebug.riscv.interface.type", "cJTAG"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (INTERFACE_JTAG.equals(value)){
			wc.setAttribute("com.velrator.hardwaredebug.riscv.interface.type", "JTAG"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", ERROR_MESSAGE); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}
}
