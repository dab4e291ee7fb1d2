/*
 * Builds the Debugger tool settings tab for the RX E2 Lite emulator in the same way as the E2
 * version. The items of the base DebugToolSettingsTree come first, followed by memory, system,
 * start/stop function, external flash, time measurement and RTOS branches. Every branch that takes
 * a prefix is bound to the E2 Lite one, so these settings are stored apart from the E2 settings.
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
 * RX E2 Lite debugger settings tree.
 *
 */
public class E2LiteDebugToolSettingsTree extends DebugToolSettingsTree
{
    public E2LiteDebugToolSettingsTree(AbstractDebugHardware abstractHardwareDebug)
    {
        super(abstractHardwareDebug);
    }

    @Override
    public void createItems()
    {
        // Must run before the adds below so the inherited items keep their leading place in
        // treeItems.
        super.createItems();

        ParentItemMemory memoryParentItem = new ParentItemMemory(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemSystem systemParentItem = new ParentItemSystem(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemStartStopFunc startStopFuncParentItem = new ParentItemStartStopFunc(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemExternalFlash externalFlashParentItem = new ParentItemExternalFlash(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(
            abstractDebugHardware);
        // Reuses the E2 RTOS branch class; the E2 Lite prefix alone separates its attributes from
        // those of the E2 tree.
        E2ParentItemRTOS parentItemRTOS = new E2ParentItemRTOS(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        
        treeItems.add(memoryParentItem);
        treeItems.add(systemParentItem);
        treeItems.add(startStopFuncParentItem);
        treeItems.add(externalFlashParentItem);
        treeItems.add(parentItemTimeMeasurement);
        treeItems.add(parentItemRTOS);
    }
}
