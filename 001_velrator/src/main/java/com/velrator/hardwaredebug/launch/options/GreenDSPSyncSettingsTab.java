/*
 * Supplies a settings-tree tab whose visibility follows the selected device: the tab shows only
 * when that device reports at least one core from getCoresWithAttributes. createItems seeds the
 * tree with two fixed break-setting items, both for sync setting index 0, numbered as sets 1 and
 * 2. On a target change the visibility is worked out first, and the inherited target-change
 * handling runs only while the tab is visible.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the GreenDSP sync settings tab on the Launch dialog
 */
@Deprecated
public class GreenDSPSyncSettingsTab extends AbstractSettingsTree {

	// the data model for this tree
	private List<ParentItemBreakSettings> parentItemBreakSettings = new ArrayList<ParentItemBreakSettings>();
	private ParentItemBreakSettings breakSetting1;
	private ParentItemBreakSettings breakSetting2;

	public GreenDSPSyncSettingsTab(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// data model (build dummy top level items)
		breakSetting1 = new ParentItemBreakSettings("Simple Break 1", 0, 1, abstractDebugHardware);
		// Each item is added to treeItems so the inherited tree handling includes it; set numbers
		// 1 and 2 make ParentItemBreakSettings store its data under the sync name with " 1" or "
		// 2" appended.
		treeItems.add(breakSetting1);
		breakSetting2 = new ParentItemBreakSettings("Simple Break 2", 0, 2, abstractDebugHardware);
		treeItems.add(breakSetting2);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.GreenDSPSyncSettings.Header"); //$NON-NLS-1$
	}

	public void targetChanged() {
		// Visibility must be settled before the check below, so a device without attributed cores
		// skips the inherited refresh of the items.
		updateTab();
		if (isTabVisible()) {
			super.targetChanged();
		}
	}

	/** Updates data model for the tree items */
	private void updateSettingsItems(IVelratorTargetDevice dev) {
		if ((parentItemBreakSettings != null) && (parentItemBreakSettings.size() > 0)) {
			for (ParentItemBreakSettings it : parentItemBreakSettings) {
				treeItems.remove(it);
			}
			parentItemBreakSettings.clear();
		}
		if (dev != null) {
			int syncSettingsCount = dev.getSyncSettingsCount();
			for (int index = 0; index < syncSettingsCount; index++) {
				String type = dev.getSyncSettingsType(index);
				int sets = dev.getSyncSettingsNoOfSets(index);
				if (sets != 1) {
					for (int set = 0; set < sets; set++) {
						String treeName = type + " set " + Integer.toString(set); //$NON-NLS-1$
						ParentItemBreakSettings item = new ParentItemBreakSettings(treeName, index, set,
								abstractDebugHardware);
						parentItemBreakSettings.add(item);
						treeItems.add(item);
						item.buildTree();
						item.createTreeItem(tree);
					}
				} else {
					String treeName = type;
					ParentItemBreakSettings item = new ParentItemBreakSettings(treeName, index, 0, abstractDebugHardware);
					parentItemBreakSettings.add(item);
					treeItems.add(item);
					item.createTreeItem(tree);
				}
			}
		}
	}

	public void updateTab() {
		// A null device, a null core list and an empty core list all hide the tab.
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCoresWithAttributes();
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
