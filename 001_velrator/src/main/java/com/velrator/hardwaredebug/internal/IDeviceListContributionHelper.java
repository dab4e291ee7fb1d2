package com.velrator.hardwaredebug.internal;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * A helper class to get the xmls descriptions for the launch device
 */
public interface IDeviceListContributionHelper {

    /**
     * An object that can load a file from a contributed resource
     */
    public interface IContributedDeviceListFileLoader{
        /**
         * Open the stream to parse for the launcher file.
         * The caller is responsible for closing the stream.
         * @return a new input stream
         * @throws CoreException
         *  some kind of error opening the stream
         */
        public InputStream openStream() throws CoreException;
    }

    /**
     * Get loaders for the given debugger type
     *
     * @param launcherId
     *            the debugger id
     * @return list of loaders for the launcher files
     */
    public List<IContributedDeviceListFileLoader> getFileLoaders(String launcherId);
}
