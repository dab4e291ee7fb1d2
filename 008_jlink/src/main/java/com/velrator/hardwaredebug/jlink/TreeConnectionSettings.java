/*
 * Builds the connection settings tab. createItems creates the shared RX option groups bound to
 * ATTRIBUTE_PREFIX, uses JLinkParentItemPower for the power group, and adds them all to the
 * inherited treeItems list; the tab title comes from Messages.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.rx.common.ParentItemClock;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;
import com.velrator.hardwaredebug.rx.common.ParentItemCpuMode;
import com.velrator.hardwaredebug.rx.common.ParentItemFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemJLink;
import com.velrator.hardwaredebug.rx.common.ParentItemMode;
import com.velrator.hardwaredebug.ui.Messages;

public class TreeConnectionSettings extends AbstractSettingsTree {

	public TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		
		// Every group except power takes ATTRIBUTE_PREFIX so it uses the same attribute keys as
		// JLinkDebugConstants; the power group supplies its own key through JLinkParentItemPower.
		ParentItemJLink jLinkParentItem = new ParentItemJLink(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemConnectionTarget connectionTargetParentItem = new ParentItemConnectionTarget(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		JLinkParentItemPower powerParentItem = new JLinkParentItemPower(abstractDebugHardware);
		ParentItemMode modeParentItem = new ParentItemMode(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemCpuMode cpuModeParentItem = new ParentItemCpuMode(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemFlash flashParentItem = new ParentItemFlash(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		
		// The CPU mode group is the only one of these groups that has this tree registered as a
		// debug option listener.
		cpuModeParentItem.addDebugOptionListener(this);
		
		treeItems.add(jLinkParentItem);
		treeItems.add(clockParentItem);
		treeItems.add(connectionTargetParentItem);
		treeItems.add(powerParentItem);
		// The items are added in a different order from the one they were created in: CPU mode
		// goes in before mode.
		treeItems.add(cpuModeParentItem);
		treeItems.add(modeParentItem);
		treeItems.add(flashParentItem);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
	}

}
