/*
 * Static helpers for the cluster, core and thread setup of a shader-cluster debug target, kept in
 * an Eclipse launch configuration. They build dotted attribute keys, read the string maps stored
 * under those keys, decide which cores are enabled, and format attribute arguments for the debug
 * server. getClusterType ignores the configuration and returns SHADER_CLUSTER_TYPE, so every
 * overload that takes a configuration inserts that type segment into keys and core names.
 * getShaderCores first reads each core's own attribute map and then lets getAdjustedEnableState
 * override it from the ClusterSettings. A new ClusterSettings is built from the configuration on
 * every call.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.ICoreSettingItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Holds only static members; all state lives in the launch configuration passed to each method.
 */
public class ClusterCoreUtils {
    /**
     * Private so the class is never instantiated.
     */
    private ClusterCoreUtils() {
    };

    /**
     * Cluster type returned by getClusterType and used as the type segment in keys and as the
     * prefix of hardware cluster names in server arguments.
     */
    public static final String SHADER_CLUSTER_TYPE = "IMP-X5";

    /**
     * Prefixes given to DebugOptionUtils.buildArg for cluster-level and core-level attribute
     * arguments.
     */
    public static final String ARGUMENT_PREFIX_CLUSTER_ATTRIBUTE = "-uClusterAttribute=";
    public static final String ARGUMENT_PREFIX_CORE_ATTRIBUTE = "-uCoreAttribute=";

    /**
     * Simulator and hardware names are kept as separate constants, though each pair currently
     * holds the same text.
     */
    public static final String CLUSTER0_NAME_SIM = "Cluster0";
    public static final String CLUSTER0_NAME_HW  = "Cluster0";
    public static final String CLUSTER1_NAME_SIM = "Cluster1";
    public static final String CLUSTER1_NAME_HW  = "Cluster1";

    public static final String CORE0_NAME_SIM = "Core0";
    public static final String CORE0_NAME_HW  = "Core0";
    public static final String CORE1_NAME_SIM = "Core1";
    public static final String CORE1_NAME_HW  = "Core1";
    public static final String CORE2_NAME_SIM = "Core2";
    public static final String CORE2_NAME_HW  = "Core2";
    public static final String CORE3_NAME_SIM = "Core3";
    public static final String CORE3_NAME_HW  = "Core3";

    public static final String THREAD0_NAME_SIM = "Thread0";
    public static final String THREAD0_NAME_HW  = "Thread0";
    public static final String THREAD1_NAME_SIM = "Thread1";
    public static final String THREAD1_NAME_HW  = "Thread1";
    public static final String THREAD2_NAME_SIM = "Thread2";
    public static final String THREAD2_NAME_HW  = "Thread2";
    public static final String THREAD3_NAME_SIM = "Thread3";
    public static final String THREAD3_NAME_HW  = "Thread3";
    public static final String THREAD4_NAME_SIM = "Thread4";
    public static final String THREAD4_NAME_HW  = "Thread4";
    public static final String THREAD5_NAME_SIM = "Thread5";
    public static final String THREAD5_NAME_HW  = "Thread5";
    public static final String THREAD6_NAME_SIM = "Thread6";
    public static final String THREAD6_NAME_HW  = "Thread6";
    public static final String THREAD7_NAME_SIM = "Thread7";
    public static final String THREAD7_NAME_HW  = "Thread7";

    /**
     * gets the cluster device based on ILaunch Configuration
     */
    public static IDeviceWithClusters getClusterDevice(ILaunchConfiguration configuration) {
        // The device may be null or of another kind; the overload below then yields null.
        return getClusterDevice(HardwareDebugUtils.getVelratorTargetDevice(configuration));
    }

    /**
     * gets the cluster device
     */
    public static IDeviceWithClusters getClusterDevice(IVelratorTargetDevice dev) {
        // instanceof is false for null, so a null device also gives null.
        if (dev instanceof IDeviceWithClusters) {
            return (IDeviceWithClusters) dev;
        }
        return null;
    }

