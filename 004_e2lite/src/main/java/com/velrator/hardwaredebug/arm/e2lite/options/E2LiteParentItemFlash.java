/*
 * Reuses the E2 flash item, setting attrPrefix to the e2lite launcher id.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemFlash;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemFlash extends E2ParentItemFlash {
	public E2LiteParentItemFlash (AbstractDebugHardware debugHWName) {
		super (debugHWName);
		  // Assigned after super returns, so only later uses see the e2lite prefix.
		  attrPrefix= ArmE2LiteDebugOptions.LAUNCHER_ID;
	  }
}
