/*
 * Controls whether the E1 supplies power to the target and at which supply voltage. The voltage is
 * shown as "3.3V" or "5.0V" but stored and passed on as the codes "0" and "1". The two maps built
 * in the constructor translate between these forms. updateItems, saveItems and targetChanged each
 * re-apply the rule that the voltage combo is editable only while power is on. The
 * configuration-based addServerArgs adds the voltage argument only when power is enabled.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemPower extends AbstractParentTreeItem {
    final String VOLTAGE_3 = "3.3V";

    final String VOLTAGE_5 = "5.0V";

    protected CCombo supplyVoltageCombo;

    protected CCombo powerTargetCombo;

    String[] powerTargetItems = booleanSettingsString;

    String[] supplyVoltageItems = { VOLTAGE_3, VOLTAGE_5 };

    /**
     * Reverse of the name-to-code map: stored code to label, for example "1" to "5.0V".
     */
    HashMap<String, String> supplyVoltageIntegerToNameMap;

    HashMap<String, String> supplyVoltageNameToIntegerMap;

    public ParentItemPower(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        // The maps are filled here rather than in buildTree, so they exist before updateItems or
        // saveItems look anything up.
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

    @Override
    protected void buildTree() {
        treeItem.setText(E1RH850Messages.Connection_Power_Header);
        // Power target from E1
        powerTargetCombo = makeComboEditor(Messages
                .getString("DebuggerTab.ConnectionOptions.PowerOption.Header"), //$NON-NLS-1$
                powerTargetItems, false);
        // Supply Voltage
        supplyVoltageCombo = makeComboEditor(Messages
                .getString("DebuggerTab.ConnectionOptions.SupplyVoltage.Header"), //$NON-NLS-1$
                supplyVoltageItems, false);

    }

    @Override
    protected void updateLaunchDialog() {
        super.updateLaunchDialog();
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            boolean powerValue = configuration.getAttribute(
                    "com.velrator.hardwaredebug.e1rh850.e1_pwr", false);
            // A missing key reads as "0", which maps back to the "3.3V" label.
            String supplyVoltage = configuration.getAttribute(
                    "com.velrator.hardwaredebug.e1rh850.supply_voltage",
                    supplyVoltageNameToIntegerMap.get(VOLTAGE_3));
            setBoolCombo(powerTargetCombo, powerValue);
            supplyVoltageCombo.setText(supplyVoltageIntegerToNameMap
                    .get(supplyVoltage));
            // Updates the enabled state only after the power combo holds the loaded value, so the
            // two agree.
            refreshSupplySupport();
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

        configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.e1_pwr",
                getBoolComboValue(powerTargetCombo));
        // Stores the code rather than the label, for example "5.0V" is saved as "1".
        configuration
                .setAttribute(
                        "com.velrator.hardwaredebug.e1rh850.supply_voltage",
                        supplyVoltageNameToIntegerMap
                                .get(supplyVoltageCombo.getText()));
        refreshSupplySupport();
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {

        // is powered and from where (from E1 or from User System)
        srvArgs.append(" -w " + getCBoolComboValue(powerTargetCombo)); //$NON-NLS-1$

        // Supply voltage
        srvArgs
                .append(" -usupplyVoltage= "
                        + supplyVoltageNameToIntegerMap
                                .get(supplyVoltageCombo.getText())); //$NON-NLS-1$
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {

    }

    @Override
    public void targetChanged() {
        refreshSupplySupport();
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc,
            String deviceName) {
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.e1_pwr", false);
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.supply_voltage", "0");
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration,
            StringBuilder srvArgs) {

        // If reading fails, these defaults give "-w 0" and no voltage argument.
        boolean powerFromEmulator =false;
        String voltage = "0";
        
        try {
            powerFromEmulator = configuration.getAttribute(
                    "com.velrator.hardwaredebug.e1rh850.e1_pwr", powerFromEmulator);
            voltage = configuration.getAttribute(
                    "com.velrator.hardwaredebug.e1rh850.supply_voltage",
                    voltage);
        } catch (CoreException e) {
            Activator.logException(e);
        }

        // For example, e1_pwr true with voltage "1" appends " -w 1 -usupplyVoltage= 1"; with
        // e1_pwr false only " -w 0" is added.
        if (powerFromEmulator) {
            srvArgs.append(" -w 1"); //$NON-NLS-1$

            // Add the main voltage
            srvArgs.append(" -usupplyVoltage= " + voltage);
        } else {
            srvArgs.append(" -w 0"); //$NON-NLS-1$
        }

    }

    private void refreshSupplySupport() {

        // The voltage is editable only when the power combo reads true.
        if (getBoolComboValue(powerTargetCombo)) {
            supplyVoltageCombo.setEnabled(true);
        } else {
            supplyVoltageCombo.setEnabled(false);
        }

    }

}
