/*
 * Shows two boolean settings, masking the internal reset signal and masking the NMI signal, as
 * combo rows under one tree header. It copies them between those combos and a launch
 * configuration. updateItems reads the two attributes into the combos, and saveItems writes the
 * combo values back under the same keys. The configuration-based addServerArgs reads the stored
 * attributes directly, so the server arguments follow the saved configuration and not the widgets.
 * Both attributes read as false when absent.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMaskInputSignal extends AbstractParentTreeItem {

	CCombo maskInternalResetSignalCombo;

	/**
	 * Choices come from the inherited booleanSettingsString, the same array the NMI combo below is
	 * given.
	 */
	String[] maskInternalResetItems = booleanSettingsString;

	CCombo maskNMISignalCombo;

	String[] nmiSignalItems = booleanSettingsString;

	public ParentItemMaskInputSignal(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.Mask.Header")); //$NON-NLS-1$

		// Both combo fields are assigned only here, so buildTree must run before updateItems,
		// saveItems or the widget-based addServerArgs dereference them.
		maskInternalResetSignalCombo = makeComboEditor(Messages.getString("DebuggerTab.Mask.InternalResetSignal"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Mask_InternalResetSignal_Tooltip, maskInternalResetItems, false);

		maskNMISignalCombo = makeComboEditor(Messages.getString("DebuggerTab.Mask.NMISignal"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Mask_NMISignal_Tooltip, nmiSignalItems, false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Any exception is swallowed and the combos keep their current state from that point on.
		// If the first read throws, the NMI combo is not updated either.
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.iecube.mask.target.reset.signal", false); //$NON-NLS-1$
			setBoolCombo(maskInternalResetSignalCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.iecube.mask.target.nmi.signal", false); //$NON-NLS-1$
			setBoolCombo(maskNMISignalCombo, value);
		} catch (Exception e) {
			// nothing to do here
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.mask.target.reset.signal", getBoolComboValue(maskInternalResetSignalCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.mask.target.nmi.signal", getBoolComboValue(maskNMISignalCombo)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called";
		// Masking
		srvArgs.append(" -umaskInternalResetSignal= " + getCBoolComboValue(maskInternalResetSignalCombo)); //$NON-NLS-1$
		srvArgs.append(" -umaskNMISignal= " + getCBoolComboValue(maskNMISignalCombo)); //$NON-NLS-1$
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void targetChanged() {

	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Both locals start false, so a failed read leaves both masks off. If the first
		// getAttribute throws, the second read is skipped and that flag also stays false.
		boolean maskIntReset = false;
		boolean maskNmiSignal = false;
		try {
			maskIntReset = configuration.getAttribute("com.velrator.hardwaredebug.iecube.mask.target.reset.signal", false); //$NON-NLS-1$
			maskNmiSignal = configuration.getAttribute("com.velrator.hardwaredebug.iecube.mask.target.nmi.signal", false); //$NON-NLS-1$
		} catch (Exception e) {
			// nothing to do here
		}
		// Masking
		srvArgs.append(DebugOptionUtils.buildArg("-umaskInternalResetSignal=", maskIntReset)); //$NON-NLS-1$
		// Both arguments are appended on every call, reset first and then NMI, with the text
		// formatted by DebugOptionUtils.buildArg.
		srvArgs.append(DebugOptionUtils.buildArg("-umaskNMISignal=", maskNmiSignal)); //$NON-NLS-1$
	}

	/**
	 * Nothing is written here. An absent attribute still reads as false in updateItems and
	 * addServerArgs.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

	}

}
