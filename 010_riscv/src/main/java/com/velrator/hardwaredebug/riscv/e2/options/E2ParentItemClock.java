package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemClock;

/**
 * The tree item that shows advanced clock options for E2 debugger
 */
public class E2ParentItemClock extends E2LiteParentItemClock {
	/**
	 * Passes the E2 launcher id so the clock options are stored under E2 keys.
	 */
	public E2ParentItemClock(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
