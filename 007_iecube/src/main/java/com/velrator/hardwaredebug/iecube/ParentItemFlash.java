/*
 * Builds and drives the flash settings branch of a debug options tree: a master enable combo,
 * write and erase time combos with address fields, and three MSR combos, each with an address
 * field and a mask field. buildTree creates the widgets and must run before updateItems, saveItems
 * or updateEnableState, all of which dereference them. updateItems copies launch configuration
 * attributes into the widgets, saveItems copies them back, and setDefaults seeds every key.
 * getCurrentStatus rejects any address or mask that is not a 32-bit unsigned word, and
 * addServerArgs reads the configuration itself, not the widgets, to emit -ufsp server arguments
 * gated by the enable flag and by each MSR selection.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

/**
 * Debug Options tree item
 */
public class ParentItemFlash extends AbstractParentTreeItem {

	/**
	 * Flash options section of the debug settings tree; each editor below is backed by a
	 * "com.velrator.hardwaredebug.iecubeflash.*" launch attribute.
	 */
	CCombo	flashEnableCombo;			// Enable
	/**
	 * Both time combos store their selection index, not the shown text, under the writeTime and
	 * eraseTime attributes.
	 */
	CCombo 	flashWriteTimeCombo;		// Write Time
	Text	flashWriteAddressText;		// Write Address
	CCombo 	flashEraseTimeCombo;		// Erase Time
	Text	flashEraseAddressText;		// Erase Address
	/**
	 * A selection index of 0 in any MSR combo disables that MSR's address and mask fields and
	 * drops them from the server arguments.
	 */
	CCombo	flashMSR0Combo;				// MSR0
	Text	flashMSR0AddressText;		// MSR0 Address
	Text	flashMSR0MaskText;			// MSR0 Mask
	CCombo	flashMSR1Combo;				// MSR1
	Text	flashMSR1AddressText;		// MSR1 Address
	Text	flashMSR1MaskText;			// MSR1 Mask
	CCombo	flashMSR2Combo;				// MSR2
	Text	flashMSR2AddressText;		// MSR2 Address
	Text	flashMSR2MaskText;			// MSR2 Mask

	/**
	 * The position of each entry is the integer saved to the configuration and passed as
	 * -ufspWriteTime or -ufspEraseTime, so reordering these entries changes what stored values
	 * mean.
	 */
	static final String[] FLASH_TIME_VALUES = {
		IECUBEMessages.Debug_Flash_Time_Value0,		// 0
		IECUBEMessages.Debug_Flash_Time_Value1,		// 1
		IECUBEMessages.Debug_Flash_Time_Value2,		// 2
		IECUBEMessages.Debug_Flash_Time_Value3,		// 3
	};

	/**
	 * Index 0 is the "off" position: updateEnableState and addServerArgs both test the MSR index
	 * against 0, and indexes 1 to 7 enable the matching address and mask.
	 */
	static final String[] FLASH_MSR_VALUES = {
		IECUBEMessages.Debug_Flash_MSR_Value0,		// 0
		IECUBEMessages.Debug_Flash_MSR_Value1,		// 1
		IECUBEMessages.Debug_Flash_MSR_Value2,		// 2
		IECUBEMessages.Debug_Flash_MSR_Value3,		// 3
		IECUBEMessages.Debug_Flash_MSR_Value4,		// 4
		IECUBEMessages.Debug_Flash_MSR_Value5,		// 5
		IECUBEMessages.Debug_Flash_MSR_Value6,		// 6
		IECUBEMessages.Debug_Flash_MSR_Value7,		// 7
	};