    /**
     * Retrieves a list of available cores on adas specific devices based on the supplied
     * launch configuration.
     * 
     * @param configuration the launch configuration.
     * @param onlyEnabled if set to true list will contain only enabled cores.
     * 
     * @return the list of available cores.
     */
    public static List<ClusterCore> getShaderCores(ILaunchConfiguration configuration, boolean onlyEnabled) {
        // coreEnabled is reassigned for every core, while bootAssigned carries over between cores
        // so only one core gets BOOT_ENABLED.
        boolean coreEnabled;
        boolean bootAssigned = false;
        List<ClusterCore> coresL = new ArrayList<ClusterCore>();

        IDeviceWithClusters dev = getClusterDevice(configuration);
        // Without a cluster-capable device there is nothing to list, so an empty list is returned
        // rather than null.
        if (dev == null) {
            return coresL;
        }

        try {
            // Any CoreException from here on is logged, and the cores gathered so far are returned
            // as a partial list.
            List<String> cores = dev.getCores(SHADER_CLUSTER_TYPE);

            for (String coreName : cores) {
                String launchGroup = dev.getDebugGroup(coreName);
                Map<String, String> configValues = getCoreAttributes(configuration, coreName);

                // If the per-core map has no "enabled" entry, the core counts as disabled unless
                // the cluster settings say otherwise.
                coreEnabled = false;
                if (configValues.containsKey("enabled")) {
                    coreEnabled = Boolean.parseBoolean(configValues
                            .get("enabled"));
                }

                /* the cluster settings decide the enabled state where they know the core */
                coreEnabled = getAdjustedEnableState(coreName, coreEnabled, configuration);

                // When onlyEnabled is false, disabled cores are still listed, in DISABLED mode.
                if (onlyEnabled && !coreEnabled) {
                    continue;
                }

                ClusterCore core = new ClusterCore();
                core.setCoreName(coreName);

                // the first enabled core is treated as boot enabled
                if (coreEnabled && !bootAssigned) {
                    bootAssigned = true;
                    core.setCoreMode(ClusterCore.CoreMode.BOOT_ENABLED);
                } else {
                    core.setCoreMode(coreEnabled ? ClusterCore.CoreMode.ENABLED :
                            ClusterCore.CoreMode.DISABLED);
                }

                core.setLaunchGroup(launchGroup);

                coresL.add(core);
            }

        } catch (CoreException exception) {
            Activator.log("Error while creating the adas core attribute ", exception);
        }

        return coresL;
    }

    /**
     * Queries current attributes of a core defined within given launch configuration;
     * 
     * @param configuration launch configuration data.
     * @param coreName name of the core which attributes are queried.
     * 
     * @return map of attributes, empty if none are stored.
     * 
     * @throws CoreException if failed to get attributes from launch configuration.
     */
    public static Map<String, String> getCoreAttributes(ILaunchConfiguration configuration, String coreName)
            throws CoreException {
        // The key has no cluster-type or cluster segment, only this fixed prefix plus the core
        // name. The empty map is the default returned when the attribute is absent.
        return configuration.getAttribute("com.velrator.cdt.launch.dsf.core.attributes." + coreName,
                new HashMap<String, String>());
    }

    /**
     * sets values in map of core attributes into its counterpart in within given launch
     * configuration. Attribute values are defined with coreAttributes parameter.
     * 
     * @param configuration launch configuration data.
     * @param coreName name of the core the values should be updated.
     * @param coreAttributes value map of core attributes.
     */
    public static void saveCoreAttributes(ILaunchConfigurationWorkingCopy configuration, String coreName,
            Map<String, String> coreAttributes) {
        // This only changes the working copy; nothing is persisted until the caller saves it.
        configuration.setAttribute("com.velrator.cdt.launch.dsf.core.attributes." + coreName, coreAttributes);
    }

    /**
     * The key comes from getClusterAttributePrefix, so it includes the type from getClusterType.
     */
    public static Map<String, String> getClusterAttributes(ILaunchConfiguration configuration, String clusterName)
            throws CoreException {
        return configuration.getAttribute(getClusterAttributePrefix(configuration, clusterName),
                new HashMap<String, String>());
    }

    public static Map<String, String> getCoreAttributes(ILaunchConfiguration configuration,
            String clusterName, String coreName) throws CoreException {
        // For example, cluster "Cluster0" and core "Core1" read the key
        // "com.velrator.cdt.launch.dsf.cluster.core.attributes.IMP-X5.Cluster0.Core1".
        return configuration.getAttribute(getCoreAttributePrefix(configuration, clusterName, coreName),
                new HashMap<String, String>());
    }

    public static Map<String, String> getThreadAttributes(ILaunchConfiguration configuration,
            String clusterName, String coreName, String threadName) throws CoreException {
        // Unlike the prefix builders, this joins all three names with dots even if one is empty,
        // and it never adds a cluster-type segment.
        return configuration.getAttribute(
                "com.velrator.cdt.launch.dsf.cluster.core.thread.attributes."
                        + clusterName + "."
                        + coreName + "."
                        + threadName,
                new HashMap<String, String>());
    }

