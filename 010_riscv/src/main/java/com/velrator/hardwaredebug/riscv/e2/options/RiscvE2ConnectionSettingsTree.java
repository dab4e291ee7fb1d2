package com.velrator.hardwaredebug.riscv.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.riscv.e2lite.options.RiscvE2LiteConnectionSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * Debug settings page that mainly shows options related to connections.
 *
 */
public class RiscvE2ConnectionSettingsTree extends RiscvE2LiteConnectionSettingsTree {

	/**
	 * Create a new connection tree in the passed debugger.
	 *
	 * @param debugger the E2 debugger
	 */
	public RiscvE2ConnectionSettingsTree(AbstractDebugHardware debugger) {
		super(debugger);
	}

	@Override
	public void createItems() {

		// Items appear in the order they are added: clock, target, power, connection.
		treeItems.add(new E2ParentItemClock(abstractDebugHardware));

		E2ParentItemConnectionTarget connectionTarget = new E2ParentItemConnectionTarget(
				abstractDebugHardware);
		// The tree listens to target changes so other items can react to them.
		connectionTarget.addDebugOptionListener(this);
		treeItems.add(connectionTarget);
		treeItems.add(new E2ParentItemPower(abstractDebugHardware));
		treeItems.add(new E2ParentItemConnection(abstractDebugHardware));
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}
}
