/*
 * Stand-in for CDT's DSF GDB launch utilities (CDT is not served by Maven Central).
 */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class LaunchUtils {

	private LaunchUtils() {
	}

	/**
	 * Returns the GDB command of the configuration, its variables resolved ("gdb" when unset).
	 */
	public static IPath getGDBPath(ILaunchConfiguration config) {
		// Fixed here; CDT takes the default from preferences.
		String command = "gdb"; //$NON-NLS-1$
		try {
			command = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(
					config.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", command)); //$NON-NLS-1$
		} catch (CoreException e) {
			// keep the default command
		}
		return new Path(command);
	}
}
