/*
 * Describes one GDB launch as an executable path plus a launch-group name, and reads and writes
 * such launches in an Eclipse launch configuration. Reading prefers two parallel list attributes,
 * one of exe paths and one of launch names. When those lists are too short, index 0 falls back to
 * the DEBUG_NAME attribute and index 1 to the second-GDB attributes. A separate integer attribute
 * selects which index applies. saveLaunchInfos filters and reorders the infos by enabled cores and
 * the device's launch-group order. It then writes both the single first and second exe attributes
 * and the full lists.
 */
package com.velrator.hardwaredebug;

import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class GDBLaunchInfo {
	/**
	 * Orders infos by where their launch names sit in the given sequence. For sequence [a, b],
	 * comparing b with a gives 1 - 0 = 1, so a sorts first. A name missing from the sequence gets
	 * index -1 and sorts before all listed names.
	 */
	static class CustomComparator implements Comparator<GDBLaunchInfo> {

		@Override
		public int compare(GDBLaunchInfo t1, GDBLaunchInfo t2) {
			return sequence.indexOf(t1.getLaunchName()) - sequence.indexOf(t2.getLaunchName());
		}

		CustomComparator(String[] seq) {
			sequence = Arrays.asList(seq);
		}

		private List<String> sequence;
	};

	/**
	 * Limits getLaunchInfos and the lookup by core-type name to indices 0, 1 and 2.
	 */
	private static final int MAX_NO_OF_LAUNCHES = 3; // The maximum number of launches possible

	private String gDBPath;
	private String launchName;

	/**
	 * Key of the configuration attribute that stores the selected launch index.
	 */
	private static String multipleLaunchIndexString = "MultipleLaunchIndex";

	/**
	 * Set by processLaunchInfos when the group contains the boot core. saveLaunchInfos then writes
	 * this info's exe as the first GDB.
	 */
	private boolean firstLaunch;

	private static final String DEFAULT_LAUNCH_NAME = "main";

	public GDBLaunchInfo(String aGDBPath, String aLaunchName) {
		this(aGDBPath, aLaunchName, false);
	}

	private GDBLaunchInfo(String aGDBPath, String aLaunchName, boolean aFirstLaunch) {
		gDBPath = aGDBPath;
		launchName = aLaunchName;
		firstLaunch = aFirstLaunch;
	}

	public GDBLaunchInfo(GDBLaunchInfo aInfo, boolean aFirstLaunch) {
		this(aInfo.gDBPath, aInfo.launchName, aFirstLaunch);
	}

	public void setFirstLaunch(boolean aFirstLaunch) {
		firstLaunch = aFirstLaunch;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public String getGDBPath() {
		return gDBPath;
	}

	public String getLaunchName() {
		return launchName;
	}

	/**
	 * Removes all whitespace, so "main core" becomes "maincore".
	 */
	public String getLaunchNameNoSpaces() {
		return launchName.replaceAll("\\s+", "");
	}

	/**
	 * Gives 0 when the attribute is absent or cannot be read.
	 */
	public static int getMultipleLaunchIndex(ILaunchConfiguration aLaunchConfiguration) {
		int index = 0;
		try {
			index = aLaunchConfiguration.getAttribute(multipleLaunchIndexString, index);
		} catch (CoreException e) {
			Activator.log("Retrieving launch index from configuration data failed", e);
		}

		return index;
	}

	/**
	 * Uses the launch name at the stored index, otherwise the one at index 0, otherwise the empty
	 * string. A read error also yields the empty string.
	 */
	public static String getMultipleLaunchCoreType(ILaunchConfiguration aLaunchConfiguration) {
		int index = 0;
		try {
			index = aLaunchConfiguration.getAttribute(multipleLaunchIndexString, index);
			GDBLaunchInfo info = getLaunchInfo(aLaunchConfiguration, index);
			if (info != null) {
				return info.getLaunchName();
			} else {
				// Fall back to the first core type when the configured index has no launch info.
				GDBLaunchInfo firstInfo = getLaunchInfo(aLaunchConfiguration, 0);
				if (firstInfo == null) {
					return "";
				}
				return firstInfo.getLaunchName();
			}
		} catch (CoreException e) {
			Activator.log("Retrieving core type from configuration data failed", e);
		}

		return "";
	}

	public static void setMultipleLaunchIndex(int aIndex, ILaunchConfigurationWorkingCopy aLaunchConfiguration) {
		aLaunchConfiguration.setAttribute(multipleLaunchIndexString, aIndex);
	}

	/**
	 * Unlike getMultipleLaunchCoreType, this returns null without falling back to index 0.
	 */
	public static String getCoreGroup(ILaunchConfiguration configuration) {
		int index = getMultipleLaunchIndex(configuration);
		GDBLaunchInfo info = getLaunchInfo(configuration, index);
		if (info != null) {
			return info.getLaunchName();
		}

		return null;
	}

	/**
	 * Tries indices from 0 upward and returns the first launch name whose group's cores include
	 * aCoreName. The loop ends because getLaunchInfo returns null past the stored lists once the
	 * index is above 1. Returns null when no group holds the core.
	 */
	public static String getLaunchName(String aCoreName, ILaunchConfiguration aConfiguration) {
		int index = 0;

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(aConfiguration);
		while (true) {
			GDBLaunchInfo info = getLaunchInfo(aConfiguration, index);
			if (info == null) {
				return null;
			}

			String gDBLaunchGroup = info.getLaunchName();
			List<String> cores = dev.getCoresInGdbLaunchGroup(gDBLaunchGroup);
			if ((cores != null) && (cores.indexOf(aCoreName) != -1)) {
				return info.getLaunchName();
			}

			index++;
		}
	}

	/**
	 * Falls back to "main" when no launch group contains the core.
	 */
	public static String getLaunchNameNoSpaces(String aCoreName, ILaunchConfiguration aConfiguration) {
		String launchName = getLaunchName(aCoreName, aConfiguration);
		if (launchName != null) {
			return launchName.replaceAll("\\s+", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return DEFAULT_LAUNCH_NAME;
	}

	public static GDBLaunchInfo getLaunchInfo(ILaunchConfiguration aLaunchConfiguration) {
		int index = getMultipleLaunchIndex(aLaunchConfiguration);
		return getLaunchInfo(aLaunchConfiguration, index);
	}

	/**
	 * Reads entry aIndex when both list attributes are long enough. Otherwise index 0 builds a
	 * "main" info from DEBUG_NAME, which reads as the empty string when unset. Index 1 builds a
	 * "greenDSP" info only when second-GDB support is on and its exe is non-empty. Any other index
	 * yields null. If reading the lists fails, they stay empty and these fallbacks apply.
	 */
	public static GDBLaunchInfo getLaunchInfo(ILaunchConfiguration aLaunchConfiguration, int aIndex) {
		GDBLaunchInfo info = null;
		List<String> gDBExes = new ArrayList<String>();
		List<String> launchNames = new ArrayList<String>();
		try {
			gDBExes = aLaunchConfiguration.getAttribute("com.velrator.cdt.core.listGDBExe", gDBExes); //$NON-NLS-1$
			launchNames = aLaunchConfiguration
					.getAttribute("com.velrator.cdt.core.listGDBLaunchName", launchNames); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.log("Cannot retrieve multiple GDB launch settings", e);
		}

		if ((gDBExes.size() > aIndex) && (launchNames.size() > aIndex)) {
			String exe = gDBExes.get(aIndex);
			String launchName = launchNames.get(aIndex);
			assert (!launchName.isEmpty());
			info = new GDBLaunchInfo(exe, launchName);
		} else if (aIndex == 0) {
			try {
				String firstGgdbExe = aLaunchConfiguration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (firstGgdbExe != null) {
					info = new GDBLaunchInfo(firstGgdbExe, DEFAULT_LAUNCH_NAME);
				}
			} catch (CoreException e) {
				Activator.log("Cannot retrieve first GDB launch setting", e);
			}
		} else if (aIndex == 1) {
			try {
				boolean secondGdbSupport = aLaunchConfiguration
						.getAttribute("com.velrator.cdt.core.secondGDBSupport", false); //$NON-NLS-1$
				if (secondGdbSupport) {
					String secondGgdbExe = aLaunchConfiguration
							.getAttribute("com.velrator.cdt.core.secondGDBExe", ""); //$NON-NLS-1$ //$NON-NLS-2$
					if ((secondGgdbExe != null) && (!secondGgdbExe.isEmpty())) {
						String name = "greenDSP"; //$NON-NLS-1$
						info = new GDBLaunchInfo(secondGgdbExe, name);
					}
				}
			} catch (CoreException e) {
				Activator.log("Cannot retrieve second GDB launch setting", e);
			}
		}

		return info;
	}

	/**
	 * Collects the infos for indices 0 to 2, skipping indices that yield null.
	 */
	public static List<GDBLaunchInfo> getLaunchInfos(ILaunchConfiguration aLaunchConfiguration) {

		List<GDBLaunchInfo> infos = new ArrayList<GDBLaunchInfo>();

		for (int index = 0; index < MAX_NO_OF_LAUNCHES; index++) {
			GDBLaunchInfo info = getLaunchInfo(aLaunchConfiguration, index);
			if (info != null) {
				infos.add(info);
			}
		}

		return infos;
	}

	/**
	 * With no enabled cores, the input list is returned as is. Otherwise each info is copied.
	 * Groups with no known cores stay enabled, and groups sharing no core with the enabled set are
	 * disabled. The remaining groups are enabled, with firstLaunch set when they contain the boot
	 * core.
	 */
	public static List<GDBLaunchInfo> processLaunchInfos(IVelratorTargetDevice dev, List<GDBLaunchInfo> infos,
			String aBootCore, List<String> aEnabledCores) {
		if ((aEnabledCores == null) || aEnabledCores.isEmpty()) {
			return infos;
		}

		List<GDBLaunchInfo> enabledInfos = new ArrayList<GDBLaunchInfo>();
		List<GDBLaunchInfo> disabledInfos = new ArrayList<GDBLaunchInfo>();

		for (GDBLaunchInfo info : infos) {
			String gDBLaunchGroup = info.getLaunchName();
			List<String> coresInGroup = dev.getCoresInGdbLaunchGroup(gDBLaunchGroup);
			if ((coresInGroup == null) || (coresInGroup.isEmpty())) {
				enabledInfos.add(new GDBLaunchInfo(info, false));
			} else {
				coresInGroup.retainAll(aEnabledCores);
				if (coresInGroup.isEmpty()) {
					disabledInfos.add(new GDBLaunchInfo(info, false));
				} else {
					// Example: boot core "c1" with filtered group cores [c1, c2] marks this copy
					// as the first launch.
					boolean boot = (aBootCore != null) && !aBootCore.isEmpty()
							&& coresInGroup.contains(aBootCore);
					enabledInfos.add(new GDBLaunchInfo(info, boot));
				}
			}
		}

		List<String> groups = dev.getGDBLaunchGroups();
		String[] seq = groups.toArray(new String[groups.size()]);
		// Collections.sort is stable, so groups at the same position keep their input order.
		// Disabled infos are appended after the sorted ones in input order.
		Collections.sort(enabledInfos, new CustomComparator(seq));
		enabledInfos.addAll(disabledInfos);

		return enabledInfos;
	}

	/**
	 * Writes the processed list back to the configuration. The processed list must not be empty,
	 * since reading the first launch's path at the chosen index would throw.
	 */
	public static void saveLaunchInfos(ILaunchConfigurationWorkingCopy aLaunchConfiguration,
			List<GDBLaunchInfo> aListInfos, String aBootCore, List<String> aEnabledCores) {

		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(aLaunchConfiguration);

		List<GDBLaunchInfo> enabledInfos = processLaunchInfos(dev, aListInfos, aBootCore, aEnabledCores);

		int firstLaunchIndex = 0;

		// Chooses the index written as the first GDB, defaulting to 0 when no info is flagged. For
		// flags [false, true, false] it picks 1.
		for (int i = 0; i < enabledInfos.size(); i++) {
			if (enabledInfos.get(i).isFirstLaunch()) {
				firstLaunchIndex = firstLaunchIndex == 0 ? i : firstLaunchIndex;
			}
		}

		int secondLaunchIndex = -1;

		// The second launch is the lowest index other than the first. With first = 1 of three
		// infos, second = 0. With a single info it stays -1, and second-GDB support is switched
		// off.
		for (int i = 0; i < enabledInfos.size(); i++) {
			if (firstLaunchIndex != i) {
				secondLaunchIndex = secondLaunchIndex == -1 ? i : secondLaunchIndex;
			}
		}

		aLaunchConfiguration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", //$NON-NLS-1$
				enabledInfos.get(firstLaunchIndex).getGDBPath());

		boolean hasSecondLaunch = secondLaunchIndex != -1;
		aLaunchConfiguration.setAttribute("com.velrator.cdt.core.secondGDBSupport", hasSecondLaunch); //$NON-NLS-1$
		if (hasSecondLaunch) {
			aLaunchConfiguration.setAttribute("com.velrator.cdt.core.secondGDBExe", //$NON-NLS-1$
					enabledInfos.get(secondLaunchIndex).getGDBPath());
		}

		// Populate with all infos
		List<String> gDBExes = new ArrayList<String>();
		List<String> launchNames = new ArrayList<String>();
		for (GDBLaunchInfo info : enabledInfos) {
			gDBExes.add(info.gDBPath);
			launchNames.add(info.getLaunchName());
		}
		aLaunchConfiguration.setAttribute("com.velrator.cdt.core.listGDBExe", gDBExes); //$NON-NLS-1$
		aLaunchConfiguration.setAttribute("com.velrator.cdt.core.listGDBLaunchName", launchNames); //$NON-NLS-1$
	}

	/**
	 * Matches the launch name exactly, case-sensitively, among indices 0 to 2, and returns null
	 * when none matches.
	 */
	public static GDBLaunchInfo getLaunchInfo(ILaunchConfiguration aLaunchConfiguration, String coreTypeName) {
		for (int index = 0; index < MAX_NO_OF_LAUNCHES; index++) {
			GDBLaunchInfo info = getLaunchInfo(aLaunchConfiguration, index);
			if (info != null && info.getLaunchName().equals(coreTypeName)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * <strong>Overrides</strong> {@link Object#equals(Object)}.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true; // same object
		}
		if (o instanceof GDBLaunchInfo) {
			GDBLaunchInfo other = (GDBLaunchInfo) o;
			// Compares only path and launch name and ignores firstLaunch, so copies that differ
			// only in that flag are equal.
			if (other.gDBPath.equals(gDBPath) && Objects.equals(other.launchName, launchName)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Overrides {@link Object#hashCode()}.
	 */
	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal infos share a hash code.
		return launchName.hashCode() ^ gDBPath.hashCode();
	}
}
