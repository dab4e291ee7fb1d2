/*
 * Reuses the inherited TrustZone option item for E2 Lite hardware, changing only its attribute
 * prefix.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.jlink.options.ParentItemTrustZone;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2LiteParentItemTrustZone extends ParentItemTrustZone {

	public E2LiteParentItemTrustZone(AbstractDebugHardware hardware) {
		// The prefix is assigned after this call returns, so any use of attrPrefix inside the
		// superclass constructor still sees the inherited value.
		super(hardware);
		
		// Use the E2 Lite attribute prefix
		attrPrefix = "com.velrator.hardwaredebug.arm.e2lite";
	}
}
