/*
 * Finds the launcher device XML files contributed for each debugger id and hands out loaders that
 * open them as streams. On first use, the singleton reads the debuggerDeviceSupport extension
 * point once and groups its elements by debuggerId into a map. Static elements point at a resource
 * inside the contributing bundle. Dynamic elements name a class that lists external files at query
 * time. getFileLoaders combines the loaders of every location registered for an id, and callers
 * open and close each stream themselves.
 */
package com.velrator.hardwaredebug.internal;

import com.velrator.cdt.devicesupport.api.IDynamicDebugLauncherFileContribution;
import com.velrator.hardwaredebug.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;

/**
 * The contribution map is filled only in the constructor and only read afterwards, so registry
 * changes after the first getInstance call are not seen.
 */
public final class DeviceListContributionHelper implements IDeviceListContributionHelper {

    /**
     * This will load a file from a bundle resource.
     */
    private static class BundleFileLoader implements IContributedDeviceListFileLoader {

        private final String fBundleId;

        private final IPath fFilePath;

        public BundleFileLoader(String bundleId, IPath filePath) {
            fBundleId = bundleId;
            fFilePath = filePath;
        }

        @Override
        public InputStream openStream() throws CoreException {
            // The bundle is looked up each time a stream is opened, not when the loader is built.
            // If no installed bundle has this id, control reaches the throw after the if.
            Bundle bun = Platform.getBundle(fBundleId);
            if (bun != null) {
                try {
                    // The true argument asks FileLocator to substitute path variables in fFilePath
                    // before opening the resource.
                    return FileLocator.openStream(bun, fFilePath, true);
                } catch (IOException e) {
                    throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", "Error loading file from " + bun, e));
                }
            }
            // Reached only when Platform.getBundle found no bundle for fBundleId.
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", "Unable to find bundle " + fBundleId));
        }
    }

    /**
     * This will load a file from an external file
     */
    private static class FileFileLoader implements IContributedDeviceListFileLoader {

        private final File fFile;

        public FileFileLoader(File file) {
            fFile = file;
        }

        @Override
        public InputStream openStream() throws CoreException {

            try {
                // A new stream is opened on each call and the caller must close it. Whether the
                // file exists is first checked here, not when the loader is created.
                return new FileInputStream(fFile);
            } catch (IOException e) {
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.hardwaredebug", "Error loading file", e));
            }
        }
    }

    /**
     * An extension point that loads a file from a bundle resource. Used to contribute debug
     * launcher files.
     */
    private static class ContributedDeviceListFileLocation implements IContributedDeviceListFileLocations {
        /**
         * The debugger id
         */
        private final String fDebuggerId;

        /**
         * Bundle id that contains the resource
         */
        private final String fBundleId;

        /**
         * Path to the resource (within the bundle)
         */
        private final IPath fFilePath;

        /**
         * The three values are read in this order, and any missing one throws CoreException.
         * loadExtensions catches it, logs it and skips just this element.
         */
        public ContributedDeviceListFileLocation(IConfigurationElement ele) throws CoreException {
            fBundleId = ExtensionPointUtils.getContributingBundleId(ele);
            fDebuggerId = ExtensionPointUtils.getRequiredAttribute(ele, "debuggerId"); //$NON-NLS-1$
            fFilePath = ExtensionPointUtils.getRequiredPathAttribute(ele, "file"); //$NON-NLS-1$
        }

        /**
         * @return the debuggerId
         */
        public String getDebuggerId() {
            return fDebuggerId;
        }

        /**
         * @return the bundleId
         */
        public String getBundleId() {
            return fBundleId;
        }

        /**
         * @return the filePath
         */
        public IPath getFilePath() {
            return fFilePath;
        }

        @Override
        public IContributedDeviceListFileLoader[] getLoaders() {
            // A static element always yields exactly one loader, which points at its bundle
            // resource.
            return new IContributedDeviceListFileLoader[]{new BundleFileLoader(fBundleId, fFilePath)};
        }
    }

    /**
     * An extension point that uses an extensible class to load the file contributions
     */
    private static class DynamicContributedDeviceListFileLocation implements IContributedDeviceListFileLocations {
        /**
         * The debugger id
         */
        private final String fDebuggerId;

        /**
         * The configuration element with the class
         */
        private final IConfigurationElement fConfigElement;

        /**
         * The lazily created contribution class instance
         */
        @Nullable
        private IDynamicDebugLauncherFileContribution fContibClass;

        /**
         * Only debuggerId is validated here. Creating the contributed class is left to getLoaders.
         */
        public DynamicContributedDeviceListFileLocation(IConfigurationElement ele) throws CoreException {
            fDebuggerId = ExtensionPointUtils.getRequiredAttribute(ele, "debuggerId"); //$NON-NLS-1$
            fConfigElement = ele;
        }

