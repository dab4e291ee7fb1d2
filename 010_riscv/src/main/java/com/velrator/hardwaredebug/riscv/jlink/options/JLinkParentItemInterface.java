package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.jlink.RiscvJLinkDebugOptions;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Tree item for the J-Link "Interface" options: the interface type and speed, stored under the
 * riscv attribute prefix and passed to the server as -uInteface and -uIfSpeed.
 */
public class JLinkParentItemInterface extends AbstractParentTreeItem {

	private static final int MIN_SPEED = 1;
	private static final int MAX_SPEED = 100000;
	/**
	 * Up to six digits, so parseInt can never overflow; 999999 passes the pattern but is still
	 * above MAX_SPEED and is rejected by getCurrentStatus.
	 */
	private static final String SPEED_REGEX = "[0-9]{1,6}";

	protected final String attrPrefix = "com.velrator.hardwaredebug.riscv";

	/**
	 * Only one entry, so getInterfaceTypeAttr can return "JTAG" only if the combo holds a second
	 * item; any other index gives "cJTAG".
	 */
	private String[] interfaceTypes = {"cJTAG"};

	private String[] interfaceSpeeds = {  "Enter a value"};

	private CCombo comInterfaceType;
	private CCombo comInterfaceSpeed;

	public JLinkParentItemInterface(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText("Interface");
		comInterfaceType = makeComboEditor("Type", interfaceTypes, false);
		comInterfaceSpeed = makeComboEditor("Speed (kHz)", interfaceSpeeds, true);
		// Every edit of the speed text refreshes the launch dialog so that getCurrentStatus
		// re-checks the range.
		comInterfaceSpeed.addModifyListener(e -> updateLaunchDialog());

		comInterfaceType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent selectionEvent) {
				notifyDebugOptionListeners(attrPrefix + ".interface.type", getInterfaceTypeAttr());
			}});
	}

	/*
	 * J-Link specific methods
	 */
	protected String getInterfaceTypeAttr() {
		String type;
		// Index -1 (nothing selected) falls to the default and gives "cJTAG".
		switch (comInterfaceType.getSelectionIndex()){
		case 0:
			type = "cJTAG";
			break;
		case 1:
			type = "JTAG";
			break;
		default:
			type = "cJTAG";
			break;
		}

		return type;
	}

	protected void setInterfaceTypeFromAttr(String value){
		// Unknown or null values select index 0, the same as "cJTAG".
		if ("JTAG".equals(value)) comInterfaceType.select(1);
		else if ("cJTAG".equals(value)) comInterfaceType.select(0);
		else comInterfaceType.select(0);
	}

	/**
	 * Gets the interface speed (in kHz) from the combo-box
	 * <br> &middot;  If "Auto" is selected then returns -1
	 * <br> &middot;  If "Adaptive" is selected then returns -2
	 *
	 * @return Interface speed (in kHz)
	 */
	protected int getInterfaceSpeedAttr() {

		String speedString = comInterfaceSpeed.getText();
		String speedKey = speedString;

		switch(speedKey) {
		case "Auto":
			return RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO;
		case "Adaptive":
			return RiscvJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE;
		case "Enter a value":
		default:
			break;	// check for numeric values below
		}
		
		// Text that is not all digits, such as "Enter a value" or "12.5", is saved as -1 (Auto);
		// that case is then shown and sent as 4000.
		if(speedString.matches(SPEED_REGEX)) {
			return Integer.parseInt(speedString);
		}
		else {
			// Didn't get number passed in....
			return RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO;
		}
	}

	/**
	 * Get Interface Speed as String, then convert to int to return.
	 * If string is recognised as "Auto" then returns -1
	 * If string is recognised as "Adaptive" then returns -2
	 *
	 * @param dev Target Device
	 * @param defaultValue Default value
	 * @return Speed as int (-1=Auto, -2=Adaptive, positive numbers are speed in kHz)
	 */
	protected int getInterfaceSpeedFromDevice(IVelratorTargetDevice dev, int defaultValue) {
		
		int retVal = defaultValue;
		
		if (dev != null) {
			try {
				// The default is turned into text first because the device attribute is read as a
				// String and may hold "Auto" or "Adaptive" as well as a number.
				String value = dev.getAttribute(attrPrefix + ".interface.speed", convertInterfaceSpeed(defaultValue));
				retVal = convertInterfaceSpeed(value);	// include error checking
			} catch (Exception e) {
				RiscvHardwareDebugUtils.logException("Unable to get 'Interface speed' device option", e);
			}
		}
		return retVal;
		}
	
	/**
	 * Converts an interface speed value to the text used in the target options
	 *
	 * @param value
	 *            Interface Speed (-1=Auto, -2=Adaptive)
	 * @return Interface speed as String. If Auto or Adaptive returns "Auto" or "Adaptive" respectively
	 */
	private String convertInterfaceSpeed(int value) {
		String speedText;
		switch(value) {
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO:
			speedText = "Auto";
			break;
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
			speedText = "Adaptive";
			break;
		default:
			speedText = String.valueOf(value);
			break;
		}
		return speedText;
	}

	/**
	 * Try to match speed string with "Auto" or "Adaptive". If no match return int value for
	 * the speed contained in the string
	 *  
	 * @param value Interface speed text
	 * @return Speed as int (-1=Auto, -2=Adaptive, 4000 if the text is not a number)
	 */
	private int convertInterfaceSpeed(String value) {

		String speedKey = value;
		int retVal;
		try {
			switch (speedKey) {
			case "Auto":
				retVal = RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO;
				break;
			case "Adaptive":
				retVal = RiscvJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE;
				break;
			default:
				retVal = Integer.parseInt(value);
				break;
			}
		} catch (NumberFormatException e) {
			RiscvHardwareDebugUtils.logException("Warning: unrecognised 'Interface speed'. Setting to default", e);
			// Unparseable text falls back to 4000 kHz, not to the caller's default.
			retVal = RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;
		}
		return retVal;
	}

	/**
	 * Set Interface speed based on attribute read earlier.
	 * "Auto" and "Adaptive" are shown as the default speed.
	 *
	 * @param value Interface speed (Should be between -2 and MAX_SPEED, where -1 signifies AUTO
	 * 		and -2 signifies ADAPTIVE)
	 */
	protected void setInterfaceSpeedFromAttr(int value) {

		// Auto (-1) and Adaptive (-2) cannot be shown in the field, so both are displayed as 4000
		// kHz; saving again then stores 4000, not the special value.
		switch(value) {
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO:
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
			comInterfaceSpeed.setText(Integer.toString(RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED));
			break;
		default:
			comInterfaceSpeed.setText(Integer.toString(value));
			break;
		}
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		int interfaceSpeed = RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;
		try {
			// Only the speed is reloaded; the type combo is saved but not restored from the
			// configuration here.
			interfaceSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", interfaceSpeed);
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Interface Settings", ex);
		}
		setInterfaceSpeedFromAttr(interfaceSpeed);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".interface.type", getInterfaceTypeAttr());
		configuration.setAttribute(attrPrefix + ".interface.speed", getInterfaceSpeedAttr());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {

	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String interfaceType = "cJTAG";
		int interfaceSpeed = RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".interface.type", interfaceType);
			interfaceSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", interfaceSpeed);
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Interface Settings", ex);
		}
		// Convert "JTAG" into "cJTAG" for server
		if (interfaceType.equals("JTAG")) {
			interfaceType = "cJTAG";
		}
		
		// Convert the speed to the format needed for the server
		String interfaceSpeedArgVal;
		// The server gets a plain number, so Auto and Adaptive are both sent as 4000 kHz.
		switch(interfaceSpeed) {
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_AUTO:
		case RiscvJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
			interfaceSpeedArgVal = Integer.toString(RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED);
			break;
		default:
			interfaceSpeedArgVal = Integer.toString(interfaceSpeed);
			break;
		}

		// Add the values to the args (cmd line args passed to the server)
		srvArgs.append(DebugOptionUtils.buildArg("-uInteface=", interfaceType));
		srvArgs.append(DebugOptionUtils.buildArg("-uIfSpeed=", interfaceSpeedArgVal));
	}

	@Override
	public void targetChanged() {
		updateDeviceAttributeEnabledControls();
	}

	/**
	 * Get Interface speed from current device (if available), then update display with correct speed 
	 */
	private void updateDeviceAttributeEnabledControls() {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(abstractDebugHardware.getSelectedDeviceString());
		setInterfaceSpeedFromAttr(getInterfaceSpeedFromDevice(dev, RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED));
	}

	@Override
	protected IStatus getCurrentStatus() {

		String strSpeed = comInterfaceSpeed.getText();

		if (!("Auto".equals(strSpeed) || "Adaptive".equals(strSpeed))) {
			// Check that the value matches the expected regexp string
			int speed = (strSpeed.matches(SPEED_REGEX)) ? Integer.parseInt(strSpeed) : 0;
			// Given regular expression, the only problem case is the value being out of range
			if (speed < MIN_SPEED || speed > MAX_SPEED) {
				return Status.error(RiscvOptionsMessages.connectionSpeedOutOfRange);
			}
		}
		return super.getCurrentStatus();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		wc.setAttribute(attrPrefix + ".interface.type", "cJTAG");
		wc.setAttribute(attrPrefix + ".interface.speed", getInterfaceSpeedFromDevice(dev, RiscvJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED));
	}
}
