/*
 * Power supply tree item for the E2 debugger that lets the user choose whether the emulator powers
 * the target, through which interface, and at what voltage. buildTree creates the three combos, so
 * it must run before updateItems, saveItems or refreshSupplySupport use them. updateItems copies
 * attributes into the combos and saveItems writes them back. getCurrentStatus validates the
 * voltage text, and addServerArgs turns the stored attributes into "-w" and "-z" server arguments.
 * The interface and voltage combos are enabled only while emulator power is on.
 */
package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugOptions;
import com.velrator.hardwaredebug.riscv.e2lite.options.E2LiteParentItemPower;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * The tree item that shows power supply options for E2 debugger
 */
public class E2ParentItemPower extends E2LiteParentItemPower {

	/**
	 * Modes sent with "-w" and stored under ".supply.power.via"; saveItems and setDefaults store
	 * only 1 or 2, and 0 comes into play only when emulator power is off.
	 */
	private static final int POWER_OFF_MODE = 0;
	private static final int USER_INTERFACE_MODE = 1;
	private static final int EXPANSION_INTERFACE_MODE = 2;
	/**
	 * Rounding to one decimal: 3.26 becomes round(32.6) = 33, then 33 / 10.0 = 3.3.
	 */
	private static final double DECIMAL_ROUNDING_FACTOR = 10.0;
	/**
	 * Matches digits with at most one decimal, such as "3" or "3.3"; "3.30", ".5" and "-1" do not
	 * match.
	 */
	public static final String DOUBLE_REGEX = "(\\d+)(\\.\\d{1})?";
	private CCombo supplyPowerVia;
	private String[] supplyPowerInterfaceItems = {
			RiscvOptionsMessages.parentItemPowerTargetViaUserInterface,
			RiscvOptionsMessages.parentItemPowerTargetViaE2Expansion };