    public static Map<String, String> getClusterAttributes(ILaunchConfiguration configuration,
            String clusterType, String clusterName) throws CoreException {
        // An empty type hands off to the configuration-based overload, which still inserts the
        // type from getClusterType.
        if (clusterType.isEmpty()) {
            return getClusterAttributes(configuration, clusterName);
        }

        return configuration.getAttribute(
                getClusterAttributePrefix(clusterType, clusterName),
                new HashMap<String, String>());
    }

    public static Map<String, String> getCoreAttributes(ILaunchConfiguration configuration,
            String clusterType, String clusterName, String coreName) throws CoreException {
        // Same hand-off as for clusters: an empty type is replaced by getClusterType's value
        // through the configuration overload.
        if (clusterType.isEmpty()) {
            return getCoreAttributes(configuration, clusterName, coreName);
        }

        return configuration.getAttribute(
                getCoreAttributePrefix(clusterType, clusterName, coreName),
                new HashMap<String, String>());
    }

    public static Map<String, String> getThreadAttributes(ILaunchConfiguration configuration,
            String clusterType, String clusterName, String coreName, String threadName) throws CoreException {
        // With an empty type, the key used has no type segment, because the three-name overload
        // never inserts one.
        if (clusterType.isEmpty()) {
            return getThreadAttributes(configuration, clusterName, coreName, threadName);
        }

        // Segments are joined with dots even if empty, unlike getThreadAttributePrefix, which
        // drops empty segments.
        return configuration.getAttribute(
                "com.velrator.cdt.launch.dsf.cluster.core.thread.attributes"
                        + "." + clusterType
                        + "." + clusterName
                        + "." + coreName
                        + "." + threadName,
                new HashMap<String, String>());
    }

    public static String getClustersPrefix(ILaunchConfiguration config) {
        return getClustersPrefix(getClusterType(config));
    }

    public static String getClustersPrefix(String clusterType) {
        // An empty type drops the segment along with its dot: "" gives
        // "com.velrator.cdt.launch.dsf.clusters", and "IMP-X5" gives "...clusters.IMP-X5".
        return "com.velrator.cdt.launch.dsf.clusters"
                + (clusterType.isEmpty() ? "" : "." + clusterType);
    }

    public static String getClusterAttributePrefix(ILaunchConfiguration config,
            String clusterName) {
        return getClusterAttributePrefix(getClusterType(config), clusterName);
    }

    public static String getClusterAttributePrefix(String clusterType, String clusterName) {
        // Each empty name drops its dot, so ("IMP-X5", "") gives
        // "com.velrator.cdt.launch.dsf.cluster.attributes.IMP-X5", and ("IMP-X5", "Cluster0") adds
        // ".Cluster0".
        return "com.velrator.cdt.launch.dsf.cluster.attributes"
                + (clusterType.isEmpty() ? "" : "." + clusterType)
                + (clusterName.isEmpty() ? "" : "." + clusterName);
    }

    public static String getCoresPrefix(ILaunchConfiguration config, String clusterName) {
        return getCoresPrefix(getClusterType(config), clusterName);
    }

    public static String getCoresPrefix(String clusterType, String clusterName) {
        // Same scheme as the cluster attribute prefix, under the "cluster.cores" base. Every
        // argument must be non-null, since isEmpty is called on each one.
        return "com.velrator.cdt.launch.dsf.cluster.cores"
                + (clusterType.isEmpty() ? "" : "." + clusterType)
                + (clusterName.isEmpty() ? "" : "." + clusterName);
    }

    public static String getCoreAttributePrefix(ILaunchConfiguration config,
            String clusterName, String coreName) {
        return getCoreAttributePrefix(getClusterType(config), clusterName, coreName);
    }

    public static String getCoreAttributePrefix(String clusterType,
            String clusterName, String coreName) {
        // Empty segments are skipped one by one, so ("IMP-X5", "", "Core0") gives
        // "...core.attributes.IMP-X5.Core0" with no cluster segment.
        return "com.velrator.cdt.launch.dsf.cluster.core.attributes"
                + (clusterType.isEmpty() ? "" : "." + clusterType)
                + (clusterName.isEmpty() ? "" : "." + clusterName)
                + (coreName.isEmpty() ? "" : "." + coreName);
    }

    public static String getThreadsPrefix(ILaunchConfiguration config, String clusterName,
            String coreName) {
        return getThreadsPrefix(getClusterType(config), clusterName, coreName);
    }

    public static String getThreadsPrefix(String clusterType, String clusterName, String coreName) {
        // Base key for a core's list of threads; empty segments are left out as in the other
        // prefix builders.
        return "com.velrator.cdt.launch.dsf.cluster.core.threads"
                + (clusterType.isEmpty() ? "" : "." + clusterType)
                + (clusterName.isEmpty() ? "" : "." + clusterName)
                + (coreName.isEmpty() ? "" : "." + coreName);
    }

