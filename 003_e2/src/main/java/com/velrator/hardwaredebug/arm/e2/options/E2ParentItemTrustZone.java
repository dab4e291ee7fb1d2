/*
 * Reuses the TrustZone option item unchanged, except that its attributes are kept under the E2
 * prefix, replacing the inherited attrPrefix value.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.jlink.options.ParentItemTrustZone;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2ParentItemTrustZone extends ParentItemTrustZone {

	public E2ParentItemTrustZone(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	}

}
