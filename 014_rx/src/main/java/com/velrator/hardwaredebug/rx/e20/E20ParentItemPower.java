/*
 * Serves as the E20 power item when power options are disabled. It builds no tree rows and ignores
 * updates, option changes, target changes and defaults. It only writes fixed values: a false power
 * attribute on save, and a "-w" server argument built from false.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class E20ParentItemPower extends AbstractParentTreeItem
{

    /**
     * Protected, so only same-package code such as E20ConnectionSettingsTree, or subclasses, can
     * create it.
     */
    protected E20ParentItemPower(AbstractDebugHardware hardware)
    {
        super(hardware);
    }

    @Override
    public void debugOptionChanged(Object sender, String optionPath, Object newValue)
    {
    }

    @Override
    protected void buildTree()
    {

    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {

    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy config)
    {
        // The key becomes "com.velrator.hardwaredebug.e20.e1_pwr.e1_pwr" because the suffix is
        // appended a second time.
        config.setAttribute(E20DebugConstants.ATTR_E1_PWR + ".e1_pwr", false); //$NON-NLS-1$
    }

    @Override
    public void addServerArgs(StringBuilder e1srvArgs)
    {
    }

    @Override
    public void addServerArgs(ILaunchConfiguration config, StringBuilder srvArgs)
    {
        // The value is always false, whatever the configuration holds. The exact argument text
        // comes from DebugOptionUtils.buildArg.
        srvArgs.append(DebugOptionUtils.buildArg("-w", false)); //$NON-NLS-1$
    }

    @Override
    public void targetChanged()
    {
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String device)
    {

    }

}
