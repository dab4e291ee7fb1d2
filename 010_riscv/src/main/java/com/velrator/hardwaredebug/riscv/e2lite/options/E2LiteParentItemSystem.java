/*
 * Shows two yes/no combos under a system tree node that choose whether programs rewrite internal
 * ROM and data flash, and keeps them in step with launch configuration attributes named attrPrefix
 * plus .prog_rewrite_irom and .prog_rewrite_dflash. updateItems copies the stored values into the
 * combos, and saveItems writes the combo values back. setDefaults and a successful
 * applyDeviceChange reset both attributes to false, and addServerArgs turns the stored values into
 * -uProgReWriteIRom= and -uProgReWriteDFlash= server arguments. buildTree must run before
 * updateItems or saveItems, because it creates the combos that they read.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class E2LiteParentItemSystem extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	// attribute prefix
	protected final String attrPrefix;

	// combo boxes
	protected CCombo rewriteIRomCombo;
	protected CCombo rewriteDFlashCombo;

	protected E2LiteParentItemSystem (AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite");
	}

	protected E2LiteParentItemSystem (AbstractDebugHardware abstractDebugHardware, String prefix) {
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemSystemHeader);

		rewriteIRomCombo = makeBooleanCombo(RiscvOptionsMessages.parentItemSystemProgRewritesProgamHeader);
		rewriteDFlashCombo = makeBooleanCombo(RiscvOptionsMessages.parentItemSystemProgRewritesDataFlashHeader);

		// On each change, listeners get the id of the combo that changed and a value that is true
		// only when both combos read false. For example, switching IROM to yes while DFlash is no
		// sends false, and setting both back to no sends true.
		rewriteIRomCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyDebugOptionListeners(attrPrefix + ".prog_rewrite_irom" //$NON-NLS-1$
						,!getBoolComboValue(rewriteIRomCombo) && !getBoolComboValue(rewriteDFlashCombo));
			}
		});

		// Sends the dflash id with the same value as the IROM listener, since the two conditions
		// are only given in the other order.
		rewriteDFlashCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyDebugOptionListeners(attrPrefix + ".prog_rewrite_dflash" //$NON-NLS-1$
						,!getBoolComboValue(rewriteDFlashCombo) && !getBoolComboValue(rewriteIRomCombo));
			}
		});
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean rewriteIntRom = false;
		boolean rewriteIntDataFlash = false;

		// A value not yet read when reading fails stays false, so a failure before the first read
		// shows both combos as no.
		try {
			rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
			rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get system settings.", e); //$NON-NLS-1$
		}

		setBoolCombo(rewriteIRomCombo, rewriteIntRom);
		setBoolCombo(rewriteDFlashCombo, rewriteIntDataFlash);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".prog_rewrite_irom", getBoolComboValue(rewriteIRomCombo)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".prog_rewrite_dflash", getBoolComboValue(rewriteDFlashCombo)); //$NON-NLS-1$
	}

	/**
	 * Adds nothing here; this item's arguments are built from the stored configuration in the
	 * overload below.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean rewriteIntRom = false;
		boolean rewriteIntDataFlash = false;

		try {
			rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
			rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
		} catch (CoreException e) {
			RiscvHardwareDebugUtils.logException("Cannot get system settings for server arguemntst.", e); //$NON-NLS-1$
		}
		// Values come from the saved configuration, not the combos, so combo edits that have not
		// been saved do not reach the server.
		srvArgs.append(DebugOptionUtils.buildArg("-uProgReWriteIRom=", rewriteIntRom)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-uProgReWriteDFlash=", rewriteIntDataFlash)); //$NON-NLS-1$
	}

	@Override
	public void targetChanged() {

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// A device change is accepted only if the hardware knows the new device, and then both
		// rewrite options fall back to false. Otherwise the configuration is left untouched and an
		// error status is returned.
		if(abstractDebugHardware.getDevice(deviceName) != null) {
			setDefaults(config, deviceName);
			return Status.OK_STATUS;
		}

		return Status.error(RiscvOptionsMessages.parentItemConnectionTargetNoTgtDevice);
	}
}
