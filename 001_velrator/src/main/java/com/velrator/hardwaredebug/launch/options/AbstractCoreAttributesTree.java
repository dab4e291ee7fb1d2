/*
 * Shows the core-attributes tab only when the selected device lists at least one core with
 * attributes. A target change reaches the inherited settings tree only while the tab is visible.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.List;

public abstract class AbstractCoreAttributesTree extends AbstractSettingsTree {

    public AbstractCoreAttributesTree(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
    }
    
    @Override
    public void targetChanged() {
        updateTab();
        // updateTab runs first, so the visibility check already reflects the newly selected
        // device.
        if (isTabVisible()) {
            super.targetChanged();
        }
    }
    
    public void updateTab() {
        boolean hasASubTab = false;   // If we've got one subtab, show the tab
        IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
        if (dev != null) {
            List<String> cores = dev.getCoresWithAttributes();
            if (cores != null && cores.size() > 0) {
                hasASubTab = true;
            }
        }
        showTab(hasASubTab);
    }

}
