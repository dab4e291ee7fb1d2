/*
 * Stand-in for CDT's configuration description (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

/**
 * A build configuration of a project.
 */
public interface ICConfigurationDescription {

	String getName();

	IProject getProject();
}
