/*
 * Break-settings tree item holding one boolean combo that chooses whether peripheral emulation
 * stops on a break. The value is stored in the launch configuration under a single attribute key
 * with a default of false. updateItems loads it into the combo and saveItems writes it back. When
 * server arguments are built from a configuration, the stored flag becomes a -ustopPeriEmu=
 * argument.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Tree item for debug option
 */
public class ParentItemBreak extends AbstractParentTreeItem {
	

	CCombo stopPeriEmuOnBreakCombo;

	/**
	 * The combo's choices come from the inherited boolean settings strings, the same ones
	 * setBoolCombo and getBoolComboValue work with.
	 */
	String[] forceHWBreakItems = booleanSettingsString;

	public ParentItemBreak(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {

		this.treeItem.setText(Messages.getString("DebuggerTab.BreakPoints.Header"));

		stopPeriEmuOnBreakCombo = makeComboEditor(E1RH850Messages.Debug_Break_StopPeripEmu_Header, forceHWBreakItems, false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// If the attribute cannot be read, the stack trace is printed and the combo keeps its
		// current selection.
		try {
			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.stop_peripheral_emulation", false);
			setBoolCombo(stopPeriEmuOnBreakCombo, value);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.stop_peripheral_emulation", getBoolComboValue(stopPeriEmuOnBreakCombo));
	}

	/**
	 * This overload, which has no configuration, adds nothing.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void targetChanged() {

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.stop_peripheral_emulation", false);
	}
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		
		int connectionType = 4;
		boolean stopPeripheralEmulation = false;
		
		// On a read failure the exception is logged and any value not yet read keeps its default,
		// so the argument is then built from false.
		try {
			connectionType = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.connection_type", connectionType);
			stopPeripheralEmulation = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.stop_peripheral_emulation", stopPeripheralEmulation);

		} catch (CoreException e) {
			Activator.logException(e);
		}

		srvArgs.append(DebugOptionUtils.buildArg("-ustopPeriEmu=", stopPeripheralEmulation));
	}
}
