package com.velrator.hardwaredebug.device;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public interface ICoreDetailsCollectionClusters
{
	/**
	 * Returns null when no core has that name.
	 */
	@Nullable ICoreDetailsClusters getCoreDetails(String core);
	
	List<String> getCores();

	/**
	 * Typically a core has a gdb server type and every thread in
	 * the gdb server is a debugable thread. Cores with launch group
	 * are the threads of that core. 
	 */
	List<String> getGDBLaunchGroups();

	/**
	 * Typically a core has a gdb server type and every thread in
	 * the gdb server is a debugable thread. Cores with launch group
	 * are the threads of that core. 
	 */
	List<String> getCoresInGdbLaunchGroup(String groupName);

	/**
	 * Typically a core has a gdb server type and every thread in
	 * the gdb server is a debugable thread. Cores with launch group
	 * are the threads of that core. 
	 */
	List<String> getCoresInNoGdbLaunchGroup();
	
	/**
	 * All cores whose type equals coreType.
	 */
	List<ICoreDetailsClusters> getCoreDetailsForType(String coreType);
	
	void add(ICoreDetailsClusters details);
	
	/**
	 * Adds details and records which cluster the core belongs to, for getCores(cluster).
	 */
	void add(ICoreDetailsClusters details, String cluster);
	
	List<String> getCores(String cluster);

	/**
	 * May return null when no debug configs are defined.
	 */
	@Nullable List<String> getDebugConfigs();

	/**
	 * May return null for an unknown debug config or core.
	 */
	@Nullable List<String> getDebuggableThreads(String debugConfig, String core);
	
	@Nullable List<String> getThreadsEnabled(String debugConfig, String core);

	/**
	 * Frequency of the named core as a string.
	 */
	String getCoreFrequency(String core);
}
