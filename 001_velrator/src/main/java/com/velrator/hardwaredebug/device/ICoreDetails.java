package com.velrator.hardwaredebug.device;

import java.util.List;

/**
 * container for HWD device core detail data,
 * e.g. list of states, power domain
 */
public interface ICoreDetails
{
	String getName();
	String getName(String index);
	
	String getType();
	
	boolean isBootable();
	
	String getDefaultState();
	
	List<String> getStates();
	
	/**
	 * Typically a core has a gdb server type and every thread in
	 * the gdb server is a debugable thread. Cores with launch group
	 * are the threads of that core. 
	 */
	String getGdbLaunchGroup();
	
	List<String> getPowerCoresRequired();

	/**
	 * Cores without frequency data report "0.0" as a string.
	 */
	default String getCoreFrequency()
	{
		return "0.0";
	}
}
