package com.velrator.cdt.memorymap.internal;

import java.math.BigInteger;

/**
 * An address range of a device's memory; the end address is inclusive.
 */
public interface IMemoryArea {

	BigInteger getStartAddress();

	BigInteger getEndAddress();

	/**
	 * The size is end minus start plus one, because the end is inclusive. For 0x0 to 0xFFFF it is
	 * 65536.
	 */
	long getSize();

	MemoryAreaType getBasicType();

	/**
	 * @return the device's own name of the area kind, or null
	 */
	String getDetailedType();
}
