package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemBreakpoints;

/**
 * The tree item that shows advanced breakpoint options for E2 debugger
 */
public class E2ParentItemBreakpoints extends E2LiteParentItemBreakpoints {
	/**
	 * Passes the E2 launcher id so the breakpoint options are stored under E2 keys.
	 */
	protected E2ParentItemBreakpoints(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
