/*
 * Stand-in for CDT's build-variable manager interface (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.runtime.CoreException;

public interface ICdtVariableManager {

	/**
	 * Replaces the variable references in value; a variable that is not defined becomes
	 * nonexistentMacrosValue.
	 */
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) throws CoreException;
}
