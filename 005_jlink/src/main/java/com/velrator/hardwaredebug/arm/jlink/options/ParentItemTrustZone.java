/*
 * Maps a TrustZone section of a debug options tree (a boundaries yes/no combo, an authentication
 * level combo and a key text box) onto three launch configuration attributes, and from them builds
 * debug server arguments. Two maps translate level display names to the ids "0", "3" and "1" that
 * are stored and passed on. targetChanged sets two support flags from the selected device;
 * updateTrustZoneSettingDisplay and getCurrentStatus read them to enable widgets and demand a
 * valid key. As a device change participant, applyDeviceChange resets the three attributes to
 * defaults when a launch configuration moves to another known device.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

/**
 * ARM Trust Zone Settings
 */
public class ParentItemTrustZone extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Prefix shared by all three attribute keys, so updateItems, saveItems, addServerArgs,
	 * setDefaults and the device attribute lookups in targetChanged must agree on it.
	 */
	protected String attrPrefix;
	
	protected CCombo setBoundariesCombo;	
	protected CCombo setAuthenticationLevelCombo;
	protected Text setAuthenticationKeyText;
	/**
	 * Combo entries in display order; setAuthLevelCombo also checks a mapped name against this
	 * array before showing it.
	 */
	protected String[] authenticationLevelItems = {ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelNone, ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL2, ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL1};
	/**
	 * Inverse of authenticationLevelIdToNameMap; both must list the same three pairs, or a name
	 * saved by saveItems would not read back in setAuthLevelCombo.
	 */
	private Map<String, String> authenticationLevelNameToIdMap = Map.of(
			ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelNone, "0",
			ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL2, "3",
			ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL1, "1");
	private Map<String, String> authenticationLevelIdToNameMap = Map.of(
			"0", ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelNone,
			"3", ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL2,
			"1", ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelAL1);
	/**
	 * Both flags stay false until targetChanged runs, so until then the widgets are disabled and
	 * getCurrentStatus never asks for a key.
	 */
	private boolean supportTrustZoneBoundaries = false;
	private boolean supportTrustZoneAuthLevel = false;

	public ParentItemTrustZone(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		attrPrefix = "com.velrator.hardwaredebug.arm.jlink";
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		//No action required		
	}
	@Override
	protected void buildTree() {
		treeItem.setText(ArmJLinkOptionsMessages.parentItemTrustZoneHeader);

		setBoundariesCombo = makeBooleanCombo(ArmJLinkOptionsMessages.parentItemTrustZoneSetBoundariesComboHeader,
				ArmJLinkOptionsMessages.parentItemTrustZoneSetBoundariesCombo_Tooltip);
		setAuthenticationLevelCombo = makeComboEditor(ArmJLinkOptionsMessages.parentItemTrustZoneSetAuthLevelComboHeader,
				ArmJLinkOptionsMessages.parentItemTrustZoneSetAuthLevelCombo_Tooltip,
				authenticationLevelItems,
				false);
		// Blanks the key when the level whose id is "0" is picked, so a later saveItems stores an
		// empty key with that level.
		setAuthenticationLevelCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (setAuthenticationLevelCombo.getText().equals(authenticationLevelIdToNameMap.get("0"))) {
					// Clear the authentication key when authentication level is none.
					setAuthenticationKeyText.setText("");
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		setAuthenticationKeyText = makeTextEditor(ArmJLinkOptionsMessages.parentItemTrustZoneSetAuthKeyTextHeader,
				"",
				ArmJLinkOptionsMessages.parentItemTrustZoneSetAuthKeyText_Tooltip);
		// Uses the same length constant that isAuthKeyValid requires, so the box cannot hold more
		// characters than a valid key has.
		setAuthenticationKeyText.setTextLimit(ArmJLinkDebugOptions.AUTHKEY_32_CHARACTERS);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		String authLevelSetting = "0";
		String authKeySetting = "";
		try {
			// The boundaries default is the current support flag, so configurations lacking the
			// attribute show the device's capability. If any read throws, the remaining widgets
			// keep their previous contents and the display is not refreshed.
			boolean enableSetTZBoundaries = configuration.getAttribute(attrPrefix + ".setTZBoundaries",
					supportTrustZoneBoundaries);
			setBoolCombo(setBoundariesCombo, enableSetTZBoundaries);
			authLevelSetting = configuration.getAttribute(attrPrefix + ".setTZAuthLevel",
					authLevelSetting);
			setAuthLevelCombo(authLevelSetting);
			authKeySetting = configuration.getAttribute(attrPrefix + ".setTZAuthKey",
					authKeySetting);
			setAuthenticationKeyText.setText(authKeySetting);
			updateTrustZoneSettingDisplay();
		}
		catch (CoreException e) {
			ArmJLinkDebugPlugin.logException(e.getMessage(), e);
		}
	}

	private void setAuthLevelCombo(String settingId) {
		String authLevelSetting = authenticationLevelIdToNameMap.get(settingId);
		// An id missing from the map, such as "2", or a name not in the items array, falls back to
		// the None level.
		if (authLevelSetting == null || !Arrays.asList(authenticationLevelItems).contains(authLevelSetting)) {
			authLevelSetting = ArmJLinkOptionsMessages.parentItemTrustZoneAuthLevelNone;
		}
		setAuthenticationLevelCombo.setText(authLevelSetting);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".setTZBoundaries", getBoolComboValue(setBoundariesCombo));
		// Stores the id for the shown name, e.g. the AL1 entry becomes "1".
		configuration.setAttribute(attrPrefix + ".setTZAuthLevel",
				authenticationLevelNameToIdMap.get(setAuthenticationLevelCombo.getText()));
		configuration.setAttribute(attrPrefix + ".setTZAuthKey", setAuthenticationKeyText.getText());
		updateTrustZoneSettingDisplay();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// No action required
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		try {
			String targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", "");
			IVelratorTargetDevice dev = this.abstractDebugHardware.getDevice(targetDevice);
			// Boundaries are supported whenever the device does not require an ID code; only then
			// is -uEnableSciBoot appended, with the stored flag defaulting to that support.
			boolean tzBoundariesSupportFromConfig = !ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev);
			boolean enableSetTZBoundaries = configuration.getAttribute(attrPrefix + ".setTZBoundaries",
					tzBoundariesSupportFromConfig);
			if (tzBoundariesSupportFromConfig) {
				srvArgs.append(DebugOptionUtils.buildArg("-uEnableSciBoot=", enableSetTZBoundaries));
			}

			boolean tzAuthLevelSupportFromConfig = ArmJLinkDebugOptionsUtils.isSupportTzAuthLevel(dev);
			String authenticationLevelArgument = configuration.getAttribute(attrPrefix + ".setTZAuthLevel",
					"0");
			// The level argument is appended only for devices that support TrustZone
			// authentication levels, defaulting to "0".
			if (tzAuthLevelSupportFromConfig) {
				srvArgs.append(DebugOptionUtils.buildArg("-uAuthLevel=", authenticationLevelArgument));
			}

			String authenticationKeyArgument = configuration.getAttribute(attrPrefix + ".setTZAuthKey",
					"");
			// The key is appended only when levels are supported, the level is not "0" and the
			// stored key passes isAuthKeyValid, so an empty or short key is silently left out.
			if (tzAuthLevelSupportFromConfig && !"0".equals(authenticationLevelArgument) && isAuthKeyValid(authenticationKeyArgument)) {
				srvArgs.append(DebugOptionUtils.buildArg("-uAuthKey=", authenticationKeyArgument));
			}
		}
		catch (CoreException e) {
			ArmJLinkDebugPlugin.logException(e.getMessage(), e);
		}
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		String authLevelSetting = "0";
		String authKeySetting = "";
		if (dev != null) {
			supportTrustZoneBoundaries = !ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev);
			supportTrustZoneAuthLevel = ArmJLinkDebugOptionsUtils.isSupportTzAuthLevel(dev);
			try {
				authLevelSetting = dev.getAttribute(attrPrefix + ".setTZAuthLevel", authLevelSetting);
				authKeySetting = dev.getAttribute(attrPrefix + ".setTZAuthKey", authKeySetting);
			} catch(Exception e) {
				ArmJLinkDebugPlugin.logException("Error getting the Authentication Level (AL) and key settings", e);
			}
		}
		setBoolCombo(setBoundariesCombo, supportTrustZoneBoundaries);
		setAuthLevelCombo(authLevelSetting);
		setAuthenticationKeyText.setText(authKeySetting);
		updateTrustZoneSettingDisplay();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		IVelratorTargetDevice dev = this.abstractDebugHardware.getDevice(devName);
		// Boundaries default to on exactly when the device does not require an ID code; level and
		// key reset to "0" and empty.
		configuration.setAttribute(attrPrefix + ".setTZBoundaries", !ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev));
		configuration.setAttribute(attrPrefix + ".setTZAuthLevel", "0");
		configuration.setAttribute(attrPrefix + ".setTZAuthKey", "");
	}

	private boolean isAuthKeyValid(String string) {
		// String.matches needs the whole string to match, so only strings of exactly
		// AUTHKEY_32_CHARACTERS characters from the bracketed class pass; an empty key fails.
		return string.matches(String.format("([0-9|a-f|A-F]{%d})", ArmJLinkDebugOptions.AUTHKEY_32_CHARACTERS));
	}

	@Override
	protected IStatus getCurrentStatus() {
		// A key is required only when levels are supported and a level other than the one with id
		// "0" is shown.
		boolean authKeyRequired = supportTrustZoneAuthLevel && !setAuthenticationLevelCombo.getText().equals(authenticationLevelIdToNameMap.get("0"));
		if (authKeyRequired && !isAuthKeyValid(setAuthenticationKeyText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
					ArmJLinkOptionsMessages.parentItemTrustZoneAuthKeyInvalid);
		}
		return super.getCurrentStatus();
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		//The device is supported
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IStatus status = Status.OK_STATUS;
		String oldDeviceName = "";
		try {
			ILaunchConfiguration original = config.getOriginal();
			oldDeviceName = original.getAttribute("com.velrator.cdt.core.targetDevice", "");
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException(e.getMessage(), e);
		}
		if (!oldDeviceName.equals(deviceName)) {
			if (this.abstractDebugHardware.getDevice(deviceName) != null) {
				status = Status.OK_STATUS;
				setDefaults(config, deviceName);
			} else {
				status = new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
						ArmJLinkOptionsMessages.parentItemConnectionTargetNoTgtDevice);
			}
		}
		return status;
	}
	
	private void updateTrustZoneSettingDisplay() {
		setBoundariesCombo.setEnabled(supportTrustZoneBoundaries);
		setAuthenticationLevelCombo.setEnabled(supportTrustZoneAuthLevel);
		// The key box is editable only when levels are supported and a level other than the one
		// with id "0" is chosen, mirroring the key requirement in getCurrentStatus.
		setAuthenticationKeyText.setEnabled(supportTrustZoneAuthLevel && !setAuthenticationLevelCombo.getText().equals(authenticationLevelIdToNameMap.get("0")));
	}
}
