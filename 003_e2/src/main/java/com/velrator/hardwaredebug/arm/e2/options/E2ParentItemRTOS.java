/*
 * Reuses the J-Link RTOS options tree item for the E2 emulator, keying its launch attributes with
 * the E2 prefix by default or with one the caller supplies.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.jlink.options.ParentItemRTOS;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class E2ParentItemRTOS extends ParentItemRTOS
{

	public E2ParentItemRTOS(AbstractDebugHardware abstractdebughardware)
	{
		super(abstractdebughardware, "com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
	}
	
	public E2ParentItemRTOS(AbstractDebugHardware abstractdebughardware, String parmattrPrefix)
	{
		super(abstractdebughardware, parmattrPrefix);
	}


}
