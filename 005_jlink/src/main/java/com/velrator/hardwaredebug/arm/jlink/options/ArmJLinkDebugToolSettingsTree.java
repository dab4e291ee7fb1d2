/*
 * Extends the base debug tool settings tree with memory, breakpoint, flash, semihosting address,
 * RTOS, system, time measurement and reset items. createItems first lets the base class add its
 * items, then appends the eight items here after them. Only the memory item gets this tree as its
 * debug option listener.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class ArmJLinkDebugToolSettingsTree extends DebugToolSettingsTree
{
    public ArmJLinkDebugToolSettingsTree(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    @Override
    public void createItems()
    {
        // Called first so that the base items stay ahead of the ones added below in treeItems.
        super.createItems();

        ParentItemMemory memoryItem = new ParentItemMemory(this.abstractDebugHardware);
        memoryItem.addDebugOptionListener(this);

        ParentItemBreakpoints breakItem = new ParentItemBreakpoints(this.abstractDebugHardware);
        ParentItemFlash flashItem = new ParentItemFlash(this.abstractDebugHardware);
        ParentItemSemiHostingAddress semiHostingAddressItem = new ParentItemSemiHostingAddress(this.abstractDebugHardware);
        // These three items receive this class's fully qualified name as a string literal, which
        // does not follow the class if it is renamed or moved.
        ParentItemRTOS parentItemRTOS = new ParentItemRTOS(this.abstractDebugHardware, "com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkDebugToolSettingsTree");
        ParentItemSystem parentItemSystem = new ParentItemSystem(this.abstractDebugHardware, "com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkDebugToolSettingsTree");
        ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(this.abstractDebugHardware, "com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkDebugToolSettingsTree");
        ParentItemReset parentItemReset = new ParentItemReset(this.abstractDebugHardware);

        this.treeItems.add(memoryItem);
        this.treeItems.add(breakItem);
        this.treeItems.add(flashItem);
        this.treeItems.add(semiHostingAddressItem);
        this.treeItems.add(parentItemRTOS);
        this.treeItems.add(parentItemSystem);
        this.treeItems.add(parentItemTimeMeasurement);
        this.treeItems.add(parentItemReset);
    }
}
