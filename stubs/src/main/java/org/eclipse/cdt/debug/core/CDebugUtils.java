/*
 * Stand-in for CDT's debug utilities (CDT is not served by Maven Central): the project and
 * program of a C/C++ launch configuration.
 */
package org.eclipse.cdt.debug.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class CDebugUtils {

	private static final String PROJECT_ATTR = "org.eclipse.cdt.launch.PROJECT_ATTR"; //$NON-NLS-1$
	private static final String PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME"; //$NON-NLS-1$

	private CDebugUtils() {
	}

	/**
	 * Returns the open workspace project that the configuration names, or null.
	 */
	public static IProject getCProject(ILaunchConfiguration config) throws CoreException {
		// Returns IProject in this stub; CDT's getCProject returns an ICProject.
		String name = config.getAttribute(PROJECT_ATTR, ""); //$NON-NLS-1$
		if (name.isEmpty()) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.isOpen() ? project : null;
	}

	/**
	 * Returns the absolute path of the program that the configuration names, relative names being
	 * taken from the project's folder; fails when no such file exists.
	 */
	public static IPath verifyProgramPath(ILaunchConfiguration config) throws CoreException {
		String name = VariablesPlugin.getDefault().getStringVariableManager()
				.performStringSubstitution(config.getAttribute(PROGRAM_NAME, "")); //$NON-NLS-1$
		IPath path = new Path(name);
		IProject project = getCProject(config);
		if (!path.isAbsolute() && project != null && project.getLocation() != null) {
			path = project.getLocation().append(path);
		}
		if (name.isEmpty() || !path.toFile().isFile()) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.standin", //$NON-NLS-1$
					"Program file does not exist: " + path)); //$NON-NLS-1$
		}
		return path;
	}
}
