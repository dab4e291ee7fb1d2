/*
 * Builds the E2 Lite connection settings tab from four option items (clock, connection target,
 * power and connection), which are added to treeItems in that order.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class RiscvE2LiteConnectionSettingsTree extends AbstractSettingsTree {
	public RiscvE2LiteConnectionSettingsTree (AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems () {
		treeItems.add(new E2LiteParentItemClock(abstractDebugHardware));

		// Of the four items, only the connection target registers this tree as a debug option
		// listener, so only its changes are reported back to the tree.
		E2LiteParentItemConnectionTarget connectionTarget = new E2LiteParentItemConnectionTarget(abstractDebugHardware);
		connectionTarget.addDebugOptionListener(this);
		treeItems.add(connectionTarget);

		treeItems.add(new E2LiteParentItemPower(abstractDebugHardware));
		treeItems.add(new E2LiteParentItemConnection(abstractDebugHardware));
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");  //$NON-NLS-1$
	}

}
