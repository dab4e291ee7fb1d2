/*
 * Edits and validates the clock options of a launch configuration: clock source index, input clock
 * text, operating frequency text, and whether the clock source may change to internal when
 * writing. buildTree makes the four editors, updateItems copies the stored attributes into them,
 * getCurrentStatus checks the typed frequencies, saveItems writes them back, and addServerArgs
 * turns the stored values into debug server arguments. The input clock field is enabled only while
 * the second clock source, External, is selected. updateItems, saveItems and targetChanged each
 * reapply that rule.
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
import org.eclipse.swt.widgets.Text;

public class E2ParentItemClock extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
  // validation related fields
  private static final String EMPTY = "";
  /**
   * The whole text must match: it accepts digits with an optional fraction, such as "12" or
   * "12.5", and rejects "-1", ".5", "12." and "1e3".
   */
  private static final String DOUBLE_REGEX = "([0-9]+)(\\.[0-9]+)?";

  /**
   * Copied from the message bundle when this class initialises; getCurrentStatus compares the
   * selected combo text with EXTERNAL.
   */
  private static final String INTERNAL = ArmE2OptionsMessages.itemClockMainClockSourceInternalItem;
  private static final String EXTERNAL = ArmE2OptionsMessages.itemClockMainClockSourceExternalItem;

  /**
   * Factor from the operating frequency text to the integer passed as -uCPUFrequency; for example,
   * "48" becomes 48000000.
   */
  private static final int MEGA = 1000 * 1000;

  // items of the tree
  protected String[] clockSourceItems = new String[] { INTERNAL, EXTERNAL };

  protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$ 
  protected CCombo clockSourceCombo;
  protected Text inputClockText;
  protected CCombo permitClockSrcChange;
  protected Text operatingFreqText;

  protected E2ParentItemClock(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
  }

  @Override
  protected void buildTree() {
    treeItem.setText(ArmE2OptionsMessages.parentItemClockHeader);

    clockSourceCombo = makeComboEditor(ArmE2OptionsMessages.itemClockMainClockSource,
        ArmE2OptionsMessages.itemClockMainClockSource_Tooltip, clockSourceItems, false);

    inputClockText = makeTextEditor(ArmE2OptionsMessages.itemClockExtalFrequency, EMPTY,
        ArmE2OptionsMessages.itemClockExtalFrequency_Tooltip);

    permitClockSrcChange = makeBooleanCombo(ArmE2OptionsMessages.itemPermitClockSourceChangeOnWriting,
        ArmE2OptionsMessages.itemPermitClockSourceChangeOnWriting_Tooltip);

    operatingFreqText = makeTextEditor(ArmE2OptionsMessages.itemClockOperatingFrequency, EMPTY,
        ArmE2OptionsMessages.itemClockOperatingFrequency_Tooltip);
  }

  @Override
  protected IStatus getCurrentStatus() {
    // Expects the combo to have a selection; updateItems selects the stored index before
    // validation is needed.
    String selectedClockSource = clockSourceCombo.getItem(clockSourceCombo.getSelectionIndex());
    String frequencyText = inputClockText.getText();

    // check external frequency
    if (selectedClockSource.equals(EXTERNAL)) {
      if (frequencyText.isEmpty()) {
        return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            ArmE2OptionsMessages.itemClockExtalFrequencyMustNotBeEmpty);
      }

      // Text that does not match DOUBLE_REGEX keeps the value 0, which the range test then
      // rejects, so "abc" and "1e3" fail the same way as "0".
      double frequencyValue = 0;
      if (frequencyText.matches(DOUBLE_REGEX)) {
        frequencyValue = Double.parseDouble(frequencyText);
      }

      if ((frequencyValue < 0.001) || (frequencyValue > 99.999)) {
        return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            ArmE2OptionsMessages.itemClockExtalFrequencyMustBeBetween);
      }
    }

    // check operatingFreq
    String operaFreqText = operatingFreqText.getText();
    // An empty operating frequency is allowed and produces no -uCPUFrequency argument. The upper
    // bound keeps 999.999 × 1000000 = 999999000 within int range for addServerArgs.
    if (!operaFreqText.isEmpty()) {
      double operaFreqValue = 0;
      if (operaFreqText.matches(DOUBLE_REGEX)) {
        operaFreqValue = Double.parseDouble(operaFreqText);
      }

      if ((operaFreqValue < 0.001) || (operaFreqValue > 999.999)) {
        return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            ArmE2OptionsMessages.itemClockOperatingFrequencyMustBeBetween);
      }
    }

    // Reached only when both checks pass; the parent class decides the final status.
    return super.getCurrentStatus();
  }

  @Override
  public void debugOptionChanged(Object sender, String id, Object newValue) {
    // noop
  }

  @Override
  public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDeviceId) {
    // device changes are always supported
    return Status.OK_STATUS;
  }

  @Override
  public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy workingCopy, String newDeviceId) {
    // Unlike the breakpoints item, this writes no defaults on a device change; it only reports an
    // error when the new device is unknown.
    return abstractDebugHardware.getDevice(newDeviceId) != null ? Status.OK_STATUS
        : new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice);
  }

  @Override
  public void updateItems(ILaunchConfiguration configuration) {
    try {
      // Fallbacks match setDefaults, so a configuration without these attributes shows Internal,
      // empty texts and permitted source change.
      int clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
      String inputClock = configuration.getAttribute(attrPrefix + ".inputclock", EMPTY);
      String operatingFreq = configuration.getAttribute(attrPrefix + ".operating.freq", EMPTY);

      inputClockText.setText(inputClock);
      clockSourceCombo.select(clockSource);
      operatingFreqText.setText(operatingFreq);

      setBoolCombo(permitClockSrcChange,
          configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true));

      // enable the input clock text based on clock source selection
      refreshClockSourceChange();
      updateLaunchDialog();
    } catch (Exception e) {
      ArmE2HardwareDebugUtils.logException(e);
    }
  }

  @Override
  public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
    configuration.setAttribute(attrPrefix + ".clock_source", clockSourceCombo.getSelectionIndex());
    configuration.setAttribute(attrPrefix + ".inputclock", inputClockText.getText());
    configuration.setAttribute(attrPrefix + ".operating.freq", operatingFreqText.getText());
    configuration.setAttribute(attrPrefix + ".allow.clock.source.internal",
        getBoolComboValue(permitClockSrcChange));

    // Reapplies the enable rule so that the input clock field follows the saved clock source.
    refreshClockSourceChange();
  }

  @Override
  public void addServerArgs(StringBuilder srvArgs) {
    // noop
  }

  @Override
  public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
    int clockSource = 0;
    String inputClock = EMPTY;
    String operatingFreq = EMPTY;
    boolean allowClockSource = true;

    try {
      clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
      inputClock = configuration.getAttribute(attrPrefix + ".inputclock", EMPTY);
      allowClockSource = configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true);
      operatingFreq = configuration.getAttribute(attrPrefix + ".operating.freq", EMPTY);
    } catch (Exception e) {
      ArmE2HardwareDebugUtils.logException(e);
    }

    srvArgs.append(DebugOptionUtils.buildArg("-uClockSrc=", clockSource)); //$NON-NLS-1$
    // The input clock is sent whenever its text is non-empty, whichever clock source is selected,
    // and without the range check done in getCurrentStatus.
    if (!inputClock.isEmpty()) {
      srvArgs.append(DebugOptionUtils.buildArg("-uInputClock=", inputClock)); //$NON-NLS-1$
    }

    // Only text matching DOUBLE_REGEX is converted. The product is cast to int, which drops any
    // fraction, so "12.5" gives 12500000.
    if (operatingFreq.matches(DOUBLE_REGEX)) {
      double operatingFreqInHz = Double.parseDouble(operatingFreq) * MEGA;
      srvArgs.append(DebugOptionUtils.buildArg("-uCPUFrequency=", (int) operatingFreqInHz)); //$NON-NLS-1$
    }
    srvArgs.append(DebugOptionUtils.buildArg("-uAllowClockSourceInternal=", allowClockSource)); //$NON-NLS-1$
  }

  @Override
  public void targetChanged() {
    refreshClockSourceChange();
  }

  @Override
  public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
    // These defaults must stay in step with the fallback values used in updateItems and
    // addServerArgs.
    configuration.setAttribute(attrPrefix + ".clock_source", 0);
    configuration.setAttribute(attrPrefix + ".inputclock", EMPTY);
    configuration.setAttribute(attrPrefix + ".operating.freq", EMPTY);
    configuration.setAttribute(attrPrefix + ".allow.clock.source.internal", true);
  }

  /**
   * Enables or disables the input clock text editor based on clock source selection
   */
  protected void refreshClockSourceChange() {
    inputClockText.setEnabled(clockSourceCombo.getSelectionIndex() == 1);
  }
}
