/*
 * Stand-in for CDT's build-variable manager (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.IValueVariable;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Resolves ${name} and ${name:argument} references: the build variables of a configuration
 * (ConfigName, ProjName, ProjDirPath), then the platform's string variables.
 */
class CdtVariableManager implements ICdtVariableManager {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?\\}"); //$NON-NLS-1$

	/**
	 * listDelimiter is ignored in this stub, unlike CDT, which joins the values of list variables
	 * with it.
	 */
	@Override
	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) throws CoreException {
		if (value == null) {
			return null;
		}
		IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
		Matcher matcher = VARIABLE.matcher(value);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String name = matcher.group(1);
			String argument = matcher.group(2);
			String resolved = buildVariable(name, cfg);
			if (resolved == null) {
				IValueVariable valueVariable = manager.getValueVariable(name);
				IDynamicVariable dynamicVariable = manager.getDynamicVariable(name);
				if (valueVariable != null) {
					resolved = valueVariable.getValue();
				} else if (dynamicVariable != null) {
					resolved = dynamicVariable.getValue(argument);
				}
			}
			matcher.appendReplacement(result,
					Matcher.quoteReplacement(resolved != null ? resolved : nonexistentMacrosValue));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * Only these three build variables are known in this stub, unlike CDT, which defines many
	 * more.
	 */
	private static String buildVariable(String name, ICConfigurationDescription cfg) {
		if (cfg == null) {
			return null;
		}
		IProject project = cfg.getProject();
		switch (name) {
		case "ConfigName": //$NON-NLS-1$
			return cfg.getName();
		case "ProjName": //$NON-NLS-1$
			return project != null ? project.getName() : null;
		case "ProjDirPath": //$NON-NLS-1$
			IPath location = project != null ? project.getLocation() : null;
			return location != null ? location.toOSString() : null;
		default:
			return null;
		}
	}
}
