/*
 * Fills the multicore tab with a single core state item tied to the selected debug hardware.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;

public class MulticoreTabArm extends MulticoreTab {

	public MulticoreTabArm(
			AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Assigned to the inherited coreState field before being added, so the base tab can reach
		// the same item directly.
		coreState = new ParentItemMCCoreState(abstractDebugHardware);
		treeItems.add(coreState);
	}
}
