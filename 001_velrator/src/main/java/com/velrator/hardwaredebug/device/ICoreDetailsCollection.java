package com.velrator.hardwaredebug.device;

import java.util.List;

public interface ICoreDetailsCollection
{
	ICoreDetails getCoreDetails(String core);
	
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
}
