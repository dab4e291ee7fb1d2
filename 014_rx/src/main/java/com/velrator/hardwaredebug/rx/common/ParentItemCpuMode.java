/*
 * Builds a launch-configuration tree node with two combo boxes for the CPU operating mode: a
 * register setting stored as "0", "1" or "2", and a mode pin stored as "0" or "1". updateItems
 * loads both from attrPrefix+".mode" and attrPrefix+".mode_pin", then trims the choices to what
 * the selected device supports. saveItems writes them back, and addServerArgs turns them into
 * -uRegisterSetting= and -uModePin= server arguments. applyDeviceChange resets stored values to
 * "0" when a newly chosen device cannot use them, and the two maps translate between the combo's
 * display names and the stored codes.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

public class ParentItemCpuMode extends AbstractParentTreeItem
    implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Prepended to every attribute key this node reads or writes, so several nodes can share one
	 * launch configuration under different prefixes.
	 */
	protected final String	attrPrefix;

	final String SINGLE_CHIP = RxCommonMessages.ParentItemCpuMode_RegSetting_SingleChip;
	final String ON_CHIP_ROM_EXT_ON = RxCommonMessages.ParentItemCpuMode_RegSetting_OnChipExtOn;
	final String ON_CHIP_ROM_EXT_OFF = RxCommonMessages.ParentItemCpuMode_RegSetting_OnChipExtOff;

	protected final static String NO_TGT_DEVICE_MSG = RxCommonMessages.ParentItemCpuMode_NoTgtDevice;

	/**
	 * Filled by popSettingsMap in the constructor; the two maps are exact inverses over the same
	 * three name/code pairs.
	 */
	HashMap<String, String> registerSettingIntegerToNameMap;
	HashMap<String, String> registerSettingNameToIntegerMap;

	CCombo registerSettingCombo;
	CCombo modePinCombo;

	/**
	 * Starts with all three modes; refreshCpuModeSupport replaces it with the subset the selected
	 * device supports, and setRegisterSettingCombo checks candidate values against it.
	 */
	String [] registerSettingItems =
	    { SINGLE_CHIP, ON_CHIP_ROM_EXT_ON, ON_CHIP_ROM_EXT_OFF };
	String [] modePinItems =
	    { RxCommonMessages.ParentItemCpuMode_ModeSetting_SC,
	    		RxCommonMessages.ParentItemCpuMode_ModeSetting_UB,};

	/**
	 * Constructor
	 *
	 * @param abstractDebugHardware
	 * @param attributePrefix
	 */
	public ParentItemCpuMode(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
		popSettingsMap();
	}


	/**
	 * Accepts every device; the actual adjustment of stored values happens in applyDeviceChange.
	 */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDeviceName){
		//For now, always return OK;
		return Status.OK_STATUS;
	}

	/*
	 * (method from interface ILaunchConfigDeviceChangeParticipant)
	 */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String newDeviceName) {

		//get current HW device model
        IVelratorTargetDevice device = abstractDebugHardware.getDevice(newDeviceName);
        // Without a device model nothing can be checked, so an error is returned and the
        // configuration is left untouched.
        if (device==null){
			return new Status (IStatus.ERROR,"com.velrator.hardwaredebug.rx", NO_TGT_DEVICE_MSG);
        }

        //make list of supported operating mode
		boolean supportRegOce = RxDebugOptionUtils.getIsRegModeSupportedOCE(device);
		boolean supportRegOcd = RxDebugOptionUtils.getIsRegModeSupportedOCD(device);
		List<String> regList = new ArrayList<String>();
		// Single chip is always allowed, which is why "0" is the fallback code everywhere below.
		regList.add(SINGLE_CHIP);
		if (supportRegOce)
			regList.add(ON_CHIP_ROM_EXT_ON);
		if (supportRegOcd)
			regList.add(ON_CHIP_ROM_EXT_OFF);

		//get current setting from 'host"
		String registerSetting = "";
		// A failed read is logged and the value stays empty, which skips the corresponding check
		// further down.
		try {
			registerSetting = config.getAttribute(attrPrefix+".mode", "");
		} catch (CoreException e) {
			Activator.logException(e);
		}
		String modePinSetting = "";
		try {
			modePinSetting = config.getAttribute(attrPrefix+".mode_pin", "");
		} catch (CoreException e) {
			Activator.logException(e);
		}

		//if necessary, change setting.
		if (!registerSetting.isEmpty()) {
			// An unknown code maps to null, which the list never contains, so it is reset as well.
			// Example: stored "2" on a device without OCD support gives ON_CHIP_ROM_EXT_OFF, not
			// in the list, so "0" is written.
			String regName = registerSettingIntegerToNameMap.get(registerSetting);
			if (!regList.contains(regName)) {
				//reverts to single chip
				config.setAttribute (attrPrefix+".mode", "0");
			}
		}
		if (!modePinSetting.isEmpty()) {
			// Any non-empty mode pin value, even "0", is rewritten to "0" when the device lacks
			// user-boot support.
			if (!RxDebugOptionUtils.getIsPinModeSupportedUserBoot(device))
			{
				config.setAttribute (attrPrefix+".mode_pin", "0");
			}
		}
		return Status.OK_STATUS;
	}

	private void popSettingsMap() {
	    registerSettingNameToIntegerMap = new HashMap<>();
	    registerSettingIntegerToNameMap = new HashMap<>();
	    registerSettingNameToIntegerMap.put(SINGLE_CHIP, "0");
	    registerSettingNameToIntegerMap.put(ON_CHIP_ROM_EXT_ON, "1");
	    registerSettingNameToIntegerMap.put(ON_CHIP_ROM_EXT_OFF, "2");

	    registerSettingIntegerToNameMap.put("0", SINGLE_CHIP);
	    registerSettingIntegerToNameMap.put("1", ON_CHIP_ROM_EXT_ON);
	    registerSettingIntegerToNameMap.put("2", ON_CHIP_ROM_EXT_OFF);
	}

	/**
	 * Only "1" maps to index 1; "0", empty and unknown strings all map to index 0.
	 */
	private int modePinSettingToIndex(String setting) {
		if(setting.equals("1")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Index 1 gives "1"; every other index, including -1 for no selection, gives "0".
	 */
	private String modePinIndexToSetting(int index) {
		if(index == 1) {
			return "1";
		}
		return "0";
	}

	/**
	 * Update UI and Selection according to debug connection result.
	 */
	private void refreshCpuModeSupport() {
        // Uses the device currently selected in the hardware page, unlike applyDeviceChange, which
        // looks up a device by name.
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		// Register setting
		boolean supportRegSingleChip = true;
		boolean supportRegOce = RxDebugOptionUtils.getIsRegModeSupportedOCE(currentDevice);
		boolean supportRegOcd = RxDebugOptionUtils.getIsRegModeSupportedOCD(currentDevice);

		ArrayList<String> regList = new ArrayList<String>();
		if (supportRegSingleChip)
			regList.add(SINGLE_CHIP);
		if (supportRegOce)
			regList.add(ON_CHIP_ROM_EXT_ON);
		if (supportRegOcd)
			regList.add(ON_CHIP_ROM_EXT_OFF);

		// The current choice is captured before the item list is replaced and restored afterwards;
		// if it is no longer offered, setRegisterSettingCombo falls back to single chip.
		String currentRegSettingSelection = getRegisterSettingComboSelection();
		registerSettingItems = regList.toArray(new String [regList.size()]);
		registerSettingCombo.setItems(registerSettingItems);
		setRegisterSettingCombo(currentRegSettingSelection);

		// With only single chip available there is nothing to choose, so the combo is disabled.
		registerSettingCombo.setEnabled(regList.size()>1);

		// Pin setting
		boolean supportPinSingleChip = true;
		boolean supportPinUserBoot = RxDebugOptionUtils.getIsPinModeSupportedUserBoot(currentDevice);

		// When user boot is unsupported the combo is disabled and forced back to index 0, the "0"
		// setting.
		modePinCombo.setEnabled(supportPinUserBoot);
		if (!supportPinUserBoot)
		{
			modePinCombo.select(0);
		}
	}

	/**
	 * Maps the displayed name to its code; text that is not a known name yields "0".
	 */
	protected String getRegisterSettingComboSelection()
	{
        if (registerSettingNameToIntegerMap.containsKey(registerSettingCombo.getText()))
        {
            return registerSettingNameToIntegerMap.get(registerSettingCombo.getText());
        }
        return "0";
	}

	/**
	 * Example: after a refresh leaves only single chip and OCE in the items, valueId "2" is not
	 * among them, so single chip is shown instead.
	 */
	protected void setRegisterSettingCombo(String valueId)
	{
	    String value = registerSettingIntegerToNameMap.get(valueId);
	    boolean containsItem = false;
	    for (String item : registerSettingItems)
	    {
	        if (value.equals(item))
	        {
	            containsItem = true;
	        }
	    }
	    if (!containsItem)
	    {
	        value = SINGLE_CHIP;
	    }
	    registerSettingCombo.setText(value);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}


	/**
	 * Builds the controls for this tree item
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(RxCommonMessages.ParentItemCpuMode_OperatingMode_Header); //$NON-NLS-1$

        // Register setting combo box
        registerSettingCombo = makeComboEditor(RxCommonMessages.ParentItemCpuMode_RegSetting_Header,registerSettingItems,false); //$NON-NLS-1$
        // Reports the code of the newly chosen mode, not its display name, to debug option
        // listeners under attrPrefix+".mode".
        registerSettingCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyDebugOptionListeners(attrPrefix+".mode",registerSettingNameToIntegerMap.get(registerSettingCombo.getText()));//$NON-NLS-1$
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) { }
        });

		// Mode pin combo box
        modePinCombo = makeComboEditor(RxCommonMessages.ParentItemCpuMode_ModeSetting_Header, modePinItems, false); //$NON-NLS-1$
        // Mode pin changes go through checkModeSelection, which may ask for confirmation and
        // revert the choice.
        modePinCombo.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	checkModeSelection();
            }
            @Override
            public void widgetDefaultSelected(SelectionEvent e) { }
        });

    }

    /**
     * Last accepted mode pin code; checkModeSelection compares against it to decide whether
     * switching to "1" needs confirmation.
     */
    private String currentModePinSetting = "0"; //$NON-NLS-1$

    /**
     * Sets the controls to the values in the launch configuration
     * @param configuration
     */
    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try
        {
            // Register value
            String registerSetting = configuration.getAttribute(attrPrefix+".mode", "0"); //$NON-NLS-1$

    		// Mode Pin value
            String modePinSetting = configuration.getAttribute(attrPrefix+".mode_pin", "0"); //$NON-NLS-1$

            // The stored values are applied first, then refreshCpuModeSupport may trim or force
            // them, and only then is the accepted mode pin recorded, so it matches what the combo
            // finally shows.
            setRegisterSettingCombo(registerSetting);
            modePinCombo.select(modePinSettingToIndex(modePinSetting));

            refreshCpuModeSupport();
            currentModePinSetting = modePinIndexToSetting(modePinCombo.getSelectionIndex());
        } catch (CoreException e)
        {
            // On a read failure the combos keep whatever they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Saves the values in the UI to the configuration
     *
     * @param configuration
     */
    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        // Values are taken straight from the combos; the device-support rules were already applied
        // when the combos were refreshed.
        String registerSetting = registerSettingNameToIntegerMap.get(registerSettingCombo.getText());

        // Mode Pin setting
        String modePinSetting = modePinIndexToSetting(modePinCombo.getSelectionIndex());
        //Save
        configuration.setAttribute(attrPrefix+".mode", registerSetting);
        configuration.setAttribute(attrPrefix+".mode_pin", modePinSetting);
    }

    /**
     * Produces no arguments; server arguments come from the overload that reads the launch
     * configuration.
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
    {
        // Both settings default to "0": single chip and the first mode pin option.
        configuration.setAttribute(attrPrefix+".mode", "0");
        configuration.setAttribute(attrPrefix+".mode_pin", "0");

    }

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// These defaults are used if reading the configuration fails.
		String registerSetting = "0"; //$NON-NLS-1$
		String modePinSetting = "0"; //$NON-NLS-1$
		try {
			registerSetting = configuration.getAttribute(attrPrefix+".mode", "0"); //$NON-NLS-1$
			modePinSetting = configuration.getAttribute(attrPrefix+".mode_pin", "0"); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.logException(e);
		}
		// The register setting argument is always appended before the mode pin argument.
		srvArgs.append(DebugOptionUtils.buildArg ("-uRegisterSetting=", registerSetting));
		srvArgs.append(DebugOptionUtils.buildArg ("-uModePin=", modePinSetting));
	}

    /**
     * Re-evaluates which modes the newly selected device supports, keeping valid choices and
     * forcing unsupported ones back to "0".
     */
    public void targetChanged()
    {
        refreshCpuModeSupport();
    }

	/**
	 * Only a change to "1" from a different accepted value asks for confirmation. Example:
	 * accepted "0", user picks index 1, the dialog opens; answering No reselects index 0, and Yes
	 * records "1".
	 */
	private void checkModeSelection() {
		boolean confirmModeSelection = false;
		String modePinSetting = modePinIndexToSetting(modePinCombo.getSelectionIndex());
		if (modePinSetting.equals("1") && !currentModePinSetting.equals("1"))
		{
			Shell shell = abstractDebugHardware.getControl().getShell();
			String title = RxCommonMessages.ParentItemCpuMode_Warning_Dialog_Title;
			String message = RxCommonMessages.ParentItemCpuMode_Warning_Dialog_Message;
			MessageDialog dialog = new MessageDialog(shell, title, null, message,
					MessageDialog.WARNING, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0 );
			// Yes is button 0, so No or closing the dialog counts as a refusal.
			confirmModeSelection = (dialog.open() == 0);
			if (!confirmModeSelection)
			{
				modePinCombo.select(modePinSettingToIndex(currentModePinSetting));
			}
			else
			{
				currentModePinSetting = modePinSetting;
			}
		}
		else
		{
			currentModePinSetting = modePinSetting;
		}
	}

	@Override
	protected void updateLaunchDialog() {
		super.updateLaunchDialog();
	}
}
