/*
 * Manages one launch option, whether the debug server may use flash breakpoints, stored as the
 * boolean attribute prefix + .break.useFlashBreakpoints. The option is available only while both
 * program rewrite attributes, prog_rewrite_irom and prog_rewrite_dflash, are false. While it is
 * available, updateItems enables the combo; otherwise updateItems and debugOptionChanged force it
 * to false and disable it, and addServerArgs leaves out the -uFlashBp argument. The combo is
 * created in buildTree, so the refresh helper needs buildTree to have run first. On a change to a
 * known device, the value is reset to its default, false.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemBreakpoints extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
  /**
   * Prefix of every attribute key and option ID read or written here; changing it moves all of
   * them.
   */
  protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$ 

  // items of the tree  
  private CCombo comUseFlashBreakpoints;
  
  protected E2ParentItemBreakpoints(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
  }
  
  @Override
  public void debugOptionChanged(Object sender, String id, Object newValue) {
    // IDs are built like the attribute keys in updateItems, so an option ID equals the
    // configuration attribute it belongs to.
    String rewriteIromProgramID = attrPrefix + "." + "prog_rewrite_irom"; //$NON-NLS-1$ //$NON-NLS-2$
    String rewriteDflashProgramID = attrPrefix + "." + "prog_rewrite_dflash"; //$NON-NLS-1$ //$NON-NLS-2$

    if (id.equals(rewriteIromProgramID) || id.equals(rewriteDflashProgramID)) {
      // The casts assume both rewrite options deliver Boolean values. The value sent is true only
      // while neither rewrite option is on, which is when the breakpoint item is available.
      refreshBreakpointsAvailable((boolean) newValue);
    }
  }
  
  @Override
  public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDeviceId) {
    // device changes are always supported
    return Status.OK_STATUS;
  }

  @Override
  public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy workingCopy, String newDeviceId) {
    IStatus s;
    // Defaults are written only for a device the hardware knows. Otherwise the working copy stays
    // as it was and an error status reports the missing device.
    if (abstractDebugHardware.getDevice(newDeviceId) != null) {
      s = Status.OK_STATUS;
      setDefaults(workingCopy, newDeviceId);
    } else {
      s = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
          ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice);
    }

    return s;
  }

  @Override
  protected void buildTree() {
    treeItem.setText(ArmE2OptionsMessages.parentItemBreakpointsHeader);
    
    comUseFlashBreakpoints = makeBooleanCombo(
        ArmE2OptionsMessages.parentItemBreakpointsUseFlashHeader,
        ArmE2OptionsMessages.parentItemBreakpointsUseFlash_Tooltip);
  }
  
  @Override
  public void updateItems(ILaunchConfiguration configuration)  {
    boolean useFlashBp = false;
    boolean isAvailable = true;
    
    try {
      // With the attributes absent, the fallbacks give an available combo showing false. If a read
      // throws, the values read so far are kept and isAvailable stays true.
      useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);
      boolean rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
      boolean rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
      isAvailable = !rewriteIntRom && !rewriteIntDataFlash;
    } catch (Exception e) {
      ArmE2HardwareDebugUtils.logException(e);
    }
    
    // The stored value is applied before the availability check so that an unavailable option
    // still ends up false. For example, useFlashBreakpoints true with prog_rewrite_irom true shows
    // false and disabled, and the next saveItems writes false.
    setBoolCombo(comUseFlashBreakpoints, useFlashBp);
    refreshBreakpointsAvailable(isAvailable);
  }

  @Override
  public void saveItems(ILaunchConfigurationWorkingCopy configuration)  {
    boolean useFlashBp = getBoolComboValue(comUseFlashBreakpoints);
    configuration.setAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);    
  }
  
  @Override
  public void addServerArgs(StringBuilder srvArgs)  {
    // noop
  }
  
  @Override
  public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)  {
    // Example: with both rewrite attributes false and the option on, -uFlashBp= is built with
    // true; with either rewrite attribute true, nothing is appended. If reading fails, the
    // argument is still appended with the value read before the failure.
    boolean useFlashBp = false;
    
    try {
      useFlashBp = configuration.getAttribute(attrPrefix + ".break.useFlashBreakpoints", useFlashBp);
      boolean rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
      boolean rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
      
      // if any program rewritten is true then skip this argument
      if (rewriteIntRom || rewriteIntDataFlash) return;
    } catch (Exception e) {
      ArmE2HardwareDebugUtils.logException(e);
    }

    srvArgs.append(DebugOptionUtils.buildArg("-uFlashBp=", useFlashBp)); //$NON-NLS-1$
  }

  @Override
  public void targetChanged()  {
    // noop
  }
  
  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName)  {
    configuration.setAttribute(attrPrefix + ".break.useFlashBreakpoints", false);
  }
  
  /**
   * Refresh use flash breakpoints based on isAvailable flag.
   */
  private void refreshBreakpointsAvailable(boolean isAvailable) {
    if (!isAvailable) { 
      // it is disabled, so reset it to false
      setBoolCombo(comUseFlashBreakpoints, false);
    }
    
    comUseFlashBreakpoints.setEnabled(isAvailable);
  }
}
