package com.velrator.hardwaredebug.device;

/**
 * Pattern of Observer to monitor changes in dbgOptions
 * of debug config table.
 * 
 * see IDebugOptionNotifier
 *
 */
public interface IDebugOptionListener
{
	/**
	 * notifier used to spread changes
	 */
	void debugOptionChanged(Object source, String name, Object value);
}
