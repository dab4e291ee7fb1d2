/*
 * Builds the E1 connection-settings tab as a fixed list of six parent tree items, each made from
 * the shared debug hardware and the E1 attribute prefix. createItems fills the inherited treeItems
 * list and registers this tree as a debug-option listener on the CPU mode/startup bank item.
 * getTabText supplies the tab heading from the message bundle.
 */
package com.velrator.hardwaredebug.rx.e1;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.rx.common.ParentItemClock;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;
import com.velrator.hardwaredebug.rx.common.ParentItemCpuModeStartupBank;
import com.velrator.hardwaredebug.rx.common.ParentItemFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMode;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * Host Connection Settings tree widget
 *
 */
public class E1ConnectionSettingsTree extends AbstractSettingsTree {
	
	/**
	 * Constructor
	 * @param debugHardware
	 */
	public E1ConnectionSettingsTree(AbstractDebugHardware debugHardware) {
		super(debugHardware);
	}
	
	@Override
	public void createItems() {
		// Every item gets the same prefix that each E1DebugConstants attribute key is built from.
		final String prefix = E1DebugConstants.ATTRIBUTE_PREFIX;

		// Create parent items
		ParentItemClock refClockParentTreeItem = new ParentItemClock(abstractDebugHardware, prefix);
		// Unlike the other items, the connection-target item also receives the literal "E1" as an
		// extra argument.
		ParentItemConnectionTarget connectionTargetParentItem = new ParentItemConnectionTarget(abstractDebugHardware, prefix, "E1");
		ParentItemPower powerParentTreeItem = new ParentItemPower(abstractDebugHardware, prefix);
		ParentItemMode modeParentTreeItem = new ParentItemMode(abstractDebugHardware, prefix);
		ParentItemCpuModeStartupBank cpuModeParentTreeItem = new ParentItemCpuModeStartupBank(abstractDebugHardware, prefix);
		ParentItemFlash flashParentTreeItem = new ParentItemFlash(abstractDebugHardware, prefix);
		
		// Listen for debug option changes on cpuMode
		cpuModeParentTreeItem.addDebugOptionListener(this);

		// Items are appended in a different order from their creation: the CPU mode/startup bank
		// item goes before the mode item.
		treeItems.add(refClockParentTreeItem);
		treeItems.add(connectionTargetParentItem);
		treeItems.add(powerParentTreeItem);
		treeItems.add(cpuModeParentTreeItem);
		treeItems.add(modeParentTreeItem);
		treeItems.add(flashParentTreeItem);
	}

	@Override
	protected String getTabText() {
		// The heading is looked up by message key instead of being hard-coded.
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}
}