	public E2ParentItemPower(AbstractDebugHardware debugger) {
		super(debugger, RiscvE2DebugOptions.LAUNCHER_ID);

		// Set the supply voltage item list.
		supplyVoltageItem = new String[] { "3.3", "5.0" };
	}

	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemPowerHeader);

		powerTargetCombo = makeComboEditor(
				RiscvOptionsMessages.parentItemPowerPowerFromEmuHeader,
				booleanSettingsString, false);
		supplyPowerVia = makeComboEditor(
				RiscvOptionsMessages.parentItemConnectionPowerTargetViaComboHeader,
				supplyPowerInterfaceItems, false);
		supplyVoltageCombo = makeComboEditor(
				RiscvOptionsMessages.parentItemPowerSupplyVoltageHeader,
				supplyVoltageItem, true);
		supplyVoltageCombo.addModifyListener(e -> updateLaunchDialog());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration,
			String deviceName) {
		configuration.setAttribute(
				attrPrefix + ".pwr", true);
		configuration.setAttribute(
				attrPrefix + ".supply.power.via",
				USER_INTERFACE_MODE);
		configuration.setAttribute(
				attrPrefix + ".supply.voltage", "3.3");
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// These defaults stay in effect if reading fails, so the UI then shows power on, 3.3 V and
		// the user interface.
		boolean emulatorPower = true;
		String supplyVoltage = "3.3";
		int powerViaMode = USER_INTERFACE_MODE;

		try {
			emulatorPower = configuration.getAttribute(
					attrPrefix + ".pwr", true);
			supplyVoltage = configuration.getAttribute(
					attrPrefix + ".supply.voltage",
					"3.3");
			powerViaMode = configuration.getAttribute(
					attrPrefix + ".supply.power.via",
					USER_INTERFACE_MODE);
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get Power Settings",
					e);
		}

		setBoolCombo(powerTargetCombo, emulatorPower);
		supplyVoltageCombo.setText(supplyVoltage);
		// Any stored mode other than 1, including 0 or 2, shows the expansion label.
		supplyPowerVia.setText(powerViaMode == USER_INTERFACE_MODE
				? RiscvOptionsMessages.parentItemPowerTargetViaUserInterface
				: RiscvOptionsMessages.parentItemPowerTargetViaE2Expansion);

		refreshSupplySupport();
	}

	@Override
	protected void refreshSupplySupport() {
		boolean isPowerTarget = this.getBoolComboValue(super.powerTargetCombo);
		supplyPowerVia.setEnabled(isPowerTarget);
		supplyVoltageCombo.setEnabled(isPowerTarget);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// The voltage is normalised before saving: "5" is stored as "5.0", while text that does
		// not match the pattern is stored unchanged.
		String voltageValue = convertVoltageToFormattedDouble(
				supplyVoltageCombo.getText());

		configuration.setAttribute(
				attrPrefix + ".pwr",
				getBoolComboValue(powerTargetCombo));
		configuration.setAttribute(
				attrPrefix + ".supply.voltage",
				voltageValue);
		// The mode comes from the displayed label: exactly the user-interface label gives 1, and
		// any other text gives 2.
		configuration.setAttribute(
				attrPrefix + ".supply.power.via",
				(supplyPowerVia.getText()
						.equals(RiscvOptionsMessages.parentItemPowerTargetViaUserInterface))
								? USER_INTERFACE_MODE
								: EXPANSION_INTERFACE_MODE);
		refreshSupplySupport();
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {
		// Stays 0 when emulator power is off, and also when power is on but no mode is stored.
		int powerViaMode = POWER_OFF_MODE;
		boolean powerFromEmulator = true;
		String supplyVolt = "3.3";

		try {
			powerFromEmulator = configuration.getAttribute(
					attrPrefix + ".pwr", true);
			if (powerFromEmulator) {
				// If powerFromEmulator is set as ON, reads powerViaMode value
				// If powerFromEmulator is set as OFF, keeps initialized value
				// POWER_OFF_MODE
				powerViaMode = configuration.getAttribute(
						attrPrefix + ".supply.power.via",
						POWER_OFF_MODE);
			}
			supplyVolt = configuration.getAttribute(
					attrPrefix + ".supply.voltage",
					"3.3");
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get Power Settings",
					e);
		}

		// The voltage is passed to the server without the decimal point
		supplyVolt = supplyVolt.replace(".", "");

		// With mode 1 and "3.3" stored, the arguments carry mode 1 and voltage "33"; "5.0" would
		// be sent as "50".
		srvArgs.append(DebugOptionUtils.buildArg("-w", powerViaMode));
		srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVolt));
	}

	@Override
	protected IStatus getCurrentStatus() {
		if (!getBoolComboValue(powerTargetCombo)) {
			// Don't check the voltage if power is not supplied from emulator
			return Status.OK_STATUS;
		}

		// Check the format and the range of the supply voltage
		String textInput = supplyVoltageCombo.getText();
		try {
			// Text that fails the pattern is treated as 0 V and so falls below the minimum; the
			// accepted range is 1.6 to 5.5 V inclusive, so "3.3" passes while "6" and "3.30" fail.
			double voltage = textInput.matches(DOUBLE_REGEX)
					? Double.parseDouble(textInput)
					: 0;
			double voltageMin = Double.parseDouble("1.6");
			double voltageMax = Double.parseDouble("5.5");

			if (Double.compare(voltage, voltageMin) < 0
					|| Double.compare(voltage, voltageMax) > 0) {
				return Status
						.error(RiscvOptionsMessages.debugInvalidValuePowerOption
								+ RiscvOptionsMessages.parentItemPowerSupplyVoltageHeader);
			}
		} catch (NumberFormatException e) {
			return Status
					.error(RiscvOptionsMessages.debugInvalidValuePowerOption
							+ RiscvOptionsMessages.parentItemPowerSupplyVoltageHeader);
		}
		// The parent's validation runs only after the voltage has passed.
		return super.getCurrentStatus();
	}

	private String convertVoltageToFormattedDouble(String voltage) {
		if (voltage.matches(DOUBLE_REGEX)) {
			try {
				double valueInput = Double.parseDouble(voltage);
				return Double.toString(Math.round(valueInput
						* DECIMAL_ROUNDING_FACTOR) / DECIMAL_ROUNDING_FACTOR);
			} catch (NumberFormatException e) {
				RiscvHardwareDebugUtils
						.logException("Invalid Supply Voltage (V) value.", e);
			}
		}
		return voltage;
	}

}
