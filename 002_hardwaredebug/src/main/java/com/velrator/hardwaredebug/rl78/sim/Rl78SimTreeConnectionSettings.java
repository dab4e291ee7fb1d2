/*
 * Connection settings tab for the RL78 simulator, holding only the clock item under the shared
 * connections tab header.
 */
package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class Rl78SimTreeConnectionSettings extends AbstractSettingsTree {

	public Rl78SimTreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Unlike the hardware connection tab, there are no connection target or flash items here.
		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware);
		treeItems.add(clockParentItem);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}

}
