package com.velrator.cdt.memorymap.manager;

import com.velrator.cdt.memorymap.internal.IMemoryArea;

/**
 * The memory map of a device.
 */
public interface IMemoryMap {

	/**
	 * @return the internal RAM areas, in address order
	 */
	IMemoryArea[] getDeviceRamRanges();
}
