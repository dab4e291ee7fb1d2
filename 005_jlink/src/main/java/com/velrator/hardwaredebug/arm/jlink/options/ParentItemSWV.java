/*
 * Presents an SWV tree node with one core-clock text box in MHz, stores it as a string launch
 * attribute, and turns it into a J-Link server argument in Hz. The box is enabled only when the
 * interface type is SWD. updateItems works this out from the configuration, and debugOptionChanged
 * follows later interface-type changes broadcast to listeners, which is why buildTree registers
 * the item as one. Input goes through validateInteger on focus loss, on Enter and again on save.
 * As a device-change participant, the item resets the interface type, and for SWD the clock, to
 * the new device's defaults.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

public class ParentItemSWV extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

  /** Prefix to use in front of each launch attribute key */
  private final String attributePrefix;

  /** Text box for the core clock speed in MHz */
  private Text coreClockSpeedText;

  /**
   * Multiplier from MHz to Hz; e.g. 72 MHz times MEGA gives 72,000,000 Hz.
   */
  private static final int MEGA = 1000 * 1000;
  /**
   * Upper bound in MHz handed to validateInteger; in Hz it is 10,000,000,000, beyond int range, so
   * the server argument is computed as a long.
   */
  private static final int MAX_CORE_CLOCK_SPEED = 10000; // 10Ghz
  
  /**
   * Constructs a new {@link ParentItemSWV}.
   * 
   * @param abstractDebugHardware
   */
  public ParentItemSWV(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
    this.attributePrefix = "com.velrator.hardwaredebug.arm.jlink";
  }

  @Override
  protected void buildTree() {
    this.treeItem.setText(ArmJLinkOptionsMessages.ParentItemConnection_SWV_Header);
    // Starts at "0"; updateItems later overwrites it with the stored value.
    this.coreClockSpeedText =
        makeTextEditor(
            ArmJLinkOptionsMessages.ParentItemConnection_SWV_CoreClock,
            "0", ArmJLinkOptionsMessages.ParentItemConnection_SWV_CoreClock_Tooltip);
    
    // Focus loss and Enter share the same validate-then-refresh step, so the value is normalized
    // whether the user tabs away or confirms.
    this.coreClockSpeedText.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // on focus lost, sanitize the input
        coreClockSpeedText.setText(validateInteger(0, MAX_CORE_CLOCK_SPEED, coreClockSpeedText.getText(), "0"));
        // Runs after the text is replaced, so the launch dialog is refreshed with the validated
        // value.
        updateLaunchDialog();
      }
    });
    
    // Only the main Enter key or the keypad Enter trigger validation; other keys are left alone.
    this.coreClockSpeedText.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // if 'enter' is pressed, sanitize the input
        if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
          coreClockSpeedText.setText(validateInteger(0, MAX_CORE_CLOCK_SPEED, coreClockSpeedText.getText(), "0"));
          updateLaunchDialog();
        }
      }
    });

    // Receives option-change notifications, which debugOptionChanged filters down to the interface
    // type.
    addDebugOptionListener(this);
  }

  @Override
  public void updateItems(ILaunchConfiguration configuration) {
    String coreClockSpeed = "0"; //$NON-NLS-1$
    try {
      // A missing attribute keeps "0", and on any exception the box also shows "0" after the error
      // is logged.
      coreClockSpeed = configuration.getAttribute(this.attributePrefix + ".connection.swv.coreClockSpeed", coreClockSpeed); //$NON-NLS-1$
    } catch (Exception e1) {
      ArmJLinkDebugPlugin.logException("Unable to load Connection Settings", e1); //$NON-NLS-1$
    }

    this.coreClockSpeedText.setText(coreClockSpeed);
    try {
      // Uses the stored interface type, falling back to the selected device's default; if that
      // lookup throws, the enabled state stays as it was.
      coreClockSpeedText.setEnabled(isSwdInterfaceTypeSelected(configuration));
    } catch (CoreException e) {
      ArmJLinkDebugPlugin.logException("Unable to load Interface Type", e);
    }
  }

  @Override
  public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
    // Text that was typed but never confirmed by focus loss or Enter is also passed through
    // validateInteger, with range 0 to MAX_CORE_CLOCK_SPEED and fallback "0", before being stored.
    String coreClockSpeed = validateInteger(0, MAX_CORE_CLOCK_SPEED, this.coreClockSpeedText.getText(), "0");
    configuration.setAttribute(attributePrefix + ".connection.swv.coreClockSpeed", coreClockSpeed);
  }

  /**
   * Appends nothing; the configuration-based overload below builds the clock argument.
   */
  @Override
  public void addServerArgs(StringBuilder srvArgs) {
  }
  
  public void addServerArgs(ILaunchConfiguration launchConfiguration, StringBuilder srvArgs) {
    try {
      // With no stored interface type this reads "JTAG", so no clock argument is appended.
      String interfaceType = launchConfiguration.getAttribute(this.attributePrefix + ".interface.type", "JTAG");
      if("SWD".equals(interfaceType)) {
        // append the core-clock value
        String coreClockSpeed = launchConfiguration.getAttribute(this.attributePrefix + ".connection.swv.coreClockSpeed", "0");
        // Stored MHz becomes Hz in long arithmetic; e.g. "48" gives 48,000,000, and the bound
        // 10000 gives 10,000,000,000, which would overflow int.
        long coreClockSpeedInHz = Long.parseLong(coreClockSpeed) * MEGA;
        srvArgs.append(DebugOptionUtils.buildArg("-uSWOcoreClock=", coreClockSpeedInHz));
      }
    } catch(CoreException e) {
      ArmJLinkDebugPlugin.logException("Unable to load Interface Type", e);
    } 
  }
  
  /**
   * Return true if the interface-type is set to SWD for the specified 
   * launch configuration 
   * @param launchConfiguration the launch configuration
   * @return true if the interface type is SWD
   * @throws CoreException if an error occurs obtaining interface type info
   */
  private boolean isSwdInterfaceTypeSelected(ILaunchConfiguration launchConfiguration) throws CoreException {
    // The fallback interface type comes from the currently selected device, not from the
    // configuration.
    IVelratorTargetDevice device = this.abstractDebugHardware.getDevice(this.abstractDebugHardware
        .getSelectedDeviceString());
    String defaultInterfaceType = ArmJLinkDebugOptionsUtils.getDefaultInterfaceType(device);
    String interfaceType = launchConfiguration.getAttribute(
        this.attributePrefix + ".interface.type", defaultInterfaceType); //$NON-NLS-1$
    
    return "SWD".equals(interfaceType);
  }
  
  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy launchConfigurationWorkingCopy, String deviceName) {
    IVelratorTargetDevice device = this.abstractDebugHardware.getDevice(deviceName);
    String defaultInterfaceType = ArmJLinkDebugOptionsUtils.getDefaultInterfaceType(device);
    // The clock attribute is written only for devices whose default interface is SWD; for others
    // the configuration is left untouched.
    if ("SWD".equals(defaultInterfaceType)) {
        launchConfigurationWorkingCopy.setAttribute(this.attributePrefix + ".connection.swv.coreClockSpeed","0");
    }
  }

  @Override
  public void targetChanged() {
  }

  @Override
  public void debugOptionChanged(Object sender, String name, Object value) {
    // only interested if the interface type changes
    if(!(this.attributePrefix + ".interface.type").equals(name)) return;
    
    // set whether core clock speed text is enabled or not
    boolean interfaceTypeSwdSelected = "SWD".equals(value);
    // Compares the broadcast new value; anything other than "SWD", including null, disables the
    // box.
    this.coreClockSpeedText.setEnabled(interfaceTypeSwdSelected);

  }

  @Override
  public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String id)
  {
      // Every device change is accepted; the adjustment itself happens in applyDeviceChange.
      return Status.OK_STATUS;
  }

  @Override
  public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String id)
  {
      IVelratorTargetDevice device = abstractDebugHardware.getDevice(id);
      // An unknown device id yields an error status and leaves the configuration unchanged.
      if(device == null)
          return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink", 
                  ArmJLinkOptionsMessages.parentItemConnectionTargetNoTgtDevice);
      final String defaultItfTpye = ArmJLinkDebugOptionsUtils.getDefaultInterfaceType(device);
      // The interface type is overwritten with the new device's default, and for SWD the clock is
      // reset to "0" so a value chosen for the old device is not carried over.
      config.setAttribute(attributePrefix + ".interface.type", defaultItfTpye);
      if ("SWD".equals(defaultItfTpye)) {        
          config.setAttribute(attributePrefix + ".connection.swv.coreClockSpeed", "0");
      }
      return Status.OK_STATUS;
  }
}
