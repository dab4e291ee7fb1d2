/*
 * Extends the generic debug tool settings tree with E1-specific entries. createItems first lets
 * the parent class fill treeItems, then appends five items: memory, system, start/stop function,
 * external flash and time measurement. The E1 entries therefore always follow whatever the parent
 * added. Four of the five items take the E1 attribute prefix.
 */
package com.velrator.hardwaredebug.rx.e1;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.rx.common.ParentItemExternalFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMemory;
import com.velrator.hardwaredebug.rx.common.ParentItemStartStopFunc;
import com.velrator.hardwaredebug.rx.common.ParentItemSystem;

/**
 * E1 Debug Tool Settings tree widget
 *
 */
public class E1DebugToolSettingsTree extends DebugToolSettingsTree {
	
	public E1DebugToolSettingsTree(AbstractDebugHardware debugHardware) {
		super(debugHardware);
	}

	@Override
	public void createItems() {
		// This call must come first so the E1 items below are appended after the parent's items.
		super.createItems(); // Call parent createItems().
		
		final String prefix = E1DebugConstants.ATTRIBUTE_PREFIX;
		
		// Create parent items
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware, prefix);
		ParentItemSystem systemParentTreeItem = new ParentItemSystem(abstractDebugHardware, prefix);
		ParentItemStartStopFunc startStopParentTreeItem = new ParentItemStartStopFunc(abstractDebugHardware, prefix);
		ParentItemExternalFlash extFlashParentTreeItem = new ParentItemExternalFlash(abstractDebugHardware, prefix);
		// Unlike the four items above, this one takes only the hardware and no attribute prefix.
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware); //Time Measurement debug option
		
		treeItems.add(memoryParentItem);
		treeItems.add(systemParentTreeItem);
		treeItems.add(startStopParentTreeItem);
		treeItems.add(extFlashParentTreeItem);
		treeItems.add(parentItemTimeMeasurement);   //Time Measurement debug option
	}
}
