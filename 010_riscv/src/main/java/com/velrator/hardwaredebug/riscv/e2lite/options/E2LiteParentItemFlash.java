/*
 * Flash programming options as a tree item: a work RAM start address field and two yes/no combos
 * for erasing code flash and data flash before download. updateItems fills the widgets from launch
 * configuration attributes, saveItems writes them back, and addServerArgs turns the stored values
 * into debug server options. getCurrentStatus uses isValidWorkRamStart to flag a bad address. Keys
 * are attrPrefix plus a suffix; the work RAM key is joined without a separating dot, and every
 * method uses that same form, so they read and write one attribute.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

public class E2LiteParentItemFlash extends AbstractParentTreeItem {

	protected final String attrPrefix;

	protected Text txtWorkRamStart;
	protected CCombo eraseFlashRom;
	protected CCombo eraseDataFlashRom;

	protected E2LiteParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		// Uses the default E2 Lite attribute prefix.
		this(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite");
	}

	protected E2LiteParentItemFlash(AbstractDebugHardware abstractDebugHardware, String prefix) {
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// do nothing
	}

	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemFlashHeader);
		txtWorkRamStart = makeTextEditor(RiscvOptionsMessages.itemFlashWorkRamStart, "");
		eraseFlashRom = makeBooleanCombo(RiscvOptionsMessages.itemEraseFlashOnChipBeforeDownload);
		eraseDataFlashRom = makeBooleanCombo(RiscvOptionsMessages.itemEraseDataFlashOnChipBeforeDownload);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Defaults of no address and no erasing stay in place for any value not read before a
		// CoreException.
		String workRamStart = "";
		boolean isEraseFlashRom = false;
		boolean isEraseDataRom = false;

		try {
			workRamStart = configuration.getAttribute(attrPrefix + "workRam.startAddr", "");
			isEraseFlashRom = configuration.getAttribute(attrPrefix + ".eraseRomOnDownload", false);
			isEraseDataRom = configuration.getAttribute(attrPrefix + ".eraseDataRomOnDownload", false);
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Cannot get Flash setting.", ex);
		}

		// Widgets are set after the try, so a failed read leaves them at the defaults or at the
		// values read so far.
		txtWorkRamStart.setText(workRamStart);
		setBoolCombo(eraseFlashRom, isEraseFlashRom);
		setBoolCombo(eraseDataFlashRom, isEraseDataRom);

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Saves the raw text even when it is invalid; only getCurrentStatus reports a bad address.
		configuration.setAttribute(attrPrefix + "workRam.startAddr", txtWorkRamStart.getText());
		configuration.setAttribute(attrPrefix + ".eraseRomOnDownload", getBoolComboValue(eraseFlashRom));
		configuration.setAttribute(attrPrefix + ".eraseDataRomOnDownload", getBoolComboValue(eraseDataFlashRom));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// do nothing
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		// One try covers all three reads, so a failure on the address read skips every option,
		// while a later failure keeps the options already appended.
		try {

			String workRamStart = configuration.getAttribute(attrPrefix + "workRam.startAddr", "");
			// The address option is left out when the stored text is empty; both erase flags are
			// always appended as booleans.
			if (!workRamStart.isEmpty()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uWorkRamAddress=", workRamStart));
			}

			boolean enableEraseFlash = configuration.getAttribute(attrPrefix + ".eraseRomOnDownload", false);
			srvArgs.append(DebugOptionUtils.buildArg("-ueraseRomOnDownload=", enableEraseFlash));

			boolean enableEraseDataFlash = configuration.getAttribute(attrPrefix + ".eraseDataRomOnDownload", false);
			srvArgs.append(DebugOptionUtils.buildArg("-ueraseDataRomOnDownload=", enableEraseDataFlash));

		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Cannot get Flash setting for server arguments.", ex);
		}

	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
		// do nothing
	}

	@Override
	public void targetChanged() {
		// do nothing
	}

	/**
	 * @param input
	 * @return true if the starting address is either empty or a valid 32-bit hex address, otherwise false.
	 */
	protected boolean isValidWorkRamStart(String input) {

		// After trimming, the text must be empty or a lower-case "0x" followed by hex digits;
		// empty input is valid and means no address.
		String stdInput = input.trim();
		if (!stdInput.isEmpty() && !stdInput.matches("0x\\p{XDigit}+")) {
			// invalid address
			return false;
		}

		// Worked examples: "0x0000FFFF" becomes "0000FFFF", then "FFFF" (4 digits, valid); "0x000"
		// ends as "0" (valid); "0x123456789" keeps 9 digits and is rejected.
		stdInput = stdInput.replaceFirst("0x", "");

		// remove leading zeros, but allows the string to be 0
		stdInput = stdInput.replaceFirst("^0+(?!$)", "");

		if (stdInput.length() > 8 && !stdInput.isBlank()) {
			// address length is > 32 bits
			return false;
		}

		return true;
	}

	/**
	 * Get the current status of the widgets in this item.
	 * 
	 * @return
	 * 		The validation status of the tree item.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		// Any address that fails the check gives an error status; otherwise the base class
		// decides.
		if (isValidWorkRamStart(txtWorkRamStart.getText().trim())) {
			return super.getCurrentStatus();
		} else {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", RiscvOptionsMessages.invalidWorkRamStartAddr);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + "workRam.startAddr", "");
		wc.setAttribute(attrPrefix + ".eraseRomOnDownload", false);
		wc.setAttribute(attrPrefix + ".eraseDataRomOnDownload", false);
	}
}
