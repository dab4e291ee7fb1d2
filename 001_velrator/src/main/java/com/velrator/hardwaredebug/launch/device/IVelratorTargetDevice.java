package com.velrator.hardwaredebug.launch.device;

import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * A target device of a debug hardware, as read from the hardware's device list: its names,
 * the commands and server parameters it adds, its attributes and its cores.
 */
public interface IVelratorTargetDevice {

	/**
	 * Describes one target device from a debug hardware's device list: its name, series and
	 * family, the init, run and server-parameter strings it adds, typed attribute lookups, and its
	 * cores with their attributes, states, launch groups and sync settings.
	 */
	String getDeviceName();

	String getSeries();

	String getFamily();

	String getInitCmd();

	String getServerParam();

	String getRunCmd();

	/**
	 * Unlike the getAttribute overloads below, this check declares no checked exception.
	 */
	boolean hasExtraAttribute(String key);

	/**
	 * The type of the default value picks the overload, and every one of them declares Exception,
	 * so callers must catch or pass it on.
	 */
	String getAttribute(String key, String defaultValue) throws Exception;

	boolean getAttribute(String key, boolean defaultValue) throws Exception;

	int getAttribute(String key, int defaultValue) throws Exception;

	float getAttribute(String key, float defaultValue) throws Exception;

	IMemento getXmlAttribute(String key) throws Exception;

	List<String> getCoresWithAttributes();

	boolean isCoreAttributeSymbol(String core, String name);

	boolean isCoreAttributeNumber(String core, String name);

	/**
	 * Passing a String default picks this overload, an int default picks the next one, which
	 * returns a boxed Integer.
	 */
	String getCoreAttributeValue(String core, String name, String defaultValue);

	Integer getCoreAttributeValue(String core, String name, int defaultValue);

	String getCoreAttributeValue(String core, String name);

	boolean hasCoreAttribute(String core, String key);

	List<String> getCores();

	List<String> getGDBLaunchGroups();

	List<String> getCoresInGdbLaunchGroup(String groupName);

	String getCoreType(String core);

	String getCoreDefaultState(String core);

	List<String> getCoreStates(String core);

	List<String> getPotentialSynchedCores();

	boolean isMulticoreDevice();

	List<String> getSyncSettingsSourceCores(int index);

	List<String> getSyncSettingsTargetCores(int index);

	/**
	 * Gives the number of sync-settings entries that the index-based getters around it read.
	 */
	int getSyncSettingsCount();

	String getSyncSettingsType(int index);

	int getSyncSettingsNoOfSets(int index);

	String getSyncSettingsName(int index);

	List<String> getCoreAttributes(String core);

	String getDebugGroup(String core);

	String getSupportFileTarget();
}
