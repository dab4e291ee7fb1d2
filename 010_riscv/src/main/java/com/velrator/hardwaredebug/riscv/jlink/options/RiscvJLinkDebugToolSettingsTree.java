/*
 * Extends the general debug tool settings tree with memory, breakpoints, flash, system and
 * time-measurement items. createItems first lets the parent class add its items and then appends
 * these five in a fixed order, all sharing one hardware object. Only the memory item registers the
 * tree as a debug option listener.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

/**
 * {@link DebugToolSettingsTree} implementation for JLink debugger options.
 */
public class RiscvJLinkDebugToolSettingsTree extends DebugToolSettingsTree {

  /**
   * Constructor
   * 
   * @param abstractDebugHardware the hardware that this options tree will be
   *          associated with. Must not be <code>null</code>.
   */
  public RiscvJLinkDebugToolSettingsTree(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree#createItems
   * ()
   */
  @Override
  public void createItems() {
    // Runs first, so the parent's items come before the five items added below in treeItems.
    super.createItems();
    JLinkParentItemMemory memoryItem = new JLinkParentItemMemory(abstractDebugHardware);
    // This tree hears option changes only from the memory item; the other four items get no
    // listener.
    memoryItem.addDebugOptionListener(this);

    JLinkParentItemBreakpoints breakpointsItem = new JLinkParentItemBreakpoints(abstractDebugHardware);

    JLinkParentItemFlash flashItem = new JLinkParentItemFlash(abstractDebugHardware);

    JLinkParentItemSystem systemItem = new JLinkParentItemSystem(abstractDebugHardware);

    JLinkParentItemTimeMeasurement timemesurementItem = new JLinkParentItemTimeMeasurement(abstractDebugHardware);

    // The order of these adds sets the order of the items in treeItems, with time measurement
    // last.
    treeItems.add(memoryItem);
    treeItems.add(breakpointsItem);
    treeItems.add(flashItem);
    treeItems.add(systemItem);
    treeItems.add(timemesurementItem);
  }
}
