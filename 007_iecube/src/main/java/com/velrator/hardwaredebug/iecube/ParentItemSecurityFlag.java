/*
 * Keeps three boolean security-flag settings, disable erase, disable program and disable boot
 * write, as combo rows under one header. It stores them in the launch configuration under keys
 * that share the iecubesecurityflags prefix. buildTree creates the combos, updateItems loads them,
 * saveItems stores them, and setDefaults writes all three as false into a new configuration. The
 * configuration-based addServerArgs reads the stored flags and emits one -ufsp argument per flag,
 * without consulting the widgets.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemSecurityFlag extends AbstractParentTreeItem {

	CCombo securityFlagDisableEraseCombo;
	CCombo securityFlagDisableProgramCombo;
	CCombo securityFlagDisableBootWriteCombo;

	/**
	 * The constructor is protected, so it is reachable from this package, where the emulation tree
	 * creates the item, and from subclasses.
	 */
	protected ParentItemSecurityFlag(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	protected void buildTree() {
		treeItem.setText(IECUBEMessages.Debug_SecurityFlag_HeaderHeader);

		// makeBooleanCombo needs no item array, so unlike the sibling items no array field is
		// kept. All three combos must exist before updateItems or saveItems run.
		securityFlagDisableEraseCombo = makeBooleanCombo(IECUBEMessages.Debug_SecurityFlag_DisableErase_Header, IECUBEMessages.Debug_SecurityFlag_DisableErase_Tooltip);
		securityFlagDisableProgramCombo = makeBooleanCombo(IECUBEMessages.Debug_SecurityFlag_DisableProgram_Header, IECUBEMessages.Debug_SecurityFlag_DisableProgram_Tooltip);
		securityFlagDisableBootWriteCombo = makeBooleanCombo(IECUBEMessages.Debug_SecurityFlag_DisableBootWrite_Header, IECUBEMessages.Debug_SecurityFlag_DisableBootWrite_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// All three reads share one try block. A CoreException stops at the failing key, is
		// printed, and leaves that combo and any later ones unchanged.
		try {

			boolean value = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableErase", false); //$NON-NLS-1$
			setBoolCombo(securityFlagDisableEraseCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableProgram", false); //$NON-NLS-1$
			setBoolCombo(securityFlagDisableProgramCombo, value);

			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableBootWrite", false); //$NON-NLS-1$
			setBoolCombo(securityFlagDisableBootWriteCombo, value);

		} catch (CoreException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableErase", getBoolComboValue(securityFlagDisableEraseCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableProgram", getBoolComboValue(securityFlagDisableProgramCombo)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableBootWrite", getBoolComboValue(securityFlagDisableBootWriteCombo)); //$NON-NLS-1$

	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called";
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Each flag starts false, matching the read defaults and setDefaults, so a failed read
		// leaves the flag off. Once one read throws, the remaining reads are skipped and those
		// flags stay false.
		boolean securityFlagDisableErase = false;
		boolean securityFlagDisableProgram = false;
		boolean securityFlagDisableBootWrite = false;
		try {
			securityFlagDisableErase = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableErase", false); //$NON-NLS-1$
			securityFlagDisableProgram = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableProgram", false); //$NON-NLS-1$
			securityFlagDisableBootWrite = configuration.getAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableBootWrite", false); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logException(e);

		}
		// All three arguments are appended on every call, in erase, program, boot write order,
		// whatever their values.
		srvArgs.append(DebugOptionUtils.buildArg("-ufspDisableErase=", securityFlagDisableErase)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-ufspDisableProgram=", securityFlagDisableProgram)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-ufspDisableBootWrite=", securityFlagDisableBootWrite)); //$NON-NLS-1$

	}

	@Override
	public void targetChanged() {

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Writing false explicitly stores all three keys in a fresh configuration, with the same
		// values an absent key would give.
		wc.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableErase", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableProgram", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.iecubesecurityflags.DisableBootWrite", false); //$NON-NLS-1$

	}
}
