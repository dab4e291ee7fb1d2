/*
 * Shows and stores the start and end addresses of a work RAM area used for CFI flash, as two text
 * rows in a launch-option tree group. updateItems and saveItems move the strings between the
 * configuration and the text fields unchanged, addServerArgs emits them as server arguments, and
 * getCurrentStatus checks the pair before the inherited status applies.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.math.BigInteger;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Text;

public class JLinkParentItemFlash extends AbstractParentTreeItem {
	/**
	 * Keys here use this prefix without the ".jlink" part, unlike the connection group.
	 */
	protected final String attrPrefix = "com.velrator.hardwaredebug.riscv"; //$NON-NLS-1$
	private Text daeWorkRamStart;
	private Text daeWorkRamEnd;
	
	public JLinkParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		
	}

	/**
	 * Both editors start empty; an empty pair means no work RAM is configured.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemFlashHeader);
		daeWorkRamStart = makeTextEditor(RiscvOptionsMessages.parentItemWorkRamStartHeader, ""); //$NON-NLS-1$
		daeWorkRamEnd = makeTextEditor(RiscvOptionsMessages.parentItemWorkRamEndHeader, ""); //$NON-NLS-1$
	}

	/**
	 * On a read failure the fields show empty strings, which getCurrentStatus accepts as "not
	 * set".
	 */
	@Override
	public void updateItems(ILaunchConfiguration conf) {
		String workRamStart = ""; //$NON-NLS-1$
		String workRamEnd = ""; //$NON-NLS-1$
		
		try {
			workRamStart = conf.getAttribute(attrPrefix + ".cfiFlash.workRam.startAddr", workRamStart); //$NON-NLS-1$
			workRamEnd = conf.getAttribute(attrPrefix + ".cfiFlash.workRam.endAddr", workRamEnd); //$NON-NLS-1$
		} catch (CoreException ex) {
		   RiscvHardwareDebugUtils.logException("Unable to load CFI-Flash Settings", ex); //$NON-NLS-1$
		}
		
		daeWorkRamStart.setText(workRamStart);
		daeWorkRamEnd.setText(workRamEnd);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy conf) {
		conf.setAttribute(attrPrefix + ".cfiFlash.workRam.startAddr", daeWorkRamStart.getText()); //$NON-NLS-1$
		conf.setAttribute(attrPrefix + ".cfiFlash.workRam.endAddr", daeWorkRamEnd.getText()); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	/**
	 * Reads the configuration, not the widgets, so it can run without the tree.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration conf, StringBuilder srvArgs) {
		String workRamStart = ""; //$NON-NLS-1$
		String workRamEnd = ""; //$NON-NLS-1$
		
		try {
			workRamStart = conf.getAttribute(attrPrefix + ".cfiFlash.workRam.startAddr", workRamStart); //$NON-NLS-1$
			workRamEnd = conf.getAttribute(attrPrefix + ".cfiFlash.workRam.endAddr", workRamEnd); //$NON-NLS-1$
		} catch (CoreException ex) {
		   RiscvHardwareDebugUtils.logException("Unable to load CLI-Flash Settings", ex); //$NON-NLS-1$
		}
		
		// The end address is sent only together with a start address; for example start
		// "0x20000000" with end "" emits just -ucfiFlashWorkStart, while start "" with any end
		// emits nothing.
		if (!workRamStart.isEmpty()) srvArgs.append(DebugOptionUtils.buildArg("-ucfiFlashWorkStart=", workRamStart)); //$NON-NLS-1$
		if (!workRamStart.isEmpty() && !workRamEnd.isEmpty()) srvArgs.append(DebugOptionUtils.buildArg("-ucfiFlashWorkEnd=", workRamEnd)); //$NON-NLS-1$
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {	
	}

	@Override
	public void targetChanged() {
	}
	
	@Override
	protected IStatus getCurrentStatus() {
		String workRamStartText = daeWorkRamStart.getText();
		String workRamEndText = daeWorkRamEnd.getText();
		
		// XOR of the two blank checks catches exactly one filled field; both blank is valid and
		// falls through to the inherited status.
		if (workRamStartText.isBlank() ^ workRamEndText.isBlank()) {
			// one address is empty while the other is not
			return Status.error(RiscvOptionsMessages.ParentItemFlashWorkRamEmpty);
		}
		else if (!workRamStartText.isBlank() && !workRamEndText.isBlank()) {
			// Parsing below drops the first two characters, so it relies on isValidHexAddress
			// having accepted only text with a two-character prefix before the hex digits.
			if (!isValidHexAddress(workRamStartText) || !isValidHexAddress(workRamEndText)) {
				// invalid address format
				return Status.error(RiscvOptionsMessages.ParentItemFlashWorkRam_InvalidFormat);
			}
			// valid address format
			BigInteger workRamStart = new BigInteger(workRamStartText.substring(2), 16);
			BigInteger workRamEnd = new BigInteger(workRamEndText.substring(2), 16);
			// Start above end is rejected, and start equal to end is rejected unless both are
			// zero; for example 0x0 to 0x0 passes, 0x100 to 0x100 fails, and 0x200 to 0x100 fails.
			if ((workRamStart.compareTo(workRamEnd) > 0) || ((workRamStart.compareTo(workRamEnd) == 0) && !workRamStart.equals(BigInteger.ZERO))) {
				// invalid address range
				return Status.error(RiscvOptionsMessages.ParentItemFlashWorkRam_InvalidRange);
			}
			// valid address range
		}

		return super.getCurrentStatus();
	}

	/**
	 * New configurations get empty addresses, so no work RAM arguments are produced until the user
	 * enters both.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String targetDevice) {
		wc.setAttribute(attrPrefix + ".cfiFlash.workRam.startAddr", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(attrPrefix + ".cfiFlash.workRam.endAddr", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
