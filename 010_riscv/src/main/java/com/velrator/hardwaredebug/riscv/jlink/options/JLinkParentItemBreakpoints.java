package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.jlink.RiscvJLinkDebugOptions;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Parent item class for breakpoint options
 */
@SuppressWarnings("nls")
public class JLinkParentItemBreakpoints extends AbstractParentTreeItem
{

  // ------------------------------------------------------------------------------------------------
  // private and protected data members
  // ------------------------------------------------------------------------------------------------
  /** Common attribute prefix for the Launch configuration */
  protected final String attrPrefix;
  /** Combo box for the 'Use flash breakpoints' flag */
  private CCombo comUseFlashBreakpoints;
  /** Combo box for the 'Allow simulation' flag */
  private CCombo comAllowSimulation;

  /***************************************************************************
   * 
   * Overriden methods defined in the parent class
   * 
   **************************************************************************/
  /**
   * Constructor
   * 
   * @param debugHardware
   */
  public JLinkParentItemBreakpoints(AbstractDebugHardware debugHardware)
  {
    // The parent builds the tree item that buildTree later fills.
    super(debugHardware);
    // Keys are the common RISC-V prefix plus a suffix, so these settings are shared with other
    // RISC-V debuggers that use the same prefix.
    attrPrefix = RiscvJLinkDebugOptions.DEFAULT_PREFIX;
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void debugOptionChanged(Object sender, String optionId, Object newValue)
  {
    // since there are no dependencies between the options in this tab we do nothing
    return;
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  protected void buildTree()
  {
    // create the controls, they will be appended as sub items to this
    treeItem.setText(Messages.getString("DebuggerTab.BreakPoints.Header"));
    // One boolean combo per option; updateItems and saveItems must use these same controls for
    // each key.
    comUseFlashBreakpoints = makeBooleanCombo(RiscvOptionsMessages.ParentItemBreakpoints_UseFlash_Header);
    // Created after the flash combo, so it shows below it in the tree.
    comAllowSimulation = makeBooleanCombo(RiscvOptionsMessages.ParentItemBreakpoints_AllowSimulation_Header);

  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void updateItems(ILaunchConfiguration configuration)
  {
    // Defaults stay in use if reading the configuration fails part way.
    boolean useFlashBp = RiscvJLinkDebugOptions.DEFAULT_ATTR_FLASH_BREAK;
    boolean allowSimulation = RiscvJLinkDebugOptions.DEFAULT_ATTR_BREAK_ALLOW_SIM;

    // read the launch configuration and update the item controls
    try
    {
      // A missing key gives the default passed in, not an exception.
      useFlashBp = configuration.getAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_FLASH_BREAK,
        useFlashBp);
      // If the first read throws, this read is skipped and the simulation flag keeps its default.
      allowSimulation = configuration.getAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_BREAK_ALLOW_SIM,
        allowSimulation);
    }

    catch (CoreException ex)
    {
      // The error is logged and the controls still show the defaults, so the tab stays usable.
      RiscvHardwareDebugUtils.logException("Unable to load Breakpoints Settings", ex);
    }

    // update controls
    setBoolCombo(comUseFlashBreakpoints, useFlashBp);
    // Called whether or not the read succeeded.
    setBoolCombo(comAllowSimulation, allowSimulation);

  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void saveItems(ILaunchConfigurationWorkingCopy configuration)
  {

    // get the values from the items
    boolean useFlashBp = getBoolComboValue(comUseFlashBreakpoints);
    // The value shown in the combo is what gets saved, whatever was stored before.
    boolean allowSimulation = getBoolComboValue(comAllowSimulation);

    // set the values in the launch configration
    configuration.setAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_FLASH_BREAK, useFlashBp);
    // Written under the same keys that updateItems and addServerArgs read.
    configuration.setAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_BREAK_ALLOW_SIM, allowSimulation);
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void addServerArgs(StringBuilder srvArgs)
  {
    // don't do anything here since we don't have the launch configuration as input
    return;
  }

  /**
   * Reads from the configuration itself, not the combos, so the arguments can be built without the
   * tab's controls.
   */
  @Override
  public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
  {
    // Same defaults as updateItems, so a configuration missing these keys gets the same values on
    // the command line as in the controls.
    boolean useFlashBp = RiscvJLinkDebugOptions.DEFAULT_ATTR_FLASH_BREAK;
    boolean allowSimulation = RiscvJLinkDebugOptions.DEFAULT_ATTR_BREAK_ALLOW_SIM;

    // read the launch configuration and update the item controls
    try
    {
      // Same keys as saveItems; a failed read leaves the defaults in place.
      useFlashBp = configuration.getAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_FLASH_BREAK,
        useFlashBp);
      allowSimulation = configuration.getAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_BREAK_ALLOW_SIM,
        allowSimulation);
    }

    catch (CoreException ex)
    {
      // On a failed read the arguments are still appended, using the defaults.
      RiscvHardwareDebugUtils.logException("Unable to load Breakpoints Settings", ex);
    }

    // Both flags are always passed, even when false, so the server never falls back on its own
    // defaults.
    srvArgs.append(DebugOptionUtils.buildArg(RiscvJLinkDebugOptions.ARG_FLASH_BREAK, useFlashBp));
    // Appended after the flash breakpoint flag; the order matches the tree.
    srvArgs.append(DebugOptionUtils.buildArg(RiscvJLinkDebugOptions.ARG_ALLOW_SIM, allowSimulation));
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void targetChanged()
  {
    // Breakpoint options do not depend on the target device, so there is nothing to update.
    return;
  }

  // --------------------------------------------------------------------------------------------------

  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
  {

    // set the default to no
    wc.setAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_FLASH_BREAK, false);
    // Written as a literal false, matching DEFAULT_ATTR_BREAK_ALLOW_SIM; if that default changes,
    // this line must change with it.
    wc.setAttribute(attrPrefix + RiscvJLinkDebugOptions.SUFFIX_ATTR_BREAK_ALLOW_SIM, false);

  }

}