    public static String getThreadAttributePrefix(ILaunchConfiguration config,
            String clusterName, String coreName, String threadName) {
        return getThreadAttributePrefix(getClusterType(config), clusterName, coreName, threadName);
    }

    public static String getThreadAttributePrefix(String clusterType,
            String clusterName, String coreName, String threadName) {

        // Each segment adds a dot and then its name, and only if the name is non-empty. For
        // example, ("IMP-X5", "Cluster0", "Core0", "Thread3") gives
        // "...thread.attributes.IMP-X5.Cluster0.Core0.Thread3".
        StringBuilder prefix = new StringBuilder("com.velrator.cdt.launch.dsf.cluster.core.thread.attributes");

        prefix.append(clusterType.isEmpty() ? "" : ".");
        prefix.append(clusterType.isEmpty() ? "" : clusterType);

        prefix.append(clusterName.isEmpty() ? "" : ".");
        prefix.append(clusterName.isEmpty() ? "" : clusterName);

        prefix.append(coreName.isEmpty() ? "" : ".");
        prefix.append(coreName.isEmpty() ? "" : coreName);

        prefix.append(threadName.isEmpty() ? "" : ".");
        prefix.append(threadName.isEmpty() ? "" : threadName);

        return prefix.toString();
    }

    /**
     * Because the type is never empty, the clusterType.isEmpty() branches in the
     * configuration-based overloads are not taken.
     */
    public static String getClusterType(ILaunchConfiguration config) {
        // only the shader cluster type is supported, whatever the configuration
        return ClusterCoreUtils.SHADER_CLUSTER_TYPE;
    }

    /**
     * A CoreException while reading the type is logged and counts as "not a simulator".
     */
    public static boolean isSimulator(ILaunchConfiguration config) {
        try {
            return "com.velrator.hardwaredebug.launch.shadersimulator.launchConfigurationType"
                    .equals(config.getType().getIdentifier());
        } catch (CoreException e) {
            Activator.log("Failed, getting configuration type", e);
            return false;
        }
    }

    /**
     * On failure this also returns false, so a configuration can be neither simulator nor
     * hardware.
     */
    public static boolean isHardware(ILaunchConfiguration config) {
        try {
            return "com.velrator.hardwaredebug.trace32.launch.launchConfigurationType"
                    .equals(config.getType().getIdentifier());
        } catch (CoreException e) {
            Activator.log("Failed, getting configuration type", e);
            return false;
        }
    }

    /**
     * returns a list of cores that are enabled
     * 
     * @param configuration
     * @return List of cores
     */

    public static List<String> getEnabledCoresOldNames(ILaunchConfiguration configuration) {
        // Names are built as type_cluster_core, for example "IMP-X5_Cluster0_Core1", in the order
        // the ClusterSettings lists clusters and their enabled cores.
        String clusterType = getClusterType(configuration);

        ClusterSettings settings = new ClusterSettings(configuration);
        List<String> coreNames = new ArrayList<>();
        List<ClusterInfo> clusterInfos = settings.getInfos();

        for (ClusterInfo ci : clusterInfos) {
            List<String> cores = ci.getEnabledCores();
            for (String core : cores) {
                String coreName = (clusterType.isEmpty() ? "" : clusterType + "_") + ci.getName() + "_" + core;
                coreNames.add(coreName);
            }
        }
        return coreNames;
    }

    /**
     * Produces exactly the same type_cluster_core names as getEnabledCoresOldNames, for example
     * "IMP-X5_Cluster0_Core2".
     */
    public static List<String> getEnabledCores(ILaunchConfiguration configuration) {
        String clusterType = getClusterType(configuration);

        ClusterSettings settings = new ClusterSettings(configuration);
        List<String> coreNames = new ArrayList<>();
        List<ClusterInfo> clusterInfos = settings.getInfos();

        for (ClusterInfo ci : clusterInfos) {
            List<String> cores = ci.getEnabledCores();
            for (String core : cores) {
                String coreName = (clusterType.isEmpty() ? "" : clusterType + "_") + ci.getName() + "_" + core;
                coreNames.add(coreName);
            }
        }
        return coreNames;
    }

    /**
     * Returns the cores enabled state (true/false) as found in the cluster settings.
     * 
     * @param coreName Full name of the core
     * @param enabled currently returned setting for the core
     * @param configuration launch configuration
     * @return the core's enabled state in cluster data, or enabled if the core is not found there
     */

