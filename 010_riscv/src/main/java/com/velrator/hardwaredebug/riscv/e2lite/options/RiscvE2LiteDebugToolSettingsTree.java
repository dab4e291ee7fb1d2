/*
 * Extends the generic debug tool settings tab with E2 Lite items for memory, breakpoints, flash,
 * system and time measurement, which are appended after whatever the base createItems adds.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class RiscvE2LiteDebugToolSettingsTree extends DebugToolSettingsTree {

	public RiscvE2LiteDebugToolSettingsTree(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		super.createItems();

		// The memory and system items register this tree as a listener, so changes to the system
		// rewrite combos reach the tree; breakpoints, flash and time measurement are added without
		// one.
		E2LiteParentItemMemory e2LiteParentItemMemory = new E2LiteParentItemMemory(abstractDebugHardware);
		e2LiteParentItemMemory.addDebugOptionListener(this);
		treeItems.add(e2LiteParentItemMemory);

		treeItems.add(new E2LiteParentItemBreakpoints(abstractDebugHardware));
		treeItems.add(new E2LiteParentItemFlash(abstractDebugHardware));

		E2LiteParentItemSystem e2LiteItemSystem = new E2LiteParentItemSystem(abstractDebugHardware);
		e2LiteItemSystem.addDebugOptionListener(this);
		treeItems.add(e2LiteItemSystem);
		treeItems.add(new E2LiteParentItemTimeMeasurement(abstractDebugHardware));
	}
}
