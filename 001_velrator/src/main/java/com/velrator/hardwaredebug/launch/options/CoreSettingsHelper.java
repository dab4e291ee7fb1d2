/*
 * Reads and writes per-core debug settings kept in an Eclipse launch configuration, and answers
 * core questions by combining those settings with the target device returned by
 * HardwareDebugUtils. Core settings are stored as a list attribute of "name|state" strings.
 * getCoreSettingList parses that list and then overlays GDB ports taken from "-uCore=" values in
 * the additional server arguments, and the per-core lookups go through getCoreItem, which rebuilds
 * this merged list on every call. Sync mode, the chosen async cores, sync source/target lists and
 * per-core attribute maps each live in their own attributes, whose keys must match between the
 * save and get methods.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.GDBLaunchInfo;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class CoreSettingsHelper {

	// Prevents instantiation.
	private CoreSettingsHelper() {

	}

	/**
	 * Separator written between fields by convertCoreSettingToAttributeString, while the readers
	 * split on the regex "\\|" instead, so changing this constant alone would stop saved settings
	 * from reading back.
	 */
	protected static final String PROPERTIES_DIVIDER = "|";

	/**
	 * Retrieves the full core setting list from the launch data, merged with the
	 * cores given in the additional server arguments.
	 *
	 * @return - (null if config is null)
	 */
	public static List<ICoreSettingItem> getCoreSettingList(ILaunchConfiguration config) {

		// Stays null only for a null config; otherwise both helper lists below come back non-null,
		// so the merge loop needs no null checks.
		List<ICoreSettingItem> cores = null;

		if (config != null) {

			cores = getCoreSettingsFromLaunchData(config);

			List<ICoreSettingItem> additionalCores = getCoreSettingsFromAdditionalArguments(config);

			// A core that already exists only takes the port from the arguments, and keeps its
			// loaded state and launch name; a name not yet present is appended with the state
			// given in the argument. Because the argument list runs from the last "-uCore="
			// backwards, the earliest occurrence of a name is applied last: with "-uCore=
			// A|s|1|3000 -uCore= A|s|1|3001" core A ends with port 3000. The changes are made in
			// memory only and are not written back.
			for (ICoreSettingItem csItemAdd : additionalCores) {
				boolean found = false;
				for (ICoreSettingItem csItem : cores) {
					if (csItem.getName().equals(csItemAdd.getName())) {
						csItem.setGDBPortNo(csItemAdd.getGDBPortNo());
						found = true;
						break;
					}
				}
				if (!found) {
					cores.add(csItemAdd);
				}
			}
		}

		return cores;
	}

	public static List<ICoreSettingItem> getCoreSettingsFromLaunchData(ILaunchConfiguration config) {
		List<ICoreSettingItem> cores = null;

		if (config != null) {
			try {
				// Created before the attribute read, so a CoreException still yields an empty list
				// rather than null.
				cores = new ArrayList<ICoreSettingItem>();

				ArrayList<String> coreSettingsAttributesList = (ArrayList<String>) config.getAttribute(
						"com.velrator.cdt.launch.dsf.coreSettings", new ArrayList<String>());

				if (coreSettingsAttributesList != null && !coreSettingsAttributesList.isEmpty()) {
					for (String moduleAttributesItem : coreSettingsAttributesList) {
						// String.split drops trailing empty fields, so "A|" gives one part and
						// falls back to the Enabled state. "|" gives no parts, which makes
						// createCoreSettingItem return null and leaves the entry out.
						String[] attributeParts = moduleAttributesItem.split("\\|");
						// An empty default launch name is passed, so an enabled core for which no
						// launch name is found ends up with an empty one.
						CoreSettingItem csItem = createCoreSettingItem(config, "", attributeParts);
						if (csItem != null) {
							cores.add(csItem);

						} else {
							// Something is wrong with the file.
							assert (false);
						}
					}
				}

			} catch (CoreException e) {

			}
		}

		return cores;
	}

	// Returns false if the core belongs to the Green DSP launch group
	private static boolean isCoreInMainLaunch(String coreName, ILaunchConfiguration config) {

		List<String> coresINGreenDSPGroup = getCoresInGdbLaunchGroup("greenDSP", config);

		// With no device the group list is null, and then every core counts as part of the main
		// launch.
		if (coresINGreenDSPGroup != null && coresINGreenDSPGroup.indexOf(coreName) != -1) {
			return false;
		}

		return true;

	}

	private static List<ICoreSettingItem> getCoreSettingsFromAdditionalArguments(ILaunchConfiguration config) {

		List<ICoreSettingItem> cores = null;

		if (config != null) {
			try {

				cores = new ArrayList<ICoreSettingItem>();

				StringBuilder argsAll = new StringBuilder("");

				String additionalArgs = config.getAttribute("com.velrator.cdt.core.additionalServerArgs", "");
				if (additionalArgs.length() > 0) {
					// The lines of the multi-line argument text are joined with single spaces, so
					// an option and its value may sit on separate lines.
					String[] additionalArguments = additionalArgs.split("\\r?\\n");
					for (String additionalArgument : additionalArguments) {
						argsAll.append(additionalArgument);
						argsAll.append(' ');
					}
				}

				if (argsAll != null && argsAll.length() > 0) {

					String argsAll2 = argsAll.toString();

					// split into the individual arguments
					String[] args = argsAll2.split(" ");

					// Starts one token before the last, because a match needs the following token
					// as its value; walking backwards puts later arguments first in the result.
					// The value must be the very next space-separated token, so "-uCore=name|..."
					// written as a single token is not recognized. Two spaces after the option are
					// not recognized either: they produce an empty token, which has the wrong
					// field count.
					for (int index = args.length - 2; index >= 0; index--) {

						// expected form: -uCore= name|state|threadId|port
						if ("-uCore=".equals(args[index])) {
							String coreArg = args[index + 1];
							String[] coreArgs = coreArg.split("\\|");
							// Only values with exactly four fields are used. A value with a
							// non-numeric port is skipped.
							if (coreArgs.length == 4) {
								String coreName = coreArgs[0];
								String state = coreArgs[1];
								String ThreadId = coreArgs[2];
								int corePortNo;
								try {
									corePortNo = Integer.parseInt(coreArgs[3]);
								} catch (NumberFormatException e) {
									continue;
								}
								// Example: "-uCore= CORE1|s|0|3334" yields an item named CORE1
								// with state s and port 3334.
								CoreSettingItem csItem = new CoreSettingItem(coreName, state, corePortNo);
								cores.add(csItem);
							}
						}
					}
				}

			} catch (CoreException e) {

			}
		}

		return cores;
	}

	public static void saveCSData(List<ICoreSettingItem> csisIn, ILaunchConfigurationWorkingCopy config) {
		// A null or empty list writes nothing, so the attribute stored earlier is kept rather than
		// cleared.
		if (csisIn != null && !csisIn.isEmpty()) {
			ArrayList<String> listAttributes = new ArrayList<String>();
			for (ICoreSettingItem csItem : csisIn) {
				// Only name and launch state are stored in this attribute; ports and GDB launch
				// names are not.
				String attributeString = convertCoreSettingToAttributeString(csItem);
				listAttributes.add(attributeString);
			}
			config.setAttribute("com.velrator.cdt.launch.dsf.coreSettings", listAttributes);
		}
	}

	public static String convertCoreSettingToAttributeString(ICoreSettingItem csItem) {
		// A null item yields an empty string, which saveCSData still adds to the list; otherwise
		// the result is "name|state".
		String attributeString = "";

		if (csItem != null) {
			StringBuilder attributeTemp = new StringBuilder();
			attributeTemp.append(csItem.getName());

			attributeTemp.append(PROPERTIES_DIVIDER);
			attributeTemp.append(csItem.getLaunchState());
			attributeString = attributeTemp.toString();

		}

		return attributeString;
	}

	private static ICoreSettingItem getCoreItem(String core, ILaunchConfiguration config) {
		// Rebuilds the merged list from the configuration on every call, so callers that loop over
		// cores read the attributes again for each core. The first item whose name equals core is
		// returned, and core must not be null.
		List<ICoreSettingItem> list = getCoreSettingList(config);

		if (list != null) {
			for (ICoreSettingItem csItem : list) {
				if (core.equals(csItem.getName())) {
					return csItem;
				}
			}
		}

		return null;
	}

	public static String getStateUIValue(String core, ILaunchConfiguration config) {

		ICoreSettingItem cs = getCoreItem(core, config);
		if (cs != null) {

			return cs.getStateUIValue();
		}

		// For an unknown core, a throwaway item with port 0 and the device's default state
		// supplies the UI value, and nothing is saved. That default state is null when no device
		// is found.
		CoreSettingItem csi = new CoreSettingItem(core, getDefaultCoreState(core, config), 0);

		return csi.getStateUIValue();
	}

	private static String getDefaultCoreState(String core, ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);

		if (dev != null) {
			return dev.getCoreDefaultState(core);
		} else {
			return null;
		}
	}

	public static boolean isMulticoreDevice(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			return dev.isMulticoreDevice();
		} else {
			return false;
		}
	}

	public static List<String> getPotentialSynchedCores(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			return dev.getPotentialSynchedCores();
		} else {
			return null;
		}
	}

	public static List<String> getEnabledCores(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			List<String> cores = dev.getCores();
			if (cores != null) {

				List<String> enabledCores = new ArrayList<String>();

				// The result follows the device's core order, and device cores with no stored
				// setting are skipped. A state counts as enabled when it is neither Disabled nor
				// FreeRunning. Returns null when there is no device or no core list, and an empty
				// list when nothing matches.
				for (String core : cores) {

					ICoreSettingItem csi = CoreSettingsHelper.getCoreItem(core, config);
					if (csi != null) {

						String state = csi.getLaunchState();

						if (!state.equals(MultiCoreStateType.getString(MultiCoreStateType.Disabled))
								&& !state.equals(MultiCoreStateType.getString(MultiCoreStateType.FreeRunning))) {
							enabledCores.add(csi.getName());
						}
					}
				}

				return enabledCores;
			}
		}

		return null;
	}

	public static List<String> getFreeRunningCores(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			List<String> cores = dev.getCores();
			if (cores != null) {

				List<String> enabledCores = new ArrayList<String>();

				for (String core : cores) {

					ICoreSettingItem csi = CoreSettingsHelper.getCoreItem(core, config);
					if (csi != null) {

						String state = csi.getLaunchState();

						// Any state other than Enabled and Disabled counts as free running,
						// including unrecognized strings.
						if (!state.equals(MultiCoreStateType.getString(MultiCoreStateType.Enabled))
								&& !state.equals(MultiCoreStateType.getString(MultiCoreStateType.Disabled))) {
							enabledCores.add(csi.getName());
						}
					}
				}

				return enabledCores;
			}
		}

		return null;
	}

	public static List<String> getDisabledCores(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			List<String> cores = dev.getCores();
			if (cores != null) {

				List<String> enabledCores = new ArrayList<String>();

				for (String core : cores) {

					ICoreSettingItem csi = CoreSettingsHelper.getCoreItem(core, config);
					if (csi != null) {

						String state = csi.getLaunchState();

						// Likewise, any state other than Enabled and FreeRunning counts as
						// disabled.
						if (!state.equals(MultiCoreStateType.getString(MultiCoreStateType.Enabled))
								&& !state.equals(MultiCoreStateType.getString(MultiCoreStateType.FreeRunning))) {
							enabledCores.add(csi.getName());
						}
					}
				}

				return enabledCores;
			}
		}

		return null;
	}

	public static MultiCoreSyncMode getMCUSyncMode(ILaunchConfiguration config) {

		String syncMode = null;

		if (config != null) {

			try {
				syncMode = config.getAttribute("com.velrator.cdt.launch.dsf.SyncMode", "");
			} catch (CoreException e) {
			}
		}

		// A missing attribute, a read failure and a null config all fall back to Async.
		if (syncMode == null || syncMode.isEmpty()) {

			return MultiCoreSyncMode.Async;
		}

		return MultiCoreSyncMode.getValue(syncMode);
	}

	public static String getASyncTarget(ILaunchConfiguration config) {

		// This and the following getters return null for a null config or a read failure, and an
		// empty string when the attribute is absent.
		String core = null;

		if (config != null) {

			try {
				core = config.getAttribute("com.velrator.cdt.launch.dsf.ASyncTarget", "");
			} catch (CoreException e) {
			}
		}

		return core;
	}

	public static String getASyncTargetTrace(ILaunchConfiguration config) {

		String core = null;

		if (config != null) {

			try {
				core = config.getAttribute("com.velrator.cdt.launch.dsf.ASyncTargetDebugConsoleTrace", "");
			} catch (CoreException e) {
			}
		}

		return core;
	}

	public static String getASyncTargetDebugConsole(ILaunchConfiguration config) {

		String core = null;

		if (config != null) {

			try {
				core = config.getAttribute("com.velrator.cdt.launch.dsf.ASyncTargetDebugConsole", "");
			} catch (CoreException e) {
			}
		}

		return core;
	}

	public static String getASyncTargetStartStop(ILaunchConfiguration config) {

		String core = null;

		if (config != null) {

			try {
				core = config.getAttribute("com.velrator.cdt.launch.dsf.ASyncTargetStartStop", "");
			} catch (CoreException e) {
			}
		}

		return core;
	}

	public static String getASyncTargetPerformance(ILaunchConfiguration config) {

		String core = null;

		if (config != null) {

			try {
				// The key ends in "Performan" and must stay identical to the one written by
				// saveCoreSelectionData.
				core = config.getAttribute("com.velrator.cdt.launch.dsf.ASyncTargetPerforman", "");
			} catch (CoreException e) {
			}
		}

		return core;
	}

	public static void saveSyncModeData(MultiCoreSyncMode mode, String traceCore,
			ILaunchConfigurationWorkingCopy config) {
		config.setAttribute("com.velrator.cdt.launch.dsf.SyncMode", MultiCoreSyncMode.getString(mode));
		// Here traceCore goes to the ASyncTarget key read by getASyncTarget, not to the trace key
		// used by saveCoreSelectionData and getASyncTargetTrace.
		config.setAttribute("com.velrator.cdt.launch.dsf.ASyncTarget", traceCore);
	}

	public static void saveSyncModeData(MultiCoreSyncMode mode, ILaunchConfigurationWorkingCopy config) {
		config.setAttribute("com.velrator.cdt.launch.dsf.SyncMode", MultiCoreSyncMode.getString(mode));
	}

	public static void saveCoreSelectionData(String traceCore, String debugConsoleCore, String startStopCore,
			String performanceCore, ILaunchConfigurationWorkingCopy config) {
		config.setAttribute("com.velrator.cdt.launch.dsf.ASyncTargetDebugConsoleTrace", traceCore);
		config.setAttribute("com.velrator.cdt.launch.dsf.ASyncTargetDebugConsole", debugConsoleCore);
		config.setAttribute("com.velrator.cdt.launch.dsf.ASyncTargetStartStop", startStopCore);
		config.setAttribute("com.velrator.cdt.launch.dsf.ASyncTargetPerforman", performanceCore);
	}

	public static int getGDBPort(String core, ILaunchConfiguration config) {

		ICoreSettingItem cs = getCoreItem(core, config);
		if (cs != null) {

			return cs.getGDBPortNo();
		}

		// For an unknown core the assertion fails when assertions are enabled; otherwise port 0 is
		// returned.
		assert (false);
		return 0;
	}

	public static String getGDBLaunchName(String core, ILaunchConfiguration config) {

		ICoreSettingItem cs = getCoreItem(core, config);
		if (cs != null) {

			return cs.getGDBLaunchName();
		}

		// For an unknown core the assertion fails when assertions are enabled; otherwise null is
		// returned.
		assert (false);
		return null;
	}

	public static void saveSyncSettingsData(String syncSettingsName, ArrayList<String> srcCores,
			ArrayList<String> tgtCores, ILaunchConfigurationWorkingCopy config) {

		// Each sync settings name gets its own pair of keys: name "X" gives keys ending
		// ".source.X" and ".target.X". The two getters below build the same keys.
		String srcAttributeName = "com.velrator.cdt.launch.dsf.coreSyncSettings.source." + syncSettingsName;
		config.setAttribute(srcAttributeName, srcCores);

		String tgtAttributeName = "com.velrator.cdt.launch.dsf.coreSyncSettings.target." + syncSettingsName;
		config.setAttribute(tgtAttributeName, tgtCores);
	}

	public static List<String> getSyncSettingsDataSource(String syncSettingsName, ILaunchConfiguration config) {

		String attributeName = "com.velrator.cdt.launch.dsf.coreSyncSettings.source." + syncSettingsName;

		ArrayList<String> cores = null;

		// An absent attribute gives an empty list, while a CoreException leaves null.
		try {
			cores = (ArrayList<String>) config.getAttribute(attributeName,
					new ArrayList<String>());

		} catch (CoreException e) {
			e.printStackTrace();
		}

		return cores;
	}

	public static List<String> getSyncSettingsDataTarget(String syncSettingsName, ILaunchConfiguration config) {

		String attributeName = "com.velrator.cdt.launch.dsf.coreSyncSettings.target." + syncSettingsName;

		ArrayList<String> cores = null;

		try {
			cores = (ArrayList<String>) config.getAttribute(attributeName,
					new ArrayList<String>());

		} catch (CoreException e) {
			e.printStackTrace();
		}

		return cores;
	}

	public static List<String> getCoreAttributes(String core, ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);

		if (dev != null) {

			return dev.getCoreAttributes(core);

		}

		return null;
	}

	public static Map<String, String> getCoreAttributeValues(String core, ILaunchConfiguration config) {

		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes";

		StringBuilder launchKey = new StringBuilder();
		launchKey.append(attrPrefix);
		launchKey.append(".");
		launchKey.append(core);

		Map<String, String> mapConfig = null;

		Map<String, String> defaultMap = new HashMap<String, String>();

		try {
			// The per-core key is the prefix, a dot and the core name; GreenDSPSettingsTree hands
			// the same prefix to its tree items.
			mapConfig = config.getAttribute(launchKey.toString(), defaultMap);

		} catch (CoreException e) {
			e.printStackTrace();
		}

		List<String> attributesDevice = null;

		// Values missing from the launch configuration fall back to the device defaults
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {

			attributesDevice = dev.getCoreAttributes(core);

			if (attributesDevice != null) {

				Map<String, String> attributes = new HashMap<String, String>();

				// The device's attribute list decides which keys appear. A non-null stored value
				// wins, otherwise the device default is used, and an attribute with neither is
				// omitted. Stored keys the device does not list are ignored, and null is returned
				// when there is no device or it lists no attributes.
				for (String attribute : attributesDevice) {
					if (mapConfig != null && mapConfig.get(attribute) != null) {
						attributes.put(attribute, mapConfig.get(attribute));
					} else {
						String value = dev.getCoreAttributeValue(core, attribute);
						if (value != null) {
							attributes.put(attribute, value);
						}
					}
				}

				return attributes;
			}
		}

		return null;
	}

	static List<String> getGDBLaunchGroups(ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {

			return dev.getGDBLaunchGroups();
		}

		return null;
	}

	static List<String> getCoresInGdbLaunchGroup(String gDBLaunchGroup, ILaunchConfiguration config) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {

			return dev.getCoresInGdbLaunchGroup(gDBLaunchGroup);
		}

		return null;
	}

	// Returns true if an enabled core of the launch data belongs to the given GDB launch group
	public static boolean isCoreEnabledInGdbLaunchGroup(String gDBLaunchGroup, ILaunchConfiguration config) {

		List<String> allCores = getCoresInGdbLaunchGroup(gDBLaunchGroup, config);

		if (allCores != null) {
			// Only the stored launch data is checked, so cores added through "-uCore=" server
			// arguments are not considered here.
			List<ICoreSettingItem> csis = getCoreSettingsFromLaunchData(config);
			for (ICoreSettingItem csi : csis) {
				if (csi.getEnabled() && allCores.contains(csi.getName())) {
					return true;
				}
			}
		}

		return false;
	}

	private static CoreSettingItem createCoreSettingItem(ILaunchConfiguration config, String defaultLaunchName,
			String[] attributeParts) {
		CoreSettingItem csItem = null;

		String gDBLaunchName = null;

		if (attributeParts.length > 0) {
			String coreName = attributeParts[0];
			// The launch name depends only on the core name and config, and is looked up before
			// any state is known.
			gDBLaunchName = GDBLaunchInfo.getLaunchName(coreName, config);

		}

		// Fields after the second are ignored, and a lone name gets the Enabled state in its
		// launch-file form.
		if (attributeParts.length > 2) {
			csItem = new CoreSettingItem(attributeParts[0], attributeParts[1], gDBLaunchName);
		} else if (attributeParts.length == 2) {
			csItem = new CoreSettingItem(attributeParts[0], attributeParts[1], gDBLaunchName);

		} else if (attributeParts.length == 1) {
			csItem = new CoreSettingItem(attributeParts[0], MultiCoreStateType.getLaunchFileValue(MultiCoreStateType.Enabled), gDBLaunchName);
		}

		// Enabled cores without a GDB launch name get the default one
		if (csItem != null) {
			if ((csItem.getGDBLaunchName() == null || csItem.getGDBLaunchName().isEmpty())
					&& csItem.getEnabled()) {
				csItem.setGDBLaunchName(defaultLaunchName);
			}
		}

		return csItem;
	}
}
