/*
 * Shows the connection settings of a J-Link RISC-V launch as a tree group: five yes/no reset and
 * register-init combos plus an ID code editor. buildTree creates the widgets. updateItems fills
 * them from a launch configuration. saveItems writes them back. addServerArgs turns the stored
 * values into server arguments. setDefaults seeds a new configuration from the selected device's
 * attributes. Every method uses the same attribute keys built from attrPrefix, so a key renamed in
 * one method must be renamed in the others.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.dialogs.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;

public class JLinkParentItemConnection extends AbstractParentTreeItem {
	/**
	 * Prefix for every launch-configuration and device attribute key in this class; the flash
	 * group uses a shorter prefix, so keys of the two groups never coincide.
	 */
	protected final String attrPrefix = "com.velrator.hardwaredebug.riscv.jlink"; //$NON-NLS-1$

	private CCombo comRegInit;
	private CCombo comResetEndConnect;
	private CCombo comResetBeginConnect;
	private CCombo comResetBeforeDowload;
	private CCombo comResetAfterDownload;
	/**
	 * Assigned only in buildTree; debugOptionChanged, updateItems, saveItems and getCurrentStatus
	 * all dereference it, so buildTree must have run before any of them.
	 */
	protected ParentItemIDCodeComposite idCodeComposite;
	/**
	 * Required length of the ID code text, checked in getCurrentStatus; the all-F default used in
	 * updateItems, addServerArgs and setDefaults has exactly this many characters.
	 */
	private static final int MAX_IDCODE_SIZE = 32;
	
	public JLinkParentItemConnection(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	/**
	 * Only the memory endianness option is handled: its new value is copied into the ID code
	 * editor's "is_little_endian" dialog setting so the editor follows the memory setting without
	 * a reload; any other id is ignored.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		String endianID = attrPrefix + ".memory.isLittleEndian"; //$NON-NLS-1$
		if (id.equals(endianID)) {
			idCodeComposite.setDialogSetting("is_little_endian", newValue); //$NON-NLS-1$
		}
	}

	/**
	 * Creates the header and the child rows in display order and keeps each editor in a field,
	 * which the later load, save and validate methods rely on.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.ParentItemConnection_Connection_Header);
		comRegInit = makeBooleanCombo(RiscvOptionsMessages.ParentItemConnection_Connection_RegisterInit_Header);
		comResetBeginConnect = makeBooleanCombo(RiscvOptionsMessages.ParentItemConnection_Connection_Reset_BeginConnect_Header);
		comResetEndConnect = makeBooleanCombo(RiscvOptionsMessages.ParentItemConnection_Connection_Reset_EndConnect_Header);
		comResetBeforeDowload = makeBooleanCombo(RiscvOptionsMessages.ParentItemConnection_Connection_Reset_BeforeDownload_Header);
		comResetAfterDownload = makeBooleanCombo(RiscvOptionsMessages.ParentItemConnection_Connection_Reset_AfterDownload_Header);
		idCodeComposite = makeIDCodeComposite(RiscvOptionsMessages.ParentItemConnection_IdCode_Header);
	}

	/**
	 * Each value starts from a hard-coded default; for reset-before-download the selected device's
	 * attribute replaces that default, and any value stored in the configuration wins over both.
	 * If the configuration read fails partway, values read before the failure are kept and the
	 * rest stay at their defaults.
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean initRegisters = false;
		boolean resetBeginConnect = true;
		boolean resetEndConnect = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = true;
		String securityIDBytes = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		boolean isLittleEndian = true;
		int inputType = 0;
		boolean isFormatted = false;
		
		// With no selected device, reset-before-download keeps its default of false; an exception
		// from the device is logged and likewise leaves false.
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			try {
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException(RiscvOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
			}
		}

		try {
			initRegisters = configuration.getAttribute(attrPrefix + ".connection.registerInit", initRegisters); //$NON-NLS-1$
			securityIDBytes = configuration.getAttribute(attrPrefix + ".connection.id_code2", securityIDBytes); //$NON-NLS-1$
			resetBeginConnect = configuration.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnect); //$NON-NLS-1$
			resetEndConnect = configuration.getAttribute(attrPrefix + ".connection.reset", resetEndConnect); //$NON-NLS-1$
			// The reset-before-download combo is stored under the ".connection.resetAfterDownload"
			// key and the reset-after-download combo under ".connection.resetPreRun"; saveItems,
			// addServerArgs and setDefaults use the same pairing.
			resetBeforeDownload = configuration.getAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload); //$NON-NLS-1$
			resetAfterDownload = configuration.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
			isLittleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", isLittleEndian); //$NON-NLS-1$
			inputType = configuration.getAttribute(attrPrefix + ".connection.id_code.input_type", inputType); //$NON-NLS-1$
			isFormatted = configuration.getAttribute(attrPrefix + ".connection.id_code.format.big_endian", isFormatted); //$NON-NLS-1$
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException(RiscvOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
		}
		// Widgets are updated after all reads, so a failed read still leaves every combo set to a
		// default rather than unset.
		setBoolCombo(comRegInit, initRegisters);
		setBoolCombo(comResetBeginConnect, resetBeginConnect);
		setBoolCombo(comResetEndConnect, resetEndConnect);
		setBoolCombo(comResetBeforeDowload, resetBeforeDownload);
		setBoolCombo(comResetAfterDownload, resetAfterDownload);
		idCodeComposite.setText(securityIDBytes);
		// The three ID code dialog settings are pushed separately from the text; only input type
		// and endian format are saved back in saveItems.
		idCodeComposite.setDialogSetting("is_little_endian", isLittleEndian); //$NON-NLS-1$
		idCodeComposite.setDialogSetting("input_type", inputType); //$NON-NLS-1$
		idCodeComposite.setDialogSetting("endian_format", isFormatted); //$NON-NLS-1$
	}

	/**
	 * Writes the current widget state with the same key pairing that updateItems reads, so a save
	 * followed by an update shows the same values.
	 */
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".connection.registerInit", getBoolComboValue(comRegInit)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.resetBeginConnection", getBoolComboValue(comResetBeginConnect)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.reset", getBoolComboValue(comResetEndConnect)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.resetAfterDownload", getBoolComboValue(comResetBeforeDowload)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.resetPreRun", getBoolComboValue(comResetAfterDownload)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.id_code2", idCodeComposite.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.id_code.input_type", idCodeComposite.getIntDialogSetting("input_type")); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".connection.id_code.format.big_endian", idCodeComposite.getBoolDialogSetting("endian_format")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	/**
	 * Builds arguments from the stored configuration rather than from the widgets, so it works
	 * without the tree having been built. The device is looked up by the configuration's target
	 * device name instead of the current selection.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		boolean initRegisters = false;
		boolean resetBeginConnect = true;
		boolean resetEndConnect = false;
		boolean resetBeforDownload = false;
		boolean resetAfterDownload = true;
		String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		IVelratorTargetDevice dev = null;
		String targetDevice = ""; //$NON-NLS-1$
		try {
			// On a read failure targetDevice stays "", which is passed to getDevice as is.
			targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Unable to get device configuration.", e); //$NON-NLS-1$
		}
		dev = abstractDebugHardware.getDevice(targetDevice);
		if (dev != null) {
			try {
				resetBeforDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException(RiscvOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
			}
		}
		
		try {
			initRegisters = configuration.getAttribute(attrPrefix + ".connection.registerInit", initRegisters); //$NON-NLS-1$
			securityID = configuration.getAttribute(attrPrefix + ".connection.id_code2", securityID); //$NON-NLS-1$
			resetBeginConnect = configuration.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnect); //$NON-NLS-1$
			resetEndConnect = configuration.getAttribute(attrPrefix + ".connection.reset", resetEndConnect); //$NON-NLS-1$
			resetBeforDownload = configuration.getAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforDownload); //$NON-NLS-1$
			resetAfterDownload = configuration.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
		} catch (CoreException ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Connection Settings", ex);
		}

		// With all defaults (no register init, reset at begin true, reset at end false, reset
		// after download true, reset before download false) the output gets, in order:
		// -uResetBeginConnection= with true, -uNoReset= 1, -uResetPreRun= 1, and -uIdCodeBytes=
		// with the 32-character ID code.
		if(initRegisters) srvArgs.append(DebugOptionUtils.buildArg("-uInitRegisters= 1")); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-uResetBeginConnection=", resetBeginConnect)); //$NON-NLS-1$
		// The flag is inverted: -uNoReset is added when reset at end of connection is off, and
		// nothing is added when it is on.
		if(!resetEndConnect) srvArgs.append(DebugOptionUtils.buildArg("-uNoReset= 1")); //$NON-NLS-1$
		if(resetAfterDownload) srvArgs.append(DebugOptionUtils.buildArg("-uResetPreRun= 1")); //$NON-NLS-1$
		if(resetBeforDownload) srvArgs.append(DebugOptionUtils.buildArg("-uResetBefDownload= 1")); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-uIdCodeBytes= ", securityID)); //$NON-NLS-1$
	}

	/**
	 * Resets only the reset-before-download combo to the newly selected device's attribute, or
	 * false if there is none, discarding the user's current choice for that row; the other rows
	 * keep their values.
	 */
	@Override
	public void targetChanged() {
		boolean resetBeforeDownload = false;
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			try {	
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", false); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException(RiscvOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
			}
		}
		setBoolCombo(comResetBeforeDowload, resetBeforeDownload);
	}

	/**
	 * Device attributes, read under the same keys this class stores in the configuration, override
	 * the hard-coded defaults one by one; each read has its own try so one failing attribute
	 * leaves the others intact.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		boolean resetBeginConnection = true;
		boolean resetEndConnection = false;
		boolean resetBeforeDownload = false;
		boolean resetAfterDownload = true;
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		if (dev != null) {
			try {
				resetBeforeDownload = dev.getAttribute(attrPrefix + ".connection.resetBeforDownload", resetBeforeDownload); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException(RiscvOptionsMessages.ParentitemConnectionreleaseResetBeforeDownload, ex);
			}
			try {
				resetBeginConnection = dev.getAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException("Unable to get 'Reset at the beginning of connection' device option", ex);
			}
			try {
				resetEndConnection = dev.getAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException("Unable to get 'Reset at the end of connection' device option", ex);
			}
			try {
				resetAfterDownload = dev.getAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
			} catch (Exception ex) {
				RiscvHardwareDebugUtils.logException("Unable to get 'Reset after download' device option", ex);
			}
		}


		// Register init and the ID code are always reset to fixed values regardless of the device;
		// the jlinkScript key is set only here.
		wc.setAttribute(attrPrefix + ".connection.jlinkScript", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(attrPrefix + ".connection.registerInit", false); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".connection.resetBeginConnection", resetBeginConnection); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".connection.reset", resetEndConnection); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".connection.resetAfterDownload", resetBeforeDownload); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".connection.resetPreRun", resetAfterDownload); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".connection.id_code2", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The ID code must be exactly 32 hex digits in either case; for example a 31-character string,
	 * an empty one, or one containing "G" is rejected before the inherited status is consulted.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		String idCode = idCodeComposite.getText();
		if (idCode.length() != MAX_IDCODE_SIZE || !idCode.matches("\\p{XDigit}+")) { //$NON-NLS-1$
			return Status.error(RiscvOptionsMessages.parentItemConnectionIdCodeInvalid);
		}
		return super.getCurrentStatus();
	}
	
	/**
	 * The local treeItem is the new child row; this.treeItem is the group header it is attached
	 * under. The modify listener calls updateLaunchDialog on each edit, so getCurrentStatus is
	 * re-evaluated as the user types.
	 */
	protected ParentItemIDCodeComposite makeIDCodeComposite(String title) {
		TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);
		treeItem.setText(title);
		ParentItemIDCodeComposite editor = new ParentItemIDCodeComposite(tree, SWT.NONE, tree.getShell());
		editor.addModifyListener(e -> updateLaunchDialog());
		addEditorCell(treeItem, editor, 1);
		return editor;
	}
}
