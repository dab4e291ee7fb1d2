/*
 * Power Target branch of the E2 Lite Connection tab: the user chooses whether the emulator powers
 * the target, but the supply voltage is locked to 3.3. The constructor cuts the voltage-to-code
 * map down to that one entry, and buildTree creates the two combos. updateItems loads the combos
 * from a launch configuration and then calls refreshSupplySupport, which disables the voltage
 * combo and reselects 3.3. addServerArgs turns the stored values into the -w and -z server
 * options. Both updateItems and addServerArgs fall back to the base class attribute when the E2
 * Lite power attribute is missing.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Power Target branch in the Connection settings tab for RX E2 Lite microcontrollers.
 *
 */
public class E2LiteParentItemPower extends ParentItemPower
{
    private String[] powerTargetItemsE2Lite = booleanSettingsString;
    private static final String VOLTAGE_3_E2LITE = "3.3";

    public E2LiteParentItemPower(
        AbstractDebugHardware abstractHardwareDebug, String attributePrefix)
    {
        super(abstractHardwareDebug, attributePrefix);

        // Make '3.3' (VOLTAGE_3_E2LITE) the only supported voltage.
        supplyVoltageNameToIntegerMap = new HashMap<String, String>();
        // Replaces the inherited map, so "3.3" is the only name addServerArgs can translate, and
        // it maps to code "0".
        supplyVoltageNameToIntegerMap.put(VOLTAGE_3_E2LITE, "0");
    }

    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy wc, String deviceId)
    {
        // Nothing to apply on a device change.
        return Status.OK_STATUS;
    }

    @Override
    protected void buildTree()
    {
        treeItem.setText(RxCommonMessages.ParentItemPower_Header);

        // Both combos are created here, and refreshSupplySupport, updateItems and targetChanged
        // depend on buildTree having run first.
        powerTargetCombo =
            makeComboEditor(
                RxCommonMessages.ParentItemPower_PowerFromEmu_Header,
                powerTargetItemsE2Lite,
                false);
        supplyVoltageCombo =
            makeComboEditor(
                E2CommonMessages.ParentItemPower_SupplyVoltage_Header,
                supplyVoltageItems,
                false);
    }

    @Override
    protected boolean enableVoltageSelection()
    {
        return false;
    }


    /**
     * Returns the default value for the Power Target attribute. The voltage
     * selection will be disabled for E2Lites, so this should always be true.
     */
    @Override
    protected boolean getEmulatorPowerDefault()
    {
        return true;
    }

    @Override
    protected String getEmulatorPowerAttributeId()
    {
        // With the E2 Lite prefix this yields "com.velrator.hardwaredebug.rx.e2lite.e2lite_pwr",
        // the same string as ATTR_PWR_E2LITE.
        return attrPrefix + E2DebugConstants.SUFFIX_ATTR_E2LITE_PWR;
    }

    /**
     * Set defaults for the attributes used by this sub-tab.
     */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceId)
    {
        wc.setAttribute(getEmulatorPowerAttributeId(), getEmulatorPowerDefault());
        // Stores "3.3" without a unit, which matches the only key in the voltage map.
        wc.setAttribute(attrPrefix + E2DebugConstants.SUFFIX_ATTR_SUPPLY_VOLTAGE, VOLTAGE_3_E2LITE);
    }

    /**
     * Disable the voltage drop-down and select the default value (3.3) from it.
     */
    @Override
    protected void refreshSupplySupport()
    {
        supplyVoltageCombo.setEnabled(false);

        // Find the matching entry for 3.3V and select it
        int index = supplyVoltageCombo.indexOf(VOLTAGE_3_E2LITE);
        // indexOf returns -1 when 3.3 is not among the combo items; in that case the current
        // selection is left unchanged.
        if (-1 != index)
            supplyVoltageCombo.select(index);
    }

    /**
     * Update items from a configuration.
     *
     * @param configuration The configuration to use.
     */
    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try
        {
            boolean powerMode;
            // Prefers the E2 Lite attribute. A configuration saved only under the base attribute
            // id still yields a power value, and when neither attribute exists the default true
            // applies.
            if (configuration.hasAttribute(
                getEmulatorPowerAttributeId()))
            {
                powerMode = configuration.getAttribute(
                    getEmulatorPowerAttributeId(),
                    getEmulatorPowerDefault());
            }
            else
            {
                // Fall back to the parent's attribute
                powerMode = configuration.getAttribute(
                    super.getEmulatorPowerAttributeId(),
                    getEmulatorPowerDefault());
            }

            setBoolCombo(powerTargetCombo, powerMode);

            // Shows the stored voltage text, or "3.3" when none is stored; refreshSupplySupport
            // then disables the combo and selects the 3.3 entry.
            supplyVoltageCombo.setText(
                configuration.getAttribute(
                    attrPrefix + E2DebugConstants.SUFFIX_ATTR_SUPPLY_VOLTAGE,
                    VOLTAGE_3_E2LITE));

            refreshSupplySupport();
        }
        catch (CoreException ce)
        {
            // On failure the error is logged, and the combos keep whatever was set before the
            // exception.
            Activator.logException(ce);
        }
    }

    @Override
    public void targetChanged()
    {
        // Update the items in the supplyVoltageCombo with those from the device.
        // For now that value must remain 3.3.
        IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();
        // When no device is selected, the previous item list is kept.
        if (null != device)
        {
            supplyVoltageItems = new String[1];
            supplyVoltageItems[0] = VOLTAGE_3_E2LITE;
        }

        // Update the voltage selection
        String strSelected = supplyVoltageCombo.getText();

        supplyVoltageCombo.removeAll();
        for (String option : supplyVoltageItems)
            supplyVoltageCombo.add(option);
        supplyVoltageCombo.setVisibleItemCount(supplyVoltageItems.length - 1);

        if (-1 == supplyVoltageCombo.indexOf(strSelected))
            supplyVoltageCombo.select(0);
        else
            supplyVoltageCombo.select(supplyVoltageCombo.indexOf(strSelected));

        // The base class update runs last, after the voltage list has been rebuilt.
        super.targetChanged();
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        // These defaults apply if reading the configuration fails: power from the emulator set to
        // true, and "3.3V".
        boolean powerFromEmulator = getEmulatorPowerDefault();
        String supplyVolt = E2DebugConstants.DEFAULT_SUPPLY_VOLTAGE;

        try
        {
            if (configuration.hasAttribute(
                getEmulatorPowerAttributeId()))
            {
                powerFromEmulator = configuration.getAttribute(
                    getEmulatorPowerAttributeId(),
                    getEmulatorPowerDefault());
            }
            else
            {
                powerFromEmulator =
                    configuration.getAttribute(
                        super.getEmulatorPowerAttributeId(),
                        getEmulatorPowerDefault());
            }

            supplyVolt = configuration.getAttribute(
                attrPrefix + E2DebugConstants.SUFFIX_ATTR_SUPPLY_VOLTAGE,
                E2DebugConstants.DEFAULT_SUPPLY_VOLTAGE);
        }
        catch (CoreException ce)
        {
            Activator.logException(ce);
        }

        // Any voltage name missing from the map falls back to the code for "3.3". A stored "3.3"
        // gives "0", and the default "3.3V" is not a key, so it also gives "0".
        String supplyVoltageCode = supplyVoltageNameToIntegerMap.getOrDefault(
            supplyVolt, supplyVoltageNameToIntegerMap.get(VOLTAGE_3_E2LITE));

        srvArgs.append(DebugOptionUtils.buildArg("-w", powerFromEmulator));
        srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVoltageCode));
    }
}
