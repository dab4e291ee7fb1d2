/*
 * Describes one simulator memory area as a type, ROM or RAM, with inclusive BigInteger start and
 * end addresses. The setters widen an area to whole 16-byte blocks. toString and parse turn an
 * area into the text form "type,start,end" and back, with the type in decimal and both addresses
 * in hex; parse keeps the addresses exactly as written.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;

import java.math.BigInteger;

public class SimulatorMemoryArea implements IMemoryArea {
	
	/**
	 * These type values are written as the first field of toString, so a RAM area from 0x1000 to
	 * 0x1fff is stored as "1,1000,1fff".
	 */
	public static final int TYPE_EMULATION_ROM = 0x00;
	public static final int TYPE_EMULATION_RAM = 0x01;
	
	/**
	 * Mask of the low 4 bits; areas are aligned to 16-byte blocks.
	 */
	private static final BigInteger BIG_INT_F = BigInteger.valueOf(0xf);
	
	private int type;
	private BigInteger start;
	private BigInteger end;
	
	/**
	 * The default is a ROM area covering one block, 0x0 to 0xf, so getSize returns 16.
	 */
	public SimulatorMemoryArea() {
		type = TYPE_EMULATION_ROM;
		start = BigInteger.valueOf(0x0);
		end = BigInteger.valueOf(BIG_INT_F.longValue());
	}
	
	/**
	 * Copies the type and both bounds from the given area into a new, separate area.
	 */
	public SimulatorMemoryArea(SimulatorMemoryArea area) {
		this.type = area.type;
		this.start = area.start;
		this.end = area.end;
	}
	
	@Override
	public BigInteger getStartAddress() {
		return start;
	}

	@Override
	public BigInteger getEndAddress() {
		return end;
	}

	@Override
	public long getSize() {
		// Both bounds are inclusive, so the size is end minus start plus one, for example 0x1000
		// to 0x1fff gives 4096.
		return end.subtract(start).longValue() + 1;
	}
	
	@Override
	public MemoryAreaType getBasicType() {
		return MemoryAreaType.Other;
	}

	@Override
	public String getDetailedType() {
		return null;
	}
	
	/**
	 * Rounds the start address down to a 16-byte boundary.
	 */
	protected BigInteger adjustStartAddress(BigInteger value) {
		// For example 0x1234 has low bits 0x4, so it becomes 0x1230, while 0x1230 is returned
		// unchanged.
		BigInteger modValue = value.and(BIG_INT_F);
		if (!modValue.equals(BigInteger.ZERO)) {
			return value.andNot(BIG_INT_F);
		}
		return value;
	}
	
	/**
	 * Rounds the end address up to the last byte of its 16-byte block.
	 */
	protected BigInteger adjustEndAddress(BigInteger value) {
		// For example 0x1234 becomes 0x123f, and a value already ending in 0xf is returned
		// unchanged.
		BigInteger modValue = value.and(BIG_INT_F);
		if (!modValue.equals(BIG_INT_F)) {
			return value.or(BIG_INT_F);
		}
		return value;
	}
	
	public void setStartAddress(BigInteger start) {
		this.start = adjustStartAddress(start);
	}
	public void setEndAddress(BigInteger end) {
		this.end = adjustEndAddress(end);
	}
	
	public String toString() {
		return String.format("%s,%x,%x", type, start, end);
	}
	
	/**
	 * Throws IllegalArgumentException unless there are exactly three comma-separated fields; a bad
	 * number throws NumberFormatException, and the addresses are not realigned.
	 */
	public static SimulatorMemoryArea parse(String toParse) {
		String[] segments = toParse.split(",");
		
		if (segments.length != 3) {
			throw new IllegalArgumentException();
		}
		
		SimulatorMemoryArea toReturn = new SimulatorMemoryArea();
		toReturn.type = Integer.parseInt(segments[0]);
		toReturn.start = new BigInteger(segments[1], 16);
		toReturn.end = new BigInteger(segments[2], 16);
		
		return toReturn;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

}
