/*
 * Builds the connection settings tab. createItems fills treeItems with six parent items in display
 * order: clock, target, power, connection, TrustZone and SWV. Each item is bound to the same
 * hardware object, and the tab title comes from the shared UI message bundle.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class ArmE2ConnectionSettingsTree extends AbstractSettingsTree
{
  public ArmE2ConnectionSettingsTree(AbstractDebugHardware hardware) {
    super(hardware);
  }

  @Override
  public void createItems() {
    treeItems.add(new E2ParentItemClock(abstractDebugHardware));

    E2ParentItemConnectionTarget item = new E2ParentItemConnectionTarget(abstractDebugHardware);    
    // Of the six items, only the target item has this tree registered as its option listener.
    item.addDebugOptionListener(this);
    treeItems.add(item);

    treeItems.add(new E2ParentItemPower(abstractDebugHardware));
    treeItems.add(new E2ParentItemConnection(abstractDebugHardware));
    treeItems.add(new E2ParentItemTrustZone(abstractDebugHardware));
    treeItems.add(new E2ParentItemSWV(abstractDebugHardware));
  }
  
  @Override
  protected String getTabText() {
    return Messages.getString("DebuggerTab.ConnectionsTab.Header");
  }
}