	/**
	 * Constructor
	 * @param abstractDebugHardware
	 */
	protected ParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}


	public void debugOptionChanged(Object sender, String id, Object obj) {
	}


	@Override
	protected void buildTree() {

		// Every make* call below returns a widget kept in a field, and later methods use those
		// fields without null checks, so this must complete before updateItems or saveItems run.
		treeItem.setText(IECUBEMessages.Debug_Flash_HeaderHeader);

		String	str;

		// Boolean combo edit - Truth
		str = IECUBEMessages.Debug_Flash_Enable_Header;
			// Read back through getBoolComboValue and written through setBoolCombo, so it holds a
			// boolean rather than an index.
			flashEnableCombo =
				makeBooleanCombo(str, IECUBEMessages.Debug_Flash_Enable_Tooltip);

		// Flash Write Time
		str = IECUBEMessages.Debug_Flash_WriteTime_Header;
			flashWriteTimeCombo =
				makeComboEditor(str, IECUBEMessages.Debug_DataFlash_WriteTime_Tooltip, FLASH_TIME_VALUES, false);

		// Flash Write Address
		str = IECUBEMessages.Debug_Flash_WriteAddress_Header;
			// The address fields start empty and are filled by updateItems, which falls back to
			// "0x0" when an attribute is absent.
			flashWriteAddressText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_WriteAddress_Tooltip);

		// Flash Erase Time
		str = IECUBEMessages.Debug_Flash_EraseTime_Header;
			flashEraseTimeCombo =
				makeComboEditor(str, IECUBEMessages.Debug_Flash_EraseTime_Tooltip, FLASH_TIME_VALUES, false);

		// Flash Erase Address
		str = IECUBEMessages.Debug_Flash_EraseAddress_Header;
			flashEraseAddressText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_EraseAddress_Tooltip);

		// Flash MSR0
		str = IECUBEMessages.Debug_Flash_MSR0_Header;
			flashMSR0Combo =
				makeComboEditor(str, IECUBEMessages.Debug_Flash_MSR0_Tooltip, FLASH_MSR_VALUES, false);

		// Flash MSR0 Address
		str = IECUBEMessages.Debug_Flash_MSR0Address_Header;
			flashMSR0AddressText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR0Address_Tooltip);

		// Flash MSR0 Mask
		str = IECUBEMessages.Debug_Flash_MSR0Mask_Header;
			flashMSR0MaskText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR0Mask_Tooltip);

		// Flash MSR1
		str = IECUBEMessages.Debug_Flash_MSR1_Header;
			flashMSR1Combo =
				makeComboEditor(str, IECUBEMessages.Debug_Flash_MSR1_Tooltip, FLASH_MSR_VALUES, false);

		// Flash MSR1 Address
		str = IECUBEMessages.Debug_Flash_MSR1Address_Header;
			flashMSR1AddressText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR1Address_Tooltip);

		// Flash MSR1 Mask
		str = IECUBEMessages.Debug_Flash_MSR1Mask_Header;
			flashMSR1MaskText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR1Mask_Tooltip);

		// Flash MSR2
		str = IECUBEMessages.Debug_Flash_MSR2_Header;
			flashMSR2Combo =
				makeComboEditor(str, IECUBEMessages.Debug_Flash_MSR2_Tooltip, FLASH_MSR_VALUES, false);

		// Flash MSR2 Address
		str = IECUBEMessages.Debug_Flash_MSR2Address_Header;
			flashMSR2AddressText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR2Address_Tooltip);

		// Flash MSR2 Mask
		str = IECUBEMessages.Debug_Flash_MSR2Mask_Header;
			flashMSR2MaskText =
				makeTextEditor(str, "", IECUBEMessages.Debug_Flash_MSR2Mask_Tooltip);
	}


	/**
	 * Each getAttribute fallback here (false, 1, "0x0", 0) matches what setDefaults writes and
	 * what addServerArgs assumes, so a configuration missing a key shows the same value the server
	 * would receive.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean b_attr = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.enable", false);
			setBoolCombo(flashEnableCombo, b_attr);

			int idx = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.writeTime", 1);
			// The stored integer is used directly as a combo index, so it must stay within the
			// four FLASH_TIME_VALUES positions.
			flashWriteTimeCombo.select(idx);

			String	str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.writeAddress", "0x0");
			flashWriteAddressText.setText(str);


			idx = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.eraseTime", 1);
			flashEraseTimeCombo.select(idx);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.eraseAddress", "0x0");
			flashEraseAddressText.setText(str);


			idx = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0", 0);
			// The stored MSR value doubles as an index into the eight FLASH_MSR_VALUES entries.
			flashMSR0Combo.select(idx);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Address", "0x0");
			flashMSR0AddressText.setText(str);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Mask", "0x0");
			flashMSR0MaskText.setText(str);


			idx = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1", 0);
			flashMSR1Combo.select(idx);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Address", "0x0");
			flashMSR1AddressText.setText(str);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Mask", "0x0");
			flashMSR1MaskText.setText(str);


			idx = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2", 0);
			flashMSR2Combo.select(idx);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Address", "0x0");
			flashMSR2AddressText.setText(str);

			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Mask", "0x0");
			flashMSR2MaskText.setText(str);

			// Runs last so that enablement reflects the freshly loaded enable flag and MSR
			// selections; for example, a loaded MSR1 of 0 greys out MSR1 Address and Mask.
			updateEnableState();

		} catch (CoreException e) {
			// A failed read stops the loading midway, so later widgets keep their earlier contents
			// and updateEnableState is skipped.
			e.printStackTrace();
		}
	}


	/**
	 * Writes every key, including those for disabled fields, so values typed under a disabled MSR
	 * survive turning it off and on again.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		// Refreshes the enabled state from the current selections before saving; none of the saved
		// values depend on it.
		updateEnableState();

		boolean bAttr = getBoolComboValue(flashEnableCombo);
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.enable", bAttr);

		// getSelectionIndex gives -1 when nothing is selected, and that value would be stored as
		// is.
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.writeTime", flashWriteTimeCombo.getSelectionIndex());

		// Text is saved unparsed; the hex check lives only in getCurrentStatus.
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.writeAddress", flashWriteAddressText.getText());

		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.eraseTime", flashEraseTimeCombo.getSelectionIndex());

		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.eraseAddress", flashEraseAddressText.getText());


		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0", flashMSR0Combo.getSelectionIndex());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Address", flashMSR0AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Mask", flashMSR0MaskText.getText());

		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1", flashMSR1Combo.getSelectionIndex());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Address", flashMSR1AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Mask", flashMSR1MaskText.getText());

		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2", flashMSR2Combo.getSelectionIndex());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Address", flashMSR2AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Mask", flashMSR2MaskText.getText());
	}


	/// <summary>
	/// Enables the editors according to the Enable combo and the MSR selections.
	/// </summary>
	private void updateEnableState() {

		boolean	bEnable = getBoolComboValue(flashEnableCombo);

		// Example: enable true and MSR0 at index 3 gives msr0Enable true, while enable false
		// disables all three MSRs whatever they select.
		boolean	msr0Enable = (bEnable && (flashMSR0Combo.getSelectionIndex() != 0));
		boolean	msr1Enable = (bEnable && (flashMSR1Combo.getSelectionIndex() != 0));
		boolean	msr2Enable = (bEnable && (flashMSR2Combo.getSelectionIndex() != 0));

		// The combos follow only the master flag, so an MSR can be switched on again even while
		// its own fields are greyed out.
		setComboEnabled(flashWriteTimeCombo, bEnable);
		setComboEnabled(flashEraseTimeCombo, bEnable);
		setComboEnabled(flashMSR0Combo,		 bEnable);
		setComboEnabled(flashMSR1Combo,		 bEnable);
		setComboEnabled(flashMSR2Combo,		 bEnable);

		flashWriteAddressText.setEnabled(bEnable);
		flashEraseAddressText.setEnabled(bEnable);
		flashMSR0AddressText.setEnabled(msr0Enable);
		flashMSR0MaskText.setEnabled(msr0Enable);
		flashMSR1AddressText.setEnabled(msr1Enable);
		flashMSR1MaskText.setEnabled(msr1Enable);
		flashMSR2AddressText.setEnabled(msr2Enable);
		flashMSR2MaskText.setEnabled(msr2Enable);
	}


	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Only the two-argument overload below produces arguments; this one fails when assertions
		// are enabled and otherwise appends nothing.
		assert false : "Should not be called";
	}


	/// <summary>
	/// Build server arguments based on values
	/// </summary>
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		// These locals hold the same defaults as setDefaults, so absent keys yield the same
		// arguments as a freshly defaulted configuration.
		boolean	bFlashEnable = false;						// Enable
		int		flashWriteTime = 1;							// Write Time
		String	flashWriteAddress = "0x0";					// Write Address
		int		flashEraseTime = 1;							// Erase Time
		String	flashEraseAddress = "0x0";					// Erase Address

		// MSR0
		int		flashMSR0 = 0;
		String	flashMSR0Address = "0x0";
		String	flashMSR0Mask = "0x0";

		// MSR1
		int		flashMSR1 = 0;
		String	flashMSR1Address = "0x0";
		String	flashMSR1Mask = "0x0";

		// MSR2
		int		flashMSR2 = 0;
		String	flashMSR2Address = "0x0";
		String	flashMSR2Mask = "0x0";

		// The reads run in order, so if one throws, values read before it are kept and the rest
		// stay at their defaults.
		try {
			bFlashEnable = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.enable", false);								// Enable

			flashWriteTime = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.writeTime", 1);							// Write Time
			flashWriteAddress = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.writeAddress", "0x0");				// Write Address

			flashEraseTime = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.eraseTime", 1);							// Erase Time
			flashEraseAddress = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.eraseAddress", "0x0");				// Erase Address


			flashMSR0 = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0", 0);									// MSR0
			flashMSR0Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Address", "0x0");				// MSR0 Address
			flashMSR0Mask =	configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Mask", "0x0");					// MSR0 Mask

			flashMSR1 = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1", 0);									// MSR1
			flashMSR1Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Address", "0x0");				// MSR1 Address
			flashMSR1Mask =	configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Mask", "0x0");						// MSR1 Mask

			flashMSR2 = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2", 0);									// MSR2
			flashMSR2Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Address", "0x0");				// MSR2 Address
			flashMSR2Mask =	configuration.getAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Mask", "0x0");						// MSR2 Mask


		} catch (CoreException ex) {
			// The exception is logged and argument building continues with whatever values were
			// gathered.
			Activator.logException(ex);
		}

		// Enable
		srvArgs.append(DebugOptionUtils.buildArg("-ufspEnable=", bFlashEnable));
		// The enable argument is always emitted; everything else is sent only when flash is
		// enabled. Example: enable true, MSR0 = 0, MSR1 = 2 sends the write and erase arguments,
		// -ufspMSR0 alone, then -ufspMSR1 with its address and mask, then -ufspMSR2.
		if (bFlashEnable) {
			// Write Time
			srvArgs.append(DebugOptionUtils.buildArg("-ufspWriteTime=", flashWriteTime));

			// Write Address
			srvArgs.append(DebugOptionUtils.buildArg("-ufspWriteAddress=", flashWriteAddress));

			// Erase Time
			srvArgs.append(DebugOptionUtils.buildArg("-ufspEraseTime=", flashEraseTime));

			// Erase Address
			srvArgs.append(DebugOptionUtils.buildArg("-ufspEraseAddress=", flashEraseAddress));

			// MSR0
			srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR0=", flashMSR0));
			// Same rule as updateEnableState: a zero MSR index sends the MSR value but omits its
			// address and mask.
			if (flashMSR0 != 0) {
				// MSR0 Address
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR0Address=", flashMSR0Address));

				// MSR0 Mask
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR0Mask=", flashMSR0Mask));
			}

			// MSR1
			srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR1=", flashMSR1));
			if (flashMSR1 != 0) {
				// MSR1 Address
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR1Address=", flashMSR1Address));

				// MSR1 Mask
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR1Mask=", flashMSR1Mask));
			}

			// MSR2
			srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR2=", flashMSR2));
			if (flashMSR2 != 0) {
				// MSR2 Address
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR2Address=", flashMSR2Address));

				// MSR2 Mask
				srvArgs.append(DebugOptionUtils.buildArg("-ufspMSR2Mask=", flashMSR2Mask));
			}
		}
	}


	@Override
	public void targetChanged() {}


	/// <summary>
	/// Set defaults for this section of debug settings.
	/// Makes sure that all keys are set to something.
	/// </summary>
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

		// Set values

		// Enable
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.enable", false);
		// Write Time
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.writeTime", 1);
		// Write Address
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.writeAddress", "0x0");

		// Erase Time
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.eraseTime", 1);
		// Erase Address
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.eraseAddress", "0x0");

		// MSR0
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0", 0);
		// MSR0 Address
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Address", "0x0");
		// MSR0 Mask
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0Mask", "0x0");

		// MSR1
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1", 0);
		// MSR1 Address
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Address", "0x0");
		// MSR1 Mask
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR1Mask", "0x0");

		// MSR2
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2", 0);
		// MSR2 Address
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Address", "0x0");
		// MSR2 Mask
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR2Mask", "0x0");
	}


	/**
	 * Builds an error status under the "com.velrator.hardwaredebug.iecube" plug-in id whose text
	 * is the generic invalid-value message, a colon, and the offending field's header.
	 */
	private IStatus invalidValueStatus(String message) {
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube",
				IECUBEMessages.Debug_Invalid_Value_Message + ": " + message);
	}


	@Override
	protected IStatus getCurrentStatus() {

		// Checks run in field order and only the first failure is reported. Disabled fields are
		// still checked, so a bad MSR2 mask blocks the page even when flash is off.
		if (!isValidUnsignedWord(flashWriteAddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_WriteAddress_Header);
		}

		if (!isValidUnsignedWord(flashEraseAddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_EraseAddress_Header);
		}

		if (!isValidUnsignedWord(flashMSR0AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR0Address_Header);
		}

		if (!isValidUnsignedWord(flashMSR0MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR0Mask_Header);
		}

		if (!isValidUnsignedWord(flashMSR1AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR1Address_Header);
		}

		if (!isValidUnsignedWord(flashMSR1MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR1Mask_Header);
		}

		if (!isValidUnsignedWord(flashMSR2AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR2Address_Header);
		}

		if (!isValidUnsignedWord(flashMSR2MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_Flash_MSR2Mask_Header);
		}

		// Reached only when all eight texts pass, leaving any further checks to the base class.
		return super.getCurrentStatus();
	}
}
