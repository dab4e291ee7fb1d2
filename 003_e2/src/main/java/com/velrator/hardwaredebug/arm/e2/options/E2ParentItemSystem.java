/*
 * Shows two yes/no options under a system heading in the E2 option tree and keeps them in step
 * with the launch configuration under the keys prog_rewrite_irom and prog_rewrite_dflash, both
 * after attrPrefix. buildTree creates the combos, and updateItems loads them while saveItems
 * stores them, so buildTree must run before either of those. addServerArgs reads the stored values
 * rather than the combos to build the two debug server flags. On a device change both values go
 * back to false when the device is known; otherwise an error status is returned.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class E2ParentItemSystem extends AbstractParentTreeItem
		implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Start of every attribute key this item reads or writes; the other E2 items in this package
	 * use the same literal, so keys they share, such as traceMTB, match.
	 */
	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	
	protected CCombo rewriteIRomCombo;
	protected CCombo rewriteDFlashCombo;

	public E2ParentItemSystem(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(ArmE2OptionsMessages.parentItemSystemHeader);
		
		rewriteIRomCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemSystemProgRewritesProgamHeader, ArmE2OptionsMessages.parentItemSystemProgRewritesProgam_Tooltip);
		rewriteDFlashCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemSystemProgRewritesDataFlashHeader, ArmE2OptionsMessages.parentItemSystemProgRewritesDataFlash_Tooltip);

		// Each listener sends the other option listeners true only when both combos read No: IROM
		// No with data flash No gives true, and either one Yes gives false. The two listeners
		// differ only in the id they report.
		rewriteIRomCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyDebugOptionListeners(attrPrefix + ".prog_rewrite_irom", //$NON-NLS-1$
						!getBoolComboValue(rewriteIRomCombo) && !getBoolComboValue(rewriteDFlashCombo));
			}
		});
		rewriteDFlashCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyDebugOptionListeners(attrPrefix + ".prog_rewrite_dflash", //$NON-NLS-1$
						!getBoolComboValue(rewriteDFlashCombo) && !getBoolComboValue(rewriteIRomCombo));
			}
		});
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean rewriteIntRom = false;
		boolean rewriteIntDataFlash = false;
		
		// A failed read is logged and leaves the value false; if the first read fails the second
		// is skipped, so both combos then show No.
		try {
			rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
			rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException(e);
		}
		setBoolCombo(rewriteIRomCombo, rewriteIntRom);
		setBoolCombo(rewriteDFlashCombo, rewriteIntDataFlash);
		
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".prog_rewrite_irom", getBoolComboValue(rewriteIRomCombo)); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".prog_rewrite_dflash", getBoolComboValue(rewriteDFlashCombo)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Works from the stored configuration and not from the combos, so it needs no built tree;
		// a failed read leaves false for any flag not read yet.
		boolean rewriteIntRom = false;
		boolean rewriteIntDataFlash = false;
		
		try {
			rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false); //$NON-NLS-1$
			rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException(e);
		}
		
		// Both flags are appended every time, including when they are false.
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
		// Every device name is accepted here; whether the device exists is checked in
		// applyDeviceChange.
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IStatus status;

		// Only when the hardware knows the new device are both rewrite options reset to false.
		// Otherwise the configuration is left as it was and an error status with the
		// no-target-device message is returned.
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if (device != null) {
			status = Status.OK_STATUS;
			this.setDefaults(config, deviceName);
		} else {
			status = new Status (IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice); //$NON-NLS-1$
		}
		
		return status;
	}
	
}
