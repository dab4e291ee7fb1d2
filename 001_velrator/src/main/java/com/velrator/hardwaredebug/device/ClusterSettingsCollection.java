/*
 * Parses a tree of IMemento nodes into per-cluster settings and answers queries keyed by cluster
 * name. createFromXml builds one ClusterSettings per "cluster" child. Each ClusterSettings reads
 * its Name and CoreType children, builds an attribute list from "Setting" children, and builds
 * debuggable and core-details collections from the same node. Per-cluster queries find the first
 * cluster whose name matches and delegate to it. When no cluster matches, they return null, false,
 * true or an empty list, depending on the method. Debug-config queries and the single-argument
 * debuggable-core query instead walk every cluster and merge the results.
 */
package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.ui.IMemento;

public class ClusterSettingsCollection implements IClusterSettingsCollection {

	/**
	 * Clusters are kept in document order, and every lookup scans this list from the start, so
	 * when two clusters share a name only the first is ever reached.
	 */
	private final List<ClusterSettings> clusterSettings = new ArrayList<ClusterSettings>();

	protected ClusterSettingsCollection() {
	}

	protected void addBlock(ClusterSettings cs) {
		clusterSettings.add(cs);
	}

	/**
	 * Each "cluster" child becomes one ClusterSettings, in document order. A node without such
	 * children gives an empty collection whose per-cluster lookups all take their not-found
	 * branch.
	 */
	public static IClusterSettingsCollection createFromXml(IMemento xml) {
		ClusterSettingsCollection newCollection = new ClusterSettingsCollection();
		IMemento[] nodes = xml.getChildren("cluster");
		for (IMemento node : nodes) {
			newCollection.addBlock(new ClusterSettings(node));
		}
		return newCollection;
	}

	/**
	 * Linear scan that returns the first cluster whose name equals the argument, or null when none
	 * does. Callers test for this null to choose their fallback result.
	 */
	private IClusterSettings getClusterSettings(String name) {
		for (IClusterSettings cluster : clusterSettings) {
			if (name.equals(cluster.getName())) {
				return cluster;
			}
		}
		return null;
	}

	@Override
	public List<String> getClusters() {
		List<String> clusters = new ArrayList<String>();
		for (IClusterSettings cluster : clusterSettings) {
			clusters.add(cluster.getName());
		}
		return clusters;
	}

