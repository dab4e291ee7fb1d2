/*
 * Connection-target tree item for the E2 Lite, reusing the E1 RL78 item with the emulator type
 * E2LITE and 3.3 as the only supply voltage choice.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemConnectionTarget;

public class E2LiteParentItemConnectionTarget extends ParentItemConnectionTarget {

	public E2LiteParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug) {
		super(abstractHardwareDebug);
		this.emulatorType = "E2LITE";
		this.supplyVoltageItems = new String[] { "3.3" };
	}

}
