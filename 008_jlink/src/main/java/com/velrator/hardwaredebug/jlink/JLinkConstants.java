/*
 * Holds the preference keys, gdb command strings, option labels and default gdb port for this
 * debugger; JLinkDebugHardware reads the connect timeout command, the target command and the port
 * from here when it builds the remote connection commands.
 */
package com.velrator.hardwaredebug.jlink;

public class JLinkConstants {
	public static final String PREF_LOCATION = "com.velrator.hardwaredebug.jlink.location";
	public static final String PREF_WORKING_DIR = "com.velrator.hardwaredebug.jlink.working_dir";
	
	public static final String JLINK_TARGET_NAME = "Segger JLink";
	
	public static final String JLINK_GDB = "rx-elf-gdb";
	public static final String JLINK_TCP_CMD = "set tcp connect-timeout 30";
	public static final String JLINK_TARGET_CMD = "target extended-remote-rx ";
	public static final String JLINK_BRK_PNT_LABEL = "Force Hardware Breakpoints (Eventpoints will not function)";
	public static final String JLINK_PORT_LABEL = "GUI port:";
	public static final String JLINK_POWER_LABEL = "Power target from emulator";
	public static final String JLINK_VERBOSE_LABEL = "Enable verbose mode";
	public static final String JLINK_ENDIAN_LABEL = "Endian";
	public static final String JLINK_MONITOR_RESET = "monitor reset";
	public static final String JLINK_PORT_NUMBER = "61234";
	public static final String JLINK_GDB_DESCRIPTION = "JLink GDB Server settings";
}
