/*
 * Builds the EZ connection settings tab, which holds a clock group followed by a flash group. The
 * tab header comes from the shared message bundle.
 */
package com.velrator.hardwaredebug.rl78.ez;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1.rl78.ParentItemClock;
import com.velrator.hardwaredebug.e1.rl78.ParentItemFlash;
import com.velrator.hardwaredebug.ui.Messages;

@SuppressWarnings("nls")
public class EzTreeConnectionSettings extends AbstractSettingsTree {
	public EzTreeConnectionSettings(AbstractDebugHardware hw) {
		super(hw);
	}

	@Override
	public void createItems() {
		// Both groups receive the same hardware object, so they work against one shared set of
		// settings.
		ParentItemClock clockItem = new ParentItemClock(abstractDebugHardware);
		ParentItemFlash flashItem = new ParentItemFlash(abstractDebugHardware);

		treeItems.add(clockItem);
		treeItems.add(flashItem);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}
}
