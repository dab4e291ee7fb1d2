/*
 * Declares configuration names and per-core thread lists, all and enabled.
 */
package com.velrator.hardwaredebug.device;

import java.util.List;

interface IDebuggableCollection
{
	List<String> getConfigs();
	
	List<String> getThreads(String core);
	
	List<String> getThreadsEnabled(String core);
}
