/*
 * Adapts the E2 connection target item to E2 Lite: e2lite attribute prefix, emulator type
 * "E2LITE", and SWD as the only connection type offered.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemConnectionTarget;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemConnectionTarget extends E2ParentItemConnectionTarget
{
	public E2LiteParentItemConnectionTarget(AbstractDebugHardware debugHWName) 
	{
		super (debugHWName);
		attrPrefix = ArmE2LiteDebugOptions.LAUNCHER_ID;
		this.emulatorType = "E2LITE"; //$NON-NLS-1$
		// The inherited list is cleared first so the E2 entries do not remain alongside SWD.
		this.connectionTypes.clear();
		this.connectionTypes.add("SWD"); //$NON-NLS-1$
	}
	
}
