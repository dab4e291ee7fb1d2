package com.velrator.hardwaredebug.device;

import java.util.List;

/**
 * List of coreSettings applied for available GDSP cores
 */
public interface IGreenDSPCoreSettingsCollection
{
	/**
	 * returns list of cores
	 */
	List<String> getCores();
	
	String getAttributeValue(String core, String name);
	
	boolean hasAttribute(String core, String name);
	
	/**
	 * result list is built for each query 
	 */
	List<String> getAttributes(String core);
	
	boolean isGreenDSPCoreAttributeSymbol(String core, String name);
	
	boolean isGreenDSPCoreAttributeNumber(String core, String name);
	
	/**
	 * searches for value of inquired attribute identified by
	 * core + name
	 */
	Integer getAttributeValue(String core, String name, int defaultValue);
	
	/**
	 * default value is returned if not found 
	 */
	String getAttributeValue(String core, String name, String defaultValue);
		
	public interface IGreenDSPCoreSettings
	{
		String getName();
		String getNameOfDsp();
		String getTypeOfDsp();
		
		public static enum AttributeType
		{
			SYMBOL("symbol"),
			NUMBER("number"),
			;
			
			private final String name;
			
			private AttributeType(String s)
			{
				name = s;
			}
			
			public boolean equalsName(String otherName)
			{
				return (otherName == null) ? false : name.equals(otherName);
			}

			@Override
			public String toString()
			{
				return name;
			}
			
			/**
			 * Unknown or null strings map to SYMBOL, with an assertion failure when assertions are
			 * on.
			 */
			public static AttributeType toEnum(String s)
			{
				if (SYMBOL.equalsName(s))
				{
					return SYMBOL;
				}
				
				if (NUMBER.equalsName(s))
				{
					return NUMBER;
				}
				
				assert false;
				
				return SYMBOL;
			}
		}

		AttributeType getAttributeType(String name);
		
		boolean hasAttribute(String name);
		
		/**
		 * result list is built for each query 
		 */
		List<String> getAttributes();
				
		/**
		 * searches for value of inquired attribute
		 * default value is returned if not found
		 */
		String getAttributeValue(String name, String defaultValue);
		
		Integer getAttributeValue(String name, int defaultValue);

		String getAttributeValue(String name);
	}
}
