/*
 * Connection target tree item for the E2 debugger, built on the E2 Lite item with the E2 launcher
 * id.
 */
package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemConnectionTarget;

public class E2ParentItemConnectionTarget extends E2LiteParentItemConnectionTarget {
	protected E2ParentItemConnectionTarget(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);
		// Set after super so it overrides any value the parent constructor assigned.
		this.emulatorType = "E2"; //$NON-NLS-1$
	}
}
