/*
 * Presents the RL78 emulator connection options (emulator serial, low-voltage OCD board, target
 * power, supply voltage, hot plug, and an E2-only power-interface choice) as combo editors in a
 * launch-tab tree, and moves them between those widgets and launch-configuration attributes keyed
 * by attPrefix. updateItems loads attributes into the combos, saveItems writes them back, and the
 * two-argument addServerArgs turns the saved attributes into debug-server arguments. The selected
 * device decides which options apply: start/stop support turns the low-voltage board off, and
 * missing hot-plug support disables hot plug, both in the UI (targetChanged, updateItems) and in
 * stored configurations (applyDeviceChange). buildTree must run before updateItems or saveItems,
 * because those methods use the combos it creates.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemConnectionTarget extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

    /**
     * Message for the error status that applyDeviceChange returns when the requested device name
     * does not resolve.
     */
    private static final String NO_TGT_DEVICE_MSG = Rl78Messages.ParentItemConnectionTarget_NoTgtDevice;
    /**
     * Display names of the two fixed supply voltages; they are also the keys of the voltage-name
     * map.
     */
    protected final String VOLTAGE_3 = "3.3";
    protected final String VOLTAGE_5 = "5.0";
    /**
     * Scale between volts and the stored tenths-of-a-volt code for custom voltages, e.g. 4.5 V is
     * stored as "45".
     */
    protected static final int DECIMAL_10 = 10;
    /**
     * Map stored voltage codes ("0", "1") to display names ("3.3", "5.0");
     * supplyVoltageNameToIntegerMap below is the exact inverse, and popSettingsMap fills both.
     */
    HashMap<String, String> supplyVoltageIntegerToNameMap;
    HashMap<String, String> supplyVoltageNameToIntegerMap;

    protected CCombo powerTargetCombo;
    protected CCombo supplyVoltageCombo;
    CCombo lowVoltageOcdBoardCombo;
    String[] powerTargetItems = booleanSettingsString;
    protected String[] supplyVoltageItems = new String[] { VOLTAGE_3, VOLTAGE_5 };
    String[] lowVoltageOcdBoardItems = booleanSettingsString;
    CCombo allowHotPlugCombo;

    /**
     * Prefix for every configuration attribute this item reads or writes, so each kind of hardware
     * keeps its own keys.
     */
    protected final String attPrefix;
    /**
     * Created only when emulatorType is "E2", so every use first checks for null.
     */
    protected CCombo supplyPowerInterface;
    protected String[] supplyPowerInterfaceItems = new String[] { Rl78Messages.ParentItemConnectionTarget_PowerTargetComboUserInterface, Rl78Messages.ParentItemConnectionTarget_PowerTargetComboASP };
    EmulatorSelectorTreeEditor emulatorSelection;

    /**
     * Controls what buildTree creates: the emulator selector exists only when this is non-null,
     * and the power-interface combo only when it is "E2". The two-argument addServerArgs checks
     * the same conditions.
     */
    protected String emulatorType = "E1";

    /**
     * Uses the default E1 RL78 attribute prefix.
     */
    public ParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        attPrefix = "com.velrator.hardwaredebug.e1rl78";
        popSettingsMap();
    }

    public ParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware, String attPrefix) {
        super(abstractDebugHardware);
        this.attPrefix = attPrefix;
        popSettingsMap();
    }

    private void popSettingsMap() {
        supplyVoltageNameToIntegerMap = new HashMap<String, String>();
        supplyVoltageIntegerToNameMap = new HashMap<String, String>();

        supplyVoltageNameToIntegerMap.put(VOLTAGE_3, "0");
        supplyVoltageNameToIntegerMap.put(VOLTAGE_5, "1");
        supplyVoltageIntegerToNameMap.put("0", VOLTAGE_3);
        supplyVoltageIntegerToNameMap.put("1", VOLTAGE_5);
    }

    /**
     * Returns false until the hardware is initialized, so hot plug stays disabled before a device
     * is known.
     */
    private Boolean IsHotPlugSupported() {
        if (abstractDebugHardware.isInitalized()) {
            IVelratorTargetDevice td = abstractDebugHardware.getSelectedDevice();
            return RL78DebugOptionUtils.IsSupported(td, "com.velrator.hardwaredebug.exec.supportHotPlug", false);
        }
        return false;
    }

    /**
     * The order of the make*Editor calls sets the order of the rows in the tree.
     */
    protected void buildTree() {

        if (emulatorType != null) {
            emulatorSelection = makeEmulatorSelectorTreeEditor(HardwareDebugMessages.ParentItemConnectionTarget_Emulator_Header, HardwareDebugMessages.ParentItemConnectionTarget_Emulator_Tooltip, emulatorType);
        }
        treeItem.setText(Messages.getString("DebuggerTab.ConnectionOptions.Header"));
        lowVoltageOcdBoardCombo = makeComboEditor(Messages.getString("DebuggerTab.ConnectionOptions.LowVoltageOcdBoard.Header"), HardwareDebugMessages.DebuggerTab_ConnectionOptions_LowVoltageOcdBoard_Tooltip, lowVoltageOcdBoardItems, false); //$NON-NLS-1$

        powerTargetCombo = makeComboEditor(Messages.getString("DebuggerTab.ConnectionOptions.PowerOption.Header"), HardwareDebugMessages.DebuggerTab_ConnectionOptions_PowerOption_Tooltip, powerTargetItems, false); //$NON-NLS-1$
        if (emulatorType != null && emulatorType.equals("E2")) {
            supplyPowerInterface = makeComboEditor(Rl78Messages.ParentItemConnectionTarget_PowerTargetCombo_Header, Rl78Messages.ParentItemConnectionTarget_PowerTargetCombo_Tooltip, supplyPowerInterfaceItems, false);
        }

        supplyVoltageCombo =
            makeComboEditor(Messages.getString("DebuggerTab.ConnectionOptions.SupplyVoltage.Header") + "[V]", HardwareDebugMessages.DebuggerTab_ConnectionOptions_SupplyVoltage_Tooltip, supplyVoltageItems, //$NON-NLS-1$ //$NON-NLS-2$
                false);

        allowHotPlugCombo = makeBooleanCombo(Messages.getString("DebuggerTab.ConnectionOptions.HotPlug.Header"), HardwareDebugMessages.DebuggerTab_ConnectionOptions_HotPlug_Tooltip); //$NON-NLS-1$

    }

    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
        return Status.OK_STATUS;
    }

    /**
     * Changes the stored configuration directly so it stays valid for the new device, instead of
     * going through the widgets.
     */
    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
        IVelratorTargetDevice newDevice = abstractDebugHardware.getDevice(deviceName);
        if (newDevice == null) {
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", NO_TGT_DEVICE_MSG);
        }
        // A device with start/stop support cannot use the low-voltage board, so that setting is
        // cleared; refreshConnectMethodSupport applies the same rule in the UI.
        if (RL78DebugOptionUtils.IsSupported(newDevice, "com.velrator.hardwaredebug.exec.supportStartStop", false)) {
            config.setAttribute(attPrefix + ".lowVoltageBoard", false);
        }
        if (!RL78DebugOptionUtils.IsSupported(newDevice, "com.velrator.hardwaredebug.exec.supportHotPlug", false)) {
            config.setAttribute(attPrefix + ".enable.hot.plug", false);
        }
        return Status.OK_STATUS;
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            boolean powerValue = configuration.getAttribute(attPrefix + ".e1_pwr", true);
            // If the attribute is missing, the default is the code of 3.3 V ("0").
            String supplyVoltage = configuration.getAttribute(attPrefix + ".supply.voltage", supplyVoltageNameToIntegerMap.get(VOLTAGE_3));
            String emulatorSerial = configuration.getAttribute(attPrefix + ".serial_number", ""); //$NON-NLS-1$

            setBoolCombo(powerTargetCombo, powerValue);
            // Supply voltage only matters when the emulator powers the target, so the combo
            // follows the power setting.
            supplyVoltageCombo.setEnabled(powerValue);
            if (supplyPowerInterface != null) {

                // Power-interface codes: 1 means ASP, and any other value falls back to the
                // user-interface entry.
                int supplyPowerInterfaceValue = configuration.getAttribute(attPrefix + ".supply.power.interface", 0);
                if (supplyPowerInterfaceValue == 1) {
                    supplyPowerInterface.setText(Rl78Messages.ParentItemConnectionTarget_PowerTargetComboASP);
                } else {
                    supplyPowerInterface.setText(Rl78Messages.ParentItemConnectionTarget_PowerTargetComboUserInterface);
                }

                supplyPowerInterface.setEnabled(powerValue);
            }

            // A code that is not in the map is a custom voltage; e.g. "45" traces to 45.0, then
            // 4.5, and is displayed as "4.5".
            String voltage = supplyVoltageIntegerToNameMap.get(supplyVoltage);
            if (voltage == null) {
                if (supplyVoltageCombo.getEditable()) {
                    // custom voltages are stored in tenths of a volt
                    Double vol = (double)Integer.valueOf(supplyVoltage);
                    vol /= DECIMAL_10;
                    voltage = vol.toString();
                } else {
                    // An unknown code falls back to the 3.3 V name.
                    voltage = VOLTAGE_3;
                }
            }
            supplyVoltageCombo.setText(voltage);

            // An empty serial means no emulator has been chosen, so the selector is cleared rather
            // than left showing the previous emulator.
            if (emulatorSelection != null && !"".equals(emulatorSerial)) { //$NON-NLS-1$
                emulatorSelection.setEmulator(new GenericEmulatorInfo(emulatorType, emulatorSerial));
            } else if (emulatorSelection != null) {
                // reset emulator
                emulatorSelection.setEmulator(null);
            }

            // When hot plug is unsupported, the stored value is ignored and the combo is forced to
            // false and disabled.
            if (IsHotPlugSupported()) {
                boolean enableHotPlug = configuration.getAttribute(attPrefix + ".enable.hot.plug", false);
                setBoolCombo(allowHotPlugCombo, enableHotPlug);
                allowHotPlugCombo.setEnabled(true);
            } else {
                setBoolCombo(allowHotPlugCombo, false);
                allowHotPlugCombo.setEnabled(false);
            }

            boolean lowVoltargeBoardValue = configuration.getAttribute(attPrefix + ".lowVoltageBoard", false);
            setBoolCombo(lowVoltageOcdBoardCombo, lowVoltargeBoardValue);

            // Runs after the low-voltage value is set, so a device with start/stop support can
            // override the value just loaded.
            refreshConnectMethodSupport();

        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

        if (emulatorSelection != null) {
            IEmulatorInfo selectedEmulator = emulatorSelection.getEmulator();
            if (selectedEmulator == null) {
                configuration.setAttribute(attPrefix + ".serial_number", ""); //$NON-NLS-1$
            } else {
                configuration.setAttribute(attPrefix + ".serial_number", selectedEmulator.getId());
            }
        } else {
        	configuration.setAttribute(attPrefix + ".serial_number", ""); //$NON-NLS-1$
        }

        boolean lowVoltageBoard = getBoolComboValue(lowVoltageOcdBoardCombo);
        configuration.setAttribute(attPrefix + ".lowVoltageBoard", lowVoltageBoard);

        // A low-voltage board excludes emulator power, so power is forced off before its value is
        // read below, and the saved power attribute is then false.
        if (lowVoltageBoard) {
            if (getBoolComboValue(powerTargetCombo)) {
                setBoolCombo(powerTargetCombo, false);
            }
            powerTargetCombo.setEnabled(false);
        } else {
            powerTargetCombo.setEnabled(true);
        }

        boolean value = getBoolComboValue(powerTargetCombo);
        configuration.setAttribute(attPrefix + ".e1_pwr", value);

        supplyVoltageCombo.setEnabled(value);

        if (supplyPowerInterface != null) {
            int supplyPowerInterfaceValue = 0;

            if (supplyPowerInterface.getText().equals(Rl78Messages.ParentItemConnectionTarget_PowerTargetComboASP)) {
                supplyPowerInterfaceValue = 1;
            }

            configuration.setAttribute(attPrefix + ".supply.power.interface", supplyPowerInterfaceValue);

            supplyPowerInterface.setEnabled(value);
        }

        // Custom text is converted to tenths and truncated, e.g. "3.33" becomes 33.3 and then
        // "33". Text that does not parse is logged, and the stored voltage is left unchanged.
        String voltage = supplyVoltageNameToIntegerMap.get(supplyVoltageCombo.getText());
        if (voltage == null) {
            try {
                Double vol = Double.valueOf(supplyVoltageCombo.getText());
                vol *= DECIMAL_10;
                voltage = Integer.valueOf(vol.intValue()).toString();
            } catch (NumberFormatException e) {
                Rl78DebugPlugin.logException(e);
            }
        }
        if (voltage != null) {
            configuration.setAttribute(attPrefix + ".supply.voltage", voltage);
        }

        boolean enableHotPlug = getBoolComboValue(allowHotPlugCombo);
        configuration.setAttribute(attPrefix + ".enable.hot.plug", enableHotPlug);

    }

    /**
     * Builds arguments from the current widget state instead of from a configuration. When
     * assertions are enabled, the assertion stops any call before anything is appended.
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        assert (false) : "Should not be called";

        srvArgs.append(" -w " + getCBoolComboValue(powerTargetCombo)); //$NON-NLS-1$		
        srvArgs.append(" -ucommMethod= 0"); //$NON-NLS-1$
        srvArgs.append(" -usupplyVoltage= " + supplyVoltageNameToIntegerMap.get(supplyVoltageCombo.getText())); //$NON-NLS-1$

    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    /**
     * When hot plug is supported, the combo is only re-enabled and keeps its current value;
     * otherwise it is reset to false.
     */
    public void targetChanged() {
        refreshConnectMethodSupport();
        if (IsHotPlugSupported()) {
            allowHotPlugCombo.setEnabled(true);
        } else {
            setBoolCombo(allowHotPlugCombo, false);
            allowHotPlugCombo.setEnabled(false);
        }
    }

    /**
     * Enforces the same start/stop rule as applyDeviceChange, but on the widget: the low-voltage
     * combo is forced off and locked.
     */
    private void refreshConnectMethodSupport() {
        IVelratorTargetDevice td = abstractDebugHardware.getSelectedDevice();

        if (RL78DebugOptionUtils.IsSupported(td, "com.velrator.hardwaredebug.exec.supportStartStop", false)) {
            if (getBoolComboValue(lowVoltageOcdBoardCombo)) {
                setBoolCombo(lowVoltageOcdBoardCombo, false);
            }
            lowVoltageOcdBoardCombo.setEnabled(false);
        } else {
            lowVoltageOcdBoardCombo.setEnabled(true);
        }

    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        // Defaults used when an attribute cannot be read. Because all reads share one try block,
        // values read before a failure are kept and the rest stay at these defaults.
        boolean powerValue = true;
        String communicationMethod = "0";
        String supplyVoltage = "0";
        String serialNumber = "";
        boolean lowVoltageBoard = false;
        boolean enableHotPlug = false;
        int supplyPowerInterfaceValue = 0;

        try {
            powerValue = configuration.getAttribute(attPrefix + ".e1_pwr", true);
            supplyVoltage = configuration.getAttribute(attPrefix + ".supply.voltage", "0");
            lowVoltageBoard = configuration.getAttribute(attPrefix + ".lowVoltageBoard", false);
            serialNumber = configuration.getAttribute(attPrefix + ".serial_number", "");
            enableHotPlug = configuration.getAttribute(attPrefix + ".enable.hot.plug", false);

            if (emulatorType != null && emulatorType.equals("E2")) {
                supplyPowerInterfaceValue = configuration.getAttribute(attPrefix + ".supply.power.interface", 0);
            }

        } catch (Exception e) {
            Rl78DebugPlugin.logException(e);
        }

        // Power argument values: "0" means no power; "1" means power through the user interface;
        // "2" means power through ASP. On non-E2 emulators the interface stays 0, so powered
        // targets always get "1".
        String powerSupplyValue = "0";
        if (powerValue) {
            if (supplyPowerInterfaceValue == 0) {
                powerSupplyValue = "1";	// User Interface
            } else {
                powerSupplyValue = "2";	// ASP
            }
        }
        srvArgs.append(DebugOptionUtils.buildArg("-w", powerSupplyValue));

        srvArgs.append(DebugOptionUtils.buildArg("-usupplyVoltage=", supplyVoltage));
        // The communication method is always "0"; no attribute changes it.
        srvArgs.append(DebugOptionUtils.buildArg("-ucommMethod=", communicationMethod));
        if (emulatorType != null && !"".equals(serialNumber)) { //$NON-NLS-1$
            srvArgs.append(DebugOptionUtils.buildArg("-sn=", serialNumber));
        }

        // The low-voltage argument is sent only when the configuration's device resolves and does
        // not support start/stop.
        IVelratorTargetDevice td = HardwareDebugUtils.getVelratorTargetDevice(configuration);
        if (td != null) {
            if (!RL78DebugOptionUtils.IsSupported(td, "com.velrator.hardwaredebug.exec.supportStartStop", false)) {
                srvArgs.append(DebugOptionUtils.buildArg("-ulowVoltageOcdBoard=", lowVoltageBoard));
            }
        }
        // Hot plug is sent only when enabled, so the server default applies otherwise.
        if (enableHotPlug) { // be optional
            srvArgs.append(DebugOptionUtils.buildArg("-uHotPlug=", enableHotPlug));
        }
    }

    /**
     * Only hot plug gets an explicit default; the other attributes rely on the defaults passed to
     * getAttribute when they are read.
     */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
        wc.setAttribute(attPrefix + ".enable.hot.plug", false);
    }

}
