package com.velrator.hardwaredebug.launch.device;

/**
 * A debug hardware whose debug options are kept in the launch configuration and turned into the
 * GDB server's start arguments and init commands. No member is called through this type; the
 * hardware classes name it to mark that role.
 */
public interface IDebugOptionsConfiguration {
}
