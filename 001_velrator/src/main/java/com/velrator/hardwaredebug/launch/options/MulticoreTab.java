/*
 * Provides the multi-core settings tab, built from a core-state item and a sync-state item that
 * refers to it, and shown only when the selected device reports at least one core. The core-state
 * item is kept in a field so the tab can answer which cores are enabled.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the Multi Core Debugging tab on the Launch Configuration dialog
 */
public class MulticoreTab extends AbstractSettingsTree {

	// the data model for this tree
	protected ParentItemMCCoreState coreState;

	public MulticoreTab(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	public void createItems() {
		// The sync-state item is built with coreState and then set back on it, so the two are
		// linked both ways before either joins the tree.
		coreState = new ParentItemMCCoreState(abstractDebugHardware);
		ParentItemMCSyncState syncStateItem = new ParentItemMCSyncState(coreState, abstractDebugHardware);
		coreState.setSyncStateItem(syncStateItem);
		treeItems.add(coreState);
		treeItems.add(syncStateItem);
	}

	public List<String> getEnabledCores() {
		// Before createItems runs, coreState is null and a new empty list is returned.
		if (coreState != null) {
			return coreState.getEnabledCores();
		} else {
			return new ArrayList<String>();
		}
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.MulticoreTab.Header"); //$NON-NLS-1$
	}

	public void targetChanged() {
		// Visibility is settled first so the inherited refresh runs only for a device with cores.
		updateMulticoreTab();
		if (isTabVisible()) {
			super.targetChanged();
		}
	}

	public void updateMulticoreTab() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCores();
			if (cores != null && cores.size() > 0) {
				showTab(true);
			} else {
				showTab(false);
			}
		} else {
			showTab(false);
		}
	}
}
