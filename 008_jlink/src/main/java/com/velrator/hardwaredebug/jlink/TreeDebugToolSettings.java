/*
 * Builds the debug tool settings tab by taking the items from DebugToolSettingsTree and appending
 * the memory, system, external flash and time measurement groups.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.rx.common.ParentItemExternalFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMemory;
import com.velrator.hardwaredebug.rx.common.ParentItemSystem;

public class TreeDebugToolSettings extends DebugToolSettingsTree {

	public TreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	@Override
	public void createItems() {
		// Called first so the inherited items stay ahead of the groups added below.
		super.createItems();
		ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemSystem systemParentItem = new ParentItemSystem(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);
		ParentItemExternalFlash externalFlashParentItem = new ParentItemExternalFlash(abstractDebugHardware,JLinkDebugConstants.ATTRIBUTE_PREFIX);  
		// The time measurement group takes no attribute prefix, unlike the three groups above,
		// which use ATTRIBUTE_PREFIX.
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);
		
		treeItems.add(memoryParentItem);
		treeItems.add(systemParentItem);
		treeItems.add(externalFlashParentItem);
		treeItems.add(parentItemTimeMeasurement);
	}
}
