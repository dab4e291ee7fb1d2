package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Text;

/**
 * Manage the Breakpoint address of SVC used for Semihosting.
 * The address is passed to the server as -uSemihostingSVCBreakpointAddress when it is a valid hex address.
 * Not applicable to Velrator SYNERGY or RA devices.
 * 
 */
public class ParentItemSemiHostingAddress  extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
    /** Prefix to use in front of each launch attribute key */
    protected final String attrPrefix;
    /** Edit text to enter the Semi Hosting address */
    private Text semiHostingAddrText;
    
    /**
     * Tree item for the semihosting SVC breakpoint address; the value stays a raw string and is
     * forwarded to the server only when it passes isValidHexAddress.
     */
    protected ParentItemSemiHostingAddress(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
        this.attrPrefix = "com.velrator.hardwaredebug.arm.jlink";
    }
    
    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceId)
    {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceId)
    {
        // For Velrator SYNERGY or RA device, the Semihosting address field is NOT aplicable.
        IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceId);
        // An unknown device clears the address yet still reports OK, so the device change goes
        // ahead.
        if (device == null)
        {
            config.setAttribute(attrPrefix + ".semihosting.breakpointAddress", "");
            return Status.OK_STATUS;
        }
        
        if (ArmJLinkDebugOptionsUtils.isSynergyOrRaDevice(device))
        {
            config.setAttribute(attrPrefix + ".semihosting.breakpointAddress", "");
        }
        
        return Status.OK_STATUS;
    }

    @Override
    public void debugOptionChanged(Object sender, String name, Object value)
    {
        // nothing is to be done
    }

    @Override
    protected void buildTree()
    {
        this.treeItem.setText(ArmJLinkOptionsMessages.ParentItemSemiHosting_TitleSemiHosting);
        this.semiHostingAddrText =
                super.makeTextEditor(ArmJLinkOptionsMessages.ParentItemSemiHosting_BreakpointAddress, "",
                        ArmJLinkOptionsMessages.ParentItemSemiHosting_BreakpointAddress_Tooltip);
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        String semiHostingAddr = "";
        try
        {
            semiHostingAddr = configuration.getAttribute(this.attrPrefix + ".semihosting.breakpointAddress",
                    semiHostingAddr);
            // The text box is only updated when the read succeeds; on failure it keeps its
            // previous contents.
            this.semiHostingAddrText.setText(semiHostingAddr);
        }
        catch (Exception e1)
        {
            ArmJLinkDebugPlugin.logException("Unable to load Semihosting Settings", e1); //$NON-NLS-1$
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration)
    {
        configuration.setAttribute(this.attrPrefix + ".semihosting.breakpointAddress", this.semiHostingAddrText
                .getText());
    }
   
    @Override
    protected IStatus getCurrentStatus() {
        // Empty text is valid and means "not set"; only non-empty text that fails the hex check is
        // an error.
        if ((!semiHostingAddrText.getText().isEmpty()) && !isValidHexAddress(semiHostingAddrText.getText()))
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
                    ArmJLinkOptionsMessages.ParentItemSemiHosting_BreakpointAddress_Invalid);
        return super.getCurrentStatus();
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs)
    {
        // do nothing
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        //-uSemihostingSVCBreakpointAddress=abcd
        String semiHostingAddr = "";
        try
        {
            semiHostingAddr = configuration.getAttribute(this.attrPrefix + ".semihosting.breakpointAddress",
                    semiHostingAddr);
           
        }
        catch (Exception e1)
        {
            ArmJLinkDebugPlugin.logException("Unable to load Semihosting Settings", e1); //$NON-NLS-1$
        }
        
        //If the semiHostingAddr is Not valid or empty, it is not added to the command line.
        if (isValidHexAddress(semiHostingAddr))
            srvArgs.append(DebugOptionUtils.buildArg("-uSemihostingSVCBreakpointAddress=", semiHostingAddr));
    }

    @Override
    public void targetChanged()
    {
        // when target changed, this member be updated
        // as the ARM device be SYNERGY or RA, this field is disable as it is not applicable.
        IVelratorTargetDevice targetDevice = this.abstractDebugHardware.getSelectedDevice();
        boolean isSynergyOrRaDevice = ArmJLinkDebugOptionsUtils.isSynergyOrRaDevice(targetDevice);
        
        // The box is disabled for Synergy or RA devices and cleared, so a stale address is never
        // saved for them.
        this.semiHostingAddrText.setEnabled(isSynergyOrRaDevice == false);
        
        // For Synergy or RA device, reset the text to empty.
        if (isSynergyOrRaDevice)
        {
            this.semiHostingAddrText.setText("");
        }
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceId)
    {
        IVelratorTargetDevice targetDevice = this.abstractDebugHardware.getDevice(deviceId);
        // Both branches store "" so every device starts with no address.
        if (ArmJLinkDebugOptionsUtils.isSynergyOrRaDevice(targetDevice))
        {
            wc.setAttribute(this.attrPrefix + ".semihosting.breakpointAddress", ""); //$NON-NLS-1$
        }
        else
        {
            wc.setAttribute(this.attrPrefix + ".semihosting.breakpointAddress", ""); //$NON-NLS-1$
        }
    }
    
}
