/*
 * Builds the E20 debug tool settings tab. The base DebugToolSettingsTree items come first, then
 * memory, system, start/stop, trace/coverage, external flash and time measurement items are
 * appended. Every item except time measurement is built with the E20 attribute prefix. Time
 * measurement gets only the hardware.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.rx.common.ParentItemExternalFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMemory;
import com.velrator.hardwaredebug.rx.common.ParentItemStartStopFunc;
import com.velrator.hardwaredebug.rx.common.ParentItemSystem;

@SuppressWarnings("nls")
public class E20DebugToolSettingsTree extends DebugToolSettingsTree
{

    public E20DebugToolSettingsTree(AbstractDebugHardware hardware)
    {
        super(hardware);
    }

    @Override
    public void createItems()
    {

    	// Calling the superclass first puts its items ahead of the E20 items in treeItems.
    	super.createItems();
        // parent item Memory
        ParentItemMemory memoryParentItem = new ParentItemMemory(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item System
        ParentItemSystem systemParentItem = new ParentItemSystem(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item Start & Stop Function
        ParentItemStartStopFunc startStopFuncParentItem = new ParentItemStartStopFunc(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item External Flash Writing
        ParentItemExternalFlash externalFlashParentItem = new ParentItemExternalFlash(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item Trace / Coverage
        E20ParentItemTraceCoverage traceCoverageParentItem = new E20ParentItemTraceCoverage(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item Time Measurement
        ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);

        // The add order differs from the creation order: trace/coverage goes in before external
        // flash.
        treeItems.add(memoryParentItem);
        treeItems.add(systemParentItem);
        treeItems.add(startStopFuncParentItem);
        // This item is the only E20-specific class in the tab. It also implements device-change
        // participation for the coverage attribute.
        treeItems.add(traceCoverageParentItem);
        treeItems.add(externalFlashParentItem);
        treeItems.add(parentItemTimeMeasurement);

    }

}