    public static boolean getAdjustedEnableState(String coreName, boolean enabled, ILaunchConfiguration configuration) {
        // The coreName passed in must use the full type_cluster_core form, such as
        // "IMP-X5_Cluster1_Core0", to match anything. Any other form falls through and returns the
        // caller's value unchanged.
        String clusterType = getClusterType(configuration);

        ClusterSettings settings = new ClusterSettings(configuration);
        List<ClusterInfo> clusterInfos = settings.getInfos();
        String clusterTypeName = clusterType.isEmpty() ? "" : clusterType + "_";

        for (ClusterInfo ci : clusterInfos) {
            String clusterName = ci.getName() + "_";
            List<String> cores = ci.getCores(); // all cores as we need to check disabled
                                                // state too
            for (String core : cores) {
                String coreNameNewStyle = clusterTypeName + clusterName + core;
                if (coreNameNewStyle.equals(coreName)) {
                    // The first match decides the result. Because all cores are scanned, a core
                    // that is known but disabled returns false instead of falling back to the
                    // caller's value.
                    return ci.isEnabledCore(core);
                }
            }
        }
        return enabled;
    }

    /**
     * determines if any core is enabled in Core settings.
     */

    public static boolean isShaderCoreEnabled(ILaunchConfiguration configuration) {
        // Stays false for an empty settings list, so no cores means "not enabled".
        boolean enabled = false;

        List<ICoreSettingItem> cores = CoreSettingsHelper.getCoreSettingsFromLaunchData(configuration);

        for (ICoreSettingItem core : cores) {
            // Once enabled is true, the ternary keeps it true and no longer calls getEnabled. The
            // loop still runs to the end.
            enabled = enabled ? enabled : core.getEnabled();
        }
        return enabled;
    }

    ////////////////////////////////////////
    // Utility functions for debugger options

    public static String createClusterAttributeServerParam(
            ILaunchConfiguration configuration, ClusterInfo clusterInfo,
            String key, String value) {

        // The simulator check decides whether the cluster name gets the type prefix.
        return createClusterAttributeServerParam(isSimulator(configuration), clusterInfo, key, value);
    }

    public static String createClusterAttributeServerParam(
            Boolean simulator, ClusterInfo clusterInfo, String key, String value) {

        // Unboxing a null Boolean here throws NullPointerException, so callers must pass a
        // definite value.
        if (simulator) {
            return createClusterAttributeServerParam(clusterInfo.getName(), key, value);
        }

        // Hardware cluster names carry the type, for example "IMP-X5_Cluster0"; the simulator uses
        // the bare "Cluster0".
        return createClusterAttributeServerParam(
                ClusterCoreUtils.SHADER_CLUSTER_TYPE + "_" + clusterInfo.getName(), key, value);
    }

    public static String createClusterAttributeServerParam(
            String clusterName, String key, String value) {

        // The value handed to buildArg is pipe-separated, for example "IMP-X5_Cluster0|freq|100"
        // for key "freq" and value "100". Names, keys or values that contain "|" would make the
        // fields ambiguous.
        return DebugOptionUtils.buildArg(ARGUMENT_PREFIX_CLUSTER_ATTRIBUTE,
                clusterName + "|" + key + "|" + value);
    }

    public static String createClusterCoreAttributeServerParam(
            ILaunchConfiguration config, ClusterInfo clusterInfo,
            ClusterInfo.CoreInfo coreInfo, String key, String value) {

        // Same simulator choice as for clusters, applied to core arguments.
        return createClusterCoreAttributeServerParam(isSimulator(config), clusterInfo, coreInfo, key, value);
    }

    public static String createClusterCoreAttributeServerParam(
            Boolean simulator, ClusterInfo clusterInfo,
            ClusterInfo.CoreInfo coreInfo, String key, String value) {

        if (simulator) {
            // On the simulator the cluster name stays bare; the core name is never prefixed in
            // either case.
            return createClusterCoreAttributeServerParam(clusterInfo.getName(), coreInfo.getName(), key, value);
        }

        return createClusterCoreAttributeServerParam(
                ClusterCoreUtils.SHADER_CLUSTER_TYPE + "_" + clusterInfo.getName(), coreInfo.getName(), key, value);
    }

    public static String createClusterCoreAttributeServerParam(
            String clusterName, String coreName, String key, String value) {

        // Four pipe-separated fields, cluster|core|key|value, for example
        // "IMP-X5_Cluster1|Core2|enabled|true", passed to buildArg with the core-attribute prefix.
        return DebugOptionUtils.buildArg(ARGUMENT_PREFIX_CORE_ATTRIBUTE,
                clusterName + "|" + coreName + "|" + key + "|" + value);
    }
}
