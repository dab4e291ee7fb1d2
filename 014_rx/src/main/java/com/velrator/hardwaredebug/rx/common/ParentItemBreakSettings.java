/*
 * Shows one break-synchronisation setting of the selected device as a tree branch, with an
 * Enable/Disable combo for each source core listed at syncSettingsIndex. Each combo stores its
 * core name under the data key "core", and this is the only link between a widget and a core.
 * Enabled cores are saved and loaded through CoreSettingsHelper under a setting name built by
 * getSyncSettingsName plus setNo. They are then sent to the server as -uBrkSyncSrc. targetChanged
 * rebuilds the combos; updateItems then selects their state from the configuration.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemBreakSettings extends AbstractParentTreeItem
{
	private static final String ENABLE = "Enable";
	private static final String DISABLE = "Disable";
	/**
	 * Holds one combo per source core, in the device's source-core order. It is cleared and
	 * refilled by rebuildBranch.
	 */
	private final List<CCombo> breakSettingsSource;
	private final String treeName;
	private final int syncSettingsIndex;
	/**
	 * When nonzero, setNo is appended to the setting name. For example, name "Sync" with setNo 2
	 * gives "Sync 2"; with setNo 0 the name stays "Sync".
	 */
	private final int setNo;

	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// not used

	}

	protected ParentItemBreakSettings(String treeName, int syncSettingsIndex, int setNo, AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
		this.treeName = treeName;
		this.syncSettingsIndex = syncSettingsIndex;
		this.setNo = setNo;
		breakSettingsSource = new ArrayList<CCombo>();
	}

	protected void buildTree()
	{
		treeItem.setText(treeName);
	}

	public void updateItems(ILaunchConfiguration configuration)
	{
		String name = getSyncSettingsName(abstractDebugHardware.getSelectedDevice());
		if (this.setNo != 0)
		{
			name += " " + Integer.toString(setNo);
		}
		List<String> srcCores = CoreSettingsHelper.getSyncSettingsDataSource(name, configuration);
		String state;
		for (CCombo cb : breakSettingsSource)
		{
			String core = (String)cb.getData("core");

			// A core found in the saved source list selects Enable; any other core selects
			// Disable.
			state = (srcCores.indexOf(core) != -1) ? ENABLE : DISABLE;

			String [] comboEntries = cb.getItems();
			int index = Arrays.asList(comboEntries).indexOf(state);
			if(index != -1)
			{
				cb.select(index);
			}
			else
			{
				// If the state text is not among the combo's items, the first entry is selected.
				// In combos built by rebuildBranch, that first entry is Enable.
				cb.select(0);
			}
		}
	}

	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		ArrayList<String> srcCores = new ArrayList<String>();
		// The target list is passed empty, so this item records source cores only.
		ArrayList<String> tgtCores = new ArrayList<String>();
		String core;
		String txt;
		for (CCombo cb : breakSettingsSource)
		{
			core = (String) cb.getData("core");
			txt = cb.getText();
			if (ENABLE.equals(txt))
			{
				srcCores.add(core);
			}
		}

		String name = getSyncSettingsName(abstractDebugHardware.getSelectedDevice());
		if (this.setNo != 0)
		{
			name += " " + Integer.toString(setNo);
		}
		CoreSettingsHelper.saveSyncSettingsData(name, srcCores, tgtCores, configuration);
	}

	public void addServerArgs(StringBuilder srvArgs)
	{
		//See other method
	}

	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// Takes the device from the configuration rather than from the current selection. A device
		// whose core list is null adds no argument. A null device carries on with the name
		// "unknown".
		IVelratorTargetDevice dev = com.velrator.hardwaredebug.launch.HardwareDebugUtils.getVelratorTargetDevice(configuration);
		if(dev != null)
		{
			List<String> cores = dev.getCores();
			if(cores==null)
			{
				return;
			}
		}

		String name = getSyncSettingsName(dev);
		if (this.setNo != 0)
		{
			name += " " + Integer.toString(setNo);
		}
		List<String> srcCores = CoreSettingsHelper.getSyncSettingsDataSource(name, configuration);
		List<String> dspCores = null;
		if (dev != null)
		{
			dspCores = dev.getCoresWithAttributes();
		}
		// Break sync settings are sent only when there are source cores and no cores with attributes
		if (srcCores != null)
		{
			// For example, source cores [CPU0, CPU1] give params "CPU0|CPU1" and a -uBrkSyncSrc
			// argument with that value. dspCores is also null when there is no device.
			if ((!srcCores.isEmpty())&&(dspCores == null))
			{
				int srcCoresCount = srcCores.size();
				// Seeding with the first core puts the "|" separators only between entries.
				StringBuilder params = new StringBuilder(srcCores.get(0));
				if (srcCoresCount > 1)
				{
					for(int i = 1; i < srcCoresCount; i++)
					{
						params.append("|");
						params.append(srcCores.get(i));
					}
				}
				srvArgs.append(DebugOptionUtils.buildArg("-uBrkSyncSrc=", params.toString()));
			}
		}
	}

	public void targetChanged()
	{
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		treeItem.setText(treeName);

		if(dev != null)
		{
			rebuildBranch(dev);
		}
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		//Work done in updateItems
	}

	private void rebuildBranch(IVelratorTargetDevice dev)
	{
		// Old editors, children and combos are removed first so that stale combos do not stay in
		// breakSettingsSource. A device with no setting at syncSettingsIndex leaves the branch
		// empty.
		clearCellEditors();
		treeItem.removeAll();
		breakSettingsSource.clear();
		if(dev.getSyncSettingsCount() > syncSettingsIndex)
		{
			List<String> coresS = dev.getSyncSettingsSourceCores(syncSettingsIndex);
			CCombo combo;
			String name;
			List<String> comboSourceEntries = new ArrayList<String>();

			comboSourceEntries.add(ENABLE);
			comboSourceEntries.add(DISABLE);
			if(coresS != null && !coresS.isEmpty())
			{
				for (String core : coresS)
				{
					name = "Source-" + core;
					// The labels CPU0 and CPU1 are matched case-insensitively and renamed to show
					// the break direction. Any other core keeps the label "Source-<core>".
					if("Source-CPU0".equalsIgnoreCase(name))
					{
						name="CPU0 -> CPU1";
					}
					else if("Source-CPU1".equalsIgnoreCase(name))
					{
						name="CPU1 -> CPU0";
					}
					combo = makeComboEditor(name, comboSourceEntries.toArray(new String[0]), false);
					// New combos start on Disable (index 1) until updateItems applies the saved
					// state.
					combo.select(1);
					combo.setEnabled(true);
					combo.setData("core", core);
					breakSettingsSource.add(combo);
				}
			}
		}
	}

	private String getSyncSettingsName(IVelratorTargetDevice dev)
	{
		String name = null;
		if(dev != null)
		{
			name = dev.getSyncSettingsName(syncSettingsIndex);
		}

		// "unknown" is used when the device or its setting name is null, so loading and saving
		// still agree on one key.
		return (name != null) ? name : "unknown";
	}
}
