/*
 * Builds the Connection tab of the launch configuration for the RX E2 emulator. createItems
 * creates six shared RX setting branches and uses the E2 subclasses for connection target and
 * power. It binds every branch to the E2 attribute prefix and registers the tree as a listener on
 * the CPU mode branch, so that branch's option changes reach the tree. getTabText takes the tab
 * header from the shared message catalog.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.rx.common.ParentItemClock;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;
import com.velrator.hardwaredebug.rx.common.ParentItemCpuModeStartupBank;
import com.velrator.hardwaredebug.rx.common.ParentItemFlash;
import com.velrator.hardwaredebug.rx.common.ParentItemMode;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * Connection settings tree for the RX E2 emulator.
 *
 */
public class E2ConnectionSettingsTree extends AbstractSettingsTree
{
    public E2ConnectionSettingsTree(AbstractDebugHardware abstractHardwareDebug)
    {
        super(abstractHardwareDebug);
    }

    @Override
    public void createItems()
    {
        // Passed only to the connection target branch, together with the prefix; the E2 Lite tree
        // passes "E2LITE" here instead.
        String emulatorType = "E2";
        // Every item gets the E2 prefix so its launch attributes are stored under
        // "com.velrator.hardwaredebug.rx.e2...".
        ParentItemClock clockParentItem = new ParentItemClock(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemConnectionTarget connectionTargetParentItem = new E2ParentItemConnectionTarget(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2, emulatorType);
        ParentItemPower powerParentItem = new E2ParentItemPower(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemMode modeParentItem = new ParentItemMode(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemCpuModeStartupBank cpuModeParentItem = new ParentItemCpuModeStartupBank(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);
        ParentItemFlash flashParentItem = new ParentItemFlash(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2);

        // Listen for option changes from the CPU mode item
        cpuModeParentItem.addDebugOptionListener(this);

        // The branches go into treeItems in this order, which puts the CPU mode branch ahead of
        // the mode branch even though the mode branch is constructed first.
        treeItems.add(clockParentItem);
        treeItems.add(connectionTargetParentItem);
        treeItems.add(powerParentItem);
        treeItems.add(cpuModeParentItem);
        treeItems.add(modeParentItem);
        treeItems.add(flashParentItem);
    }

    @Override
    protected String getTabText()
    {
        // Uses the same header key as the E2 Lite tree, so both emulators show the same tab title.
        return Messages.getString("DebuggerTab.ConnectionsTab.Header");
    }
}
