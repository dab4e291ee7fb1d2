/*
 * Presents a JTAG scan-chain tree node with a yes/no combo for multiple devices and IRPre/DRPre
 * text boxes, stored as one boolean and two int launch attributes. updateEnableState enables the
 * two text boxes only while the combo is true, and runs both on selection and after loading.
 * getCurrentStatus rejects empty or non-digit IRPre/DRPre values only when multiple devices is
 * true. addServerArgs emits the scan-chain argument only in that case, so otherwise the two
 * numbers are stored but not passed on.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

public class ParentItemScanChain extends AbstractParentTreeItem {

  /** Prefix to use in front of each launch attribute key */
  protected final String attrPrefix;

  /** Text box for the IRPre value */
  private Text txtIrPre;

  /** Text box for the DRPre value */
  private Text txtDrPre;

  /** Combo that specifies whether multiple devices are on the scan chain */
  private CCombo comMultipleDevices;

  /**
   * Constructs a new {@link ParentItemScanChain}.
   * 
   * @param abstractDebugHardware
   */
  public ParentItemScanChain(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
    this.attrPrefix = "com.velrator.hardwaredebug.arm.jlink";
  }

  @Override
  public void debugOptionChanged(Object sender, String name, Object value) {
    // does nothing
  }

  @Override
  protected void buildTree() {
    this.treeItem.setText("JTAG Scan Chain");
    /* COM multiple devices */
    this.comMultipleDevices = this.makeBooleanCombo("Multiple Devices", ArmJLinkOptionsMessages.ParentItemScanChain_MultipleDevices_Tooltip); 
    // Both text boxes start empty; updateItems fills them with the stored numbers, "0" when
    // absent.
    this.txtIrPre = this.makeTextEditor("IRPre", "", ArmJLinkOptionsMessages.ParentItemScanChain_IRPre_Tooltip);
    this.txtDrPre = this.makeTextEditor("DRPre", "", ArmJLinkOptionsMessages.ParentItemScanChain_DRPre_Tooltip);

    // Only a selection change re-evaluates enablement; default selection does nothing.
    this.comMultipleDevices.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
          updateEnableState();
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  /**
   * Update the status of the enabled state.
   */
  protected void updateEnableState() {
    // Both boxes follow the same combo value, so they are never enabled independently.
    this.txtIrPre.setEnabled(this.getBoolComboValue(this.comMultipleDevices));
    this.txtDrPre.setEnabled(this.getBoolComboValue(this.comMultipleDevices));
  }

  @Override
  public void updateItems(ILaunchConfiguration configuration) {
    boolean multipleDevices = false;
    int irPre = 0;
    int drPre = 0;
    try {
      // Missing attributes keep the false/0 defaults; if a read throws, values already read are
      // kept and the rest stay at defaults.
      multipleDevices = configuration.getAttribute(this.attrPrefix + ".scanChain.multiDevices", multipleDevices);
      irPre = configuration.getAttribute(this.attrPrefix + ".scanChain.irPre", irPre);
      drPre = configuration.getAttribute(this.attrPrefix + ".scanChain.drPre", drPre);
    } catch (CoreException e1) {
      ArmJLinkDebugPlugin.logException("Unable to load Scan-chain Settings", e1);
    }

    this.setBoolCombo(this.comMultipleDevices, multipleDevices);
    this.txtIrPre.setText(Integer.toString(irPre));
    this.txtDrPre.setText(Integer.toString(drPre));
    // Runs after the values are set, so enablement matches the loaded combo value rather than the
    // previous one.
    this.updateEnableState();
  }

  @Override
  public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
    boolean multipleDevices = false;
    int irPre = 0;
    int drPre = 0;
    try {
      // The combo is read before parsing, so a parse failure cannot lose it; e.g. IRPre "5" with
      // DRPre "x" stores irPre 5 and drPre 0, while IRPre "x" stores 0 for both.
      multipleDevices = getBoolComboValue(this.comMultipleDevices);
      irPre = Integer.parseInt(this.txtIrPre.getText());
      drPre = Integer.parseInt(this.txtDrPre.getText());
    } catch (NumberFormatException e) {
      /* Ignore all and use default. */
    }
    configuration.setAttribute(attrPrefix + ".scanChain.multiDevices", multipleDevices);
    configuration.setAttribute(attrPrefix + ".scanChain.irPre", irPre);
    configuration.setAttribute(attrPrefix + ".scanChain.drPre", drPre);
  }

  @Override
  public void addServerArgs(StringBuilder srvArgs) {
    // do nothing
  }

  /**
   * Reads the configuration only and does not touch the widgets.
   */
  public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
    boolean multipleDevices = false;
    int irPre = 0;
    int drPre = 0;
    try {
      multipleDevices = configuration.getAttribute(this.attrPrefix + ".scanChain.multiDevices", multipleDevices);
      irPre = configuration.getAttribute(this.attrPrefix + ".scanChain.irPre", irPre);
      drPre = configuration.getAttribute(this.attrPrefix + ".scanChain.drPre", drPre);
    } catch (CoreException e1) {
      ArmJLinkDebugPlugin.logException("Unable to load Scan-chain Settings", e1);
    }

    // Appended only when multiple devices is true; e.g. irPre 5 and drPre 1 go to
    // buildScanChainConfigArg and its result is appended.
    if(multipleDevices) {
      srvArgs.append(ArmJLinkDebugOptions.buildScanChainConfigArg(irPre, drPre));
    }
  }

  @Override
  public void addInitCommands(ILaunchConfiguration configuration, Collection<String> initCommands) {
    // do nothing
  }

  @Override
  public void targetChanged() {
  }
  
  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceId) {
      // do nothing
  }
  
  @Override
  protected IStatus getCurrentStatus()
  {
      // Checks run only when multiple devices is true; otherwise the inherited status is returned
      // unchanged.
      if (getBoolComboValue(comMultipleDevices)) {
          if (!this.txtIrPre.getText().isEmpty()
                  && !this.txtDrPre.getText().isEmpty()) {
              // The pattern accepts digits only, so signs, spaces or hex fail; e.g. "12" passes
              // and "-1" gives the integer error. Emptiness is caught by the earlier check, since
              // the pattern alone would accept an empty string.
              if (this.txtIrPre.getText().matches("[0-9]*")
                      && txtDrPre.getText().matches("[0-9]*")) {
                  return super.getCurrentStatus();
              }

              return new Status(IStatus.ERROR,
                      "com.velrator.hardwaredebug.arm.jlink",
                      "IrPre and DrPre must be integer values");
          }

          // Reached when either box is empty while multiple devices is true.
          return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink",
                  "IrPre and DrPre must be specified");
      }
   
      return super.getCurrentStatus();
  }
}
