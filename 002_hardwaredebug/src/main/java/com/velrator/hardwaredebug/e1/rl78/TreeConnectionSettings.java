/*
 * Builds the RL78 connection settings tab, whose tree holds a clock item, a connection target item
 * and a flash item, each given the same debug hardware object and shown under the shared
 * connections tab header.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class TreeConnectionSettings extends AbstractSettingsTree {

	public TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware);

		ParentItemConnectionTarget connectionTargetParentItem = new ParentItemConnectionTarget(abstractDebugHardware);

		ParentItemFlash flashParentItem = new ParentItemFlash(abstractDebugHardware);

		// The add order fixes the items' order in treeItems.
		treeItems.add(clockParentItem);
		treeItems.add(connectionTargetParentItem);
		treeItems.add(flashParentItem);

	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}

}
