/*
 * Extends the shared debug tool settings tree with RL78 items, each bound to the same debug
 * hardware object.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

/**
 * Debug tool settings tab for RL78: the base items come first, then break, input-signal mask,
 * memory, time measurement and RTOS.
 */
public class TreeDebugToolSettings extends DebugToolSettingsTree {

	public TreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Calling the base first puts the shared items ahead of the RL78 ones in treeItems.
		super.createItems();
		ParentItemBreak breakParentItem = new ParentItemBreak(abstractDebugHardware);
		ParentItemMaskInputSignal maskInputSignalItem = new ParentItemMaskInputSignal(abstractDebugHardware);
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware);
		// Registers this tree as a listener on the memory item, so option changes that item
		// reports are passed to this tree.
		memoryParentItem.addDebugOptionListener(this);

		ParentItemTimeMeasurement parentItembTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);

		treeItems.add(breakParentItem);
		treeItems.add(maskInputSignalItem);
		treeItems.add(memoryParentItem);

		treeItems.add(parentItembTimeMeasurement);
		// The RTOS item gets this tree's runtime class name, so a subclass of this tree would hand
		// it a different name.
		treeItems.add(new ParentItemRTOS(abstractDebugHardware, getClass().getName()));
	}

}
