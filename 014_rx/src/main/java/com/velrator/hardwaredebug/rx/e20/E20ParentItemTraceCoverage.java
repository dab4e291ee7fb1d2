/*
 * Provides the trace/coverage row: one combo where index 0 means trace and index 1 means coverage,
 * mapped to the boolean attribute "<prefix>.enable_coverage". updateItems loads the attribute into
 * the combo and saveItems writes the combo back. Both then recheck the selected device, disabling
 * the combo and forcing trace when the device lacks coverage support. When a launch configuration
 * moves to another device, applyDeviceChange clears a true attribute the new device cannot honour.
 * buildTree must run before refresh, update or save, since they use traceModeCombo.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E20ParentItemTraceCoverage extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{

    private static final String UNGETTABLE_ATTRIB_MSG = RxCommonMessages.E20ParentItemTraceCoverage_UngettableAttrib;
    private static final String UNKNOWN_DEVICE_MSG = RxCommonMessages.E20ParentItemTraceCoverage_UnknownDevice;

    @SuppressWarnings("nls")
    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
    {
        return Status.OK_STATUS;
    }

    @SuppressWarnings("nls")
    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
    {
        IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
        // An unknown device returns an error before the configuration is read or changed.
        if (device == null) return new Status(Status.ERROR, "com.velrator.hardwaredebug.rx", UNKNOWN_DEVICE_MSG);
        boolean coverageEnabled = false;
        try
        {
            // A missing attribute reads as false, which leaves nothing to clear.
            coverageEnabled = config.getAttribute(getEmulatorCoverageAttributeId(), false);
        } catch (CoreException e)
        {
            Activator.logException(e);
            // A read failure is logged and returned as an error, and the configuration is left
            // unchanged.
            return new Status(Status.ERROR, "com.velrator.hardwaredebug.rx", UNGETTABLE_ATTRIB_MSG, e);
        }
        // The attribute is cleared only when it is true and the device lacks support. In every
        // other case it stays as is, and OK is returned.
        if (coverageEnabled && !RxDebugOptionUtils.doesSupportCoverage(device))
        {
            config.setAttribute(getEmulatorCoverageAttributeId(), false);
        }
        return Status.OK_STATUS;
    }

    protected final String attrPrefix;

    /**
     * Null until buildTree runs. refreshCoverageSupport, getCoverageEnabled and setCoverageEnabled
     * dereference it.
     */
    CCombo traceModeCombo;

    /**
     * The order is significant: get/setCoverageEnabled treat index 1 as coverage and index 0 as
     * trace.
     */
    String[] traceModeItems =
        { RxCommonMessages.E20ParentItemTraceCoverage_Item_Trace, RxCommonMessages.E20ParentItemTraceCoverage_Item_Coverage };

    public E20ParentItemTraceCoverage(AbstractDebugHardware hardware, String attrPrefix)
    {
        super(hardware);
        this.attrPrefix = attrPrefix;
    }

    @SuppressWarnings("nls")
    @Override
    public void debugOptionChanged(Object sender, String optionPath, Object newValue)
    {
    }

    @Override
    protected void buildTree()
    {
        treeItem.setText(RxCommonMessages.E20ParentItemTraceCoverage_Header);
        traceModeCombo = makeComboEditor(RxCommonMessages.E20ParentItemTraceCoverage_ExternalTrace_ItemHeader, traceModeItems, false);
    }

    private void refreshCoverageSupport()
    {
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
        boolean supportCoverage = RxDebugOptionUtils.doesSupportCoverage(currentDevice);
        // Disabling does not change the selection by itself. Only the branch below resets it.
        traceModeCombo.setEnabled(supportCoverage);

        // Only the combo is reset here. The attribute changes on the next saveItems.
        if (!supportCoverage)
        {
            // Clear the coverage option for devices that do not support it
            setCoverageEnabled(false);
        }
    }

    protected String getEmulatorCoverageAttributeId()
    {
        // For example, the prefix "com.velrator.hardwaredebug.e20" gives
        // "com.velrator.hardwaredebug.e20.enable_coverage".
        return attrPrefix + ".enable_coverage"; //$NON-NLS-1$
    }

    @Override
    public void targetChanged()
    {
        refreshCoverageSupport();
    }

    private boolean getCoverageEnabled()
    {
        boolean returnvalue;
        // Any index other than 1 means coverage off, including -1 when nothing is selected.
        if (traceModeCombo.getSelectionIndex() == 1)
            returnvalue = true;
        else
            returnvalue = false;

        return returnvalue;
    }

    private void setCoverageEnabled(boolean coverageEnabled)
    {
        traceModeCombo.select(coverageEnabled ? 1 : 0);
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try
        {
            boolean coverageEnabled = configuration.getAttribute(getEmulatorCoverageAttributeId(), false);
            // The stored value is selected first, and the refresh then overrides it. For example,
            // a stored true on a device without coverage ends with trace selected.
            setCoverageEnabled(coverageEnabled);
            refreshCoverageSupport();
        } catch (CoreException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy config)
    {
        boolean coverageEnabled = getCoverageEnabled();
        config.setAttribute(getEmulatorCoverageAttributeId(), coverageEnabled);
        // The refresh runs after the write, so this save stores the user's choice. If the combo is
        // then reset, the next save writes false.
        refreshCoverageSupport();
    }

    @Override
    public void addServerArgs(StringBuilder e1srvArgs)
    {
        // With assertions disabled this does nothing.
        assert false : "Should not be called"; //$NON-NLS-1$
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
    {
        wc.setAttribute(getEmulatorCoverageAttributeId(), false);
    }

    @Override
    public void addServerArgs(ILaunchConfiguration config, StringBuilder srvArgs)
    {
        boolean enableCoverage = false;
        try
        {
            enableCoverage = config.getAttribute(getEmulatorCoverageAttributeId(), false);
        } catch (CoreException e)
        {
            // On a read failure enableCoverage stays false, so no coverage argument is added.
            Activator.logException(e);
        }
        // A false attribute adds no argument at all, rather than an explicit disable.
        if (enableCoverage)
        {
            srvArgs.append(DebugOptionUtils.buildArg("-uCoverageEnable=", enableCoverage)); //$NON-NLS-1$
        }
    }

}
