/*
 * Builds the Debugger tool settings tab for the RX E2 emulator. createItems first lets
 * DebugToolSettingsTree add its own items. It then appends memory, system, start/stop function,
 * external flash, time measurement and RTOS branches. Each of these is bound to the E2 attribute
 * prefix except time measurement, which receives only the hardware.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.rx.common.ParentItemExternalFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMemory;
import com.velrator.hardwaredebug.rx.common.ParentItemStartStopFunc;
import com.velrator.hardwaredebug.rx.common.ParentItemSystem;

/**
 * RX E2 debugger settings tree.
 *
 */
public class E2DebugToolSettingsTree extends DebugToolSettingsTree
{
    public E2DebugToolSettingsTree(AbstractDebugHardware abstractHardwareDebug)
    {
        super(abstractHardwareDebug);
    }

    @Override
    public void createItems()
    {
        // Called first so the inherited items stay ahead of the E2 branches in treeItems.
        super.createItems();

        ParentItemMemory memoryParentItem = new ParentItemMemory(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemSystem systemParentItem = new ParentItemSystem(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemStartStopFunc startStopFuncParentItem = new ParentItemStartStopFunc(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemExternalFlash externalFlashParentItem = new ParentItemExternalFlash(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        // Unlike its siblings, this branch does not receive the E2 prefix.
        ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(
            abstractDebugHardware);
        // The E2 Lite tree uses the same E2ParentItemRTOS class; only the prefix differs.
        E2ParentItemRTOS parentItemRTOS = new E2ParentItemRTOS(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);

        treeItems.add(memoryParentItem);
        treeItems.add(systemParentItem);
        treeItems.add(startStopFuncParentItem);
        treeItems.add(externalFlashParentItem);
        treeItems.add(parentItemTimeMeasurement);
        treeItems.add(parentItemRTOS);
    }
}
