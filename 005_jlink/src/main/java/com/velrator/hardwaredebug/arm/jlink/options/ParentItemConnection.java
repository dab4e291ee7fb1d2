/*
 * Builds and maintains the Connection branch of a debug-options tree for a J-Link ARM target,
 * moving each connection setting between the tree's editors, the launch configuration, per-device
 * attributes and the debug server command line. buildTree creates the editors once; updateItems
 * fills them from a launch configuration with device attributes as fallbacks, and saveItems writes
 * them back. setDefaults writes initial values for a named target without touching any widget, and
 * targetChanged refreshes the device-driven editors when the selected device changes.
 * addServerArgs reads the stored configuration directly, not the widgets, to append server
 * arguments, so each setting's key must match across these methods for it to round-trip.
 * getCurrentStatus validates the vector addresses and the ID code before deferring to the parent's
 * status.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptionsUtils;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;

public class ParentItemConnection extends AbstractParentTreeItem
{
	/**
	 * Format pattern whose %d is replaced with a repeat count; isSecurityIdValid formats it with
	 * 32, giving a group of exactly 32 characters from the class.
	 */
	public static final String HEX_REGEX = "([0-9|a-f|A-F]{%d})"; //$NON-NLS-1$

	/**
	 * Prefix for every launch configuration and device attribute key in this class; for example,
	 * the reset-at-end setting is stored under attrPrefix + ".connection.reset".
	 */
	protected final String attrPrefix;

	/**
	 * Every editor field is null until buildTree runs; all methods except the constructor,
	 * setDefaults, isSecurityIdValid and both addServerArgs overloads touch them, so buildTree
	 * must run first.
	 */
	private CCombo comRegInit;// Boolean (true if initialize core register)
	private CCombo comResetBeginConnection;// Boolean (true if reset at beginning of connection)
	private CCombo comResetEndConnection;// Boolean (true if reset at end of connection)
	private CCombo comResetBeforeDownload;// Boolean (true if reset before download)
	private CCombo comResetAfterDownload;// Boolean (true if reset after download)
	private CCombo comResetDuringConnect;// Boolean (true if reset during connection)
	private CCombo releaseResetCore;//Boolean-Release Reset CM3 active High
	private CCombo comSetArmModeAfterDownload;// Boolean
	/**
	 * Editor for the 32-character ID code; it also holds dialog settings for input type,
	 * byte-order format and target endianness, which updateItems fills and saveItems reads back
	 * only in part.
	 */
	private ParentItemIDCodeComposite idCodeComposite;
	/**
	 * Both vector address editors are enabled only when the device attribute .vector.support is
	 * true, as set in updateItems and targetChanged.
	 */
	private DebugAddressTreeEditor secureVectorAddrComposite;
	private DebugAddressTreeEditor nonSecureVectorAddrComposite;
	private CCombo hotPlugCombo;// Boolean (true if hot plug)
	/**
	 * The combo shows localized names while the configuration stores the ids "0", "1" and "2"; the
	 * two maps below convert between them.
	 */
	private CCombo comDisconnect;// combo (No change/Stop/Continue)
	/**
	 * The order of this array is the order shown in the combo; setDisconnectSettingCombo also
	 * checks membership here before selecting a name.
	 */
	private String[] disconnectSettingItems = { ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_NoChange,
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Stop,
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Continue };

	/**
	 * Map.of rejects duplicate keys with IllegalArgumentException, so if two of the three
	 * localized names were equal, constructing this object would fail. The map is immutable and
	 * must stay the exact inverse of disconnectSettingIdToNameMap.
	 */
	private Map<String, String> disconnectSettingNametoIdMap = Map.of(
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_NoChange, "0", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Stop, "1", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Continue, "2"); //$NON-NLS-1$

	/**
	 * Used when loading; an id missing here yields null, which setDisconnectSettingCombo replaces
	 * with Continue.
	 */
	private Map<String, String> disconnectSettingIdToNameMap = Map.of("0", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_NoChange, "1", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Stop, "2", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Continue);

	public ParentItemConnection(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
		// Note that we are hard-wiring the attribute prefix assuming that every device under ParentItemConnection is
		// compatible.
		attrPrefix = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$
	}

	/**
	 * Only the memory endianness id is handled: its new value is copied into the ID code editor so
	 * that editor uses the same byte order as the memory option. Other ids are ignored. This
	 * relies on buildTree having created idCodeComposite.
	 */
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		String endianID = attrPrefix + ".memory.isLittleEndian"; //$NON-NLS-1$
		if (id.equals(endianID))
		{
			idCodeComposite.setDialogSetting("is_little_endian", newValue); //$NON-NLS-1$
		}
	}

	/**
	 * Creates one child row per setting under this item's tree row. The order of the calls is the
	 * order of the rows shown, and each returned editor is kept in a field for the load, save and
	 * validation methods.
	 */
	protected void buildTree()
	{
		treeItem.setText(ArmJLinkOptionsMessages.ParentItemConnection_Connection_Header);

		// Build all controls and make selection settings
		comRegInit = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItemConnection_Connection_RegisterInit_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_RegisterInit_Tooltip);
		comResetBeginConnection = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_BeginConnection_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_BeginConnection_Tooltip);
		comResetEndConnection = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_EndConnection_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_EndConnection_Tooltip);
		comResetBeforeDownload = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_BeforeDownload_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_BeforeDownload_Tooltip);
		comResetAfterDownload = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_AfterDownload_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_AfterDownload_Tooltip);

		// The ID code row uses makeIDCodeComposite rather than a generic helper, giving a
		// ParentItemIDCodeComposite that carries its own dialog settings.
		idCodeComposite = makeIDCodeComposite(ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Tooltip);

		comResetDuringConnect = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_DuringConnect_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Connection_Reset_DuringConnect_Tooltip);
		comSetArmModeAfterDownload = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Set_ArmMode_AfterDownload_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Set_ArmMode_AfterDownload_Tooltip);

		releaseResetCore = makeBooleanCombo(
				ArmJLinkOptionsMessages.ParentItemConnection_Release_Reset_CM3_Core_DuringConnect_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Release_Reset_CM3_Core_DuringConnect_Tool_Tip);

		secureVectorAddrComposite = makeDebugAddressEditor(ArmJLinkOptionsMessages.ParentItemConnection_SecureVectorAddress,
				ArmJLinkOptionsMessages.ParentItemConnection_SecureVectorAddress_Tooltip);

		nonSecureVectorAddrComposite = makeDebugAddressEditor(
				ArmJLinkOptionsMessages.ParentItemConnection_NonSecureVectorAddress,
				ArmJLinkOptionsMessages.ParentItemConnection_NonSecureVectorAddress_Tooltip);

		hotPlugCombo = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItemConnection_HotPlug_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_HotPlug_Tooltip);

		// Passing disconnectSettingItems makes the combo offer exactly the three names that the
		// maps translate.
		comDisconnect = makeComboEditor(ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Header,
				ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Tooltip, disconnectSettingItems, false);
	}// buildTree

	/**
	 * Fills the editors in three layers: hard-coded defaults, then the selected device's
	 * attributes, then the values stored in the configuration, each layer passed as the fallback
	 * to the next read. For example, with a device whose .connection.releaseCM3 is false and a
	 * configuration without .release.reset, the release-reset combo shows false.
	 */
	public void updateItems(ILaunchConfiguration iLC)
	{
		String scriptFilePath = "";//$NON-NLS-1$
		boolean initRegisters = false;
		boolean resetBeginConnection = true;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = false;
		// Thirty-two F characters, the same fallback used by addServerArgs and written by
		// setDefaults; it passes isSecurityIdValid.
		String securityIDBytes = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";//$NON-NLS-1$
		boolean resetDuringConnect = false;
		boolean setArmModeAfterDownload = false;
		boolean releaseResetCm3 = true;//Release Reset CM3 select Active High.
		boolean vectorSupport = false;
		String secureVectorAddr = "";
		String nonSecureVectorAddr = "";
		boolean isLittleEndian = true;
		int inputType = 0;
		boolean isFormatted = false;
		boolean enableHotPlug = false;
		String disconnectSetting = "2"; // id for Continue setting

		//Device specific defaults
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		// With no selected device the device layer is skipped and the hard-coded defaults stand.
		// vectorSupport comes only from the device, never from the configuration.
		if (dev != null)
		{
			// One try covers all four device reads, so an exception on one skips those after it,
			// which keep their defaults.
			try
			{
				releaseResetCm3 = dev.getAttribute(attrPrefix + ".connection.releaseCM3", true);//$NON-NLS-1$

				setArmModeAfterDownload = dev.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload", //$NON-NLS-1$
						false);
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$

				vectorSupport = dev.getAttribute(attrPrefix + ".vector.support", false); //$NON-NLS-1$

			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, e);
			}
		}
		// An exception here aborts the remaining reads, so every later setting keeps its default
		// or device value; the widgets are still filled below.
		try
		{
			scriptFilePath = iLC.getAttribute(attrPrefix + ".connection.jlinkScript", scriptFilePath);//$NON-NLS-1$
			initRegisters = iLC.getAttribute(attrPrefix + ".connection.registerInit", initRegisters);//$NON-NLS-1$
			resetBeginConnection = iLC.getAttribute(attrPrefix + ".connection.resetBeginConnection", //$NON-NLS-1$
					resetBeginConnection);
			resetEndConnection = iLC.getAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
			// The before-download combo is stored under the key .connection.resetAfterDownload and
			// the after-download combo under .connection.resetPreRun; saveItems and setDefaults
			// use the same pairing, so a key changed here must change there too.
			resetBeforeDownload = iLC.getAttribute(attrPrefix + ".connection.resetAfterDownload",//$NON-NLS-1$
					resetBeforeDownload);
			resetAfterDownload = iLC.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
			securityIDBytes = iLC.getAttribute(attrPrefix + ".connection.id_code2", securityIDBytes);//$NON-NLS-1$
			resetDuringConnect = iLC.getAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect); //$NON-NLS-1$
			setArmModeAfterDownload = iLC.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload",//$NON-NLS-1$
					setArmModeAfterDownload);
			// The release-reset value is stored under .release.reset in the configuration but read
			// from .connection.releaseCM3 on the device.
			releaseResetCm3 = iLC.getAttribute(attrPrefix + ".release.reset", releaseResetCm3);//$NON-NLS-1$
			isLittleEndian = iLC.getAttribute(attrPrefix + ".memory.isLittleEndian", isLittleEndian); //$NON-NLS-1$
			inputType = iLC.getAttribute(attrPrefix + ".connection.id_code.input_type", //$NON-NLS-1$
					inputType);
			isFormatted = iLC.getAttribute(attrPrefix + ".connection.id_code.format.big_endian", isFormatted); //$NON-NLS-1$
			secureVectorAddr = iLC.getAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddr); //$NON-NLS-1$
			nonSecureVectorAddr = iLC.getAttribute(attrPrefix + ".nonSecureVectorAddress", nonSecureVectorAddr); //$NON-NLS-1$
			// The vector address editors receive the configuration itself as well as their text;
			// because this runs inside the try, an earlier read failure skips it.
			secureVectorAddrComposite.setLaunchConfig(iLC);
			nonSecureVectorAddrComposite.setLaunchConfig(iLC);
			enableHotPlug = iLC.getAttribute(attrPrefix + ".enable.hot.plug", enableHotPlug); //$NON-NLS-1$
			disconnectSetting = iLC.getAttribute(attrPrefix + ".connection.disconnectionMode", disconnectSetting); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			// Shouldn't happen...just log and continue;
			ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
		}

		// The widgets are written only after both layers are resolved.
		setBoolCombo(comRegInit, initRegisters);
		setBoolCombo(comResetBeginConnection, resetBeginConnection);
		setBoolCombo(comResetEndConnection, resetEndConnection);
		setBoolCombo(comResetBeforeDownload, resetBeforeDownload);
		setBoolCombo(comResetAfterDownload, resetAfterDownload);
		idCodeComposite.setText(securityIDBytes);
		// Endianness comes from the memory option key, not a connection key, and saveItems does
		// not write it back; debugOptionChanged keeps it in step while the dialog is open.
		idCodeComposite.setDialogSetting("is_little_endian", isLittleEndian); //$NON-NLS-1$
		idCodeComposite.setDialogSetting("input_type", inputType); //$NON-NLS-1$
		idCodeComposite.setDialogSetting("endian_format", isFormatted); //$NON-NLS-1$
		setBoolCombo(comResetDuringConnect, resetDuringConnect);
		setBoolCombo(comSetArmModeAfterDownload, setArmModeAfterDownload);

		setBoolCombo(releaseResetCore, releaseResetCm3);
		// Enabling follows device support, while the text is set regardless, so a disabled editor
		// can still show a stored address.
		secureVectorAddrComposite.setEnabled(vectorSupport);
		secureVectorAddrComposite.setText(secureVectorAddr);
		nonSecureVectorAddrComposite.setEnabled(vectorSupport);
		nonSecureVectorAddrComposite.setText(nonSecureVectorAddr);
		setBoolCombo(hotPlugCombo, enableHotPlug);
		setDisconnectSettingCombo(disconnectSetting);
	}

	/**
	 * Selects the combo entry for a stored id. An unknown id such as "5" maps to null, and a name
	 * missing from disconnectSettingItems is also rejected; both fall back to Continue, the same
	 * choice as id "2".
	 */
	private void setDisconnectSettingCombo(String settingId)
	{
		String disconnectSetting = disconnectSettingIdToNameMap.get(settingId);
		if (disconnectSetting == null
				|| !Arrays.asList(disconnectSettingItems).contains(disconnectSetting))
		{
			disconnectSetting = ArmJLinkOptionsMessages.ParentItemConnection_Disconnect_Continue;// Fall back to Continue as default
		}
		comDisconnect.setText(disconnectSetting);
	}

	/**
	 * Writes the editors back under the same keys updateItems reads. The script path and the
	 * target endianness are not written here. The disconnect name is converted to its id through
	 * disconnectSettingNametoIdMap, whose lookup returns null for a text outside the map.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy iLCW)
	{
		iLCW.setAttribute(attrPrefix + ".connection.registerInit", getBoolComboValue(comRegInit));//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetBeginConnection", //$NON-NLS-1$
				getBoolComboValue(comResetBeginConnection));
		iLCW.setAttribute(attrPrefix + ".connection.reset", getBoolComboValue(comResetEndConnection)); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetAfterDownload", //$NON-NLS-1$
				getBoolComboValue(comResetBeforeDownload));
		iLCW.setAttribute(attrPrefix + ".connection.resetPreRun", getBoolComboValue(comResetAfterDownload)); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.id_code2", idCodeComposite.getText());//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetCon", getBoolComboValue(comResetDuringConnect)); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.setArMModeAfterDownload", //$NON-NLS-1$
				getBoolComboValue(comSetArmModeAfterDownload));
		iLCW.setAttribute(attrPrefix + ".release.reset", getBoolComboValue(releaseResetCore));//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddrComposite.getText());//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".nonSecureVectorAddress", nonSecureVectorAddrComposite.getText());//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".enable.hot.plug", getBoolComboValue(hotPlugCombo)); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.disconnectionMode", //$NON-NLS-1$
				disconnectSettingNametoIdMap.get(comDisconnect.getText()));
		iLCW.setAttribute(attrPrefix + ".connection.id_code.input_type", //$NON-NLS-1$
				idCodeComposite.getIntDialogSetting("input_type")); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.id_code.format.big_endian", //$NON-NLS-1$
				idCodeComposite.getBoolDialogSetting("endian_format")); //$NON-NLS-1$
	}

	/**
	 * This overload appends nothing; the arguments are built by the overload that takes a
	 * configuration.
	 */
	public void addServerArgs(StringBuilder srvArgs)
	{
		//No action to be taken.
	}

	/**
	 * Builds the debug server arguments straight from the stored configuration rather than from
	 * the widgets, so unsaved edits are not reflected. The device is looked up by the
	 * configuration's target device name, and the layering of defaults, device attributes and
	 * configuration values matches updateItems.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		boolean initRegisters = false;
		boolean resetBeginConnection = true;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";//$NON-NLS-1$
		boolean resetDuringConnect = false;
		boolean setArmModeAfterDownload = false;
		boolean releaseResetCm3 = true;
		boolean vectorSupport = false;
		String secureVectorAddr = "";
		String nonSecureVectorAddr = "";
		boolean enableHotPlug = false;
		String disconnectSetting = "2"; // id for Continue setting

		String targetDevice = ""; //$NON-NLS-1$
		try
		{
			// If this read fails, targetDevice stays empty and the device lookup below uses the
			// empty name.
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (CoreException e)
		{
			ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e); //$NON-NLS-1$
		}

		//Device specific defaults
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetDevice);
		if (dev != null)
		{
			try
			{
				releaseResetCm3 = dev.getAttribute(attrPrefix + ".connection.releaseCM3", true);//$NON-NLS-1$
				setArmModeAfterDownload = dev.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload", //$NON-NLS-1$
						false);
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$

				vectorSupport = dev.getAttribute(attrPrefix + ".vector.support", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, e);
			}
		}

		// As in updateItems, a failure part way through leaves later settings at their defaults,
		// and the arguments are still appended.
		try
		{
			initRegisters = configuration.getAttribute(attrPrefix + ".connection.registerInit", initRegisters);//$NON-NLS-1$
			resetBeginConnection = configuration.getAttribute(attrPrefix + ".connection.resetBeginConnection",//$NON-NLS-1$
					resetBeginConnection);
			resetEndConnection = configuration.getAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
			resetBeforeDownload = configuration.getAttribute(attrPrefix + ".connection.resetAfterDownload", //$NON-NLS-1$
					resetBeforeDownload);
			securityID = configuration.getAttribute(attrPrefix + ".connection.id_code2", securityID);//$NON-NLS-1$
			resetDuringConnect = configuration.getAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect); //$NON-NLS-1$
			setArmModeAfterDownload = configuration.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload",//$NON-NLS-1$
					setArmModeAfterDownload);
			releaseResetCm3 = configuration.getAttribute(attrPrefix + ".release.reset", releaseResetCm3);//$NON-NLS-1$
			secureVectorAddr = configuration.getAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddr); //$NON-NLS-1$
			nonSecureVectorAddr = configuration.getAttribute(attrPrefix + ".nonSecureVectorAddress", //$NON-NLS-1$
					nonSecureVectorAddr);
			enableHotPlug = configuration.getAttribute(attrPrefix + ".enable.hot.plug", enableHotPlug); //$NON-NLS-1$
			disconnectSetting = configuration.getAttribute(attrPrefix + ".connection.disconnectionMode", //$NON-NLS-1$
					disconnectSetting);
		}
		catch (Exception ex)
		{
			// Shouldn't happen...just log and continue;
			ArmJLinkDebugPlugin.logException("Unable to load Connection Settings", ex); //$NON-NLS-1$
		}

		// Some flags are appended only when true, while ResetBeginConnection, NoReset and
		// DisconnectionMode are always appended with their value.
		if (initRegisters)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uInitRegisters= 1")); //$NON-NLS-1$
		}
		srvArgs.append(DebugOptionUtils.buildArg("-uResetBeginConnection=", resetBeginConnection)); //$NON-NLS-1$
		// NoReset carries the inverse of the reset-at-end setting: with resetEndConnection true,
		// the argument is built with false.
		srvArgs.append(DebugOptionUtils.buildArg("-uNoReset=", !resetEndConnection)); //$NON-NLS-1$
		if (resetBeforeDownload)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uResetBefDownload= 1")); //$NON-NLS-1$
		}
		// The ID code is sent only when a device is known and the utility reports that it needs
		// one; otherwise no ID code argument is added, even if one is stored.
		if (dev != null && ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev))
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uIdCodeBytes= ", securityID)); //$NON-NLS-1$
		}
		if (resetDuringConnect)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uResetCon= 1")); //$NON-NLS-1$
		}
		if (setArmModeAfterDownload)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uSetArmModeAfterDownload= 1")); //$NON-NLS-1$
		}
		// When the release option is true, the argument is appended with the literal value 0; when
		// it is false, nothing is appended.
		if (releaseResetCm3)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uReleaseCM3= 0"));//Release the CM3 core //$NON-NLS-1$
		}

		// Vector addresses need a known device, device support and a non-empty value; the two are
		// checked separately, so one can be sent without the other.
		if (dev != null)
		{
			if (vectorSupport)
			{
				if (!secureVectorAddr.isEmpty())
				{
					srvArgs.append(DebugOptionUtils.buildArg("-uSecureVectorAddress=", secureVectorAddr)); //$NON-NLS-1$
				}
				if (!nonSecureVectorAddr.isEmpty())
				{
					srvArgs.append(DebugOptionUtils.buildArg("-uNonSecureVectorAddress=", nonSecureVectorAddr)); //$NON-NLS-1$
				}
			}
		}

		if (enableHotPlug)
		{
			srvArgs.append(DebugOptionUtils.buildArg("-uHotPlug=", enableHotPlug)); //$NON-NLS-1$
		}
		// Always appended; with no stored value the default "2" is sent.
		srvArgs.append(DebugOptionUtils.buildArg("-uDisconnectionMode=", disconnectSetting)); //$NON-NLS-1$
	}

	/**
	 * Resets only the device-driven settings (release reset, ARM mode, reset before download,
	 * reset at end, reset during connect and the vector addresses) from the selected device's
	 * attributes, or from the defaults here when none is selected; the other editors keep their
	 * values. The ID code and vector editors are enabled or disabled only when a device is
	 * selected.
	 */
	public void targetChanged()
	{
		//Default/Initial Settings on Target Changed
		boolean releaseResetCm3 = true;
		boolean setArmModeAfterDownload = false;
		boolean resetBeforeDownload = false;
		String secureVectorAddr = "";//$NON-NLS-1$
		String nonSecureVectorAddr = "";//$NON-NLS-1$

		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();

		if (dev != null)
		{
			// One try covers both the reads and the enabling calls, so an exception stops the
			// rest. For example, if the vector support read fails, the vector editors keep their
			// previous enabled state, while the addresses already read are still applied below.
			try
			{
				releaseResetCm3 = dev.getAttribute(attrPrefix + ".connection.releaseCM3", true);//$NON-NLS-1$
				setArmModeAfterDownload = dev.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload",//$NON-NLS-1$
						false);
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$

				secureVectorAddr = dev.getAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddr); //$NON-NLS-1$
				nonSecureVectorAddr = dev.getAttribute(attrPrefix + ".nonSecureVectorAddress", //$NON-NLS-1$
						nonSecureVectorAddr);

				idCodeComposite.setEnabled(ArmJLinkDebugOptionsUtils.isIdCodeRequired(dev));
				boolean vectorSupport = dev.getAttribute(attrPrefix + ".vector.support", false); //$NON-NLS-1$
				secureVectorAddrComposite.setEnabled(vectorSupport);
				nonSecureVectorAddrComposite.setEnabled(vectorSupport);
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, e);
			}
		}

		setBoolCombo(releaseResetCore, releaseResetCm3);
		setBoolCombo(comSetArmModeAfterDownload, setArmModeAfterDownload);
		setBoolCombo(comResetBeforeDownload, resetBeforeDownload);

		// Reset-at-end and reset-during-connect are refreshed by a separate helper that also runs
		// with a null device, setting both combos to false.
		updateDeviceAttributeEnabledControls(dev);

		//setting the secure vector address and non-secure vector address with device attribute.
		secureVectorAddrComposite.setText(secureVectorAddr);
		nonSecureVectorAddrComposite.setText(nonSecureVectorAddr);
	}

	/**
	 * Each attribute is read in its own try, so a failure on one still lets the other take its
	 * device value; with a null device or a failed read, that combo is set to false.
	 */
	private void updateDeviceAttributeEnabledControls(IVelratorTargetDevice dev)
	{
		boolean resetEndConnection = false;
		boolean resetDuringConnect = false;

		if (dev != null)
		{
			try
			{
				resetEndConnection = dev.getAttribute(attrPrefix + ".connection.reset", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset at the end of connection' device option", e); //$NON-NLS-1$
			}

			try
			{
				resetDuringConnect = dev.getAttribute(attrPrefix + ".connection.resetCon", false); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset during connection' device option", e); //$NON-NLS-1$
			}
		}

		setBoolCombo(comResetEndConnection, resetEndConnection);
		setBoolCombo(comResetDuringConnect, resetDuringConnect);
	}

	/**
	 * Writes initial configuration values for the named target without touching the widgets.
	 * Device family rules produce values that are then passed as the defaults for the device's own
	 * attribute reads. For example, a Cortex device starts with reset after download true, and
	 * that true is the fallback given to the .connection.resetPreRun read.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy iLCW, String targetName)
	{
		boolean resetBeginConnection = true;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = false;
		boolean resetDuringConnect = false;
		boolean releaseResetCm3 = true;// Release CM3 select Active High.
		boolean setArmModeAfterDownload = false;
		String disconnectSetting = "2"; // id for Continue setting
		String secureVectorAddr = "";//$NON-NLS-1$
		String nonSecureVectorAddr = "";//$NON-NLS-1$

		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetName);
		// Cortex and Synergy or RA devices start with reset after download and reset during
		// connect on; these serve only as defaults for the device reads below.
		if (dev != null)
		{
			boolean isCortexDevice = ArmJLinkDebugOptionsUtils.isCortexDevice(dev);
			boolean isSynergyOrRaDevice = ArmJLinkDebugOptionsUtils.isSynergyOrRaDevice(dev);

			if (isSynergyOrRaDevice || isCortexDevice)
			{
				resetAfterDownload = true;
				resetDuringConnect = true;
			}
		}

		if (dev != null)
		{
			try
			{
				releaseResetCm3 = dev.getAttribute(attrPrefix + ".connection.releaseCM3", true);//$NON-NLS-1$
				setArmModeAfterDownload = dev.getAttribute(attrPrefix + ".connection.setArMModeAfterDownload",//$NON-NLS-1$
						setArmModeAfterDownload);
				// An RA device starts with reset before download on, and that value is then passed
				// as the default for the device attribute read that follows.
				boolean isRaDevice = ArmJLinkDebugOptionsUtils.isRaDevice(dev);
				if (isRaDevice)
				{
					resetBeforeDownload = true;
				}
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", //$NON-NLS-1$
						resetBeforeDownload);

			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException(ArmJLinkOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, e);
			}

			// Separate try blocks keep a failing attribute from stopping the others; a failed read
			// leaves that setting at its family or hard-coded value.
			try
			{
				resetBeginConnection = dev.getAttribute(attrPrefix + ".connection.resetBeginConnection",//$NON-NLS-1$
						resetBeginConnection);
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset at the beginning of connection' device option", e); //$NON-NLS-1$
			}

			try
			{
				resetEndConnection = dev.getAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset at the end of connection' device option", e); //$NON-NLS-1$
			}

			try
			{
				resetAfterDownload = dev.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset after download' device option", e); //$NON-NLS-1$
			}

			try
			{
				resetDuringConnect = dev.getAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect); //$NON-NLS-1$
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get 'Reset during connection' device option", e); //$NON-NLS-1$
			}

			try
			{
				secureVectorAddr = dev.getAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddr); //$NON-NLS-1$
				nonSecureVectorAddr = dev.getAttribute(attrPrefix + ".nonSecureVectorAddress", //$NON-NLS-1$
						nonSecureVectorAddr);
			}
			catch (Exception e)
			{
				ArmJLinkDebugPlugin.logException("Unable to get vector address device option", e); //$NON-NLS-1$
			}
		}

		// Settings without device input are written as constants: no script, no register init, the
		// all-F ID code, hot plug off and disconnection mode "2". Every key is written whether or
		// not a device was found.
		iLCW.setAttribute(attrPrefix + ".connection.jlinkScript", ""); //$NON-NLS-1$ //$NON-NLS-2$
		iLCW.setAttribute(attrPrefix + ".connection.registerInit", false);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.id_code2", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.resetCon", resetDuringConnect); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.setArMModeAfterDownload",//$NON-NLS-1$
				setArmModeAfterDownload);
		iLCW.setAttribute(attrPrefix + ".release.reset", releaseResetCm3);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".enable.hot.plug", false); //$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".connection.disconnectionMode", disconnectSetting);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".secureVectorAddress", secureVectorAddr);//$NON-NLS-1$
		iLCW.setAttribute(attrPrefix + ".nonSecureVectorAddress", nonSecureVectorAddr);//$NON-NLS-1$
	}

	/**
	 * String.matches requires the whole string to match, so the ID must be exactly 32 characters
	 * from the class in HEX_REGEX. Thirty-two F characters pass; 31 or 33 characters, or a letter
	 * beyond F, fail.
	 */
	protected boolean isSecurityIdValid(String securityId)
	{
		String keyRegEx = String.format(HEX_REGEX, 32);// ID code length is 32 characters.

		boolean isValidId = false;
		if (securityId.matches(keyRegEx))
		{
			isValidId = true;
		}
		return isValidId;
	}

	/**
	 * Checks the secure vector address, then the non-secure vector address, then the ID code,
	 * returning the first error; only when all three pass is the parent's status returned.
	 */
	@Override
	protected IStatus getCurrentStatus()
	{
		// Perform some validation on the "Secure Vector Address" setting
		String secureVectorAddrTextValue = secureVectorAddrComposite.getText();
		// Empty text and text starting with & skip the hex check, so only other text must pass
		// isValidHexAddress. For example, "" is accepted, and text starting with & is accepted
		// whatever follows it.
		if (!secureVectorAddrTextValue.isEmpty() && !secureVectorAddrTextValue.startsWith("&") && //$NON-NLS-1$
				!isValidHexAddress(secureVectorAddrTextValue))
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
					MessageFormat.format(ArmJLinkOptionsMessages.ParentItemConnectionVectorAddr_InvalidFormat,
							ArmJLinkOptionsMessages.ParentItemConnection_SecureVectorAddress));
		}

		// Perform some validation on the "Non Secure Vector Address" setting
		String nonSecureVectorAddrTextValue = nonSecureVectorAddrComposite.getText();
		if (!nonSecureVectorAddrTextValue.isEmpty() && !nonSecureVectorAddrTextValue.startsWith("&") && //$NON-NLS-1$
				!isValidHexAddress(nonSecureVectorAddrTextValue))
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
					MessageFormat.format(ArmJLinkOptionsMessages.ParentItemConnectionVectorAddr_InvalidFormat,
							ArmJLinkOptionsMessages.ParentItemConnection_NonSecureVectorAddress));
		}

		// The ID code is checked even when targetChanged has disabled its editor, so an invalid
		// stored code still produces an error status.
		if (!isSecurityIdValid(idCodeComposite.getText()))
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
					ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Invalid);
		}

		return super.getCurrentStatus();
	}

	/**
	 * Creates a child row under this item's row and places the ID code editor in its second column
	 * (index 1). The local treeItem shadows the field, so this.treeItem is the parent row.
	 */
	protected ParentItemIDCodeComposite makeIDCodeComposite(String title, String tooltip)
	{
		TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);
		treeItem.setText(title);
		treeItem.setData("TIP_TEXT", tooltip); //$NON-NLS-1$

		ParentItemIDCodeComposite editor = new ParentItemIDCodeComposite(tree, SWT.NONE, tree.getShell());
		// Every text change calls updateLaunchDialog, so the launch dialog is told of each edit as
		// it is typed.
		editor.addModifyListener((e) -> {
			updateLaunchDialog();
		});
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(editor);
		// The same tooltip is stored under TIP_TEXT on both the row and the editor, after the
		// hover handler is attached to the editor.
		editor.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
		addEditorCell(treeItem, editor, 1);

		return editor;
	}
}
