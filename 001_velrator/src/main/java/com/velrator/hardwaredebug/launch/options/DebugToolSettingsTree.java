/*
 * Builds the debugger tool tab's settings tree from two parent items, the I/O item followed by the
 * reload-target item, both built on the base class's debug hardware.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.device.ParentItemDebugReloadTarget;
import com.velrator.hardwaredebug.ui.Messages;

public class DebugToolSettingsTree extends AbstractSettingsTree {

	public DebugToolSettingsTree(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);

	}

	@Override
	public void createItems() {

		ParentItemIO ioItem = new ParentItemIO(abstractDebugHardware);
		treeItems.add(ioItem);

		// The launch type passed on is this class's fully qualified name, so moving or renaming
		// the class changes it.
		String gdbLaunchType = getClass().getName();

		ParentItemDebugReloadTarget parentItemReloadTarget = new ParentItemDebugReloadTarget(abstractDebugHardware, gdbLaunchType);

		treeItems.add(parentItemReloadTarget);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.DebuggerToolTab.Header");
	}

}
