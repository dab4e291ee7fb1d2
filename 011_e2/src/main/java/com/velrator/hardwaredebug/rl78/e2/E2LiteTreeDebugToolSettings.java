/*
 * Debug tool settings tab for the E2 Lite. It adds break, input-signal masking, memory, start/stop
 * hook and time measurement items after the base items. The memory and start/stop items report
 * option changes back to this tree.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemBreak;
import com.velrator.hardwaredebug.e1.rl78.ParentItemMaskInputSignal;
import com.velrator.hardwaredebug.e1.rl78.ParentItemMemory;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

public class E2LiteTreeDebugToolSettings extends DebugToolSettingsTree {

	public E2LiteTreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// The base items come first, and the items below are appended after them.
		super.createItems();

		ParentItemBreak breakParentItem = new ParentItemBreak(abstractDebugHardware);
		ParentItemMaskInputSignal maskInputSignalItem = new ParentItemMaskInputSignal(abstractDebugHardware);
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware);
		memoryParentItem.addDebugOptionListener(this);
		// The E2 prefix passed here matches the prefix that getHookStartFunc and getHookStopFunc
		// combine with the hook suffixes when reading the configuration.
		ParentItemStartStopFunc startstopParentItem = new ParentItemStartStopFunc(abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX);
		startstopParentItem.addDebugOptionListener(this);
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);

		treeItems.add(breakParentItem);
		treeItems.add(maskInputSignalItem);
		treeItems.add(memoryParentItem);
		treeItems.add(startstopParentItem);
		treeItems.add(parentItemTimeMeasurement);
	}

}
