/*
 * Builds and drives the launch-dialog tree section for the E2 emulator connection: the connection
 * type (LPD 1-pin, LPD 4-pin or JTAG), the clock and baud values, and several yes/no options.
 * buildTree creates the combos once; updateItems copies a launch configuration into them,
 * saveItems copies them back, and addServerArgs(ILaunchConfiguration, StringBuilder) turns the
 * stored attributes into server arguments without touching the widgets. The connection type is
 * stored as 0, 4 or 15 but shown as combo index 0, 1 or 2, so every load and save maps between the
 * two. The selected target device decides which connection types are allowed;
 * refreshLPDTypeSupport and getCurrentStatus both recompute enabled4PinOnly from it, and
 * getCurrentStatus reports an error status for a disallowed choice.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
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

/**
 * The Class E2ParentItemConnection encapsulates UI and logic to provide the
 * configuration items for the e2 connection options.
 */
public class E2ParentItemConnection extends AbstractParentTreeItem {

	/**
	 * Range passed to validateInteger for every frequency and baud combo; the comments on the
	 * combo fields give the same 99999 limit.
	 */
	public static final int NUMBER_OF_MIN_FREQ_BAUD = 0;
	public static final int NUMBER_OF_MAX_FREQ_BAUD = 99999;

	/**
	 * Values written to and read from the connection_type attribute and passed unchanged as
	 * -ulpdType; they differ from the combo indices below.
	 */
	public static final int NUMBER_OF_CONNECTION_TYPE_1PIN = 0;
	public static final int NUMBER_OF_CONNECTION_TYPE_4PIN = 4;
	public static final int NUMBER_OF_CONNECTION_TYPE_JTAG = 15;

	/**
	 * Positions in communicationTypeCombo; they must match the order of communicationTypeItems.
	 */
	public static final int INDEX_OF_CONNECTION_TYPE_1PIN = 0;
	public static final int INDEX_OF_CONNECTION_TYPE_4PIN = 1;
	public static final int INDEX_OF_CONNECTION_TYPE_JTAG = 2;

	/**
	 * When null, buildTree creates no emulator selector, saveItems stores an empty serial number,
	 * and addServerArgs never adds -sn.
	 */
	protected final String emulatorType;

	private EmulatorSelectorTreeEditor emulatorSelection;

	private CCombo communicationTypeCombo;
	/**
	 * Order fixes the combo indices: 1-pin at 0, 4-pin at 1, JTAG at 2.
	 */
	private String[] communicationTypeItems = {
			E2RH850Messages.Connection_Connection_Type_LPD_1pin,
			E2RH850Messages.Connection_Connection_Type_LPD_4pin,
			E2RH850Messages.Connection_Connection_Type_JTag};
	/**
	 * "Default" must stay first: resetSettings selects index 0 of all three frequency and baud
	 * combos to show "Default".
	 */
	private String[] lpdComboItemsFreq = {"Default", "3000", "5500", "11000", "16500", "20000", "25000", "33000", "40000"};
	private String[] lpdComboItemsBaud = {"Default", "500", "1000", "2000" };
	protected String[] jtagComboItemsFreq = {"Default", "6250", "11000", "16500", "20000" };
	
	private CCombo lpdFreqCombo;
	//maximum length of lpdComboFreq is 5 => maximun value : 99999
	private CCombo lpdBaudCombo;
	//maximum length of lpdComboBaud is 5 => maximun value : 99999
	private CCombo jtagFreqCombo;
	//maximum length of jtagComboFreq is 5 => maximun value : 99999
	private CCombo setOptJtagLpdCombo;
	private CCombo setOptJtagJtagCombo;
	private CCombo hotPlugCombo;
	private CCombo releaseResetCombo;
	private CCombo debugInitialStopStateCombo;

	/**
	 * Set by refreshLPDTypeSupport and getCurrentStatus when the device allows neither 1-pin nor
	 * JTAG; updateItems reads it to decide whether the type combo can be edited.
	 */
	private boolean enabled4PinOnly = false;

