package com.velrator.hardwaredebug.device;

/**
 * Pattern of Observer to monitor changes in dbgOptions
 * of debug config table.
 * 
 * see IDebugOptionListener
 */
public interface IDebugOptionNotifier
{
	/**
	 * adds new listener
	 */
	void addDebugOptionListener(IDebugOptionListener target);
	
	/**
	 * deletes given listener
	 */
	void deleteDebugOptionListener(IDebugOptionListener target);
}
