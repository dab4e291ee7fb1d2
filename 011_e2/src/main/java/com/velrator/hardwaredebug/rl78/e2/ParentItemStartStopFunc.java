/*
 * Provides the settings item for two optional hook functions, one started before run and one after
 * stop, each made of an enable combo and an address editor. All four values live in the launch
 * configuration under keys built from attrPrefix, so one class can serve several tabs. updateItems
 * loads them into the widgets, saveItems writes them back, setDefaults and applyDeviceChange set
 * them without widgets, and addServerArgs turns enabled hooks into server options. Changing either
 * combo notifies other items through the debug option listeners, and targetChanged and
 * applyDeviceChange turn both hooks off for devices without start/stop support.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1.rl78.RL78DebugOptionUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Start/Stop機能のParent Item
 */
public class ParentItemStartStopFunc extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
	/* 各タブ毎のプレフィックスを記載 */
	protected final String attrPrefix;

	/**
	 * All four widgets are created in buildTree, and every method below that is not
	 * configuration-only dereferences them, so buildTree must run first.
	 */
	private CCombo executeBeforeRunCombo;
	private DebugAddressTreeEditor addrStartFuncText;
	private CCombo executeAfterStopCombo;
	private DebugAddressTreeEditor addrStopFuncText;

	/**
	 * attributePrefix is joined to keys such as ".hook_enable_start", so it should not end with a
	 * dot; "com.velrator.hardwaredebug.rl78.e2" yields
	 * "com.velrator.hardwaredebug.rl78.e2.hook_enable_start".
	 */
	public ParentItemStartStopFunc(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
	{
		// Any device is accepted; applyDeviceChange handles unsupported hooks instead of refusing
		// the change.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		IVelratorTargetDevice device = this.abstractDebugHardware.getDevice(deviceName);
		// new target is not support to start/stop function
		if (!RL78DebugOptionUtils.IsSupported(device, "com.velrator.hardwaredebug.exec.supportStartStop", false)) //$NON-NLS-1$
		{
			config.setAttribute(this.attrPrefix + ".hook_enable_start", false);
			config.setAttribute(this.attrPrefix + ".hook_enable_Stop", false);
		}
		return Status.OK_STATUS;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		/* Nothing to do */
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#buildTree()
	 */
	@Override
	protected void buildTree()
	{
		treeItem.setText(E2LiteRl78Messages.ParentItemStartStopFunc_Header);

		/* 名前 - 実行前にプログラム実行を開始する(Enable Start) */
		this.executeBeforeRunCombo = makeBooleanCombo(E2LiteRl78Messages.ParentItemStartStopFunc_EnableStart_Header,
				E2LiteRl78Messages.ParentItemStartStopFunc_EnableStart_Tooltip);
		// The listener publishes the full attribute key and the new boolean, which is how
		// E2ParentItemFlash keeps its hook flags current for its flash-permission check.
		this.executeBeforeRunCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				notifyDebugOptionListeners(attrPrefix + ".hook_enable_start", //$NON-NLS-1$
						getBoolComboValue(executeBeforeRunCombo));
			}
		});

		/* 名前 - 実行前のプログラム実行開始とともに指定した関数を実行する（Function Name） */
		this.addrStartFuncText = makeDebugAddressEditor(E2LiteRl78Messages.ParentItemStartStopFunc_StartFunc_Header,
				E2LiteRl78Messages.ParentItemStartStopFunc_StartFunc_Tooltip);

		/* 名前 - 停止後にプログラムを実行する(Enable Stop) */
		this.executeAfterStopCombo = makeBooleanCombo(E2LiteRl78Messages.ParentItemStartStopFunc_EnableStop_Header,
				E2LiteRl78Messages.ParentItemStartStopFunc_EnableStop_Tooltip);
		this.executeAfterStopCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				notifyDebugOptionListeners(attrPrefix + ".hook_enable_Stop", //$NON-NLS-1$
						getBoolComboValue(executeAfterStopCombo));
			}
		});

		/* 名前 - 停止後におけるプログラムの実行開始に続けて（関数名を）指定する（Function Name） */
		this.addrStopFuncText = makeDebugAddressEditor(E2LiteRl78Messages.ParentItemStartStopFunc_StopFunc_Header,
				E2LiteRl78Messages.ParentItemStartStopFunc_StopFunc_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			// If a read throws, every widget after that point keeps its previous contents, because
			// the remaining assignments are skipped.
			boolean value = false;

			// Execute Before Run
			value = configuration.getAttribute(attrPrefix + ".hook_enable_start", false);//$NON-NLS-1$
			setBoolCombo(this.executeBeforeRunCombo, value);

			// Func(Execute Before Run)
			String addr = configuration.getAttribute(attrPrefix + ".hook_start_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
			this.addrStartFuncText.setText(addr);
			this.addrStartFuncText.setLaunchConfig(configuration);

			// Execute After Stop
			value = configuration.getAttribute(attrPrefix + ".hook_enable_Stop", false);//$NON-NLS-1$
			setBoolCombo(this.executeAfterStopCombo, value);

			// Func(Execute After Stop)
			addr = configuration.getAttribute(attrPrefix + ".hook_Stop_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
			this.addrStopFuncText.setText(addr);
			this.addrStopFuncText.setLaunchConfig(configuration);
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		boolean executeBeforeRun = getBoolComboValue(this.executeBeforeRunCombo);
		boolean executeAfterStop = getBoolComboValue(this.executeAfterStopCombo);

		// Ties each address editor's editability to its combo every time the item is saved.
		this.addrStartFuncText.setEnabled(executeBeforeRun);
		this.addrStopFuncText.setEnabled(executeAfterStop);

		// Addresses are saved even when their hook is off, so a disabled hook keeps its address.
		configuration.setAttribute((attrPrefix + ".hook_enable_start"), getBoolComboValue(this.executeBeforeRunCombo));//$NON-NLS-1$
		configuration.setAttribute((attrPrefix + ".hook_start_func"), this.addrStartFuncText.getText());//$NON-NLS-1$
		configuration.setAttribute((attrPrefix + ".hook_enable_Stop"), getBoolComboValue(this.executeAfterStopCombo));//$NON-NLS-1$
		configuration.setAttribute((attrPrefix + ".hook_Stop_func"), this.addrStopFuncText.getText());//$NON-NLS-1$
	}

	/**
	 * This variant has no configuration to read from, so it contributes nothing; the assert fails
	 * only when assertions are enabled.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		/* should not be called */
		assert false : "Should not be called"; //$NON-NLS-1$
	}

	@Override
	public void targetChanged()
	{
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		// For supported devices, the combos are only re-enabled and their values are kept. For
		// unsupported devices, both combos are cleared and disabled, so no hook can be saved as
		// on.
		if (RL78DebugOptionUtils.IsSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportStartStop", false)) //$NON-NLS-1$
		{
			executeBeforeRunCombo.setEnabled(true);
			executeAfterStopCombo.setEnabled(true);
		}
		else
		{
			// supportStartStop = false; cannot select
			setBoolCombo(executeBeforeRunCombo, false);
			executeBeforeRunCombo.setEnabled(false);
			setBoolCombo(executeAfterStopCombo, false);
			executeAfterStopCombo.setEnabled(false);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// Execute Before Run
		wc.setAttribute(this.attrPrefix + ".hook_enable_start", false); //$NON-NLS-1$
		wc.setAttribute(this.attrPrefix + ".hook_start_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$

		// Execute After Stop
		wc.setAttribute(this.attrPrefix + ".hook_enable_Stop", false);//$NON-NLS-1$
		wc.setAttribute(this.attrPrefix + ".hook_Stop_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// These defaults remain for any value not read before a CoreException, so a failed read
		// leaves that hook disabled or its address at "0x0".
		boolean executeBeforeRun = false;
		String addrStartFunc = "0x0";//$NON-NLS-1$
		boolean executeAfterStop = false;
		String addrStopFunc = "0x0";//$NON-NLS-1$

		try
		{
			executeBeforeRun = configuration.getAttribute(attrPrefix + ".hook_enable_start", false);//$NON-NLS-1$
			addrStartFunc = configuration.getAttribute(attrPrefix + ".hook_start_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
			executeAfterStop = configuration.getAttribute(attrPrefix + ".hook_enable_Stop", false);//$NON-NLS-1$
			addrStopFunc = configuration.getAttribute(attrPrefix + ".hook_Stop_func", "0x0");//$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (CoreException e)
		{
			Activator.logException(e);
			/* Ignore this exception when set server parameter. */
		}

		// Options are emitted only for enabled hooks; a disabled hook adds nothing, not even a
		// false flag.
		if (executeBeforeRun)
		{
			// If the entered address is not a numeric value, pass it as an expression to be evaluated.
			if (!isValidUnsignedWord(addrStartFunc, 32))
			{
				// evaluate debug address
				addrStartFunc = debugAddressToken(addrStartFunc);
			}
			// For example, an enabled start hook with address "main" that isValidUnsignedWord(…,
			// 32) rejects is passed with "-uhookStartFunc=" as "${dbg_addr:main}"; an accepted
			// numeric address is passed unchanged.
			srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStart=", executeBeforeRun));//$NON-NLS-1$
			srvArgs.append(DebugOptionUtils.buildArg("-uhookStartFunc=", addrStartFunc));//$NON-NLS-1$
		}

		if (executeAfterStop)
		{
			// If the entered address is not a numeric value, pass it as an expression to be evaluated.
			if (!isValidUnsignedWord(addrStopFunc, 32))
			{
				// evaluate debug address
				addrStopFunc = debugAddressToken(addrStopFunc);
			}
			srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStop=", executeAfterStop));//$NON-NLS-1$
			srvArgs.append(DebugOptionUtils.buildArg("-uhookStopFunc=", addrStopFunc));//$NON-NLS-1$
		}
	}

	/**
	 * Wraps the text in a dbg_addr variable reference, so "init" becomes "${dbg_addr:init}" and is
	 * resolved as a debug address expression rather than sent as a literal.
	 */
	private String debugAddressToken(String expression)
	{
		// set expression with dbgAddr prefix.
		return "${dbg_addr:" + expression + "}";//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Return the error status if the value is invalid for startup function run before or after stop.
	 * @param description - error message for name of function.
	 * @return IStatus - error status of invalid value.
	 */
	private IStatus invalidValueStatus(String description)
	{
		// Uses the "com.velrator.hardwaredebug.rl78.e2" plugin id and joins the invalid-value
		// message to the given field header with a colon.
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2", //$NON-NLS-1$
				E2LiteRl78Messages.Debug_Invalid_Value_Message + ": " + description); //$NON-NLS-1$
	}

	@Override
	protected IStatus getCurrentStatus()
	{
		// Both addresses are validated whether or not their hook is enabled. The start address is
		// checked first, so only its error shows when both are bad, and the parent's checks run
		// only after both pass.
		if (!isValidDebugAddress(this.addrStartFuncText.getText()))
		{
			return this.invalidValueStatus(E2LiteRl78Messages.ParentItemStartStopFunc_StartFunc_Header);
		}
		if (!isValidDebugAddress(this.addrStopFuncText.getText()))
		{
			return this.invalidValueStatus(E2LiteRl78Messages.ParentItemStartStopFunc_StopFunc_Header);
		}

		return super.getCurrentStatus();
	}
}
