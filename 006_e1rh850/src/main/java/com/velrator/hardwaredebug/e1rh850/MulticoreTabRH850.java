/*
 * RH850 multicore tab that fills the tree with a core-state item and an RH850 sync-state item
 * linked to it, and expands every top-level tree item after each target change.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;

/**
 * RH850 multicore debug settings  
 */
public class MulticoreTabRH850 extends MulticoreTab {

	public MulticoreTabRH850(AbstractDebugHardware dbgHardware) {
		super(dbgHardware);
	}

	@Override
	public void createItems() {
		// The core-state item is built first because the sync-state item takes it in its
		// constructor and is then registered back on it; both are added in that order.
		coreState = new ParentItemMCCoreState(abstractDebugHardware);
		ParentItemMCSyncStateRH850 syncStateItem = new ParentItemMCSyncStateRH850(coreState, abstractDebugHardware);
		coreState.setSyncStateItem(syncStateItem);
		treeItems.add(coreState);
		treeItems.add(syncStateItem);
	}
	
	@Override
	public void targetChanged(){
		super.targetChanged();
		
		if (treeItems != null) {
			for (AbstractParentTreeItem abstractParentTreeItem : treeItems) {
				abstractParentTreeItem.getTreeItem().setExpanded(true);
			}
		}
	}

}
