/*
 * Builds the connection tab of the RX simulator options, holding a clock group and a CPU mode
 * group.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class RxSimulatorConnectionSettingsTree extends AbstractSettingsTree {

	public RxSimulatorConnectionSettingsTree(
			AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	public void createItems() {
		// The clock item comes first and the CPU mode item second; only the CPU mode item reports
		// option changes back to this tree.
		RxSimulatorParentItemClock clockParentItem = new RxSimulatorParentItemClock(abstractDebugHardware);
    	RxSimulatorParentItemCpuMode cpuModeParentItem = new RxSimulatorParentItemCpuMode(abstractDebugHardware, RxSimulatorDebugConstants.ATTRIBUTE_PREFIX);
    	cpuModeParentItem.addDebugOptionListener(this);
    	
        treeItems.add(clockParentItem);
        treeItems.add(cpuModeParentItem);
    }
	
	protected String getTabText()
	{
		// The header text comes from the shared debugger messages.
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}
}
