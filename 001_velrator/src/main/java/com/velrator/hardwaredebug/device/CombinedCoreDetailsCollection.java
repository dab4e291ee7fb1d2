/*
 * Presents one core-details view that merges a device's plain cores with the cores declared inside
 * clusters. The constructor runs combine only when a cluster collection is given. If any cluster
 * cores exist, combine builds a new collection holding the plain cores whose type no cluster core
 * uses, followed by the cluster cores. Every query reads from that merged collection when it was
 * built and from the plain collection otherwise. Both add methods throw, so the view cannot be
 * changed after construction.
 */
package com.velrator.hardwaredebug.device;

import java.util.ArrayList;
import java.util.List;

public class CombinedCoreDetailsCollection implements ICoreDetailsCollectionClusters {

	private ICoreDetailsCollectionClusters coreDetailsCollection = null;
	private IClusterSettingsCollection clusterSettingsCollection = null;
	/**
	 * Stays null unless combine found at least one cluster core. Every getter tests this null to
	 * choose between the merged and the plain collection.
	 */
	private ICoreDetailsCollectionClusters clusterCoreDetailsCollection = null;

	public CombinedCoreDetailsCollection(ICoreDetailsCollectionClusters coreDetailsCollection,
			IClusterSettingsCollection clusterSettingsCollection) {

		this.coreDetailsCollection = coreDetailsCollection;
		this.clusterSettingsCollection = clusterSettingsCollection;

		if (clusterSettingsCollection != null) {
			combine();
		}

	}

	/**
	 * This and every getter below are two-way switches that forward the call unchanged to
	 * whichever collection is active.
	 */
	@Override
	public ICoreDetailsClusters getCoreDetails(String core) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCoreDetails(core);
		}
		return clusterCoreDetailsCollection.getCoreDetails(core);
	}

	@Override
	public List<String> getCores() {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCores();
		}
		return clusterCoreDetailsCollection.getCores();
	}

	@Override
	public List<String> getGDBLaunchGroups() {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getGDBLaunchGroups();
		}
		return clusterCoreDetailsCollection.getGDBLaunchGroups();
	}

	@Override
	public List<String> getCoresInGdbLaunchGroup(String groupName) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCoresInGdbLaunchGroup(groupName);
		}
		return clusterCoreDetailsCollection.getCoresInGdbLaunchGroup(groupName);
	}

	@Override
	public List<String> getCoresInNoGdbLaunchGroup() {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCoresInNoGdbLaunchGroup();
		}
		return clusterCoreDetailsCollection.getCoresInNoGdbLaunchGroup();
	}

	@Override
	public List<ICoreDetailsClusters> getCoreDetailsForType(String type) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCoreDetailsForType(type);
		}
		return clusterCoreDetailsCollection.getCoreDetailsForType(type);
	}

	/**
	 * Core types are gathered so that any plain core sharing a type with a cluster core is
	 * replaced rather than listed twice. For example, plain cores A of type x and B of type y,
	 * plus cluster core C of type x, give B then C.
	 */
	private void combine() {
		// get the core types used in clusters
		List<String> coreTypesInClusters = new ArrayList<String>();
		ICoreDetailsCollectionClusters coresInClusters = null;
		
		List<String> clusterNames = clusterSettingsCollection.getClusters();
		for (String clusterName : clusterNames) {
			List<String> clusterCores = clusterSettingsCollection.getCores(clusterName);
			for (String clusterCore : clusterCores) {
				ICoreDetailsClusters clusterCoreDetail = clusterSettingsCollection.getCoreDetails(clusterName, clusterCore);
				// The temporary collection is created lazily, so a null value after the loops
				// means no cluster had any cores. Each detail is added together with its cluster
				// name.
				if (coresInClusters == null) {
					coresInClusters = new CoreDetailsCollectionClusters();
				}
				coresInClusters.add(clusterCoreDetail, clusterName);
				String clusterCoreType = clusterCoreDetail.getType();
				if (coreTypesInClusters.contains(clusterCoreType) == false) {
					coreTypesInClusters.add(clusterCoreType);
				}
			}
		}

		// nothing to do if no cluster core details
		if (coresInClusters == null) {
			return;
		}

		// Built only past the early return, so its presence alone tells the getters that a merge
		// happened.
		clusterCoreDetailsCollection = new CoreDetailsCollectionClusters();

		// add in the non-cluster cores
		List<String> cores = coreDetailsCollection.getCores();
		for (String core : cores) {
			ICoreDetailsClusters coreDetail = coreDetailsCollection.getCoreDetails(core);
			if (coreDetail != null) {
				// only add in if not cluster core type
				if (coreTypesInClusters.contains(coreDetail.getType()) == false) {
					clusterCoreDetailsCollection.add(coreDetail);
				}
			}
		}

		// then add the cluster cores
		add(clusterCoreDetailsCollection, coresInClusters);

	}

	/**
	 * Copies cores in the source's getCores order using the single-argument add, so no cluster
	 * name is passed here.
	 */
	private static void add(ICoreDetailsCollectionClusters destination, ICoreDetailsCollectionClusters source) {
		List<String> cores = source.getCores();
		for (String core : cores) {
			destination.add(source.getCoreDetails(core));
		}
	}

	/**
	 * Adding is refused because the contents are fixed by combine at construction.
	 */
	@Override
	public void add(ICoreDetailsClusters detail) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(ICoreDetailsClusters clusterCoreDetail, String cluster) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getCores(String coreType) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCores(coreType);
		}
		return clusterCoreDetailsCollection.getCores(coreType);
	}

	@Override
	public List<String> getDebugConfigs() {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getDebugConfigs();
		}
		return clusterCoreDetailsCollection.getDebugConfigs();
	}

	@Override
	public List<String> getDebuggableThreads(String debugConfig, String coreName) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getDebuggableThreads(debugConfig, coreName);
		}
		return clusterCoreDetailsCollection.getDebuggableThreads(debugConfig, coreName);
	}

	@Override
	public List<String> getThreadsEnabled(String debugConfig, String coreName) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getThreadsEnabled(debugConfig, coreName);
		}
		return clusterCoreDetailsCollection.getThreadsEnabled(debugConfig, coreName);
	}

	@Override
	public String getCoreFrequency(String coreName) {
		if (clusterCoreDetailsCollection == null) {
			return coreDetailsCollection.getCoreFrequency(coreName);
		}
		return clusterCoreDetailsCollection.getCoreFrequency(coreName);
	}

}
