package com.velrator.cdt.launch;

import org.eclipse.core.runtime.IStatus;

/**
 * Sets the debugger options of one launch configuration by option id.
 */
public interface ICLaunchConfigurationModifier {

	/**
	 * Sets an option.
	 *
	 * @param id the option id
	 * @param value the value
	 * @return an OK status, or an error for an unknown option or a bad value
	 */
	IStatus setAttribute(String id, String value);

	/**
	 * Saves the changed configuration.
	 */
	void save();

	/**
	 * @return the debugger type of the configuration, or null when the modifier names none
	 */
	default String getDebuggerType() {
		// Modifiers that do not override this name no debugger type.
		return null;
	}

	/**
	 * @return the name of the configuration
	 */
	String getLaunchConfigName();
}
