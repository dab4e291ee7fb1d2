/*
 * Presents four yes/no extra-flash-download options (configuration setting, security setting,
 * block protection and switch) as combos under one tree item. It stores them as boolean launch
 * attributes and turns them into four server arguments. The options apply only to devices with a
 * G4 core, as detected by isContainG4CoreType. buildTree creates the combos, targetChanged resets
 * them to false and enables them only for G4 devices, and updateItems and saveItems copy their
 * values to and from the configuration. As a device-change participant, it always accepts the
 * change and resets the stored options to false when the new target has a G4 core.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemExtraFlashDownload extends AbstractParentTreeItem
	implements ILaunchConfigDeviceChangeParticipant {

	private CCombo configurationSettingCombo;
	private CCombo securitySettingCombo;
	private CCombo blockProtectionCombo;
	private CCombo switchCombo;

	private String[] extraFlashDownloadItems = booleanSettingsString;

	public E2ParentItemExtraFlashDownload(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		// Every device change is accepted; any per-device handling happens in applyDeviceChange.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);

		// For a non-G4 target, the stored attributes are left as they are.
		if (isContainG4CoreType(device)) {
			setDefaults(config, deviceName);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Nothing to do
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E2RH850Messages.ParentItemExtraFlash);

		// Each combo starts at false; targetChanged later decides whether it is editable.
		configurationSettingCombo = makeComboEditor(E2RH850Messages.ParentItemExtraFlash_ConfigurationSetting_Header,
				extraFlashDownloadItems, false);
		setBoolCombo(configurationSettingCombo, false);

		securitySettingCombo = makeComboEditor(E2RH850Messages.ParentItemExtraFlash_SecuritySetting_Header,
				extraFlashDownloadItems, false);
		setBoolCombo(securitySettingCombo, false);

		blockProtectionCombo = makeComboEditor(E2RH850Messages.ParentItemExtraFlash_BlockProtection_Header,
				extraFlashDownloadItems, false);
		setBoolCombo(blockProtectionCombo, false);

		switchCombo = makeComboEditor(E2RH850Messages.ParentItemExtraFlash_Switch_Header,
				extraFlashDownloadItems, false);
		setBoolCombo(switchCombo, false);
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();

		// With no selected device, the combos keep their current state.
		if (currentDevice == null) {
			return;
		}

		// True when any core type contains "G4" or the device-level check reports a G4 core;
		// otherwise all four combos are greyed out.
		boolean supportExtraFlashEnable = false;
		if (isContainG4CoreType(currentDevice)) {
			supportExtraFlashEnable = true;
		}

		// Every combo is forced back to false on a target change, so options chosen for the
		// previous device do not carry over.
		configurationSettingCombo.select(0);
		configurationSettingCombo.setEnabled(supportExtraFlashEnable);
		setBoolCombo(configurationSettingCombo, false);

		securitySettingCombo.select(0);
		securitySettingCombo.setEnabled(supportExtraFlashEnable);
		setBoolCombo(securitySettingCombo, false);

		blockProtectionCombo.select(0);
		blockProtectionCombo.setEnabled(supportExtraFlashEnable);
		setBoolCombo(blockProtectionCombo, false);

		switchCombo.select(0);
		switchCombo.setEnabled(supportExtraFlashEnable);
		setBoolCombo(switchCombo, false);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// All four options default to false whatever the device; deviceName is not read here.
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_configuration", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_securitySetting", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_blockprotection", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_switch", false); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Missing attributes read as false; if a read throws, the combos set before the failure
		// keep their new values and the rest keep their old ones.
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_configuration", false); //$NON-NLS-1$
			setBoolCombo(configurationSettingCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_securitySetting", false); //$NON-NLS-1$
			setBoolCombo(securitySettingCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_blockprotection", false); //$NON-NLS-1$
			setBoolCombo(blockProtectionCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_switch", false); //$NON-NLS-1$
			setBoolCombo(switchCombo, value);

		} catch (CoreException e) {
			Activator.logException("Unable to load ExtraFlash Downloading settings", e); //$NON-NLS-1$
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Values are saved even when the combos are disabled; addServerArgs emits them only for G4
		// targets.
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_configuration", getBoolComboValue(configurationSettingCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_securitySetting", getBoolComboValue(securitySettingCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_blockprotection", getBoolComboValue(blockProtectionCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_switch", getBoolComboValue(switchCombo)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This overload produces no arguments: with assertions enabled it throws AssertionError,
		// and otherwise it does nothing.
		assert (false);
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);

		// Without a resolvable device, no arguments are added.
		if (currentDevice == null) {
			return;
		}

		if (isContainG4CoreType(currentDevice)) {
			addServerArgsG4(configuration, srvArgs);
		}
	}

	/**
	 * All four arguments are always appended, true or false: with only the security setting on,
	 * the second argument is true and the other three are false.
	 */
	private void addServerArgsG4(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean isConfigurationSettings = false;
		boolean isSecuritySetting = false;
		boolean isBlockProtection = false;
		boolean isSwitch = false;

		// Each variable starts at false and serves as the read default, so a failed read leaves
		// the remaining options false.
		try {
			isConfigurationSettings = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_configuration", isConfigurationSettings); //$NON-NLS-1$
			isSecuritySetting = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_securitySetting", isSecuritySetting); //$NON-NLS-1$
			isBlockProtection = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_blockprotection", isBlockProtection); //$NON-NLS-1$
			isSwitch = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extraflash_switch", isSwitch); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logException("Unable to load ExtraFlash Downloading settings", e); //$NON-NLS-1$
		}

		srvArgs.append(E2RH850DebugOptionsArgs.buildArg(
				"-uConfigurationSetting=", //$NON-NLS-1$
				isConfigurationSettings));
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg(
				"-uSecuritySetting=", //$NON-NLS-1$
				isSecuritySetting));
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg(
				"-uBlockProtection=", //$NON-NLS-1$
				isBlockProtection));
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg(
				"-uSwitch=", //$NON-NLS-1$
				isSwitch));
	}

	private boolean isContainG4CoreType(IVelratorTargetDevice dev) {
		// Returns true at the first core whose type contains "G4" and checks the device-level core
		// type only if none does.
		List<String> coresL = getCores(dev);
		if (coresL != null) {
			for (String core : coresL) {
				String typeString = dev.getCoreType(core);
				// core type name contains G4
				if (typeString.contains("G4")) { //$NON-NLS-1$
					return true;
				}
			}
		}
		//check cpuType
		return RH850DebugOptionUtils.isCoreTypeG4Core(dev);
	}

	/**
	 * Returns an empty list for a null target, so the loop in isContainG4CoreType is skipped; a
	 * null list from getCores is also skipped there.
	 */
	protected List<String> getCores(IVelratorTargetDevice target) {
		if (target == null) {
			return Collections.emptyList();
		}

		return target.getCores();
	}
}
