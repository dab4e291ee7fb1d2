/*
 * Builds the connections tab from two parent items, clock and then connection target, and takes
 * the tab title from the shared Messages bundle.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class TreeConnectionSettings extends AbstractSettingsTree {

	public TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Both items are built around the same hardware object this tree was given.
		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware);
		ParentItemConnectionTarget connectionTargetParentItem = new ParentItemConnectionTarget(abstractDebugHardware);
		treeItems.add(clockParentItem);
		treeItems.add(connectionTargetParentItem);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
	}
}
