/*
 * Shows one boolean setting, verify on writing to memory, as a combo row in the settings tree and
 * stores it in the launch configuration under a single key. updateItems and saveItems copy the
 * value between the combo and the configuration. The configuration-based addServerArgs turns the
 * stored value into server arguments. Here the value defaults to true when the attribute is
 * missing, where the other settings in this package default to false.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMemory extends AbstractParentTreeItem {
	CCombo verifyOnWritingToMemoryCombo;

	String[] verifyOnWritingToMemoryItems = booleanSettingsString;

	public ParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$

		verifyOnWritingToMemoryCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.VerifyMemory.Header"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_MemoryOptions_VerifyMemory_Tooltip, verifyOnWritingToMemoryItems, true);

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			// With the default true, a configuration that has never saved this option shows
			// verification on. A CoreException is printed and leaves the combo unchanged.
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.iecube.verify.on.writing.to.memory", true); //$NON-NLS-1$
			setBoolCombo(verifyOnWritingToMemoryCombo, value);
		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.verify.on.writing.to.memory", getBoolComboValue(verifyOnWritingToMemoryCombo)); //$NON-NLS-1$

	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called";
		srvArgs.append(" -uverifyOnWritingMemory= " + getCBoolComboValue(verifyOnWritingToMemoryCombo)); //$NON-NLS-1$
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void targetChanged() {

	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Starts true, so a failed read, which is only logged, still turns verification on,
		// matching the default in updateItems.
		boolean verifyMemWrite = true;
		try {
			verifyMemWrite = configuration.getAttribute("com.velrator.hardwaredebug.iecube.verify.on.writing.to.memory", true); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logException(e);
		}
		// A -n argument built with false is appended ahead of the verify flag on every call, and
		// it does not depend on any combo or attribute.
		srvArgs.append(DebugOptionUtils.buildArg("-n", false)); //$NON-NLS-1$

		// Verify on writing memory
		srvArgs.append(DebugOptionUtils.buildArg("-uverifyOnWritingMemory=", verifyMemWrite)); //$NON-NLS-1$
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		
	}
}
