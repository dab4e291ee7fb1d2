/*
 * Target power options: whether the emulator powers the target, the interface that supplies it
 * (only the user interface choice) and the supply voltage (only "3.3"). updateItems and saveItems
 * move these between widgets and attributes under attrPrefix, then call refreshSupplySupport so
 * the interface and voltage combos are enabled only while power is on. addServerArgs builds the
 * "-w" mode and "-z" voltage options from the stored attributes. As a device change participant it
 * accepts every device in the check, and on apply reports an error only when the hardware has no
 * device of the new name.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2LiteParentItemPower extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Modes stored in ".supply.power.via" and passed as "-w"; POWER_OFF_MODE is also used whenever
	 * the emulator does not power the target.
	 */
	private static final int POWER_OFF_MODE = 0;
	private static final int USER_INTERFACE_MODE = 1;
	protected final String attrPrefix;

	protected String[] supplyVoltageItem = new String[] { "3.3" };
	private String[] supplyPowerInterfaceItems = new String[] { RiscvOptionsMessages.parentItemPowerTargetViaUserInterface };

	protected CCombo powerTargetCombo;
	protected CCombo supplyVoltageCombo;
	private CCombo supplyPowerVia;

	public E2LiteParentItemPower(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.attrPrefix = "com.velrator.hardwaredebug.riscv.e2lite";
	}

	protected E2LiteParentItemPower(AbstractDebugHardware abstractDebugHardware, String attrPrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attrPrefix;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemPowerHeader);

		// Uses the base class's yes/no labels, so getBoolComboValue and setBoolCombo can read and
		// set this combo.
		powerTargetCombo = makeComboEditor(RiscvOptionsMessages.parentItemPowerPowerFromEmuHeader, booleanSettingsString, false);
		supplyPowerVia = makeComboEditor(RiscvOptionsMessages.parentItemConnectionPowerTargetViaComboHeader, supplyPowerInterfaceItems, false);
		supplyVoltageCombo = makeComboEditor(RiscvOptionsMessages.parentItemPowerSupplyVoltageHeader, supplyVoltageItem, false);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".pwr", true);
		wc.setAttribute(attrPrefix + ".supply.power.via", USER_INTERFACE_MODE);
		wc.setAttribute(attrPrefix + ".supply.voltage", "3.3");
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean emulatorPower = true;
		String supplyVoltage = "3.3";

		try {
			emulatorPower = configuration.getAttribute(attrPrefix + ".pwr", true);
			supplyVoltage = configuration.getAttribute(attrPrefix + ".supply.voltage", "3.3");
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get Power Settings", e);
		}

		setBoolCombo(powerTargetCombo, emulatorPower);
		// There is only one option.
		supplyVoltageCombo.setText(supplyVoltage);
		// The stored interface mode is not read; the combo always shows the single user interface
		// choice.
		if (supplyPowerVia != null) {
			supplyPowerVia.setText(RiscvOptionsMessages.parentItemPowerTargetViaUserInterface);
		}
		refreshSupplySupport();
	}

	/**
	 * Enables the interface and voltage combos only while power-from-emulator is yes; it uses
	 * supplyPowerVia without a null check, so buildTree must have run first.
	 */
	protected void refreshSupplySupport() {
		boolean isPowerTarget = getBoolComboValue(powerTargetCombo);
		supplyPowerVia.setEnabled(isPowerTarget);
		supplyVoltageCombo.setEnabled(isPowerTarget);

	}
	
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		String voltageValue = supplyVoltageCombo.getText();

		configuration.setAttribute(attrPrefix + ".pwr", getBoolComboValue(powerTargetCombo));
		configuration.setAttribute(attrPrefix + ".supply.voltage", voltageValue);

		if (supplyPowerVia != null) {
			// Always stores USER_INTERFACE_MODE, the only interface offered.
			configuration.setAttribute(attrPrefix + ".supply.power.via", USER_INTERFACE_MODE);
		}

		// Refresh attributes as power option changed.
		refreshSupplySupport();
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		int powerViaMode = POWER_OFF_MODE;
		boolean powerFromEmulator = true;
		String supplyVolt = "3.3";

		try {
			powerFromEmulator = configuration.getAttribute(attrPrefix + ".pwr", true);
			// The interface mode is read only when the emulator powers the target: pwr false gives
			// "-w" 0, and pwr true with a stored 1 gives 1.
			if (powerFromEmulator) {
				powerViaMode = configuration.getAttribute(attrPrefix + ".supply.power.via", POWER_OFF_MODE);
			}
			supplyVolt = configuration.getAttribute(attrPrefix + ".supply.voltage", "3.3");
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get Power Settings", e);
		}

		
		// Removes the decimal point, so "3.3" is passed to "-z" as "33".
		supplyVolt = supplyVolt.replace(".", "");
		
		srvArgs.append(DebugOptionUtils.buildArg("-w", powerViaMode));
		srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVolt));
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// do nothing
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {

		// Looks up the new device name in the hardware; no match gives an error status, and the
		// configuration itself is not changed.
		return (abstractDebugHardware.getDevice(deviceName) != null) ? Status.OK_STATUS
				: Status.error(RiscvOptionsMessages.parentItemConnectionTargetNoTgtDevice);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// no code
	}

	@Override
	public void targetChanged() {
		refreshSupplySupport();
	}
}
