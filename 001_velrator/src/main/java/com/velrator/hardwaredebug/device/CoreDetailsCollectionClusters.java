package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.IMemento;

/**
 * Container for information about a particular device.
 * <p>
 * Details on the processor cores available, and the debug configurations
 * required to debug them.
 * <p>
 * The properties are loaded from a <code>String</code> in the 
 * <code>IMemento</code> XML format. The schema for the document is:
 * <code> 
 * {@literal<xs:element name="configuration">
    <xs:complexType>
      <xs:sequence>
        <xs:element ref="core" maxOccurs="unbounded" minOccurs="0"/>
      </xs:sequence>
      ...
    </xs:complexType>
  </xs:element>
  
  <xs:element name="core">
    <xs:complexType>
      <xs:sequence>
        <xs:element ref="name"/>
        <xs:element ref="type"/>
        <xs:element minOccurs="0" ref="frequency" />
        <xs:element ref="bootable"/>
        <xs:element ref="states"/>
        <xs:element ref="gdbLaunchGroup"/>
        <xs:element ref="debuggable" maxOccurs="unbounded"/>
      </xs:sequence>
      ...
    </xs:complexType>
  </xs:element>

  <xs:element name="name" type="xs:string"/>

  <xs:element name="type" type="xs:string"/>

  <xs:element name="frequency" type="xs:string"/>

  <xs:element name="bootable" type="xs:boolean"/>

  <xs:element name="states">
    <xs:complexType>
      <xs:simpleContent>
        <xs:extension base="xs:string">
          <xs:attribute name="default" type="xs:string" use="required"/>
        </xs:extension>
      </xs:simpleContent>
    </xs:complexType>
  </xs:element>
  
  <xs:element name="gdbLaunchGroup" type="xs:string"/>
  
  <xs:element name="debuggable">
    <xs:complexType>
      <xs:sequence>
        <xs:element ref="debugConfig"/>
        <xs:element ref="threads"/>
        <xs:element ref="default"/>
      </xs:sequence>
    </xs:complexType>
  </xs:element>

  <xs:element name="debugConfig" type="xs:string"/>

  <xs:element name="threads" type="xs:string"/>
  
  <xs:element name="default" type="xs:string"/>
  ...
</xs:schema>
}
 * The <code>createFromXml(IMemento)</code> method is used to create a new 
 * collection from the XML file.
 */
