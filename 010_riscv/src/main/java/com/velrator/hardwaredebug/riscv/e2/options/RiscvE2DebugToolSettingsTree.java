package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

/**
 * Debug settings page that shows options related to the Debug Tool interface.
 *
 */
public class RiscvE2DebugToolSettingsTree extends DebugToolSettingsTree {

	/**
	 * Create a new debug tool settings tree in the passed debugger.
	 *
	 * @param debugger the E2 debugger
	 */
	public RiscvE2DebugToolSettingsTree(AbstractDebugHardware debugger) {
		super(debugger);
	}

	@Override
	public void createItems() {
		// The inherited items come first, and the E2 items are appended after them.
		super.createItems();

		E2ParentItemMemory e2ParentItemMemory = new E2ParentItemMemory(
				abstractDebugHardware);
		// Only the memory and system items notify this tree when they change; the other items are
		// not registered.
		e2ParentItemMemory.addDebugOptionListener(this);

		E2ParentItemBreakpoints e2ParentItemBreak = new E2ParentItemBreakpoints(
				abstractDebugHardware);

		E2ParentItemFlash e2ParentItemFlash = new E2ParentItemFlash(
				abstractDebugHardware);

		E2ParentItemSystem e2ParentItemSystem = new E2ParentItemSystem(
				abstractDebugHardware);
		e2ParentItemSystem.addDebugOptionListener(this);

		// This add order sets the display order of the items.
		treeItems.add(e2ParentItemMemory);
		treeItems.add(e2ParentItemBreak);
		treeItems.add(e2ParentItemFlash);
		treeItems.add(e2ParentItemSystem);
		treeItems.add(new E2ParentItemTimeMeasurement(abstractDebugHardware));
	}

}
