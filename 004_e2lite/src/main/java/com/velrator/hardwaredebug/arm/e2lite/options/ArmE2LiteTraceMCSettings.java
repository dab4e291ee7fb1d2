/*
 * Reuses the E2 trace settings unchanged, passing the e2lite launcher id to the E2 constructor.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.ArmE2TraceMCSettings;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class ArmE2LiteTraceMCSettings extends ArmE2TraceMCSettings {
	public ArmE2LiteTraceMCSettings (AbstractDebugHardware debugHWName) 
	{
		super (debugHWName, ArmE2LiteDebugOptions.LAUNCHER_ID);
	}
}
