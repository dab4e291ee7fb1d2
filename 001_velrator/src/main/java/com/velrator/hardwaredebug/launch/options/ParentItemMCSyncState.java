package com.velrator.hardwaredebug.launch.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Tree item for the multicore sync mode and, optionally, the trace target. It also takes part in
 * device migration, writing a default sync mode when the device changes.
 */
public class ParentItemMCSyncState extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
	
	private static final String SYNC_MODE_ASYNC = "com.velrator.hardwaredebug.multicore.syncMode.asyncOnly"; //$NON-NLS-1$
	private static final boolean DEFAULT_ATTR_ASYNC_ONLY = false;
	private static final String ALL_CORES = "All cores";
	private CCombo syncSettingCombo = null;
	private CCombo traceSettingCombo = null;
	
	protected ParentItemMCCoreState stateItem = null;
	
	private final boolean traceVisible;

	/**
	 * Shows the trace target combo by default.
	 */
	public ParentItemMCSyncState(ParentItemMCCoreState stateItem, AbstractDebugHardware abstractDebugHardware) {
		this(stateItem, abstractDebugHardware, true);
	}
	
	public ParentItemMCSyncState(ParentItemMCCoreState stateItem, AbstractDebugHardware abstractDebugHardware, boolean traceVisible) {
		super(abstractDebugHardware);
		this.stateItem = stateItem;
		this.traceVisible = traceVisible;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}
	
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// Looks the device up by name rather than taking the selected one, because migration may
		// run before the selection changes.
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);

		if (device == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", HardwareDebugMessages.GdbOptionsTab_NoTgtDevice); //$NON-NLS-1$
		}
		
		List<String> coreNames = device.getCores();
		if (coreNames != null && !coreNames.isEmpty()) {
			MultiCoreSyncMode mode = isSupportsAsyncOnly(device) ? MultiCoreSyncMode.Async : MultiCoreSyncMode.Sync;
			// A single-core or async-only device traces its first core. Otherwise the combo's "All cores" label
			// is stored, since Sync mode only offers that entry.
			String traceCore = (coreNames.size() == 1 || MultiCoreSyncMode.Async.equals(mode)) ? coreNames.get(0) : ALL_CORES;
			// Migration resets the mode to Sync, or Async for async-only devices, whatever was saved before. A device with
			// no cores leaves the configuration untouched.
			CoreSettingsHelper.saveSyncModeData(mode, traceCore, config);
		}
		
		return Status.OK_STATUS;
	}
	
	/**
	 * Keeps the enabled state and trace entries consistent with the current mode. Reads the combo
	 * text, so it must run after the combos are selected.
	 */
	private void refreshEnableState() {		
		
		IVelratorTargetDevice dev =  abstractDebugHardware.getSelectedDevice();
		
		int coresEnabled = stateItem.getCoresEnabled();

		
		// Combos are null until a device with at least one core has been rebuilt.
		if(syncSettingCombo==null){
			return;
		}
		
		// refresh the sync mode combo
		MultiCoreSyncMode mode = MultiCoreSyncMode.getUIValue(syncSettingCombo.getText());
		//Only enable the sync mode mode if there is more than one core available!
		syncSettingCombo.setEnabled(coresEnabled>1);
		
		if (!traceVisible || traceSettingCombo == null) {
			return;
		}
		
		// refresh the trace combo
		if (MultiCoreSyncMode.Async.equals(mode)) {//Async mode
			//display individual CPUs to select as trace target
			//instead of only "All cores"
			if (ALL_CORES.equals(traceSettingCombo.getText())) {
				//reset the all cores label to the first
				//trace selecteable core label
				traceSettingCombo.removeAll();
				// Assumes a selected device exists whenever a trace combo is present in Async
				// mode.
				List<String> cores = dev.getCores();
				for (String core : cores) {
					traceSettingCombo.add(core);
				}
				// Only replaces the list when it still shows "All cores", so a core the user
				// already picked survives later refreshes.
				traceSettingCombo.select(0); //Select 0 position
			}
			traceSettingCombo.setEnabled(coresEnabled>1);

		} else if (MultiCoreSyncMode.Sync.equals(mode)) {//Sync mode
			// Sync mode always collapses the trace target to "All cores" and locks it.
			traceSettingCombo.removeAll();
			traceSettingCombo.add(ALL_CORES);
			traceSettingCombo.select(0);
			traceSettingCombo.setEnabled(false);
		} 
		//other cases N/A
		
	}

	@Override
	protected void updateLaunchDialog() {
		// Refreshes first so that the dialog update sees the current enabled state.
		refreshEnableState();
		super.updateLaunchDialog();
	}

	@Override
	protected void buildTree() {
		treeItem.setText("Synchronization"); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		
		if (syncSettingCombo != null) {
			
			MultiCoreSyncMode syncMode = CoreSettingsHelper.getMCUSyncMode(configuration);
			String syncModeUI = MultiCoreSyncMode.getUIValue(syncMode);

			String[] comboEntries = syncSettingCombo.getItems();
			int index = getComboIndex(syncModeUI, comboEntries);
			syncSettingCombo.select(index);
			// Runs after the mode is selected, so the enabled state and the trace entries follow
			// the loaded mode before the stored target is looked up among them.
			refreshEnableState();
			
			if (traceVisible) {
				// If the stored target is not among the entries, index 0 is selected. For example,
				// "All cores" in a list of core names selects the first core.
				String trace = CoreSettingsHelper.getASyncTarget(configuration);
				String[] traceComboEntries = traceSettingCombo.getItems();
				int traceIndex = getComboIndex(trace, traceComboEntries);
				traceSettingCombo.select(traceIndex);
			}
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		if (syncSettingCombo == null) {
			return;
		}
		MultiCoreSyncMode mode = MultiCoreSyncMode.getUIValue(syncSettingCombo.getText());
		if (mode != null) {
			if (traceVisible && traceSettingCombo != null) {
				// Saves the trace combo's visible text, which is either a core name or "All
				// cores".
				CoreSettingsHelper.saveSyncModeData(mode, traceSettingCombo.getText(), configuration);
			} else {
				CoreSettingsHelper.saveSyncModeData(mode, configuration);
			}
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		//Intentionally left empty
	}
	
	// Finds the string that corresponds to the state value and returns its index. If a string is not found, then default (first) element is returned.
	int getComboIndex(String state, String[] comboEntries) {
		// Returns 0 both for a match at the first entry and for no match, so callers cannot tell
		// these apart. A null state throws unless the entries are empty.
		int index = 0;
		for (String st : comboEntries) {
			if (state.equals(st)) {
				return index;
			}
			index++;
		}
		return 0;
	}
	
	private void rebuildBranch(IVelratorTargetDevice dev) {
		if (treeItem == null || treeItem.isDisposed()) {
			return;
		}
		// Drops the old editors and child items before building new ones, and nulls the combos so
		// a device with no cores leaves none behind.
		clearCellEditors();
		treeItem.removeAll();
		syncSettingCombo = null;
		traceSettingCombo = null;
		
		List<String> coresL = dev.getCores();
		if (coresL != null && coresL.size() > 0) {
			String cores[] = coresL.toArray(new String[0]);
			
			List<String> comboModeEntries = new ArrayList<>();
			//only Asynchronous mode is supported for some devices
			boolean isAsyncOnly = isSupportsAsyncOnly(dev);
			// Async-only devices get a single-entry list, so select(0) below picks Async.
			// Otherwise Sync is first and becomes the initial choice.
			if (!isAsyncOnly) {
				comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Sync));
			}
			comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Async));
			
			//sync mode selection
			syncSettingCombo = makeComboEditor("Sync mode", comboModeEntries.toArray(new String[0]), //$NON-NLS-1$
					false);
			syncSettingCombo.select(0);
			syncSettingCombo.setEnabled(true);
			syncSettingCombo.setData("mode", "Sync mode"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (traceVisible) {
				//trace dropdown menu
				traceSettingCombo = makeComboEditor("Trace target", cores, false); //$NON-NLS-1$
				traceSettingCombo.select(0);
				traceSettingCombo.setEnabled(true);
				traceSettingCombo.setData("trace", "Trace target"); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}
	}
	
	private boolean isSupportsAsyncOnly(IVelratorTargetDevice dev) {
		boolean asyncOnly = DEFAULT_ATTR_ASYNC_ONLY;
		// Any failure reading the device attribute is logged and falls back to false, which offers
		// both modes.
		try {
			asyncOnly = dev.getAttribute(SYNC_MODE_ASYNC, asyncOnly);
		} catch (Exception e) {
			ILog.of(DebugOptionUtils.class).error("Unable to load Synchronous Mode", e); //$NON-NLS-1$
		}
		return asyncOnly;
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		//If a device is selected, rebuild the multicore section
		if (dev != null) {
			// Rebuilds only when a device is selected. The refresh still runs against the existing
			// combos.
			rebuildBranch(dev);
		}
		refreshEnableState();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false;
	}
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
	}
}
