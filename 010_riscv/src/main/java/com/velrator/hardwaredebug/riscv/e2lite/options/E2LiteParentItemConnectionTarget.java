/*
 * Presents the emulator, connection type and connection speed choices as one tree item in a debug
 * launch dialog, and moves them to and from launch configuration attributes. buildTree creates the
 * widgets, updateItems loads the stored serial number and speed into them, and saveItems writes
 * them back. addServerArgs reads the stored attributes directly, not the widgets, to build the
 * debug server options. The speed combo shows "Auto" or a typed number while the attribute holds
 * "auto" or digits; setConnectionSpeedFromAttr and getConnectionSpeedAttr convert between the two
 * forms, and getCurrentStatus rejects typed speeds outside 1 to 100000.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2LiteParentItemConnectionTarget extends AbstractParentTreeItem {

	/**
	 * Inclusive bounds that getCurrentStatus applies to a typed speed.
	 */
	private static final int MIN_SPEED = 1;
	private static final int MAX_SPEED = 100000;

	/**
	 * Used with String.matches, so the whole text must be ASCII digits: "500" passes, while "-5",
	 * "5 " and "" fail.
	 */
	private static final String INTEGER_REGEX = "[0-9]+";

	/**
	 * Every attribute key is this prefix plus a suffix such as ".serial_number", so a subclass
	 * passing another prefix keeps its own settings in the same configuration.
	 */
	protected final String attrPrefix;
	protected String emulatorType = "E2LITE";

	/**
	 * Only choice in the read-only type combo; addServerArgs and setDefaults fall back to the same
	 * value.
	 */
	protected List<String> connectionTypes = Arrays.asList("cJTAG");
	/**
	 * Displays choices of connection speed.
	 */
	private String[] connectionSpeeds = new String[] { "Auto", "Enter a value" };

	protected EmulatorSelectorTreeEditor emulatorSelection;
	protected CCombo comConnectionType;
	protected CCombo comConnectionSpeed;

	/**
	 * Uses the default E2 Lite attribute prefix.
	 */
	protected E2LiteParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		attrPrefix = "com.velrator.hardwaredebug.riscv.e2lite";
	}

	protected E2LiteParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware, String attrPrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attrPrefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemConnectionTargetHeader);

		emulatorSelection = makeEmulatorSelectorTreeEditor(RiscvOptionsMessages.itemConnectionTargetEmulator, emulatorType);
		comConnectionType = makeComboEditor(RiscvOptionsMessages.itemConnectionTargetType, connectionTypes.toArray(new String[] {}), false);
		comConnectionSpeed = makeComboEditor(RiscvOptionsMessages.itemConnectionTargetSpeed, connectionSpeeds, true);
		
		// Calls updateLaunchDialog on every edit of the speed text, not only on selection, so the
		// dialog reacts to each typed character.
		comConnectionSpeed.addModifyListener(e -> updateLaunchDialog());
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// These defaults remain if an attribute is missing or the read fails; an empty serial
		// number leaves the current emulator selection as it is.
		String serialNumber = "";
		String connectionSpeed = "auto";

		try {
			serialNumber = configuration.getAttribute(attrPrefix + ".serial_number", serialNumber);

			connectionSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", connectionSpeed);

		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Interface Settings", ex);
		}

		// update the emulator selection
		if (!"".equals(serialNumber))
			emulatorSelection.setEmulator(new GenericEmulatorInfo("cJTAG", serialNumber));

		// Runs after the try, so a failed read still sets the combo, showing "Auto".
		setConnectionSpeedFromAttr(connectionSpeed);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Emulator SN
		if (emulatorSelection != null && emulatorSelection.getEmulator() != null) {
			// Stores the selected emulator's id as the serial number; with no selection an empty
			// string is stored, which updateItems and addServerArgs treat as none selected.
			configuration.setAttribute(attrPrefix + ".serial_number", emulatorSelection.getEmulator().getId());
		} else {
			configuration.setAttribute(attrPrefix + ".serial_number", "");
		}

		configuration.setAttribute(attrPrefix + ".interface.speed", getConnectionSpeedAttr());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// do nothing
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Fallbacks for absent attributes; they match the values written by setDefaults.
		String connectionType = "cJTAG";
		String connectionSpeed = "auto";
		String serialNumber = "";

		try {
			serialNumber = configuration.getAttribute(attrPrefix + ".serial_number", serialNumber);

			connectionType = configuration.getAttribute(attrPrefix + ".connection.type", connectionType);

			connectionSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", connectionSpeed);

		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Interface Settings", ex);
		}

		// pass the emulator serial number only when one is selected
		if (!"".equals(serialNumber))
			srvArgs.append(DebugOptionUtils.buildArg("-sn=", serialNumber));

		// The type and speed options are always appended: a stored speed of "2000" gives
		// "-uIfSpeed=" with 2000, and a missing one gives "auto".
		srvArgs.append(DebugOptionUtils.buildArg("-uInteface=", connectionType));

		srvArgs.append(DebugOptionUtils.buildArg("-uIfSpeed=", connectionSpeed));

	}

	@Override
	public void targetChanged() {
		// do nothing

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".serial_number", "");
		wc.setAttribute(attrPrefix + ".connection.type", "cJTAG");
		wc.setAttribute(attrPrefix + ".interface.speed", "auto");

	}

	/**
	 * Get the current status of the widgets in this item.
	 * 
	 * @return
	 * 		The validation status of the tree item.
	 */
	@Override
	protected IStatus getCurrentStatus() {

		// Any text other than "Auto" must be digits within range; the comparison is
		// case-sensitive, so a hand-typed "auto" fails the digit check.
		if (!"Auto".equals(comConnectionSpeed.getText())) {
			if (!comConnectionSpeed.getText().matches(INTEGER_REGEX)) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", RiscvOptionsMessages.invalidConnectionSpeed);
			}

			try {
				// parseInt still throws for digit strings too large for an int, such as
				// "99999999999"; that case is logged and falls through to the out-of-range error.
				int speed = Integer.parseInt(comConnectionSpeed.getText());
				if (speed >= MIN_SPEED && speed <= MAX_SPEED) {
					return super.getCurrentStatus();
				}

			} catch (NumberFormatException e) {
				RiscvHardwareDebugUtils.logException(e.getMessage(), e);
			}

			// Reached for digits outside 1..100000, such as "0" or "100001", and for int overflow.
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", RiscvOptionsMessages.connectionSpeedOutOfRange);
		}
		return super.getCurrentStatus();
	}

	/**
	 * Sets connection speed to Auto when the speed is auto
	 * 
	 * @param value
	 */
	private void setConnectionSpeedFromAttr(String value) {
		// Maps the stored lower-case "auto" to the combo's "Auto" label; any other stored value,
		// digits or not, is shown unchanged.
		if ("auto".equals(value)) {
			comConnectionSpeed.setText("Auto");
		} else {
			comConnectionSpeed.setText(value);
		}
	}

	/**
	 * Gets speed attribute from connection speed
	 * 
	 */
	protected String getConnectionSpeedAttr() {
		// Text that is not all digits, including "Auto", blank or "12a", is saved as "auto", so
		// the attribute only ever holds digits or "auto".
		String speed = comConnectionSpeed.getText();
		if (!speed.isEmpty() && speed.matches(INTEGER_REGEX)) {
			return speed;
		}

		return "auto";
	}
}
