/*
 * Keeps an ordered list of ClusterInfo objects, each with cores, threads, enable flags and
 * attributes, and moves that data between device defaults, launch configurations and debug server
 * arguments. Defaults come from an IDeviceWithClusters, which is asked for debuggable and enabled
 * cores and threads under a simulator or hardware identifier. Saving writes each cluster, then the
 * list of cluster names, then merges one enable item per core into the shared core settings list.
 * Loading reads the stored name list back and rebuilds each cluster from the configuration.
 * createServerArgs combines the enabled cores and the stored clusters into command-line strings.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.ClusterInfo.CoreInfo;
import com.velrator.hardwaredebug.launch.options.CoreSettingItem;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.ICoreSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class ClusterSettings {

	public static final String DEVICE_FILE_DEBUGGING_IDENTIFIER_SIM = "Velrator Shader Simulator Debugging"; //$NON-NLS-1$
	public static final String DEVICE_FILE_DEBUGGING_IDENTIFIER_HW = "Velrator Trace32 Debugging"; //$NON-NLS-1$
	/**
	 * Process numbers in the "-uCore=" arguments start here and go up by one for each enabled
	 * core, so three cores get 256, 257 and 258.
	 */
	private static final int FIRST_GDB_PROCESS_NUMBER_MULTICORE = 256;

	/**
	 * Insertion order is kept, and it is the order used for saving and for building server
	 * arguments; duplicate names are not rejected, and getClusterInfo returns the first match.
	 */
	private List<ClusterInfo> clusterInfos = new ArrayList<ClusterInfo>();

	public ClusterSettings() {
	}
	
	/**
	 * The simulator flag is ignored; the given ClusterInfo references are copied into this
	 * instance's own list, so the ClusterInfo objects are shared but the lists are not.
	 */
	public ClusterSettings(List<ClusterInfo>clusterInfos, boolean simulator) {
		this.clusterInfos.addAll(clusterInfos);
	}

	/**
	 * The instance starts empty when no cluster names are stored or reading them fails, because
	 * getClusterSettings returns null in both cases.
	 */
	public ClusterSettings(ILaunchConfiguration launchConfiguration) {
		
		ClusterSettings settings = getClusterSettings(launchConfiguration);
		if(settings != null) {
			clusterInfos.addAll(settings.getInfos());
		}
	}

	public void add(ClusterInfo clusterInfo) {
		this.clusterInfos.add(clusterInfo);
	}
	
	public List<String> getClusterNames() {
		List<String> names = new ArrayList<String>();
		for(ClusterInfo info : clusterInfos) {
			names.add(info.getName());
		}
		return names;
	}
	
	public static ClusterSettings getNew() {
		return new ClusterSettings();
	}
	

	public void save(ILaunchConfigurationWorkingCopy launchConfiguration) {
		saveClusters(launchConfiguration);
		saveCoreSettings(launchConfiguration);

	}

	public void saveClusters(ILaunchConfigurationWorkingCopy launchConfiguration) {
		List<String>clusters = new ArrayList<String>();
		for(ClusterInfo clusterInfo : clusterInfos) {
			clusterInfo.save(launchConfiguration);
			clusters.add(clusterInfo.getName());
		}
		// The name list is what getClusterSettings later reads to decide which clusters to
		// rebuild, so a cluster saved above but missing from this list would not be loaded again.
		launchConfiguration.setAttribute(ClusterCoreUtils.getClustersPrefix(launchConfiguration), clusters);
	}
	
	public void saveCoreSettings(ILaunchConfigurationWorkingCopy launchConfiguration) {
		List<ICoreSettingItem> csisShader = new ArrayList<ICoreSettingItem>();
		List<String>fullCoreNames = new ArrayList<String>();
		for(ClusterInfo clusterInfo : clusterInfos) {
			List<String>cores = clusterInfo.getCores();
			for(String core : cores) {
				ClusterInfo.CoreInfo ci = clusterInfo.getCoreInfo(core);
				boolean enabled = ci.isEnabled();
				// The name joins a fixed prefix, the cluster and the core, so cluster "Cluster1"
				// with core "Core0" gives "IMP-X5_Cluster1_Core0".
				String fullCoreName = "IMP-X5_" + clusterInfo.getName() + '_' + core;
				csisShader.add(new CoreSettingItem(fullCoreName,enabled));
				fullCoreNames.add(fullCoreName);
			}
		}
		
		List<ICoreSettingItem>csisIn = CoreSettingsHelper.getCoreSettingsFromLaunchData(launchConfiguration);
		List<ICoreSettingItem>csisOut = new ArrayList<ICoreSettingItem>();
		// Items already stored under one of these names are dropped, so each shader core appears
		// once, with its current flag; all other items keep their stored order.
		for(ICoreSettingItem csi : csisIn) {
			if(!fullCoreNames.contains(csi.getName())) {
				csisOut.add(csi);
			}
		}
		// Add the shader cores in the end.
		csisOut.addAll(csisShader);
		
		CoreSettingsHelper.saveCSData(csisOut, launchConfiguration);
	}

	/**
	 * Get the debuggable clusters.
	 * @return List<ClusterInfo> the clusters that are debuggable.
	 */
	public List<ClusterInfo> getDebuggableInfos() {
		List<ClusterInfo>debuggableItems = new ArrayList<ClusterInfo>();
		for(ClusterInfo info : clusterInfos) {
			if(info.isDebuggable()) {
				debuggableItems.add(info);
			}
		}
		return debuggableItems;
	}
	
	
	public List<ClusterInfo> getInfos() {
		// The view is backed by the live list, so clusters added later through add show up in it,
		// but callers cannot change the list through it.
		return Collections.unmodifiableList(clusterInfos);
	}
	
	/**
	 * This static overload filters the cores of one cluster, and the one below filters the threads
	 * of one core; both return new lists and leave the source unchanged.
	 */
	public static List<CoreInfo> getDebuggableInfos(ClusterInfo clusterInfo) {
		List<CoreInfo>debuggableItems = new ArrayList<CoreInfo>();
		List<CoreInfo>infos = clusterInfo.getCoreInfos();
		for(CoreInfo info : infos) {
			if(info.isDebuggable()) {
				debuggableItems.add(info);
			}
		}
		return debuggableItems;
	}
	
	public static List<ClusterInfo.ThreadInfo> getDebuggableInfos(CoreInfo coreInfo) {
		List<ClusterInfo.ThreadInfo>debuggableItems = new ArrayList<ClusterInfo.ThreadInfo>();
		List<ClusterInfo.ThreadInfo>infos = coreInfo.getThreadInfos();
		for(ClusterInfo.ThreadInfo info : infos) {
			if(info.isDebuggable()) {
				debuggableItems.add(info);
			}
		}
		return debuggableItems;
	}
	
	/**
	 * The search is linear with case-sensitive equality; null means no match, and the setters
	 * below turn that into a false return and change nothing.
	 */
	public ClusterInfo getClusterInfo(String clusterName) {
		for(ClusterInfo cl : clusterInfos) {
			if(cl.getName().equals(clusterName))
				return cl;
		}
		return null;
	}
	
	public void setAllEnable(boolean enable) {
		for(ClusterInfo clusterInfo : this.clusterInfos) {
			clusterInfo.setAllEnable(enable);
		}
	}
	
	public boolean setAllEnable(String clusterName, boolean enable) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.setAllEnable(enable);
			return true;
		}
		return false;
	}
	
	public boolean setAllEnable(String clusterName, String coreName, boolean enable) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.setAllEnable(coreName, enable);
			return true;
		}
		return false;
	}
	
	public boolean setEnable(String clusterName, boolean enable) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.setEnable(enable);
			return true;
		}
		return false;
	}
	
	public boolean addAttribute(String clusterName, String attribute, String value) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.addAttribute(attribute, value);
			return true;
		}
		return false;
	}
	
	public boolean setEnable(String clusterName, String coreName, boolean enable) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.setEnable(coreName, enable);
			return true;
		}
		return false;
	}
	
	public boolean setEnable(String clusterName, String coreName, String threadName, boolean enable) {
		ClusterInfo cl = getClusterInfo(clusterName);
		if(cl != null) {
			cl.setEnable(coreName, threadName, enable);
			return true;
		}
		return false;
	}
	
	/**
	 * The clusters come out in the order the device lists them, minus any cluster without
	 * debuggable cores.
	 */
	public static ClusterSettings getDefaultClusterSettings(boolean simulator, IDeviceWithClusters device) {
		ClusterSettings settings = new ClusterSettings();
		List<ClusterInfo>infos = getDefaultClusterInfos(simulator, device);
		for(ClusterInfo info : infos) {
			settings.add(info);
		}
		return settings;
	}

	/**
	 * On hardware, the two shader flags set cluster, Core0 and Thread0 of Cluster0 and Cluster1
	 * respectively; in the simulator, only Cluster0's chain is forced on. A setEnable call on a
	 * name the device did not report returns false and is ignored here.
	 */
	public static ClusterSettings createClusterSettings(ILaunchConfiguration configuration, boolean simulator, IDeviceWithClusters device, boolean shaderCoreEnabled0, boolean shaderCoreEnabled1) {

		ClusterSettings settings = getDefaultClusterSettings(simulator, device);
		if(!simulator) {
			settings.setEnable("Cluster0", shaderCoreEnabled0);
			settings.setEnable("Cluster0", "Core0", shaderCoreEnabled0);
			settings.setEnable("Cluster0", "Core0", "Thread0", shaderCoreEnabled0);

			settings.setEnable("Cluster1", shaderCoreEnabled1);
			settings.setEnable("Cluster1", "Core0", shaderCoreEnabled1);
			settings.setEnable("Cluster1", "Core0", "Thread0", shaderCoreEnabled1);

			Map<String,String>coreAttributesMap0 = new HashMap<String,String>();
			
			Iterator<Entry<String, String>> entries0 = coreAttributesMap0.entrySet().iterator();
			while (entries0.hasNext()) {
				  Entry<?,?> entry = entries0.next();
				  String key = (String)entry.getKey();
				  if(!"enabled".equals(key))
					  settings.addAttribute("Cluster0", (String)entry.getKey(), (String)entry.getValue());
				}

			Map<String,String>coreAttributesMap1 = new HashMap<String,String>();

			Iterator<Entry<String, String>> entries1 = coreAttributesMap1.entrySet().iterator();
			while (entries1.hasNext()) {
				  Entry<?,?> entry = entries1.next();
				  String key = (String)entry.getKey();
				  if(!"enabled".equals(key))
					  settings.addAttribute("Cluster1", (String)entry.getKey(), (String)entry.getValue());
				}
			
			return settings;
		}
		
		settings.setEnable("Cluster0", true);
		settings.setEnable("Cluster0", "Core0", true);
		settings.setEnable("Cluster0", "Core0", "Thread0", true);

		return settings;
	}
	
	/**
	 * Each id is prefixed with "Thread", so ids "0" and "1" become "Thread0" and "Thread1"; these
	 * names must match the ones given to info.add for setEnable to find them.
	 */
	private static List<String>createThreadNames(List<String>threads) {
		List<String> threadNames = new ArrayList<String>();
		for(String thread : threads) {
			threadNames.add("Thread"+thread);
		}
		return threadNames;
	}

	/**
	 * A cluster is included only if the device reports at least one debuggable core for the chosen
	 * identifier. It is enabled only when at least one of its cores has an enabled thread.
	 */
	private static List<ClusterInfo> getDefaultClusterInfos(boolean simulator, IDeviceWithClusters device) {
		List<ClusterInfo>infos = new ArrayList<ClusterInfo>();
		String debugConfig = simulator?DEVICE_FILE_DEBUGGING_IDENTIFIER_SIM:DEVICE_FILE_DEBUGGING_IDENTIFIER_HW;
		List<String> clusters = device.getClusters();
		for(String cluster : clusters){
			// This flag is reset for each cluster, so one cluster's enabled threads never enable
			// another cluster.
			boolean enableCluster = false;
			List<String>cores = device.getDebuggableCores(debugConfig,cluster);
			if(!cores.isEmpty()) {
				ClusterInfo info = new ClusterInfo(cluster);
				for(String core : cores) {
					List<String>threads = device.getDebuggableThreads(debugConfig,cluster, core);
					info.add(core, createThreadNames(threads));
					// A core is switched on here only when the device lists enabled threads for
					// it, and then only those threads are enabled.
					List<String> threadsEnabled = device.getDebuggableThreadsEnabled(debugConfig,cluster, core);
					if(!threadsEnabled.isEmpty()) {
						enableCluster = true;
						info.setEnable(core, true);
						List<String>threadNames = createThreadNames(threadsEnabled);
						for(String thread : threadNames) {
							info.setEnable(core, thread, true);
						}
					}
				}
				
				// Attributes are copied for every included cluster, enabled or not.
				List<String> attributes = device.getClusterAttributes(cluster);
				for(String attribute : attributes) {
					String value = device.getClusterAttributeValue(cluster, attribute);
					info.addAttribute(attribute, value);
				}
				
				if(enableCluster) {
					info.setEnable(true);
				}
				
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * A stored name that ClusterInfo.getClusterInfo cannot resolve is skipped, so the result may
	 * hold fewer clusters than names.
	 */
	static ClusterSettings getClusterSettings(ILaunchConfiguration config) {
		
		try {
			List<String> clusterNames = new ArrayList<String>();
			// The empty list passed in is returned when the attribute is absent, which leads to
			// the null return below.
			clusterNames = config.getAttribute(ClusterCoreUtils.getClustersPrefix(config), clusterNames);
			if(clusterNames.isEmpty())
				return null;
			
			ClusterSettings settings = new ClusterSettings();
			for(String clusterName : clusterNames) {
				ClusterInfo clusterInfo = ClusterInfo.getClusterInfo(clusterName, config);
				if(clusterInfo != null) {
					settings.add(clusterInfo);
				}
			}

			return settings;
		} 
		catch (CoreException e) {
			Activator.log("Failed, getting cluster names",e);//$NON-NLS-1$
		}
		
		return null;
	}

	/**
	 * Core arguments come first, one per enabled core; then each stored cluster adds its enable
	 * argument followed by its attribute parameters. Without stored clusters, only the core
	 * arguments are returned.
	 */
	public static String[] createServerArgs(ILaunchConfiguration config) {
		List<String>allArgs = new ArrayList<String>();
		List<String> cores = ClusterCoreUtils.getEnabledCores(config);
		int processNo = FIRST_GDB_PROCESS_NUMBER_MULTICORE;
		for(String core : cores) {
			allArgs.add("-uCore="+core+"|"+Integer.toString(processNo++));
		}
		
		ClusterSettings clusterSettings = getClusterSettings(config);
		if(clusterSettings == null)
			return allArgs.toArray(new String[0]);
		
		List<ClusterInfo> clusterInfos = clusterSettings.getInfos();
		// The simulator and hardware builders are chosen by the configuration, not by how the
		// clusters were created.
		boolean simulator = ClusterCoreUtils.isSimulator(config);
		for(ClusterInfo clusterInfo : clusterInfos) {
			String enableAttributes;
			if(simulator) {
				enableAttributes = ClusterInfo.createThreadEnabledArgSimulator(clusterInfo);
			}
			else {
				enableAttributes = ClusterInfo.createThreadEnabledArgsHardware(clusterInfo);
			}

			// A cluster whose enable string is empty adds nothing at all, not even its attributes.
			if(enableAttributes.length() != 0) {
				allArgs.add(enableAttributes);
				
				Map<String,String>clusterAttributesMap = new HashMap<String,String>();

				// If reading fails, the map stays empty, so the cluster contributes only its
				// enable argument.
				try {
					clusterAttributesMap = ClusterCoreUtils.getClusterAttributes(config, clusterInfo.getName());
				} catch (CoreException e) {
					Activator.log("Failed, getting cluster attributes",e);
				}
				
				Iterator<Entry<String, String>> entries = clusterAttributesMap.entrySet().iterator();
				while (entries.hasNext()) {
					  Entry<?,?> entry = entries.next();
					  String key = (String)entry.getKey();
					  if(!"enable".equals(key)){
						  String value = (String) entry.getValue();
						  // Null, empty and "0" values add no parameter, so a value of "0" is left
						  // out while "2" adds one.
						  if(value != null && !value.isEmpty() && !"0".equals(value)) {
							  allArgs.add(ClusterCoreUtils.createClusterAttributeServerParam(config,
									  clusterInfo, key, value));
						  }
					  }
					}
			}
		}
		
		return allArgs.toArray(new String[0]);
	}
	
}
