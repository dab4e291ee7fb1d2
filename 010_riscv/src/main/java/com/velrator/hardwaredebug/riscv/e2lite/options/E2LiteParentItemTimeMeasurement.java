/*
 * Supplies the E2 Lite server argument that turns run-break time measurement on or off, by reading
 * one attribute and appending -uTimeMeasurementEnable= with its value; the rest of the item's
 * behaviour comes from ParentItemTimeMeasurement.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class E2LiteParentItemTimeMeasurement extends ParentItemTimeMeasurement {
	protected final String attrPrefix;

	public E2LiteParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite"); //$NON-NLS-1$
	}

	protected E2LiteParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware, String prefix) {
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Defaults to true both when the attribute is absent and when reading it fails, so
		// measurement stays enabled unless the configuration stores false. The key is fixed and is
		// not built from attrPrefix.
		boolean value = true;
		try {
			value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", value); //$NON-NLS-1$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get Run Break Time Measurement", e); //$NON-NLS-1$
		}
		srvArgs.append(DebugOptionUtils.buildArg("-uTimeMeasurementEnable=", value)); //$NON-NLS-1$
	}

}
