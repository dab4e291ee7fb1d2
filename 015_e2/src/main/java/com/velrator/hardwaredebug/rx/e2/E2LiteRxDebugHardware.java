/*
 * Debug hardware for the RX E2 Lite emulator, built on the RX E1 hardware class. It builds the GDB
 * server start arguments with the "-g E2LITE" selector and creates the E2 Lite Connection,
 * Debugger tool and sync break setting trees. Endianness is stored as an inverted little-endian
 * flag under the E2 Lite attribute.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.SyncBreakSettingsTab;
import com.velrator.hardwaredebug.rx.e1.RxE1DebugHardware;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Debug hardware for RX E2 Lite microcontrollers.
 *
 */
public class E2LiteRxDebugHardware extends RxE1DebugHardware
{

    public E2LiteRxDebugHardware()
    {
        super(E2DebugConstants.ATTRIBUTE_PREFIX_E2);
    }

    /**
     * The implementation uses the currently selected device.
     */
    @Override
    public String getServerStartArgs()
    {
        // Starts with the emulator selector, then addServerArgs appends the option arguments, and
        // the selected device's server parameter comes last.
        StringBuilder e1SrvArgs = new StringBuilder("-g E2LITE ");
        addServerArgs(e1SrvArgs);
        return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
    }

    /**
     * Builds the server arguments for the named device.
     *
     * @param configurationName
     *            The name of the device to use.
     * @return The -n and -g arguments required by the GDB Server.
     */
    @Override
    public String getServerStartArgs(String configurationName)
    {
        String E1srvArgs = "-g E2LITE ";
        // Unlike the no-argument form, this one does not call addServerArgs; it always sends "-n
        // 0" followed by the named device's server parameter.
        E1srvArgs += " -n 0";
        return E1srvArgs + " " + getDevice(configurationName).getServerParam();
    }

    @Override
    protected String getWorkingSampleDirectory()
    {
        return "RX/E2Lite";
    }

    @Override
    public void createDebugOptionTabs()
    {
        settingTrees.add(new E2LiteConnectionSettingsTree(this));
        settingTrees.add(new E2LiteDebugToolSettingsTree(this));
    }

    @Override
    protected String getDebugConstantsAttributePrefix()
    {
        return E2DebugConstants.ATTRIBUTE_PREFIX_E2LITE;
    }

    @Override
    public void createSyncBreakSettingsTab()
    {
        SyncBreakSettingsTab tab = new SyncBreakSettingsTab(this);
        settingTrees.add(tab);
    }

    @Override
    public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian)
    {
        // The attribute records little-endian, so a big-endian target is stored as false.
        wc.setAttribute(E2DebugConstants.ATTR_LE_E2LITE, !isBigEndian);
    }

    @Override
    public boolean getBigEndian(ILaunchConfiguration config)
    {
        try
        {
            // A missing attribute reads as true, meaning little-endian, so this returns false; a
            // read failure also returns false after the error is logged.
            return !(config.getAttribute(E2DebugConstants.ATTR_LE_E2LITE, true));
        }
        catch (CoreException e)
        {
            Activator.logException(e);
            return false;
        }
    }

    @Override
    public String getDebuggerType()
    {
        return "velrator.e2lite";
    }

}
