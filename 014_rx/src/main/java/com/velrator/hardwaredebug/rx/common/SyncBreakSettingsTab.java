/*
 * Supplies the synchronization-break page of the debug hardware settings tree, holding one
 * break-settings parent item. Whether the page is shown depends on the device currently selected
 * on the hardware.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.List;

/**
 * Settings Sync-break tab.
 *
 */
public class SyncBreakSettingsTab extends AbstractSettingsTree {
	
	/**
	 * Constructor.
	 * 
	 * @param abstractDebugHardware - the debug hardware that
	 * 		this tab is associated with
	 */
	public SyncBreakSettingsTab(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		ParentItemBreakSettings breakSetting = new ParentItemBreakSettings(
				RxCommonMessages.SynchronizationBreakItems_Header,
				0,
				1,
				abstractDebugHardware);

		treeItems.add(breakSetting);
	}
	
	@Override
	protected String getTabText() {
		return RxCommonMessages.SynchronizationBreakSettingsTab_Header;
	}
	
	@Override
	public void targetChanged() {
		// Visibility is recomputed first, so the inherited target handling runs only when the tab
		// stays shown for the new device.
		updateTab();
		
		if (isTabVisible()) {
			super.targetChanged();
		}
	}
	
	public void updateTab() {
		boolean showTab = false;
		
		IVelratorTargetDevice dev = this.abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCores();
			List<String> dspCores = dev.getCoresWithAttributes();
			// The tab is shown only when a device is selected, its core list is non-null and
			// non-empty, and getCoresWithAttributes returns null; any other case hides it.
			if (cores != null && !cores.isEmpty() && dspCores == null) {
				showTab = true;
			}
		}
		
		showTab(showTab);
	}
}
