/*
 * Presents J-Link connection settings as a tree of editors and moves them between those widgets
 * and a launch configuration, under keys made of attrPrefix plus ".jlink.type",
 * ".jlink.usbSerial", ".jlink.ipAddress" and ".jlink.logFile". buildTree must run before
 * updateItems or saveItems, because those two read and write the widgets it creates. updateItems
 * loads the attributes and then syncs which editor is enabled. saveItems writes the widgets back.
 * addServerArgs reads the saved configuration rather than the widgets, so unsaved edits do not
 * reach the server arguments.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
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

public class ParentItemJLink extends AbstractParentTreeItem {
	/**
	 * Prepended to every attribute key this item reads or writes.
	 */
	protected final String attrPrefix;

	private CCombo comInterfaceType;
	private EmulatorSelectorTreeEditor usbSelect;
	private FileBrowserTreeEditor logFileEditField;
	private Text ipAddressText;
	/**
	 * Position matters: index 0 is USB and index 1 is IP, and updateEnableState,
	 * getInterfaceTypeAttr and setInterfaceTypeFromAttr all depend on that order.
	 */
	private String[] interfaceTypes = {"USB", "IP"};

	public ParentItemJLink(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		attrPrefix = attributePrefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText("J-Link");

		comInterfaceType = makeComboEditor("Type", interfaceTypes, false);
		// The same "SEGGERJLINK" id is used again in updateItems when a stored serial is turned
		// back into an emulator entry.
		usbSelect = makeEmulatorSelectorTreeEditor("J-Link Serial", "SEGGERJLINK");
		// Disables the serial selector and enables the IP address whenever the Type combo moves
		// off "USB" (index 0), so the IP choice cannot carry a USB serial in the UI.
		comInterfaceType.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				updateEnableState();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		// The path is saved with getRawFilePath and restored with setPath, so the stored text
		// round-trips through this editor.
		logFileEditField = makeFileBrowserEditor2(
			RxCommonMessages.ParentItemJLink_LogFile_Header,
			RxCommonMessages.ParentItemJLink_LogFile_Dialog,
			new String[] {"*.*"},
			true
		);
		ipAddressText = makeTextEditor("IP Address", "");
	}

	/**
	 * Any index other than 0 counts as IP here, including -1 when the combo has no selection.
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

	/**
	 * A missing selection (-1) falls back to "USB", the same default that updateItems uses.
	 */
	protected String getInterfaceTypeAttr() {
		if (comInterfaceType.getSelectionIndex() == 0) {
			return "USB";
		} else if (comInterfaceType.getSelectionIndex() == 1) {
			return "IP";
		}
		return "USB";
	}

	/**
	 * Any other value, including "usb" in lower case, leaves the combo's current selection
	 * unchanged.
	 */
	protected void setInterfaceTypeFromAttr(String value) {
		if ("USB".equals(value)) {
			comInterfaceType.select(0);
		} else if ("IP".equals(value)) {
			comInterfaceType.select(1);
		}
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		String interfaceType = "USB";
		String jLinkUsbId = "";
		String jLinkIPAddress = "";
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log";

		// If a read throws, values read before it are kept and the rest keep the defaults above;
		// the log path is then never set, so the editor keeps its previous path.
		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType);
			jLinkUsbId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkUsbId);
			jLinkIPAddress = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", jLinkIPAddress);
			logFileEditField.setPath(configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation));
		} catch (CoreException ex) {
			Activator.logException(ex);
		}
		setInterfaceTypeFromAttr(interfaceType);

		// An empty serial clears the selector instead of creating an emulator entry with an empty
		// id.
		if (!jLinkUsbId.isEmpty()) {
			usbSelect.setEmulator(new GenericEmulatorInfo("SEGGERJLINK", jLinkUsbId));
		} else {
			usbSelect.setEmulator(null);
		}
		ipAddressText.setText(jLinkIPAddress);
		// Runs last so that enablement matches the type selected just above.
		updateEnableState();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// The serial and the IP address are both saved whatever the type, so switching type keeps
		// the other value in the configuration.
		configuration.setAttribute(attrPrefix + ".jlink.type", getInterfaceTypeAttr());

		String jlinkId = "";
		if (usbSelect.getEmulator() != null) {
			jlinkId = usbSelect.getEmulator().getId();
		}
		configuration.setAttribute(attrPrefix + ".jlink.usbSerial", jlinkId);
		configuration.setAttribute(attrPrefix + ".jlink.ipAddress", ipAddressText.getText());
		configuration.setAttribute(attrPrefix + ".jlink.logFile", logFileEditField.getRawFilePath());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String interfaceType = "USB";
		String jLinkId = "";
		String logFileLocation = "${workspace_loc:/${ProjName}}/JLinkLog.log";

		try {
			interfaceType = configuration.getAttribute(attrPrefix + ".jlink.type", interfaceType);
			// The device id is the serial for "USB", the address for "IP", and stays empty for any
			// other stored type.
			if (interfaceType.equals("USB")) {
				jLinkId = configuration.getAttribute(attrPrefix + ".jlink.usbSerial", jLinkId);
			} else if (interfaceType.equals("IP")) {
				jLinkId = configuration.getAttribute(attrPrefix + ".jlink.ipAddress", jLinkId);
			}
			logFileLocation = configuration.getAttribute(attrPrefix + ".jlink.logFile", logFileLocation);
		} catch (CoreException ex) {
			Activator.logException(ex);
		}

		srvArgs.append(RxDebugOptionUtils.buildJLinkSelectArg(interfaceType, jLinkId));
		// A log path saved as blank adds no -uJLinkLog= argument at all.
		if (logFileLocation != null && !logFileLocation.isBlank()) {
			srvArgs.append(DebugOptionUtils.buildArg("-uJLinkLog=", logFileLocation));
		}
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Only the log path gets a default here; type, serial and IP fall back to the defaults in
		// updateItems and addServerArgs.
		wc.setAttribute(attrPrefix + ".jlink.logFile", "${workspace_loc:/${ProjName}}/JLinkLog.log");
	}

}
