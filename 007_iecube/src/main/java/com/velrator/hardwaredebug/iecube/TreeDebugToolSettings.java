/*
 * Extends the common debug tool settings tree with IECUBE items. After the inherited items are
 * created, it appends the break, input signal mask, memory, fail-safe break and time measurement
 * items in that order.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

/**
 * Debug tool options for IECube
 */
public class TreeDebugToolSettings extends DebugToolSettingsTree {
	public TreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Calling super first puts the inherited items ahead of the IECUBE ones in treeItems.
		super.createItems();
		ParentItemBreak breakParentItem = new ParentItemBreak(abstractDebugHardware);
		ParentItemMaskInputSignal maskInputSignalItem = new ParentItemMaskInputSignal(abstractDebugHardware);
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware);
		ParentItemFailSafeBreak fsbParentItem = new ParentItemFailSafeBreak(abstractDebugHardware);
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);
		treeItems.add(breakParentItem);
		treeItems.add(maskInputSignalItem);
		treeItems.add(memoryParentItem);
		treeItems.add(fsbParentItem);
		treeItems.add(parentItemTimeMeasurement);
	}
}
