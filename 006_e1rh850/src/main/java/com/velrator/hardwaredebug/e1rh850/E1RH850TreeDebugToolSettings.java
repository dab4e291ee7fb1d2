/*
 * Extends the base debug tool settings tree with break, mask input signal, memory, timer, time
 * measurement and reset-with-running items. Every option change is forwarded to the mask input
 * signal item only, and that forwarding relies on createItems having set the field.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

public class E1RH850TreeDebugToolSettings extends DebugToolSettingsTree {

	private ParentItemMaskInputSignal maskInputSignalItem;
	
	public E1RH850TreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {		
		// Base items are created first, so the items added here follow them in treeItems.
		super.createItems();
		ParentItemBreak breakParentItem = new ParentItemBreak(abstractDebugHardware);
		maskInputSignalItem = new ParentItemMaskInputSignal(abstractDebugHardware);
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware);
		ParentItemTimer timerParentItem = new ParentItemTimer(abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850");
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);
		ParentItemResetWithRunning parentItemResetWithRunning = new ParentItemResetWithRunning(abstractDebugHardware);

		treeItems.add(breakParentItem);
		treeItems.add(maskInputSignalItem);
		treeItems.add(memoryParentItem);
		treeItems.add(timerParentItem);
		treeItems.add(parentItemTimeMeasurement);
		treeItems.add(parentItemResetWithRunning);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Forwards every change regardless of sender or id, with this tree as the sender.
		maskInputSignalItem.debugOptionChanged(this, id, newValue);
	}
}
