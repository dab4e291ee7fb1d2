package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemMemory;

/**
 * Memory options reuse the E2 Lite implementation under the J-Link prefix, where the J-Link
 * hardware and connection item read the endian setting.
 */
public class JLinkParentItemMemory extends E2LiteParentItemMemory {

	public JLinkParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.jlink");
	}

}
