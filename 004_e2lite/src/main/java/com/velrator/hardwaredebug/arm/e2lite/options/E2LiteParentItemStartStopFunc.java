/*
 * Reuses the E2 start/stop function item, passing the e2lite launcher id to its constructor as the
 * prefix.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemStartStopFunc;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemStartStopFunc extends E2ParentItemStartStopFunc {
	public E2LiteParentItemStartStopFunc (AbstractDebugHardware debugHWName) {
		super (debugHWName, ArmE2LiteDebugOptions.LAUNCHER_ID);
	}
}
