package com.velrator.hardwaredebug.device;

import java.util.List;

/**
 * List of settings describing the clusters of a device;
 * each cluster provides access to its attributes, cores
 * and debug configurations
 */
public interface IClusterSettingsCollection
{
	/**
	 * returns list of cluster names
	 */
	List<String> getClusters();
	
	/**
	 * gets value of 'name'-attribute of given 'cluster'
	 * 
	 * see getAttributeValue with default parameter being int
	 */
	String getAttributeValue(String cluster, String name);
	
	boolean hasAttribute(String cluster, String name);
	
	/**
	 * result list is built for each query 
	 */
	List<String> getAttributes(String cluster);
	
	boolean isClusterAttributeSymbol(String cluster, String name);
	
	boolean isClusterAttributeNumber(String cluster, String name);
	
	/**
	 * retrieves the attributeValue as integer while
	 * applying a default integer 
	 */
	Integer getAttributeValue(String cluster, String name, int defaultValue);
	
	/**
	 * searches for value of inquired attribute identified by 
	 * 'cluster' + 'name'
	 * 
	 * default value is returned if not found
	 */
	String getAttributeValue(String cluster, String name, String defaultValue);
	
	/**
	 * query for list of cores running on this cluster
	 */
	List<String> getCores(String cluster);
	
	/**
	 * Returns the coreType entry of the named cluster.
	 */
	String getClusterCoreType(String cluster);
	
	/**
	 * Gives the details of one core within the named cluster.
	 */
	ICoreDetailsClusters getCoreDetails(String cluster, String core);
	
	/**
	 * retrieves a list of all defined debugConfig blocks
	 * and does not depend on cluster 
	 */
	List<String> getDebugConfigs();
	
	/**
	 * returns list of all configs for given cluster
	 */
	List<String> getDebugConfigs(String cluster);
	
	/**
	 * querys as follows: for given cluster and debugConfig
	 * which of the provided cores are debuggable
	 */
	List<String> getDebuggableCores(String debugConfig, String cluster);
	
	/**
	 * retrieves list of debuggable cores for given debug config
	 */
	List<String> getDebuggableCores(String debugConfig);
	
	/**
	 * Lists the threads of a core that can be debugged under the given debug config of a cluster.
	 */
	List<String> getDebuggableThreads(String debugConfig, String cluster, String core);
	
	/**
	 * Lists the threads of that core enabled under the given debug config.
	 */
	List<String> getDebuggableThreadsEnabled(String debugConfig, String cluster, String core);

	interface IClusterSettings
	{
		/**
		 * gets name of cluster
		 */
		String getName();
		
		/**
		 * gets coreType entry
		 */
		String getCoreType();
		
		AttributeType getAttributeType(String name);
		
		boolean hasAttribute(String name);

		/**
		 * returns list containing names
		 * of the attributes
		 */
		List<String> getAttributes();
		
		/**
		 * searches for value of inquired attribute
		 * default value is returned if not found
		 */
		String getAttributeValue(String name, String defaultValue);
		
		Integer getAttributeValue(String name, int defaultValue);

		String getAttributeValue(String name);

		/**
		 * returns the names of the cores of this cluster
		 */
		List<String> getCores();
				
		ICoreDetailsCollectionClusters getCoreDetailsCollection();
		
		ICoreDetailsClusters getCoreDetails(String core);
		
		List<String> getDebugConfigs();
		
		List<String> getDebuggableCores(String debugConfig);
		
		List<String> getDebuggableThreads(String debugConfig, String core);
		
		List<String> getDebuggableThreadsEnabled(String debugConfig, String core);
		
		List<String> getThreads();
		
		/**
		 * Names of the cores debuggable under the given debug config.
		 */
		List<String> getDebuggableCoreNames(String debugConfig);
		
		/**
		 * defining different types of attributes, e.g. symbol or numerical 
		 */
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
				// Null never matches, so toEnum(null) falls through to the default.
				return (otherName == null) ? false : name.equals(otherName);
			}

			@Override
			public String toString()
			{
				return name;
			}
			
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
				
				// Unknown type strings stop here only with assertions enabled; otherwise SYMBOL is
				// used.
				assert false;
				
				return SYMBOL;
			}
		}
	}
}
