/*
 * Reuses the E2 time measurement item, setting attrPrefix to the e2lite launcher id.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemTimeMeasurement extends E2ParentItemTimeMeasurement {
	public E2LiteParentItemTimeMeasurement (AbstractDebugHardware debugHWName) {
		super (debugHWName);
		// Assigned after super returns, so only later uses see the e2lite prefix.
		attrPrefix= ArmE2LiteDebugOptions.LAUNCHER_ID;
	}
}
