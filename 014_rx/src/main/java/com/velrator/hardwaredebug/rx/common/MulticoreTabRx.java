/*
 * Builds the RX multicore tab's tree from two parent items: a core-state item and a core-selection
 * item. The core-selection item receives the core-state item at construction, and both are
 * appended to treeItems in that order.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.launch.options.ParentItemCoreSelection;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;

public class MulticoreTabRx extends MulticoreTab
{
    public MulticoreTabRx(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    public void createItems()
    {
        ParentItemMCCoreState item1 = new ParentItemMCCoreState(abstractDebugHardware);
        ParentItemCoreSelection item3 = new ParentItemCoreSelection(item1, abstractDebugHardware);

        treeItems.add(item1);
        treeItems.add(item3);
    }
}
