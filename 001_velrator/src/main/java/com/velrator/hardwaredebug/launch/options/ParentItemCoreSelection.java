/*
 * Manages a tree branch with four core-selection combos, for trace, debug console, start/stop and
 * performance, each listing the selected device's cores except those of type DSP. targetChanged
 * rebuilds the combos for the new device and then sets their enabled state from how many cores the
 * linked core-state item reports as enabled. updateItems selects the stored core for each combo,
 * falling back to the first entry, and saveItems writes the four chosen names back to the launch
 * configuration. As a device-change participant it accepts any device and, on a change, stores the
 * first eligible core of the new device for all four roles.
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

/**
 * This tree item contains sub-item for each core
 */

public class ParentItemCoreSelection extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Stay null until rebuildBranch finds cores; the code checks only traceSettingCombo before
	 * using the other three, which rebuildBranch creates together with it.
	 */
	private CCombo traceSettingCombo = null;
	private CCombo debugConsoleSettingCombo = null;
	private CCombo startStopSettingCombo = null;
	private CCombo performanceSettingCombo = null;

	/**
	 * Source of the enabled-core count that decides whether the combos are editable.
	 */
	private ParentItemMCCoreState coreStateItem = null;

	public ParentItemCoreSelection(ParentItemMCCoreState coreStateItem, AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.coreStateItem = coreStateItem;
		traceSettingCombo = null;
		debugConsoleSettingCombo = null;
		startStopSettingCombo = null;
		performanceSettingCombo = null;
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
		// Looks up the device by the given name, so the result follows the named device rather
		// than the dialog's selection.
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if (device == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
					HardwareDebugMessages.GdbOptionsTab_NoTgtDevice);
		}
		List<String> cores = device.getCores();
		// With no cores the configuration is left untouched but the result is still OK.
		if ((cores != null) && !cores.isEmpty()) {
			// Each role gets the first non-DSP core, or an empty string when every core is DSP;
			// e.g. cores DSP0 and ARM0, with DSP0 typed DSP, give ARM0 for all four.
			CoreSettingsHelper.saveCoreSelectionData(getFirstElemOrEmpty(getTraceCores(device)),
					getFirstElemOrEmpty(getDebugConsoleCores(device)), getFirstElemOrEmpty(getStartStopCores(device)),
					getFirstElemOrEmpty(getPerformanceCores(device)), config);
		}
		return Status.OK_STATUS;
	}

	/**
	 * The list must not be null; an empty list yields the empty string.
	 */
	private static String getFirstElemOrEmpty(List<String> list) {
		if (!(list.isEmpty())) {
			return list.get(0);
		}
		return ""; //$NON-NLS-1$
	}

	private static List<String> getTraceCores(IVelratorTargetDevice dev) {
		List<String> outCores = new ArrayList<String>();
		List<String> cores = dev.getCores();
		for (String core : cores) {
			String type = dev.getCoreType(core);
			// Disallow DSP as tracing target.
			if (!"DSP".equalsIgnoreCase(type)) { //$NON-NLS-1$
				outCores.add(core);
			}
		}
		return outCores;
	}

	private static List<String> getDebugConsoleCores(IVelratorTargetDevice dev) {
		// The other three roles share the trace rule, so all four combos list the same cores.
		return getTraceCores(dev);
	}

	private static List<String> getStartStopCores(IVelratorTargetDevice dev) {
		return getTraceCores(dev);
	}

	private static List<String> getPerformanceCores(IVelratorTargetDevice dev) {
		return getTraceCores(dev);
	}

	private void updateCores(CCombo cc, List<String> cores) {
		cc.removeAll();
		for (String core : cores) {
			cc.add(core);
		}
		// Selects the first core, replacing any earlier choice.
		cc.select(0);
	}

	private void updateAllCores(CCombo cc) {
		cc.removeAll();
		cc.add("All cores"); //$NON-NLS-1$
		cc.select(0);
		cc.setEnabled(false);
	}

	private void refreshEnableState() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		// With more than one enabled core the combos are made editable; with one or none they are
		// disabled but keep their entries.
		int coresEnabled = coreStateItem.getCoresEnabled();
		if (coresEnabled > 1) {
			if (traceSettingCombo != null) {
				boolean asyncMode = true;
				if (asyncMode) {
					String value = traceSettingCombo.getText();
					// Only a combo still showing the "All cores" placeholder is refilled with core
					// names, so an existing core choice survives.
					if ("All cores".equals(value)) { //$NON-NLS-1$
						updateCores(traceSettingCombo, getTraceCores(dev));
						updateCores(startStopSettingCombo, getStartStopCores(dev));
						updateCores(performanceSettingCombo, getPerformanceCores(dev));
					}
					traceSettingCombo.setEnabled(true);
					startStopSettingCombo.setEnabled(true);
					performanceSettingCombo.setEnabled(true);
				} else {
					updateAllCores(traceSettingCombo);
					updateAllCores(startStopSettingCombo);
					updateAllCores(performanceSettingCombo);
				}
			}
		} else {
			if (traceSettingCombo != null) {
				traceSettingCombo.setEnabled(false);
				startStopSettingCombo.setEnabled(false);
				performanceSettingCombo.setEnabled(false);
			}
		}
	}

	@Override
	protected void updateLaunchDialog() {
		// Enable state is refreshed first, each time the dialog update runs.
		refreshEnableState();
		super.updateLaunchDialog();
	}
	
	@Override
	protected void buildTree() {
		treeItem.setText(HardwareDebugMessages.ParentItemCoreSelection_Header);
		treeItem.setData("TIP_TEXT", HardwareDebugMessages.ParentItemCoreSelection_Tooltip); //$NON-NLS-1$
	}

	/**
	 * Next, init the children combo editors
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Nothing is read until rebuildBranch has created the combos.
		if ((traceSettingCombo != null)) {
			String traceCore = CoreSettingsHelper.getASyncTargetTrace(configuration);
			String debugConsoleCore = CoreSettingsHelper.getASyncTargetDebugConsole(configuration);
			String startStopCore = CoreSettingsHelper.getASyncTargetStartStop(configuration);
			String performanceCore = CoreSettingsHelper.getASyncTargetPerformance(configuration);

			// Must run before the selections below, since it can refill the combos and reset each
			// to its first core.
			refreshEnableState();

			String[] traceComboEntries = traceSettingCombo.getItems();
			// A stored core missing from the current list, e.g. one from the previous device,
			// selects index 0.
			int traceIndex = getComboIndex(traceCore, traceComboEntries);
			traceSettingCombo.select(traceIndex);

			String[] debugConsoleComboEntries = debugConsoleSettingCombo.getItems();
			int debugConsoleIndex = getComboIndex(debugConsoleCore, debugConsoleComboEntries);
			debugConsoleSettingCombo.select(debugConsoleIndex);

			String[] startStopComboEntries = startStopSettingCombo.getItems();
			int startStopIndex = getComboIndex(startStopCore, startStopComboEntries);
			startStopSettingCombo.select(startStopIndex);

			String[] performanceComboEntries = performanceSettingCombo.getItems();
			int performanceIndex = getComboIndex(performanceCore, performanceComboEntries);
			performanceSettingCombo.select(performanceIndex);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		if ((traceSettingCombo != null)) {
			// The displayed core names are saved as they stand.
			String traceTarget = traceSettingCombo.getText();
			String debugConsoleTarget = debugConsoleSettingCombo.getText();
			String startStopTarget = startStopSettingCombo.getText();
			String performanceTarget = performanceSettingCombo.getText();
			CoreSettingsHelper.saveCoreSelectionData(traceTarget, debugConsoleTarget, startStopTarget,
					performanceTarget, configuration);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		abstractDebugHardware.getDevice(devName);
	}

	/**
	 * Returns the position of state among the entries, or 0 when absent; state must not be null
	 * because equals is called on it.
	 */
	int getComboIndex(String state, String[] comboEntries) {
		int index = 0;
		for (String entry : comboEntries) {
			if (state.equals(entry)) {
				return index;
			}
			index++;
		}
		return 0;
	}

	/**
	 * Next, build a branch in the tree with sub items for each core
	 */
	private void rebuildBranch(IVelratorTargetDevice dev) {
		// If the tree item is not yet created or already disposed, nothing is rebuilt and the
		// combo fields keep their earlier references.
		if ((treeItem != null) && (!treeItem.isDisposed())) {
			clearCellEditors();
			treeItem.removeAll();
			// Cleared first, so for a device without cores updateItems, saveItems and
			// refreshEnableState find no combo and do nothing.
			traceSettingCombo = null;
			List<String> coresL = dev.getCores();

			if ((coresL != null) && (coresL.size() > 0)) {
				List<String> comboModeEntries = new ArrayList<String>();
				comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Sync));
				comboModeEntries.add(MultiCoreSyncMode.getUIValue(MultiCoreSyncMode.Async));

				traceSettingCombo = makeComboEditor(HardwareDebugMessages.ParentItemCoreSelection_Trace_Header,
						getTraceCores(dev).toArray(new String[0]), false);
				traceSettingCombo.select(0);
				traceSettingCombo.setEnabled(true);
				// Each combo gets its own data key naming its role.
				traceSettingCombo.setData("trace", "Trace target"); //$NON-NLS-1$ //$NON-NLS-2$

				debugConsoleSettingCombo = makeComboEditor(
						HardwareDebugMessages.ParentItemCoreSelection_DebugConsole_Header,
						getDebugConsoleCores(dev).toArray(new String[0]), false);
				debugConsoleSettingCombo.select(0);
				debugConsoleSettingCombo.setEnabled(true);
				debugConsoleSettingCombo.setData("debugConsole", "Debug console"); //$NON-NLS-1$ //$NON-NLS-2$

				startStopSettingCombo = makeComboEditor(HardwareDebugMessages.ParentItemCoreSelection_StartStop_Header,
						getStartStopCores(dev).toArray(new String[0]), false);
				startStopSettingCombo.select(0);
				startStopSettingCombo.setEnabled(true);
				startStopSettingCombo.setData("startStop", "Start/Stop Function"); //$NON-NLS-1$ //$NON-NLS-2$

				performanceSettingCombo = makeComboEditor(
						HardwareDebugMessages.ParentItemCoreSelection_Performance_Header,
						getPerformanceCores(dev).toArray(new String[0]), false);
				performanceSettingCombo.select(0);
				performanceSettingCombo.setEnabled(true);
				performanceSettingCombo.setData("performance", "Performance"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			rebuildBranch(dev);
		}
		// Enable state is refreshed even when no device is selected.
		refreshEnableState();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// With assertions enabled any call to this overload throws AssertionError; without them it
		// does nothing.
		assert (false);
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
	}
}
