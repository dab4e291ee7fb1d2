/*
 * Extends the CPU mode node with two more settings: whether the startup bank may be changed, a
 * boolean, and which bank to start from, "0" or "1". These are stored under
 * attrPrefix+".allow.change.startup_bank" and attrPrefix+".startup_bank". Each override calls the
 * parent first and then handles the bank attributes, so the operating-mode settings and arguments
 * always come before the bank ones. refreshStartupBankSupport disables the bank controls and
 * forces their defaults when the selected device cannot change banks.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Parent node: CPU Operating Mode
 */
public class ParentItemCpuModeStartupBank extends ParentItemCpuMode
{
	protected static final String BANK_0 = RxCommonMessages.ParentItemCpuMode_StartupBank_Bank0;
	protected static final String BANK_1 = RxCommonMessages.ParentItemCpuMode_StartupBank_Bank1;

	protected CCombo allowChangeStartupBankCombo;
	protected CCombo startupBankCombo;

	/**
	 * Display names offered by the bank combo; index 0 is BANK_0, the value forced when bank
	 * changes are unsupported.
	 */
	protected String [] startupBankItems = {BANK_0, BANK_1};

	/**
	 * Built after the parent constructor returns, so the maps are still null while the parent
	 * constructor runs.
	 */
	protected HashMap<String, String> startupBankNameToIntegerMap;
	protected HashMap<String, String> startupBankIntegerToNameMap;

	public ParentItemCpuModeStartupBank(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware, attributePrefix);
        popStartupBankSettingsMap();
	}

    private void popStartupBankSettingsMap() {
        startupBankNameToIntegerMap = new HashMap<>();
        startupBankIntegerToNameMap = new HashMap<>();

        startupBankNameToIntegerMap.put(BANK_0, "0");
        startupBankNameToIntegerMap.put(BANK_1, "1");

        startupBankIntegerToNameMap.put("0", BANK_0);
        startupBankIntegerToNameMap.put("1", BANK_1);
    }

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String newDeviceName)
	{
		// Parent failures, such as an unknown device, are returned unchanged, and the parent's
		// mode resets are applied before the bank resets below.
		IStatus status = super.applyDeviceChange(config, newDeviceName);
		if (!status.isOK()) return status;

		//get current HW device model
        IVelratorTargetDevice device = abstractDebugHardware.getDevice(newDeviceName);
        if (device==null){
			return new Status (IStatus.ERROR,"com.velrator.hardwaredebug.rx", NO_TGT_DEVICE_MSG);
        }

        boolean supportChangeStartupBank = RxDebugOptionUtils.isChangeStartupBankSupported(device);

		//if necessary, change setting.
		if (!supportChangeStartupBank) {
			// On devices that cannot change banks, the stored values become "not allowed" and the
			// code for BANK_0, which is "0".
			config.setAttribute (attrPrefix+".allow.change.startup_bank", false);
			config.setAttribute (attrPrefix+".startup_bank", startupBankNameToIntegerMap.get(BANK_0));
		}
		return Status.OK_STATUS;
	}

	/**
	 * Builds the controls for this tree item
	 */
	@Override
	protected void buildTree() {
		super.buildTree();

		// Created after the parent's combos, so the bank controls follow the operating-mode
		// controls in the tree.
		allowChangeStartupBankCombo = makeBooleanCombo(RxCommonMessages.ParentItemCpuMode_ChangeStartupBank);
		startupBankCombo = makeComboEditor(RxCommonMessages.ParentItemCpuMode_StartupBank,startupBankItems, false);

	}

	private void refreshStartupBankSupport() {
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
        boolean supportChangeStartupBank = RxDebugOptionUtils.isChangeStartupBankSupported(currentDevice);

		allowChangeStartupBankCombo.setEnabled(supportChangeStartupBank);

		boolean allowChangeStartupBank = getBoolComboValue(allowChangeStartupBankCombo);
		// The bank combo is editable only when the device supports bank changes and the allow
		// combo is set. Example: supported device with allow false leaves the bank combo disabled.
		startupBankCombo.setEnabled(supportChangeStartupBank && allowChangeStartupBank);

		if (!supportChangeStartupBank)
		{
			// When unsupported, the allow combo is forced to index 1 and the bank combo to BANK_0.
			allowChangeStartupBankCombo.select(1);
			startupBankCombo.select(0);
		}
	}

	/**
	 * Sets the controls to the values in the launch configuration
	 * @param configuration
	 */
    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        super.updateItems(configuration);

        try
        {
            // get startup bank
            boolean allowChangeStartupBank = configuration.getAttribute(attrPrefix+".allow.change.startup_bank", false); //$NON-NLS-1$
            setBoolCombo(allowChangeStartupBankCombo, allowChangeStartupBank);
        	String startupBank = configuration.getAttribute(attrPrefix+".startup_bank", "0"); //$NON-NLS-1$
        	// An unrecognized bank code leaves the combo's text as it was.
        	if (startupBankIntegerToNameMap.containsKey(startupBank))
        	{
            	startupBankCombo.setText(startupBankIntegerToNameMap.get(startupBank));
        	}

            // Runs after the stored values are loaded, so unsupported devices override them in the
            // UI.
            refreshStartupBankSupport();
        }
        catch (CoreException e)
        {
            Activator.logException(e);
        }
   }

    /**
    * Saves the values in the UI to the configuration
    *
    * @param configuration
    */
   @Override
   public void saveItems(ILaunchConfigurationWorkingCopy configuration)
   {
	   super.saveItems(configuration);

       boolean allowChangeStartupBank = getBoolComboValue(allowChangeStartupBankCombo);

       configuration.setAttribute(attrPrefix+".allow.change.startup_bank", allowChangeStartupBank);

       String startupBank = startupBankNameToIntegerMap.get(startupBankCombo.getText());

       configuration.setAttribute(attrPrefix+".startup_bank", startupBank); //$NON-NLS-1$

       // Re-applies the enabled state so the bank combo follows the allow value just saved.
       refreshStartupBankSupport();
   }

   @Override
   public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
   {
       super.setDefaults(configuration, devName);

       // Bank changes are not allowed by default, and the startup bank defaults to "0".
       configuration.setAttribute(attrPrefix+".allow.change.startup_bank", false);

       configuration.setAttribute(attrPrefix+".startup_bank", "0");
   }

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// Parent arguments are appended first, then -uChangeStartupBank= and -uStartupBank=; if a
		// read fails, false and "0" are used.
		super.addServerArgs(configuration, srvArgs);

		boolean allowChangeStartupBank = false;
		String startupBank = "0"; //$NON-NLS-1$
		try
		{
			allowChangeStartupBank = configuration.getAttribute(attrPrefix+".allow.change.startup_bank", false); //$NON-NLS-1$
			startupBank = configuration.getAttribute(attrPrefix+".startup_bank", "0"); //$NON-NLS-1$
		} catch (CoreException e)
		{
			Activator.logException(e);
		}
		srvArgs.append(DebugOptionUtils.buildArg ("-uChangeStartupBank=", allowChangeStartupBank));
		srvArgs.append(DebugOptionUtils.buildArg ("-uStartupBank=", startupBank));
	}

	@Override
    public void targetChanged()
    {
		// Refreshes both the operating-mode support and the bank support for the newly selected
		// device.
		super.targetChanged();
        refreshStartupBankSupport();
    }

}
