/*
 * Builds the debug tool tab of the RX simulator options, adding I/O, memory and execution mode
 * groups in that order.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class RxSimulatorDebugToolSettingsTree extends DebugToolSettingsTree {

	public RxSimulatorDebugToolSettingsTree(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		RxSimulatorParentItemIO ioParentItem = new RxSimulatorParentItemIO(abstractDebugHardware);
		// Only the memory item receives the simulator attribute prefix here.
		RxSimulatorParentItemMemory memoryParentItem = new RxSimulatorParentItemMemory(abstractDebugHardware, RxSimulatorDebugConstants.ATTRIBUTE_PREFIX);
		RxSimulatorParentItemExecutionMode executionModeParentItem = new RxSimulatorParentItemExecutionMode(abstractDebugHardware);

		treeItems.add(ioParentItem);
		treeItems.add(memoryParentItem);
		treeItems.add(executionModeParentItem);
	}
}
