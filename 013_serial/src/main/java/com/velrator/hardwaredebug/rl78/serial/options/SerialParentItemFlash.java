/*
 * Extends the RL78 flash options section with a bank swap enable setting. The combo is enabled
 * only when the selected device supports bank swap, and a target change that removes support
 * forces it back to the default. The value is loaded, saved and seeded under attPrefix plus the
 * bank swap suffix, and addServerArgs appends it after the base flash arguments.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemFlash;
import com.velrator.hardwaredebug.e1.rl78.RL78DebugOptionUtils;
import com.velrator.hardwaredebug.rl78.serial.SerialRL78DebugConstants;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class SerialParentItemFlash extends ParentItemFlash {
	private CCombo bankSwapCombo;

	public SerialParentItemFlash(AbstractDebugHardware abstractDebugHardware, String attPrefix) {
		super(abstractDebugHardware, attPrefix);
	}

	@Override
	protected void buildTree() {
		super.buildTree();
		bankSwapCombo = makeBooleanCombo(SerialRL78DebugOptionsMessages.ParentItemFlash_BankSwap_Enable_Header, SerialRL78DebugOptionsMessages.ParentItemFlash_BankSwap_Enable_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		super.updateItems(configuration);
		boolean isbankSwapEnable = SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE;
		try
		{
			super.updateItems(configuration);
			// If the read fails, the combo shows the default false.
			isbankSwapEnable = configuration.getAttribute(attPrefix + SerialRL78DebugConstants.ATTR_BANK_SWAP, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE);

		}
		catch(CoreException e)
		{
			ILog.of(SerialParentItemFlash.class).error("Error updating items", e); //$NON-NLS-1$
		}
		// Support is looked up on the selected device under the support key, with false as the
		// default.
		bankSwapCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(), SerialRL78DebugConstants.ATTR_BANK_SWAP_SUPPORT, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_SUPPORT));
		setBoolCombo(bankSwapCombo, isbankSwapEnable);
	}

	@Override
	public void targetChanged() {
		super.targetChanged();
		// Returns early when the tree was never built or the combo has already been disposed.
		if(bankSwapCombo == null || bankSwapCombo.isDisposed()) {
			return ;
		}
		bankSwapCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(), SerialRL78DebugConstants.ATTR_BANK_SWAP_SUPPORT, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_SUPPORT));
		// Losing support also resets the choice, so an unsupported device does not keep bank swap
		// turned on.
		if(bankSwapCombo.getEnabled() == false)
		{
			setBoolCombo(bankSwapCombo, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		super.saveItems(configuration);
		// Saves whatever the combo shows, whether it is enabled or not.
		configuration.setAttribute(attPrefix + SerialRL78DebugConstants.ATTR_BANK_SWAP, getBoolComboValue(bankSwapCombo));
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		super.addServerArgs(configuration, srvArgs);
		boolean isBankSwapEnalbe = SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE;
		try
		{
			isBankSwapEnalbe = configuration.getAttribute(attPrefix + SerialRL78DebugConstants.ATTR_BANK_SWAP, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE);
		}
		catch(CoreException e)
		{
			ILog.of(SerialParentItemFlash.class).error("Error adding server arguments", e); //$NON-NLS-1$
		}
		// Appended after the base flash arguments, using the default false if the read failed.
		srvArgs.append(DebugOptionUtils.buildArg(SerialRL78DebugConstants.ARG_BANK_SWAP, isBankSwapEnalbe));
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		super.setDefaults(wc, deviceName);
		wc.setAttribute(attPrefix +SerialRL78DebugConstants.ATTR_BANK_SWAP, SerialRL78DebugConstants.DEFAULT_BANK_SWAP_ENABLE);
	}

}
