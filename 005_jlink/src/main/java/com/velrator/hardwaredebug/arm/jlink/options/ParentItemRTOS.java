/*
 * Manages two boolean RTOS options: whether RTOS awareness appears in the debug view, and a
 * restriction for running threads. updateItems loads both into yes/no combos, and saveItems writes
 * them back through setRTOS. addInitCommands turns the first option into a "monitor force_rtos_on"
 * or "monitor force_rtos_off" debugger command. addServerArgs turns the second into a
 * -uOSRestriction= server argument. The default for the integration option depends on the device:
 * false when ArmJLinkDebugOptionsUtils.isRaDevice accepts it, otherwise true.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemRTOS extends AbstractParentTreeItem
{
	private CCombo rtosIntegrationCombo;
	private CCombo restrictOSInfoCombo;
	/**
	 * Concatenated with no separator onto keys that begin with "."; for example, prefix "a.b"
	 * gives "a.b.rtosIntegrationInDebugView".
	 */
	private String prefixClass;

	public ParentItemRTOS(AbstractDebugHardware abstractDebugHardware, String prefixClass)
	{
		super(abstractDebugHardware);
		this.prefixClass = prefixClass;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
	}

	private String getAttributeKey(String key)
	{
		return prefixClass + key;
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(ArmJLinkOptionsMessages.ParentItem_RTOS_Header);

		rtosIntegrationCombo = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItem_RTOS_RTOSIntegrationInDebugView,
				ArmJLinkOptionsMessages.ParentItem_RTOS_RTOSIntegrationInDebugView_Tooltip);

		restrictOSInfoCombo = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItem_RTOS_Thread_Running,
				ArmJLinkOptionsMessages.ParentItem_RTOS_Thread_Running_ToolTip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			configuration.getAttributes();
			// When the attribute is absent, the value falls back to the default for the currently
			// selected device, so the combo shows what setDefaults would have stored.
			boolean rtosIntegrationValue = configuration.getAttribute(getAttributeKey(".rtosIntegrationInDebugView"),
					getDefaultRtosIntegrationValue(abstractDebugHardware.getSelectedDeviceString()));
			setBoolCombo(rtosIntegrationCombo, rtosIntegrationValue);
			boolean rtosRestrictOSInfo = configuration.getAttribute(getAttributeKey(".rtosintegrationthreadsrunning"),
					false);
			setBoolCombo(restrictOSInfoCombo, rtosRestrictOSInfo);

		} catch (CoreException e)
		{
			// After a CoreException the error is logged and any combo not yet set keeps its
			// previous value.
			Activator.log(e.getMessage(), e);
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		setRTOS(configuration);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands)
	{
		try
		{
			// An absent attribute counts as true here, so force_rtos_on is sent. Each command
			// carries its own trailing newline.
			if (!configuration.getAttribute(getAttributeKey(".rtosIntegrationInDebugView"), true))
			{
				commands.add("monitor force_rtos_off" + "\n"); //$NON-NLS-1$
			} else
			{
				commands.add("monitor force_rtos_on" + "\n"); //$NON-NLS-1$
			}
			// Base-class commands are added after the RTOS command. Because this call is inside
			// the try, a failed read skips them as well.
			super.addInitCommands(configuration, commands);
		} catch (CoreException e)
		{
			Activator.logError(e.getMessage());
		}
	}

	@Override
	public void targetChanged()
	{
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		wc.setAttribute(getAttributeKey(".rtosIntegrationInDebugView"), getDefaultRtosIntegrationValue(deviceName));

		wc.setAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), false);
	}

	private void setRTOS(ILaunchConfigurationWorkingCopy configuration)
	{
		// set RTOS
		configuration.setAttribute(getAttributeKey(".rtosIntegrationInDebugView"), getBoolComboValue(rtosIntegrationCombo));
		configuration.setAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), getBoolComboValue(restrictOSInfoCombo));
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		boolean restrictOSInfo = false;
		try
		{
			// If the read fails, the value stays false. The argument is appended in every case.
			restrictOSInfo = configuration.getAttribute(getAttributeKey(".rtosintegrationthreadsrunning"), false);
		} catch (CoreException e)
		{
			ArmJLinkDebugPlugin.logException("Unable to add argument rtos restriction.", e);
		}
		srvArgs.append(DebugOptionUtils.buildArg("-uOSRestriction=", restrictOSInfo));
	}

	/**
	 * A null device, for example an unknown name, keeps integration on. Only a non-null device
	 * accepted by isRaDevice turns it off.
	 */
	private boolean getDefaultRtosIntegrationValue(String deviceName)
	{
		boolean defaultRtosIntegrationInDebugView = true;
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if ((device != null) && ArmJLinkDebugOptionsUtils.isRaDevice(device))
		{
			defaultRtosIntegrationInDebugView = false;
		}
		return defaultRtosIntegrationInDebugView;
	}
}
