/*
 * Extends the generic debug tool settings tree with RL78 serial items. After the superclass
 * creates its own items, this tree appends break, mask input signal, memory and time measurement
 * items to treeItems. Of these four, only the memory item registers the tree as a debug option
 * listener.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemBreak;
import com.velrator.hardwaredebug.e1.rl78.ParentItemMemory;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class SerialRL78DebugToolSettingsTree extends DebugToolSettingsTree
{
	public SerialRL78DebugToolSettingsTree(AbstractDebugHardware debugHardware)
	{
		super(debugHardware);
	}
	
	/*
	 * Build the debugger settings tree
	 */
	@Override
	public void createItems() {
		// Calling super first places the inherited items ahead of the serial-specific ones in
		// treeItems.
		super.createItems();
		
		ParentItemBreak parentItemBreak = new ParentItemBreak(abstractDebugHardware, "com.velrator.hardwaredebug.rl78.serial"); //$NON-NLS-1$
		SerialParentItemMaskInputSignal parentItemMaskInputSignal = new SerialParentItemMaskInputSignal(abstractDebugHardware);
 		ParentItemMemory parentItemMemory = new ParentItemMemory(abstractDebugHardware, "com.velrator.hardwaredebug.rl78.serial"); //$NON-NLS-1$
		// Registering the tree lets it receive option events raised by the memory item.
		parentItemMemory.addDebugOptionListener(this);
		SerialParentItemTimeMeasurement parentItemTimeMeasurement = new SerialParentItemTimeMeasurement(abstractDebugHardware);

		treeItems.add(parentItemBreak);
		treeItems.add(parentItemMaskInputSignal);
		treeItems.add(parentItemMemory);
		treeItems.add(parentItemTimeMeasurement);
	}
}
