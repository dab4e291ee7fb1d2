/*
 * Maps a run/break time measurement section of a debug options tree onto launch configuration
 * attributes and onto two debug server arguments. buildTree creates two yes/no combos and a
 * frequency box that takes megahertz, while the configuration stores an int in hertz;
 * getClockValue and setClockValue convert between the two. A stored frequency of 0 means unset, so
 * updateItems and addServerArgs then fall back to the device's "frequency" attribute, and
 * targetChanged always reloads the box from it. getCurrentStatus checks the box only while
 * measurement is enabled and reports a problem only for two device series.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

public class ParentItemTimeMeasurement extends AbstractParentTreeItem {
	private CCombo timeMeasurementEnableCombo;
	private CCombo countEveryCycle;
	/**
	 * Prefix for the every-cycle and clock attribute keys; the enable flag is stored under a fixed
	 * key without it.
	 */
	protected final String attrPrefix;
	private Text inputClockText;
	/**
	 * Caps the box at seven characters, enough for a value such as "200.000" as written by
	 * setClockValue for 200000000 Hz.
	 */
	private static final int TEXT_LIMIT = 7;
	
	private static final String FREQUENCY_ATTR_KEY = "frequency";
	/**
	 * Allows up to four integer digits, an optional point and up to three more digits, so "12.5"
	 * and "1." match while "12.5000", "-1" and "" do not.
	 */
	private String frequencyPattern = "\\d{1,4}\\.?(\\d){0,3}";

	public ParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		attrPrefix = attributePrefix;
	}


	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// No action required
	}

	@Override
	protected void buildTree() {
		treeItem.setText(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Header);
		timeMeasurementEnableCombo = makeBooleanCombo(HardwareDebugMessages.ParentItemTimeMeasurement_Enabled_Yes_No
				, ArmJLinkOptionsMessages.ParentItemTimeMeasurement_RunBreakTimeMeasurement_ToolTip);
		countEveryCycle = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItemTimeMeasurement_Count_Each_Cycle, ArmJLinkOptionsMessages.ParentItemTimeMeasurement_Count_Each_Cycle_Tool_Tip);
		inputClockText = makeTextEditor(ArmJLinkOptionsMessages.ParentItemTimeMeasurement_Input_Frequency_Header, "",
				ArmJLinkOptionsMessages.ParentItemTimeMeasurement_Input_Frequency_Tooltip);
		inputClockText.setTextLimit(TEXT_LIMIT);
	}
	
	/*
	 * Get a number of type String from the textbox, scale its value from MHz to Hz
	 */
	private int getClockValue() {
		String frequencyInput = inputClockText.getText();		
		if (frequencyInput.matches(frequencyPattern)) {
			double value = Double.parseDouble(frequencyInput);
			value *= 1e6;
			return (int)value;
		} else {
			return 0;
		}
	}
	
	/*
	 * Set a number to the textbox, scale its string value from Hz to MHz
	 */
	private void setClockValue(int value) {				
		if (value == 0) {
			inputClockText.setText("");
		} else {
			double doubleValue = value;
			doubleValue /= 1e6;
			inputClockText.setText(String.format(Locale.ENGLISH, "%.3f", doubleValue));
		}
	}
	
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			// Both booleans default to true when the configuration lacks them.
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", true);			
			setBoolCombo(timeMeasurementEnableCombo, value);
			value = configuration.getAttribute(attrPrefix + ".rbtm.everycycleenable", true);
			setBoolCombo(countEveryCycle, value);
			int inputClock = configuration.getAttribute(attrPrefix + ".rbtm", 0);
			//Only update the text box if it has a different value with default value
			if (inputClock != 0) {
				setClockValue(inputClock);
			} else {
				// Falls back to the frequency attribute of the device selected in the UI; with no
				// device, or if the lookup throws, frequency stays 0 and the box is cleared.
				IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
				int frequency = 0;
				if (dev != null) {
					try {
						frequency =  dev.getAttribute(FREQUENCY_ATTR_KEY, 0);
					}
					catch (Exception e) {
						ArmJLinkDebugPlugin.logException("Unable to get frequency.", e);
					}
				}
				setClockValue(frequency);
			}
			
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Unable to update.", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.timemeasurement", getBoolComboValue(timeMeasurementEnableCombo));
		// An empty or malformed box is saved as 0, which later reads turn into the device
		// fallback.
		configuration.setAttribute(attrPrefix + ".rbtm",  getClockValue());
		configuration.setAttribute(attrPrefix + ".rbtm.everycycleenable", getBoolComboValue(countEveryCycle));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Server arguments are added from the launch configuration instead
	}		
	
	/**
	 * Reads every value from the launch configuration rather than from the widgets, with the same
	 * defaults as updateItems. The device frequency is used only when the stored clock is 0,
	 * measurement is enabled and a target device name is stored, and that device is looked up by
	 * the stored name, not the UI selection. Nothing is appended while measurement is disabled;
	 * otherwise both arguments are appended, even if the clock is still 0.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		int timerClock = 0;
		boolean value = false;
		boolean countEveryClockCycle = true;
		String targetDevice = "";
		try {
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", "");
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e);
		}
		try {
			value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", true);
			countEveryClockCycle = configuration.getAttribute(attrPrefix + ".rbtm.everycycleenable", true);
			timerClock = configuration.getAttribute(attrPrefix + ".rbtm", 0);
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Unable to get value", e);
		}
		if (timerClock == 0 && value && !"".equals(targetDevice)) {
			IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetDevice);
			if (dev != null) {
				try {
					timerClock =  dev.getAttribute(FREQUENCY_ATTR_KEY, 0);
				}
				catch (Exception e) {
					ArmJLinkDebugPlugin.logException("Unable to get frequency", e);
				}
			}			
		}
		if(value) {
			srvArgs.append(DebugOptionUtils.buildArg("-uCPUFrequency=", timerClock));
			srvArgs.append(DebugOptionUtils.buildArg("-uCECycle=", countEveryClockCycle));
		}			
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		int frequency = 0;
		if (dev != null) {
			try {
				frequency =  dev.getAttribute(FREQUENCY_ATTR_KEY, 0);
			}
			catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to get frequency", e);
			}
		}
		setClockValue(frequency);
	}	
	
	@Override
	protected IStatus getCurrentStatus() {
		boolean isvalid = true;
		String operatingFrequency = inputClockText.getText();
		IVelratorTargetDevice currentDevice = this.abstractDebugHardware.getSelectedDevice();
		boolean isRZ = currentDevice!= null && "RZ".equals(currentDevice.getSeries());
		boolean isSynergyCM4 = currentDevice!= null && "Synergy".equals(currentDevice.getSeries()) && !"S1".equals(currentDevice.getFamily());
		String statusMessage = ArmJLinkOptionsMessages.ParentItemTimeMeasurement_OperatingFrequencyInvalid;

		boolean value = getBoolComboValue(timeMeasurementEnableCombo);
		// Only an enabled measurement is validated: "0" passes the pattern but fails the 0.001 to
		// 10000 MHz range, and so does "10001"; a disabled measurement keeps isvalid true.
		if(value){
			if(operatingFrequency.isEmpty() || !operatingFrequency.matches(frequencyPattern)) {
				isvalid = false;
			} else {
				try {
					double frequency = Double.parseDouble(operatingFrequency);
					isvalid = frequency >= .001 && frequency <=10000;
				} catch (Exception e){
					ArmJLinkDebugPlugin.logException("Unable to get number from string.", e);
				}
			}
		}
		
		// An invalid value becomes an error when isRZ holds and a warning when isSynergyCM4 holds;
		// for any other device it is ignored and the inherited status is returned.
		if(!isvalid) {
			if (isRZ) {
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink", statusMessage);
			}
			else if (isSynergyCM4) {
				return new Status(IStatus.WARNING, "com.velrator.hardwaredebug.arm.jlink", statusMessage);
			}
		}
		return super.getCurrentStatus();
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);
		if (dev != null) {
			try {
				boolean isTimeMeasurementEnabled = dev.getAttribute("com.velrator.hardwaredebug.timemeasurement",
						true);
				configuration.setAttribute("com.velrator.hardwaredebug.timemeasurement", isTimeMeasurementEnabled);
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to get attribute "
						+ "com.velrator.hardwaredebug.timemeasurement"
						+ " for device: " + dev.getDeviceName(), e);
			}
		}
	}

}
