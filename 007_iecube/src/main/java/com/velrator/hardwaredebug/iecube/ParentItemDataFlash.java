/*
 * Shows the data-flash settings as one branch of a debug-option tree and moves them between the
 * widgets, the launch configuration and the debug-server command line. The settings are an enable
 * switch, a write time, a write address, and three MSR slots, each with a mode, an address and a
 * mask. updateItems loads configuration attributes into the widgets and saveItems writes them
 * back; setDefaults and both readers use the same default values. addServerArgs reads the stored
 * attributes directly, not the widgets, when it builds arguments. The widget fields are filled
 * only by buildTree, so it must run before updateItems, saveItems, updateEnableState or
 * getCurrentStatus.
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
 * Tree item for the data-flash options. The widget fields below stay null until buildTree assigns
 * them.
 */
public class ParentItemDataFlash extends AbstractParentTreeItem {
	CCombo dataflashEnableCombo;
	CCombo dataflashWriteTimeCombo;
	Text   dataflashWriteAddressText;
	CCombo dataflashMSR0Combo;
	Text   dataflashMSR0AddressText;
	Text   dataflashMSR0MaskText;
	CCombo dataflashMSR1Combo;
	Text   dataflashMSR1AddressText;
	Text   dataflashMSR1MaskText;
	CCombo dataflashMSR2Combo;
	Text   dataflashMSR2AddressText;
	Text   dataflashMSR2MaskText;
	
	/**
	 * Entries for the write-time combo. The selected position is stored as the writeTime attribute
	 * without conversion, so reordering these entries changes what saved configurations mean. The
	 * default of 1 selects the second entry.
	 */
	static final String DATAFLASH_TIME_VALUES[] = {
		IECUBEMessages.Debug_Flash_Time_Value0,
		IECUBEMessages.Debug_Flash_Time_Value1,
		IECUBEMessages.Debug_Flash_Time_Value2,
		IECUBEMessages.Debug_Flash_Time_Value3
	};
	/**
	 * Entries for each MSR mode combo. Combo position 0 is stored as 0, and positions 1 to 3 are
	 * stored as 2 to 4 by adjustComboIndexToMsrIndex, so no entry here stands for a stored value
	 * of 1.
	 */
	static final String DATAFLASH_MSR_VALUES[] = {
		IECUBEMessages.Debug_Flash_MSR_Value0,
		IECUBEMessages.Debug_Flash_MSR_Value2,
		IECUBEMessages.Debug_Flash_MSR_Value3,
		IECUBEMessages.Debug_Flash_MSR_Value4
	};
	
	protected ParentItemDataFlash(AbstractDebugHardware treeRoot) {
		super(treeRoot);
	}

	/**
	 * Left empty, so option changes reported by other tree items never update this branch.
	 */
	@Override
	public void debugOptionChanged(Object sender, String option, Object value) {
	}
	
