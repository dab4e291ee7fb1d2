/*
 * Models a cluster's enable tree for a launch configuration: the cluster holds named attributes
 * and cores, and each core holds threads, every level keeping its enable state as a string value.
 * The config-taking constructors read enable flags, attributes and core and thread name lists
 * through ClusterCoreUtils key builders, and on a CoreException they log and keep the defaults
 * ("true", no attributes, no cores or threads). save writes the same tree back in the reverse
 * direction, cluster first, then each core, then each thread. The static arg builders turn the
 * tree's thread enable bits into hex server parameters for a simulator or hardware target.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ClusterInfo extends ClusterBase {
	/**
	 * Name/value pairs that save writes as one map under the cluster attribute prefix;
	 * addAttribute keeps at most one entry per name.
	 */
	private final List<ClusterAttribute> clusterAttributes = new ArrayList<ClusterAttribute>();
	/**
	 * Cores in insertion order; this order fixes which 8-bit field each core gets in
	 * createThreadEnabledArgSimulator and the order of the saved core name list.
	 */
	private final List<CoreInfo> coreInfos = new ArrayList<CoreInfo>();

	private final static String ATTRIBUTE_THREAD_ENABLE = "ThreadEnable";

	public final static String CORE_ENABLED_ATTRIBUTE = "enabled";
	public final static String ATTRIBUTE_PREFIX = "com.velrator.cdt.launch.dsf.core.attributes";
	public final static String CLUSTER_ATTRIBUTE_PREFIX = "com.velrator.cdt.launch.dsf.cluster.attributes";
	public final static String CLUSTERS_PREFIX = "com.velrator.cdt.launch.dsf.clusters";
	public final static String CLUSTER_CORES_PREFIX = "com.velrator.cdt.launch.dsf.cluster.cores";
	public final static String CORE_ATTRIBUTE_PREFIX = "com.velrator.cdt.launch.dsf.cluster.core.attributes";
	public final static String CLUSTER_CORE_THREADS_PREFIX = "com.velrator.cdt.launch.dsf.cluster.core.threads";
	public final static String THREAD_ATTRIBUTE_PREFIX = "com.velrator.cdt.launch.dsf.cluster.core.thread.attributes";

	/**
	 * Appended after a "." to a cluster, core or thread key prefix to form that level's enable
	 * key, e.g. THREAD_ATTRIBUTE_PREFIX + ".c0.core1.t0.enable".
	 */
	public final static String ENABLE_ATTRIBUTE_SUFFIX = "enable";

	public ClusterInfo(String name, IClutterSettingsChanged changedNotify) {
		super(name, changedNotify);
	}

	public ClusterInfo(String name) {
		super(name);
	}

	public ClusterInfo(String name, boolean enabled) {
		super(name, enabled);
	}

	/**
	 * Loads the whole cluster from config and hands changedNotify to every attribute, core and
	 * thread it builds; each of the three reads fails independently, so a failed attribute read
	 * still lets the cores load.
	 */
	public ClusterInfo(String name, IClutterSettingsChanged changedNotify,
			ILaunchConfiguration config) {
		super(name, changedNotify);
		String enable = Boolean.TRUE.toString();
		try {
			enable = config.getAttribute(ClusterCoreUtils
					.getClusterAttributePrefix(config, name)
					+ "." + ENABLE_ATTRIBUTE_SUFFIX, enable);
		} catch (CoreException e) {
			Activator.log("Failed, getting cluster enable state", e);
		}
		// The enable value is a string; a missing key or a failed read leaves it at "true".
		setValue(enable);

		setChangedNotify(changedNotify);
		// get the cluster attributes
		Map<String, String> clusterAttributesMap = new HashMap<String, String>();
		try {
			clusterAttributesMap = ClusterCoreUtils.getClusterAttributes(
					config, name);
		} catch (CoreException e) {
			Activator.log("Failed, getting cluster attributes", e);
		}
		Iterator<Map.Entry<String, String>> entries = clusterAttributesMap
				.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<?, ?> entry = entries.next();
			clusterAttributes.add(new ClusterAttribute((String) entry.getKey(),
					(String) entry.getValue(), changedNotify));
		}

		// get the cores
		List<String> coreNames = new ArrayList<String>();
		try {
			coreNames = config.getAttribute(
					ClusterCoreUtils.getCoresPrefix(config, name),
					new ArrayList<String>());
		} catch (CoreException e) {
			Activator.log("Failed, getting cores", e);
		}

		// Each core reads its own enable flag and thread list from config using this cluster's
		// name in its keys.
		for (String coreName : coreNames) {
			coreInfos.add(new CoreInfo(name, coreName, changedNotify, config));
		}
	}

	/**
	 * Same loading as the notifying constructor, but the attributes, cores and threads it creates
	 * get no change listener.
	 */
	public ClusterInfo(String name, ILaunchConfiguration config) {
		super(name);
		String enable = Boolean.TRUE.toString();
		try {
			enable = config.getAttribute(ClusterCoreUtils
					.getClusterAttributePrefix(config, name)
					+ "." + ENABLE_ATTRIBUTE_SUFFIX, enable);
		} catch (CoreException e) {
			Activator.log("Failed, getting cluster enable state", e);
		}
		setValue(enable);

		// get the cluster attributes
		Map<String, String> clusterAttributesMap = new HashMap<String, String>();
		try {
			clusterAttributesMap = ClusterCoreUtils.getClusterAttributes(
					config, name);
		} catch (CoreException e) {
			Activator.log("Failed, getting cluster attributes", e);
		}
		Iterator<Map.Entry<String, String>> entries = clusterAttributesMap
				.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<?, ?> entry = entries.next();
			clusterAttributes.add(new ClusterAttribute((String) entry.getKey(),
					(String) entry.getValue()));
		}

		// get the cores
		List<String> coreNames = new ArrayList<String>();
		try {
			coreNames = config.getAttribute(
					ClusterCoreUtils.getCoresPrefix(config, name),
					new ArrayList<String>());
		} catch (CoreException e) {
			Activator.log("Failed, getting cores", e);
		}

		for (String coreName : coreNames) {
			coreInfos.add(new CoreInfo(name, coreName, config));
		}
	}

	/**
	 * Cascades one enable value to the cluster, every core and every thread.
	 */
	public void setAllEnable(boolean enable) {
		setEnable(enable);
		for (CoreInfo coreInfo : coreInfos) {
			coreInfo.setAllEnable(enable);
		}
	}

	/**
	 * Returns false and changes nothing when no core has that name; otherwise the core and all its
	 * threads take the value.
	 */
	public boolean setAllEnable(String core, boolean enable) {
		CoreInfo coreInfo = getCoreInfo(core);
		if (coreInfo != null) {
			coreInfo.setAllEnable(enable);
		} else
			return false;

		return true;
	}

	/**
	 * Returns true whenever the core exists, even if the core has no thread of that name and
	 * nothing changed.
	 */
	public boolean setEnable(String core, String thread, boolean enable) {
		CoreInfo coreInfo = getCoreInfo(core);
		if (coreInfo != null) {
			coreInfo.setEnable(thread, enable);
		} else
			return false;
		return true;
	}

	/**
	 * Sets only the core's own flag; its threads keep their states.
	 */
	public boolean setEnable(String core, boolean enable) {
		CoreInfo coreInfo = getCoreInfo(core);
		if (coreInfo != null) {
			coreInfo.setEnable(enable);
		} else
			return false;
		return true;
	}

	/**
	 * Appends without a duplicate check, unlike addCore, and the new core gets no change listener.
	 */
	public void add(String coreName, List<String> threads) {
		CoreInfo coreInfo = new CoreInfo(coreName, threads);
		coreInfos.add(coreInfo);
	}

	/**
	 * Returns false and adds nothing when a core of that name already exists.
	 */
	public boolean addCore(String core, boolean enable) {
		CoreInfo coreInfo = getCoreInfo(core);
		if (coreInfo == null) {
			coreInfos.add(new CoreInfo(core, enable));
			return true;
		} else {
			return false;
		}
	}

	/**
	 * False when the core is missing or the thread name already exists in it.
	 */
	public boolean addThread(String core, String thread, boolean enable) {
		CoreInfo coreInfo = getCoreInfo(core);
		if (coreInfo != null) {
			return coreInfo.addThread(thread, enable);
		} else {
			return false;
		}
	}

	public List<ClusterAttribute> getClusterAttributes() {
		// A read-only view over the live list, so later adds and removes show through it.
		return Collections.unmodifiableList(clusterAttributes);
	}

	public List<CoreInfo> getCoreInfos() {
		return Collections.unmodifiableList(coreInfos);
	}

	/**
	 * Linear search that returns the first core with that exact name, or null.
	 */
	public CoreInfo getCoreInfo(String core) {
		for (CoreInfo coreInfo : coreInfos) {
			if (coreInfo.getName().equals(core)) {
				return coreInfo;
			}
		}
		return null;
	}

	/**
	 * Builds a fresh list, so unlike getCoreInfos it does not track later changes.
	 */
	public List<String> getCores() {
		List<String> coreNames = new ArrayList<String>();
		for (CoreInfo coresInfo : coreInfos) {
			String coreName = coresInfo.getName();
			coreNames.add(coreName);
		}
		return Collections.unmodifiableList(coreNames);
	}

	/**
	 * A core counts only if the cluster is enabled, the core is enabled and at least one of its
	 * threads is enabled (CoreInfo.getEnabled); a core with no threads is never listed.
	 */
	public List<String> getEnabledCores() {
		List<String> coreNames = new ArrayList<String>();
		if (isEnabled()) {
			for (CoreInfo coreInfo : coreInfos) {
				if (coreInfo.getEnabled()) {
					coreNames.add(coreInfo.getName());
				}
			}
		} else
			return coreNames;
		return coreNames;
	}

	/**
	 * Returns a new empty, modifiable list for an unknown core but a read-only view for a known
	 * one.
	 */
	public List<ThreadInfo> getThreadInfos(String core) {
		for (CoreInfo coreInfo : coreInfos) {
			if (core.equals(coreInfo.getName())) {
				return coreInfo.getThreadInfos();
			}
		}
		return new ArrayList<ThreadInfo>();
	}

	/**
	 * Writes the cluster enable flag, then the attribute map, then each core (which writes its own
	 * threads), then the core name list that the constructors read back.
	 */
	public void save(ILaunchConfigurationWorkingCopy config) {
		Map<String, String> clusterAttributesMap;
		List<String> coreNames;
		config.setAttribute(
				ClusterCoreUtils.getClusterAttributePrefix(config, getName())
						+ "."
						+ ENABLE_ATTRIBUTE_SUFFIX,
				getValue());
		clusterAttributesMap = new HashMap<String, String>();
		for (ClusterAttribute clusterAttribute : clusterAttributes) {
			clusterAttributesMap.put(clusterAttribute.getName(),
					clusterAttribute.getValue());
		}
		// save the cluster attributes
		config.setAttribute(
				ClusterCoreUtils.getClusterAttributePrefix(config, getName()),
				clusterAttributesMap);
		// Names are collected in list order so reloading rebuilds the cores in the same order.
		coreNames = new ArrayList<String>();
		for (CoreInfo coreInfo : coreInfos) {
			coreInfo.save(getName(), config);
			coreNames.add(coreInfo.getName());
		}
		config.setAttribute(
				ClusterCoreUtils.getCoresPrefix(config, getName()), coreNames);
	}

	/**
	 * One core's enable state plus its ordered threads; thread order sets the bit positions in
	 * createEnableFlags.
	 */
	public static class CoreInfo extends ClusterBase {
		private final List<ThreadInfo> threadInfos = new ArrayList<ThreadInfo>();

		public CoreInfo(String core, List<String> threads) {
			super(core);
			for (String thread : threads) {
				threadInfos.add(new ThreadInfo(thread));
			}
		}

		public CoreInfo(String core, boolean enabled) {
			super(core, enabled);
		}

		public CoreInfo(String core) {
			super(core);
		}

		/**
		 * Takes thread names from an existing core but enable states from config, each defaulting
		 * to "true" when the key is absent or the read fails.
		 */
		public CoreInfo(String clusterName, CoreInfo coreInfo,
				IClutterSettingsChanged changedNotify, ILaunchConfiguration config) {
			super(coreInfo.getName());
			String coreEnable = Boolean.TRUE.toString();
			try {
				coreEnable = config.getAttribute(ClusterCoreUtils
						.getCoreAttributePrefix(config, clusterName, getName())
						+ "." + ENABLE_ATTRIBUTE_SUFFIX, coreEnable);
			} catch (CoreException e) {
				Activator.log("Failed, getting core attribute", e);
			}
			setValue(coreEnable);
			setChangedNotify(changedNotify);
			// Only the names of the template's threads are used; new ThreadInfo objects are built,
			// so the template is left unchanged.
			List<ThreadInfo> threads = coreInfo.getThreadInfos();
			for (ThreadInfo thread : threads) {
				String threadEnable = Boolean.TRUE.toString();
				try {
					threadEnable = config.getAttribute(ClusterCoreUtils
							.getThreadAttributePrefix(config, clusterName,
									getName(), thread.getName())
							+ "." + ENABLE_ATTRIBUTE_SUFFIX, threadEnable);
				} catch (CoreException e) {
					Activator.log("Failed, getting thread attribute", e);
				}
				ThreadInfo threadInfo = new ThreadInfo(thread.getName());
				threadInfo.setValue(threadEnable);
				threadInfo.setChangedNotify(changedNotify);
				threadInfos.add(threadInfo);
			}
		}

		/**
		 * Same as the constructor above, without attaching a change listener to the core or its
		 * threads.
		 */
		public CoreInfo(String clusterName, CoreInfo coreInfo,
				ILaunchConfiguration config) {
			super(coreInfo.getName());
			String coreEnable = Boolean.TRUE.toString();
			try {
				coreEnable = config.getAttribute(ClusterCoreUtils
						.getCoreAttributePrefix(config, clusterName, getName())
						+ "." + ENABLE_ATTRIBUTE_SUFFIX, coreEnable);
			} catch (CoreException e) {
				Activator.log("Failed, getting core attribute", e);
			}
			setValue(coreEnable);
			List<ThreadInfo> threads = coreInfo.getThreadInfos();
			for (ThreadInfo thread : threads) {
				String threadEnable = Boolean.TRUE.toString();
				try {
					threadEnable = config.getAttribute(ClusterCoreUtils
							.getThreadAttributePrefix(config, clusterName,
									getName(), thread.getName())
							+ "." + ENABLE_ATTRIBUTE_SUFFIX, threadEnable);
				} catch (CoreException e) {
					Activator.log("Failed, getting thread attribute", e);
				}
				ThreadInfo threadInfo = new ThreadInfo(thread.getName());
				threadInfo.setValue(threadEnable);
				threadInfos.add(threadInfo);
			}
		}

		/**
		 * Reads the thread name list stored under the threads prefix, then each thread's enable
		 * key, which is built by hand in the same form that ThreadInfo.save writes.
		 */
		public CoreInfo(String clusterName, String coreName,
				IClutterSettingsChanged changedNotify, ILaunchConfiguration config) {
			super(coreName);
			String coreEnable = Boolean.TRUE.toString();
			try {
				coreEnable = config.getAttribute(
						ClusterCoreUtils.getCoreAttributePrefix(config,
								clusterName, coreName) + "."
								+ ENABLE_ATTRIBUTE_SUFFIX, coreEnable);
			} catch (CoreException e) {
				Activator.log("Failed, getting core attribute", e);
			}
			setValue(coreEnable);
			setChangedNotify(changedNotify);
			List<String> threadNames = new ArrayList<String>();
			try {
				threadNames = config.getAttribute(ClusterCoreUtils
						.getThreadsPrefix(config, clusterName, coreName),
						new ArrayList<String>());
			} catch (CoreException e) {
				Activator.log("Failed, getting thread names", e);
			}
			for (String threadName : threadNames) {
				String threadEnable = Boolean.TRUE.toString();
				try {
					threadEnable = config.getAttribute(
							THREAD_ATTRIBUTE_PREFIX + "." + clusterName + "."
									+ coreName + "." + threadName + "."
									+ ENABLE_ATTRIBUTE_SUFFIX, threadEnable);
				} catch (CoreException e) {
					Activator.log("Failed, getting thread attribute", e);
				}
				ThreadInfo threadInfo = new ThreadInfo(threadName);
				threadInfo.setValue(threadEnable);
				threadInfo.setChangedNotify(changedNotify);
				threadInfos.add(threadInfo);
			}
		}

		/**
		 * Same config load as the constructor above, with no change listener attached.
		 */
		public CoreInfo(String clusterName, String coreName,
				ILaunchConfiguration config) {
			super(coreName);
			String coreEnable = Boolean.TRUE.toString();
			try {
				coreEnable = config.getAttribute(
						ClusterCoreUtils.getCoreAttributePrefix(config,
								clusterName, coreName) + "."
								+ ENABLE_ATTRIBUTE_SUFFIX, coreEnable);
			} catch (CoreException e) {
				Activator.log("Failed, getting core attribute", e);
			}
			setValue(coreEnable);
			List<String> threadNames = new ArrayList<String>();
			try {
				threadNames = config.getAttribute(ClusterCoreUtils
						.getThreadsPrefix(config, clusterName, coreName),
						new ArrayList<String>());
			} catch (CoreException e) {
				Activator.log("Failed, getting thread names", e);
			}
			for (String threadName : threadNames) {
				String threadEnable = Boolean.TRUE.toString();
				try {
					threadEnable = config.getAttribute(
							THREAD_ATTRIBUTE_PREFIX + "." + clusterName + "."
									+ coreName + "." + threadName + "."
									+ ENABLE_ATTRIBUTE_SUFFIX, threadEnable);
				} catch (CoreException e) {
					Activator.log("Failed, getting thread attribute", e);
				}
				ThreadInfo threadInfo = new ThreadInfo(threadName);
				threadInfo.setValue(threadEnable);
				threadInfos.add(threadInfo);
			}
		}

		/**
		 * Sets the core's own flag through the inherited single-argument setEnable, then every
		 * thread's.
		 */
		public void setAllEnable(boolean enable) {
			super.setEnable(enable);
			for (ThreadInfo threadInfo : threadInfos) {
				threadInfo.setEnable(enable);
			}
		}

		/**
		 * Writes this core's enable key, each thread's enable key, and finally the ordered thread
		 * name list read by the coreName constructors.
		 */
		public void save(String clusterName, ILaunchConfigurationWorkingCopy config) {
			List<String> threadNames;
			config.setAttribute(
					ClusterCoreUtils.getCoreAttributePrefix(config,
							clusterName, getName())
							+ "." + ENABLE_ATTRIBUTE_SUFFIX, getValue());

			threadNames = new ArrayList<String>();
			for (ThreadInfo threadInfo : threadInfos) {
				threadInfo.save(clusterName, getName(), config);
				threadNames.add(threadInfo.getName());
			}
			config.setAttribute(ClusterCoreUtils.getThreadsPrefix(config,
					clusterName, getName()), threadNames);
		}

		public ThreadInfo getThreadInfo(String thread) {
			for (ThreadInfo threadInfo : threadInfos) {
				if (threadInfo.getName().equals(thread)) {
					return threadInfo;
				}
			}
			return null;
		}

		/**
		 * Changes only the first thread with that name and returns false if there is none.
		 */
		public boolean setEnable(String thread, boolean enable) {
			for (ThreadInfo threadInfo : threadInfos) {
				if (threadInfo.getName().equals(thread)) {
					threadInfo.setEnable(enable);
					return true;
				}
			}
			return false;
		}

		public List<ThreadInfo> getThreadInfos() {
			return Collections.unmodifiableList(threadInfos);
		}

		/**
		 * True only when the core is enabled and at least one thread is enabled; an empty thread
		 * list gives false.
		 */
		public boolean getEnabled() {
			if (isEnabled()) {
				for (ThreadInfo threadInfo : threadInfos) {
					if (threadInfo.isEnabled()) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Returns false and leaves the list unchanged when the name is already present.
		 */
		public boolean addThread(String thread, boolean enable) {
			ThreadInfo threadInfo = getThreadInfo(thread);
			if (threadInfo == null) {
				threadInfos.add(new ThreadInfo(thread, enable));
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Bit i is set when the core and thread i are both enabled, e.g. threads on, off, on give
		 * 1 + 4 = 5; a disabled core yields 0.
		 */
		public int createEnableFlags() {
			int threadEnableFlag = 0;
			int threadBitPosition = 1;
			for (ThreadInfo threadInfo : threadInfos) {
				if (isEnabled() && threadInfo.isEnabled()) {
					threadEnableFlag += threadBitPosition;
				}
				// The bit moves left once per thread, so after 32 threads it shifts out of the int
				// and later threads add nothing.
				threadBitPosition <<= 1;
			}
			return threadEnableFlag;
		}

	}

	/**
	 * A leaf node: a name and an enable value, with nothing below it.
	 */
	public static class ThreadInfo extends ClusterBase {

		public ThreadInfo(String name) {
			super(name);
		}

		public ThreadInfo(String name, Boolean enabled) {
			super(name, enabled);
		}

		/**
		 * The key is THREAD_ATTRIBUTE_PREFIX.cluster.core.thread.enable, matching what the
		 * coreName CoreInfo constructors read.
		 */
		public void save(String clusterName, String coreName,
				ILaunchConfigurationWorkingCopy config) {
			config.setAttribute(
					THREAD_ATTRIBUTE_PREFIX + "." + clusterName + "."
							+ coreName + "." + getName() + "."
							+ ENABLE_ATTRIBUTE_SUFFIX, getValue());
		}
	}

	/**
	 * Builds clusters without any config: each cluster gets a core for every name in core, and
	 * every core gets the full thread name list.
	 */
	static List<ClusterInfo> getClusterInfos(List<String> cluster,
			List<String> core, List<String> thread) {
		List<ClusterInfo> clusterInfos = new ArrayList<ClusterInfo>();
		for (String clusterName : cluster) {
			ClusterInfo clusterInfo = new ClusterInfo(clusterName);
			for (String coreName : core) {
				clusterInfo.add(coreName, thread);
			}
			clusterInfos.add(clusterInfo);
		}
		return clusterInfos;
	}

	static ClusterInfo getClusterInfo(String clusterName,
			IClutterSettingsChanged changedNotify, ILaunchConfiguration config) {
		return new ClusterInfo(clusterName, changedNotify, config);
	}

	static ClusterInfo getClusterInfo(String clusterName,
			ILaunchConfiguration config) {
		return new ClusterInfo(clusterName, config);
	}

	/**
	 * False for an unknown core and also for every core when the cluster is disabled, since it
	 * checks membership in getEnabledCores.
	 */
	public boolean isEnabledCore(String core) {
		List<String> cores = getEnabledCores();
		Set<String> setCores = new HashSet<String>(cores);
		return setCores.contains(core);
	}

	/**
	 * Returns an empty string when the cluster is disabled or no thread bit is set; otherwise a
	 * single cluster-level ThreadEnable parameter.
	 */
	static String createThreadEnabledArgSimulator(ClusterInfo clusterInfo) {
		StringBuilder args = new StringBuilder();
		if (clusterInfo.isEnabled()) {
			// Pack the thread enable flags of each core into consecutive
			// 8-bit fields of a long
			Long threadEnableFlag = 0L;
			int threadShift = 0;
			List<CoreInfo> coreInfos = clusterInfo.getCoreInfos();
			for (CoreInfo coreInfo : coreInfos) {
				long coreThreadInfo = coreInfo.createEnableFlags();
				// Core n's flags land at bit 8n, e.g. core0 = 5 and core1 = 3 give 5 + (3 << 8) =
				// 0x305; a core's bits stay inside its own field only while it has at most eight
				// threads.
				threadEnableFlag += coreThreadInfo << threadShift;
				threadShift += 8;
			}
			// When every flag is zero no parameter is emitted at all, rather than a "0x0".
			if (threadEnableFlag != 0) {
				args.append(ClusterCoreUtils.createClusterAttributeServerParam(
						true, clusterInfo, ATTRIBUTE_THREAD_ENABLE, "0x"
								+ Long.toHexString(threadEnableFlag)));
			}
		}
		return args.toString();
	}

	/**
	 * Emits one core-level ThreadEnable parameter for each core with a non-zero mask, joined by
	 * single spaces, e.g. "0x5" for a core whose first and third threads are on.
	 */
	static String createThreadEnabledArgsHardware(ClusterInfo clusterInfo) {
		StringBuilder args = new StringBuilder();
		if (clusterInfo.isEnabled()) {
			List<CoreInfo> coreInfos = clusterInfo.getCoreInfos();
			for (CoreInfo coreInfo : coreInfos) {
				int coreThreadInfo = coreInfo.createEnableFlags();
				if (coreThreadInfo != 0) {
					// A space goes before each parameter except the first, so the result never
					// starts or ends with a space.
					if (args.length() != 0) {
						args.append(" ");
					}
					args.append(ClusterCoreUtils
							.createClusterCoreAttributeServerParam(false,
									clusterInfo, coreInfo,
									ATTRIBUTE_THREAD_ENABLE, "0x"
											+ Long.toHexString(coreThreadInfo)));
				}
			}
		}
		return args.toString();
	}

	/**
	 * Replaces an existing value by removing every entry with that name and appending the new one,
	 * which moves the attribute to the end of the list.
	 */
	public void addAttribute(String attribute, String value) {
		removeAttribute(attribute);
		clusterAttributes.add(new ClusterAttribute(attribute, value));
	}

	public boolean hasAttribute(String attribute) {
		for (ClusterAttribute clusterAttribute : clusterAttributes) {
			if (clusterAttribute.getName().equals(attribute)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes every entry with a matching name, using the iterator so the list can shrink during
	 * the loop.
	 */
	public void removeAttribute(String attribute) {
		Iterator<ClusterAttribute> iterator = clusterAttributes.iterator();
		while (iterator.hasNext()) {
			ClusterAttribute attrib = iterator.next();
			if (attribute.equals(attrib.getName())) {
				iterator.remove();
			}
		}
	}
}
