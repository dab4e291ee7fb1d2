package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
 * {@literal
  <xs:element name="configuration">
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
  ...
</xs:schema>
 * }
 * <p>
 * The "frequency" element is not used in this file.
 * <p>
 * The <code>createFromXml(IMemento)</code> method is used to create a new 
 * collection from the XML file.
 */
public class CoreDetailsCollection implements ICoreDetailsCollection {
	/**
	 * Internal class containing the properties of the individual
	 * debuggable cores.
	 * <p>
	 * The CoreDetailsCollection is loaded from a <code>String</code> in  
	 * the structure:
	 * <code>
	 * {@literal
	 * <core>
	 * 		<type>type</type>
	 * 		<name>name</name>
	 * 		<states default="halted">running,halted</states> 
	 * 		<bootable>true</bootable>
	 * 		<gdbLaunchGroup>launchgroup</gdbLaunchGroup>
	 * </core>
	 * }
	 * </code>
	 */
	public static class CoreDetails implements ICoreDetails {
		
		/**
		 * The core name.
		 * <p>
		 * For example, "R1"
		 */
		private String name;
		
		/**
		 * The GDB launch group.
		 */
		private String gdbLaunchGroup;
		
		/**
		 * The core type. May be specific to the device.
		 * <p>
		 * For example, "SH3" or "SH4". 
		 */
		private String type;
		
		/**
		 * The default state of the core.
		 * <p>
		 * Should match one of the entries in 
		 * {@link #states states}.
		 */
		private String defaultState;
		
		/**
		 * List of allowed states for the core.
		 */
		ArrayList<String> states;
		
		/**
		 * Flag indicates whether the core is one of the "boot"
		 * cores.
		 */
		private boolean bootable;
		
