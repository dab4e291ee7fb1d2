/*
 * Keeps two RTOS-related yes/no settings for an E2 debug launch, shows them as boolean combos and
 * stores them under keys built from the prefix given to the constructor. buildTree must run before
 * updateItems or saveItems, because those read and write the combos it creates. The integration
 * setting reaches the debugger as a monitor command during initialisation, while the restriction
 * setting becomes a server argument.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Tree item implementation for RTOS integration
 * 
 *
 */
public class E2ParentItemRTOS extends AbstractParentTreeItem
{
	private CCombo rtosIntegrationCombo;
	private CCombo restrictOSInfoCombo;
	/**
	 * Prepended as is to every attribute suffix; no separator is added, so each suffix starts with
	 * its own dot.
	 */
	private String prefixClass;

	/**
	 * Constructor
	 *
	 * @param abstractDebugHardware hardware object for this item
	 * @param prefixClass           prefix string to use in properties for this item
	 */
	public E2ParentItemRTOS(AbstractDebugHardware abstractDebugHardware, String prefixClass)
	{
		super(abstractDebugHardware);
		this.prefixClass = prefixClass;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// This item does not listen for changes
	}

	/**
	 *
	 * @param key suffix of the attribute name
	 * @return attribute name for config options
	 */
	private String getAttributeKey(String key)
	{
		// Plain concatenation: prefix "x" with ".rtosintegrationthreadsrunning" yields
		// "x.rtosintegrationthreadsrunning".
		return prefixClass + key;
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(E2CommonMessages.ParentItem_RTOS_Header);
		rtosIntegrationCombo = makeBooleanCombo(E2CommonMessages.ParentItem_RTOS_RTOSIntegrationInDebugView);

		restrictOSInfoCombo = makeBooleanCombo(E2CommonMessages.ParentItem_RTOS_Thread_Running);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			configuration.getAttributes();

			// An unset attribute falls back to the DEFAULT constant, which setDefaults also
			// writes, so the combo shows what a new configuration stores.
			boolean rtosIntegrationValue = configuration.getAttribute(getAttributeKey(".rtosIntegrationInDebugView"),
					E2DebugConstants.ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW_DEFAULT.booleanValue());
			setBoolCombo(rtosIntegrationCombo, rtosIntegrationValue);

			// The restriction flag is kept under the threads-running key and reads as off when
			// unset.
			boolean rtosRestrictOSInfo = configuration
					.getAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), false);
			setBoolCombo(restrictOSInfoCombo, rtosRestrictOSInfo);
		}
		catch (CoreException e)
		{
			// A read failure is only logged; a combo set before the failure keeps its new value
			// and the other keeps its old one.
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		configuration.setAttribute(getAttributeKey(".rtosIntegrationInDebugView"), getBoolComboValue(rtosIntegrationCombo));

		configuration.setAttribute(getAttributeKey(".rtosintegrationthreadsrunning"),
				getBoolComboValue(restrictOSInfoCombo));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// No server args required
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands)
	{
		try
		{
			// A missing attribute falls back to the ON constant rather than the DEFAULT one used
			// for display; false queues force_rtos_off and true queues force_rtos_on.
			if (!configuration.getAttribute(getAttributeKey(".rtosIntegrationInDebugView"),
					E2DebugConstants.ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW_ON.booleanValue()))
			{
				commands.add("monitor force_rtos_off\n");
			}
			else
			{
				commands.add("monitor force_rtos_on\n");
			}
		}
		catch (CoreException e)
		{
			// On failure no RTOS command is queued and the error is only logged.
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
	}

	@Override
	public void targetChanged()
	{
		// Nothing to be done on target change for this item
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		wc.setAttribute(getAttributeKey(".rtosIntegrationInDebugView"), E2DebugConstants.ATTR_RTOS_INTEGRATION_IN_DEBUG_VIEW_DEFAULT);
		wc.setAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), false);
	}
	
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// Starts false so that a failed read still appends the argument, with the restriction off.
		boolean restrictOSInfo = false;
		try
		{
			restrictOSInfo = configuration
					.getAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), false);
		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
		srvArgs.append(DebugOptionUtils.buildArg("-uOSRestriction=", restrictOSInfo));
	}

}
