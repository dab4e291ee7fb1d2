/*
 * Declares a debug configuration name with its thread lists, all and enabled.
 */
package com.velrator.hardwaredebug.device;

import java.util.List;

interface IDebuggable
{
	String getDebugConfig();
	List<String> getThreads();
	List<String> getThreadsEnabled();

}
