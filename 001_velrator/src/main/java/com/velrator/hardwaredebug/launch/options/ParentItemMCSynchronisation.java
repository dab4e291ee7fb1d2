/*
 * Shows a "Synchronization" tree branch with one sync-mode combo for multicore launches, rebuilt
 * from the selected device's cores on each target change. updateItems selects the mode read from
 * the launch configuration, and saveItems writes it back without a trace target. The combo is
 * enabled only while the core-state item reports more than one enabled core. It keeps its own
 * combo field, apart from the inherited one, and also refreshes a linked core-selection item on
 * each dialog update.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMCSynchronisation extends ParentItemMCSyncState {
	
	private CCombo syncSettingCombo = null;
	private ParentItemCoreSelection coreSelectionItem = null;
	
	/**
	 * Must be called before updateLaunchDialog, which calls the linked item without a null check.
	 */
	public void setCoreSelectionItem(ParentItemCoreSelection coreSelectionItem) {
		this.coreSelectionItem = coreSelectionItem;
	}

	public ParentItemMCSynchronisation(ParentItemMCCoreState stateItem, AbstractDebugHardware abstractDebugHardware) {
		super(stateItem, abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}
	
	/**
	 * Private, so it does not replace the parent's refresh and only touches this class's combo: 2
	 * enabled cores enables it, 1 or 0 disables it.
	 */
	private void refreshEnableState() {		
		int coresEnabled = stateItem.getCoresEnabled();

		if (coresEnabled > 1) {
			if(syncSettingCombo!=null){
				syncSettingCombo.setEnabled(true);
			}
		} else {
			if(syncSettingCombo!=null){
				syncSettingCombo.setEnabled(false);
			}
		}
	}

	@Override
	protected void updateLaunchDialog() {
		refreshEnableState();
		super.updateLaunchDialog();
		coreSelectionItem.updateLaunchDialog();
	}

	@Override
	protected void buildTree() {
		treeItem.setText("Synchronization"); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		
		if (syncSettingCombo != null) {
			
			MultiCoreSyncMode syncMode = CoreSettingsHelper.getMCUSyncMode(configuration);
			String syncModeUI = MultiCoreSyncMode.getUIValue(syncMode);

			String[] comboEntries = syncSettingCombo.getItems();
			// A saved mode missing from the combo falls back to index 0, the Sync entry.
			int index = getComboIndex(syncModeUI, comboEntries);
			syncSettingCombo.select(index);
			
			refreshEnableState();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		if (syncSettingCombo == null){
			return;
		}
		MultiCoreSyncMode mode = MultiCoreSyncMode.getUIValue(syncSettingCombo.getText());
		if (mode != null) {
			// Only the mode is stored; combo text that maps to no mode saves nothing.
			CoreSettingsHelper.saveSyncModeData(mode, configuration);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		abstractDebugHardware.getDevice(devName);
	}
	
	// Finds the string that corresponds to the state value and returns its index. If a string is not found, then default (first) element is returned.
	@Override
	int getComboIndex(String state, String[] comboEntries) {
		int index = 0;
		for (String st : comboEntries) {
			// A null state throws here; with the Sync and Async labels as entries, the Async label
			// returns 1.
			if (state.equals(st)) {
				return index;
			}
			index++;
		}
		return 0;
	}
	
	private void rebuildBranch(IVelratorTargetDevice dev) {
		
		if(treeItem==null||treeItem.isDisposed()){
			return;
		}
		
		clearCellEditors();
		treeItem.removeAll();
		// Cleared first so a device with no cores leaves no combo, and updateItems and saveItems
		// then do nothing.
		syncSettingCombo = null;
		
		List<String> coresL = dev.getCores();
		if (coresL != null && coresL.size() > 0) {
			
			List<String> comboModeEntries = new ArrayList<>();
			// Both modes are always offered, unlike the parent, which drops Sync for async-only
			// devices.
			comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Sync));
			comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Async));
			syncSettingCombo = makeComboEditor(HardwareDebugMessages.ParentItemMCSynchronisation_SyncMode_Header, comboModeEntries.toArray(new String[0]), false);
			syncSettingCombo.select(0);
			syncSettingCombo.setEnabled(true);
			syncSettingCombo.setData("mode", "Sync mode"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		// With no selected device the old branch stays and only its enabled state is refreshed.
		if (dev != null) {
			rebuildBranch(dev);
		}
		refreshEnableState();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false;
	}
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		;
	}
	
	public boolean getAsyncMode() {
		if(syncSettingCombo!=null){
			MultiCoreSyncMode mode = MultiCoreSyncMode.getUIValue(syncSettingCombo.getText());
			if (mode == MultiCoreSyncMode.Async) {
				return true;
			}
			return false;
		}
		return false;
	}

}
