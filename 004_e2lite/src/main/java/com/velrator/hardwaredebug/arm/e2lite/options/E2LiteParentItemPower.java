/*
 * Adapts the E2 power item to E2 Lite, where power can come from the emulator and the supply
 * voltage is fixed at 3.3. buildTree creates the two combo editors, and setDefaults writes
 * power-on and 3.3. addServerArgs reads both attributes back into -w and -z server arguments.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2OptionsMessages;
import com.velrator.hardwaredebug.arm.e2.options.E2ParentItemPower;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class E2LiteParentItemPower extends E2ParentItemPower{
	public E2LiteParentItemPower(AbstractDebugHardware  parent) {
		super(parent);
		attrPrefix= ArmE2LiteDebugOptions.LAUNCHER_ID;
		// The only voltage offered; refreshSupplySupport keeps its combo disabled.
		supplyVoltageItem = new String [] {"3.3"}; //$NON-NLS-1$
	}
	
	protected void buildTree () {
		treeItem.setText(ArmE2OptionsMessages.parentItemPowerHeader);
		powerTargetCombo = makeComboEditor(
									ArmE2OptionsMessages.parentItemPowerPowerFromEmuHeader,
									ArmE2OptionsMessages.parentItemPowerPowerFromEmu_Tooltip,
									booleanSettingsString,
									false
									);

		supplyVoltageCombo= makeComboEditor(
									ArmE2OptionsMessages.parentItemPowerSupplyVoltageHeader,
									ArmE2OptionsMessages.parentItemPowerSupplyVoltage_Tooltip,
									supplyVoltageItem,
									true
									);
	}
	
	@SuppressWarnings("nls")
	public void setDefaults(final ILaunchConfigurationWorkingCopy configuration, final String deviceName) {
		// Same values addServerArgs falls back to when the attributes are missing.
		configuration.setAttribute(attrPrefix + ".pwr",true);
		configuration.setAttribute(attrPrefix + ".supply.voltage","3.3");
	}
	
	@SuppressWarnings("nls")
	@Override
	public void addServerArgs (final ILaunchConfiguration configuration, final StringBuilder srvArgs) {
			try {
				boolean powerFromEmulator = configuration.getAttribute(attrPrefix + ".pwr", true);
				// Dots are removed before the value is passed, so "3.3" becomes "33".
				String supplyVolt = configuration.getAttribute(attrPrefix + ".supply.voltage", "3.3").replace(".","");
				srvArgs.append(DebugOptionUtils.buildArg("-w", powerFromEmulator));
				srvArgs.append(DebugOptionUtils.buildArg("-z", supplyVolt));
			}catch(Exception e) {
				ArmE2HardwareDebugUtils.logException(e);
			}
	}
	
	@Override
	protected void refreshSupplySupport() {
		// Disabled on every refresh, since a single voltage leaves nothing to choose.
		supplyVoltageCombo.setEnabled(false);
	}
}
