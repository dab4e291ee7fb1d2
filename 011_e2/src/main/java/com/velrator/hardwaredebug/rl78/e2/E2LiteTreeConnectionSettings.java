/*
 * Builds the Connections settings tab from three items in this order: clock, connection target and
 * flash. The tab label comes from the shared Messages bundle.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1.rl78.ParentItemClock;
import com.velrator.hardwaredebug.ui.Messages;

public class E2LiteTreeConnectionSettings extends AbstractSettingsTree {

	public E2LiteTreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {

		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware);
		// The E2 Lite variant fixes the emulator type and the offered supply voltage.
		E2LiteParentItemConnectionTarget connectionTargetParentItem = new E2LiteParentItemConnectionTarget(
				abstractDebugHardware);
		E2ParentItemFlash flashParentItem = new E2ParentItemFlash(abstractDebugHardware);

		treeItems.add(clockParentItem);
		treeItems.add(connectionTargetParentItem);
		treeItems.add(flashParentItem);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
	}

}