        /**
         * @return the debuggerId
         */
        public String getDebuggerId() {
            return fDebuggerId;
        }

        @SuppressWarnings("nls")
        @Override
        public IContributedDeviceListFileLoader[] getLoaders() {
            // Created on first use. If creation fails, the error is logged and the field stays
            // null, so the next call tries again and logs again.
            if (fContibClass == null) {
                try {
                    fContibClass = ExtensionPointUtils.createExecutableExtension(fConfigElement, "class", IDynamicDebugLauncherFileContribution.class);
                } catch (CoreException e) {
                    Activator.log("Error loading contibutions", e);
                }
            }
            if (fContibClass != null) {
                List<IContributedDeviceListFileLoader> loaders = new ArrayList<>();
                // The contributed class is asked for files on every getLoaders call, so the
                // returned list can change between queries. Each File is wrapped without being
                // checked.
                for (File file : fContibClass.getDebugLauncherFiles(fDebuggerId)) {
                    loaders.add(new FileFileLoader(file));
                }
                return loaders.toArray(new IContributedDeviceListFileLoader[0]);
            } else {
                // When the class could not be created, this element adds no loaders instead of
                // failing the whole query.
                return new IContributedDeviceListFileLoader[0];
            }
        }
    }

    /**
     * Interface for an extension point
     */
    public interface IContributedDeviceListFileLocations {

        /**
         * @return an array of loaders for the launcher files
         */
        public IContributedDeviceListFileLoader[] getLoaders();
    }

    /**
     * The singleton object
     */
    @Nullable
    private static IDeviceListContributionHelper INSTANCE;

    /**
     * The map of contributions
     */
    private Map<String, List<IContributedDeviceListFileLocations>> fContribMap = new HashMap<>();

    /**
     * @return instance of this object
     */
    public static synchronized IDeviceListContributionHelper getInstance() {
        // The method is synchronized, so concurrent first callers still build only one instance
        // and read the registry only once.
        if (INSTANCE == null) {
            INSTANCE = new DeviceListContributionHelper();
        }
        return INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to get an instance and the registry is read once.
     */
    private DeviceListContributionHelper() {
        init();
    }

    private void init() {
        loadExtensions();
    }

    /**
     * Reads the launcher device xml contributions, grouped by debugger id.
     */
    @SuppressWarnings("nls")
    private void loadExtensions() {
        // Element names other than the two handled below are ignored silently.
        for (IConfigurationElement ele : Platform.getExtensionRegistry().getConfigurationElementsFor("com.velrator.cdt.devicesupport.api.debuggerDeviceSupport")) {
            try {
                if ("launcherDeviceXml".equals(ele.getName())) {
                    ContributedDeviceListFileLocation ext = new ContributedDeviceListFileLocation(ele);
                    // Grouping example: two launcherDeviceXml elements with debuggerId "X" and one
                    // dynamic element with "X" give the map entry "X" a list of three locations,
                    // in registry order.
                    List<IContributedDeviceListFileLocations> extns = fContribMap.get(ext.getDebuggerId());
                    if (extns == null) {
                        extns = new ArrayList<>();
                        fContribMap.put(ext.getDebuggerId(), extns);
                    }
                    extns.add(ext);
                } else if ("launcherDeviceXmlDynamicContribution".equals(ele.getName())) {
                    DynamicContributedDeviceListFileLocation ext = new DynamicContributedDeviceListFileLocation(ele);
                    List<IContributedDeviceListFileLocations> extns = fContribMap.get(ext.getDebuggerId());
                    if (extns == null) {
                        extns = new ArrayList<>();
                        fContribMap.put(ext.getDebuggerId(), extns);
                    }
                    extns.add(ext);
                }
            } catch (CoreException e) {
                Activator.log("Error loading launcher xml extensions", e);
            }
        }
    }

    /**
     * For an id with no contributions, the result is an empty list rather than null. For an id
     * with one static location and a dynamic one that reports two files, the result is three
     * loaders in location order.
     */
    @Override
    @Nullable
    public List<IContributedDeviceListFileLoader> getFileLoaders(String launcherId) {
        List<IContributedDeviceListFileLoader> loaders = new ArrayList<>();
        List<IContributedDeviceListFileLocations> contibs = fContribMap.get(launcherId);
        if (contibs != null) {

            for (IContributedDeviceListFileLocations loc : contibs) {
                // Arrays.asList wraps each location's array, and addAll copies its entries into
                // the new list, so the caller never holds a location's own array.
                loaders.addAll(Arrays.asList(loc.getLoaders()));
            }
            return loaders;
        }
        return loaders;
    }
}
