/*
 * Reuses the E2 memory item, passing the e2lite launcher id to its constructor as the prefix.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemMemory;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemMemory extends E2ParentItemMemory{
	public E2LiteParentItemMemory(AbstractDebugHardware debugHWName) {
  		super(debugHWName,  ArmE2LiteDebugOptions.LAUNCHER_ID);
  	}
}
