/*
 * Stand-in for CDT's managed build information (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.managedbuilder.core;

/**
 * The build settings of a managed project.
 */
public interface IManagedBuildInfo {

	IConfiguration getDefaultConfiguration();
}
