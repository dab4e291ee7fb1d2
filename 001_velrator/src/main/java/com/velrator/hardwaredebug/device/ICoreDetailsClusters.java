/*
 * Adds a per-cluster thread count, debug configurations, and per-configuration debuggable and
 * enabled threads to core details.
 */
package com.velrator.hardwaredebug.device;

import java.util.List;

public interface ICoreDetailsClusters extends ICoreDetails
{
	int getNoOfThreads();
	
	List<String> getDebugConfigs();

	List<String> getDebuggableThreads(String debugConfig);

	List<String> getThreadsEnabled(String debugConfig);

	@Override
	String getCoreFrequency();
}
