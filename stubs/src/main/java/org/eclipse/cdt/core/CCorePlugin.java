/*
 * Stand-in for CDT's core plug-in (CDT is not served by Maven Central): only the members that
 * the project calls, written from those calls.
 */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The CDT core plug-in: gives the build-variable manager.
 */
public class CCorePlugin extends Plugin {

	private static CCorePlugin plugin;

	private final ICdtVariableManager variableManager = new CdtVariableManager();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static CCorePlugin getDefault() {
		return plugin;
	}

	public ICdtVariableManager getCdtVariableManager() {
		return variableManager;
	}
}
