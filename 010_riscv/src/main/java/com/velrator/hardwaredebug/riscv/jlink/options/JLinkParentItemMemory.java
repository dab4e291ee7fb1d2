package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemMemory;

/**
 * Memory options reuse the E2 Lite implementation and its attribute prefix, so these values are
 * shared with E2 Lite attributes.
 */
public class JLinkParentItemMemory extends E2LiteParentItemMemory {

	public JLinkParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite");
	}

}
