/*
 * Builds the connection settings tab for the serial RL78 debugger. createItems adds a clock item,
 * a connection target item and a flash item to treeItems in that order, and getTabText supplies
 * the tab label. The clock and flash items receive the serial plugin identifier, while the
 * connection target item takes only the hardware.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1.rl78.ParentItemClock;
import com.velrator.hardwaredebug.ui.Messages;

public class SerialRL78ConnectionSettingTree extends AbstractSettingsTree
{
	public SerialRL78ConnectionSettingTree(AbstractDebugHardware debugHardware)
	{
		super(debugHardware);
	}
	
	public void createItems() {
		
		// The identifier is the same string the other serial option items pass to their
		// superclasses.
		ParentItemClock parentItemClock = new ParentItemClock(abstractDebugHardware, "com.velrator.hardwaredebug.rl78.serial"); //$NON-NLS-1$
		SerialParentItemConnectionTarget connectionTarget = new SerialParentItemConnectionTarget(abstractDebugHardware);
		SerialParentItemFlash flash = new SerialParentItemFlash(abstractDebugHardware, "com.velrator.hardwaredebug.rl78.serial"); //$NON-NLS-1$
		
		treeItems.add(parentItemClock);
		treeItems.add(connectionTarget);
		treeItems.add(flash);
	}

	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
	}
}
