package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;
import com.velrator.hardwaredebug.launch.options.ParentItemMCSyncState;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Multi-core sync settings for RH850: always Async mode, with a combo choosing the core used for
 * trace.
 */
public class ParentItemMCSyncStateRH850 extends ParentItemMCSyncState {

	/** The combo of target core name for trace setting. null: trace setting is not needed for this device.*/
	private CCombo traceSettingCombo = null;
	
	/**
	 * Custom Sync State for RH850 devices
	 * @param stateItem
	 * @param abstractDebugHardware
	 */
	public ParentItemMCSyncStateRH850(ParentItemMCCoreState stateItem,
			AbstractDebugHardware abstractDebugHardware) {
		super(stateItem, abstractDebugHardware);
		this.stateItem = stateItem;
		this.traceSettingCombo = null;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	/** {@inheritDoc} */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	/**{@inheritDoc} */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// Without the device, its cores cannot be read, so the change is refused with an error
		// status.
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if(device == null) {
			return new Status(Status.ERROR, "com.velrator.hardwaredebug.e1rh850", //$NON-NLS-1$
					HardwareDebugMessages.GdbOptionsTab_NoTgtDevice);
		}
		// Makes the device's first core the Async trace target. With no cores, the configuration
		// is left unchanged.
		List<String> coreNames = device.getCores();
		if (coreNames != null && !coreNames.isEmpty()) {
			String traceCore = coreNames.get(0);
			CoreSettingsHelper.saveSyncModeData(MultiCoreSyncMode.Async, traceCore, config);
		}	
		return Status.OK_STATUS;
	}
	
	/**
	 * Enables the combo box when more than one core is enabled; otherwise makes it
	 * select an enabled core and disables it.
	 * Since the same variable (traceSettingCombo) is used both for single core and multi core,
	 * the state of change may be "from single to multi core" or its opposite.
	 */
	private void refreshEnableStateRH850() {
		int coresEnabled = stateItem.getCoresEnabled();
		
		if (coresEnabled > 1) {
			// multi core
			// enable the ComboBox
			if(traceSettingCombo != null) {
				traceSettingCombo.setEnabled(true);
			}
		} else {
			// single core (only one core is enabled)
			if(traceSettingCombo != null) {
				List<String> enabledCores = stateItem.getEnabledCores();
				// The selection index does not refer to the index in enabledCores
				// when there have been cores disabled, then re-enabled, etc..
				// so if the name does not match, fix the selection
				String selectionString = traceSettingCombo.getItem(traceSettingCombo.getSelectionIndex());
				if (!enabledCores.contains(selectionString)) {
					int index = traceSettingCombo.indexOf(enabledCores.get(0));
					traceSettingCombo.select(index);
				}
				// disable the ComboBox
				traceSettingCombo.setEnabled(false);
			}
		}
	}

	@Override
	protected void updateLaunchDialog() {
		// The combo's enabled state and selection are adjusted before the base dialog update runs.
		refreshEnableStateRH850();
		super.updateLaunchDialog();
	}
	
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.ParentItemMCSyncStateRH850_Sync_Header);
	}

	/**
	 * Selects the saved trace core. A name missing from the combo falls back to the first core.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		String trace = CoreSettingsHelper.getASyncTarget(configuration);
		if (traceSettingCombo != null) {
			int index = traceSettingCombo.indexOf(trace);
			
			if (index == -1) {
				index = 0;
			} 
			traceSettingCombo.select(index);
		}
		refreshEnableStateRH850();
	}
	
	/**
	 * The mode is always Async. The trace target is whatever the combo currently shows.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		if (traceSettingCombo == null) {
			return;
		}
		MultiCoreSyncMode mode = MultiCoreSyncMode.Async;
		String traceTarget = traceSettingCombo.getText();
		CoreSettingsHelper.saveSyncModeData(mode, traceTarget, configuration);
	}
	
	/**
	 * Recreates the branch for the device. The combo stays null when the device lists no cores,
	 * and the other methods check for that.
	 */
	private void rebuildBranchRH850(IVelratorTargetDevice dev) {
		if (treeItem == null || treeItem.isDisposed()) {
			return;
		}
		
		clearCellEditors();
		treeItem.removeAll();
		traceSettingCombo = null;
		
		List<String> coresL = dev.getCores();
		
		if (coresL == null || coresL.isEmpty())
			return;
		
		String[] cores = coresL.toArray(new String[0]);
		
		traceSettingCombo = makeComboEditor(E1RH850Messages.ParentItemMCSyncStateRH850_Sync_Trace, cores, false);
		traceSettingCombo.select(0);
		traceSettingCombo.setEnabled(true);
	}
	
	/**
	 * With no device selected, the previous branch is kept; only its enabled state is refreshed.
	 */
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			rebuildBranchRH850(dev);
		}
		refreshEnableStateRH850();
	}


}