public class CoreDetailsCollectionClusters 
	implements ICoreDetailsCollectionClusters {
	
	/**
	 * Internal class containing the properties of the individual
	 * debuggable cores.
	 * <p>
	 * The CoreDetailsCollection is loaded from a <code>String</code> in  
	 * the structure:
	 * <code>
	 * {@literal<core>
	 * 	<name>name</name>
	 * 	<type>type</type>
	 * 	<bootable>true</bootable>
	 * 	<states default="halted">running,halted</states> 
	 * 	<gdbLaunchGroup>launch group</gdbLaunchGroup>
	 * 	<frequency>frequency</frequency>
	 *  <noOfThreads>3</noOfThreads>
	 *  <debuggable>
	 * 		<debugConfig>debugConfig1</debugConfig>
	 *   	<threads>0,1,2</threads>
	 *   	<default>1</default>
	 *   </debuggable>
	 *  <debuggable>
	 * 	    <debugConfig>debugConfig2</debugConfig>
	 *   	<threads>3,4,5</threads>
	 *   	<default>3,4,5</default>
	 *   </debuggable>
	 *   </core>
	 * }
	 * </code>
	 */
	public static class CoreDetails implements ICoreDetailsClusters {
		
		/**
		 * The core name.
		 * <p>
		 * For example, "R1"
		 */
		private final String name;
		
		/**
		 * The core type. May be specific to the device.
		 * <p>
		 * For example, "SH3" or "SH4". 
		 */
		private final String type;
		
		/**
		 * The default state of the core.
		 * <p>
		 * Should match one of the entries in 
		 * {@link #states states}.
		 */
		private final String defaultState;
		
		/**
		 * List of allowed states for the core.
		 */
		private ArrayList<String> states;
		
		/**
		 * Flag indicates whether the core is one of the "boot"
		 * cores.
		 */
		private final boolean bootable;
		
		/**
		 * List of power cores to be switch on while debugging this core.
		 */
		private final List<String> powerCoresRequired;
		
		/**
		 * The GDB launch group.
		 */
		private final String gdbLaunchGroup;
		
		/**
		 * The core frequency.
		 */		
		private final String frequency;
		
		/**
		 * Number of threads.
		 */
		private final int noOfThreads;
		
		/**
		 * Cluster name
		 */
		private String clusterName;
		
		/**
		 * The debuggable collection
		 */
		private IDebuggableCollection debuggableCollection = null;
		
		/**
		 * Create a new object, setting the items defined in the parameters.
		 * @param name The name of the core.
		 * @param type The core type.
		 * @param bootable Flag indicating whether the core is a boot 
		 * core or not. <code>true</code> indicates that it is.
		 * @param frequency The core frequency.
		 * @param defaultState The default state of the core.
		 * This should be one of the items in the list of
		 * above states.
		 * @param statesL List of allowed states for the core.
		 * @param gdbLaunchGroup The GDB launch group this core belongs to.
		 * @param powerCoresRequiredL List of power cores required 
		 * to be switch on while debugging this core.  
		 * @param noOfThreads Number of threads.
		 */
		public CoreDetails(String name, String type, boolean bootable, 
				String frequency, String defaultState, List<String> statesL, 
				String gdbLaunchGroup, List<String> powerCoresRequiredL,
				int noOfThreads) {
			
			this.name = name;
			this.type = type;
			this.bootable = bootable;
			this.frequency = frequency;
			this.defaultState = defaultState;
			// Copied so that changes to the caller's list do not reach this object; a null list,
			// as when the XML core has no "states" element, throws NullPointerException.
			this.states = new ArrayList<String>(statesL);
			this.gdbLaunchGroup = gdbLaunchGroup;
			this.powerCoresRequired = new ArrayList<String>(powerCoresRequiredL);
			this.noOfThreads = noOfThreads;
		}
		/**
		 * Create a new object, setting the items defined in the parameters.
		 * @param coreDetails The ICoreDetailsClusters object
		 * @param clusterName Name of the cluster to which the core belongs to 
		 */		
		public CoreDetails(ICoreDetailsClusters coreDetails, String clusterName){
			// Copy constructor that takes every property from another core and adds a cluster
			// name, which changes what getName returns.
			this.name = coreDetails.getName();
			this.type = coreDetails.getType();
			this.bootable = coreDetails.isBootable();
			this.frequency = coreDetails.getCoreFrequency();
			this.defaultState = coreDetails.getDefaultState();
			this.states = new ArrayList<String>(coreDetails.getStates());
			this.gdbLaunchGroup = coreDetails.getGdbLaunchGroup();
			this.powerCoresRequired = new ArrayList<String>(
					coreDetails.getPowerCoresRequired());
			this.noOfThreads = coreDetails.getNoOfThreads();
			// The debuggable collection is shared when the source is a CoreDetails.
			if (coreDetails instanceof CoreDetails) {
				this.debuggableCollection = ((CoreDetails) coreDetails).debuggableCollection;
			}
			this.clusterName = clusterName;
		}
		/**
		 * Create a new object, setting the items defined in the parameters.
		 * @param name The name of the core.
		 * @param type The core type.
		 * @param bootable Flag indicating whether the core is a boot 
		 * core or not. <code>true</code> indicates that it is.
		 * @param frequency The core frequency.
		 * @param defaultState The default state of the core.
		 * This should be one of the items in the list of
		 * above states.
		 * @param states List of allowed states for the core.
		 * @param gdbLaunchGroup The GDB launch group this core belongs to.  
		 * @param powerCoresRequired List of power cores required to be 
		 * switch on while debugging this core.  
		 * @param noOfThreads Number of threads.
		 * @param debuggableCollection The debuggable collection.
		 */
		public CoreDetails(String name, String type, boolean bootable, 
				String frequency, String defaultState, List<String> states, 
				String gdbLaunchGroup, List<String> powerCoresRequired,
				int noOfThreads,
				IDebuggableCollection debuggableCollection) {
			// Delegates so the list copies happen in one place, then attaches the debuggable
			// entries, which may be null.
			this(name, type, bootable, frequency, defaultState, states, 
					gdbLaunchGroup, powerCoresRequired, noOfThreads);
			this.debuggableCollection = debuggableCollection;
		}
		
		/* These methods are self-explanatory. */
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getName()
		 */
		@Override
		public String getName() {
			// With a non-empty cluster the name gains a type and cluster prefix; for example type
			// "CA53", cluster "C0" and name "core1" give "CA53_C0_core1". Lookups by name in the
			// collection use this form.
			if(clusterName != null && !clusterName.isEmpty()) {
				return type+"_"+clusterName+"_"+name;
			} else {
				return name;
			}
		}
		
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getName(java.lang.String)
		 */
		@Override
		public String getName(String clusterName) {
			// Uses the argument, not the stored cluster, so the same core can be named for any
			// cluster; null or empty gives the plain name.
			if(clusterName != null && !clusterName.isEmpty()) {
				return type+"_"+clusterName+"_"+name;
			} else {
				return name;
			}
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getType()
		 */
		@Override
		public String getType() {
			return type;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getDefaultState()
		 */
		@Override
		public String getDefaultState() {
			return defaultState;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getStates()
		 */
		@Override
		public List<String> getStates() {
			// Read-only view of the internal list; it reflects the object's states and rejects
			// modification.
			return Collections.unmodifiableList(this.states);
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getGdbLaunchGroup()
		 */
		@Override
		public String getGdbLaunchGroup() {
			return gdbLaunchGroup;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	isBootable()
		 */
		@Override
		public boolean isBootable() {
			return bootable;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * 	getPowerCoresRequired()
		 */
		@Override
		public List<String> getPowerCoresRequired() {
			return Collections.unmodifiableList(this.powerCoresRequired);
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#getNoOfThreads()
		 */
		@Override
		public int getNoOfThreads() {
			return noOfThreads;
		}
		
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#getDebugConfigs()
		 */
		@Override
		public List<String> getDebugConfigs() {
			// Null when the core had no "debuggable" elements, since
			// DebuggableCollection.createFromXml returns null for that case.
			if(null != debuggableCollection) {
				return debuggableCollection.getConfigs();
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * getDebuggableThreads(java.lang.String)
		 */
		@Override
		public List<String> getDebuggableThreads(String debugConfig) {
			if(null != debuggableCollection) {
				return debuggableCollection.getThreads(debugConfig);
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * getThreadsEnabled(java.lang.String)
		 */
		@Override
		public List<String> getThreadsEnabled(String debugConfig) {
			if(null != debuggableCollection) {
				return debuggableCollection.getThreadsEnabled(debugConfig);
			}
			return null;
		}
		
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetailsClusters#
		 * getCoreFrequency()
		 */
		@Override
		public String getCoreFrequency() {
			return frequency;
		}
	}
	
	
	/**
	 * List of core details blocks.
	 */
	private final List<ICoreDetailsClusters> coreDetails;
	
	/**
	 * Protected constructor.
	 */
	protected CoreDetailsCollectionClusters() {
		// Holds both cores parsed from XML and cores added through add, including copies tagged
		// with a cluster name.
		coreDetails = new ArrayList<ICoreDetailsClusters>();
	}
	
	/**
	 * Add a block contained within an IMemento to 
	 * the collection.
	 * @param details The details of the core processor.
	 */
	protected void addBlock(CoreDetails details) {
		this.coreDetails.add(details);
	}
	
	/**
	 * Static factory method for creating a collection from 
	 * an {@linkplain IMemento XML IMemento} object. 
	 * @param xml The XML to be parsed.
	 * @return <code>ICoreDetailsCollectionClusters</code> object
	 * containing the properties of the existing debuggable cores.
	 */
	static public ICoreDetailsCollectionClusters createFromXml(IMemento xml) {
		CoreDetailsCollectionClusters newCollection = 
			new CoreDetailsCollectionClusters();
		for(IMemento node : xml.getChildren("core")) {
			String name = "";
			String type = "";
			boolean bootable = false;
			// Defaults used when an element is absent; frequency is kept as the string "0.0" and
			// the thread count as 1.
			String frequency = "0.0";
			String defaultState = "";
			List<String> statesL = null; 
			String gdbLaunchGroup = null;
			List<String> powerCoresRequiredL = new ArrayList<String>();
			int noOfThreads = 1;
			
			// Built from the whole core node before the element loop; it is null if the core has
			// no "debuggable" children.
			DebuggableCollection debuggableCollection = 
				DebuggableCollection.createFromXml(node);
			
			// Elements are matched by tag name in any order; a repeated tag overwrites the earlier
			// value, and "debuggable" elements are ignored here since they were read above.
			for(IMemento blocks : node.getChildren()) {
				if ("name".equals(blocks.getType())) {
					name = blocks.getTextData();
				} else if ("type".equals(blocks.getType())) {
					type = blocks.getTextData();
				} else if ("bootable".equals(blocks.getType())) {
					bootable = Boolean.parseBoolean(blocks.getTextData()); 
				} else if ("frequency".equals(blocks.getType())) {
					frequency = blocks.getTextData(); 
				} else if ("states".equals(blocks.getType())) {
					defaultState = blocks.getString("default");
					String states = blocks.getTextData();
					// No trimming is done, so spaces after commas remain part of the state names.
					String[] statesArr = states.split(",");
					statesL = Arrays.asList(statesArr);
				} else if ("gdbLaunchGroup".equals(blocks.getType())) {
					gdbLaunchGroup = blocks.getTextData();
				} else if ("powerCoresRequired".equals(blocks.getType())) {
					// An empty "powerCoresRequired" element has no text data; the empty list is
					// kept instead of calling split on null.
					if(null != blocks.getTextData())
					{
						String[] powerCoresRequired = 
							blocks.getTextData().split(",");
						powerCoresRequiredL = Arrays.asList(powerCoresRequired);
					}
				} else if ("noOfThreads".equals(blocks.getType())) {
					// Integer.parseInt throws NumberFormatException on non-numeric or missing
					// text, which aborts the whole collection build.
					noOfThreads = Integer.parseInt(blocks.getTextData());
				}
			}
			newCollection.addBlock(new CoreDetails(name, type, bootable, 
					frequency, defaultState, statesL, gdbLaunchGroup, 
					powerCoresRequiredL, noOfThreads, debuggableCollection));
		}
		return newCollection;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#
	 * getCoreDetails(java.lang.String)
	 */
	@Override
	public ICoreDetailsClusters getCoreDetails(String name) {
		for(ICoreDetailsClusters core : coreDetails) {
			// Compares against getName, which carries the type and cluster prefix for cores added
			// with a cluster, so such cores are found only by that full name.
			if(name.equals(core.getName())) {
				return core;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#getCores()
	 */
	@Override
	public List<String> getCores() {
		List<String> cores = new ArrayList<>();
		for(ICoreDetails core : coreDetails) {
			cores.add(core.getName());
		}
		return cores; 
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#getGDBLaunchGroups()
	 */
	@Override
	public List<String> getGDBLaunchGroups() {
		// Distinct launch groups in order of first appearance; null groups are skipped but an
		// empty-string group is listed.
		List<String> rV = new ArrayList<>();
		for(ICoreDetails core : coreDetails) {
			String group = core.getGdbLaunchGroup();
			if(null != group) {
				boolean found = false;
				for(String grp : rV) {
					found = found ? found : grp.equals(group);
				}
				if(!found) {
					rV.add(group);					
				}
			}
		}
		return rV;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#
	 * getCoresInGdbLaunchGroup(java.lang.String)
	 */
	@Override
	public List<String> getCoresInGdbLaunchGroup(String group) {
		List<String> cores = new ArrayList<>();
		for(ICoreDetails core : coreDetails) {
			String g = core.getGdbLaunchGroup();
			if (null != g && g.equals(group)) {
				cores.add(core.getName());
			}
		}
		return cores;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#
	 * getCoresInNoGdbLaunchGroup()
	 */
	@Override
	public List<String> getCoresInNoGdbLaunchGroup() {
		List<String> cores = new ArrayList<>();
		for(ICoreDetails core : coreDetails) {
			String g = core.getGdbLaunchGroup();
			// Both a missing group and an empty one count as belonging to no launch group.
			if (null == g || g.isEmpty()) {
				cores.add(core.getName());
			}
		}
		return cores;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#
	 * getCoreDetailsForType(java.lang.String)
	 */
	@Override
	public List<ICoreDetailsClusters> getCoreDetailsForType(String type){
		List<ICoreDetailsClusters> details = new ArrayList<>();
		for(ICoreDetailsClusters core : coreDetails) {
			String t = core.getType();
			// Comparing from the argument means a null type throws NullPointerException rather
			// than matching nothing.
			if (type.equals(t)) {
				details.add(core);
			}
		}
		return details;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#add
	 * (com.velrator.hardwaredebug.device.ICoreDetailsClusters)
	 */
	@Override
	public void add(ICoreDetailsClusters detail) {
		// Stored as given, without copying, so later changes to that object show through this
		// collection.
		this.coreDetails.add(detail);		
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters#add
	 * (com.velrator.hardwaredebug.device.ICoreDetailsClusters, java.lang.String)
	 */
	@Override
	public void add(ICoreDetailsClusters clusterCoreDetail, String clusterName) {
		// Wraps the detail in a copy tagged with the cluster name, so its reported name becomes
		// type, cluster and name joined with underscores.
		this.coreDetails.add(
			new CoreDetails(clusterCoreDetail, clusterName)
		);		
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters
	 * #getCores(java.lang.String)
	 */
	@Override
	public List<String> getCores(String coreType) {
		List<ICoreDetailsClusters> details = getCoreDetailsForType(coreType);
		List<String> cores = new ArrayList<>();
		for(ICoreDetailsClusters detail : details) {
			cores.add(detail.getName());
		}
		return cores;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters
	 * #getDebugConfigs()
	 */
	@Override
	public List<String> getDebugConfigs() {
		// A set removes configurations shared by several cores, so the returned order is
		// unspecified.
		Set<String> configs = new HashSet<>();
		for(ICoreDetailsClusters core : coreDetails) {
			// Cores without debuggable entries report no configurations
			List<String> coreConfigs = core.getDebugConfigs();
			if (null != coreConfigs) {
				configs.addAll(coreConfigs);
			}
		}
		return new ArrayList<>(configs);
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters
	 * #getDebuggableThreads(java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> getDebuggableThreads(String debugConfig,
			String coreName) {
		for(ICoreDetailsClusters core : coreDetails) {
			// Only the first core with a matching name is consulted; null means no such core, or a
			// core with no debuggable entries or no matching configuration.
			if (coreName.equals(core.getName())) {
				return core.getDebuggableThreads(debugConfig);
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters
	 * #getThreadsEnabled(java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> getThreadsEnabled(String debugConfig,
			String coreName) {
		for(ICoreDetailsClusters core : coreDetails) {
			if (coreName.equals(core.getName())) {
				return core.getThreadsEnabled(debugConfig);
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollectionClusters
	 * #getCoreFrequency(java.lang.String)
	 */
	@Override
	public String getCoreFrequency(String coreName) {
		for(ICoreDetailsClusters core : coreDetails) {
			if (coreName.equals(core.getName())) {
				return core.getCoreFrequency();
			}
		}
		return null;
	}
}
