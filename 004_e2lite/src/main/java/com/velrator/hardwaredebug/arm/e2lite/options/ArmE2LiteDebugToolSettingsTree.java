/*
 * Builds the E2 Lite debug tool settings tree. The E2 base creates its parent items first, then
 * this tree appends memory, breakpoint, start/stop, flash, trace, system, RTOS and time
 * measurement items.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.ArmE2DebugToolSettingsTree;
import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemTrace;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class ArmE2LiteDebugToolSettingsTree extends ArmE2DebugToolSettingsTree
{
	public ArmE2LiteDebugToolSettingsTree(AbstractDebugHardware debugOptionsAdapter) {
		super(debugOptionsAdapter);
	}

	@Override
	public void createItems() {
		super.createParentItems();
		
		E2LiteParentItemMemory E2liteParentItemMemory = new E2LiteParentItemMemory(abstractDebugHardware);
		// Memory and system are the only items added here that register this tree as a listener.
		E2liteParentItemMemory.addDebugOptionListener(this);
		treeItems.add(E2liteParentItemMemory);
		
		treeItems.add(new  E2LiteParentItemBreakpoints(abstractDebugHardware));
		
		treeItems.add(new  E2LiteParentItemStartStopFunc(abstractDebugHardware));
		treeItems.add(new  E2LiteParentItemFlash(abstractDebugHardware));
		
		// Trace uses the E2 item directly, with no E2 Lite prefix set in this file.
		treeItems.add(new E2ParentItemTrace (abstractDebugHardware));
		

		
		E2LiteParentItemSystem E2liteItemSystem = new E2LiteParentItemSystem(abstractDebugHardware);
		E2liteItemSystem.addDebugOptionListener(this);
		treeItems.add(E2liteItemSystem);
		
		
		treeItems.add(new  E2LiteParentItemRTOS(abstractDebugHardware));
		treeItems.add(new  E2LiteParentItemTimeMeasurement(abstractDebugHardware));
	}
}