	/**
	 * Creates the header text and the widgets in display order. The text editors start empty and
	 * get their values only when updateItems runs.
	 */
	protected void buildTree() {
		treeItem.setText(IECUBEMessages.Debug_DataFlash_HeaderHeader);
		dataflashEnableCombo      = makeBooleanCombo(IECUBEMessages.Debug_DataFlash_Enable_Header, IECUBEMessages.Debug_DataFlash_Enable_Tooltip);
		dataflashWriteTimeCombo   = makeComboEditor(IECUBEMessages.Debug_DataFlash_WriteTime_Header, IECUBEMessages.Debug_DataFlash_WriteTime_Tooltip, DATAFLASH_TIME_VALUES, false);
		dataflashWriteAddressText = makeTextEditor(IECUBEMessages.Debug_DataFlash_WriteAddress_Header, "",  IECUBEMessages.Debug_DataFlash_WriteAddress_Tooltip);
		dataflashMSR0Combo        = makeComboEditor(IECUBEMessages.Debug_DataFlash_MSR0_Header, IECUBEMessages.Debug_DataFlash_MSR0_Tooltip, DATAFLASH_MSR_VALUES, false);
		dataflashMSR0AddressText  = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR0Address_Header, "",  IECUBEMessages.Debug_DataFlash_MSR0Address_Tooltip);
		dataflashMSR0MaskText     = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR0Mask_Header, "",  IECUBEMessages.Debug_DataFlash_MSR0Mask_Tooltip);
		dataflashMSR1Combo        = makeComboEditor(IECUBEMessages.Debug_DataFlash_MSR1_Header, IECUBEMessages.Debug_DataFlash_MSR1_Tooltip, DATAFLASH_MSR_VALUES, false);
		dataflashMSR1AddressText  = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR1Address_Header, "",  IECUBEMessages.Debug_DataFlash_MSR1Address_Tooltip);
		dataflashMSR1MaskText     = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR1Mask_Header, "",  IECUBEMessages.Debug_DataFlash_MSR1Mask_Tooltip);
		dataflashMSR2Combo        = makeComboEditor(IECUBEMessages.Debug_DataFlash_MSR2_Header, IECUBEMessages.Debug_DataFlash_MSR2_Tooltip, DATAFLASH_MSR_VALUES, false);
		dataflashMSR2AddressText  = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR2Address_Header, "",  IECUBEMessages.Debug_DataFlash_MSR2Address_Tooltip);
		dataflashMSR2MaskText     = makeTextEditor(IECUBEMessages.Debug_DataFlash_MSR2Mask_Header, "",  IECUBEMessages.Debug_DataFlash_MSR2Mask_Tooltip);
	}
	
	/**
	 * Reads each attribute with the same default that setDefaults writes. updateEnableState runs
	 * last because the enable states depend on the combo selections made above. If a read throws,
	 * the stack trace is printed, later widgets keep their previous content and the enable state
	 * is not recomputed.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.enable", false);
			setBoolCombo(dataflashEnableCombo, value);
			int i = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.writeTime", 1);
			// The stored value is used directly as the combo position. SWT ignores an index
			// outside the item range, so the previous selection stays.
			dataflashWriteTimeCombo.select(i);
			String s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.writeAddress", "0xF1000");
			dataflashWriteAddressText.setText(s);
			i = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0", 0);
			// Converts the stored mode to a combo position. For example, a stored 3 selects
			// position 2, and a stored 0 or 1 selects position 0.
			dataflashMSR0Combo.select(adjustMsrIndexToComboIndex(i));
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Address", "0xF1000");
			dataflashMSR0AddressText.setText(s);
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Mask", "0xFFFF");
			dataflashMSR0MaskText.setText(s);
			i = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1", 0);
			dataflashMSR1Combo.select(adjustMsrIndexToComboIndex(i));
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Address", "0xF1000");
			dataflashMSR1AddressText.setText(s);
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Mask", "0xFFFF");
			dataflashMSR1MaskText.setText(s);
			i = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2", 0);
			dataflashMSR2Combo.select(adjustMsrIndexToComboIndex(i));
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Address", "0xF1000");
			dataflashMSR2AddressText.setText(s);
			s = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Mask", "0xFFFF");
			dataflashMSR2MaskText.setText(s);
			updateEnableState();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes the enable states, then stores every widget value, including values in disabled
	 * fields. getSelectionIndex returns -1 when nothing is selected. For writeTime that -1 is
	 * stored as is, while for an MSR it becomes 0 because adjustComboIndexToMsrIndex(-1) returns
	 * -1 + 1.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		updateEnableState();
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.enable", getBoolComboValue(dataflashEnableCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.writeTime", dataflashWriteTimeCombo.getSelectionIndex());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.writeAddress", dataflashWriteAddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0", adjustComboIndexToMsrIndex(dataflashMSR0Combo.getSelectionIndex()));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Address", dataflashMSR0AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Mask", dataflashMSR0MaskText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1", adjustComboIndexToMsrIndex(dataflashMSR1Combo.getSelectionIndex()));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Address", dataflashMSR1AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Mask", dataflashMSR1MaskText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2", adjustComboIndexToMsrIndex(dataflashMSR2Combo.getSelectionIndex()));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Address", dataflashMSR2AddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Mask", dataflashMSR2MaskText.getText());
	}
	
	/**
	 * The enable combo controls every other widget. Each MSR address and mask field also needs its
	 * mode combo away from position 0. For example, with data flash on and MSR1 at position 0, the
	 * MSR1 combo stays enabled but its address and mask fields are disabled.
	 */
	private void updateEnableState() {
		boolean dataflashEnable = getBoolComboValue(dataflashEnableCombo);
		boolean dataflashMSR0Enable = dataflashEnable && dataflashMSR0Combo.getSelectionIndex() != 0;
		boolean dataflashMSR1Enable = dataflashEnable && dataflashMSR1Combo.getSelectionIndex() != 0;
		boolean dataflashMSR2Enable = dataflashEnable && dataflashMSR2Combo.getSelectionIndex() != 0;
		setComboEnabled(dataflashWriteTimeCombo, dataflashEnable);
		setComboEnabled(dataflashMSR0Combo, dataflashEnable);
		setComboEnabled(dataflashMSR1Combo, dataflashEnable);
		setComboEnabled(dataflashMSR2Combo, dataflashEnable);
		dataflashWriteAddressText.setEnabled(dataflashEnable);
		dataflashMSR0AddressText.setEnabled(dataflashMSR0Enable);
		dataflashMSR0MaskText.setEnabled(dataflashMSR0Enable);
		dataflashMSR1AddressText.setEnabled(dataflashMSR1Enable);
		dataflashMSR1MaskText.setEnabled(dataflashMSR1Enable);
		dataflashMSR2AddressText.setEnabled(dataflashMSR2Enable);
		dataflashMSR2MaskText.setEnabled(dataflashMSR2Enable);
	}

	/**
	 * With assertions enabled, calling this overload throws AssertionError. Otherwise it appends
	 * nothing, so arguments come only from the overload that takes a configuration.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called";
	}

	/**
	 * Every local starts at the same default that setDefaults uses. If a read throws partway
	 * through, attributes read before the failure keep their values and the rest keep the
	 * defaults. The exception is logged and the arguments are still appended.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean dataflashEnable = false;
		int dataflashWriteTime = 1;
		String dataflashWriteAdddress = "0xF1000";
		int dataflashMSR0 = 0;
		String dataflashMSR0Address = "0xF1000";
		String dataflashMSR0Mask = "0xFFFF";
		int dataflashMSR1 = 0;
		String dataflashMSR1Address = "0xF1000";
		String dataflashMSR1Mask = "0xFFFF";
		int dataflashMSR2 = 0;
		String dataflashMSR2Address = "0xF1000";
		String dataflashMSR2Mask = "0xFFFF";
		try {
			dataflashEnable = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.enable", false);
			dataflashWriteTime = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.writeTime", 1);
			dataflashWriteAdddress = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.writeAddress", "0xF1000");
			dataflashMSR0 = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0", 0);
			dataflashMSR0Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Address", "0xF1000");
			dataflashMSR0Mask = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Mask", "0xFFFF");
			dataflashMSR1 = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1", 0);
			dataflashMSR1Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Address", "0xF1000");
			dataflashMSR1Mask = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Mask", "0xFFFF");
			dataflashMSR2 = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2", 0);
			dataflashMSR2Address = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Address", "0xF1000");
			dataflashMSR2Mask = configuration.getAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Mask", "0xFFFF");
		} catch (CoreException e) {
			Activator.logException(e);
		}
		// The enable argument is always appended and the others only when data flash is on. The
		// MSR values passed on are the stored values (0, 2, 3 or 4), not combo positions.
		srvArgs.append(DebugOptionUtils.buildArg("-udfspEnable=", dataflashEnable));
		if (dataflashEnable) {
			srvArgs.append(DebugOptionUtils.buildArg("-udfspWriteTime=", dataflashWriteTime));
			srvArgs.append(DebugOptionUtils.buildArg("-udfspWriteAddress=", dataflashWriteAdddress));
			// The mode of each MSR is always written; address and mask only when the mode is not none
			srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR0=", dataflashMSR0));
			if (dataflashMSR0 != 0) {
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR0Address=", dataflashMSR0Address));
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR0Mask=", dataflashMSR0Mask));
			}
			srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR1=", dataflashMSR1));
			if (dataflashMSR1 != 0) {
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR1Address=", dataflashMSR1Address));
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR1Mask=", dataflashMSR1Mask));
			}
			srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR2=", dataflashMSR2));
			if (dataflashMSR2 != 0) {
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR2Address=", dataflashMSR2Address));
				srvArgs.append(DebugOptionUtils.buildArg("-udfspMSR2Mask=", dataflashMSR2Mask));
			}
		}
	}

	/**
	 * Leaves the widgets and attributes untouched when the target changes.
	 */
	public void targetChanged() {
		// Not used
	}

	/**
	 * Writes the same defaults that updateItems and addServerArgs fall back to. defaultTarget
	 * plays no part in them.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String defaultTarget) {
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.enable", false);
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.writeTime", 1);
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.writeAddress", "0xF1000");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0", 0);
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Address", "0xF1000");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR0Mask", "0xFFFF");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1", 0);
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Address", "0xF1000");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR1Mask", "0xFFFF");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2", 0);
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Address", "0xF1000");
		wc.setAttribute("com.velrator.hardwaredebug.iecubedataflash.MSR2Mask", "0xFFFF");
	}

	/**
	 * Builds an ERROR status under this plugin's id. The message joins the generic invalid-value
	 * text with the header of the failing field.
	 */
	private IStatus invalidValueStatus(String message) {
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube", IECUBEMessages.Debug_Invalid_Value_Message + ": " + message);
	}

	/**
	 * Checks the seven address and mask fields in display order and returns a status for the first
	 * one that fails, passing 32 as the second argument each time. The MSR fields are checked even
	 * while disabled, so a bad value in a disabled field still yields an error. The inherited
	 * status is returned only when every field passes.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		if (!isValidUnsignedWord(dataflashWriteAddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_WriteAddress_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR0AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR0Address_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR0MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR0Mask_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR1AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR1Address_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR1MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR1Mask_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR2AddressText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR2Address_Header);
		}
		if (!isValidUnsignedWord(dataflashMSR2MaskText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_DataFlash_MSR2Mask_Header);
		}
		return super.getCurrentStatus();
	}

	/**
	 * Maps a stored MSR mode to a combo position: 0 and 1 both give 0, and any larger n gives n -
	 * 1, so 4 gives 3. Because of this, a stored 1 is loaded as position 0 and saved again as 0.
	 */
	private int adjustMsrIndexToComboIndex(int msr) {
		if (msr == 0 || msr == 1) {
			return 0;
		}
		return msr - 1;
	}
	
	/**
	 * Inverse of adjustMsrIndexToComboIndex for positions: 0 stays 0 and any other k gives k + 1,
	 * so position 2 is stored as 3.
	 */
	private int adjustComboIndexToMsrIndex(int comboIndex) {
		if (comboIndex == 0) {
			return 0;
		}
		return comboIndex + 1;
	}
}
