/*
 * Builds the Connection Settings tab for the E20 by filling treeItems with clock, connection
 * target, CPU mode and startup bank, mode, flash and power items. All items except the fallback
 * power item are built from the shared RX item classes with the E20 attribute prefix. The tree
 * subscribes to option changes from the CPU mode item only. Which power item is used depends on a
 * debug option read once, when the class is initialized.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.cdt.core.options.E2StudioDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.rx.common.ParentItemClock;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;
import com.velrator.hardwaredebug.rx.common.ParentItemCpuModeStartupBank;
import com.velrator.hardwaredebug.rx.common.ParentItemFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMode;

@SuppressWarnings("nls")
public class E20ConnectionSettingsTree extends AbstractSettingsTree
{
    private static final String ENABLE_E20_POWER_OPTION = "com.velrator.hardwaredebug.rx/e20/enablePowerOptions";
    /**
     * Static final, so the option is read once per class load. Changing it later does not alter
     * which power item new trees get.
     */
    private static final boolean ENABLE_E20_POWER = E2StudioDebugOptions.getInstance().getBooleanOption(ENABLE_E20_POWER_OPTION);

    public E20ConnectionSettingsTree(AbstractDebugHardware hardware)
    {
        super(hardware);
    }

    @Override
    public void createItems()
    {

        // parent item Clock
        ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item Connection Target
        ParentItemConnectionTarget connectionTargetParentItem = new ParentItemConnectionTarget(abstractDebugHardware,
                E20DebugConstants.ATTRIBUTE_PREFIX, "E20");

        // parent item Mode
        ParentItemMode modeParentItem = new ParentItemMode(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item CPU Mode and Startup Bank
        ParentItemCpuModeStartupBank cpuModeParentItem = new ParentItemCpuModeStartupBank(abstractDebugHardware,
                E20DebugConstants.ATTRIBUTE_PREFIX);

        // parent item Flash
        ParentItemFlash flashParentItem = new ParentItemFlash(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);

        // Only the CPU mode item gets this tree as a listener, so option changes from the other
        // items here are not reported to the tree.
        cpuModeParentItem.addDebugOptionListener(this);

        // The add order differs from the creation order: CPU mode is added before Mode, and
        // treeItems keeps insertion order.
        treeItems.add(clockParentItem);
        treeItems.add(connectionTargetParentItem);
        treeItems.add(cpuModeParentItem);
        treeItems.add(modeParentItem);
        treeItems.add(flashParentItem);
        // parent item Power
        AbstractParentTreeItem powerParentItem = null;
        // When the option is on, the shared power item with the E20 prefix is used. Otherwise
        // E20ParentItemPower is used, which builds no rows and writes fixed values.
        if (ENABLE_E20_POWER) {
        	powerParentItem = new DebugE20ParentItemPower(abstractDebugHardware, E20DebugConstants.ATTRIBUTE_PREFIX);
        } else {
        	powerParentItem = new E20ParentItemPower(abstractDebugHardware);
        }
        treeItems.add(powerParentItem);

    }

    @Override
    protected String getTabText()
    {
        return "Connection Settings";
    }

}
