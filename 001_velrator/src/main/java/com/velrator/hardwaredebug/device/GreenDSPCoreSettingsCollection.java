/*
 * Builds an in-memory description of DSP cores from an IMemento tree and answers lookups by core
 * name and attribute name. createFromXml turns each "core" child into a GreenDSPCoreSettings. Each
 * core reads the texts of its Name, NameOfDsp and TypeOfDsp children and builds an
 * AttributeCollection with one Attribute per "Setting" child. Outer queries first find the core by
 * a linear search on its name, then delegate to that core's attribute collection, which also
 * searches linearly and returns the first match.
 */
package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * collection describing all GDSP cores, built from xml
 */
public class GreenDSPCoreSettingsCollection implements IGreenDSPCoreSettingsCollection
{
	public static class GreenDSPCoreSettings implements IGreenDSPCoreSettings
	{
		/**
		 * One "Setting" entry; every field is set once in the constructor from the memento's
		 * string attributes name, type, value, readOnly and gdbServer.
		 */
		static class Attribute implements IAttribute
		{
			private String name;
			private AttributeType type;
			private String defaultValue;
			private boolean readOnly;
			private boolean gdbServer;
			
			Attribute(IMemento node)
			{
				String name = node.getString("name");
				String type = node.getString("type");
				String defaultValue = node.getString("value");
				String readOnly = node.getString("readOnly");
				String gdbServer = node.getString("gdbServer");
				
				this.name = name;
				// toEnum maps "symbol" and "number". Any other string, including a missing
				// attribute (null), fails the assertion when assertions are enabled and otherwise
				// yields SYMBOL.
				this.type = AttributeType.toEnum(type);
				this.defaultValue = defaultValue;
				// Only the exact lowercase text "true" sets the flag; a missing attribute, "TRUE"
				// or "yes" all give false.
				this.readOnly = "true".equals(readOnly);
				this.gdbServer = "true".equals(gdbServer);
			}

			@Override
			public String getName()
			{
				return name;
			}

			@Override
			public String getDefaultValue()
			{
				return defaultValue;
			}

			@Override
			public AttributeType getType()
			{
				return type;
			}

			@Override
			public boolean getReadOnly()
			{
				return readOnly;
			}

			@Override
			public boolean getGdbServer()
			{
				return gdbServer;
			}

			@Override
			public Integer getValueI()
			{
				// Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so
				// "0x10" gives 16 and "010" gives 8. A null or non-numeric value throws instead of
				// falling back.
				return Integer.decode(defaultValue);
			}

			@Override
			public String getValueS()
			{
				return getDefaultValue();
			}
		}
		
		/**
		 * Names are not checked for uniqueness; if two Settings share a name, every lookup below
		 * returns the first one added.
		 */
		static class AttributeCollection extends ArrayList<Attribute>
		{
			/**
			 * creates and adds an Attribute based on the data
			 * contained in node. Not to be mixed up with
			 * GreenDSPCoreSettingsCollection#addBlock 
			 */
			void add(IMemento node)
			{
				Attribute a = new Attribute(node);
				add(a);
			}
			
			/**
			 * adds an Attribute for each "Setting" child of the
			 * supplied IMemento
			 */
			void addBlocks(IMemento node)
			{
				// Only direct children named "Setting" are read; a node without any yields an
				// empty collection.
				IMemento[] blocks = node.getChildren("Setting");
				
				for (IMemento block : blocks)
				{
					add(block);
				}
			}
			
			public static AttributeCollection createFromXml(IMemento xml)
			{
				AttributeCollection attributeCollection = new AttributeCollection();
				
				attributeCollection.addBlocks(xml);
				
				return attributeCollection;
			}
			
			public List<String> getAttributes()
			{
				List<String> l = new ArrayList<String>();
				
				for (IAttribute a : this)
				{
					l.add(a.getName());
				}
				
				return l;
			}
			
			public boolean hasAttribute(String name)
			{
				for (IAttribute a : this)
				{
					// Here the comparison runs on the stored name, so a Setting without a name
					// attribute makes this throw. The value lookups below compare the other way
					// round and instead need a non-null query name.
					if (a.getName().equals(name))
					{
						return true;
					}
				}
				
				return false;
			}
			
			public String getAttributeValue(String name, String defaultValue)
			{
				for (IAttribute ia : this)
				{
					if (name.equals(ia.getName()))
					{
						return ia.getValueS();
					}
				}
				
				return defaultValue;
			}
			
			public Integer getAttributeValue(String name, int defaultValue)
			{
				for (IAttribute ia : this)
				{
					if (name.equals(ia.getName()))
					{
						// The integer default is used only when no attribute has the name; a
						// present attribute whose value does not decode throws rather than
						// returning the default.
						return ia.getValueI();
					}
				}
				
				return defaultValue;
			}
			
			public AttributeType getType(String name)
			{
				for (IAttribute ia : this)
				{
					if (name.equals(ia.getName()))
					{
						return ia.getType();
					}
				}
				
				// Unknown names report SYMBOL, the same type toEnum falls back to, so the type
				// alone does not tell a missing attribute from a symbol one.
				return AttributeType.SYMBOL;
			}
			
			public String getAttributeValue(String name)
			{
				for (IAttribute ia : this)
				{
					if (name.equals(ia.getName()))
					{
						return ia.getDefaultValue();
					}
				}
				
				// Unlike the overloads with a default, a missing name gives null here.
				return null;
			}
		}
		
