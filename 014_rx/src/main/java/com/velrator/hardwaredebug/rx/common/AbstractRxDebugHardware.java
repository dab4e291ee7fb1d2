/*
 * Supplies the RX-family defaults for a hardware debug back end: the GDB commands for a remote
 * connection and for download, the hook and hot-plug options read from a launch configuration, and
 * the default GDB client and support-file identifiers. Every configuration key is
 * getDebugConstantsAttributePrefix() followed by a fixed suffix. The base prefix is empty, so
 * subclasses override it to scope the keys. The download commands wrap the superclass sequence,
 * with "delete mem" placed before it and "mem auto" after it.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class AbstractRxDebugHardware extends AbstractDebugHardware
{

    private final static String RX_ELF_GDB = "rx-elf-gdb";

    public AbstractRxDebugHardware(String launcherId)
    {
        super(launcherId);
    }

    /**
     * Asks RxDebugOptionUtils for the device's required commands. An unknown device name, where
     * getDevice gives null, yields an empty array rather than null, so callers can always iterate
     * the result.
     */
    public String[] getGdbCommandArgs(String deviceName)
    {
        IVelratorTargetDevice device = getDevice(deviceName);
        if(device != null)
        {
            return RxDebugOptionUtils.getRequiredGdbCommands(device);
        }
        else
        {
            return new String[]{};
        }
    }

    public void doRemote(String ip, int port, Collection<String> commands, ILaunchConfiguration config)
    {
    	// Uses 30 when there is no configuration, and otherwise the value from
    	// getTcpRemoteTimeout.
    	int tcpTimeout = 30;
    	if(config != null)
    	{
    		tcpTimeout = getTcpRemoteTimeout(config);
    	}

        String cmd = "set tcp connect-timeout ";
        cmd = cmd + Integer.toString(tcpTimeout);
        // The timeout command is added before the target command so that it is already set when
        // GDB opens the connection.
        addCmd(commands, cmd);

        if(isSuccessiveLaunch(config))
        {
            cmd = "target extended-remote-green_dsp " + ip + ":" + String.valueOf(port);
        }
        else
        {
            cmd = "target extended-remote-rx " + ip + ":" + String.valueOf(port);
        }

        addCmd(commands, cmd);
    }

    public boolean getHotPlug(ILaunchConfiguration config)
    {
        boolean enableHotPlug = false;
        try
        {
            // If reading fails, the CoreException is logged and the default of false is returned.
            enableHotPlug = config.getAttribute(getDebugConstantsAttributePrefix() + ".enable.hot.plug", false);
        }
        catch (CoreException e)
        {
            RCCorePlugin.logException(e);
        }
        return enableHotPlug;
    }

    public String getHookStartFunc(ILaunchConfiguration config)
    {
        try
        {
            // Returns an empty string when the start hook is disabled or the configuration cannot
            // be read. An enabled hook with no stored function gives "0x0".
            if(!config.getAttribute(getDebugConstantsAttributePrefix() + ".hook_enable_start", false))
            {
                return "";
            }
            return config.getAttribute(getDebugConstantsAttributePrefix() + ".hook_start_func", "0x0");
        }
        catch (CoreException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public String getHookStopFunc(ILaunchConfiguration config)
    {
        try
        {
            // Same pattern as the start hook, but using the Stop-cased keys. Keys are
            // case-sensitive, so these must match exactly what the writer of the stop-hook options
            // stores.
            if(!config.getAttribute(getDebugConstantsAttributePrefix() + ".hook_enable_Stop", false))
            {
                return "";
            }
            return config.getAttribute(getDebugConstantsAttributePrefix() + ".hook_Stop_func", "0x0");
        }
        catch (CoreException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    protected String getDebugConstantsAttributePrefix()
    {
        // With this empty prefix the keys are bare suffixes such as ".enable.hot.plug". Subclasses
        // supply their own prefix here.
        return "";
    }

    public MulticoreTab createMulticoreTab()
    {
        MulticoreTabRx multicoreTab =  new MulticoreTabRx(this);
        // The tab is added to the inherited settingTrees collection as well as being returned to
        // the caller.
        settingTrees.add(multicoreTab);
        return multicoreTab;
    }

    public final String getDefaultGdbClient()
    {
        return RX_ELF_GDB;
    }

    protected final String getSupportFileLocationAlias(ILaunchConfiguration config)
    {
        return "rx-debug";
    }

    public String getDefaultSupportFileTargetId()
    {
        return "com.velrator.ide.supportfiles.rx.debug.debugSupportFileTarget";
    }

    @Override
    public void doDownloadStartOnConnect(List<String> commands, ILaunchConfiguration config)
    {
        // Runs before the superclass start-of-download commands.
        String cmd = "delete mem";
        addCmd(commands, cmd);
        super.doDownloadStartOnConnect(commands, config);
    }

    @Override
    public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config)
    {
        super.doDownloadEndOnConnect(commands, config);
        // Runs after the superclass end-of-download commands, so the two overrides bracket the
        // whole download sequence.
        String cmd = "mem auto";
        addCmd(commands, cmd);
    }
}
