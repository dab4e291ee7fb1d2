/*
 * Edits a launch's RX clock settings: the main clock source (combo index 0 for EXTAL, 1 for HOCO),
 * the EXTAL frequency text, an optional operating-frequency text, and a flag permitting a clock
 * source change. The values are kept under attrPrefix keys. They are read in updateItems, written
 * in saveItems, and reset per device in setDefaults, which applyDeviceChange also calls when a
 * configuration moves to another device. addServerArgs turns them into server arguments. The
 * operating frequency is stored as an integer, the displayed value scaled by SCALE_FACTOR, and
 * getCurrentStatus checks its text. The EXTAL text is editable only while EXTAL is selected, so
 * refreshEnableState must run after any change to the source selection.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public class ParentItemClock extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
	/**
	 * Prefix for all four attribute keys. For example, the prefix "p" gives "p.clock_source".
	 */
	protected final String attrPrefix;

	private CCombo clockSourceCombo;
	private Text inputClockText;
	private Text inputOperatingFrequencyText;
	private CCombo allowClockSourceInternalCombo;

	/**
	 * Requires at least one digit, an optional dot, and at most three decimals. "12", "12." and
	 * "12.5" match; ".5" and "12.3456" do not.
	 */
	private String frequencyPattern = "\\d+\\.?(\\d){0,3}";
	/**
	 * Seven characters is just enough for the largest valid value, "999.999".
	 */
	private static final int TEXT_LENGTH = 7;
	private static final double MINIMUM_FREQUENCY = 0.001;
	private static final double MAXIMUM_FREQUENCY = 999.999;
	private static final int SCALE_FACTOR = 1000000;
	private static final String EMPTY_STRING = "";
	/**
	 * The order must stay as is: index 0 (EXTAL) and index 1 (HOCO) are the values stored in
	 * clock_source.
	 */
	private String[] clockSourceItems =
	{
		RxCommonMessages.ParentItemClock_Source_Extal,
		RxCommonMessages.ParentItemClock_Source_Hoco
	};

	public ParentItemClock(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
	{
		return Status.OK_STATUS;
	}

	/**
	 * For a known device, its defaults are written into the configuration. For an unknown device,
	 * an error status is returned and the configuration is left unchanged.
	 */
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		IStatus status;
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		if (dev != null)
		{
			status = Status.OK_STATUS;
			setDefaults(config, deviceName);
		}
		else
		{
			status = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.ParentItemConnectionTarget_NoTgtDevice);
		}
		return status;
	}

	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// not used
	}

	private void refreshEnableState()
	{
		inputClockText.setEnabled(clockSourceCombo.getSelectionIndex() == 0);
	}

	@Override
	protected void updateLaunchDialog()
	{
	    // The enable state is refreshed before the superclass updates the dialog, so the dialog
	    // sees the current state.
	    refreshEnableState();
	    super.updateLaunchDialog();
	}

	protected void buildTree()
	{
		treeItem.setText(RxCommonMessages.ParentItemClock_Header);

		clockSourceCombo = makeComboEditor(RxCommonMessages.ParentItemClock_MainClockSource_Header, clockSourceItems, false);

		inputClockText = makeTextEditor(RxCommonMessages.ParentItemClock_ExtalFrequency_Header, "12.0000");
		// When focus is lost, and on Enter below, the text is replaced by validateDouble's result
		// for the bounds 0.0001 to 99.9999 with "12.0000" passed as the default text. The dialog
		// is then updated.
		inputClockText.addFocusListener(
			new FocusListener()
			{
				public void focusLost(FocusEvent e)
				{
					inputClockText.setText(validateDouble(0.0001, 99.9999 , 4, 4, inputClockText.getText(),
							"12.0000"));
					updateLaunchDialog();
				}
				public void focusGained(FocusEvent e)
				{
				}
			});

		inputClockText.addKeyListener(
				new KeyListener()
				{
					public void keyReleased(KeyEvent e)
					{
					}

					public void keyPressed(KeyEvent e)
					{
						if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
						{
							inputClockText.setText(validateDouble(0.0001, 99.9999 , 4, 4, inputClockText.getText(),
									"12.0000"));
							 updateLaunchDialog();
						}
					}
				});

		inputOperatingFrequencyText = makeTextEditor(RxCommonMessages.ParentItemClock_InputClock_Header, EMPTY_STRING);
		inputOperatingFrequencyText.setTextLimit(TEXT_LENGTH);
		allowClockSourceInternalCombo = makeBooleanCombo(RxCommonMessages.ParentItemClock_PermitSourceChange_Header);
	}

	public void updateItems(ILaunchConfiguration configuration)
	{
	    try
		{
	    	String defaultExtal = "12.0000";

	    	IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
	    	if(currentDevice != null)
	    	{
	    		// The device's EXTAL default applies only when the configuration holds no
	    		// inputclock value.
	    		defaultExtal = RxDebugOptionUtils.getExtalDefault(currentDevice);
	    	}

			int clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
			String inputClock = configuration.getAttribute(attrPrefix + ".inputclock", defaultExtal);
			int inputOperatingFrequency = configuration.getAttribute(attrPrefix + ".timer_clock", 0);
			boolean allowClockSourceInternal = configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true);

			inputClockText.setText(inputClock);
			clockSourceCombo.select(clockSource);
			setClockValue(inputOperatingFrequency);
			setBoolCombo(allowClockSourceInternalCombo, allowClockSourceInternal);

			// Run after loading so the EXTAL text's enabled state matches the loaded clock source.
			refreshEnableState();
		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
	}

	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		int clockSource = clockSourceCombo.getSelectionIndex();
		String inputClock = inputClockText.getText();
		// Text that does not match the pattern is saved as 0, the same as empty text.
		int inputOperatingFrequency = getClockValue();
		boolean allowClockSourceInternal = getBoolComboValue(allowClockSourceInternalCombo);

		configuration.setAttribute(attrPrefix + ".clock_source", clockSource);
		configuration.setAttribute(attrPrefix + ".inputclock", inputClock);
		configuration.setAttribute(attrPrefix + ".timer_clock", inputOperatingFrequency);
		configuration.setAttribute(attrPrefix + ".allow.clock.source.internal", allowClockSourceInternal);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
	{
	    int defaultClockSource = 0;
	    String defaultExtalFreq = "12.0000";

	    IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);
	    if (dev != null)
	    {
	        // Devices that do not require EXTAL default to HOCO.
	    	defaultClockSource = RxDebugOptionUtils.IsExtalRequired(dev) ? 0 : 1;
	    	defaultExtalFreq = RxDebugOptionUtils.getExtalDefault(dev);
	    }

	    configuration.setAttribute(attrPrefix + ".clock_source", defaultClockSource);
	    configuration.setAttribute(attrPrefix + ".inputclock", defaultExtalFreq);
	    // 0 means no operating frequency: setClockValue shows empty text for it, and addServerArgs
	    // omits -uPTimerClock.
	    configuration.setAttribute(attrPrefix + ".timer_clock", 0);
	    configuration.setAttribute(attrPrefix + ".allow.clock.source.internal", true);
	}

	public void addServerArgs(StringBuilder srvArgs)
	{
		//See other method
	}

	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
	    boolean useHoco;
	    int clockSource = 0;
		String inputClock = "12.0000";
		int performanceFrequency = 0;
		boolean allowClockSourceInternal = true;

		// If a read fails, values read before the failure are kept and the rest stay at the
		// initial defaults above.
		try
		{
			clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
			inputClock = configuration.getAttribute(attrPrefix + ".inputclock", "12.0000");
			performanceFrequency = configuration.getAttribute(attrPrefix + ".timer_clock", 0);
			allowClockSourceInternal = configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true);
		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
		}
		// For example, clockSource 1 sends -uClockSrcHoco with true and no input clock.
		// clockSource 0 sends false plus -uInputClock with the stored text, such as "12.0000".
		useHoco = (clockSource == 1);
		srvArgs.append(DebugOptionUtils.buildArg("-uClockSrcHoco=", useHoco));
		if(useHoco == false) // EXTAL
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uInputClock=", inputClock));
		}
		if(performanceFrequency != 0)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uPTimerClock=", performanceFrequency));
		}
		srvArgs.append(DebugOptionUtils.buildArg("-uAllowClockSourceInternal=", allowClockSourceInternal));
	}

	public void targetChanged()
	{
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		boolean requireExtal = false;
		String defaultExtal = "12.0000";

		if(dev != null)
		{
			requireExtal = RxDebugOptionUtils.IsExtalRequired(dev);
			defaultExtal = RxDebugOptionUtils.getExtalDefault(dev);
		}

		// A target change always resets the EXTAL text to the device's default.
		this.inputClockText.setText(defaultExtal);

		// EXTAL is mandatory for this device, so the clock source cannot be changed.
		if(requireExtal)
		{
			clockSourceCombo.select(0);
			clockSourceCombo.setEnabled(false);
		}
		else
		{
			clockSourceCombo.setEnabled(true);
		}
		refreshEnableState();
	}

	/**
	 * For example, "12.5" becomes 12.5 × 1000000 = 12500000, and the cast truncates any fraction.
	 * "abc" or empty text gives 0.
	 */
	private int getClockValue()
	{
		int value;
		String frequencyInput = inputOperatingFrequencyText.getText();
		if (frequencyInput.matches(frequencyPattern))
		{
			double doublevalue = Double.parseDouble(frequencyInput) * SCALE_FACTOR;
			value = (int)doublevalue;
		}
		else
		{
			value = 0;
		}
		return value;
	}

	private void setClockValue(int value)
	{
		if (value == 0)
		{
			inputOperatingFrequencyText.setText(EMPTY_STRING);
		}
		else
		{
			// For example, 12500000 becomes 12.5 and is shown as "12.500". Locale.ENGLISH keeps
			// the dot separator that frequencyPattern expects.
			double doubleValue = (double) value/SCALE_FACTOR;
			inputOperatingFrequencyText.setText(String.format(Locale.ENGLISH, "%.3f", doubleValue));
		}
	}

	@Override
    protected IStatus getCurrentStatus()
	{
		boolean isvalid = false;
	    String operatingFrequency = inputOperatingFrequencyText.getText();

	    if (operatingFrequency.isEmpty())
	    {
	    	isvalid = true;
	    }
	    else if (operatingFrequency.matches(frequencyPattern))
	    {
	        double frequency = Double.parseDouble(operatingFrequency);
	        isvalid = (frequency >= MINIMUM_FREQUENCY && frequency <= MAXIMUM_FREQUENCY);
	    }

	    if (!isvalid)
		{
	    	String statusMessage = RxCommonMessages.ParentItemClock_OperatingFrequencyInvalid;
	    	return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", statusMessage);
		}

	    return super.getCurrentStatus();
    }
}
