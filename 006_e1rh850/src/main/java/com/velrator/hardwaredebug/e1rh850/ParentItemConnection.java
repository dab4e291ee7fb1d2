/*
 * Builds and manages the connection section of a debug launch tree: an optional emulator selector,
 * a connection-type combo, editable frequency and baud combos, and two yes/no options. Values move
 * from a launch configuration into the widgets in updateItems, back out in saveItems, and straight
 * from the configuration into server arguments in addServerArgs. The connection type is stored as
 * a pin count (0 or 4) but shown as a combo index (0 or 1), so the widget code converts between
 * the two. The enabled4PinOnly flag is derived from the selected device's support flags and shared
 * by the refresh and status code; it decides whether the type combo may change.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ParentItemConnection extends AbstractParentTreeItem
{
	/**
	 * Inclusive bounds passed to validateInteger; the frequency field and the baud field share
	 * this one range.
	 */
	public static final int NUMBER_OF_MIN_FREQ_BAUD = 0;
	public static final int NUMBER_OF_MAX_FREQ_BAUD = 99999;

	/**
	 * Values stored in the connection_type attribute and sent as -ulpdType. They differ from the
	 * combo positions in INDEX_OF_*: 4-pin is stored as 4 but shown at index 1.
	 */
	public static final int NUMBER_OF_CONNECTION_TYPE_1PIN = 0;
	public static final int NUMBER_OF_CONNECTION_TYPE_4PIN = 4;

	/**
	 * Positions in communicationTypeItems, so the array order on the field below must match these.
	 */
	public static final int INDEX_OF_CONNECTION_TYPE_1PIN = 0;
	public static final int INDEX_OF_CONNECTION_TYPE_4PIN = 1;

	/**
	 * Null when built through the one-argument constructor. In that case no emulator selector is
	 * created and no serial-number argument reaches the server.
	 */
	protected final String emulatorType;

	private EmulatorSelectorTreeEditor emulatorSelection;
	private CCombo communicationTypeCombo;
	private String[] communicationTypeItems = new String[] { E1RH850Messages.Connection_Connection_Type_LPD_1pin, E1RH850Messages.Connection_Connection_Type_LPD_4pin };
	/**
	 * Editable presets. The literal "Default" is kept as text and skips validation, while any
	 * other text is checked against 0..99999.
	 */
	private String[] lpdComboItemsFreq = new String[] { "Default", "3000", "5500", "11000", "16500" };
	private String[] lpdComboItemsBaud = new String[] { "Default", "500", "1000", "2000" };
	private CCombo lpdFreqCombo;
	private CCombo lpdBaudCombo;
	private CCombo setOptJtagLpdCombo;
	private CCombo setOptJtagJtagCombo;
	/**
	 * True when the selected device supports neither 1-pin LPD nor JTAG. It is written by
	 * getCurrentStatus and refreshLPDTypeSupport, and read when building and loading so the type
	 * combo stays fixed on 4-pin.
	 */
	boolean enabled4PinOnly = false;

	public ParentItemConnection(AbstractDebugHardware abstractDebugHardware, String emulatorType)
	{
		super(abstractDebugHardware);
		this.emulatorType = emulatorType;
	}

	public ParentItemConnection(AbstractDebugHardware abstractDebugHardware)
	{
		this(abstractDebugHardware, null);
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(E1RH850Messages.Connection_Connection_Header);
		if (emulatorType != null)
		{
			emulatorSelection = makeEmulatorSelectorTreeEditor(HardwareDebugMessages.ParentItemConnectionTarget_Emulator_Header, emulatorType);
		}
		communicationTypeCombo = makeComboEditor(E1RH850Messages.Connection_Connection_Type_Header, communicationTypeItems, false);
		// Starts on 4-pin, which matches the stored default written by setDefaults.
		communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
		communicationTypeCombo.setEnabled(true);
		communicationTypeCombo.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				CCombo selectedCombo = (CCombo) e.widget;
				// Index 0 (1-pin) enables baud and disables frequency, and index 1 (4-pin) does
				// the reverse. Either choice also resets set_lpd to true and set_jtag to false.
				if (selectedCombo.getSelectionIndex() == 0)
				{
					lpdFreqCombo.setEnabled(false);
					lpdBaudCombo.setEnabled(true);
					setBoolCombo(setOptJtagLpdCombo, true);
					setOptJtagLpdCombo.setEnabled(true);
					setBoolCombo(setOptJtagJtagCombo, false);
					setOptJtagJtagCombo.setEnabled(true);
				}
				else if (selectedCombo.getSelectionIndex() == 1)
				{
					lpdFreqCombo.setEnabled(true);
					lpdBaudCombo.setEnabled(false);
					setBoolCombo(setOptJtagLpdCombo, true);
					setOptJtagLpdCombo.setEnabled(true);
					setBoolCombo(setOptJtagJtagCombo, false);
					setOptJtagJtagCombo.setEnabled(true);
				}
				// The listeners receive the stored connection-type number here, not the combo
				// index.
				notifyDebugOptionListeners("com.velrator.hardwaredebug.e1rh850.connection_type", communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_1PIN ? NUMBER_OF_CONNECTION_TYPE_1PIN : NUMBER_OF_CONNECTION_TYPE_4PIN);
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		lpdFreqCombo = makeComboEditor(E1RH850Messages.Connection_Connection_LPD_Freq_Header, lpdComboItemsFreq, true);
		// Validation runs both on focus loss and on Enter (below), so the text is checked before
		// the dialog refreshes whichever way the user leaves the field.
		lpdFreqCombo.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				if (!lpdFreqCombo.getText().equals("Default"))
				{
					// The text is replaced with validateInteger's result for the range 0..99999,
					// with "Default" passed as the fallback value.
					lpdFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, NUMBER_OF_MAX_FREQ_BAUD, lpdFreqCombo.getText(), "Default"));
				}
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e)
			{
			}
		});

		lpdFreqCombo.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					if (!lpdFreqCombo.getText().equals("Default"))
					{
						lpdFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, NUMBER_OF_MAX_FREQ_BAUD, lpdFreqCombo.getText(), "Default"));
					}
					updateLaunchDialog();
				}
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});

		lpdBaudCombo = makeComboEditor(E1RH850Messages.Connection_Connection_LPD_Baud_Header, lpdComboItemsBaud, true);
		// Only takes effect if the flag was already set before the tree is built; afterwards
		// refreshLPDTypeSupport handles locking.
		if (enabled4PinOnly)
		{
			lpdBaudCombo.select(0);
			lpdBaudCombo.setEnabled(false);
		}
		lpdBaudCombo.addFocusListener(new FocusListener()
		{
			public void focusLost(FocusEvent e)
			{
				if (!lpdBaudCombo.getText().equals("Default"))
				{
					lpdBaudCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, NUMBER_OF_MAX_FREQ_BAUD, lpdBaudCombo.getText(), "Default"));
				}
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e)
			{
			}
		});

		lpdBaudCombo.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					if (!lpdBaudCombo.getText().equals("Default"))
					{
						lpdBaudCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, NUMBER_OF_MAX_FREQ_BAUD, lpdBaudCombo.getText(), "Default"));
					}
					updateLaunchDialog();
				}
			}

			public void keyReleased(KeyEvent e)
			{
			}
		});
		// set_lpd comes before connect and set_jtag before disconnect; refreshOptJtagSupport ties
		// the second combo to the first.
		setOptJtagLpdCombo = makeBooleanCombo(E1RH850Messages.Connection_Connection_Set_OpjJtag_Lpd_Before_Connect_Header);
		setOptJtagJtagCombo = makeBooleanCombo(E1RH850Messages.Connection_Connection_Set_OpjJtag_Jtag_Before_DisConnect_Header);
	}

	/**
	 * Loads every widget from the configuration, then lets device support and the set_lpd option
	 * override what was loaded. A CoreException is logged, and the widgets keep whatever was set
	 * before the failure.
	 */
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			String emulatorSerial = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", "");
			// An empty serial clears the selector rather than building an emulator entry with an
			// empty id.
			if (emulatorSelection != null && !"".equals(emulatorSerial))
			{
				emulatorSelection.setEmulator(new GenericEmulatorInfo(emulatorType, emulatorSerial));
			}
			else if (emulatorSelection != null)
			{
				emulatorSelection.setEmulator(null);
			}
			int lpdType = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
			// Locked when the device allows only 4-pin. The refresh calls at the end recompute
			// this from the current device.
			communicationTypeCombo.setEnabled(!enabled4PinOnly);
			// A stored value other than 0 or 4 leaves the combo's selection and enabled states
			// unchanged, but it is still passed to the listeners below.
			if (lpdType == NUMBER_OF_CONNECTION_TYPE_1PIN)
			{
				communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_1PIN);
				lpdFreqCombo.setEnabled(false);
				lpdBaudCombo.setEnabled(true);
			}
			else if (lpdType == NUMBER_OF_CONNECTION_TYPE_4PIN)
			{
				communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
				lpdFreqCombo.setEnabled(true);
				lpdBaudCombo.setEnabled(false);
			}
			notifyDebugOptionListeners("com.velrator.hardwaredebug.e1rh850.connection_type", lpdType);
			boolean setOptJtagLpdValue = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_lpd", true);
			boolean setOptJtagJtagValue = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_jtag", false);
			setBoolCombo(setOptJtagLpdCombo, setOptJtagLpdValue);
			setBoolCombo(setOptJtagJtagCombo, setOptJtagJtagValue);
			String lpdFreq = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.lpdFreq", "Default");
			// A stored "0" is shown as "Default" in both fields rather than as the number 0, even
			// though 0 lies inside the accepted range.
			if ("8.00".equals(lpdFreq))
			{
				lpdFreq = "8000"; // correct wrong value
			}
			else if ("0".equals(lpdFreq))
			{
				lpdFreq = "Default"; // correct wrong value
			}
			lpdFreqCombo.setText(lpdFreq);
			String lpdBaud = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.lpdBaud", "Default");
			if ("0".equals(lpdBaud))
			{
				lpdBaud = "Default"; // correct wrong value
			}
			lpdBaudCombo.setText(lpdBaud);
			// Runs last so that device support can override the loaded selection. For example, a
			// stored 1-pin value switches to 4-pin when the device allows only 4-pin.
			refreshLPDTypeSupport();
			refreshOptJtagSupport();
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load connection settings.", e);
		}
	}

	/**
	 * Writes the widget state back into the working copy. It then re-applies device support and
	 * the set_jtag dependency to the widgets, so the display can differ from what was just saved.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		if (emulatorSelection != null)
		{
			IEmulatorInfo selectedEmulator = emulatorSelection.getEmulator();
			if (selectedEmulator == null)
			{
				// No chosen emulator is stored as an empty serial, which updateItems reads back as
				// "no emulator".
				configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", "");
			}
			else
			{
				configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", selectedEmulator.getId());
			}
		}
		else
		{
			configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", "");
		}
		// Index -1 (no selection) falls through to 4-pin, so this method only ever stores 0 or 4.
		int index = communicationTypeCombo.getSelectionIndex();
		if (index == INDEX_OF_CONNECTION_TYPE_1PIN)
		{
			configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", NUMBER_OF_CONNECTION_TYPE_1PIN);
		}
		else
		{
			configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
		}
		// Texts are saved exactly as shown, including "Default"; addServerArgs later passes them
		// on unchanged.
		String lpdFreq = lpdFreqCombo.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.lpdFreq", lpdFreq);
		String lpdBaud = lpdBaudCombo.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.lpdBaud", lpdBaud);
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_lpd", getBoolComboValue(setOptJtagLpdCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_jtag", getBoolComboValue(setOptJtagJtagCombo));
		refreshLPDTypeSupport();
		refreshOptJtagSupport();
	}

	public void addServerArgs(StringBuilder srvArgs)
	{
	}

	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
	}

	/**
	 * Called when the target changes. Resets the widgets to their defaults, re-applies the
	 * set_jtag dependency and refreshes the dialog so its status is re-evaluated.
	 */
	public void targetChanged()
	{
		resetSettings();
		refreshOptJtagSupport();
		updateLaunchDialog();
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", "");
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.lpdFreq", "Default");
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.lpdBaud", "Default");
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_lpd", true);
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_jtag", false);
	}

	/**
	 * Builds server arguments from the saved configuration only, not from the widgets, so unsaved
	 * edits are not included.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		String serialNumber = "";
		int connectionType = NUMBER_OF_CONNECTION_TYPE_4PIN;
		String lpdFreq = "Default";
		String lpdBaud = "Default";
		boolean setOptJtagLpdValue = true;
		boolean setOptJtagJtagValue = false;
		// If reading fails, attributes not yet read keep the local defaults above, and the
		// arguments are still built.
		try
		{
			serialNumber = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.serial_number", "");
			connectionType = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", connectionType);
			lpdFreq = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.lpdFreq", lpdFreq);
			lpdBaud = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.lpdBaud", lpdBaud);
			setOptJtagLpdValue = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_lpd", true);
			setOptJtagJtagValue = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.optjtag.set_jtag", false);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load connection settings.", e);
		}
		// The serial is sent only when an emulator type was given and a serial is stored.
		if (emulatorType != null && !"".equals(serialNumber))
		{
			srvArgs.append(DebugOptionUtils.buildArg("-sn=", serialNumber));
		}
		srvArgs.append(DebugOptionUtils.buildArg("-ulpdType=", connectionType));
		// needLpdFreq is true only for 0 and 4. For type 4 this adds -ulpdFreq with the frequency
		// text, and for type 0 it adds -ulpdBaud with the baud text. Any other stored type adds
		// only -ulpdType.
		if (needLpdFreq(connectionType)) // support 1 Pin and 4 Pin
		{
			if (connectionType == NUMBER_OF_CONNECTION_TYPE_4PIN)
			{
				srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-ulpdFreq=", lpdFreq));
			}
			else if (connectionType == NUMBER_OF_CONNECTION_TYPE_1PIN)
			{
				srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-ulpdBaud=", lpdBaud));
			}
		}
		// Both options are appended for every connection type.
		srvArgs.append(DebugOptionUtils.buildArg("-setOptJtagLpd=", setOptJtagLpdValue));
		srvArgs.append(DebugOptionUtils.buildArg("-setOptJtagJtag=", setOptJtagJtagValue));
	}

	/**
	 * @return an error status if the selected connection type is not supported by
	 *         the selected device, otherwise the default status.
	 */
	@Override
	protected IStatus getCurrentStatus()
	{
		// Besides returning a status, this also updates enabled4PinOnly as a side effect.
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		// no device selected: use the default status
		if (currentDevice == null)
		{
			return super.getCurrentStatus();
		}

		IStatus resultStasus = null;
		boolean supportLpd1pin = true;
		boolean supportJtag = false;
		// When the device gives no value, 1-pin counts as supported and JTAG as unsupported.
		supportLpd1pin = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportLpd1pin", true);
		supportJtag = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportJtag", false);
		if (!supportLpd1pin && !supportJtag)
		{
			enabled4PinOnly = true;
		}
		else
		{
			enabled4PinOnly = false;
		}
		int selectIndex = communicationTypeCombo.getSelectionIndex();
		// Because && binds before ||, an error results either when only 4-pin is allowed and index
		// 1 is not selected, or when 1-pin is unsupported and index 0 is selected. Example: no
		// 1-pin, JTAG supported, index 0 → second clause → error.
		if (enabled4PinOnly && (selectIndex != INDEX_OF_CONNECTION_TYPE_4PIN) || (!supportLpd1pin && selectIndex == INDEX_OF_CONNECTION_TYPE_1PIN))
		{
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", E1RH850Messages.Connection_Connection_Type_Invalid);
		}
		// return error status
		if (resultStasus != null)
		{
			return resultStasus;
		}
		return super.getCurrentStatus();
	}

	/**
	 * Returns true only for the two known stored types, 0 and 4.
	 */
	private boolean needLpdFreq(int lpdType)
	{
		if ((lpdType == NUMBER_OF_CONNECTION_TYPE_1PIN) || (lpdType == NUMBER_OF_CONNECTION_TYPE_4PIN))
		{
			return true;
		}
		return false;
	}

	/**
	 * Puts the widgets back into the 4-pin layout with the first frequency and baud entries
	 * ("Default") selected. It changes only the widgets, not the configuration, and leaves
	 * enabled4PinOnly untouched.
	 */
	private void resetSettings()
	{
		if (emulatorSelection != null)
		{
			emulatorSelection.setEmulator(null);
		}
		communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
		communicationTypeCombo.setEnabled(true);
		lpdFreqCombo.select(0);
		lpdFreqCombo.setEnabled(true);
		lpdBaudCombo.select(0);
		lpdBaudCombo.setEnabled(false);
		setOptJtagLpdCombo.select(0);
		setOptJtagLpdCombo.setEnabled(true);
		setOptJtagJtagCombo.select(1);
		setOptJtagJtagCombo.setEnabled(true);
	}

	/**
	 * With no selected device, the defaults (1-pin supported, no JTAG) leave the type combo
	 * unlocked. When the combo is locked, the 4-pin selection is forced before the frequency and
	 * baud combos are enabled to match.
	 */
	private void refreshLPDTypeSupport()
	{
		boolean supportLpd1pin = true;
		boolean supportJtag = false;
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if (currentDevice != null)
		{
			supportLpd1pin = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportLpd1pin", true);
			supportJtag = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportJtag", false);
		}
		if (!supportLpd1pin && !supportJtag)
		{
			enabled4PinOnly = true;
			communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
			communicationTypeCombo.setEnabled(false);
		}
		else
		{
			enabled4PinOnly = false;
			communicationTypeCombo.setEnabled(true);
		}
		if (communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_1PIN)
		{
			lpdFreqCombo.setEnabled(false);
			lpdBaudCombo.setEnabled(true);
		}
		else if (communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_4PIN)
		{
			lpdFreqCombo.setEnabled(true);
			lpdBaudCombo.setEnabled(false);
		}
	}

	/**
	 * When set_lpd is off, set_jtag is forced to false and disabled. When set_lpd is on, set_jtag
	 * becomes editable again but keeps its current value.
	 */
	private void refreshOptJtagSupport()
	{
		if (getBoolComboValue(setOptJtagLpdCombo))
		{
			setOptJtagJtagCombo.setEnabled(true);
		}
		else
		{
			setBoolCombo(setOptJtagJtagCombo, false);
			setOptJtagJtagCombo.setEnabled(false);
		}
	}
}
