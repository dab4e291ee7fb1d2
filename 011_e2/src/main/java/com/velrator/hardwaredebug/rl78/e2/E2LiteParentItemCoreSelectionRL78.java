/*
 * Tree item that lets the user choose the trace target core for a multicore RL78 device.
 * targetChanged or setDefaults records the device, and rebuildBranch fills a combo with the
 * device's cores that are not of type DSP. refreshEnableState enables that combo only while the
 * core-state item reports more than one enabled core. updateItems and saveItems move the chosen
 * core between the combo and the launch configuration through CoreSettingsHelper, and both do
 * nothing until the combo exists.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;
import com.velrator.hardwaredebug.launch.options.ParentItemMCCoreState;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2LiteParentItemCoreSelectionRL78 extends AbstractParentTreeItem {

	/**
	 * Null until rebuildBranch creates it, and reset to null whenever the device has no cores.
	 * Every method that uses it checks for null first.
	 */
	private CCombo traceSettingCombo = null;
	private ParentItemMCCoreState coreStateItem = null;
	/**
	 * Set by setDefaults or targetChanged. getTraceCores needs it to be non-null.
	 */
	private IVelratorTargetDevice dev = null;
	
	public E2LiteParentItemCoreSelectionRL78(ParentItemMCCoreState coreStateItem,
			AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.coreStateItem = coreStateItem;
		traceSettingCombo = null;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		
	}
	
	/**
	 * Keeps every core whose type is not "DSP", ignoring case. For cores A:CPU and B:dsp, the
	 * result is [A].
	 */
	private List<String> getTraceCores() {
		List<String> outCores = new ArrayList<String>();
		List<String> cores = dev.getCores();
		for(String core : cores) {
			String type = dev.getCoreType(core);
			if(!"DSP".equalsIgnoreCase(type))
				outCores.add(core);
		}
		return outCores;
	}
	
	/**
	 * Replaces all entries and selects the first one, so the previous selection is lost.
	 */
	private void updateCores(CCombo combo, List<String> cores){
		combo.removeAll();
		for(String core : cores) {
			combo.add(core);
		}
		combo.select(0);
	}
	
	private void refreshEnableState(){
		int coresEnabled = coreStateItem.getCoresEnabled();
		// The trace choice is meaningful only when more than one core is enabled. With one core or
		// none, the combo stays visible but disabled.
		if (coresEnabled > 1) {
			if(traceSettingCombo!= null) {
				String value = traceSettingCombo.getText();
				// An "All cores" entry is replaced by the per-core list, so the text then shows
				// the first trace core.
				if ("All cores".equals(value)) {
					updateCores(traceSettingCombo, getTraceCores());
				}
				traceSettingCombo.setEnabled(true);
			}
		} else {
			if(traceSettingCombo != null)
				traceSettingCombo.setEnabled(false);
		}
	}

	@Override
	protected void updateLaunchDialog() {
		// The enable state is refreshed before the superclass updates the dialog.
		refreshEnableState();
		super.updateLaunchDialog();
	}
	
	protected void buildTree() {
		treeItem.setText(HardwareDebugMessages.ParentItemCoreSelection_Header);
		treeItem.setData("TIP_TEXT",HardwareDebugMessages.ParentItemCoreSelection_Tooltip); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		if (traceSettingCombo != null) {
			// The enable state is refreshed before the stored core is selected, because a refill
			// of the combo would otherwise reset the selection to the first entry.
			String traceCore = CoreSettingsHelper.getASyncTargetTrace(configuration);
			refreshEnableState();
			String[] comboEntries = traceSettingCombo.getItems();
			int index = getComboIndex(traceCore, comboEntries);
			traceSettingCombo.select(index);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		if(traceSettingCombo != null) {
			String traceTarget = traceSettingCombo.getText();
			// Only the trace target is set. The other three core-selection values are passed as
			// empty strings.
			CoreSettingsHelper.saveCoreSelectionData(traceTarget, "", "", "", configuration);
		}
		
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		IVelratorTargetDevice selectedDev = abstractDebugHardware.getDevice(devName);
		// An unknown device name leaves the previously recorded device in place.
		if(selectedDev != null)
			this.dev = selectedDev;
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		//addServerArgs not support.
		assert (false);
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {
		//Do nothing
	}
	
	/**
	 * Linear search that returns the position of state, or 0 when it is absent. For "CPU1" in
	 * [CPU0, CPU1] the result is 1, and for "X" it is 0. state must not be null.
	 */
	int getComboIndex(String state, String[] comboEntries) {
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
		// There is nothing to rebuild once the tree widget is gone.
		if(treeItem == null || treeItem.isDisposed()) {
			return;
		}

		clearCellEditors();
		treeItem.removeAll();
		// Cleared first, so a device without cores leaves the item with no combo and the save and
		// update methods skip it.
		traceSettingCombo = null;
		List<String> coresL = dev.getCores();
		if(coresL == null || coresL.isEmpty()){
			return;
		}
		List<String> comboModeEntries = new ArrayList<String>();
		comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Sync));
		comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Async));
		// Combo for selecting the trace target core
		traceSettingCombo = makeComboEditor(HardwareDebugMessages.ParentItemCoreSelection_Trace_Header, getTraceCores().toArray(new String[0]), false);
		traceSettingCombo.select(0);
		traceSettingCombo.setEnabled(true);
		traceSettingCombo.setData("trace", "Trace target");
	}

	@Override
	public void targetChanged() {
		// The device is re-read from the hardware on each target change. The enable state is
		// refreshed even when no device is selected.
		dev = abstractDebugHardware.getSelectedDevice();
		if(dev!=null) {
			rebuildBranch(dev);
		}
		refreshEnableState();
	}
	
}
