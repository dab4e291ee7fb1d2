/*
 * Manages one tree branch for a single sync setting and set number: on a target change it rebuilds
 * one Enable/Disable combo per source core and per target core, tagging each combo with its core
 * name. updateItems reads the stored lists of enabled source and target cores from the launch
 * configuration and selects each combo to match, and saveItems collects the cores whose combo
 * reads Enable and writes both lists back. Both key the data by the device's sync-setting name,
 * with the set number appended when it is not zero; that name is learned only in targetChanged, so
 * before a target change the default name is the key.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * This tree item contains sub-item for each core
 */
@Deprecated
public class ParentItemBreakSettings extends AbstractParentTreeItem {

	/**
	 * Combos for source and target cores, each carrying its core name under the "core" data key;
	 * rebuilt in rebuildBranch and read by updateItems and saveItems.
	 */
	private List<CCombo> breakSettingsSource = null;
	private List<CCombo> breakSettingsTarget = null;
	private String treeName;
	private int syncSettingsIndex;
	private int setNo;
	/**
	 * Default until targetChanged reads the name from the device; it forms the configuration key.
	 */
	private String syncSettingsName = "unknown"; //$NON-NLS-1$

	protected ParentItemBreakSettings(String treeName, int syncSettingsIndex, int setNo,
			AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.treeName = treeName;
		this.syncSettingsIndex = syncSettingsIndex;
		this.setNo = setNo;
		breakSettingsSource = new ArrayList<CCombo>();
		breakSettingsTarget = new ArrayList<CCombo>();
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(treeName);
	}

	/**
	 * Next, init the children combo editors
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		String name = syncSettingsName;
		// Set 0 uses the bare name; a set number of 2 appends " 2" to it.
		if (setNo != 0) {
			name = name + " " + Integer.toString(setNo); //$NON-NLS-1$
		}
		List<String> srcCores = CoreSettingsHelper.getSyncSettingsDataSource(name, configuration);
		List<String> tgtCores = CoreSettingsHelper.getSyncSettingsDataTarget(name, configuration);
		for (CCombo cb : breakSettingsSource) {
			String core = (String) cb.getData("core"); //$NON-NLS-1$
			String state;
			// A core found in the stored source list selects Enable, any other core Disable.
			if (srcCores.indexOf(core) != -1) {
				state = "Enable"; //$NON-NLS-1$
			} else {
				state = "Disable"; //$NON-NLS-1$
			}
			String[] comboEntries = cb.getItems();
			int index = Arrays.asList(comboEntries).indexOf(state);
			// Falls back to the first entry, which rebuildBranch makes Enable, when the wanted
			// label is not in the combo.
			if (index != -1) {
				cb.select(index);
			} else {
				cb.select(0);
			}
		}
		// Same selection for target cores against the stored target list.
		for (CCombo cb : breakSettingsTarget) {
			String core = (String) cb.getData("core"); //$NON-NLS-1$
			String state;
			if (tgtCores.indexOf(core) != -1) {
				state = "Enable"; //$NON-NLS-1$
			} else {
				state = "Disable"; //$NON-NLS-1$
			}
			String[] comboEntries = cb.getItems();
			int index = Arrays.asList(comboEntries).indexOf(state);
			if (index != -1) {
				cb.select(index);
			} else {
				cb.select(0);
			}
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		ArrayList<String> srcCores = new ArrayList<String>();
		ArrayList<String> tgtCores = new ArrayList<String>();
		for (CCombo cb : breakSettingsSource) {
			String core = (String) cb.getData("core"); //$NON-NLS-1$
			String txt = cb.getText();
			// Compares the visible text, so only combos showing exactly Enable are saved; cores
			// left at Disable are absent from the lists.
			if ("Enable".equals(txt)) { //$NON-NLS-1$
				srcCores.add(core);
			}
		}
		for (CCombo cb : breakSettingsTarget) {
			String core = (String) cb.getData("core"); //$NON-NLS-1$
			String txt = cb.getText();
			if ("Enable".equals(txt)) { //$NON-NLS-1$
				tgtCores.add(core);
			}
		}
		// Builds the same key as updateItems, so saved data reads back into the same branch.
		StringBuilder name = new StringBuilder().append(syncSettingsName);
		if (setNo != 0) {
			name.append(" ").append(Integer.toString(setNo)); //$NON-NLS-1$
		}
		CoreSettingsHelper.saveSyncSettingsData(name.toString(), srcCores, tgtCores, configuration);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
	}

	/**
	 * Next, build a branch in the tree with sub items for each core
	 */
	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		// The label is reset even without a device; the sync name and branch change only when one
		// is selected.
		treeItem.setText(treeName);
		if (dev != null) {
			syncSettingsName = dev.getSyncSettingsName(syncSettingsIndex);
			rebuildBranch(dev);
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
	}

	private void rebuildBranch(IVelratorTargetDevice dev) {
		// Editors and children are cleared before the combo lists, so no old combo stays tied to a
		// removed tree row.
		clearCellEditors();
		treeItem.removeAll();
		breakSettingsSource.clear();
		breakSettingsTarget.clear();
		// An index at or past the device's sync-setting count leaves the branch empty.
		if (dev.getSyncSettingsCount() > syncSettingsIndex) {
			List<String> coresS = dev.getSyncSettingsSourceCores(syncSettingsIndex);
			List<String> coresT = dev.getSyncSettingsTargetCores(syncSettingsIndex);

			List<String> comboSourceEntries = new ArrayList<String>();
			comboSourceEntries.add("Enable"); //$NON-NLS-1$
			comboSourceEntries.add("Disable"); //$NON-NLS-1$

			List<String> comboTargetEntries = new ArrayList<String>();
			comboTargetEntries.add("Enable"); //$NON-NLS-1$
			comboTargetEntries.add("Disable"); //$NON-NLS-1$

			// Combos are built only when both core lists are non-empty; if either is null or
			// empty, neither side gets any.
			if ((coresS != null) && (coresS.size() > 0) && (coresT != null) && (coresT.size() > 0)) {
				for (String core : coresS) {
					String name = "Source-" + core; //$NON-NLS-1$
					CCombo combo = makeComboEditor(name, comboSourceEntries.toArray(new String[0]), false);
					// New combos start at Enable until updateItems applies stored values.
					combo.select(0);
					combo.setEnabled(true);
					combo.setData("core", core); //$NON-NLS-1$
					breakSettingsSource.add(combo);
				}
				for (String core : coresT) {
					String name = "Target-" + core; //$NON-NLS-1$
					CCombo combo = makeComboEditor(name, comboTargetEntries.toArray(new String[0]), false);
					combo.select(0);
					combo.setEnabled(true);
					combo.setData("core", core); //$NON-NLS-1$
					breakSettingsTarget.add(combo);
				}
			}

		}
	}

}
