/*
 * Declares what the GDB launcher asks of a debug hardware: whether to start a GDB server and with
 * which arguments, folders and timeout, the default address and port to reach it, and the GDB
 * commands for reset, halt, connect, download, restore, loading images and symbols, setting the PC
 * and running. The launcher reads the string settings directly and builds its command sequence by
 * handing one list to the do... methods in the order it chooses.
 */
package com.velrator.hardwaredebug.launch.device;

import java.util.Collection;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * A debug hardware as the GDB launcher sees it: the GDB server it starts and the GDB commands
 * that connect, download, restore and load the program. Each do... method adds its commands to
 * the given list.
 */
public interface IVelratorGDBDevice {

	boolean isStartServer();

	String getServerStartArgs(ILaunchConfiguration launchConfig);

	String getServerInstallLocation(ILaunchConfiguration config);

	String getServerWorkingDir(ILaunchConfiguration config);

	String getOptionInitCommands(ILaunchConfiguration launchConfig);

	/**
	 * Both defaults are strings, while doRemote takes the port as an int, so a caller must parse
	 * the port before connecting.
	 */
	String getDefaultIpAddress();

	String getDefaultGDBPortNumber();

	int getRemoteTimeout(ILaunchConfiguration config);

	void doReset(Collection<String> commands);

	int getDefaultDelay();

	/**
	 * The delay parameter is an int like getDefaultDelay, so the default can be passed unchanged.
	 */
	void doDelay(int delay, Collection<String> commands);

	void doHalt(Collection<String> commands);

	void doRemote(String ip, int port, Collection<String> commands, ILaunchConfiguration config);

	/**
	 * From here to doRestoreEnd the methods need a List, so a caller that keeps commands in
	 * another Collection cannot use them, unlike the methods that take a Collection.
	 */
	void doConfigurationComplete(List<String> commands);

	void doDownloadStartOnConnect(List<String> commands, ILaunchConfiguration config);

	void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config);

	void doDownloadStart(List<String> commands, ILaunchConfiguration config);

	void doDownloadEnd(List<String> commands, ILaunchConfiguration config);

	void doRestoreStartOnConnect(List<String> commands, ILaunchConfiguration config);

	void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config);

	void doRestoreStart(List<String> commands, ILaunchConfiguration config);

	void doRestoreEnd(List<String> commands, ILaunchConfiguration config);

	/**
	 * Offsets are passed as strings, so the caller's text reaches the implementation unparsed.
	 */
	void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands, ILaunchConfiguration config);

	void doRestoreRawBinary(String rawBinaryFileName, String offset, Collection<String> commands, ILaunchConfiguration config);

	void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

	void doAddSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

	void doSetExecFile(String imageFileName, Collection<String> commands, ILaunchConfiguration config);

	void doSetPC(String pc, Collection<String> commands);

	void doStopAt(String stopAt, Collection<String> commands);

	void doContinue(Collection<String> commands);
}
