/*
 * Reuses the E2 clock item, setting attrPrefix to the e2lite launcher id.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemClock;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemClock  extends E2ParentItemClock{
	protected E2LiteParentItemClock (AbstractDebugHardware debugHardwName) {
		super (debugHardwName);
		// Assigned after super returns, so only later uses see the e2lite prefix.
		attrPrefix= ArmE2LiteDebugOptions.LAUNCHER_ID;
	}
}
