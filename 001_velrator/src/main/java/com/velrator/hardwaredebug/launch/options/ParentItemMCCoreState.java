/*
 * Shows one state combo per core of the selected device and keeps those combos in line with the
 * launch configuration. targetChanged rebuilds the combos from the device's core list and state
 * names. updateItems selects each combo from the stored setting, and saveItems writes one
 * ICoreSettingItem per combo back through CoreSettingsHelper. applyDeviceChange and setDefaults
 * write core settings straight from device data, without the combos. After each update, the sole
 * enabled core's combo is locked, and the linked sync state item is refreshed when one is set.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMCCoreState extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
	
	// holds on to the combo box settings of each core
	protected List<CCombo> coreSettingCombos = null;
	/**
	 * Optional partner item: when set, updateLaunchDialog refreshes it after this branch; while
	 * null it is skipped.
	 */
	private ParentItemMCSyncState syncStateItem=null; 
	public void setSyncStateItem(ParentItemMCSyncState syncState) { syncStateItem=syncState;}

	public ParentItemMCCoreState(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		coreSettingCombos = new ArrayList<CCombo>();
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		List<String>coreNames;
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		// An unknown device name is reported as an error status, and the configuration is left
		// unchanged.
		if (device == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", HardwareDebugMessages.GdbOptionsTab_NoTgtDevice);
		}
		coreNames = device.getCores();
		// A device without cores gives OK without touching the stored core settings.
		if (coreNames == null || coreNames.isEmpty()) {
			return Status.OK_STATUS;
		}
		
		List<ICoreSettingItem> csItems = new ArrayList<ICoreSettingItem>();
		for (String core : coreNames) {
			String[] stateNames = createComboEntries(device, core);
			// The state name stays empty for a core that offers no states; otherwise the device's
			// default state is used, and getCoreSettingItem picks the typed or raw form for it.
			String stateName = "";
			if (stateNames.length != 0) {
				stateName = device.getCoreDefaultState(core);
			}
			csItems.add(getCoreSettingItem(core, stateName));
		}
		CoreSettingsHelper.saveCSData(csItems, config);
		return Status.OK_STATUS;
	}
	

	/**
	 * Returns a list of enabled core names.
	 */
	public List<String> getEnabledCores(){
		List<String> enabledCores = new ArrayList<String>();
		for (CCombo cb : coreSettingCombos) {
			String core = (String)cb.getData("core");
			// A combo whose text maps to no MultiCoreStateType, such as a device-specific state
			// name, counts as enabled.
			MultiCoreStateType state = MultiCoreStateType.getStateFromUIValue(cb.getText());
			if (state!=null) {
				if (state == MultiCoreStateType.Enabled) {
					enabledCores.add(core);
				}
			}
			else {
				enabledCores.add(core);
			}
		}
		return enabledCores;
	}
	
	/**
	 * Uses the same rule as getEnabledCores, so the count equals the size of that list.
	 */
	public int getCoresEnabled() {
		int count=0;
		for (CCombo cb : coreSettingCombos) {
			String core = (String)cb.getData("core");
			MultiCoreStateType state = MultiCoreStateType.getStateFromUIValue(cb.getText());
			if (state!=null) {
				if (state == MultiCoreStateType.Enabled) {
					count++;
				}
			}
			else {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert(false);
	} 

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	} 

	// Locks the combo of the only enabled core so that at least one core stays enabled
	protected void refreshEnableState() {
		String enabledUI = MultiCoreStateType.getUIValue(MultiCoreStateType.Enabled);
		int indexDisable=-1;
		int enabledCount=0;
		// Every combo is re-enabled first, so a combo locked earlier unlocks once a second core is
		// enabled again.
		for (int index=0; index < coreSettingCombos.size();index++) {
			CCombo cb = coreSettingCombos.get(index);
			String state = cb.getText();
			if (state.equals(enabledUI)) {
				indexDisable=index;
				enabledCount++;
			}
			cb.setEnabled(true);
		}
		// indexDisable holds the last enabled combo, which is the only one when the count is 1;
		// with zero or several enabled cores, no combo is locked.
		if (enabledCount==1) {
			CCombo cb =coreSettingCombos.get(indexDisable);
			cb.setEnabled(false);
		}
	}
	
	@Override
	protected void updateLaunchDialog(){
		// The lock state is refreshed before the base dialog update and before the sync item is
		// refreshed.
		refreshEnableState();
		super.updateLaunchDialog();
		if (syncStateItem!=null){
			syncStateItem.updateLaunchDialog();	
		}
	}

	@Override
	protected void buildTree() {
		treeItem.setText("Core State");	//$NON-NLS-1$
		treeItem.setData("TIP_TEXT", HardwareDebugMessages.ParentItemCoreState_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		for (CCombo cb : coreSettingCombos) {
			String core = (String)cb.getData("core");
			String state = CoreSettingsHelper.getStateUIValue(core,configuration);		
			String[] comboEntries = cb.getItems();
			// A stored state missing from the combo's entries falls back to index 0, the first
			// entry.
			int index= getComboIndex(state, comboEntries);
			cb.select(index);
		}	
		refreshEnableState();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		ArrayList<ICoreSettingItem> csItems = new ArrayList<ICoreSettingItem>();
		for (CCombo cb : coreSettingCombos) {
			String core = (String)cb.getData("core");
			csItems.add(getCoreSettingItem(core, cb.getText()));
		}
		CoreSettingsHelper.saveCSData(csItems, configuration);
	}

	@Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
	}

	/**
	 * Known UI labels become a typed setting, and any other text is kept verbatim with 0 as the
	 * third argument.
	 */
	private static ICoreSettingItem getCoreSettingItem(String core, String stateNameUi) {
		MultiCoreStateType state = MultiCoreStateType.getStateFromUIValue(stateNameUi);
		if (state != null) {
			return new CoreSettingItem(core, state);
		} 
		else {
			return new CoreSettingItem(core, stateNameUi, 0);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)  {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);
		if(dev != null) {
			List<String> cores = getCores(dev);
			if (cores != null) {
		
				List<ICoreSettingItem> csItems = new ArrayList<ICoreSettingItem>();
				for (String core : cores) {
					String defaultState = dev.getCoreDefaultState(core);
					// A core without a device default state is stored as Enabled.
					csItems.add(getCoreSettingItem(core, defaultState != null ? defaultState : MultiCoreStateType.getUIValue(MultiCoreStateType.Enabled)));
				}
				CoreSettingsHelper.saveCSData(csItems, configuration);
			}
		}
	}
	
	/**
	 * Both arguments are ignored; entries are always built for the currently selected device.
	 */
	String[] createComboEntries(String core, String[] cores) {
		return createComboEntries(abstractDebugHardware.getSelectedDevice(), core);
	}
	
	private static String[] createComboEntries(IVelratorTargetDevice dev, String core) {
		List<String> states = getCoreStates(dev, core);
		ArrayList<String> uiEntries = new ArrayList<String>();
		for(String state : states) {
			// Launch-file values with a known type are shown by their UI label, and unknown values
			// are shown verbatim.
			MultiCoreStateType s = MultiCoreStateType.getStateFromLaunchFileValue(state);
			if (s == null) {
				uiEntries.add(state);
			} else {
				uiEntries.add(MultiCoreStateType.getUIValue(s));
			}
		}
		return uiEntries.toArray(new String[0]);
	}
	
	
	private static List<String> getCoreStates(IVelratorTargetDevice dev, String core) {
		return dev.getCoreStates(core);
	}
	
	/**
	 * Returns the first exact match, so "B" in {"A","B"} gives 1; no match gives 0, the same as
	 * the first entry.
	 */
	protected int getComboIndex(String state, String[] comboEntries) {
		int index=0;
		for(String st:comboEntries) {
			if(state.equals(st)) return index;
			index++;
		}

		return 0;
	}
	
	protected void rebuildBranch(IVelratorTargetDevice dev) {
		// Recreate one state combo per core of the device.
		if(treeItem != null && !treeItem.isDisposed())
		{	
			// Editors, child items and the combo list are cleared together, so the list only ever
			// holds combos of the current branch.
			clearCellEditors();
			treeItem.removeAll();
			coreSettingCombos.clear();
			List<String> coresL = getCores(dev);
			if (coresL != null && coresL.size() > 0) {
				String[] cores = coresL.toArray(new String[0]);
				for(String core : cores) {
					String[] comboEntries = createComboEntries(dev, core);
					CCombo combo =  makeComboEditor(core,comboEntries,false);
					// Each new combo starts at the device's default state for that core.
					selectComboValue(combo, dev.getCoreDefaultState(core));
					combo.setEnabled(true);
					// The "core" key is how updateItems, saveItems, getEnabledCores and
					// getCoresEnabled recover the core name.
					combo.setData("core", core);
					coreSettingCombos.add(combo);
				}
			}
		}
	}
	
	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();

		// With no selected device the old combos stay, but the lock state is still refreshed.
		if(dev != null) {
			rebuildBranch(dev);
		}
		refreshEnableState();
	}

	/**
	 * True only for a non-empty core list; a NullPointerException from getCores is printed and
	 * treated as no cores.
	 */
	protected boolean getMulticoreSupport(IVelratorTargetDevice target) {
		List<String> cores=null;
		try {
			cores = target.getCores();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (cores != null && cores.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null after printing a NullPointerException, and callers check for that null.
	 */
	protected List<String> getCores(IVelratorTargetDevice target) {
		try {
			return target.getCores();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}
}
