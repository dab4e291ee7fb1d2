package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Power settings tree item for the E2 emulator
 * 
 *
 */
public class E2ParentItemPower extends ParentItemPower
{
	// Supply voltage limits
	private static final double VOLTAGE_1_8 = 1.8;
	/**
	 * Upper bound of the accepted supply voltage; getCurrentStatus rejects any value below 1.8 or
	 * above 5.0.
	 */
	private static final double VOLTAGE_5_0 = 5.0;
	
	/**
	 * Rounding scale of one decimal place: 2.98 * 10 = 29.8, rounds to 30, and 30 / 10 gives
	 * "3.0".
	 */
	private static final double DECIMAL_PLACES = 10.0;
	// Default value constants
	private static final String VOLTAGE_3_E2 = "3.3";
	
	
	
	/**
	 * These two strings are both combo items and keys of supplyVoltageNameToIntegerMap, so they
	 * must match the stored attribute text exactly.
	 */
	private static final String VOLTAGE_5_E2 = "5.0";

	/**
	 * Integer represents the value for interface User Interface power
	 */
	private static final int USER_INTERFACE = 1;
	/**
	 * Integer represents the value for inteface ASP (Auxiliary Signal) power
	 */
	private static final int EXPANSION_INTERFACE = 2;
	/** Regex format check for voltage values Examples: 5.0, 4.1, 1.8, 3 */
	private static final String VOLTAGE_REGEX= "([0-9])|(([0-9])(\\.)([0-9]+))";
	
	/** Combo Editor for Supply Power Interface */
	private CCombo supplyPowerInterface;
	/** Items of the Power Target supply from Emulator Combo */
	private String[] powerTargetItemsE2 = booleanSettingsString;

