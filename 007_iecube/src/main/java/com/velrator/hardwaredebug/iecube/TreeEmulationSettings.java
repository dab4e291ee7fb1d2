/*
 * Builds the emulation tab from four parent items, flash, flash shield window, security flag and
 * data flash, appended to treeItems in that order. The tab title comes from IECUBEMessages.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;

public class TreeEmulationSettings extends AbstractSettingsTree {
	public TreeEmulationSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		ParentItemFlash flashParentItem = new ParentItemFlash(abstractDebugHardware);
		ParentItemFlashShieldWindow flashShieldWindowParentItem = new ParentItemFlashShieldWindow(abstractDebugHardware);
		// ParentItemSecurityFlag's constructor is protected, which this class can call because it
		// is in the same package.
		ParentItemSecurityFlag securityFlagParentItem = new ParentItemSecurityFlag(abstractDebugHardware);
		ParentItemDataFlash dataflashParentItem = new ParentItemDataFlash(abstractDebugHardware);

		treeItems.add(flashParentItem);
		treeItems.add(flashShieldWindowParentItem);
		treeItems.add(securityFlagParentItem);
		treeItems.add(dataflashParentItem);
	}

	@Override
	protected String getTabText() {
		return IECUBEMessages.Debug_Emulation_Tab_Text;
	}
}
