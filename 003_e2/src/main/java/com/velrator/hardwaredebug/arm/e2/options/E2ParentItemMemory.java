/*
 * Reuses the J-Link memory options tree item for the E2 emulator, keying its launch attributes
 * with the E2 prefix unless a caller passes another prefix.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.jlink.options.ParentItemMemory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2ParentItemMemory extends ParentItemMemory
{
	public E2ParentItemMemory(AbstractDebugHardware abstractdebughardware)
	{
		super(abstractdebughardware, "com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
	}
	
	public E2ParentItemMemory(AbstractDebugHardware abstractdebughardware, String parmattrPrefix)
	{
		super(abstractdebughardware, parmattrPrefix);
	}

}
