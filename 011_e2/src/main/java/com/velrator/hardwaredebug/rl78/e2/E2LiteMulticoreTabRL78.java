/*
 * Builds the multicore settings tab from a core-state item followed by a trace-core selection
 * item. The selection item keeps a reference to the core-state item so it can read how many cores
 * are enabled.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;

public class E2LiteMulticoreTabRL78 extends MulticoreTab {
	
	public E2LiteMulticoreTabRL78(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		ParentItemMCCoreState item1 = new ParentItemMCCoreState(abstractDebugHardware);
		// The core-state item is passed in so the selection item can enable or disable its combo
		// from the enabled-core count.
		E2LiteParentItemCoreSelectionRL78 item3 = new E2LiteParentItemCoreSelectionRL78(
				item1, abstractDebugHardware);
		treeItems.add(item1);
		treeItems.add(item3);
	}
	
}
