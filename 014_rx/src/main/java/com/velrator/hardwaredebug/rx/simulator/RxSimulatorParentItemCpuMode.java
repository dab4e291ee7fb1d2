/*
 * Extends the shared CPU-mode section with one extra RX simulator setting: a boolean cache-decode
 * combo. Each override calls the superclass first and then handles the cacheDecode attribute. As a
 * result, the base settings are read, saved, defaulted and turned into arguments before this one.
 * The attribute defaults to true in updateItems, setDefaults and addServerArgs alike.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.ParentItemCpuMode;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class RxSimulatorParentItemCpuMode extends ParentItemCpuMode
{
    /**
     * Assigned only in buildTree, and updateItems and saveItems dereference it, so buildTree must
     * run before either of them.
     */
    CCombo cacheDecodeCombo;

    public RxSimulatorParentItemCpuMode (AbstractDebugHardware abstractDebugHardware,
            String attributePrefix)
    {
        super(abstractDebugHardware, attributePrefix);
    }

    @Override
    protected void buildTree ()
    {
        super.buildTree();

        cacheDecodeCombo = makeBooleanCombo(RxSimulatorMessages.ParentItemCpuMode_CacheDecode);

    }

    @Override
    public void updateItems (ILaunchConfiguration configuration)
    {
        super.updateItems(configuration);

        try {
            // A missing attribute reads as true, matching setDefaults. If the read throws, the
            // combo keeps its earlier value and the exception is logged.
            boolean cacheDecodeSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.cacheDecode", true);
            setBoolCombo(cacheDecodeCombo, cacheDecodeSetting);
        } catch (CoreException e) {
            Activator.logException(e);
        }
    }

    @Override
    public void saveItems (ILaunchConfigurationWorkingCopy configuration)
    {
        super.saveItems(configuration);

        boolean cacheDecodeSetting = getBoolComboValue(cacheDecodeCombo);
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.cacheDecode", cacheDecodeSetting);
    }

    @Override
    public void setDefaults (ILaunchConfigurationWorkingCopy configuration, String devName)
    {
        super.setDefaults(configuration, devName);

        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.cacheDecode", true);
    }

    @Override
    public void addServerArgs (ILaunchConfiguration configuration, StringBuilder sb)
    {
        boolean cacheDecodeSetting;
        super.addServerArgs(configuration, sb);

        // Preset to true so that a failed read still appends -uCacheDecode= with the default. It
        // comes after whatever the base class appended.
        cacheDecodeSetting = true;
        try {
            cacheDecodeSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.cacheDecode", true);
        } catch (CoreException e) {
            Activator.logException(e);
        }

        sb.append(DebugOptionUtils.buildArg("-uCacheDecode=", cacheDecodeSetting) );
    }
}
