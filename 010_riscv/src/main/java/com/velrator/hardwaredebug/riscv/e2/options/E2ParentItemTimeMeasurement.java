package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemTimeMeasurement;

/**
 * The tree item that shows time measurement options for E2 debugger
 */
public class E2ParentItemTimeMeasurement extends E2LiteParentItemTimeMeasurement {
	/**
	 * Passes the E2 launcher id so the timer options are stored under E2 keys.
	 */
	public E2ParentItemTimeMeasurement(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
