package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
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
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * This class implements the debug options item for the interface settings (JTAG/SWD and
 * speed).
 * 
 */
@SuppressWarnings("nls")
public class ParentItemInterface extends AbstractParentTreeItem {

    private static final int MIN_SPEED = 1;
    private static final int MAX_SPEED = 100000;
    /**
     * Up to six digits, so "999999" passes the pattern and is then rejected by the MAX_SPEED range
     * check in getCurrentStatus.
     */
    private static final String SPEED_REGEX = "[0-9]{1,6}";

    protected final String attrPrefix;

    private CCombo comInterfaceType;
    private CCombo comInterfaceSpeed;

    private String[] interfaceTypes = { "JTAG", "SWD" };
    private String[] interfaceSpeeds = { "Auto", "Adaptive", "Enter a value" };

    /**
     * Creates the interface settings item.
     *
     * @param abstractDebugHardware
     *            the debug hardware
     */
    public ParentItemInterface(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        attrPrefix = "com.velrator.hardwaredebug.arm.jlink";
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
        // No-op
        // Not interested in any events that happen outside of this parent item.
    }

    @Override
    protected void buildTree() {
        treeItem.setText("Interface");

        // "Type" tree item with combo for value
        comInterfaceType = makeComboEditor("Type", ArmJLinkOptionsMessages.ParentItemInterface_Type_Tooltip, interfaceTypes,
                false);

        // "Speed" tree item with combo for value
        comInterfaceSpeed = makeComboEditor("Speed (kHz)", ArmJLinkOptionsMessages.ParentItemInterface_Speed_Tooltip,
                interfaceSpeeds, true);
        // Every keystroke in the editable speed combo refreshes the launch dialog, which re-runs
        // validation through getCurrentStatus.
        comInterfaceSpeed.addModifyListener((e) -> {
            updateLaunchDialog();
        });

        comInterfaceType.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent selectionEvent) {
                notifyDebugOptionListeners(attrPrefix + ".interface.type", getInterfaceTypeAttr());
            }
        });

    }

    protected String getInterfaceTypeAttr() {
        String s;

        // Any index other than 1, including -1 for no selection, saves as JTAG.
        switch (comInterfaceType.getSelectionIndex()) {
        case 0:
            s = "JTAG";
            break;
        case 1:
            s = "SWD";
            break;
        default:
            s = "JTAG";
            break;
        }
        return s;
    }

    /**
     * Unknown or null values fall back to JTAG so the combo always has a selection.
     */
    protected void setInterfaceTypeFromAttr(String value) {
        // Select interface type
        if ("JTAG".equals(value)) {
            comInterfaceType.select(0);
        } else if ("SWD".equals(value)) {
            comInterfaceType.select(1);
        } else {
            comInterfaceType.select(0);
        }
    }

    /**
     * Get the interface speed setting to be used in the Attributes.
     * 
     * @return the interface speed. Value <b>-1</b> means Auto. Value <b>-2</b> means
     *         Adaptive.
     */
    protected int getInterfaceSpeedAttr() {
        // Codes shared with setInterfaceSpeedFromAttr and addServerArgs: -1 is Auto, -2 is
        // Adaptive, anything else is kHz.
        int retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO;
        String speedString = comInterfaceSpeed.getText();
        switch (speedString) {
        case "Auto":
            retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO;
            break;
        case "Adaptive":
            retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE;
            break;
        // The placeholder entry saves as Auto, though getCurrentStatus reports it as out of range.
        case "Enter a value":
            retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO;
            break;
        default:
            // Leading zeros are accepted, so "0100" saves as 100. Text that fails the pattern is
            // saved as Auto.
            if (speedString.matches(SPEED_REGEX)) {
                retVal = Integer.parseInt(speedString);
            } else {
                retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO;
            }
        }
        return retVal;
    }

    /**
     * Get the interface speed setting to be used in the Attributes.
     * 
     * @param dev
     *            the hardware device
     * @param defaultValue
     *            the default value <b>int</b>.
     * @return the interface speed value as <b>int</b>. Value <b>-1</b> means Auto.
     *         <br>
     *         Value <b>-2</b> means Adaptive.
     */
    protected int getInterfaceSpeedFromDevice(IVelratorTargetDevice dev, int defaultValue) {
        int retVal = defaultValue;
        if (dev != null) {
            try {
                // The default is passed in its display form so the device attribute and the
                // default go through the same string conversion.
                String value = dev.getAttribute(attrPrefix + ".interface.speed", convertInterfaceSpeed(defaultValue));
                retVal = convertInterfaceSpeed(value);
            } catch (Exception e) {
                ArmJLinkDebugPlugin.logException("Unable to get 'Interface speed' device option", e);
            }
        }
        return retVal;
    }

    /**
     * Convert the interface speed as an integer value to a string that can be displayed
     * by the combo box.
     * 
     * @param value
     *            the interface speed value as an integer.
     * @return the interface speed value as a string that can be displayed on the combo
     *         box.
     * @see com.velrator.hardwaredebug.arm.jlink.options.ParentItemInterface#convertInterfaceSpeed(String)
     */
    private String convertInterfaceSpeed(int value) {
        String retVal = null;
        switch (value) {
        case ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO:
            retVal = "Auto";
            break;
        case ArmJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
            retVal = "Adaptive";
            break;
        default:
            retVal = String.valueOf(value);
        }
        return retVal;
    }

    /**
     * Convert the interface speed as a string value. <br>
     * When the string can be parsed as an integer value, the integer value is returned. <br>
     * When the strings "Auto" and "Adaptive", the corresponding integer value is returned
     * which is -1 or -2. <br>
     * When the integer value cannot be parsed, the default value 4000 is returned.
     * 
     * @param value
     *            the interface speed value as a string.
     * @return the interface speed value as an integer. Value -1 means Auto. Value -2 means
     *         Adaptive.
     * @see com.velrator.hardwaredebug.arm.jlink.options.ParentItemInterface#convertInterfaceSpeed(int)
     */
    private int convertInterfaceSpeed(String value) {
        // Inverse of convertInterfaceSpeed(int), e.g. "Adaptive" gives -2 and "250" gives 250. A
        // null value throws NullPointerException from the switch.
        int retVal;
        switch (value) {
        case "Auto":
            retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO;
            break;
        case "Adaptive":
            retVal = ArmJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE;
            break;
        default:
            try {
                retVal = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ArmJLinkDebugPlugin.logException("Warning: unrecognised 'Interface speed'. Setting to default", e);
                // Unparseable text maps to 4000 kHz here, while getInterfaceSpeedAttr maps such
                // text to Auto (-1).
                retVal = ArmJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;
            }
            break;
        }
        return retVal;
    }

    /**
     * Set the combo box to display the specific interface speed value.
     * 
     * @param value
     *            the interface speed value as an integer. Value -1 means Auto. Value -2
     *            means Adaptive.
     */
    protected void setInterfaceSpeedFromAttr(int value) {
        switch (value) {
        case ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO:
            comInterfaceSpeed.setText("Auto");
            break;
        case ArmJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
            comInterfaceSpeed.setText("Adaptive");
            break;
        default:
            // Any other number, including 0 or values above MAX_SPEED, is shown as typed;
            // getCurrentStatus then reports it.
            comInterfaceSpeed.setText(Integer.toString(value));
        }
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(abstractDebugHardware.getSelectedDeviceString());

        // The type default follows the selected device's preferred comms; the stored attribute
        // overrides it when present.
        String interfaceType = ArmJLinkDebugOptionsUtils.isDefaultCommsSWI(dev) ? "SWD" : "JTAG";
        int interfaceSpeed = ArmJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;

        try {
            interfaceType = configuration.getAttribute(attrPrefix + ".interface.type", interfaceType);
            // If reading fails, the device-based type default and 4000 kHz remain and are still
            // applied below.
            interfaceSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", interfaceSpeed);
        } catch (CoreException ex) {
            ArmJLinkDebugPlugin.logException("Unable to load Interface Settings", ex);
        }

        setInterfaceTypeFromAttr(interfaceType);
        setInterfaceSpeedFromAttr(interfaceSpeed);
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute(attrPrefix + ".interface.type", getInterfaceTypeAttr());
        configuration.setAttribute(attrPrefix + ".interface.speed", getInterfaceSpeedAttr());
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        // We need the launchConfig in addServerArgs
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        // Unlike updateItems, the fallback here is always JTAG regardless of the device.
        String interfaceType = "JTAG";
        int interfaceSpeed = ArmJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED;

        try {
            interfaceType = configuration.getAttribute(attrPrefix + ".interface.type", interfaceType);
            interfaceSpeed = configuration.getAttribute(attrPrefix + ".interface.speed", interfaceSpeed);
        } catch (CoreException ex) {
            ArmJLinkDebugPlugin.logException("Unable to load Interface Settings", ex);
        }

        // The option name is passed exactly as written here and must match what the server
        // expects.
        srvArgs.append(DebugOptionUtils.buildArg("-uInteface=", interfaceType));

        String interfaceSpeedArgVal = "auto";
        // Server argument form: -1 gives "auto", -2 gives "adaptive", otherwise the kHz number,
        // e.g. 4000 gives "4000".
        switch (interfaceSpeed) {
        case ArmJLinkDebugOptions.INTERFACE_SPEED_AUTO:
            interfaceSpeedArgVal = "auto";
            break;
        case ArmJLinkDebugOptions.INTERFACE_SPEED_ADAPTIVE:
            interfaceSpeedArgVal = "adaptive";
            break;
        default:
            interfaceSpeedArgVal = Integer.toString(interfaceSpeed);
        }
        srvArgs.append(DebugOptionUtils.buildArg("-uIfSpeed=", interfaceSpeedArgVal));
    }

    @Override
    public void targetChanged() {
        // Changing target replaces the user's speed with the new device's value, or 4000 kHz if it
        // has none.
        updateDeviceAttributeEnabledControls();
    }

    /**
     * Update the interface speed setting from the hardware device.
     */
    private void updateDeviceAttributeEnabledControls() {
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(abstractDebugHardware.getSelectedDeviceString());
        setInterfaceSpeedFromAttr(getInterfaceSpeedFromDevice(dev, ArmJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED));
    }

    @Override
    protected IStatus getCurrentStatus() {

        String strSpeed = comInterfaceSpeed.getText();
        if (!"Auto".equals(strSpeed) && !"Adaptive".equals(strSpeed)) {

            // Text that is neither a keyword nor 1 to 6 digits becomes 0, which fails the range
            // check below.
            int speed = strSpeed.matches(SPEED_REGEX) ? Integer.parseInt(strSpeed) : 0;
            // Valid range is 1 to 100000 kHz inclusive; the keywords Auto and Adaptive skip this
            // check.
            if (speed < MIN_SPEED || speed > MAX_SPEED) {
                return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink",
                        ArmJLinkOptionsMessages.connectionSpeedOutOfRange);
            }
        }

        return super.getCurrentStatus();
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, java.lang.String deviceName) {
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);

        if (ArmJLinkDebugOptionsUtils.isDefaultCommsSWI(dev)) {
            wc.setAttribute(attrPrefix + ".interface.type", "SWD");
        } else {
            wc.setAttribute(attrPrefix + ".interface.type", "JTAG");
        }

        // Speed default comes from the device attribute, falling back to 4000 kHz when there is no
        // device or the lookup fails.
        wc.setAttribute(attrPrefix + ".interface.speed", getInterfaceSpeedFromDevice(dev, ArmJLinkDebugOptions.DEFAULT_ATTR_INTERFACE_SPEED));
    }

}
