package com.velrator.hardwaredebug;

/**
 * Implementations are contributed through the EmulatorList extension point.
 */
public interface IEmulatorList {

	/**
	 * Returns the emulator list.
	 * 
	 * @return the list of available emulators
	 */
	public IEmulatorInfo[] getEmulatorList();

	/**
	 * Returns the emulator list for a specified debugger type.
	 * 
	 * @param debuggerType the debugger type.
	 * @return the list of available emulators for the specified debugger type.
	 */
	public IEmulatorInfo[] getEmulatorList(String debuggerType);
}
