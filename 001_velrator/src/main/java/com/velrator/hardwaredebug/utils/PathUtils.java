package com.velrator.hardwaredebug.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;

public final class PathUtils 
{
    /**
     * Check if a path is contained in another path
     * @param path the path to be checked
     * @param containerPath the container path
     * @return true if the containerPath contains path
     */
    public static boolean isPathContained (IPath path, IPath containerPath)
    {
        // Containment means every container segment matches the leading segments of path, so equal
        // paths count as contained.
        int containerNumSegments = containerPath.segmentCount();
        // An empty container has zero segments, so any path is reported as contained in it.
        int numMatchingSegments = path.matchingFirstSegments(containerPath);
        
        // Path is not contained in this
        if ( numMatchingSegments != containerNumSegments )
            return false;
        
        return true;
    }
    
    /**
     * Convert a variable-containing path to a path without variables.
     * Any variables found will be replaced inline.
     * 
     * @param path the path string to convert
     * @return the converted path without variables
     * @throws CoreException
     */
	 public static IPath resolvePathVariables(String path) throws CoreException
	 {
         // Perform substitution of the variable to retrieve the actual location.
		 String unsubbedPath = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(path, false);
		 return new Path(unsubbedPath);
	 }
}
