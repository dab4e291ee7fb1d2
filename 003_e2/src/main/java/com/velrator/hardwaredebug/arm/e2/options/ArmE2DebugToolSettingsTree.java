/*
 * Builds the debug tool settings tab by first letting the parent class add its own items and then
 * appending the E2 parent items. The inherited items therefore come before memory, breakpoints,
 * start/stop functions, flash, trace, system, RTOS and time measurement. Only the memory and
 * system items have this tree registered as their option listener.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class ArmE2DebugToolSettingsTree extends DebugToolSettingsTree
{
  public ArmE2DebugToolSettingsTree(AbstractDebugHardware hardware) {
    super(hardware);
  }

  @Override
  public void createItems() {
    createParentItems();

    E2ParentItemMemory item = new E2ParentItemMemory(abstractDebugHardware);    
    item.addDebugOptionListener(this);
    treeItems.add(item);
        
    treeItems.add(new E2ParentItemBreakpoints(abstractDebugHardware));
    treeItems.add(new E2ParentItemStartStopFunc(abstractDebugHardware));
    treeItems.add(new E2ParentItemFlash(abstractDebugHardware));
    treeItems.add(new E2ParentItemTrace(abstractDebugHardware));
    
    E2ParentItemSystem system = new E2ParentItemSystem(abstractDebugHardware);
    system.addDebugOptionListener(this);
    treeItems.add(system);

    treeItems.add(new E2ParentItemRTOS(abstractDebugHardware));
    treeItems.add(new E2ParentItemTimeMeasurement(abstractDebugHardware));
  }

  /**
   * Runs only the parent class's createItems, so a caller can get the inherited items without the
   * E2 items that the override above appends.
   */
  public void createParentItems() {
    // create the items of the parent tree
    super.createItems();
  }
}
