package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemFlash;

/**
 * The tree item that shows detail flash options for E2 debugger
 */
public class E2ParentItemFlash extends E2LiteParentItemFlash {
	/**
	 * Passes the E2 launcher id so the flash options are stored under E2 keys.
	 */
	protected E2ParentItemFlash(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