	/**
	 * Constructor
	 * 
	 * @param abstractDebugHardware debug hardware associated with this Item
	 * @param attributePrefix       prefix to be used for property id's. {@see
	 *                              {@link AbstractDebugHardware#getDebugConstantsAttributePrefix()}
	 */
	public E2ParentItemPower(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware, attributePrefix);
		// Parse string values into integers
		supplyVoltageNameToIntegerMap = new HashMap<>();
		// Keys that hit the map are sent to the server as "0" or "1"; any other voltage text falls
		// back to the text with its dots removed in addServerArgs.
		supplyVoltageNameToIntegerMap.put(VOLTAGE_3_E2, "0");
		supplyVoltageNameToIntegerMap.put(VOLTAGE_5_E2, "1");
	}

	/**
	 * List of Power Target Related Combo values for E2
	 */
	protected String[] supplyPowerInterfaceItems ={E2CommonMessages.ParentItemConnectionTarget_PowerTargetComboUserInterface, E2CommonMessages.ParentItemConnectionTarget_PowerTargetComboASP};

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		return applyDeviceChangeSupplyVoltage(config, abstractDebugHardware.getDevice(deviceName),
				attrPrefix + ".supply.voltage", VOLTAGE_5_E2, VOLTAGE_3_E2);
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(RxCommonMessages.ParentItemPower_Header);

		/** Power Target supply from Emulator Combo */
		powerTargetCombo = makeComboEditor(RxCommonMessages.ParentItemPower_PowerFromEmu_Header, powerTargetItemsE2,
				false);

		/** Power Target supply from Interface Combo */
		supplyPowerInterface = makeComboEditor(E2CommonMessages.ParentItemConnectionTarget_PowerTargetCombo_Header, supplyPowerInterfaceItems, false);
		
		/** Supply Voltage Combo */
		supplyVoltageCombo = makeComboEditor(E2CommonMessages.ParentItemPower_SupplyVoltage_Header, supplyVoltageItems,
				true);
		// Revalidates the dialog on every edit, so getCurrentStatus reports an out-of-range
		// voltage while it is being typed.
		supplyVoltageCombo.addModifyListener(e -> updateLaunchDialog());
	}

	@Override
	protected boolean getEmulatorPowerDefault()
	{
		return true;
	}
	/**
	 *
	 * @return attribute name for configuration. Subclasses should override if their
	 *         attribute name differs
	 */
	@Override
	protected String getEmulatorPowerAttributeId()
	{
		// This key must match the one that RxE2CLaunchConfigurationModifier writes for
		// "power.from_emulator" when the prefix is the E2 attribute prefix.
		return attrPrefix + ".e2_pwr";
	}

	/**
	 * Set the default power settings in the launch configuration.
	 *
	 * @param wc         working copy of launch configuration to save settings to
	 * @param deviceName name of debug device
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// The interface is stored as an int, 1 for User Interface and 2 for ASP, which is the same
		// encoding that saveItems and updateItems use.
		wc.setAttribute(getEmulatorPowerAttributeId(), getEmulatorPowerDefault());
		wc.setAttribute(attrPrefix + ".supply.voltage",
				VOLTAGE_3_E2);
		wc.setAttribute(attrPrefix + ".supply.power.interface",
				USER_INTERFACE);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		// The voltage is stored already rounded, so "4.96" is saved as "5.0" and then matches the
		// map key for server argument "1".
		boolean value = getBoolComboValue(powerTargetCombo);
		String voltageValue = parseVoltageToDouble(supplyVoltageCombo.getText());
		configuration.setAttribute(getEmulatorPowerAttributeId(), value);
		configuration.setAttribute(attrPrefix + ".supply.voltage", voltageValue);
		// The interface combo may be null, which happens when buildTree has not created it; the
		// power and voltage values are saved either way.
		if (null != supplyPowerInterface)
		{
			// Any text other than the ASP label is saved as User Interface (1).
			int supplyPowerInterfaceValue = USER_INTERFACE;
			if (supplyPowerInterface.getText().equals(E2CommonMessages.ParentItemConnectionTarget_PowerTargetComboASP))
			{
				supplyPowerInterfaceValue = EXPANSION_INTERFACE;
				
			}
			configuration.setAttribute(attrPrefix + ".supply.power.interface", supplyPowerInterfaceValue);
			supplyPowerInterface.setEnabled(value);
			// Enables or disables the voltage combo to follow the power choice;
			// refreshSupplySupport below applies the same state again.
			supplyVoltageCombo.setEnabled(value);
		}
		refreshSupplySupport();
	}

	/**
	 * Parse String Voltage value of supplyVoltageCombo text:
	 * To parse voltage values such as "1.99" to work in voltage check and will not 
	 * result in error.
	 * For Example: Voltage String Values such as "2.98" or "5.00" will be parsed to "3.0" and "5.0" and
	 * no error will be produced.
	 * @param voltage : String value of voltage to be parsed
	 * @return String value of rounded voltage
	 */
	private String parseVoltageToDouble (String voltage)
	{
		// Only text of the form "d" or "d.ddd" is rounded; anything else is stored unchanged and
		// then rejected by getCurrentStatus when power is on.
		if(voltage.matches(VOLTAGE_REGEX))
		{
			double valueInput = Double.parseDouble(voltage);
			// Double.toString always keeps a decimal point, so "3" becomes "3.0" and "5.00"
			// becomes "5.0".
			return Double.toString(Math.round(valueInput * DECIMAL_PLACES) / DECIMAL_PLACES);
		}
		else
		{
			return voltage;
		}
		
		
	}


	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			boolean value = configuration.getAttribute(getEmulatorPowerAttributeId(), getEmulatorPowerDefault());
			setBoolCombo(powerTargetCombo, value);
			String supplyVoltage = configuration.getAttribute(attrPrefix + ".supply.voltage", VOLTAGE_3_E2);
			supplyVoltageCombo.setText(supplyVoltage);
			if (null != supplyPowerInterface)
			{
				// A missing attribute reads as 0 and is shown as User Interface, because only the
				// value 2 selects ASP.
				int supplyPowerInterfaceValue = configuration
						.getAttribute(attrPrefix + ".supply.power.interface", 0);
				if (supplyPowerInterfaceValue == EXPANSION_INTERFACE)
				{
					supplyPowerInterface.setText(E2CommonMessages.ParentItemConnectionTarget_PowerTargetComboASP);
				}
				else
				{
					supplyPowerInterface
							.setText(E2CommonMessages.ParentItemConnectionTarget_PowerTargetComboUserInterface);
				}
				supplyPowerInterface.setEnabled(value);
			}
			refreshSupplySupport();

		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
	}

	@Override
	protected void refreshSupplySupport()
	{
		boolean isPowerTarget = getBoolComboValue(powerTargetCombo);
		supplyVoltageCombo.setEnabled(isPowerTarget);				
	}


	@Override
	protected IStatus getCurrentStatus()
	{
		// The voltage check runs only while the emulator supplies power; otherwise the parent
		// status is returned unchanged.
		IStatus status = super.getCurrentStatus();
		if (getBoolComboValue(powerTargetCombo))
		{
		
			double voltage;
			String textInput=supplyVoltageCombo.getText();
			if(textInput.matches(VOLTAGE_REGEX))
			{
				voltage=Double.parseDouble(textInput);
			}
			else
			{
				// Text that does not match forces 0.0, which is below the 1.8 limit and so always
				// gives an error.
				voltage=0.0;
			}

			if ((voltage < VOLTAGE_1_8) || (voltage > VOLTAGE_5_0))
			{
				String errorMessage = E2CommonMessages.Debug_Invalid_Value_PowerOption
						+ E2CommonMessages.ParentItemPower_SupplyVoltage_Header;
				status = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", errorMessage);
			}
		}
		return status;
	}
	
	
	@Override
	public void targetChanged()
	{
		// When no device is selected, the voltage list is kept as it is and only the parent
		// handler runs.
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if (currentDevice != null)
		{
			String supplyVoltage = supplyVoltageCombo.getText();
			supplyVoltageCombo.removeAll();

			// Check to see which values to add. Add the value currently selected, if
			// possible.
			if (RxDebugOptionUtils.DoesSupport3_3V(currentDevice))
				supplyVoltageCombo.add(VOLTAGE_3_E2);
			if (RxDebugOptionUtils.DoesSupport5_0V(currentDevice))
				supplyVoltageCombo.add(VOLTAGE_5_E2);

			// Select the old value if possible
			supplyVoltageCombo.setText(supplyVoltage);
		}

		super.targetChanged();
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		int supplyPowerInterfaceValue = USER_INTERFACE;
		String supplyVolt = "3.3V";
		boolean isPowerTarget = false;
		try
		{
			// A missing interface attribute gives 0, and so does power being off; either way "-w
			// 0" is sent.
			supplyPowerInterfaceValue = configuration.getAttribute(attrPrefix + ".supply.power.interface", 0);

			isPowerTarget = configuration.getAttribute(getEmulatorPowerAttributeId(), false);
			if (isPowerTarget == false)
			{
				supplyPowerInterfaceValue = 0;
			}
			// If reading fails, "3.3V" is kept; it is not a map key, so the fallback turns it into
			// "33V".
			supplyVolt = configuration.getAttribute(attrPrefix + ".supply.voltage", "3.3V");
		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}

		String supplyVoltageCode = supplyVoltageNameToIntegerMap.get(supplyVolt);
		if (supplyVoltageCode == null)
		{
			// Example: "4.2" becomes "42".
			supplyVoltageCode = supplyVolt.replace(".", "");
		}
		srvArgs.append(DebugOptionUtils.buildArg("-w", supplyPowerInterfaceValue));
		srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVoltageCode));
	}

}
