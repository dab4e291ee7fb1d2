/*
 * Extends the inherited flash settings item with a bank-swap option and with checks against the
 * start/stop hook settings. The two hook flags are kept in fields: updateItems loads them from the
 * launch configuration, and debugOptionChanged keeps them current from the notifications
 * ParentItemStartStopFunc sends when its prefix is "com.velrator.hardwaredebug.rl78.e2".
 * getCurrentStatus uses those fields to reject either hook while flash programming is not
 * permitted. The bank-swap combo is enabled only for devices that support it, is saved under its
 * own attribute, and is read back from the saved configuration when building server arguments.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemFlash;
import com.velrator.hardwaredebug.e1.rl78.RL78DebugOptionUtils;
import com.velrator.hardwaredebug.e1.rl78.Rl78Messages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * フラッシュメモリのParentItem
 */
public class E2ParentItemFlash extends ParentItemFlash
{
	/**
	 * Copy of the start-hook flag; getCurrentStatus reads it, so it must be refreshed before
	 * validation runs.
	 */
	private boolean isExecutedBeforeRun = false;
	/**
	 * Copy of the stop-hook flag, updated the same way as isExecutedBeforeRun.
	 */
	private boolean isExecutedAfterStop = false;
	/**
	 * Created in buildTree, so updateItems and saveItems, which use it without a null check, need
	 * buildTree to have run first.
	 */
	private CCombo bankSwapCombo;

	/**
	 * コンストラクタ
	 * @param abstractDebugHardware 接続対象ハードウェアデバッグ
	 */
	public E2ParentItemFlash(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#buildTree()
	 */
	@Override
	protected void buildTree()
	{
		super.buildTree();
		bankSwapCombo = makeBooleanCombo(E2LiteRl78Messages.ParentItemFlash_BankSwap_Enable_Header,
				E2LiteRl78Messages.ParentItemFlash_BankSwap_Enable_Tooltip);
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#updateItems(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		// Stays false if reading the configuration fails, so the combo then shows the option off.
		boolean isbankSwapEnable = false;
		try
		{
			super.updateItems(configuration);
			isExecutedBeforeRun = configuration.getAttribute("com.velrator.hardwaredebug.rl78.e2.hook_enable_start", false); //$NON-NLS-1$
			isExecutedAfterStop = configuration.getAttribute("com.velrator.hardwaredebug.rl78.e2.hook_enable_Stop", false); //$NON-NLS-1$

			isbankSwapEnable = configuration.getAttribute("com.velrator.hardwaredebug.rl78.e2.enableBankSwap", false); //$NON-NLS-1$

			/* update to launch configuration dialog */
			updateLaunchDialog();
		}
		catch (Exception e)
		{
			ILog.of(E2ParentItemFlash.class).error("Error updating items", e);//$NON-NLS-1$
		}
		// Runs outside the try, so the combo's enabled state and value are set even when loading
		// failed; enablement depends only on the device capability, not on the saved value.
		this.bankSwapCombo.setEnabled(RL78DebugOptionUtils
				.IsSupported(this.abstractDebugHardware.getSelectedDevice(), "com.velrator.hardwaredebug.exec.supportBankSwap", false)); //$NON-NLS-1$
		this.setBoolCombo(bankSwapCombo, isbankSwapEnable);
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#debugOptionChanged(java.lang.Object, java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		super.debugOptionChanged(sender, id, newValue);
		// The ids must equal the attribute keys used by ParentItemStartStopFunc, and newValue has
		// to be a non-null Boolean because the cast unboxes it.
		if (id.equals("com.velrator.hardwaredebug.rl78.e2.hook_enable_start")) //$NON-NLS-1$
		{
			this.isExecutedBeforeRun = (Boolean)newValue;
			updateLaunchDialog();
		}
		if (id.equals("com.velrator.hardwaredebug.rl78.e2.hook_enable_Stop")) //$NON-NLS-1$
		{
			this.isExecutedAfterStop = (Boolean)newValue;
			updateLaunchDialog();
		}
	}

	@Override
	public void targetChanged()
	{
		super.targetChanged();

		// Guards against a call before buildTree has created the combo or after the widget is
		// disposed.
		if (null != bankSwapCombo && !bankSwapCombo.isDisposed())
		{
			bankSwapCombo
					.setEnabled(RL78DebugOptionUtils
							.IsSupported(this.abstractDebugHardware.getSelectedDevice(), "com.velrator.hardwaredebug.exec.supportBankSwap", false)); //$NON-NLS-1$
			// Switching to a device without bank swap clears the selection, so an unsupported
			// value is not saved.
			if (!bankSwapCombo.getEnabled())
			{
				setBoolCombo(bankSwapCombo, false);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#getCurrentStatus()
	 */
	@Override
	protected IStatus getCurrentStatus()
	{
		IStatus parentStatus = super.getCurrentStatus();
		// Parent errors take priority; the hook rules are checked only when the parent reports no
		// error.
		if (parentStatus.getSeverity() == IStatus.ERROR)
		{
			return parentStatus;
		}
		/* start/stop functions require flash programming to be permitted */
		if (!getBoolComboValue(permitFlashCombo))
		{
			// The start hook is checked first, so with permission off and both hooks on, the
			// message names only the start option.
			if (isExecutedBeforeRun)
			{
				String errMsg = String.format(Rl78Messages.ParentItemFlash_ErrorPattern,
						Messages.getString("DebuggerTab.Flash.PermitFlash.Header"), //$NON-NLS-1$
						E2LiteRl78Messages.ParentItemStartStopFunc_EnableStart_Header);
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", errMsg);//$NON-NLS-1$
			}
			else if (isExecutedAfterStop)
			{
				String errMsg = String.format(Rl78Messages.ParentItemFlash_ErrorPattern,
						Messages.getString("DebuggerTab.Flash.PermitFlash.Header"), //$NON-NLS-1$
						E2LiteRl78Messages.ParentItemStartStopFunc_EnableStop_Header);
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", errMsg);//$NON-NLS-1$
			}
		}

		return parentStatus;
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#saveItems(org.eclipse.debug.core.
	 * ILaunchConfigurationWorkingCopy)
	 */
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		super.saveItems(configuration);
		configuration.setAttribute("com.velrator.hardwaredebug.rl78.e2.enableBankSwap", getBoolComboValue(bankSwapCombo)); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#addServerArgs(org.eclipse.debug.core.ILaunchConfiguration,
	 * java.lang.StringBuilder)
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		super.addServerArgs(configuration, srvArgs);
		boolean isBankSwapEnalbe = false;
		try
		{
			// Reads the stored attribute rather than the combo, so the argument reflects what
			// saveItems last wrote. On failure it falls back to false, and the argument is still
			// appended.
			isBankSwapEnalbe = configuration.getAttribute("com.velrator.hardwaredebug.rl78.e2.enableBankSwap", false); //$NON-NLS-1$
		}
		catch (CoreException e)
		{
			ILog.of(E2ParentItemFlash.class).error("Error adding server arguments", e);//$NON-NLS-1$
		}
		srvArgs.append(DebugOptionUtils.buildArg("-ubankSwapEnable=", isBankSwapEnalbe)); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemFlash#setDefaults(org.eclipse.debug.core.
	 * ILaunchConfigurationWorkingCopy, java.lang.String)
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		super.setDefaults(wc, deviceName);
		// New configurations start with bank swap off, matching the false default used when
		// reading.
		wc.setAttribute("com.velrator.hardwaredebug.rl78.e2.enableBankSwap", false); //$NON-NLS-1$
	}

}