	/**
	 * The defaultValue only applies when the cluster exists but lacks the attribute; an unknown
	 * cluster yields null, not defaultValue.
	 */
	@Override
	public String getAttributeValue(String cluster, String name, String defaultValue) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getAttributeValue(name, defaultValue);
		}
		return null;
	}

	/**
	 * A found value is parsed by Integer.decode in the attribute, so "0x10" gives 16. As with the
	 * String overload, an unknown cluster yields null rather than the default.
	 */
	@Override
	public Integer getAttributeValue(String cluster, String name, int defaultValue) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getAttributeValue(name, defaultValue);
		}
		return null;
	}

	@Override
	public boolean hasAttribute(String cluster, String name) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.hasAttribute(name);
		}
		return false;
	}

	@Override
	public List<String> getAttributes(String cluster) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getAttributes();
		}
		return new ArrayList<String>();
	}

	/**
	 * An unknown cluster counts as a symbol (true). Inside a known cluster, an unknown attribute
	 * also counts as a symbol, because the type lookup falls back to SYMBOL.
	 */
	@Override
	public boolean isClusterAttributeSymbol(String cluster, String name) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			if (cs.getAttributeType(name) == IClusterSettings.AttributeType.SYMBOL) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Unlike the symbol check, an unknown cluster gives false here, so for an unknown cluster the
	 * two checks disagree.
	 */
	@Override
	public boolean isClusterAttributeNumber(String cluster, String name) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			if (cs.getAttributeType(name) == IClusterSettings.AttributeType.NUMBER) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public String getAttributeValue(String cluster, String name) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getAttributeValue(name);
		}
		return null;
	}

	@Override
	public List<String> getCores(String clusterName) {
		IClusterSettings cs = getClusterSettings(clusterName);
		if (cs != null) {
			return cs.getCores();
		}
		return new ArrayList<String>();
	}

	@Override
	public String getClusterCoreType(String cluster) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getCoreType();
		}
		return null;
	}

	@Override
	public ICoreDetailsClusters getCoreDetails(String cluster, String core) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getCoreDetails(core);
		}
		return null;
	}

	/**
	 * Clusters that return null are skipped. The merged list is then deduplicated through a
	 * HashSet, which does not keep order: ["a","b"] and ["b"] give "a" and "b" in hash order.
	 */
	@Override
	public List<String> getDebugConfigs() {
		List<String> configs = new ArrayList<String>();
		for (IClusterSettings cluster : clusterSettings) {
			List<String> clusterConfigs = cluster.getDebugConfigs();
			if (clusterConfigs != null) {
				configs.addAll(clusterConfigs);
			}
		}
		// remove any duplicates
		Set<String> hs = new HashSet<String>();
		hs.addAll(configs);
		configs.clear();
		configs.addAll(hs);

		return configs;
	}

	@Override
	public List<String> getDebuggableCores(String debugConfig, String cluster) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getDebuggableCores(debugConfig);
		}
		return null;
	}

	/**
	 * Returns null when there are no clusters. Otherwise each cluster's getDebuggableCoreNames
	 * result is appended in cluster order, and duplicates across clusters are kept.
	 */
	@Override
	public List<String> getDebuggableCores(String debugConfig) {
		List<String> cores = null;
		if ((clusterSettings != null) && !clusterSettings.isEmpty()) {
			cores = new ArrayList<String>();
			for (IClusterSettings cluster : clusterSettings) {
				List<String> coresL = cluster.getDebuggableCoreNames(debugConfig);
				cores.addAll(coresL);
			}
			return cores;
		}
		return cores;
	}

	@Override
	public List<String> getDebuggableThreads(String debugConfig, String cluster, String core) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getDebuggableThreads(debugConfig, core);
		}
		return null;
	}

	@Override
	public List<String> getDebuggableThreadsEnabled(String debugConfig, String cluster, String core) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getDebuggableThreadsEnabled(debugConfig, core);
		}
		return null;
	}

	@Override
	public List<String> getDebugConfigs(String cluster) {
		IClusterSettings cs = getClusterSettings(cluster);
		if (cs != null) {
			return cs.getDebugConfigs();
		}
		return null;
	}

	/**
	 * Holds one cluster's name, core type, attributes, cluster-level debuggable settings and
	 * per-core details, all read once in the constructor.
	 */
	public static class ClusterSettings implements IClusterSettings {

		interface IAttribute {
			public String getName();

			public AttributeType getType();

			public String getDefaultValue();

			public boolean getReadOnly();
			public boolean getGdbServer();

			public Integer getValueI();

			public String getValueS();

		}

		static class Attribute implements IAttribute {
			private final String name;
			private final AttributeType type;
			private final String defaultValue;
			private final boolean readOnly;
			private final boolean gdbServer;

			/**
			 * Every field comes from a string on the node. readOnly and gdbServer are true only
			 * for the exact string "true", so "TRUE" or a missing value gives false.
			 */
			Attribute(IMemento node) {
				String nameL = node.getString("name");
				String typeL = node.getString("type");
				String defaultValueL = node.getString("value");
				String readOnlyL = node.getString("readOnly");
				String gdbServerL = node.getString("gdbServer");

				this.name = nameL;
				this.type = AttributeType.toEnum(typeL);
				this.defaultValue = defaultValueL;
				this.readOnly = ("true".equals(readOnlyL)) ? true : false;
				this.gdbServer = ("true".equals(gdbServerL)) ? true : false;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public String getDefaultValue() {
				return defaultValue;
			}

			@Override
			public AttributeType getType() {
				return type;
			}

			@Override
			public boolean getReadOnly() {
				return readOnly;
			}

			@Override
			public boolean getGdbServer() {
				return gdbServer;
			}

			@Override
			public Integer getValueI() {
				// Integer.decode accepts decimal, "0x" or "#" hex, and leading-zero octal, so
				// "010" gives 8. Text that is not a number throws NumberFormatException.
				return Integer.decode(defaultValue);
			}

			@Override
			public String getValueS() {
				return getDefaultValue();
			}

		}

		/**
		 * A list of attributes built from the "Setting" children of a cluster node. Every lookup
		 * walks the list in order and uses the first attribute whose name matches.
		 */
		@SuppressWarnings("serial")
		static class AttributeCollection extends ArrayList<Attribute> {

			void add(IMemento node) {
				Attribute attribute = new Attribute(node);
				this.add(attribute);
			}

			/**
			 * Only direct "Setting" children of the given node are read, each becoming one
			 * Attribute in document order.
			 */
			void addBlocks(IMemento node) {

				IMemento[] blocks = node.getChildren("Setting");
				for (IMemento block : blocks) {
					add(block);
				}
			}

			public static AttributeCollection createFromXml(IMemento xml) {
				AttributeCollection attributeCollection = new AttributeCollection();
				attributeCollection.addBlocks(xml);
				return attributeCollection;
			}

			public List<String> getAttributes() {
				List<String> attributeNames = new ArrayList<String>();
				for (IAttribute attribute : this) {
					attributeNames.add(attribute.getName());
				}
				return attributeNames;
			}

			public boolean hasAttribute(String name) {
				for (IAttribute attribute : this) {
					if (attribute.getName().equals(name)) {
						return true;
					}
				}
				return false;
			}

			public String getAttributeValue(String name, String defaultValue) {
				for (IAttribute attribute : this) {
					if (name.equals(attribute.getName())) {
						return attribute.getValueS();
					}
				}
				return defaultValue;
			}

			/**
			 * A found attribute is decoded from its string value. A missing one returns the int
			 * default autoboxed, so 5 comes back as Integer 5.
			 */
			public Integer getAttributeValue(String name, int defaultValue) {
				for (IAttribute attribute : this) {
					if (name.equals(attribute.getName())) {
						return attribute.getValueI();
					}
				}
				return defaultValue;
			}

			/**
			 * A missing attribute is reported as SYMBOL, which is why isClusterAttributeSymbol is
			 * true for unknown names.
			 */
			public AttributeType getType(String name) {
				for (IAttribute attribute : this) {
					if (name.equals(attribute.getName())) {
						return attribute.getType();
					}
				}
				return AttributeType.SYMBOL;
			}

			/**
			 * Returns the raw value string of the first match, or null when absent; this is the
			 * same string that getValueS returns.
			 */
			public String getAttributeValue(String name) {
				for (IAttribute attribute : this) {
					if (name.equals(attribute.getName())) {
						return attribute.getDefaultValue();
					}
				}
				return null;

			}
		}

		/**
		 * Set once in the constructor from the same cluster node; the getters read them without
		 * reloading.
		 */
		private IDebuggableCollection debuggableCollection = null;
		private AttributeCollection attributeCollection = null;
		private final String name;
		private final String coreType;
		private ICoreDetailsCollectionClusters coreDetailsCollection = null;

		/**
		 * Name and CoreType fall back to "not defined" when their child element is missing. The
		 * attribute, debuggable and core-details collections are all parsed from this same cluster
		 * node.
		 */
		public ClusterSettings(IMemento node) {

			this.name = getValue("Name", node, "not defined");
			this.coreType = getValue("CoreType", node, "not defined");
			this.attributeCollection = AttributeCollection.createFromXml(node);
			this.debuggableCollection = DebuggableCollection.createFromXml(node);
			this.coreDetailsCollection = CoreDetailsCollectionClusters.createFromXml(node);
		}

		@Override
		public ICoreDetailsCollectionClusters getCoreDetailsCollection() {
			return coreDetailsCollection;
		}

		/**
		 * Returns the text of the first child with the given key, or defaultValue only when that
		 * child does not exist.
		 */
		String getValue(String key, IMemento node, String defaultValue) {
			String rV = defaultValue;
			IMemento im = node.getChild(key);
			if (im != null) {
				rV = im.getTextData();
			}
			return rV;
		}

		@Override
		public List<String> getAttributes() {
			return attributeCollection.getAttributes();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getCoreType() {
			return coreType;
		}

		@Override
		public boolean hasAttribute(String name) {
			return attributeCollection.hasAttribute(name);
		}

		@Override
		public AttributeType getAttributeType(String name) {
			return attributeCollection.getType(name);
		}

		@Override
		public String getAttributeValue(String name, String defaultValue) {
			return attributeCollection.getAttributeValue(name, defaultValue);
		}

		@Override
		public Integer getAttributeValue(String name, int defaultValue) {
			return attributeCollection.getAttributeValue(name, defaultValue);
		}

		@Override
		public String getAttributeValue(String name) {
			return attributeCollection.getAttributeValue(name);
		}

		@Override
		public List<String> getCores() {
			return coreDetailsCollection.getCores();
		}

		@Override
		public ICoreDetailsClusters getCoreDetails(String core) {
			return coreDetailsCollection.getCoreDetails(core);
		}

		/**
		 * Cluster-level configs come first, then configs from the cores, and duplicates are
		 * removed through a HashSet, so order is lost. It returns null rather than an empty list
		 * when neither source gives any config, which is why the collection-level getDebugConfigs
		 * skips null results.
		 */
		@Override
		public List<String> getDebugConfigs() {
			// first take the configs set at cluster level
			List<String> configs = new ArrayList<String>();
			if (debuggableCollection != null) {
				configs.addAll(debuggableCollection.getConfigs());
			}

			// then check the cores within the cluster
			List<String> confs = coreDetailsCollection.getDebugConfigs();
			if (confs != null) {
				configs.addAll(confs);
			}

			// remove any duplicates
			if (!configs.isEmpty()) {
				Set<String> hs = new HashSet<String>();
				hs.addAll(configs);
				configs.clear();
				configs.addAll(hs);

				return configs;
			}
			return null;
		}

		/**
		 * A core counts as debuggable for a config when getDebuggableThreads returns a non-empty
		 * list, including threads inherited from cluster level. The core keys are returned in
		 * getCores order.
		 */
		@Override
		public List<String> getDebuggableCores(String debugConfig) {

			List<String> debuggableCores = new ArrayList<String>();
			List<String> cores = coreDetailsCollection.getCores();
			for (String core : cores) {
				List<String> debuggableCoreThreads = getDebuggableThreads(debugConfig, core);
				if ((debuggableCoreThreads != null) && (debuggableCoreThreads.isEmpty() == false)) {

					debuggableCores.add(core);
				}

			}
			return debuggableCores;
		}
		/**
		 * Uses the same filter as getDebuggableCores, but instead of the core key it adds the
		 * details' getName called with this cluster's name. Cores without details are left out.
		 */
		@Override
		public List<String> getDebuggableCoreNames(String debugConfig) {

			List<String> debuggableCores = new ArrayList<String>();
			List<String> cores = coreDetailsCollection.getCores();
			for (String core : cores) {
				List<String> debuggableCoreThreads = getDebuggableThreads(debugConfig, core);
				if ((debuggableCoreThreads != null) && (debuggableCoreThreads.isEmpty() == false)) {
					ICoreDetailsClusters cd = coreDetailsCollection.getCoreDetails(core);
					if(cd != null) {					
						debuggableCores.add(cd.getName(name));
					}
				}

			}
			return debuggableCores;
		}
		
		/**
		 * The cluster-level threads are used only when the core-level lookup returns null. An
		 * empty core-level list is returned as is and does not fall back.
		 */
		@Override
		public List<String> getDebuggableThreads(String debugConfig, String core) {
			List<String> debuggableThreads = coreDetailsCollection.getDebuggableThreads(debugConfig, core);
			// if no debuggable threads then return any at 'cluster' level
			if (debuggableThreads == null) {
				if (debuggableCollection != null) {
					debuggableThreads = debuggableCollection.getThreads(debugConfig);
				}
			}
			return debuggableThreads;
		}

		/**
		 * Follows the same fallback rule as getDebuggableThreads: only a null core-level result
		 * falls back to the cluster-level enabled threads.
		 */
		@Override
		public List<String> getDebuggableThreadsEnabled(String debugConfig, String core) {
			List<String> enabledThreads = coreDetailsCollection.getThreadsEnabled(debugConfig, core);
			// if no enabled threads then return any at 'cluster' level
			if (enabledThreads == null) {
				if (debuggableCollection != null) {
					enabledThreads = debuggableCollection.getThreadsEnabled(debugConfig);
				}
			}
			return enabledThreads;
		}

		/**
		 * Uses only the first core, in getCores order, that has details. A thread count of 4 gives
		 * "0","1","2","3", and a count of 0 returns an empty list straight away without the
		 * default. When no core has details, the list is ["0"].
		 */
		@Override
		public List<String> getThreads() {
			List<String> threads = new ArrayList<String>();
			List<String> cores = coreDetailsCollection.getCores();

			// set via "no_of_threads" entry of the first core with details
			for (String core : cores) {
				ICoreDetailsClusters cd = coreDetailsCollection.getCoreDetails(core);
				if (cd != null) {
					int threadCount = cd.getNoOfThreads();
					for (int n = 0; n < threadCount; n++) {
						threads.add(Integer.toString(n));
					}
					return threads;
				}
			}

			// set via a default of 1 thread for core
			threads.add("0");
			return threads;
		}

	}

}