		/**
		 * Reads the text of the first child element named key. Only an absent child returns the
		 * default; a child present without text returns whatever getTextData gives for it.
		 */
		String getValue(String key, IMemento node, String defaultValue)
		{
			String rV = defaultValue;
			IMemento im = node.getChild(key);
			
			if (im != null)
			{
				rV = im.getTextData();
			}
			
			return rV;
		}
		
		AttributeCollection attributeCollection = null;
		private String name;
		private String nameOfDsp;
		private String typeOfDsp;
		
		/**
		 * constructor
		 */
		public GreenDSPCoreSettings(IMemento node)
		{
			// Each of the three identifying values falls back to "not defined" when its child
			// element is missing. Cores lacking Name therefore share that name, and name lookups
			// reach only the first of them.
			name = getValue("Name", node, "not defined");
			nameOfDsp = getValue("NameOfDsp", node, "not defined");
			typeOfDsp = getValue("TypeOfDsp", node, "not defined");
						
			// The same core node feeds the attribute collection, so Setting elements must be
			// direct children of the core element.
			attributeCollection = AttributeCollection.createFromXml(node);
		}
		
		@Override
		public List<String> getAttributes()
		{
			return attributeCollection.getAttributes();
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public String getNameOfDsp()
		{
			return nameOfDsp;
		}

		@Override
		public String getTypeOfDsp()
		{
			return typeOfDsp;
		}

		@Override
		public boolean hasAttribute(String name)
		{
			return attributeCollection.hasAttribute(name);
		}

		@Override
		public AttributeType getAttributeType(String name)
		{
			return attributeCollection.getType(name);
		}

		@Override
		public String getAttributeValue(String name, String defaultValue)
		{
			return attributeCollection.getAttributeValue(name, defaultValue);
		}

		@Override
		public Integer getAttributeValue(String name, int defaultValue)
		{
			return attributeCollection.getAttributeValue(name, defaultValue);
		}

		@Override
		public String getAttributeValue(String name)
		{
			return attributeCollection.getAttributeValue(name);
		}

		interface IAttribute
		{
			String getName();
			AttributeType getType();
			String getDefaultValue();
			boolean getReadOnly();
			boolean getGdbServer();
			Integer getValueI();
			String getValueS();
		}
	}
	
	/**
	 * Kept in document order; getCores returns names in that order, and lookups take the first
	 * core whose name matches.
	 */
	private List<GreenDSPCoreSettings> coreSettings = new ArrayList<GreenDSPCoreSettings>();
	
	/**
	 * constructor for creating new Collection;
	 * instances are created via static createFromXml
	 */
	protected GreenDSPCoreSettingsCollection()
	{
	}
	
	/**
	 * adds the passed GreenDSPCoreSettings
	 * (do not confuse this method with
	 * GreenDSPCoreSettings.AttributeCollection#add)
	 */
	protected void addBlock(GreenDSPCoreSettings cs)
	{
		coreSettings.add(cs);
	}
	
	/**
	 * creates the container with all data contained in the passed xml
	 */
	public static IGreenDSPCoreSettingsCollection createFromXml(IMemento xml)
	{
		GreenDSPCoreSettingsCollection newCollection = new GreenDSPCoreSettingsCollection();
		
		// Only direct "core" children are read; with none, every query takes its unknown-core
		// branch.
		for (IMemento node : xml.getChildren("core"))
		{
			newCollection.addBlock(new GreenDSPCoreSettings(node));
		}
		
		return newCollection;
	}
	
	private IGreenDSPCoreSettings getCoreSettings(String name)
	{
		for (IGreenDSPCoreSettings core : coreSettings)
		{
			// A null core name throws here, since equals is called on it.
			if (name.equals(core.getName()))
			{
				return core;
			}
		}
		return null;
	}

	@Override
	public List<String> getCores()
	{
		List<String> cores = new ArrayList<String>();
		
		for (IGreenDSPCoreSettings core : coreSettings)
		{
			cores.add(core.getName());
		}
		
		return cores;
	}

	@Override
	public String getAttributeValue(String core, String name, String defaultValue)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			return cs.getAttributeValue(name, defaultValue);
		}
		else
		{
			// An unknown core gives null, not defaultValue; for example
			// getAttributeValue("missing", "x", "fallback") returns null.
			return null;
		}
	}

	@Override
	public Integer getAttributeValue(String core, String name, int defaultValue)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			return cs.getAttributeValue(name, defaultValue);
		}
		else
		{
			// An unknown core gives null rather than the boxed default, so a caller unboxing the
			// result into an int gets a NullPointerException.
			return null;
		}
	}

	@Override
	public boolean hasAttribute(String core, String name)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			return cs.hasAttribute(name);
		}
		else
		{
			return false;
		}
	}

	@Override
	public List<String> getAttributes(String core)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			return cs.getAttributes();
		}
		else
		{
			// An unknown core gives null, not an empty list.
			return null;
		}
	}

	@Override
	public boolean isGreenDSPCoreAttributeSymbol(String core, String name)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			if (cs.getAttributeType(name) == IGreenDSPCoreSettings.AttributeType.SYMBOL)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// An unknown core reports true here while isGreenDSPCoreAttributeNumber reports false,
			// matching the SYMBOL fallback used for unknown attribute names.
			return true;
		}
	}

	@Override
	public boolean isGreenDSPCoreAttributeNumber(String core, String name)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			if (cs.getAttributeType(name) == IGreenDSPCoreSettings.AttributeType.NUMBER)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
	public String getAttributeValue(String core, String name)
	{
		IGreenDSPCoreSettings cs = getCoreSettings(core);
		
		if (cs != null)
		{
			return cs.getAttributeValue(name);
		}
		else
		{
			return null;
		}
	}
}
