/*
 * Provides the connection section of the serial RL78 options tree: COM port selector, reset
 * control line and baud rate. updateItems loads the stored attributes into the editors, saveItems
 * writes them back, and setDefaults seeds a new configuration. addServerArgs(configuration, ...)
 * turns the stored values into port, reset control and baud rate server arguments. Every key is
 * attrPrefix plus a suffix from SerialRL78DebugConstants. buildTree must run before updateItems,
 * because updateItems uses the combos without null checks.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rl78.serial.SerialRL78DebugConstants;
import com.velrator.hardwaredebug.rl78.serial.SerialRL78DebugHardware;
import com.velrator.hardwaredebug.rl78.serial.SerialRL78HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.AbstractMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class SerialParentItemConnectionTarget extends AbstractParentTreeItem {

	/**
	 * Labels offered in the baud rate combo; the first is the Auto default.
	 */
	private final static String [] ITEM_BAUD_RATE = {SerialRL78DebugConstants.DEFAULT_BAUD_RATE, "115.2K", "250K", "500K", "1M"};

	/**
	 * Maps each combo label to the rate passed to the server, with Auto as 0; this immutable map
	 * also serves as the set of accepted labels in updateItems.
	 */
	private final static Map<String, Integer> ITEM_BAUD_RATE_VALUE=Map.ofEntries(
			new AbstractMap.SimpleEntry<String, Integer>(ITEM_BAUD_RATE[0], 0),
			new AbstractMap.SimpleEntry<String, Integer>(ITEM_BAUD_RATE[1], 115200),
			new AbstractMap.SimpleEntry<String, Integer>(ITEM_BAUD_RATE[2], 250000),
			new AbstractMap.SimpleEntry<String, Integer>(ITEM_BAUD_RATE[3], 500000),
			new AbstractMap.SimpleEntry<String, Integer>(ITEM_BAUD_RATE[4], 1000000)
			);

	private EmulatorSelectorTreeEditor emulatorSelection;
	protected CCombo resetControlCombo;
	protected CCombo baudRateCombo;

	/**
	 * Placed in front of every attribute key; the one-argument constructor uses the plug-in id.
	 */
	protected final String attrPrefix;

	public SerialParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
		this.attrPrefix = SerialRL78DebugHardware.PLUGIN_ID;
	}

	public SerialParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware, String attrPrefix)
	{
		super(abstractDebugHardware);
		this.attrPrefix = attrPrefix;
	}


	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// do nothing
	}

	/**
	 * Index 0 stands for reset control false and index 1 for true, both when loading and when
	 * saving.
	 */
	private static final String [] ITEM_RESET_CONTROL = {"DTR", "RTS"};

	@Override
	protected void buildTree()
	{
		emulatorSelection = makeEmulatorSelectorTreeEditor(SerialRL78DebugOptionsMessages.itemComportSelection, "COM", false);
		treeItem.setText(Messages.getString("DebuggerTab.ConnectionOptions.Header")); //$NON-NLS-1$
		resetControlCombo = makeComboEditor(SerialRL78DebugOptionsMessages.itemResetControl, ITEM_RESET_CONTROL, false);
		baudRateCombo = makeComboEditor(SerialRL78DebugOptionsMessages.itemComBaudRateLabel, SerialRL78DebugOptionsMessages.itemComBaudRateTooltip,ITEM_BAUD_RATE, false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// load values from configuration
		String portNum = SerialRL78DebugConstants.DEFAULT_SERIAL;
		// If a CoreException interrupts the reads below, any attribute not yet read keeps this
		// default.
		boolean resetControl = SerialRL78DebugConstants.DEFAULT_RESET_CONTROL;
		String comBaudRate = SerialRL78DebugConstants.DEFAULT_BAUD_RATE;
		try
		{
			portNum = configuration.getAttribute(attrPrefix +SerialRL78DebugConstants.PORT_NUMBER, SerialRL78DebugConstants.DEFAULT_SERIAL);
			resetControl = configuration.getAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_RESET_CONTROL, SerialRL78DebugConstants.DEFAULT_RESET_CONTROL);
			comBaudRate = configuration.getAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_BAUD_RATE, SerialRL78DebugConstants.DEFAULT_BAUD_RATE);
		}
		catch (CoreException e)
		{
			SerialRL78HardwareDebugUtils.logException(e.getMessage(), e);
		}
		// An empty stored port clears the selection, which getCurrentStatus then reports as an
		// error.
		if(null != emulatorSelection && !SerialRL78DebugConstants.DEFAULT_SERIAL.equals(portNum))
		{
			emulatorSelection.setEmulator(new GenericEmulatorInfo("COM", portNum));
		}
		else if(null != emulatorSelection)
		{
			emulatorSelection.setEmulator(null);
		}
		if(resetControl == false)
		{
			resetControlCombo.setText(ITEM_RESET_CONTROL[0]);
		}
		else
		{
			resetControlCombo.setText(ITEM_RESET_CONTROL[1]);
		}
		// A stored label the combo does not offer, such as "9600", shows as Auto.
		if(ITEM_BAUD_RATE_VALUE.containsKey(comBaudRate)) {
			baudRateCombo.setText(comBaudRate);
		}
		else {
			baudRateCombo.setText(SerialRL78DebugConstants.DEFAULT_BAUD_RATE);
		}
		updateLaunchDialog();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// save values to configuration
		if((null == emulatorSelection) || (null == emulatorSelection.getEmulator()))
		{
			configuration.setAttribute(attrPrefix + SerialRL78DebugConstants.PORT_NUMBER, SerialRL78DebugConstants.DEFAULT_SERIAL);
		}
		else
		{
			configuration.setAttribute(attrPrefix + SerialRL78DebugConstants.PORT_NUMBER, emulatorSelection.getEmulator().getId());
		}
		// Stores true only when the combo shows RTS; a missing combo or DTR stores false.
		configuration.setAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_RESET_CONTROL, null != resetControlCombo && ITEM_RESET_CONTROL[1].equals(resetControlCombo.getText()));
		if(baudRateCombo != null){
			// The label itself is saved, such as "500K", and is turned into a number only when
			// server arguments are built.
			configuration.setAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_BAUD_RATE, baudRateCombo.getText());
		}
		else
		{
			configuration.setAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_BAUD_RATE, SerialRL78DebugConstants.DEFAULT_BAUD_RATE);
		}
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// do nothing
		// (we don't have the launch configuration to get the specific emulator id)
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String portNum = SerialRL78DebugConstants.DEFAULT_SERIAL;
		boolean isResetControl = SerialRL78DebugConstants.DEFAULT_RESET_CONTROL;
		int comBaudRate = 0;
		try
		{
			portNum = configuration.getAttribute(attrPrefix + SerialRL78DebugConstants.PORT_NUMBER,
					SerialRL78DebugConstants.DEFAULT_SERIAL);
			isResetControl = configuration.getAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_RESET_CONTROL,
					SerialRL78DebugConstants.DEFAULT_RESET_CONTROL);
			// Unknown labels give 0, the same as Auto; "250K" gives 250000 for -uComBaudRate=.
			comBaudRate = ITEM_BAUD_RATE_VALUE.getOrDefault(configuration.getAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_BAUD_RATE,
							SerialRL78DebugConstants.DEFAULT_BAUD_RATE), 0);

		}
		catch (CoreException e)
		{
			SerialRL78HardwareDebugUtils.logException(e.getMessage(), e);
		}
		// Arguments are appended in the order port, reset control, baud rate, even after a failed
		// read, using whatever defaults remained.
		srvArgs.append(DebugOptionUtils.buildArg(SerialRL78DebugConstants.ARG_COMPORT_NUM, portNum));
		srvArgs.append(DebugOptionUtils.buildArg(SerialRL78DebugConstants.ARG_RESET_CONTROL, isResetControl));
		srvArgs.append(DebugOptionUtils.buildArg(SerialRL78DebugConstants.ARG_BAUD_RATE, comBaudRate));
	}

	@Override
	public void targetChanged() {
		// do nothing
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + SerialRL78DebugConstants.PORT_NUMBER, SerialRL78DebugConstants.DEFAULT_SERIAL);
		wc.setAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_RESET_CONTROL,
				SerialRL78DebugConstants.DEFAULT_RESET_CONTROL);
		wc.setAttribute(attrPrefix + SerialRL78DebugConstants.ATTR_BAUD_RATE,
				SerialRL78DebugConstants.DEFAULT_BAUD_RATE);
	}

	@Override
    protected IStatus getCurrentStatus()
    {
    	// Only a built selector with no port chosen is an error; before buildTree, the base status
    	// applies.
    	if(emulatorSelection != null && emulatorSelection.getEmulator() == null)
    	{
    		return new Status(IStatus.ERROR, SerialRL78HardwareDebugUtils.PLUGIN_ID, SerialRL78DebugOptionsMessages.errorNoPortNumber);
    	}
    	return super.getCurrentStatus();
    }

}
