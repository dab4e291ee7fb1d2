package com.velrator.hardwaredebug.device;

import java.util.Collection;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public interface IDebugOptionsTree extends
	IDebugOptionNotifier
{
	void createTree(Composite parent);
	void createTab(TabFolder parent);
	void updateTree(ILaunchConfiguration config) ;
	void saveTreeItems(ILaunchConfigurationWorkingCopy config ) ;
	/**
	 * Appends debugger server options for the configuration to srvArgs.
	 */
	void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs);
	
	/**
	 * Variant of addServerArgs(ILaunchConfiguration, StringBuilder) accepting
	 * additional connection data; by default the additional data is ignored.
	 *
	 * @param configuration current configuration
	 * @param srvArgs used to add debugger options
	 * @param additionalConfig for additional connection data
	 */
	default void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs, IAdaptable additionalConfig)
	{
		// Implementations needing the extra connection data must override this variant.
		addServerArgs(configuration, srvArgs);
	}
	
	/**
	 * Older form without a configuration; new code should use the configuration-taking variants.
	 */
	@Deprecated
	void addServerArgs(StringBuilder srvArgs);
	
	/**
	 * Called when the target device changes so the tree can refresh its options.
	 */
	void targetChanged();
	void debuggerChanged();
	
	/**
	 * Apply default settings now according to configuration and update
	 * according widgets so user can see the new settings
	 *
	 * @param config currently edited configuration
	 * @param debuggerId defines the debugger to be used
	 */
	void setDefaults( ILaunchConfigurationWorkingCopy config, String debuggerId );
	/**
	 * Reports the validity of the current option values.
	 */
	IStatus getStatus();
	void layoutEditors();


	/**
	 * all commands to be applied on GDB initialization can be added here with addInitCommands
	 */
	void addInitCommands(ILaunchConfiguration configuration, Collection<String> gdbCommand);
}
