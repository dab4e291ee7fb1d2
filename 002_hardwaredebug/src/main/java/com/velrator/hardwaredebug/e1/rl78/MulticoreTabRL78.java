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

		ParentItemMCCoreState coreStateItem = new ParentItemMCCoreState(abstractDebugHardware);
		// The core selection item is built from the core state item, so that one must be created
		// first.
		ParentItemCoreSelectionRL78 coreSelectionItem = new ParentItemCoreSelectionRL78(coreStateItem, abstractDebugHardware);
		treeItems.add(coreStateItem);
		treeItems.add(coreSelectionItem);

		ParentItemSyncStateRL78 itemSyncState = new ParentItemSyncStateRL78(abstractDebugHardware);
		treeItems.add(itemSyncState);

	}

}
