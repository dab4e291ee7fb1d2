package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemSystem;

/**
 * The tree item that shows system options for E2 debugger
 */
public class E2ParentItemSystem extends E2LiteParentItemSystem {
	/**
	 * Passes the E2 launcher id so the system options are stored under E2 keys.
	 */
	protected E2ParentItemSystem(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
