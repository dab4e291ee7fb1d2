package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * This class represents a collection of sync settings
 */
public class SyncSettingsCollection implements ISyncSettingsCollection {

	/**
	 * Class representing one Hardware debug sync settings block
	 */
	public static class SyncSettings implements ISyncSettings {

		private class CoreDetail{
			private String name;
			private String attribute;
			public CoreDetail(String name, String attribute){
				this.name = name;
				this.attribute = attribute;
			}
			public String getName() { return name; }
			public String getAttribute() { return attribute; }
		}

		/**
		 * Sets the sync type for this sync setting block
		 * @param type the sync type for this sync setting block
		 */
		public void setType(SyncType type) {
			this.type = type;
		}

		/**
		 * Sets the number of entries to try when enabling the synchronised debugging.
		 * @param noOfSets the number of entries to try when enabling synchronised debugging.
		 */
		public void setNoOfSets(int noOfSets) {
			this.noOfSets = noOfSets;
		}

		/**
		 * Gets the type of this sync settings block
		 * @return the type of this sync settings block
		 */
		public SyncType getType() {
			return type;
		}

		/**
		 * Gets the number of entries to try when enabling the synchronised debugging.
		 * @return Gets the number of entries to try when enabling synchronised debugging.
		 */
		public int getNoOfSets() {
			return noOfSets;
		}

		/**
		 * Defaults match those used when the XML lacks a Type element.
		 */
		private SyncType type = SyncType.SIMPLE_BREAK;
		/**
		 * Stays 0 only for objects not built by createFromXml, which defaults to 1.
		 */
		private int noOfSets = 0;
		private List<CoreDetail> sourceCores = new ArrayList<CoreDetail>();
		private List<CoreDetail> targetCores = new ArrayList<CoreDetail>();
		private String name;

		/**
		 * Gets the attribute of the source core with the specified name
		 * @param core the name of the source core required as displayed on the HMI
		 * @return the attribute of the core
		 */
		public  String getSourceCoreAttribute(String core)
		{
			for(CoreDetail cd : sourceCores)
			{
				// Returns the first match when a core name is listed twice; a null stored name
				// throws NullPointerException.
				if(cd.getName().equals(core))
					return cd.getAttribute();
			}
			// Unknown core: with assertions off the caller gets an empty string, not null.
			assert(false);
			return "";
		}

		/**
		 * Gets the attribute of the target core with the specified name
		 * @param core the name of the target core required as displayed on the HMI
		 * @return the attribute of the core
		 */
		public  String getTargetCoreAttribute(String core)
		{
			for(CoreDetail cd : targetCores)
			{
				if(cd.getName().equals(core))
					return cd.getAttribute();
			}

			assert(false);
			return "";
		}

		/**
		 * Gets the set of source system cores as displayed on the HMI interface
		 * @return the source cores
		 */
		public List<String> getSourceCores() {
			// Returns a fresh list each call, so changing it does not affect this block.
			List<String> cores = new ArrayList<String>();
			for(CoreDetail cd : sourceCores)
			{
				cores.add(cd.getName());
			}

			return cores;
		}

		/**
		 * Gets the set of target system core as displayed on the HMI
		 * @return the target cores
		 */
		public List<String> getTargetCores() {
			List<String> cores = new ArrayList<String>();
			for(CoreDetail cd : targetCores)
			{
				cores.add(cd.getName());
			}

			return cores;
		}

