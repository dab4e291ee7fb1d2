/*
 * Stand-in for CDT's managed build configuration (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IProject;

/**
 * A build configuration of a managed project.
 */
public interface IConfiguration {

	String getName();

	IProject getOwner();
}
