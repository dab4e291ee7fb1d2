/*
 * Maintains a "trace target" combo that lists a multicore device's cores, leaving out DSP cores,
 * and stores the chosen core through CoreSettingsHelper. targetChanged rebuilds the branch for the
 * selected device, and refreshEnableState enables the combo only when the shared
 * ParentItemMCCoreState reports more than one enabled core. Until rebuildBranch has created the
 * combo, updateItems and saveItems do nothing. applyDeviceChange writes a default trace core into
 * the configuration directly when the device changes.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemCoreSelectionRL78 extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
    private CCombo traceSettingCombo = null;
    /**
     * Shared with the multicore core-state item; its enabled-core count decides whether trace
     * selection is enabled.
     */
    private ParentItemMCCoreState coreStateItem = null;

    public ParentItemCoreSelectionRL78(ParentItemMCCoreState coreStateItem, AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        this.coreStateItem = coreStateItem;
        traceSettingCombo = null;
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
        return Status.OK_STATUS;
    }

    /**
     * Picks the first non-DSP core as the trace core, or "" if every core is DSP; devices that
     * list no cores leave the configuration unchanged.
     */
    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
        if (dev == null) {
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", Rl78Messages.ParentItemConnectionTarget_NoTgtDevice);
        }
        List<String> cores = dev.getCores();

        if (cores != null && !cores.isEmpty()) {
            List<String> traceCores = getTraceCores(dev);
            String traceCore = traceCores.isEmpty() ? "" : traceCores.get(0);
            CoreSettingsHelper.saveCoreSelectionData(traceCore, "", "", "", config);
        }

        return Status.OK_STATUS;
    }

    /**
     * Keeps the device's core order and drops cores whose type is "DSP", compared without regard
     * to case.
     */
    private static List<String> getTraceCores(IVelratorTargetDevice dev) {
        List<String> outCores = new ArrayList<String>();
        List<String> cores = dev.getCores();
        for (String core : cores) {
            String type = dev.getCoreType(core);
            if (!type.equalsIgnoreCase("DSP")) {
                outCores.add(core);
            }
        }
        return outCores;
    }

    /**
     * Replaces the combo contents and selects the first entry.
     */
    private void updateCores(CCombo cc, List<String> cores) {
        cc.removeAll();
        for (String core : cores) {
            cc.add(core);
        }
        cc.select(0);
    }

    private void updateAllCores(CCombo cc) {
        cc.removeAll();
        cc.add("All cores");
        cc.select(0);
        cc.setEnabled(false);
    }

    private void refreshEnableState() {
        IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
        int coresEnabled = coreStateItem.getCoresEnabled();
        // Any count above one is treated as multicore. If the combo is still showing the "All
        // cores" placeholder, its entries are replaced with the real trace cores before it is
        // enabled.
        if (coresEnabled > 1) {// MULTICORE
            if (traceSettingCombo != null) {
                boolean asyncMode = true;

                if (asyncMode) {
                    String value = traceSettingCombo.getText();
                    if (value.equals("All cores")) { // we need actual cores
                        updateCores(traceSettingCombo, getTraceCores(dev));
                    }
                    traceSettingCombo.setEnabled(true);
                } else {
                    updateAllCores(traceSettingCombo);
                }
            }
        } else {// single core:
            if (traceSettingCombo != null) {
                traceSettingCombo.setEnabled(false);
            }
        }
    }

    @Override
    protected void updateLaunchDialog() {
        // Enable states are refreshed before the base class updates the dialog.
        refreshEnableState();
        super.updateLaunchDialog();
    }

    @Override
    protected void buildTree() {
        treeItem.setText(HardwareDebugMessages.ParentItemCoreSelection_Header);
        treeItem.setData("TIP_TEXT", HardwareDebugMessages.ParentItemCoreSelection_Tooltip); //$NON-NLS-1$
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        if (traceSettingCombo != null) {
            String traceCore = CoreSettingsHelper.getASyncTargetTrace(configuration);
            // The refresh comes before the lookup so that the stored core is matched against the
            // current entries rather than the "All cores" placeholder.
            refreshEnableState();
            String[] comboEntries = traceSettingCombo.getItems();
            int index = getComboIndex(traceCore, comboEntries);
            traceSettingCombo.select(index);
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        if (traceSettingCombo != null) {
            String traceTarget = traceSettingCombo.getText();
            // Only the trace core is stored; the other three fields are written as empty strings.
            CoreSettingsHelper.saveCoreSelectionData(traceTarget, "", "", "", configuration);
        }
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
        abstractDebugHardware.getDevice(devName);
    }

    /**
     * Returns the position of an exact match, or 0 if none matches, so an unknown or empty stored
     * core selects the first entry.
     */
    int getComboIndex(String state, String[] comboEntries) {
        int index = 0;
        for (String st : comboEntries) {
            if (state.equals(st)) {
                return index;
            }
            ++index;
        }
        return 0;
    }

    private void rebuildBranch(IVelratorTargetDevice dev) {
        // Does nothing if the tree item was never built or has already been disposed.
        if (treeItem == null || treeItem.isDisposed()) {
            return;
        }
        // Old editors and child rows are removed before new ones are made, and the combo reference
        // is cleared. A device without cores therefore leaves the branch empty and the combo null.
        clearCellEditors();
        treeItem.removeAll();
        traceSettingCombo = null;

        List<String> coresL = dev.getCores();
        if (coresL == null || coresL.size() <= 0) {
            return;
        }
        List<String> comboModeEntries = new ArrayList<String>();
        comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Sync));
        comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Async));

        traceSettingCombo =
            makeComboEditor(HardwareDebugMessages.ParentItemCoreSelection_Trace_Header, getTraceCores(dev).toArray(new String[0]), false);
        traceSettingCombo.select(0);
        traceSettingCombo.setEnabled(true);
        // Tags the combo with a "trace" key so it can be recognized through its widget data.
        traceSettingCombo.setData("trace", "Trace target");

    }

    @Override
    public void targetChanged() {
        // The branch is rebuilt only when a device is selected, but enable states are refreshed in
        // either case.
        IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();

        if (dev != null) {
            rebuildBranch(dev);
        }
        refreshEnableState();
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        assert (false);
    }

    /**
     * This item adds no server arguments; the trace core is passed only through the configuration
     * data saved by CoreSettingsHelper.
     */
    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
    }
}
