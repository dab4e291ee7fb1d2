package com.velrator.hardwaredebug.e1rh850;

import java.util.Objects;

/**
 * One ID entry stored as "index,authenticate,name,id,digit", e.g. "2,true,ID1,FFFF,32"; several
 * are joined with "|".
 */
public class IDCode
{
	// Format used by toString
	private static final String STRING_FORMAT = "%d,%b,%s,%s,%d";
	
	//Index in array of item format
	private static final int INDEX_INDEX = 0;
	private static final int INDEX_AUTHENTICATE = 1;
	private static final int INDEX_NAME = 2;
	private static final int INDEX_ID = 3;
	private static final int INDEX_DIGIT = 4;
	/**
	 * Field count expected by parse, not a field position.
	 */
	private static final int INDEX_NUMBER = 5;
	
	/**
	 * Attributes of each ID
	 */
	private int index;
	private boolean isAuthenticateID;
	private String idName;
	private String id;
	private int idDigit;
	
	/**
	 * Creates an ID without index and digit
	 * 
	 * @param isAuthentication	IsAuthentication
	 * @param name			IdName
	 * @param idString		ID
	 */
	public IDCode(boolean isAuthentication, String name, String idString)
	{
		this.isAuthenticateID = isAuthentication;
		this.idName = name;
		this.id = idString;
	}
	
	/**
	 * @param index			Index
	 * @param isAuthentication	IsAuthentication
	 * @param name			IdName
	 * @param idString		ID
	 * @param digit			Digit
	 */
	public IDCode(int index, boolean isAuthentication, String name, String idString, int digit) {
		this(isAuthentication, name, idString);
		this.index = index;
		this.idDigit = digit;
	}
	
	/**
	 * Copy all attributes to create new object
	 * 
	 * @param id
	 */
	public IDCode(IDCode id) 
	{
		// Copies each field; the strings themselves are shared with the source.
		this(id.getIndex(), id.getIsAuthentication(), id.getIdName(), id.getID(), id.getDigit());
	}
	
	/* Getter and setter */
	
	/**
	 * @return Index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return is Authentication
	 */
	public boolean getIsAuthentication() {
		return isAuthenticateID;
	}

	/**
	 * @param isAuthentication
	 */
	public void setIsAuthentication(boolean isAuthentication) {
		this.isAuthenticateID = isAuthentication;
	}
	
	/**
	 * @return Id Name
	 */
	public String getIdName() {
		return idName;
	}	
	
	/**
	 * @return ID
	 */
	public String getID() {
		return id;
	}
	
	/**
	 * @param idNew
	 */
	public void setID(String idNew) {
		this.id = idNew;
	}
	
	/**
	 * @return Id Digit
	 */
	public int getDigit() {
		return idDigit;
	}
	
	/**
	 * @param digit
	 */
	public void setDigit(int digit) {
		this.idDigit = digit;
	}
	
	/* Method for hashtable */
	
	@Override
	/**
	 * Return hash of index and name
	 */
	public int hashCode() 
	{
		// Uses only index and name, a subset of the fields equals compares, so equal objects still
		// hash alike.
		return Objects.hash(this.index, this.idName);
	}
	
	@Override
	public boolean equals(Object obj) {
		
        // checking if both the object references are referring to the same object.
        if(this == obj)
        		return true;
        // it checks if the argument is of the type IDCode.
        if(!(obj instanceof IDCode))
        		return false;
         
        // type casting of the argument. 
        IDCode id = (IDCode) obj;
         
        // comparing the state of argument with the state of 'this' Object.
        if(this.index == id.index && Objects.equals(this.idName, id.idName) && Objects.equals(this.id, id.id))
        		return true;
        
        return false;
	}
	
	/* Serialize and Unserialize data */
	
	/**
	 * Return String format 
	 * 
	 * @return String format of ID
	 */
	@Override
	public String toString()
	{
		// Names or IDs holding "," or "|" would break parse and parseArray on the way back.
		return String.format(STRING_FORMAT,  index, isAuthenticateID, idName, id, idDigit);
	}
	
	/**
	 * Return all ID Code from String format
	 * 
	 * @param str 
	 * @return ID Code List
	 */
	public static IDCode[] parseArray(String str)
	{
		// An empty string gives an empty array rather than one malformed entry.
		if(str.isEmpty())
			return new IDCode[0];
		
		String[] sections = str.split("\\|");
		IDCode[] parsed = new IDCode[sections.length];
		
		for(int i = 0; i < parsed.length; i++)
		{
			// Entries with the wrong field count come back as null elements in the array.
			parsed[i] = parse(sections[i]);
		}
		
		return parsed;
	}
	
	/**
	 * Return ID Code from 1 String format
	 * 
	 * @param str
	 * @return ID Code
	 */
    public static IDCode parse(String str) 
	{
		IDCode ret = null;
		String[] sections = str.split(",");
		
		// A wrong field count returns null; a non-numeric index or digit instead throws
		// NumberFormatException.
		if(sections.length != INDEX_NUMBER) 
			return ret;
				
		int parseIndex = Integer.parseInt(sections[INDEX_INDEX]);
		// Any text other than "true", ignoring case, reads as false.
		boolean parseAuthenticate = Boolean.parseBoolean(sections[INDEX_AUTHENTICATE]);
		String parseName = sections[INDEX_NAME];
		String parseId = sections[INDEX_ID];
		int parseDigit =  Integer.parseInt(sections[INDEX_DIGIT]);
		
		ret = new IDCode(parseIndex, parseAuthenticate, parseName, parseId, parseDigit);
		
		return ret;
    }
}
