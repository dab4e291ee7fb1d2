package com.velrator.cdt.memorymap.internal;

/**
 * The kind of a memory area of a device.
 */
public enum MemoryAreaType {
	/**
	 * The type attribute of the map file must spell one of these names exactly. Any other name
	 * makes the whole map unreadable.
	 */
	InternalRom, InternalRam, DataFlash, Sfr, Other
}
