/*
 * Adds one IE850A-specific boolean setting, "use emulation adapter", to the inherited connection
 * item and swaps in an IE850A JTAG frequency list. Each override calls the superclass first, then
 * handles the extra option. The option is read from the launch configuration into its combo in
 * updateItems, written back in saveItems and given its default in setDefaults. The same attribute
 * is read again in addServerArgs to append one server argument.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rh850.e2.Activator;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemConnection;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class IE850AParentItemConnection extends E2ParentItemConnection
{
	/* widgets */
	/** use emulation adapter */
	private CCombo useEmulationAdapterCombo;

	public IE850AParentItemConnection(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware, "IE850A");
		// Replaces the inherited frequency choices after the super constructor has run; "Default"
		// is the first entry, followed by the numeric choices.
		jtagComboItemsFreq = new String[]{
				"Default", "6250", "11000", "16500", "20000", "25000"
        };
	}

	@Override
	protected void buildTree()
	{
		super.buildTree();

		// The adapter row is made only after the inherited rows are built, so it depends on the
		// superclass tree already existing.
		useEmulationAdapterCombo = makeBooleanCombo(IE850ARH850Messages.Use_Emulation_Adapter_Header);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		super.updateItems(configuration);

		try
		{
			// If the read fails, the combo keeps whatever selection it had and the error is only
			// logged.
			boolean useEmulationAdapter = configuration.getAttribute(IE850ARH850DebugConstants.ATTR_USE_EMULATION_ADAPTER, IE850ARH850DebugConstants.DEFAULT_USE_EMULATION_ADAPTER);
			setBoolCombo(useEmulationAdapterCombo, useEmulationAdapter);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load connection settings.", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		super.saveItems(configuration);

		// Stores the combo's current boolean under the same key that updateItems and addServerArgs
		// read.
		configuration.setAttribute(IE850ARH850DebugConstants.ATTR_USE_EMULATION_ADAPTER, getBoolComboValue(useEmulationAdapterCombo));
	}

	@Override
	public void targetChanged()
	{
		super.targetChanged();

		// initialize
		useEmulationAdapterCombo.select(1);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		super.setDefaults(wc, deviceName);
		wc.setAttribute(IE850ARH850DebugConstants.ATTR_USE_EMULATION_ADAPTER, IE850ARH850DebugConstants.DEFAULT_USE_EMULATION_ADAPTER);
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		super.addServerArgs(configuration, srvArgs);

		// Starts from the default so the argument is appended even when reading the configuration
		// fails.
		boolean useEmulationAdapter = IE850ARH850DebugConstants.DEFAULT_USE_EMULATION_ADAPTER;

		try
		{
			// Get attribute values
			useEmulationAdapter = configuration.getAttribute(IE850ARH850DebugConstants.ATTR_USE_EMULATION_ADAPTER, useEmulationAdapter);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load connection settings.", e);
		}

		// Attach arguments
		srvArgs.append(DebugOptionUtils.buildArg(IE850ARH850DebugConstants.ARG_USE_EMULATION_ADAPTER, useEmulationAdapter));
	}
}
