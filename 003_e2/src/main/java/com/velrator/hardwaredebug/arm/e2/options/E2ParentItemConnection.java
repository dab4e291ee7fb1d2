/*
 * Presents a debug probe's connection settings as rows under one parent tree item. It moves those
 * settings between the rows and a launch configuration, and turns the stored values into server
 * command-line arguments. buildTree must run first, because it creates the combos and the ID code
 * composite that updateItems, saveItems, targetChanged and debugOptionChanged all use. updateItems
 * fills the widgets from configuration attributes, saveItems writes them back under the same keys,
 * and setDefaults seeds those keys from the target device's attributes. addServerArgs reads the
 * configuration directly rather than the widgets.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.arm.jlink.options.ParentItemIDCodeComposite;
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
import org.eclipse.swt.widgets.TreeItem;

public class E2ParentItemConnection extends AbstractParentTreeItem {

	/**
	 * Start of every attribute key read or written here, so "+ .connection.reset" resolves to
	 * com.velrator.hardwaredebug.arm.e2.connection.reset.
	 */
	protected String attrPrefix;

	/**
	 * Editor for the ID code text; it also holds the endianness, input type and format dialog
	 * settings that are stored beside the code.
	 */
	protected ParentItemIDCodeComposite idCodeComposite;
	private CCombo comResetBeginConnection;
	private CCombo comResetEndConnection;
	private CCombo comResetBeforeDownload;
	private CCombo comResetAfterDownload;
	protected CCombo comResetDuringConnect;
	protected CCombo comLowPowerHandling;
	private CCombo hotPlugCombo;
	private CCombo comDisconnect;

	/**
	 * Choices offered by the disconnect combo; setDisconnectSettingCombo only shows a name that
	 * appears in this array.
	 */
	private String disconnectSettingItems[] = new String[] {
			ArmE2OptionsMessages.ParentItemConnection_Disconnect_Stop, ArmE2OptionsMessages.ParentItemConnection_Disconnect_Continue };
	/**
	 * Maps the displayed disconnect name to the stored id, Stop to "1" and Continue to "2". Map.of
	 * throws on duplicate keys, so the two message strings must differ or this item cannot be
	 * constructed.
	 */
	private Map<String, String> disconnectSettingNametoIdMap = Map.of(
			ArmE2OptionsMessages.ParentItemConnection_Disconnect_Stop, "1", //$NON-NLS-1$
			ArmE2OptionsMessages.ParentItemConnection_Disconnect_Continue, "2"); //$NON-NLS-1$

	/**
	 * Reverse of the map above; keep both maps and disconnectSettingItems in step.
	 */
	private Map<String, String> disconnectSettingIdToNameMap = Map.of("1", //$NON-NLS-1$
			ArmE2OptionsMessages.ParentItemConnection_Disconnect_Stop, "2", //$NON-NLS-1$
			ArmE2OptionsMessages.ParentItemConnection_Disconnect_Continue);

	public E2ParentItemConnection(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	}

	/**
	 * Keeps the ID code editor's endianness in step when another item reports a change to the
	 * isLittleEndian option, and ignores every other id. It needs idCodeComposite, so it relies on
	 * buildTree having run.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		String endianID = attrPrefix + ".memory.isLittleEndian"; //$NON-NLS-1$
		if (id.equals(endianID)) {
			idCodeComposite.setDialogSetting("is_little_endian", newValue);
		}
	}

	/**
	 * Creates the editor rows one after another and keeps the widget references the other methods
	 * use. The ID code row is created between the reset-during-connect and low-power rows.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(ArmE2OptionsMessages.parentItemConnectionHeader);

		comResetBeginConnection = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionResetBeginConnection,
				ArmE2OptionsMessages.itemConnectionResetBeginConnection_Tooltip);

		comResetEndConnection = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionResetEndConnection,
				ArmE2OptionsMessages.itemConnectionResetEndConnection_Tooltip);
		comResetBeforeDownload = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionResetBeforeDownload,
				ArmE2OptionsMessages.itemConnectionResetBeforeDownload_Tooltip);
		comResetAfterDownload = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionResetAfterDownload,
				ArmE2OptionsMessages.itemConnectionResetAfterDownload_Tooltip);

		comResetDuringConnect = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionResetDuringConnect,
				ArmE2OptionsMessages.itemConnectionResetDuringConnect_Tooltip);

		idCodeComposite = makeIDCodeComposite(ArmE2OptionsMessages.itemConnectionIDCode,
				ArmE2OptionsMessages.itemConnectionIDCode_Tooltip);

		comLowPowerHandling = makeBooleanCombo(ArmE2OptionsMessages.itemConnectionLowPowerHandling,
				ArmE2OptionsMessages.itemConnectionLowPowerHandling_Tooltip);
		hotPlugCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemConnection_HotPlug_Header,
				ArmE2OptionsMessages.parentItemConnection_HotPlug_Tooltip);
		comDisconnect = makeComboEditor(ArmE2OptionsMessages.ParentItemConnection_Disconnect_Header,
				ArmE2OptionsMessages.ParentItemConnection_Disconnect_Tooltip, disconnectSettingItems, false);
	}

	/**
	 * Starts from literal defaults and replaces each with the configuration attribute when it is
	 * present. If a read throws, the exception is logged: values read before it stay, later ones
	 * keep their defaults, and the widgets are still filled.
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		String idCode = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		boolean resetBeginConnection = false;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = true;
		boolean resetDuringConnect = true;
		boolean lowPowerHandling = true;
		boolean isLittleEndian = true;
		boolean enableHotPlug = false;
		int inputType = 0;
		String disconnectSetting = "2"; //$NON-NLS-1$
		boolean isFormatted = false;
		try {
			// Each key must match the one saveItems writes. Note that the before-download combo
			// uses the .connection.resetAfterDownload key and the after-download combo uses
			// .connection.resetPreRun.
			idCode = configuration.getAttribute(attrPrefix + ".connection.id_code2", idCode);
			resetBeginConnection = configuration
					.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection);
			resetEndConnection = configuration.getAttribute(attrPrefix + ".connection.reset",
					resetEndConnection);
			resetBeforeDownload = configuration
					.getAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload);
			resetAfterDownload = configuration.getAttribute(attrPrefix + ".connection.resetPreRun",
					resetAfterDownload);
			resetDuringConnect = configuration.getAttribute(attrPrefix + ".connection.resetCon",
					resetDuringConnect);
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".lowPowerHandling",
					lowPowerHandling);
			isLittleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", isLittleEndian);
			inputType = configuration.getAttribute(attrPrefix + ".connection.id_code.input_type",
					inputType);
			isFormatted = configuration.getAttribute(attrPrefix + ".connection.id_code.format.big_endian",
					isFormatted);
			enableHotPlug = configuration.getAttribute(attrPrefix + ".enable.hot.plug",
					enableHotPlug);
			disconnectSetting = configuration.getAttribute(
					attrPrefix + ".connection.disconnectionMode",
					disconnectSetting);
		} catch (Exception ex) {
			ArmE2HardwareDebugUtils.logException("Unable to load Connection Settings", ex);
		}

		// Endianness reaches the composite here and through debugOptionChanged. input_type and
		// endian_format are written back by saveItems, but is_little_endian is not.
		idCodeComposite.setText(idCode);
		idCodeComposite.setDialogSetting("is_little_endian", isLittleEndian);
		idCodeComposite.setDialogSetting("input_type", inputType);
		idCodeComposite.setDialogSetting("endian_format",isFormatted);
		
		setBoolCombo(comResetBeginConnection, resetBeginConnection);
		setBoolCombo(comResetEndConnection, resetEndConnection);
		setBoolCombo(comResetBeforeDownload, resetBeforeDownload);
		setBoolCombo(comResetAfterDownload, resetAfterDownload);
		setBoolCombo(comResetDuringConnect, resetDuringConnect);
		setBoolCombo(comLowPowerHandling, lowPowerHandling);
		setBoolCombo(hotPlugCombo, enableHotPlug);
		setDisconnectSettingCombo(disconnectSetting);
	}

	/**
	 * Shows the name for a stored id and falls back to Continue for an unmapped id. For example,
	 * "1" shows Stop, while "3" maps to null and shows Continue.
	 */
	private void setDisconnectSettingCombo(String settingId) {
		String disconnectSetting = disconnectSettingIdToNameMap.get(settingId);
		if (disconnectSetting == null
				|| !Arrays.asList(disconnectSettingItems).contains(disconnectSetting)) {
			disconnectSetting = ArmE2OptionsMessages.ParentItemConnection_Disconnect_Continue;
		}
		comDisconnect.setText(disconnectSetting);
	}

	/**
	 * Writes each widget back under the key updateItems reads, so a later updateItems shows the
	 * same choices. The disconnect id is looked up from the displayed name.
	 */
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".connection.id_code2", idCodeComposite.getText());
		configuration.setAttribute(attrPrefix + ".connection.resetBeginConnection",
				getBoolComboValue(comResetBeginConnection));
		configuration.setAttribute(attrPrefix + ".connection.reset",
				getBoolComboValue(comResetEndConnection));
		configuration.setAttribute(attrPrefix + ".connection.resetAfterDownload",
				getBoolComboValue(comResetBeforeDownload));
		configuration.setAttribute(attrPrefix + ".connection.resetPreRun",
				getBoolComboValue(comResetAfterDownload));
		configuration.setAttribute(attrPrefix + ".connection.resetCon",
				getBoolComboValue(comResetDuringConnect));
		configuration.setAttribute(attrPrefix + ".lowPowerHandling",
				getBoolComboValue(comLowPowerHandling));
		configuration.setAttribute(attrPrefix + ".enable.hot.plug",
				getBoolComboValue(hotPlugCombo));
		configuration.setAttribute(attrPrefix + ".connection.disconnectionMode",
				disconnectSettingNametoIdMap.get(comDisconnect.getText()));
		configuration.setAttribute(attrPrefix + ".connection.id_code.input_type",
				idCodeComposite.getIntDialogSetting("input_type"));
		configuration.setAttribute(attrPrefix + ".connection.id_code.format.big_endian",
				idCodeComposite.getBoolDialogSetting("endian_format"));
	}

	/**
	 * Contributes nothing; connection arguments come only from the overload that reads a launch
	 * configuration.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {

	}

	/**
	 * Rebuilds the connection part of the server command line from stored attributes, using the
	 * same defaults as updateItems. The target device is read in its own try block, so a failure
	 * there does not stop the connection settings from loading.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		boolean resetBeginConnection = false;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetDuringConnect = true;
		boolean lowPowerHandling = true;
		boolean enableHotPlug = false;
		String disconnectSetting = "2"; //$NON-NLS-1$
		String targetDevice = ""; //$NON-NLS-1$
		try {
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e); //$NON-NLS-1$
		}

		try {
			securityID = configuration.getAttribute(attrPrefix + ".connection.id_code2", securityID);
			resetBeginConnection = configuration
					.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection);
			resetEndConnection = configuration.getAttribute(attrPrefix + ".connection.reset",
					resetEndConnection);
			resetBeforeDownload = configuration
					.getAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload);
			resetDuringConnect = configuration.getAttribute(attrPrefix + ".connection.resetCon",
					resetDuringConnect);
			lowPowerHandling = configuration.getAttribute(attrPrefix + ".lowPowerHandling",
					lowPowerHandling);
			enableHotPlug = configuration.getAttribute(attrPrefix + ".enable.hot.plug",
					enableHotPlug);
			disconnectSetting = configuration.getAttribute(
					attrPrefix + ".connection.disconnectionMode",
					disconnectSetting);
		} catch (Exception ex) {
			ArmE2HardwareDebugUtils.logException("Unable to load Connection Settings", ex);
		}

		// When no device resolves (null), -uIdCodeBytes is left out; otherwise the device decides
		// whether the ID code is passed.
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetDevice);
		if (dev != null && ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev))
			srvArgs.append(DebugOptionUtils.buildArg("-uIdCodeBytes= ", securityID));
		srvArgs.append(DebugOptionUtils.buildArg("-uResetBeginConnection=", resetBeginConnection));
		// The server expects the inverse: "no reset" at the end of the connection
		srvArgs.append(DebugOptionUtils.buildArg("-uNoReset=", !resetEndConnection));
		// Reset before download, reset during connect and hot plug are appended only when true.
		// Begin-connection, no-reset, low power and disconnection mode are always appended. With
		// nothing stored, the output has NoReset from !false, ResetCon, low power true and
		// disconnection mode "2", with no ResetBefDownload or HotPlug.
		if (resetBeforeDownload)
			srvArgs.append(DebugOptionUtils.buildArg("-uResetBefDownload= 1"));
		if (resetDuringConnect)
			srvArgs.append(DebugOptionUtils.buildArg("-uResetCon= 1"));
		if (enableHotPlug)
			srvArgs.append(DebugOptionUtils.buildArg("-uHotPlug=", enableHotPlug));
		srvArgs.append(DebugOptionUtils.buildArg("-uLowPower=", lowPowerHandling));
		srvArgs.append(DebugOptionUtils.buildArg("-uDisconnectionMode=",
				disconnectSetting));
	}

	/**
	 * Enables the hot plug and disconnect rows only for an RA device. For any other device it also
	 * forces hot plug off and disconnect to Stop, matching what setDefaults writes for such a
	 * device. The ID code editor follows isIdCodeRequired only when a device is selected;
	 * otherwise its enabled state is left as it was.
	 */
	public void targetChanged() {
		boolean isRaDevice = false;
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		isRaDevice = ArmJLinkDebugOptionsUtils.isRaDevice(dev);

		hotPlugCombo.setEnabled(isRaDevice);
		comDisconnect.setEnabled(isRaDevice);
		if (!isRaDevice) {

			setBoolCombo(hotPlugCombo, false);
			comDisconnect.setText(ArmE2OptionsMessages.ParentItemConnection_Disconnect_Stop);
		}
		if (dev != null)
			idCodeComposite.setEnabled(ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev));
	}

	/**
	 * Seeds the connection keys. The reset flags come from the target device's own attributes when
	 * the device resolves, and from the literals here otherwise or when a device read fails.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		boolean resetBeginConnection = false;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = true;
		boolean resetDuringConnect = true;
		String targetDevice = ""; //$NON-NLS-1$
		
		try {
			targetDevice = wc.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e);
		}
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetDevice);

		if (dev != null) {
			try {

				resetBeginConnection = dev
						.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection);
				resetEndConnection = dev.getAttribute(attrPrefix + ".connection.reset",
						resetEndConnection);
				// The device attribute is read under this name, and its value is then written
				// below under .connection.resetAfterDownload.
				resetBeforeDownload = dev
						.getAttribute(attrPrefix + ".connection.resetBeforDownload", resetBeforeDownload);
				resetAfterDownload = dev.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload);
				resetDuringConnect = dev.getAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect);
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to load all the initial reset options value", e);
			}
		}

		// The ID code always starts as 32 F characters, which passes isSecurityIdValid. Low power
		// handling starts on and hot plug starts off for every device.
		wc.setAttribute(attrPrefix + ".connection.id_code2", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		wc.setAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection);
		wc.setAttribute(attrPrefix + ".connection.reset", resetEndConnection);
		wc.setAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload);
		wc.setAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload);
		wc.setAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect);		
		wc.setAttribute(attrPrefix + ".lowPowerHandling",
				true);
		wc.setAttribute(attrPrefix + ".enable.hot.plug",
				false);
		// Non-RA devices default to Stop, whose id "1" comes from the name map, and RA devices
		// default to Continue, id "2".
		if (!ArmJLinkDebugOptionsUtils.isRaDevice(dev)) {
			wc.setAttribute(attrPrefix + ".connection.disconnectionMode",
					disconnectSettingNametoIdMap.get(ArmE2OptionsMessages.ParentItemConnection_Disconnect_Stop));
		} else {
			wc.setAttribute(attrPrefix + ".connection.disconnectionMode",
					"2");
		}
	}

	/**
	 * Accepts only strings of exactly 32 characters that fully match the pattern. The default of
	 * 32 F characters passes, and a 31- or 33-character string fails on length.
	 */
	protected boolean isSecurityIdValid(String securityId) {
		if (securityId.length() == 32 && securityId.matches("([0-9|a-f|A-F]*)")) {
			return true;
		}
		return false;
	}

	/**
	 * Reports an error under the e2 plug-in id while the ID code is invalid; otherwise it defers
	 * to the parent status.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		if (!isSecurityIdValid(idCodeComposite.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2",
					ArmE2OptionsMessages.parentItemConnectionIdCodeInvalid);
		}
		return super.getCurrentStatus();
	}

	/**
	 * Adds a child row under this item and places the composite in column 1 of that row. The
	 * tooltip is stored under TIP_TEXT on both the row and the editor, and every text change calls
	 * updateLaunchDialog.
	 */
	protected ParentItemIDCodeComposite makeIDCodeComposite(String title, String tooltip) {
		TreeItem treeItem = new TreeItem(this.treeItem, 0);
		treeItem.setText(title);
		treeItem.setData("TIP_TEXT", tooltip); //$NON-NLS-1$

		ParentItemIDCodeComposite editor = new ParentItemIDCodeComposite(tree, 0, tree.getShell());
		editor.addModifyListener(e -> updateLaunchDialog());
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(editor);
		editor.setData("TIP_TEXT", tooltip); //$NON-NLS-1$

		addEditorCell(treeItem, editor, 1);

		return editor;
	}
}
