/*
 * Stand-in for CDT's managed build manager (CDT is not served by Maven Central): a project with
 * the managed build nature has one build configuration, named by its project preference
 * "defaultConfiguration" ("Debug" when unset).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;

public class ManagedBuildManager {

	private static final String NATURE = "org.eclipse.cdt.managedbuilder.core.managedBuildNature"; //$NON-NLS-1$

	private ManagedBuildManager() {
	}

	/**
	 * Returns the build information of the resource's project, or null when it is not a managed
	 * project.
	 */
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		IProject project = resource.getProject();
		try {
			if (project == null || !project.isOpen() || !project.hasNature(NATURE)) {
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
		String name = new ProjectScope(project).getNode("org.eclipse.cdt.managedbuilder.core") //$NON-NLS-1$
				.get("defaultConfiguration", "Debug"); //$NON-NLS-1$ //$NON-NLS-2$
		IConfiguration configuration = new IConfiguration() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public IProject getOwner() {
				return project;
			}
		};
		return () -> configuration;
	}

	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration config) {
		return new ICConfigurationDescription() {
			@Override
			public String getName() {
				return config.getName();
			}

			@Override
			public IProject getProject() {
				return config.getOwner();
			}
		};
	}
}
