/*
 * Reuses the E2 RTOS item, passing the e2lite launcher id to its constructor as the prefix.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemRTOS;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemRTOS extends E2ParentItemRTOS {
	public E2LiteParentItemRTOS (AbstractDebugHardware debugHWName) {
		super (debugHWName, ArmE2LiteDebugOptions.LAUNCHER_ID);
	}
}
