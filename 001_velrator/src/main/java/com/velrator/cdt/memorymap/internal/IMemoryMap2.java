package com.velrator.cdt.memorymap.internal;

import com.velrator.cdt.memorymap.manager.IMemoryMap;

/**
 * A memory map that also gives all its internal areas.
 */
public interface IMemoryMap2 extends IMemoryMap {

	/**
	 * @return every area of the device, in address order
	 */
	IMemoryArea[] getInternalAreas();
}
