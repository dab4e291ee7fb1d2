/*
 * Configures E20 debug hardware for RX targets: builds gdb server start arguments, stores the
 * endianness choice as an inverted little-endian launch attribute, and registers the option trees
 * shown in the debugger tab. Both no-argument and device-name argument builders start with "-g E20
 * " and end with a device's server parameter. The tab-creating methods add to the inherited
 * settingTrees collection, so the order they are called in decides the order of the trees.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.AbstractRxDebugHardware;
import com.velrator.hardwaredebug.rx.common.SyncBreakSettingsTab;
import com.velrator.hardwaredebug.rx.e1.GreenDSPSettingsTabRx;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RxE20DebugHardware extends AbstractRxDebugHardware
{
    /** The power e1 button. */
    protected Button pwrE1;
    protected String savedTargetDevice = "";
    
    public RxE20DebugHardware()
    {
        super("com.velrator.hardwaredebug.rx.e20");
    }

    /**
     * Lets a subclass keep the E20 behaviour under its own launcher id.
     */
    protected RxE20DebugHardware(String launcherId)
    {
        super(launcherId);
    }

    public String getDefaultGDBPortNumber()
    {
        return "61234";
    }

    @Override
    public void createControl(Composite comp, DebuggerTab parent)
    {
        super.createControl(comp, parent);
    }

    public String getServerStartArgs()
    {
        // The result is "-g E20 ", then whatever addServerArgs appends, then a space and the
        // selected device's server parameter.
        StringBuilder serverArgs = new StringBuilder("-g E20 ");
        addServerArgs(serverArgs);
        return serverArgs.append(" " + getSelectedDevice().getServerParam())
                .toString();
    }

    /**
     * Unlike the no-argument form, this one skips addServerArgs and always uses " -n 0"; since the
     * prefix already ends in a space, a device parameter P gives "-g E20  -n 0 P".
     */
    public String getServerStartArgs(String devName)
    {
        String serverArgs = "-g E20 ";

        // Add server Params here.
        serverArgs += " -n 0";

        return serverArgs + " " + getDevice(devName).getServerParam();
    }

    public boolean isStartServer()
    {
        return true;
    }
    
    @Override
    public String getServerStartArgs(ILaunchConfiguration launchConfig)
    {
        StringBuilder argsBuilder = new StringBuilder();
        // The superclass arguments come first, then the configuration-specific arguments are
        // appended after them.
        argsBuilder.append(super.getServerStartArgs(launchConfig));
        addServerArgs(launchConfig, argsBuilder);
        
        return argsBuilder.toString();
    }
    
    public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian)
    {
        // The attribute holds little-endian, so big endian true is stored as false.
        wc.setAttribute("com.velrator.hardwaredebug.e20.le", !isBigEndian);
    }
    
    public void createDebugOptionTabs()
    {
        settingTrees.add(new E20ConnectionSettingsTree(this));
        settingTrees.add(new E20DebugToolSettingsTree(this));
    }
    
    protected String getWorkingSampleDirectory()
    {
        return "RX/E1E20";
    }
    
    public String getFormattedTargetSeries(IVelratorTargetDevice dev)
    {
        return RxDebugOptionUtils.getFormattedTargetSeries(dev);
    }
    
    public boolean getBigEndian(ILaunchConfiguration config)
    {
        try
        {
            // A missing attribute defaults to true (little endian), so this returns false; a read
            // failure also reports little endian.
            return !config.getAttribute("com.velrator.hardwaredebug.e20.le", true);
        }
        catch (CoreException e)
        {
            return false;
        }
    }
    
    @Override
    protected String getDebugConstantsAttributePrefix()
    {
        // Matches the prefix of the endianness attribute key used above.
        return "com.velrator.hardwaredebug.e20";
    }
    
    public void createCoreAttributesTab()
    {
        GreenDSPSettingsTabRx tab = new GreenDSPSettingsTabRx(this);
        settingTrees.add(tab);
    }
    
    public void createSyncBreakSettingsTab(){
    	SyncBreakSettingsTab tab = new SyncBreakSettingsTab(this);
        settingTrees.add(tab);
    }

    public String getDebuggerType()
    {
        return "velrator.e20";
    }
}
