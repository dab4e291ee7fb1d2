/*
 * Stand-in for CDT's configuration extension reference (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.CoreException;

/**
 * Settings that a configuration hands to an extension such as a binary parser.
 */
public interface ICConfigExtensionReference {

	String getExtensionPoint();

	String getID();

	void setExtensionData(String key, String value) throws CoreException;

	String getExtensionData(String key);

	ICConfigurationDescription getConfiguration();
}