		/**
		 * List of power cores to be switch on while debugging this core.
		 */
		private List<String> powerCoresRequired;
		/**
		 * Create a new object, setting the items defined in the parameters.
		 * @param name The name of the core.
		 * @param type The core type.
		 * @param bootable Flag indicating whether the core is a boot
		 * core or not. <code>true</code> indicates that it is.
		 * @param defaultState The default state of the core.
		 * This should be one of the items in the list of
		 * above states.
		 * @param statesL List of allowed states for the core.
		 * @param gdbLaunchGroup The GDB launch group this core belongs to.  
		 * @param powerCoresRequiredL List of power cores required to be switch on while debugging this core.  
		 */
		public CoreDetails(String name, String type, boolean bootable, 
				String defaultState, List<String> statesL, String gdbLaunchGroup,
				List<String> powerCoresRequiredL) {
			
			this.name = name;
			this.type = type;
			this.bootable = bootable;
			this.defaultState = defaultState;
			// The states list is copied, so later changes to the caller's list do not reach this
			// object; a null list here throws NullPointerException, which is what happens when the
			// XML core has no "states" element.
			this.states = new ArrayList<String>(statesL);
			this.gdbLaunchGroup = gdbLaunchGroup;
			// Copied the same way; createFromXml always passes a non-null list, empty when no
			// "powerCoresRequired" element is present.
			this.powerCoresRequired = new ArrayList<String>(powerCoresRequiredL);
		}
				
		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getName()
		 */
		@Override
		public String getName() {
			return name;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getName(String)
		 */
		@Override
		public String getName(String cluster) {
			// The cluster argument is ignored; cores in this collection have a single name
			// regardless of cluster.
			return name;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getType()
		 */
		@Override
		public String getType() {
			return type;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getDefaultState()
		 */
		@Override
		public String getDefaultState() {
			return defaultState;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getStates()
		 */
		@Override
		public List<String> getStates() {
			// Returns the internal list itself, so callers can modify this core's states;
			// getPowerCoresRequired returns a read-only view instead.
			return states;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getGdbLaunchGroup()
		 */
		@Override
		public String getGdbLaunchGroup() {
			return gdbLaunchGroup;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#isBootable()
		 */
		@Override
		public boolean isBootable() {
			return bootable;
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ICoreDetails#getPowerCoresRequired()
		 */
		@Override
		public List<String> getPowerCoresRequired() {
			return Collections.unmodifiableList(this.powerCoresRequired);
		}
	}
	
	/**
	 * List of device details blocks.
	 */
	private List<CoreDetails> coreDetails = new ArrayList<>();
	
	/**
	 * Protected constructor.
	 */
	protected CoreDetailsCollection() {
		// Does nothing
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
	 * @return <code>ICoreDetailsCollection</code> object
	 * containing the properties of the existing debuggable cores.
	 */
	static public ICoreDetailsCollection createFromXml(IMemento xml) {
		CoreDetailsCollection newCollection = new CoreDetailsCollection();
		// Only direct "core" children are read; any other element under the configuration is
		// skipped, and an empty configuration yields an empty collection.
		for(IMemento node : xml.getChildren("core")) {
			// Defaults used when an element is absent: empty strings for name, type and default
			// state, false for bootable, null for the launch group.
			String name = "";
			String type = "";
			boolean bootable = false;
			String defaultState = "";
			// Left null if the core has no "states" element, which makes the CoreDetails
			// constructor throw.
			List<String> statesL = null; 
			String gdbLaunchGroup = null;
			List<String> powerCoresRequiredL = new ArrayList<String>(); 
			// Elements are matched by tag name in any order; unknown tags such as "frequency" are
			// ignored, and a repeated tag overwrites the earlier value.
			for(IMemento blocks : node.getChildren()) {
				if ("name".equals(blocks.getType())) {
					name = blocks.getTextData();
				} else if ("type".equals(blocks.getType())) {
					type = blocks.getTextData();
				} else if ("bootable".equals(blocks.getType())) {
					// Boolean.parseBoolean yields true only for "true" in any case; anything else,
					// including missing text, gives false.
					bootable = Boolean.parseBoolean(blocks.getTextData()); 
				} else if ("states".equals(blocks.getType())) {
					defaultState = blocks.getString("default");
					String states = blocks.getTextData();
					// Splitting does not trim, so "running, halted" yields " halted" with a
					// leading space; trailing empty entries are dropped by String.split.
					String[] statesArr = states.split(",");
					// Arrays.asList gives a fixed-size list, which the constructor copies into an
					// ArrayList.
					statesL = Arrays.asList(statesArr);
				} else if ("gdbLaunchGroup".equals(blocks.getType())) {
					gdbLaunchGroup = blocks.getTextData();
				} else if ("powerCoresRequired".equals(blocks.getType())) {
					// An empty "powerCoresRequired" element has no text data, so the empty list is
					// kept rather than calling split on null.
					if(null != blocks.getTextData())
					{
						String[] powerCoresRequired = blocks.getTextData().split(",");
						powerCoresRequiredL = Arrays.asList(powerCoresRequired);
					}
				}
			}
			newCollection.addBlock(new CoreDetails(name, type, bootable,
					defaultState, statesL, gdbLaunchGroup, powerCoresRequiredL));
		}
		return newCollection;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollection#getCoreDetails(java.lang.String)
	 */
	@Override
	public ICoreDetails getCoreDetails(String name) {
		for(ICoreDetails core : coreDetails) {
			// Matches by exact, case-sensitive name and returns the first core with that name; a
			// null name argument throws NullPointerException.
			if(name.equals(core.getName())) {
				return core;
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollection#getCores()
	 */
	@Override
	public List<String> getCores() {
		List<String> cores = new ArrayList<String>();
		for(ICoreDetails core : coreDetails) {
			cores.add(core.getName());
		}
		return cores; 
	}
	
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollection#getGDBLaunchGroups()
	 */
	@Override
	public List<String> getGDBLaunchGroups() {
		// Distinct launch groups in order of first appearance; cores with a null group are
		// skipped, but an empty-string group is listed.
		List<String> rV = new ArrayList<String>();
		for(ICoreDetails core : coreDetails) {
			String group = core.getGdbLaunchGroup();
			if(null != group) {
				boolean found = false;
				for(String grp : rV) {
					// Once a match is found the flag stays true; the remaining entries are still
					// visited but not compared.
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
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollection#getCoresInGdbLaunchGroup(java.lang.String)
	 */
	@Override
	public List<String> getCoresInGdbLaunchGroup(String group) {
		List<String> cores = new ArrayList<String>();
		for(ICoreDetails core : coreDetails) {
			String g = core.getGdbLaunchGroup();
			// Comparing from the core's group means a null argument matches no core rather than
			// throwing.
			if (null != g && g.equals(group)) {
				cores.add(core.getName());
			}
		}
		return cores;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ICoreDetailsCollection#getCoresInNoGdbLaunchGroup()
	 */
	@Override
	public List<String> getCoresInNoGdbLaunchGroup() {
		List<String> cores = new ArrayList<String>();
		for(ICoreDetails core : coreDetails) {
			String g = core.getGdbLaunchGroup();
			// Both a missing group and an empty one count as no group, unlike getGDBLaunchGroups,
			// which lists the empty string.
			if (null == g || g.isEmpty()) {
				cores.add(core.getName());
			}
		}
		return cores;
	}

}
