package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;

/**
 * RL78 multicore tab with a core state item, a core selection item and a sync state item.
 */
public class MulticoreTabRL78 extends MulticoreTab {

	/********************/
	/* public methods */
	/********************/

	public MulticoreTabRL78(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {

		ParentItemMCCoreState item1 = new ParentItemMCCoreState(abstractDebugHardware);
		// The core selection item is built from item1, the core state item, so item1 must be
		// created first.
		ParentItemCoreSelectionRL78 item3 = new ParentItemCoreSelectionRL78(item1, abstractDebugHardware);
		treeItems.add(item1);
		treeItems.add(item3);

		ParentItemSyncStateRL78 itemSyncState = new ParentItemSyncStateRL78(abstractDebugHardware);
		treeItems.add(itemSyncState);

	}

}
