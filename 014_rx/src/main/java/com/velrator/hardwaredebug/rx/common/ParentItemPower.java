/*
 * Presents two launch-configuration rows, whether the emulator powers the target and which supply
 * voltage to use, and keeps them consistent with what the selected device supports. updateItems
 * reads the stored attributes into the combos and saveItems writes them back; both then call
 * refreshSupplySupport, which also runs when the target changes. When a launch configuration moves
 * to another device, applyDeviceChange rewrites the stored voltage label to one the new device
 * supports. addServerArgs turns the stored power flag and voltage label into -w and -z server
 * options, passing the voltage through the label-to-code map.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * The ParentItemPower class provides the connection power rows of the tree.
 * @see AbstractParentTreeItem
 */
public class ParentItemPower extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
	/**
	 * Message for the error status that applyDeviceChangeSupplyVoltage returns when the device
	 * name resolves to no device.
	 */
	protected static final String NO_TGT_DEVICE_MSG = RxCommonMessages.ParentItemConnectionTarget_NoTgtDevice;

	protected final String attrPrefix;
	/**
	 * These labels are stored verbatim in the ".supply.voltage" attribute and are the keys of
	 * supplyVoltageNameToIntegerMap, so changing their text changes both saved values and the -z
	 * lookup.
	 */
	protected final String VOLTAGE_3 = "3.3V";
	protected final String VOLTAGE_5 = "5.0V";
	
	String[] powerTargetItems = booleanSettingsString;

	protected HashMap<String, String> supplyVoltageNameToIntegerMap;
	HashMap<String, String> supplyVoltageIntegerToNameMap;
	/**
	 * The order matters: refreshSupplySupport selects index 0 for 3.3V and index 1 for 5.0V.
	 */
	protected String[] supplyVoltageItems = new String[] { VOLTAGE_3, VOLTAGE_5 };

	protected CCombo powerTargetCombo;
	protected CCombo supplyVoltageCombo;
	
	/**
	 * Default constructor
	 * @param abstractDebugHardware
	 * @param attributePrefix
	 */
	public ParentItemPower(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware);
		attrPrefix = attributePrefix;
		// attrPrefix is assigned first, so an override of popSettingsMap called from here can
		// already use it.
		popSettingsMap();
	}

	protected void popSettingsMap()
	{
		// Supply voltage settings

		// populate HashMap to map between name and integer value
		supplyVoltageNameToIntegerMap = new HashMap<>();
		supplyVoltageIntegerToNameMap = new HashMap<>();
		// These codes are what addServerArgs emits after -z; for example, a stored "5.0V" yields
		// "1".
		supplyVoltageNameToIntegerMap.put("3.3V", "0");
		supplyVoltageNameToIntegerMap.put("5.0V", "1");

	}
	
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
	{
		// do nothing
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		// Uses the device named by the change, not the currently selected device.
		return applyDeviceChangeSupplyVoltage(config, abstractDebugHardware.getDevice(deviceName), attrPrefix + ".supply.voltage", VOLTAGE_5, VOLTAGE_3);
	}
	
	protected static IStatus applyDeviceChangeSupplyVoltage(ILaunchConfigurationWorkingCopy config, 
			IVelratorTargetDevice device, String supplyVoltageAttr, String label5v, String label3v)
	{
		boolean support3v = false;
		boolean support5v = false;
		if (device != null)
		{
			support3v = RxDebugOptionUtils.DoesSupport3_3V(device);
			support5v = RxDebugOptionUtils.DoesSupport5_0V(device);
		}
		
		// For a 5V-only device, 5.0V is written. For a device without 5V, or a null device where
		// both flags stay false, 3.3V is written. When both voltages are supported, the stored
		// value is left unchanged.
		if (support5v && !support3v)
		{
			config.setAttribute(supplyVoltageAttr, label5v);
		}
		else if (!support5v)
		{
			config.setAttribute(supplyVoltageAttr, label3v);
		}
		
		// For a null device the attribute has already been set to the 3.3V label before this error
		// status is returned.
		return (device != null) ? Status.OK_STATUS : new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", NO_TGT_DEVICE_MSG);
	}
	
	@Override
	protected void buildTree()
	{
		// setup the title and description for this group
		treeItem.setText(RxCommonMessages.ParentItemPower_Header);
		// NOTE: No description for this group

		// Add combo box  
		powerTargetCombo = makeComboEditor(RxCommonMessages.ParentItemPower_PowerFromEmu_Header, powerTargetItems, false);
		supplyVoltageCombo = makeComboEditor(RxCommonMessages.ParentItemPower_SupplyVoltage_Header, supplyVoltageItems, false);
	}

	/**
	 * Determines whether the supply voltage selector should be enabled for the current device and power target.
	 * @return true, if the selector should be enabled, false otherwise.
	 */
	protected boolean enableVoltageSelection()
	{
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		boolean support3_3V = RxDebugOptionUtils.DoesSupport3_3V(currentDevice);
		boolean support5_0V = RxDebugOptionUtils.DoesSupport5_0V(currentDevice);
		// The voltage choice only counts when the emulator supplies the power.
		boolean poweredFromEmulator = getBoolComboValue(powerTargetCombo);

		if (support5_0V && support3_3V && poweredFromEmulator)
		{
			return true;
		}
		return false;
	}

	protected void refreshSupplySupport() {

		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		boolean support3_3V = RxDebugOptionUtils.DoesSupport3_3V(currentDevice);
		boolean support5_0V = RxDebugOptionUtils.DoesSupport5_0V(currentDevice);
		if (support5_0V && support3_3V)
		{
			// With both voltages available the user may choose, but only while power comes from
			// the emulator.
			supplyVoltageCombo.setEnabled(getBoolComboValue(powerTargetCombo));
		}
		else
		{
			supplyVoltageCombo.setEnabled(false);
			// For a single-voltage device the combo is locked to the voltage it supports, indexed
			// by supplyVoltageItems order; for example, a 5V-only device selects "5.0V".
			if (support5_0V)
			{
				supplyVoltageCombo.select(1);
			}
			else
			{
				supplyVoltageCombo.select(0);
			}
		}
		
		this.enableVoltageSelection();
	}
	
	/**
	 * These are protected hooks, so a subclass can change the attribute key and default;
	 * updateItems, saveItems, setDefaults and addServerArgs all read through them.
	 */
	protected String getEmulatorPowerAttributeId()
	{
		return attrPrefix + ".e1_pwr";
	}
	
	protected boolean getEmulatorPowerDefault()
	{
		return true;
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			boolean value = configuration.getAttribute(getEmulatorPowerAttributeId(), getEmulatorPowerDefault());
			setBoolCombo(powerTargetCombo, value);

			String supplyVoltage = configuration.getAttribute(attrPrefix + ".supply.voltage", VOLTAGE_3);
			// The stored label is shown as is; the refreshSupplySupport call below may then
			// replace the selection for a single-voltage device.
			supplyVoltageCombo.setText(supplyVoltage);

			refreshSupplySupport();
		}
		catch (CoreException e)
		{
			// On a read failure the combos keep their earlier values and the error is only
			// printed.
			e.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		boolean value = getBoolComboValue(powerTargetCombo);
		configuration.setAttribute(getEmulatorPowerAttributeId(), value);
		// The text is saved before refreshSupplySupport runs, so any selection that the refresh
		// forces reaches the configuration only on a later save.
		configuration.setAttribute(attrPrefix + ".supply.voltage", supplyVoltageCombo.getText());

		refreshSupplySupport();
	}

	@Override
	public void addServerArgs(StringBuilder e1srvArgs)
	{
		assert false : "Should not be called";
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// do nothing
	}
	
	@Override
	public void targetChanged()
	{
		// A device change can alter which voltages are supported, so enablement and any forced
		// selection are recomputed.
		refreshSupplySupport();
	}

	/**
	 * Sets the default values of the power settings.
	 * @param wc
	 *            the working copy
	 * @param deviceName
	 *            the device name
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// Power the target from the emulator by default
		wc.setAttribute(getEmulatorPowerAttributeId(), getEmulatorPowerDefault());

		// Supply voltage of 3.3v by default
		wc.setAttribute(attrPrefix + ".supply.voltage", VOLTAGE_3);
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{

		// read from launch configuration all the parameters which
		// map directly on to command line options.

		boolean powerFromEmulator = this.getEmulatorPowerDefault();
		String supplyVolt = VOLTAGE_3; 

		// On CoreException the defaults set above stay in effect: the emulator power default and
		// 3.3V.
		try
		{

			powerFromEmulator = configuration.getAttribute(getEmulatorPowerAttributeId(), this.getEmulatorPowerDefault());

			supplyVolt = configuration.getAttribute(attrPrefix + ".supply.voltage", VOLTAGE_3);

		}
		catch (CoreException e)
		{
			Activator.logException(e);
		}

		srvArgs.append(DebugOptionUtils.buildArg("-w", powerFromEmulator));
		// A stored label other than the two map keys makes this lookup return null.
		srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVoltageNameToIntegerMap.get(supplyVolt)));

	}	// end addServerArgs

}	// end class
