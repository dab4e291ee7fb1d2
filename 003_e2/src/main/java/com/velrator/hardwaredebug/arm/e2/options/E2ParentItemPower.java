/*
 * Adds the target power rows of an E2 debug options tree: whether the emulator powers the target,
 * which interface supplies it and at what voltage. Values flow from setDefaults or a saved launch
 * configuration into the combos through updateItems, back out through saveItems, and into the
 * server command line through addServerArgs, which reads the configuration rather than the
 * widgets. refreshSupplySupport disables the interface and voltage combos while target power is
 * off, and getCurrentStatus checks the voltage only when power is on. As a device change
 * participant, it accepts any new device name the debug hardware knows.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Controls the GUI elements for the Power debug item.
 */

public class E2ParentItemPower extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
	/**
	 * Accepts one digit, optionally followed by a point and more digits: "3", "3.3" and "3.35"
	 * match, while "10", ".5" and "3." do not.
	 */
	private static final String VOLTAGE_REGEX = "([0-9])|(([0-9])(\\.)([0-9]+))";
	/**
	 * Values passed to the server's -w argument; within this class the stored attribute only ever
	 * holds 1 or 2.
	 */
	private static final int POWER_OFF_MODE = 0;
	private static final int USER_INTERFACE_MODE = 1;
	private static final int EXPANSION_INTERFACE_MODE = 2;
	/**
	 * Rounding factor giving one decimal place in parseVoltageToDouble.
	 */
	private static final double DECIMAL_PLACES = 10.0;
	/**
	 * Inclusive voltage range accepted by getCurrentStatus when the emulator powers the target.
	 */
	private static final double VOLTAGE_1_6 = Double.parseDouble("1.6"); //$NON-NLS-1$
	private static final double VOLTAGE_5_5 = Double.parseDouble("5.5"); //$NON-NLS-1$

	/**
	 * Preset choices for the supply voltage combo; any other text that reaches the combo is
	 * rounded by saveItems and range-checked by getCurrentStatus.
	 */
	protected String[] supplyVoltageItem = { "3.3", "5.0", }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * saveItems and updateItems map between these labels and modes by comparing text, not by
	 * index.
	 */
	private String[] supplyPowerInterfaceItems = { ArmE2OptionsMessages.parentItemPowerTargetViaUserInterface,
												ArmE2OptionsMessages.parentItemPowerTargetViaE2Expansion,
	};

	
	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	
	protected CCombo powerTargetCombo;
	protected CCombo supplyVoltageCombo;
	private CCombo supplyPowerVia;

	public E2ParentItemPower(AbstractDebugHardware ad)
	{
		super(ad);
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(ArmE2OptionsMessages.parentItemPowerHeader);
		
		powerTargetCombo = makeComboEditor(ArmE2OptionsMessages.parentItemPowerPowerFromEmuHeader,
				ArmE2OptionsMessages.parentItemPowerPowerFromEmu_Tooltip,
				booleanSettingsString, false);
		
		supplyPowerVia = makeComboEditor(ArmE2OptionsMessages.parentItemConnectionPowerTargetViaComboHeader,
				ArmE2OptionsMessages.parentItemConnectionPowerTargetViaCombo_Tooltip,
				this.supplyPowerInterfaceItems, false);

		supplyVoltageCombo = makeComboEditor(ArmE2OptionsMessages.parentItemPowerSupplyVoltageHeader,
				ArmE2OptionsMessages.parentItemPowerSupplyVoltage_Tooltip,
				supplyVoltageItem,
				true);
		supplyVoltageCombo.addModifyListener(e -> updateLaunchDialog());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		wc.setAttribute(this.attrPrefix + ".pwr", true); //$NON-NLS-1$
		// 0 is reserved for power off and is only sent to the server, never stored.
		wc.setAttribute(this.attrPrefix + ".supply.power.via", USER_INTERFACE_MODE); //$NON-NLS-1$
		wc.setAttribute(this.attrPrefix + ".supply.voltage", "3.3"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void updateItems(ILaunchConfiguration parmconfiguration)
	{
		try
		{
			// Defaults mirror setDefaults: power on, 3.3 V and user interface mode.
			boolean value = parmconfiguration.getAttribute(this.attrPrefix + ".pwr", true); //$NON-NLS-1$
			setBoolCombo(powerTargetCombo, value);
			
			String supplyVoltage = parmconfiguration.getAttribute(this.attrPrefix + ".supply.voltage", "3.3"); //$NON-NLS-1$ //$NON-NLS-2$
			supplyVoltageCombo.setText(supplyVoltage);

			// Only when the supply interface combo exists
			if (this.supplyPowerVia != null)
			{
				int powerViaMode = parmconfiguration.getAttribute(
						this.attrPrefix + ".supply.power.via",
						USER_INTERFACE_MODE); //$NON-NLS-1$
				// Any stored mode other than USER_INTERFACE_MODE shows the expansion label.
				this.supplyPowerVia.setText(powerViaMode == USER_INTERFACE_MODE ?
						ArmE2OptionsMessages.parentItemPowerTargetViaUserInterface :
						ArmE2OptionsMessages.parentItemPowerTargetViaE2Expansion);
			}
			
			// Runs after the power combo is set, so that the enabled state of the other two combos
			// matches the loaded value.
			refreshSupplySupport();
		}
		catch (CoreException ce)
		{
			ArmE2HardwareDebugUtils.logException(ce);
		}
	}

	/**
	 * Enables / disables controls based on the target voltage supply options
	 */
	protected void refreshSupplySupport()
	{
		// Both dependent combos follow the power combo. Turning power off disables them but keeps
		// their text, which saveItems still stores.
		boolean isPowerTarget = getBoolComboValue(powerTargetCombo);
		supplyPowerVia.setEnabled(isPowerTarget);
		supplyVoltageCombo.setEnabled(isPowerTarget);
	}
	
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy parmconfiguration)
	{
		// For example, "3.25" is stored as "3.3" and "5" as "5.0"; text that fails VOLTAGE_REGEX,
		// such as "12", is stored unchanged.
		String voltageValue = parseVoltageToDouble(supplyVoltageCombo.getText());
		parmconfiguration.setAttribute(this.attrPrefix + ".pwr", getBoolComboValue(powerTargetCombo)); //$NON-NLS-1$
		parmconfiguration.setAttribute(this.attrPrefix + ".supply.voltage", voltageValue); //$NON-NLS-1$
		
		if (this.supplyPowerVia != null)
		{
			// Any label other than the user interface one, even empty text, is stored as
			// EXPANSION_INTERFACE_MODE.
			parmconfiguration.setAttribute(this.attrPrefix + ".supply.power.via", //$NON-NLS-1$
					(this.supplyPowerVia.getText().equals(ArmE2OptionsMessages.parentItemPowerTargetViaUserInterface) ?
							USER_INTERFACE_MODE : EXPANSION_INTERFACE_MODE));
		}
		
		refreshSupplySupport();
	}

	@Override
	public void addServerArgs(ILaunchConfiguration parmlc, StringBuilder parmbldrLaunchArgs)
	{
		try
		{
			boolean powerFromEmulator = parmlc.getAttribute(this.attrPrefix + ".pwr", true);
			// With power off, mode 0 is sent whatever interface is stored; with power on, a
			// missing interface attribute also yields 0.
			int powerViaMode = POWER_OFF_MODE;
			if (powerFromEmulator)
			{
				powerViaMode = parmlc.getAttribute(this.attrPrefix + ".supply.power.via", POWER_OFF_MODE); //$NON-NLS-1$
			}
			parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-w", powerViaMode)); //$NON-NLS-1$
			
			// The stored voltage loses its decimal point before it is passed with -z: "3.3"
			// becomes "33" and "5.0" becomes "50".
			String supplyVolt = parmlc.getAttribute(this.attrPrefix + ".supply.voltage",  //$NON-NLS-1$
					"3.3").replace(".", ""); //$NON-NLS-1$ //$NON-NLS-2$
			parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-z", supplyVolt)); //$NON-NLS-1$
		}
		catch (Exception ce)
		{
			ArmE2HardwareDebugUtils.logException(ce);
		}
	}
	
	@Override
	protected IStatus getCurrentStatus()
	{
		// valid status if we don't set power from emulator.
		if (!getBoolComboValue(powerTargetCombo))
		{
			return Status.OK_STATUS;
		}
		
		String textInput = supplyVoltageCombo.getText();
		double voltage = 0;
		// Text not matching VOLTAGE_REGEX leaves voltage at 0, which the range check below reports
		// as invalid; "1.6" and "5.5" themselves pass.
		if (textInput.matches(VOLTAGE_REGEX))
		{
			voltage = Double.parseDouble(textInput);
		}
		
		if (voltage < VOLTAGE_1_6 || voltage > VOLTAGE_5_5)
		{
			// invalid value
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
					ArmE2OptionsMessages.debugInvalidValuePowerOption +
					ArmE2OptionsMessages.parentItemPowerSupplyVoltageHeader);
		}
		
		// valid value
		return super.getCurrentStatus();
	}
	
	@Override
	public void debugOptionChanged(Object source, String id, Object newValue) {}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDeviceName)
	{
		// Every device change is reported as supported; whether the new device exists is checked
		// only in applyDeviceChange.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String newDeviceName)
	{
    	// Only confirms that the debug hardware knows the new device name; no attribute in config
    	// is changed.
    	if (abstractDebugHardware.getDevice(newDeviceName) != null)
    	{
    		return Status.OK_STATUS;
    	}
    	
    	return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
				ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
	}

	@Override
	public void targetChanged()
	{
		// Re-applies the enabled state of the supply combos from the current power combo.
		refreshSupplySupport();
	}
	
	/**
	 * Displays the Voltage up to 1 Decimal Place
	 * @param voltage
	 * @return the rounded voltage, or the input unchanged if it is not a voltage value
	 */
	private String parseVoltageToDouble(String voltage)
	{
		if (voltage.matches(VOLTAGE_REGEX))
		{
			double valueInput = Double.parseDouble(voltage);
			return Double.toString(Math.round(valueInput*DECIMAL_PLACES)/DECIMAL_PLACES);
		}
		return voltage;
	}

}
