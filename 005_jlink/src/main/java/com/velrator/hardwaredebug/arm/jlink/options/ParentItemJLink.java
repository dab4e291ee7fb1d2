/*
 * Builds the J-Link branch of the debug option tree. It holds an interface-type combo (USB or IP),
 * a serial selector used only for USB, file pickers for the settings, script and log files, and a
 * Yes/No low-power-handling combo. updateItems and saveItems move these values between the widgets
 * and launch configuration attributes under attrPrefix. setDefaults seeds a new configuration, and
 * targetChanged resets low-power handling from the selected device. When the Type combo changes,
 * the new type is announced through notifyDebugOptionListeners. addServerArgs turns the saved
 * configuration into server arguments, choosing the probe identifier from the USB serial, the LAN
 * IP address or a tunnel marker.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.FileBrowserTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ParentItemJLink extends AbstractParentTreeItem {

	/**
	 * Same prefix as ParentItemIpConnection; the ".jlink.type", ".jlink.ipAddress" and
	 * ".ipConnection.connectionMethod" keys are shared between the two items, so the strings must
	 * match.
	 */
	protected final String attrPrefix = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$

	private CCombo comInterfaceType;

	private EmulatorSelectorTreeEditor usbSelect;

	private FileBrowserTreeEditor settingsFileEditField;

	private FileBrowserTreeEditor scriptFileEditField;

	private FileBrowserTreeEditor logFileEditField;

	private CCombo lowPowerhandlingCombo;

	/**
	 * Order matters: getInterfaceTypeAttr and setInterfaceTypeFromAttr map index 0 to "USB" and 1
	 * to "IP", and updateEnableState enables the serial selector only at index 0.
	 */
	private String[] interfaceTypes = new String[] { "USB", "IP" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The chosen text is saved verbatim, and setLowPowerHandlingFromAttr and addServerArgs test
	 * for exactly "Yes".
	 */
	private String[] lowPowerHandlingOptions = new String[] { "Yes", "No" }; //$NON-NLS-1$ //$NON-NLS-2$

	public ParentItemJLink(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText("J-Link"); //$NON-NLS-1$

		comInterfaceType = makeComboEditor("Type", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemJLink_Type_Tooltip, interfaceTypes, false);

		// Selector for emulators of the "SEGGERJLINK" kind; updateItems rebuilds its selection
		// from the stored serial using the same kind string.
		usbSelect = makeEmulatorSelectorTreeEditor("J-Link Serial", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemJLink_Serial_Tooltip, "SEGGERJLINK"); //$NON-NLS-1$

		comInterfaceType.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The local enable state is updated first, then the new type is broadcast under
				// ".jlink.type", the key ParentItemIpConnection.debugOptionChanged checks for.
				updateEnableState();
				notifyDebugOptionListeners(attrPrefix + ".jlink.type", getInterfaceTypeAttr()); //$NON-NLS-1$
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		settingsFileEditField = makeFileBrowserEditor2(
				ArmJLinkOptionsMessages.ParentItemJLink_SettingsFile_Header,
				ArmJLinkOptionsMessages.ParentItemJLink_SettingsFile_Tooltip,
				ArmJLinkOptionsMessages.ParentItemJLink_SettingsFile_Dialog,
				new String[] { "*.jlink", "*.*" }, true); //$NON-NLS-1$ //$NON-NLS-2$
		
		scriptFileEditField = makeFileBrowserEditor2(
				ArmJLinkOptionsMessages.ParentItemJLink_ScriptFile_Header,
				ArmJLinkOptionsMessages.ParentItemJLink_ScriptFile_Tooltip,
				ArmJLinkOptionsMessages.ParentItemJLink_ScriptFile_Dialog,
				new String[] { "*.*" }, //$NON-NLS-1$
				true);

		logFileEditField = makeFileBrowserEditor2(
				ArmJLinkOptionsMessages.ParentItemJLink_LogFile_Header,
				ArmJLinkOptionsMessages.ParentItemJLink_LogFile_Tooltip,
				ArmJLinkOptionsMessages.ParentItemJLink_LogFile_Dialog, new String[] {
						"*.*" }, //$NON-NLS-1$
				true);

		lowPowerhandlingCombo = makeComboEditor(
				ArmJLinkOptionsMessages.ParentItemJLink_LowPowerHandling,
				ArmJLinkOptionsMessages.ParentItemJLink_LowPowerHandling_Tooltip, lowPowerHandlingOptions, true);
	}

	protected void updateEnableState() {
		if (comInterfaceType.getSelectionIndex() == 0) {
			usbSelect.setEnabled(true);
		} else {
			usbSelect.setEnabled(false);
		}
	}

	/**
	 * No selection (index -1) or any unexpected index falls back to "USB", so saveItems only ever
	 * writes "USB" or "IP".
	 */
	protected String getInterfaceTypeAttr() {
		if (comInterfaceType.getSelectionIndex() == 0) {
			return "USB"; //$NON-NLS-1$
		} else if (comInterfaceType.getSelectionIndex() == 1) {
			return "IP"; //$NON-NLS-1$
		}
		return "USB"; //$NON-NLS-1$
	}

	/**
	 * An unknown value leaves the current selection unchanged, so an unexpected stored type keeps
	 * whatever the combo showed before.
	 */
	protected void setInterfaceTypeFromAttr(String value) {
		if ("USB".equals(value)) { //$NON-NLS-1$
			comInterfaceType.select(0);
		} else if ("IP".equals(value)) { //$NON-NLS-1$
			comInterfaceType.select(1);
		}
	}

	/**
	 * Anything but exactly "Yes", including null or "yes", selects "No".
	 */
	protected void setLowPowerHandlingFromAttr(String value) {
		if ("Yes".equals(value)) { //$NON-NLS-1$
			lowPowerhandlingCombo.select(0);
		} else {
			lowPowerhandlingCombo.select(1);
		}
	}

	/**
	 * Starts from defaultValue parsed by ArmJLinkDebugOptions, lets the device's lowPowerHandling
	 * attribute override it, keeps the parsed default when the device is null or the lookup
	 * throws, then converts the boolean back with convertJLinkLowPowerHandling.
	 */
	protected String getLowPowerHandlingFromDevice(IVelratorTargetDevice dev, String defaultValue) {
		boolean isLowPowerHandling = ArmJLinkDebugOptions.parseJLinkLowPowerHandling(defaultValue);

		if (dev != null) {
			try {
				isLowPowerHandling = dev.getAttribute(attrPrefix + ".jlink.lowPowerHandling", isLowPowerHandling); //$NON-NLS-1$
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to get low power handling device option", e); //$NON-NLS-1$
			}
		}

		return ArmJLinkDebugOptions.convertJLinkLowPowerHandling(isLowPowerHandling);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		String interfaceType = "USB"; //$NON-NLS-1$
		String jLinkUsbId = ""; //$NON-NLS-1$
		// Same settings and log defaults that setDefaults writes: a settings file named after the
		// launch configuration and a log file in the project folder.
		String settingsFile = getDefaultJLinkSettingsFileName();
		String scriptFileLocation = ""; //$NON-NLS-1$
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log"; //$NON-NLS-1$
		String lowPowerHandling = "No"; //$NON-NLS-1$

		// setPath runs inside the try, so if a read throws partway, later file fields keep their
		// previous paths and unread values stay at their defaults.
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType); //$NON-NLS-1$
			jLinkUsbId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkUsbId); //$NON-NLS-1$
			settingsFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.settingsFile", settingsFile)); //$NON-NLS-1$
			scriptFileEditField
					.setPath(configuration.getAttribute(attrPrefix + ".jlink.scriptFile", scriptFileLocation)); //$NON-NLS-1$
			logFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation)); //$NON-NLS-1$
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerHandling); //$NON-NLS-1$
		} catch (CoreException ex) {
			ArmJLinkDebugPlugin.logException("Unable to load Interface Settings", ex); //$NON-NLS-1$
		}

		setInterfaceTypeFromAttr(interfaceType);
		setLowPowerHandlingFromAttr(lowPowerHandling);

		// An empty serial clears the selector instead of creating an emulator with a blank id.
		if (!jLinkUsbId.isEmpty()) {
			usbSelect.setEmulator(new GenericEmulatorInfo("SEGGERJLINK", jLinkUsbId)); //$NON-NLS-1$
		} else {
			usbSelect.setEmulator(null);
		}

		// Runs after setInterfaceTypeFromAttr so the selector's enable state matches the loaded
		// type.
		updateEnableState();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Save settings to launch config
		configuration.setAttribute(attrPrefix + ".jlink.type", getInterfaceTypeAttr()); //$NON-NLS-1$
		// With no emulator selected the serial is saved as an empty string, which updateItems
		// treats as no selection.
		String jlinkId = ""; //$NON-NLS-1$
		if (usbSelect.getEmulator() != null) {
			jlinkId = usbSelect.getEmulator().getId();
		}
		configuration.setAttribute(attrPrefix + ".jlink.usbSerial", jlinkId); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".jlink.settingsFile", //$NON-NLS-1$
				settingsFileEditField.getRawFilePath());
		configuration.setAttribute(attrPrefix + ".jlink.scriptFile", //$NON-NLS-1$
				scriptFileEditField.getRawFilePath());
		configuration.setAttribute(attrPrefix + ".jlink.logFile", logFileEditField.getRawFilePath()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerhandlingCombo.getText()); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String interfaceType = "USB"; //$NON-NLS-1$
		String jLinkId = ""; //$NON-NLS-1$
		String settingsFile = ""; //$NON-NLS-1$
		String scriptFileLocation = ""; //$NON-NLS-1$
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log"; //$NON-NLS-1$
		String lowPowerHandling = "No"; //$NON-NLS-1$

		try {
			// jLinkId depends on the type: the USB serial for "USB"; for "IP", the LAN address
			// when the method id is "0" and the literal "tunnel" otherwise, with the tunnel
			// details being what ParentItemIpConnection.addServerArgs appends; any other type
			// leaves it empty.
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType); //$NON-NLS-1$
			if ("USB".equals(interfaceType)) { //$NON-NLS-1$
				jLinkId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkId); //$NON-NLS-1$
			} else if ("IP".equals(interfaceType)) { //$NON-NLS-1$
				String connectionMethod = "0"; //$NON-NLS-1$
				connectionMethod = configuration.getAttribute(attrPrefix + ".ipConnection.connectionMethod", //$NON-NLS-1$
						connectionMethod);

				if ("0".equals(connectionMethod)) { //$NON-NLS-1$
					jLinkId = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", jLinkId); //$NON-NLS-1$
				} else {
					jLinkId = "tunnel"; //$NON-NLS-1$
				}
			}
			settingsFile = configuration.getAttribute(attrPrefix + ".jlink.settingsFile", settingsFile); //$NON-NLS-1$
			scriptFileLocation = configuration.getAttribute(attrPrefix + ".jlink.scriptFile", //$NON-NLS-1$
					scriptFileLocation);
			logFileLocation = configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation); //$NON-NLS-1$
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerHandling); //$NON-NLS-1$
		} catch (CoreException ex) {
			ArmJLinkDebugPlugin.logException("Unable to load J-Link Settings", ex); //$NON-NLS-1$
		}

		srvArgs.append(ArmJLinkDebugOptions.buildJLinkSelectArg(interfaceType, jLinkId));

		// The settings argument is appended even when the path is empty, unlike the script and log
		// arguments below, which are skipped when blank.
		srvArgs.append(DebugOptionUtils.buildArg("-uJLinkSetting=", settingsFile)); //$NON-NLS-1$

		if (scriptFileLocation != null && !scriptFileLocation.isBlank()) {
			srvArgs.append(DebugOptionUtils.buildArg("-uJLinkScript=", scriptFileLocation)); //$NON-NLS-1$
		}

		if (logFileLocation != null && !logFileLocation.isBlank()) {
			srvArgs.append(DebugOptionUtils.buildArg("-uJLinkLog=", logFileLocation)); //$NON-NLS-1$
		}

		// buildArg receives the boolean true only when the stored value is exactly "Yes".
		srvArgs.append(DebugOptionUtils.buildArg("-uLowPower=", "Yes".equals(lowPowerHandling))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void targetChanged() {
		// Changing the target replaces the low-power choice with the new device's default,
		// discarding what was picked in the combo.
		updateDeviceAttributeEnabledControls();
	}

	private void updateDeviceAttributeEnabledControls() {
		// If no device is found for the selected name (null), getLowPowerHandlingFromDevice falls
		// back to "No".
		IVelratorTargetDevice dev = abstractDebugHardware
				.getDevice(abstractDebugHardware.getSelectedDeviceString());

		// Low Power Handling
		setLowPowerHandlingFromAttr(getLowPowerHandlingFromDevice(dev, "No")); //$NON-NLS-1$
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Interface type and serial are not written here, so updateItems later falls back to "USB"
		// and an empty serial.
		wc.setAttribute(attrPrefix + ".scanChain.multiDevices", false); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".jlink.settingsFile", getDefaultJLinkSettingsFileName()); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".jlink.scriptFile", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(attrPrefix + ".jlink.logFile", "${workspace_loc:/${ProjName}}/JLinkLog.log"); //$NON-NLS-1$ //$NON-NLS-2$

		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		wc.setAttribute(attrPrefix + ".jlink.lowPowerHandling", //$NON-NLS-1$
				getLowPowerHandlingFromDevice(dev, "No")); //$NON-NLS-1$
	}

	protected String getDefaultJLinkSettingsFileName() {
		return "${workspace_loc:/${ProjName}}/${LaunchConfigName}.jlink"; //$NON-NLS-1$
	}
}
