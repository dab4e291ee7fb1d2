/*
 * Builds the IP connection branch of a J-Link debug option tree. It has a combo that chooses
 * between a LAN and a tunnel connection, plus text fields for a LAN IP address and the tunnel
 * identifier, server, port and password. updateItems loads these from launch configuration
 * attributes under attrPrefix, and saveItems writes them back, storing the connection method as
 * the id "0" or "1" instead of its display text. Which fields are enabled depends on both the
 * interface type (USB disables everything) and the chosen method. That state changes when the
 * combo is used or when debugOptionChanged receives a new interface type. addServerArgs reads the
 * configuration directly and appends tunnel arguments only for a non-USB type with a non-LAN
 * method.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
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

public class ParentItemIpConnection extends AbstractParentTreeItem {

	/**
	 * Same prefix string as ParentItemJLink, which reads and writes the ".jlink.type" and
	 * ".jlink.ipAddress" keys also used here, so the two items must build identical keys.
	 */
	protected final String attrPrefix = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$

	private CCombo comConnectionMethod;

	/**
	 * Item order is relied on: index 0 must be the LAN item and index 1 the tunnel item, because
	 * updateTexts, updateEnableStates and getCurrentStatus test the selection index rather than
	 * the text.
	 */
	private String[] connecttionMethodSettingItems = {
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaLan,
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaTunnel };

	/**
	 * saveItems looks up the combo's current text here, so the stored id follows whichever of the
	 * two labels is shown.
	 */
	private Map<String, String> connectionMethodSettingNametoIdMap = Map.of(
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaLan, "0", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaTunnel, "1"); //$NON-NLS-1$

	/**
	 * Inverse of the map above, used by setConnectionMethod when loading; the two must stay
	 * consistent or a saved id would reload as the other method.
	 */
	private Map<String, String> connectionMethodSettingIdToNameMap = Map.of("0", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaLan, "1", //$NON-NLS-1$
			ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaTunnel);

	private Text lanIpAddressText;

	private Text tunnelIdentifierText;

	private Text tunnelServerText;

	private Text tunnelPortText;

	private Text tunnelPasswordText;

	/**
	 * True while the interface type is "IP"; set by updateItems and debugOptionChanged and read by
	 * getCurrentStatus, so the tunnel port is validated only when IP is in use.
	 */
	private boolean isUsedIp;

	/**
	 * @param abstractDebugHardware
	 */
	public ParentItemIpConnection(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

		// インターフェースタイプを切り替えた場合はここにくる
		String interfaceType;

		// Reacts only to the interface-type key, the same key ParentItemJLink passes to
		// notifyDebugOptionListeners when its Type combo changes; other ids and non-String values
		// are ignored.
		if ((attrPrefix + ".jlink.type").equals(id) && (newValue instanceof String)) { //$NON-NLS-1$
			interfaceType = (String) newValue;
			// Enable states are recomputed first, and isUsedIp is set before updateLaunchDialog so
			// the flag already holds the new type when that call runs.
			updateEnableStates(interfaceType);
			this.isUsedIp = "IP".equals(interfaceType);
			updateLaunchDialog();
		}
	}

	@Override
	protected void buildTree() {
		treeItem.setText(ArmJLinkOptionsMessages.ParentItemIpConnection_Header);

		comConnectionMethod = makeComboEditor(//
				ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_Header,
				ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_Tooltip, // tooltip
				connecttionMethodSettingItems, // items
				false);

		// Switching method only toggles the text fields and does not recheck the interface type;
		// updateEnableStates disables this combo itself while the type is USB.
		comConnectionMethod.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateTexts();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		lanIpAddressText = makeTextEditor(
				ArmJLinkOptionsMessages.ParentItemJLink_IPAddress,
				"", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemJLink_IPAddress_Tooltip);

		tunnelIdentifierText = makeTextEditor(
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelIdentifier_Header,
				"", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelIdentifier_Tooltip);

		tunnelServerText = makeTextEditor(
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelServer_Header,
				"", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelServer_Tooltip);

		tunnelPortText = makeTextEditor(
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelPort_Header,
				"", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelPort_Tooltip);

		tunnelPasswordText = makeTextEditor(
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelPassword_Header,
				"", //$NON-NLS-1$
				ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelPassword_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// These defaults stand in for any attribute the configuration lacks: USB type, LAN method
		// "0" and empty fields.
		String interfaceType = "USB"; //$NON-NLS-1$
		String connectionMethod = "0"; //$NON-NLS-1$
		String lanIpAdress = ""; //$NON-NLS-1$
		String tunnelIdentifier = ""; //$NON-NLS-1$
		String tunnelServer = ""; //$NON-NLS-1$
		String tunnelPort = ""; //$NON-NLS-1$
		String tunnelPassword = ""; //$NON-NLS-1$
		// If a CoreException interrupts the reads, values read before it are kept and the rest
		// stay at their defaults; the widgets are still filled below.
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType); //$NON-NLS-1$
			connectionMethod = configuration.getAttribute(attrPrefix + ".ipConnection.connectionMethod", //$NON-NLS-1$
					connectionMethod);

			lanIpAdress = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", lanIpAdress); //$NON-NLS-1$
			tunnelIdentifier = configuration
					.getAttribute(attrPrefix + ".ipConnection.tunnelIdentifier", tunnelIdentifier); //$NON-NLS-1$
			tunnelServer = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelServer", tunnelServer); //$NON-NLS-1$
			tunnelPort = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelPort", tunnelPort); //$NON-NLS-1$
			tunnelPassword = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelPassword", tunnelPassword); //$NON-NLS-1$

		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Error getting Debug Configuration options", e); //$NON-NLS-1$
		}

		// The combo is filled before updateEnableStates, which reads its selection index to choose
		// between the LAN and the tunnel fields.
		setConnectionMethod(connectionMethod);
		lanIpAddressText.setText(lanIpAdress);
		tunnelIdentifierText.setText(tunnelIdentifier);
		tunnelServerText.setText(tunnelServer);
		tunnelPortText.setText(tunnelPort);
		tunnelPasswordText.setText(tunnelPassword);

		updateEnableStates(interfaceType);

		isUsedIp = "IP".equals(interfaceType); //$NON-NLS-1$
	}

	/**
	 * Translates a stored id to combo text; an unknown id such as "2" falls back to the LAN item,
	 * so an unexpected stored value loads as a LAN connection.
	 */
	private void setConnectionMethod(String settingId) {

		String connectionMethod = connectionMethodSettingIdToNameMap.get(settingId);
		if (connectionMethod == null || !Arrays.asList(connecttionMethodSettingItems).contains(connectionMethod)) {
			// 設定されていた接続方式が選択肢に存在しない場合、「LANアドレスで接続」に設定する
			connectionMethod = ArmJLinkOptionsMessages.ParentItemIpConnection_ConnectionMethod_IpViaLan;
		}

		comConnectionMethod.setText(connectionMethod);

	}

	private void updateTexts() {
		// Index 0 is the LAN item; any other index, including -1 when nothing is selected, enables
		// the tunnel fields instead.
		if (0 == comConnectionMethod.getSelectionIndex()) {
			// "LAN IPアドレスによる接続" の選択時以下の設定をする。

			// LAN接続時に有効
			lanIpAddressText.setEnabled(true);
			// "IPトンネルによる接続" 時に有効
			tunnelIdentifierText.setEnabled(false);
			tunnelServerText.setEnabled(false);
			tunnelPortText.setEnabled(false);
			tunnelPasswordText.setEnabled(false);

		} else {
			// "IPトンネルによる接続" の選択時以下の設定をする。

			// LAN接続時に有効
			lanIpAddressText.setEnabled(false);
			// "IPトンネルによる接続" 時に有効
			tunnelIdentifierText.setEnabled(true);
			tunnelServerText.setEnabled(true);
			tunnelPortText.setEnabled(true);
			tunnelPasswordText.setEnabled(true);

		}
	}

	/**
	 * Only "USB" and "IP" are handled; any other interface type leaves every enable state as it
	 * was.
	 */
	private void updateEnableStates(String interfaceType) {
		if ("USB".equals(interfaceType)) {
			// "USB"時、"接続方式選択" 無効
			comConnectionMethod.setEnabled(false);

			// LAN接続時に有効
			lanIpAddressText.setEnabled(false);
			// "IPトンネルによる接続" 時に有効
			tunnelIdentifierText.setEnabled(false);
			tunnelServerText.setEnabled(false);
			tunnelPortText.setEnabled(false);
			tunnelPasswordText.setEnabled(false);

		} else if ("IP".equals(interfaceType)) {
			comConnectionMethod.setEnabled(true);

			// Same LAN/tunnel split as updateTexts, repeated so that switching the type to IP
			// restores the state matching the current method.
			if (0 == comConnectionMethod.getSelectionIndex()) {
				// "LAN IPアドレスによる接続" の選択時以下の設定をする。

				// LAN接続時に有効
				lanIpAddressText.setEnabled(true);
				// "IPトンネルによる接続" 時に有効
				tunnelIdentifierText.setEnabled(false);
				tunnelServerText.setEnabled(false);
				tunnelPortText.setEnabled(false);
				tunnelPasswordText.setEnabled(false);

			} else {
				// "IPトンネルによる接続" の選択時以下の設定をする。

				// LAN接続時に有効
				lanIpAddressText.setEnabled(false);
				// "IPトンネルによる接続" 時に有効
				tunnelIdentifierText.setEnabled(true);
				tunnelServerText.setEnabled(true);
				tunnelPortText.setEnabled(true);
				tunnelPasswordText.setEnabled(true);

			}
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Every field is saved whatever the interface type or method, so switching back later
		// restores the earlier values.
		configuration.setAttribute(attrPrefix + ".ipConnection.connectionMethod", //$NON-NLS-1$
				connectionMethodSettingNametoIdMap.get(comConnectionMethod.getText()));
		configuration.setAttribute(attrPrefix + ".jlink.ipAddress", lanIpAddressText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".ipConnection.tunnelIdentifier", tunnelIdentifierText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".ipConnection.tunnelServer", tunnelServerText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".ipConnection.tunnelPort", tunnelPortText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".ipConnection.tunnelPassword", tunnelPasswordText.getText()); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String interfaceType = "USB"; //$NON-NLS-1$
		String connectionMethod = "0"; //$NON-NLS-1$
		String tunnelIdentifier = ""; //$NON-NLS-1$
		String tunnelServer = ""; //$NON-NLS-1$
		String tunnelPort = ""; //$NON-NLS-1$
		String tunnelPassword = ""; //$NON-NLS-1$

		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType); //$NON-NLS-1$
			connectionMethod = configuration.getAttribute(attrPrefix + ".ipConnection.connectionMethod", //$NON-NLS-1$
					connectionMethod);
			tunnelIdentifier = configuration
					.getAttribute(attrPrefix + ".ipConnection.tunnelIdentifier", tunnelIdentifier); //$NON-NLS-1$
			tunnelServer = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelServer", tunnelServer); //$NON-NLS-1$
			tunnelPort = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelPort", tunnelPort); //$NON-NLS-1$
			tunnelPassword = configuration.getAttribute(attrPrefix + ".ipConnection.tunnelPassword", tunnelPassword); //$NON-NLS-1$

		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException("Error getting Debug Configuration options", e); //$NON-NLS-1$
		}

		// Tunnel options are added only when the type is not USB and the method id is not "0". For
		// example, type "IP", method "1", identifier "abc" and a blank server append only the
		// identifier argument before port and password are checked the same way.
		if (!("USB".equals(interfaceType)) && !("0".equals(connectionMethod))) { //$NON-NLS-1$ //$NON-NLS-2$

			// インターフェースタイプがIP接続かつ、LAN接続以外の場合はトンネル用パラメータをオプションとして追加
			if (tunnelIdentifier != null && !tunnelIdentifier.isBlank()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uIpTunnelIdentifier=", tunnelIdentifier)); //$NON-NLS-1$
			}

			if (tunnelServer != null && !tunnelServer.isBlank()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uIpTunnelServer=", tunnelServer)); //$NON-NLS-1$
			}

			if (tunnelPort != null && !tunnelPort.isBlank()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uIpTunnelPort=", tunnelPort)); //$NON-NLS-1$
			}

			if (tunnelPassword != null && !tunnelPassword.isBlank()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uIpTunnelPassword=", tunnelPassword)); //$NON-NLS-1$
			}

		}
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
	}

	/**
	 * Validates the port only when IP is in use and the tunnel item (index 1) is selected; a blank
	 * port passes, otherwise the parent's status decides.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		if (isUsedIp) {
			if (1 == comConnectionMethod.getSelectionIndex()) {
				if (!tunnelPortText.getText().isBlank()) {
					// matches() must cover the whole text, and since the text is non-blank, "8080"
					// passes while "80a" or " 80" return the error.
					if (!tunnelPortText.getText().matches("[0-9]*")) { //$NON-NLS-1$
						return Status.error(ArmJLinkOptionsMessages.ParentItemIpConnection_TunnelPort_InvalidValue);
					}
				}
			}
		}

		return super.getCurrentStatus();
	}
}
