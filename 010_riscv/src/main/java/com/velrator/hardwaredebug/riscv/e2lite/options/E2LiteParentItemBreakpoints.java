/*
 * Shows one yes/no combo for flash breakpoints and keeps it in a launch configuration attribute
 * named with the key prefix. The combo is forced off and disabled while either program-rewrite
 * attribute (internal ROM or data flash) is true. This happens both when the configuration is
 * loaded and when one of those options reports a change. When server arguments are built, no flash
 * breakpoint argument is added at all while either rewrite attribute is true. A device change is
 * accepted only for a device the hardware knows, and it resets the flag to false.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2LiteParentItemBreakpoints extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

    /**
     * Prefix for every attribute key this item reads or writes; the one-argument constructor uses
     * the e2lite prefix.
     */
    private final String attrPrefix;
    
    /**
     * Created in buildTree and null before it, so updateItems, saveItems and rewrite-option
     * notifications need buildTree to have run first.
     */
    private CCombo comUseFlashBreakpoints;

    protected E2LiteParentItemBreakpoints(AbstractDebugHardware abstractDebugHardware) {
        this(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite");

    }
    
    /**
     * Lets a caller store the same settings under a different attribute key prefix.
     */
    protected E2LiteParentItemBreakpoints(AbstractDebugHardware abstractDebugHardware, String prefix) {
        super(abstractDebugHardware);
        attrPrefix = prefix;
    }



    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
        // These ids must match the keys read in updateItems and addServerArgs; notifications for
        // any other id are ignored.
        String rewriteIromProgramID = attrPrefix + ".prog_rewrite_irom";
        String rewriteDflashProgramID = attrPrefix + ".prog_rewrite_dflash";
        if (id.equals(rewriteIromProgramID) || id.equals(rewriteDflashProgramID)) {
            // The value sent is true only while neither rewrite option is on, so false locks the
            // combo and forces it off, and true unlocks it. The cast fails if newValue is null or
            // not a Boolean.
            boolean available = (Boolean)newValue;
            refreshBreakpointsAvailable(available);
        }
    }



    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
        return Status.OK_STATUS;
    }



    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
        IStatus status;
        // For a known device, setDefaults overwrites any earlier choice with false; for an unknown
        // device an ERROR status is returned and the configuration is left unchanged.
        if (abstractDebugHardware.getDevice(deviceName) != null) {
            status = Status.OK_STATUS;
            setDefaults(config, deviceName);

        } else {
            status = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.riscv", //$NON-NLS-1$
                    RiscvOptionsMessages.parentItemConnectionTargetNoTgtDevice);
        }

        return status;
    }



    @Override
    protected void buildTree() {
        treeItem.setText(RiscvOptionsMessages.parentItemBreakpointsHeader);
        comUseFlashBreakpoints = makeBooleanCombo(RiscvOptionsMessages.parentItemBreakpointsUseFlashHeader);
    }



    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        // Fallbacks if reading fails: unchecked and enabled.
        boolean useFlashBp = false;

        boolean isAvailable = true;

        try {
            useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);
            boolean rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false);
            boolean rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false);
            // Example: irom true and dflash false give isAvailable false, so the combo is shown as
            // off and greyed out.
            isAvailable = !rewriteIntRom && !rewriteIntDataFlash;
        }
        catch(CoreException e) {
            RiscvHardwareDebugUtils.logException("Cannot update break point setting.", e);
        }

        // The stored value is set first so the refresh below can override it with false when the
        // option is unavailable.
        setBoolCombo(comUseFlashBreakpoints, useFlashBp);
        refreshBreakpointsAvailable(isAvailable);
    }



    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        // When the combo is disabled this saves false, because refreshBreakpointsAvailable already
        // forced the selection off.
        boolean useFlashBp = getBoolComboValue(comUseFlashBreakpoints);
        configuration.setAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);
    }



    /**
     * No-op; the arguments come only from the configuration-based overload.
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs) {

    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        boolean useFlashBp = false;
        try {
            useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);
            boolean rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false);
            boolean rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false);
            // Returning here means no -uFlashBp argument is appended, not even a false one.
            if (rewriteIntRom || rewriteIntDataFlash) {
                return;
            }
        } catch (Exception e) {
            RiscvHardwareDebugUtils.logException("Cannot load break point setting.", e);
        }

        srvArgs.append(DebugOptionUtils.buildArg("-uFlashBp=", useFlashBp)); //$NON-NLS-1$
    }



    @Override
    public void targetChanged() {
        // Nothing needs to be done.
    }



    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
        // deviceName is ignored; every device gets the same default.
        configuration.setAttribute(attrPrefix + ".break.useFlashBreakpoints", false);
    }



    private void refreshBreakpointsAvailable(boolean isAvailable) {
        // The selection is cleared before the combo is disabled, so a true value cannot stay
        // hidden in a combo the user cannot reach.
        if(isAvailable == false) {
            setBoolCombo(comUseFlashBreakpoints, false);
        }
        comUseFlashBreakpoints.setEnabled(isAvailable);
    }
}
