/*
 * Builds the connection settings tab. createItems adds seven parent items to treeItems in a fixed
 * order and registers this tree as debug option listener on only the ParentItemJLink and
 * ParentItemInterface items.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class ArmJLinkConnectionSettingsTree extends AbstractSettingsTree
{

    public ArmJLinkConnectionSettingsTree(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    @Override
    public void createItems()
    {
        ParentItemJLink jlinkItem = new ParentItemJLink(this.abstractDebugHardware);
        ParentItemIpConnection ipConnectionItem = new ParentItemIpConnection(this.abstractDebugHardware);
        ParentItemInterface interfaceItem = new ParentItemInterface(this.abstractDebugHardware);
        ParentItemScanChain scanChainItem = new ParentItemScanChain(this.abstractDebugHardware);
        ParentItemConnection connectionItem = new ParentItemConnection(this.abstractDebugHardware);
        ParentItemSWV swvItem = new ParentItemSWV(this.abstractDebugHardware);

        ParentItemTrustZone parentItemTrustZoneItem = new ParentItemTrustZone(this.abstractDebugHardware);

        // Items are appended in this order, so the order of treeItems follows these add calls.
        this.treeItems.add(jlinkItem);
        this.treeItems.add(ipConnectionItem);
        this.treeItems.add(interfaceItem);
        this.treeItems.add(scanChainItem);
        this.treeItems.add(connectionItem);
        this.treeItems.add(swvItem);
        this.treeItems.add(parentItemTrustZoneItem);

        // The other five items are not registered here, so their changes reach this tree through
        // no listener set in this method.
        jlinkItem.addDebugOptionListener(this);
        interfaceItem.addDebugOptionListener(this);
    }

    @Override
    protected String getTabText()
    {
        // The tab header comes from the shared Messages bundle under this key.
        return Messages.getString("DebuggerTab.ConnectionsTab.Header");
    }

}