	/**
	 * Instantiates a new debug tool options parent item.
	 *
	 * @param hardwareDebug
	 *            the hardware
	 * @param emulatorType
	 *            the emulator type, or null for no emulator selection
	 */
	public E2ParentItemConnection(AbstractDebugHardware hardwareDebug, String emulatorType) {
		// emulatorType is stored but no widgets are built here; buildTree creates them, and every
		// other method assumes it has already run.
		super(hardwareDebug);
		this.emulatorType = emulatorType;
	}

	/**
	 * Instantiates a new debug tool options parent item. Uses a null emulator.
	 *
	 * @param hardwareDebug
	 *            the hardware
	 */
	public E2ParentItemConnection(AbstractDebugHardware hardwareDebug) {
		// Passing null makes the item skip the emulator selector altogether.
		this(hardwareDebug, null);
	}
	
	@Override
	protected void buildTree() {
		// Connection Header
		treeItem.setText(E2RH850Messages.Connection_Connection_Header);
		
		// Emulator 
		if (emulatorType != null) {
			// Built only when an emulator type is known, so later code checks emulatorSelection
			// for null.
			emulatorSelection = makeEmulatorSelectorTreeEditor(HardwareDebugMessages.ParentItemConnectionTarget_Emulator_Header, emulatorType);
		}

		// Communication Type
		communicationTypeCombo = makeComboEditor(E2RH850Messages.Connection_Connection_Type_Header, communicationTypeItems, false);
		// Index 1 (4-pin) matches the stored default 4 used by setDefaults and updateItems.
		communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
		communicationTypeCombo.setEnabled(true);
		
		// The handler uses lpdFreqCombo and the other combos created further down; it runs on a
		// user's selection, by then buildTree has assigned them all.
		communicationTypeCombo.addSelectionListener(new SelectionListener() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				{
					// Only the rate combo that fits the chosen interface is enabled: baud for
					// 1-pin, LPD frequency for 4-pin, JTAG frequency for JTAG.
					CCombo selectedCombo = (CCombo) e.widget;
					
					// For 1-pin or 4-pin the LPD option is forced true and the JTAG option false,
					// and both stay editable; for JTAG both are forced false and disabled.
					if(selectedCombo.getSelectionIndex() == E2ParentItemConnection.INDEX_OF_CONNECTION_TYPE_1PIN) {
						lpdFreqCombo.setEnabled(false);
						lpdBaudCombo.setEnabled(true);
						jtagFreqCombo.setEnabled(false);
						setBoolCombo(setOptJtagLpdCombo, true);
						setOptJtagLpdCombo.setEnabled(true);
						setBoolCombo(setOptJtagJtagCombo, false);
						setOptJtagJtagCombo.setEnabled(true);
					} else if(selectedCombo.getSelectionIndex() == E2ParentItemConnection.INDEX_OF_CONNECTION_TYPE_4PIN) {
						lpdFreqCombo.setEnabled(true);
						lpdBaudCombo.setEnabled(false);
						jtagFreqCombo.setEnabled(false);
						setBoolCombo(setOptJtagLpdCombo, true);
						setOptJtagLpdCombo.setEnabled(true);
						setBoolCombo(setOptJtagJtagCombo, false);
						setOptJtagJtagCombo.setEnabled(true);
					} else {
						lpdFreqCombo.setEnabled(false);
						lpdBaudCombo.setEnabled(false);
						jtagFreqCombo.setEnabled(true);
						setBoolCombo(setOptJtagLpdCombo, false);
						setOptJtagLpdCombo.setEnabled(false);
						setBoolCombo(setOptJtagJtagCombo, false);
						setOptJtagJtagCombo.setEnabled(false);
					}
					
					// Listeners get the combo index here (0, 1 or 2). updateItems sends the combo
					// index as well under the same id.
					notifyDebugOptionListeners("com.velrator.hardwaredebug.rh850.e2.connection_type", communicationTypeCombo.getSelectionIndex());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// LPD Frequency
		lpdFreqCombo = makeComboEditor(E2RH850Messages.Connection_Connection_LPD_Freq_Header, lpdComboItemsFreq, true);

		// Leaving the field checks the typed value; "Default" is skipped because it is not a
		// number.
		lpdFreqCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// validateInteger gets the typed text, the 0..99999 range and "Default" as
				// fallback, and its result replaces the text.
				if(!lpdFreqCombo.getText().equals("Default"))
					lpdFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD,
													     NUMBER_OF_MAX_FREQ_BAUD, 
														 lpdFreqCombo.getText(), 
														 "Default"));
				// Runs even when nothing changed so the dialog re-reads this item's state.
				updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		// Enter gives the same check and dialog update as losing focus, so a typed value is
		// applied without leaving the field.
		lpdFreqCombo.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					if(!lpdFreqCombo.getText().equals("Default"))
						lpdFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD,
														     NUMBER_OF_MAX_FREQ_BAUD, 
															 lpdFreqCombo.getText(), 
															 "Default"));
					updateLaunchDialog();
				}
			}
			
			@Override
            public void keyReleased(KeyEvent e) {
				
			}
		});
		
		// LPD Baud
		lpdBaudCombo = makeComboEditor(E2RH850Messages.Connection_Connection_LPD_Baud_Header, lpdComboItemsBaud, true);

		// Same check as the LPD frequency combo: any entry other than "Default" must pass
		// validateInteger for 0..99999.
		lpdBaudCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if(!lpdBaudCombo.getText().equals("Default"))
					lpdBaudCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, 
													     NUMBER_OF_MAX_FREQ_BAUD, 
														 lpdBaudCombo.getText(), 
														 "Default"));
				updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
			
		// Enter applies the baud value the same way focus loss does.
		lpdBaudCombo.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					if(!lpdBaudCombo.getText().equals("Default"))
						lpdBaudCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, 
														     NUMBER_OF_MAX_FREQ_BAUD, 
															 lpdBaudCombo.getText(), 
															 "Default"));
					updateLaunchDialog();
				}
			}
			
			@Override
            public void keyReleased(KeyEvent e) {
				
			}
		});
		
		// jtag Frequency
		jtagFreqCombo = makeComboEditor(E2RH850Messages.Connection_Connection_Jtag_Freq_Header, jtagComboItemsFreq,
				true);

		// Same check for the JTAG clock; the null-tolerant equals call makes no other difference.
		jtagFreqCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				if(!"Default".equals(jtagFreqCombo.getText()))
					jtagFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, 
														  NUMBER_OF_MAX_FREQ_BAUD, 
														  jtagFreqCombo.getText(), 
														  "Default"));
				updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		
		// Enter applies the JTAG clock value the same way focus loss does.
		jtagFreqCombo.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					if(!"Default".equals(jtagFreqCombo.getText()))
						jtagFreqCombo.setText(validateInteger(NUMBER_OF_MIN_FREQ_BAUD, 
															  NUMBER_OF_MAX_FREQ_BAUD, 
															  jtagFreqCombo.getText(), 
															  "Default"));
					updateLaunchDialog();
				}
			}
			
			@Override
            public void keyReleased(KeyEvent e) {
				
			}
		});
		
		// Set OptJtag (LPD) before connect
		setOptJtagLpdCombo = makeBooleanCombo(E2RH850Messages.Connection_Connection_Set_OpjJtag_Lpd_Before_Connect_Header);
		
		// Set OptJtag (JTAG) before disconnect
		setOptJtagJtagCombo = makeBooleanCombo(E2RH850Messages.Connection_Connection_Set_OpjJtag_Jtag_Before_DisConnect_Header);
		
		// HotPlug
		hotPlugCombo = makeBooleanCombo(E2RH850Messages.Connection_Connection_HotPlug_Header);

		// Release the Reset Before DisConnection
		releaseResetCombo = makeBooleanCombo(E2RH850Messages.Connection_Connection_Release_The_Reset_Before_DisConnect_Header);

		// DebugInitialStopState
		debugInitialStopStateCombo = makeBooleanCombo(E2RH850Messages.Connection_Connection_Debug_Initial_Stop_State_Header);

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			// An empty serial clears the emulator selection instead of building an emulator info
			// with no id.
			String emulatorSerial = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", "");
			
			if(emulatorSelection != null && !"".equals(emulatorSerial)) {
				emulatorSelection.setEmulator(new GenericEmulatorInfo(emulatorType, emulatorSerial));
			}else if (emulatorSelection != null){
				emulatorSelection.setEmulator(null);
			}
			
			// A missing attribute means 4-pin; any stored number other than 0 or 4 lands in the
			// JTAG branch below.
			int lpdType = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
						
			// enabled4PinOnly still holds the value from the last getCurrentStatus or refresh;
			// refreshLPDTypeSupport at the end recomputes it for the current device.
			communicationTypeCombo.setEnabled(!enabled4PinOnly);
			
			if(lpdType == NUMBER_OF_CONNECTION_TYPE_1PIN) 
			{
				communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_1PIN);				
				lpdFreqCombo.setEnabled(false);
				lpdBaudCombo.setEnabled(true);
				jtagFreqCombo.setEnabled(false);
			}
			else if(lpdType == NUMBER_OF_CONNECTION_TYPE_4PIN)
			{
				communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
				lpdFreqCombo.setEnabled(true);
				lpdBaudCombo.setEnabled(false);
				jtagFreqCombo.setEnabled(false);
			}
			else
			{
				communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_JTAG);
				lpdFreqCombo.setEnabled(false);
				lpdBaudCombo.setEnabled(false);
				jtagFreqCombo.setEnabled(true);
			}
			
			// Sends the combo index (0, 1 or 2) under the same id the selection listener uses, so
			// listeners see the same kind of value from both paths.
			notifyDebugOptionListeners("com.velrator.hardwaredebug.rh850.e2.connection_type", communicationTypeCombo.getSelectionIndex());

			// These fallbacks equal the values written by setDefaults and used by addServerArgs.
			boolean setOptJtagLpdValue = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_lpd", true);
			boolean setOptJtagJtagValue = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_jtag", false);
			boolean hotPlug = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.hotplug", false);
			boolean releaseTheReset = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.release.the_reset", false);
			boolean debugInitialStopState = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.initialstop", false);

			setBoolCombo(setOptJtagLpdCombo, setOptJtagLpdValue);
			setBoolCombo(setOptJtagJtagCombo, setOptJtagJtagValue);
			setBoolCombo(hotPlugCombo, hotPlug);
			setBoolCombo(releaseResetCombo, releaseTheReset);
			setBoolCombo(debugInitialStopStateCombo, debugInitialStopState);

			//When saved lpdFreq is "8.00", apply "8000"
			String lpdFreq = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.lpdFreq", "Default");
			// A stored "8.00" is shown as "8000" and a stored "0" as "Default"; any other text,
			// such as "11000", goes into the combo unchanged.
			if("8.00".equals(lpdFreq))
			{
				lpdFreq = "8000";
			}
			//When saved lpdFreq is "0", apply "Default"
			else if("0".equals(lpdFreq))
			{
				lpdFreq = "Default";
			}
			
			// setText accepts values that are not in lpdComboItemsFreq, since the combo is
			// editable.
			lpdFreqCombo.setText(lpdFreq);
			
			//When saved lpdBaud is "0", apply "Default"
			String lpdBaud = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.lpdBaud", "Default");
			// Baud and JTAG values only get the "0" to "Default" mapping; there is no "8.00" case
			// for them.
			if("0".equals(lpdBaud))
			{
				lpdBaud = "Default";
			}

			lpdBaudCombo.setText(lpdBaud);
			
			//When saved jtagFreq is "0", apply "Default"
			String jtagFreq = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.jtagFreq", "Default");
			if("0".equals(jtagFreq))
			{
				jtagFreq = "Default";
			}
			
			jtagFreqCombo.setText(jtagFreq);
			
			// Runs last because both refreshes read the connection type and LPD option just
			// loaded; refreshLPDTypeSupport may force 4-pin and refreshOptJtagSupport may force
			// the JTAG option false.
			refreshLPDTypeSupport();
			refreshOptJtagSupport();
		} catch (CoreException e) {

			// Attributes read before the failure stay in the widgets; the rest keep their previous
			// contents.
			Activator.logException("Unable to load connection settings.", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Without a selector, or with nothing selected, an empty serial is stored, which
		// updateItems reads as no emulator.
		if(emulatorSelection != null) {
			IEmulatorInfo selectedEmulator = emulatorSelection.getEmulator();
			
			if(selectedEmulator == null) {
				configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", "");
			} else {
				configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", selectedEmulator.getId());
			}
		} else {
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", "");
		}
							
		// Maps index back to stored value: 0 to 0, 1 to 4, and every other index, including -1
		// when nothing is selected, to 15.
		int index  = communicationTypeCombo.getSelectionIndex();
		if( index == INDEX_OF_CONNECTION_TYPE_1PIN)		//index 0 : 1pin
		{
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", NUMBER_OF_CONNECTION_TYPE_1PIN);
		} 
		else if(index == INDEX_OF_CONNECTION_TYPE_4PIN) 	//index 1 : 4pin
		{
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
		} 
		else						// index 2 : Jtag
		{
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", NUMBER_OF_CONNECTION_TYPE_JTAG);			
		}
		
		// Texts are saved exactly as shown, "Default" included; addServerArgs passes them on
		// unchanged.
		String lpdFreq = lpdFreqCombo.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.lpdFreq", lpdFreq);

		String lpdBaud = lpdBaudCombo.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.lpdBaud", lpdBaud);
		
		String jtagFreq = jtagFreqCombo.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.jtagFreq", jtagFreq);
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_lpd", getBoolComboValue(setOptJtagLpdCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_jtag", getBoolComboValue(setOptJtagJtagCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.hotplug", getBoolComboValue(hotPlugCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.release.the_reset", getBoolComboValue(releaseResetCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.initialstop", getBoolComboValue(debugInitialStopStateCombo));
		
		// Re-applied after saving so the enabled state matches the current device and the values
		// just saved.
		refreshLPDTypeSupport();
		refreshOptJtagSupport();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Don't add args for launch
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// ignore other changes

	}

	@Override
	public void targetChanged() {
		// Every choice goes back to the defaults before the new device's limits are applied, so
		// settings from the last device are dropped.
		resetSettings();
		refreshOptJtagSupport();
		
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if(currentDevice != null) {
			// A device without this property counts as supporting the initial stop option.
			boolean supportDebugInitialStopState = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportInitialStop", true);
			
			if(supportDebugInitialStopState == true) {
				debugInitialStopStateCombo.setEnabled(true);
			} else {
				// Index 1 is the same index resetSettings uses for the options whose setDefaults
				// value is false; the combo is then locked there.
				debugInitialStopStateCombo.select(1);
				debugInitialStopStateCombo.setEnabled(false);
			}
		}
		
		// Runs whether or not a device is selected so the dialog reflects the reset values.
		updateLaunchDialog();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// These are the same fallbacks updateItems and addServerArgs use, and resetSettings shows
		// them in the widgets; a change to one default has to be made in all four places.
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", "");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", NUMBER_OF_CONNECTION_TYPE_4PIN);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.lpdFreq", "Default");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.lpdBaud", "Default");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.jtagFreq", "Default");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_lpd", true);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_jtag", false);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.hotplug", false);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.release.the_reset", false);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.initialstop", false);
	}
	
	
	/**
	 * Builds arguments from the launch configuration only, so it works without the tree widgets
	 * having been built.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Read the saved settings, falling back to the defaults
		String serialNumber = "";
		int connectionType = NUMBER_OF_CONNECTION_TYPE_4PIN;
		String lpdFreq = "Default";
		String lpdBaud = "Default";
		String jtagFreq = "Default";
		boolean setOptJtagLpdValue = true;
		boolean setOptJtagJtagValue = false;
		boolean hotPlug = false;
		boolean releaseTheReset = false;
		boolean debugInitialStopState = false;
		
		// On a CoreException values read before the failure are kept and the rest keep the
		// defaults set above; the arguments are still built.
		try {
			serialNumber = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.serial_number", "");
			connectionType = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.connection_type", connectionType);
			lpdFreq = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.lpdFreq", lpdFreq);
			lpdBaud = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.lpdBaud", lpdBaud);
			jtagFreq = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.jtagFreq", jtagFreq);
			
			setOptJtagLpdValue = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_lpd", true);
			setOptJtagJtagValue = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.optjtag.set_jtag", false);
			hotPlug = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.hotplug", false);
			releaseTheReset = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.release.the_reset", false);
			debugInitialStopState = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.initialstop", false);

		} catch (CoreException e) {
			Activator.logException("Unable to load connection settings.", e);
		}
		
		// The serial number is sent only when this item has an emulator type and a serial was
		// saved.
		if(emulatorType != null && !"".equals(serialNumber)) {
			srvArgs.append(DebugOptionUtils.buildArg("-sn=",  serialNumber));
		}
		
		// The stored number (0, 4 or 15) is sent, not the combo index.
		srvArgs.append(DebugOptionUtils.buildArg("-ulpdType=", connectionType));
		
		//LPD Frequency
		if(needLpdFreq(connectionType) == true)
		{
			// Only one rate is sent: 4-pin sends the LPD frequency, 1-pin the baud. For example,
			// type 0 with baud "1000" adds -ulpdType= with 0 and -ulpdBaud= with "1000", and the
			// saved frequency is left out.
			if(connectionType == NUMBER_OF_CONNECTION_TYPE_4PIN)
			{
				srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-ulpdFreq=", lpdFreq));
			}
			else if(connectionType == NUMBER_OF_CONNECTION_TYPE_1PIN)
			{
				srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-ulpdBaud=", lpdBaud));
			}
		}
		else 
		{
			// A stored number other than 0, 4 or 15 sends no rate argument at all.
			if(connectionType == NUMBER_OF_CONNECTION_TYPE_JTAG)
			{
				srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uJTagClockFreq=", jtagFreq));
			}
		}
		
		//Set OptJtag (LPD)
		srvArgs.append(DebugOptionUtils.buildArg("-setOptJtagLpd=", setOptJtagLpdValue));
		
		//Set OptJtag (JTAG)
		srvArgs.append(DebugOptionUtils.buildArg("-setOptJtagJtag=", setOptJtagJtagValue));
		
		//Hot Plug
		srvArgs.append(DebugOptionUtils.buildArg("-uHotPlug=", hotPlug));
		
		//Release the Reset Before DisConnection
		srvArgs.append(DebugOptionUtils.buildArg("-releaseReset=", releaseTheReset));
		
		//DebugInitialStop
		srvArgs.append(DebugOptionUtils.buildArg("-uInitialStop=", debugInitialStopState));
	}
	
	@Override
	protected IStatus getCurrentStatus() {
		// With no device selected there is nothing to check against, so the parent's status is
		// used.
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		
		if(currentDevice == null) 
			return super.getCurrentStatus();
		
		IStatus resultStasus = null;

		boolean supportLpd1pin = true;
		boolean supportJtag = false;
			// Missing properties count as 1-pin supported and JTAG not supported, so such a device
			// allows 1-pin and 4-pin.
			supportLpd1pin = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportLpd1pin", true);
			supportJtag = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportJtag", false);
			
			// As a side effect this sets the flag that updateItems reads.
			if(supportLpd1pin == false && supportJtag == false) {
				enabled4PinOnly = true;
			} else {
				enabled4PinOnly = false;
			}
		
		int selectIndex = communicationTypeCombo.getSelectionIndex();
		
		// The three checks can overlap; each assigns the same error, so the order does not change
		// the result. For example, a device with neither property set to true and JTAG selected
		// fails both the first and the third check.
		if(enabled4PinOnly == true 
				&& selectIndex != E2ParentItemConnection.INDEX_OF_CONNECTION_TYPE_4PIN) {
			resultStasus = new Status(
					 IStatus.ERROR, 
					 "com.velrator.hardwaredebug.rh850.e2",  
					 E2RH850Messages.Connection_Connection_Type_Invalid);
		}
		
		if(supportLpd1pin == false 
				&& selectIndex == E2ParentItemConnection.INDEX_OF_CONNECTION_TYPE_1PIN) {
			resultStasus = new Status(
					 IStatus.ERROR, 
					 "com.velrator.hardwaredebug.rh850.e2",  
					 E2RH850Messages.Connection_Connection_Type_Invalid);
		}
		
		if(supportJtag == false 
				&& selectIndex == E2ParentItemConnection.INDEX_OF_CONNECTION_TYPE_JTAG) {
			resultStasus = new Status(
					 IStatus.ERROR, 
					 "com.velrator.hardwaredebug.rh850.e2",  
					 E2RH850Messages.Connection_Connection_Type_Invalid);
		}
		
		// Any error above takes precedence over the parent's status.
		if(resultStasus != null) {
			return resultStasus;
		}
		
		return super.getCurrentStatus();
	}
	
	/**
	 * <p>Check connection type LPD I/F(4pin or 1pin) of Freq/Baud settings</p>
	 * 
	 * @param lpdType
	 * @return true if the connection type is LPD 1pin or 4pin
	 */
	private boolean needLpdFreq(int lpdType) {
		// True for stored types 0 and 4, false for JTAG (15) and any other value.
		if(lpdType != E2ParentItemConnection.NUMBER_OF_CONNECTION_TYPE_1PIN
				&& lpdType != E2ParentItemConnection.NUMBER_OF_CONNECTION_TYPE_4PIN) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * <p>resetSettings Method (When change Target Device)</p>
	 * 
	 */
	private void resetSettings() {
		// Called from targetChanged; the indices match setDefaults, with index 0 for the LPD
		// option whose default is true and index 1 for the other yes/no options.
		if (emulatorSelection != null) {
			emulatorSelection.setEmulator(null);
		}
		communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
		communicationTypeCombo.setEnabled(true);
		// Index 0 is "Default" in each of the three rate combos.
		lpdFreqCombo.select(0);
		lpdFreqCombo.setEnabled(true);
		lpdBaudCombo.select(0);
		lpdBaudCombo.setEnabled(false);
		jtagFreqCombo.select(0);
		jtagFreqCombo.setEnabled(false);
		setOptJtagLpdCombo.select(0);
		setOptJtagLpdCombo.setEnabled(true);
		setOptJtagJtagCombo.select(1);
		setOptJtagJtagCombo.setEnabled(true);
		hotPlugCombo.select(1);
		hotPlugCombo.setEnabled(true);
		releaseResetCombo.select(1);
		releaseResetCombo.setEnabled(true);
		debugInitialStopStateCombo.select(1);
		debugInitialStopStateCombo.setEnabled(true);
	}
	
	/**
	 * With no device selected 1-pin counts as supported, so the type combo stays editable.
	 */
	private void refreshLPDTypeSupport() {
		boolean supportLpd1pin = true;
		boolean supportJtag = false;
		
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
			if(currentDevice != null) {
				supportLpd1pin = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportLpd1pin", true);
				supportJtag = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportJtag", false);
			} 
		
		// When only 4-pin is allowed, the selection is forced to 4-pin before the rate combos are
		// enabled below, so the 4-pin branch applies.
		if(supportLpd1pin == false && supportJtag == false) {
			enabled4PinOnly = true;
			communicationTypeCombo.select(INDEX_OF_CONNECTION_TYPE_4PIN);
			communicationTypeCombo.setEnabled(false);
		} else {
			enabled4PinOnly = false;
			communicationTypeCombo.setEnabled(true);
		}
		
		// Same enabling rule as the selection listener, applied to whatever index is selected at
		// this point.
		if(communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_1PIN ) 
		{
			lpdFreqCombo.setEnabled(false);
			lpdBaudCombo.setEnabled(true);
			jtagFreqCombo.setEnabled(false);
		}
		else if (communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_4PIN) 
		{
			lpdFreqCombo.setEnabled(true);
			lpdBaudCombo.setEnabled(false);
			jtagFreqCombo.setEnabled(false);
		}
		else // JTAG
		{
			lpdFreqCombo.setEnabled(false);
			lpdBaudCombo.setEnabled(false);
			jtagFreqCombo.setEnabled(true);
		}
	}
	
	/**
	 * Two rules in order: JTAG disables both options, then the JTAG option follows the LPD option.
	 * For example, 4-pin with the LPD option false leaves the JTAG option forced to false and
	 * disabled.
	 */
	private void refreshOptJtagSupport() {
		if(communicationTypeCombo.getSelectionIndex() == INDEX_OF_CONNECTION_TYPE_JTAG) {
			setOptJtagLpdCombo.setEnabled(false);
			setOptJtagJtagCombo.setEnabled(false);
		} else {
			setOptJtagLpdCombo.setEnabled(true);
			setOptJtagJtagCombo.setEnabled(true);
		}
		
		// Because this runs after the JTAG check, a true LPD option re-enables the JTAG option
		// combo in every connection type.
		if(getBoolComboValue(setOptJtagLpdCombo) == true) {
			setOptJtagJtagCombo.setEnabled(true);
		} else {
			setBoolCombo(setOptJtagJtagCombo, false);
			setOptJtagJtagCombo.setEnabled(false);
		}
	}	
}
