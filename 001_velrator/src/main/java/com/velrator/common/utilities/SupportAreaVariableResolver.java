package com.velrator.common.utilities;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 * Resolves the dynamic variables of the support area: ${support_area_loc} is the support area
 * folder, ending with a separator; ${velrator.support.targetLoc:ALIAS} is the folder of the
 * support files of the target ALIAS in it.
 */
public class SupportAreaVariableResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) {
		IPath area = CoreUtilities.getSupportAreaPath();
		// For example, argument "RL78" gives the area folder plus RL78, with no trailing
		// separator.
		if ("velrator.support.targetLoc".equals(variable.getName()) && argument != null) { //$NON-NLS-1$
			return area.append(argument).toOSString();
		}
		// Any other variable, and targetLoc without an argument, resolve to the area folder with a
		// trailing separator.
		return area.addTrailingSeparator().toOSString();
	}
}
