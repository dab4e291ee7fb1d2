/*
 * Extends the target device with cluster-level queries. It lists clusters and their cores, and
 * reads cluster attributes as strings or integers, with or without defaults, along with their
 * symbol or number type. It also lists debug configurations and, for each, the debuggable cores
 * and the debuggable or enabled threads, either within one cluster or across all clusters.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.List;

public interface IDeviceWithClusters extends IVelratorTargetDevice
{
	/**
	 * returns cores for given cluster
	 */
	List<String> getCores(String cluster);
	
	List<String> getClusters();
	
	/**
	 * queries for list of attribute names
	 * of given cluster
	 */
	List<String> getClusterAttributes(String cluster);
	
	String getClusterAttributeValue(String cluster, String name, String defaultValue);

	Integer getClusterAttributeValue(String cluster, String name, int defaultValue);
	
	boolean isClusterAttributeSymbol(String cluster, String name);
	
	boolean isClusterAttributeNumber(String cluster, String name);
	
	boolean hasClusterAttribute(String cluster, String name);
	
	String getClusterAttributeValue(String cluster, String name);
	
	List<String> getDebugConfigs();
	
	List<String> getDebuggableCores(String debugConfig, String cluster);
	
	List<String> getDebuggableCores(String debugConfig);
	
	List<String> getDebuggableThreads(String debugConfig, String cluster, String core);
	
	List<String> getDebuggableThreadsEnabled(String debugConfig, String cluster, String core);
}