		/**
		 * Creates an SyncSettings object from XML doc
		 * @param xml an XML IMemento doc
		 * @return a new SyncSettings object
		 */
		public static SyncSettings createFromXml(IMemento xml)
		{
			SyncSettings syncSettings = new SyncSettings();
			try {
				// Missing elements fall back to SIMPLE_BREAK, "unknown" and one set.
				SyncType type = SyncType.SIMPLE_BREAK;
				String name = "unknown";
				int noOfSets = 1;
				if(xml.getChild("Type") != null) {
					type = SyncType.toEnum(xml.getChild("Type").getTextData());
				}
				syncSettings.setType(type);

				if(xml.getChild("Name") != null) {
					name = xml.getChild("Name").getTextData();
				}
				syncSettings.setName(name);

				if(xml.getChild("Sets") != null) {
					// Non-numeric text throws; the catch below then leaves later fields and all
					// cores unset, but the earlier fields are kept.
					noOfSets = Integer.parseInt(xml.getChild("Sets").getTextData());
				}
				syncSettings.setNoOfSets(noOfSets);

				IMemento sourceNode = xml.getChild("Source");
				if(sourceNode != null)
				{
					for (IMemento sourceCoreNode : sourceNode.getChildren("core"))
					{
						// A core missing name or attribute throws NullPointerException, ending
						// parsing with only the cores read so far.
						String coreName = sourceCoreNode.getChild("name").getTextData();
						String attribute = sourceCoreNode.getChild("attribute").getTextData();
						syncSettings.addSourceCore(coreName,attribute);
					}
				}

				IMemento targetNode = xml.getChild("Target");
				if(targetNode!= null)
				{
					for (IMemento targetCoreNode : targetNode.getChildren("core"))
					{
						String coreName = targetCoreNode.getChild("name").getTextData();
						String attribute = targetCoreNode.getChild("attribute").getTextData();
						syncSettings.addTargetCore(coreName,attribute);
					}
				}
			}
			catch (Exception e) {
				// Errors are printed, not rethrown, so a partly filled block is still returned and
				// added.
				e.printStackTrace();
			}

			return syncSettings;
		}

		private void setName(String name) {
			this.name = name;
		}

		private void addSourceCore(String name, String attribute) {
			CoreDetail cd = new CoreDetail(name, attribute);
			sourceCores.add(cd);
		}

		private void addTargetCore(String name, String attribute) {
			CoreDetail cd = new CoreDetail(name, attribute);
			targetCores.add(cd);
		}

		/* (non-Javadoc)
		 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection.ISyncSettings#getName()
		 */
		@Override
		public String getName() {
			return name;
		}
	};


	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getSyncSettingsCount()
	 */
	@Override
	public int getSyncSettingsCount() {
		return syncSettings.size();
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getSyncType(int)
	 */
	@Override
	public String getSyncType(int index) {
		return syncSettings.get(index).getType().toString();
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getSourceCores(int)
	 */
	@Override
	public List<String> getSourceCores(int index) {
		return syncSettings.get(index).getSourceCores();
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getTargetCores(int)
	 */
	@Override
	public List<String> getTargetCores(int index) {
		return syncSettings.get(index).getTargetCores();
	}

	/**
	 * Index order is the order of syncSetting nodes in the XML; getters throw
	 * IndexOutOfBoundsException for bad indexes.
	 */
	private List<SyncSettings> syncSettings = new ArrayList<SyncSettings>();

	/**
	 * Protected constructor
	 */
	protected SyncSettingsCollection()
	{
	}

	/**
	 * Protected method to add a SyncSettings Object to this collection
	 * @param ss the object to add
	 */
	protected void addBlock(SyncSettings ss)
	{
		syncSettings.add(ss);
	}

	/**
	 * Creates a SyncSettingsCollection object hierarchy from XML doc files
	 * @param xml an XML IMemento doc
	 * @return a new SyncSettingsCollection object
	 */
	public static ISyncSettingsCollection createFromXml(IMemento xml)
	{
		SyncSettingsCollection newCollection = new SyncSettingsCollection();

		// Only direct children named "syncSetting" are read; none gives an empty collection.
		for (IMemento syncSettingNode : xml.getChildren("syncSetting")) {
			SyncSettings settings =SyncSettings.createFromXml(syncSettingNode);
			newCollection.addBlock(settings);
		}

		return newCollection;
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getNoOfSets(int)
	 */
	@Override
	public int getNoOfSets(int index) {
		return syncSettings.get(index).getNoOfSets();
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.ISyncSettingsCollection#getSyncSettingsName(int)
	 */
	@Override
	public String getSyncSettingsName(int index) {
		return syncSettings.get(index).getName();
	}

}
