/*
 * Holds the settings of one external memory area (index, bus width, a flag for differing
 * endianness and an SDCS flag) and converts them to and from text. toString writes
 * "index,endian,busWidth", for example "2,true,16", and ParseArray reads several such entries
 * separated by '|'. The SDCS flag is not written out. The overloads taking an SDCS index restore
 * it by marking the entry whose index matches.
 */
package com.velrator.hardwaredebug.device;

public class ExternalMemoryArea {
	
	private static final String STRING_FORMAT = "%d,%b,%d";
	
	private int index;
	private int busWidth;
	private boolean isDifferentEndian;
	private boolean isSdcs;
	
	public ExternalMemoryArea(int blockIndex) {
		this(blockIndex, false);
	}
	
	public ExternalMemoryArea(int blockIndex, boolean isSdcs)
	{
		index = blockIndex;
		// Areas created from just a block index get bus width 8.
		busWidth = 8;
		isDifferentEndian = false;
		this.isSdcs = isSdcs;
	}
	
	public ExternalMemoryArea(ExternalMemoryArea area)
	{
		this.index = area.index;
		this.busWidth = area.busWidth;
		this.isDifferentEndian = area.isDifferentEndian;
		this.isSdcs = area.isSdcs;
	}
	
	public ExternalMemoryArea(int areaIndex, boolean isEndianNotMcu, int busWidth) {
		this(areaIndex, isEndianNotMcu, busWidth, false);
	}
	
	public ExternalMemoryArea(int areaIndex, boolean isEndianNotMcu, int busWidth, boolean isSdcs) {

		this.index = areaIndex;
		this.busWidth = busWidth;
		this.isDifferentEndian = isEndianNotMcu;
		this.isSdcs = isSdcs;
	}
	public int getIndex() {
		return index;
	}
	
	public int getBusWidth() {
		return busWidth;
	}

	public void setBusWidth(int busWidth) {
		this.busWidth = busWidth;
	}

	public boolean isDifferentEndian() {
		return isDifferentEndian;
	}

	public void setDifferentEndian(boolean isDifferentEndian) {
		this.isDifferentEndian = isDifferentEndian;
	}
	
	@Override
	public String toString()
	{
		return String.format(STRING_FORMAT, index, isDifferentEndian, busWidth);
	}
	
	public static ExternalMemoryArea Parse(String str) throws Exception
	{
		String[] sections = str.split(",");
		
		// Exactly three comma-separated fields are required. Bad numbers surface as
		// NumberFormatException.
		if(sections.length != 3)
			throw new Exception("Invalid Format");
		
		int index = Integer.parseInt(sections[0]);
		// Any text other than "true", in any letter case, reads as false.
		boolean isDifferentEndian = Boolean.parseBoolean(sections[1]);
		int busWidth = Integer.parseInt(sections[2]);
		
		// This overload always yields isSdcs false.
		return new ExternalMemoryArea(index, isDifferentEndian, busWidth);
	}
	
	public static ExternalMemoryArea Parse(String str, int sdcsIndex) throws Exception
	{
		String[] sections = str.split(",");
		
		if(sections.length != 3)
			throw new Exception("Invalid Format");
		
		int index = Integer.parseInt(sections[0]);
		boolean isDifferentEndian = Boolean.parseBoolean(sections[1]);
		int busWidth = Integer.parseInt(sections[2]);
		// Example: with sdcsIndex 1, "1,false,16" is marked SDCS and "0,false,8" is not.
		boolean sdcs = (index == sdcsIndex);
		
		return new ExternalMemoryArea(index, isDifferentEndian, busWidth, sdcs);
	}
	
	public static ExternalMemoryArea[] ParseArray(String str) throws Exception
	{
		// An empty string yields an empty array rather than reaching Parse.
		if(str.isEmpty())
			return new ExternalMemoryArea[0];
		
		String[] sections = str.split("\\|");
		
		ExternalMemoryArea[] parsed = new ExternalMemoryArea[sections.length];
		
		for(int i = 0; i < parsed.length; i++)
		{
			// The first malformed entry throws, and the whole array is lost.
			parsed[i] = ExternalMemoryArea.Parse(sections[i]);
		}
		
		return parsed;
	}
	
	public static ExternalMemoryArea[] ParseArray(String str, int sdCsIndex) throws Exception
	{
		if(str.isEmpty())
			return new ExternalMemoryArea[0];
		
		String[] sections = str.split("\\|");
		
		ExternalMemoryArea[] parsed = new ExternalMemoryArea[sections.length];
		
		for(int i = 0; i < parsed.length; i++)
		{
			parsed[i] = ExternalMemoryArea.Parse(sections[i], sdCsIndex);
		}
		
		return parsed;
	}

	public boolean getIsSdcs() {
		return isSdcs;
	}
}
