/*
 * Builds the "J-Link" node of the debug options tree. It holds a USB/IP connection type combo, a
 * serial selector, settings, script and log file pickers, a low-power combo and an IP address
 * field. updateItems copies launch configuration attributes under the shared prefix into these
 * controls, and saveItems writes them back. addServerArgs reads the stored attributes, not the
 * widgets, to build the debug server command line. setDefaults and targetChanged take the
 * low-power default from the target device. buildTree must run before updateItems, saveItems or
 * updateEnableState, because those use the widgets it creates.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.jlink.RiscvJLinkDebugOptions;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.FileBrowserTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

public class JLinkParentItemJLink extends AbstractParentTreeItem {

	protected final String attrPrefix = "com.velrator.hardwaredebug.riscv";
	/**
	 * Index order matters: getInterfaceTypeAttr, setInterfaceTypeFromAttr and updateEnableState
	 * all treat index 0 as USB and index 1 as IP.
	 */
	private String[] interfaceTypes = { "USB", "IP" };
	/**
	 * Index 0 is "Yes" and index 1 is "No", matching setLowPowerHandlingFromAttr; saveItems stores
	 * the combo text itself.
	 */
	private String[] lowPowerHandlingOptions = { "Yes", "No" };

	private CCombo comInterfaceType;
	private EmulatorSelectorTreeEditor usbSelect;
	private FileBrowserTreeEditor settingsFileEditField;
	private FileBrowserTreeEditor scriptFileEditField;
	private FileBrowserTreeEditor logFileEditField;
	private CCombo lowPowerhandlingCombo;
	private Text ipAddressText;

	public JLinkParentItemJLink(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText("J-Link");
		comInterfaceType = makeComboEditor("Type", interfaceTypes, false);
		
		// The emulator type string must match the one used in updateItems when a stored serial is
		// turned back into a selected emulator.
		usbSelect = makeEmulatorSelectorTreeEditor("J-Link Serial", "SEGGERJLINK");
		// Only a normal selection changes which of the serial selector and the IP field is
		// enabled.
		comInterfaceType.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnableState();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		settingsFileEditField = makeFileBrowserEditor2(RiscvOptionsMessages.ParentItemJLink_SettingsFile_Header,
				RiscvOptionsMessages.ParentItemJLink_SettingsFile_Dialog, new String[] { "*.jlink", "*.*" }, true);
		scriptFileEditField = makeFileBrowserEditor2(RiscvOptionsMessages.ParentItemJLink_ScriptFile_Header,
				RiscvOptionsMessages.ParentItemJLink_ScriptFile_Dialog, new String[] { "*.*" }, true);
		logFileEditField = makeFileBrowserEditor2(RiscvOptionsMessages.ParentItemJLink_LogFile_Header,
				RiscvOptionsMessages.ParentItemJLink_LogFile_Dialog, new String[] { "*.*" }, true);
		lowPowerhandlingCombo = makeComboEditor(RiscvOptionsMessages.ParentItemJLink_LowPowerHandling,
				lowPowerHandlingOptions, true);
		ipAddressText = makeTextEditor(RiscvOptionsMessages.ParentItemJLink_IPAddress, "");
	}

	/**
	 * Index 0 (USB) enables the serial selector and disables the IP field; any other index,
	 * including -1 with nothing selected, enables the IP field instead.
	 */
	protected void updateEnableState() {
		if (comInterfaceType.getSelectionIndex() == 0) {
			usbSelect.setEnabled(true);
			ipAddressText.setEnabled(false);
		} else {
			usbSelect.setEnabled(false);
			ipAddressText.setEnabled(true);
		}
	}

	/*
	 * J-Link specific methods
	 */
	protected String getInterfaceTypeAttr() {
		// Any index other than 0 or 1, such as -1 with no selection, falls back to "USB".
		if (comInterfaceType.getSelectionIndex() == 0)
			return "USB";
		else if (comInterfaceType.getSelectionIndex() == 1)
			return "IP";
		return "USB";
	}

	/**
	 * Unrecognised or null values leave the current selection as it is, unlike the low-power
	 * setter, which always selects something.
	 */
	protected void setInterfaceTypeFromAttr(String value) {
		if ("USB".equals(value))
			comInterfaceType.select(0);
		else if ("IP".equals(value))
			comInterfaceType.select(1);
	}
	
	/**
	 * Anything other than exactly "Yes", including null, selects "No".
	 */
	protected void setLowPowerHandlingFromAttr(String value) {
		if ("Yes".equals(value)) lowPowerhandlingCombo.select(0);
		else lowPowerhandlingCombo.select(1);
	}

	protected String getLowPowerHandlingFromDevice(IVelratorTargetDevice dev, String defaultValue){
		// The string default is parsed to a boolean so it can be the fallback for the device's
		// boolean attribute, then converted back to text on return; a null device or a failed
		// lookup yields the parsed default.
		boolean isLowPowerHandling = RiscvJLinkDebugOptions.parseJLinkLowPowerHandling(defaultValue);
		if (dev != null) {
			try {
				isLowPowerHandling = dev.getAttribute(attrPrefix + ".jlink.lowPowerHandling", isLowPowerHandling);
			} catch (Exception e) {
				RiscvHardwareDebugUtils.logException("Unable to get low power handling device option", e);
			}
		}
		return RiscvJLinkDebugOptions.convertJLinkLowPowerHandling(isLowPowerHandling);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {

		// These values are the fallbacks for attributes missing from the configuration.
		String interfaceType = "USB";
		String jLinkUsbId = "";
		String jLinkIPAddress = "";
		String settingsFile = getDefaultJLinkSettingsFileName();
		String scriptFileLocation = "";
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log";
		String lowPowerHandling = "No";
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType);
			jLinkUsbId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkUsbId);
			jLinkIPAddress = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", jLinkIPAddress);
			// The file paths are pushed straight into their editors inside the try, so an
			// exception part way through leaves later editors showing their previous paths.
			settingsFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.settingsFile", settingsFile));
			scriptFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.scriptFile", scriptFileLocation));
			logFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation));
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerHandling);
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Interface Settings", ex);
		}
		// Applied after the try, so a failed read still sets the type and low-power controls, from
		// the defaults above.
		setInterfaceTypeFromAttr(interfaceType);
		setLowPowerHandlingFromAttr(lowPowerHandling);
		// An empty stored serial clears the selector instead of creating an emulator with an empty
		// id.
		if (!jLinkUsbId.isEmpty())
			usbSelect.setEmulator(new GenericEmulatorInfo("SEGGERJLINK", jLinkUsbId));
		else
			usbSelect.setEmulator(null);

		ipAddressText.setText(jLinkIPAddress);
		// Runs last so the enabled fields follow the type that was just selected.
		updateEnableState();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".jlink.type", getInterfaceTypeAttr());
		// With no emulator chosen an empty serial is stored, which updateItems maps back to a
		// cleared selector.
		String jlinkId = "";
		if (usbSelect.getEmulator() != null) {
			jlinkId = usbSelect.getEmulator().getId();
		}
		// Both the IP address and the serial are saved whatever the type, so switching type keeps
		// the other value.
		configuration.setAttribute(attrPrefix + ".jlink.ipAddress", ipAddressText.getText());

		configuration.setAttribute(attrPrefix + ".jlink.usbSerial", jlinkId);
		configuration.setAttribute(attrPrefix + ".jlink.settingsFile", settingsFileEditField.getRawFilePath());
		configuration.setAttribute(attrPrefix + ".jlink.scriptFile", scriptFileEditField.getRawFilePath());
		configuration.setAttribute(attrPrefix + ".jlink.logFile", logFileEditField.getRawFilePath());
		// The combo text "Yes" or "No" is stored and read back through
		// setLowPowerHandlingFromAttr.
		configuration.setAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerhandlingCombo.getText());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String interfaceType = "USB";
		String jLinkId = "";
		// Unlike updateItems, the settings file fallback here is empty, so a configuration without
		// the attribute passes an empty value.
		String settingsFile = "";
		String scriptFileLocation = "";
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log";
		String lowPowerHandling = "No";
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType);
			// jLinkId holds the serial for USB or the address for IP; any other type leaves it
			// empty.
			if ("USB".equals(interfaceType))
				jLinkId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkId);
			else if ("IP".equals(interfaceType))
				jLinkId = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", jLinkId);

			settingsFile = configuration.getAttribute(attrPrefix + ".jlink.settingsFile", settingsFile);
			scriptFileLocation = configuration.getAttribute(attrPrefix + ".jlink.scriptFile", scriptFileLocation);
			logFileLocation = configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation);
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".jlink.lowPowerHandling", lowPowerHandling);
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load J-Link Settings", ex);
		}

		srvArgs.append(RiscvJLinkDebugOptions.buildJLinkSelectArg(interfaceType, jLinkId));
		// The settings argument is always appended, even when empty, whereas script and log are
		// added only when non-blank.
		srvArgs.append(DebugOptionUtils.buildArg("-uJLinkSetting=", settingsFile));

		if (scriptFileLocation != null && scriptFileLocation.isBlank() == false) {
			srvArgs.append(DebugOptionUtils.buildArg("-uJLinkScript=", scriptFileLocation));
		}
		if (logFileLocation != null && logFileLocation.isBlank() == false) {
			srvArgs.append(DebugOptionUtils.buildArg("-uJLinkLog=", logFileLocation));
		}

		// Low power is passed as a boolean that is true only for exactly "Yes"; a stored "No"
		// gives false.
		srvArgs.append(
				DebugOptionUtils.buildArg("-uLowPower=", "Yes".equals(lowPowerHandling)));
	}

	@Override
	public void targetChanged() {
		// A target change resets only low-power handling; the connection type and file paths are
		// left untouched.
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(abstractDebugHardware.getSelectedDeviceString());
		setLowPowerHandlingFromAttr(getLowPowerHandlingFromDevice(dev, "No"));
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// No type, serial or IP is written here, so those fall back to the defaults in updateItems
		// and addServerArgs.
		wc.setAttribute(attrPrefix + ".jlink.settingsFile", getDefaultJLinkSettingsFileName());
		wc.setAttribute(attrPrefix + ".jlink.scriptFile", "");
		wc.setAttribute(attrPrefix + ".jlink.logFile", "${workspace_loc:/${ProjName}}/JLinkLog.log");
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		wc.setAttribute(attrPrefix + ".jlink.lowPowerHandling", getLowPowerHandlingFromDevice(dev, "No"));
	}

	protected String getDefaultJLinkSettingsFileName() {
		// The variables are stored unresolved, in the raw form saveItems writes through
		// getRawFilePath.
		return "${workspace_loc:/${ProjName}}/${LaunchConfigName}.jlink";
	}

}
