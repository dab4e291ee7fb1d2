/*
 * Holds one combo choosing the trace compass display mode, stored as its selection index under a
 * fixed attribute key. updateItems and saveItems move the index between the combo and the
 * configuration. Neither addServerArgs overload adds anything, so the setting stays in the
 * configuration only. targetChanged rebuilds the combo without restoring a stored value.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemTCDisplayMode extends AbstractParentTreeItem {

	private CCombo traceCompassModeCombo;

	/**
	 * Index 0 is the default mode and index 1 shows all branches; the index is what gets stored.
	 */
	private String[] traceCompassModeItem = new String[] {
			E1RH850Messages.Item_Trace_Mode_Default_Option,
			E1RH850Messages.Item_Trace_Mode_All_Branches_Option };

	public ParentItemTCDisplayMode(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.Trace_Compass_Display_Header);
		traceCompassModeCombo = makeComboEditor(
				E1RH850Messages.Trace_Compass_Display_Label,
				traceCompassModeItem, false);

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			int valueTCMode = configuration.getAttribute(
					"com.velrator.hardwaredebug.e1rh850.traceCompassDisplayMode", 0);
			// The stored index selects the entry directly; a missing attribute gives 0.
			traceCompassModeCombo.select(valueTCMode);
		} catch (CoreException e) {
			Activator
					.logException("Unable to get stored attributes", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Stores -1 if nothing is selected, since that is what CCombo returns in that case.
		configuration.setAttribute(
				"com.velrator.hardwaredebug.e1rh850.traceCompassDisplayMode",
				traceCompassModeCombo.getSelectionIndex());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {

	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void targetChanged() {
		// Before buildTree runs there is no tree item to rebuild.
		if (treeItem == null) {
			return;
		}
		treeItem.removeAll();
		clearCellEditors();
		traceCompassModeCombo = makeComboEditor(
				E1RH850Messages.Trace_Compass_Display_Label,
				traceCompassModeItem, false);
		updateLaunchDialog();

	}

	/**
	 * Nothing is added to the server command line for this setting.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc,
			String deviceName) {
		// 0 matches the fallback used in updateItems.
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.traceCompassDisplayMode",
				0);

	}

}
