package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemMemory;

/**
 * The tree item that shows detail memory options for E2 debugger
 */
public class E2ParentItemMemory extends E2LiteParentItemMemory {
	/**
	 * Passes the E2 launcher id so the memory options are stored under E2 keys.
	 */
	protected E2ParentItemMemory(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
