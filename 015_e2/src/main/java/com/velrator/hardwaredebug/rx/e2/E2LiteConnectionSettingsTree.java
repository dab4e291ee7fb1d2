/*
 * Builds the Connection tab for the RX E2 Lite emulator in the same way as the E2 tree. Every
 * branch is bound to the E2 Lite attribute prefix, and the E2 Lite connection target and power
 * subclasses are used. As a result the connection target offers the E2 Lite clock and baud rate
 * lists, and the power branch locks the supply voltage at 3.3. The tree listens to the CPU mode
 * branch for option changes, and getTabText reuses the shared Connections header.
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
 * Connection settings tree for the RX E2 Lite emulator.
 *
 */
public class E2LiteConnectionSettingsTree extends AbstractSettingsTree
{
    public E2LiteConnectionSettingsTree(AbstractDebugHardware abstractHardwareDebug)
    {
        super(abstractHardwareDebug);
    }

    @Override
    public void createItems()
    {
        // Given to the connection target branch, together with the prefix, to identify the
        // emulator.
        String emulatorType = "E2LITE";
        // With the E2 Lite prefix, attributes are stored under
        // "com.velrator.hardwaredebug.rx.e2lite...", so E2 and E2 Lite settings in one launch
        // configuration use distinct keys.
        ParentItemClock clockParentItem = new ParentItemClock(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemConnectionTarget connectionTargetParentItem = new E2LiteParentItemConnectionTarget(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE, emulatorType);
        ParentItemPower powerParentItem = new E2LiteParentItemPower(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemMode modeParentItem = new ParentItemMode(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemCpuModeStartupBank cpuModeParentItem = new ParentItemCpuModeStartupBank(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);
        ParentItemFlash flashParentItem = new ParentItemFlash(
            abstractDebugHardware, E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE);

        // Listen for option changes from the CPU mode item
        cpuModeParentItem.addDebugOptionListener(this);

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
        return Messages.getString("DebuggerTab.ConnectionsTab.Header");
    }
}
