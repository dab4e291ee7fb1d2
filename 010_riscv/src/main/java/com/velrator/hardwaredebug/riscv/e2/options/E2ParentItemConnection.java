/*
 * Connection settings tree item for the E2 debugger; all behaviour comes from the E2 Lite item,
 * which receives the E2 launcher id as its attribute prefix.
 */
package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemConnection;

/**
 * The tree item that shows debugger-specific connection stuff
 */
public class E2ParentItemConnection extends E2LiteParentItemConnection {
	public E2ParentItemConnection(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
	}
}
