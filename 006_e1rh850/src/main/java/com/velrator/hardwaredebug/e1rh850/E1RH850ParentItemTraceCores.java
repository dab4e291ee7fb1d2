/*
 * Shows one Enable/Disable combo per core of the target device under a trace tree item, and keeps
 * the enabled core names in the launch attribute attrPrefix + ".trace.enable.cores" as a
 * "|"-joined string. initializeTraceCoresCombo rebuilds the combos from a device's cores, and
 * updateItems, targetChanged and setDefaults all go through that string format. updateItems
 * rebuilds the combos first, then applies the stored selection, so stored values land on fresh
 * editors. saveItems reads the combos back into the attribute, and addServerArgs turns a non-blank
 * value into a -uTraceEnable= server argument.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E1RH850ParentItemTraceCores extends AbstractParentTreeItem {

	
	/**
	 * Prefix of the launch configuration attribute holding the enabled cores
	 */
	final protected String attrPrefix;

	/**
	 * Keyed by core name; insertion order follows the device's core list, so saveItems writes
	 * cores in device order.
	 */
	protected LinkedHashMap<String, CCombo> traceCoresComboList = new LinkedHashMap<String, CCombo>();
	/**
	 * Must match the "\\|" regex used in getListCoresFromString, or saved lists would not split
	 * back into names.
	 */
	private static final String CORE_SEPARATOR = "|";
	/**
	 * Enable sits at index 0; saveItems decides enablement by comparing the selected index with
	 * this position, so reordering the array changes what counts as enabled.
	 */
	protected String[] traceCoresComboOptions = { E1RH850Messages.Trace_Trace_Cores_Combo_Enable_Option, E1RH850Messages.Trace_Trace_Cores_Combo_Disable_Option };

	public E1RH850ParentItemTraceCores(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		attrPrefix = attributePrefix;
	}
	
	@Override
	protected void buildTree() {

		treeItem.setText(E1RH850Messages.Trace_Trace_Cores_Header);
	}
	
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		List<String> listCoreEnable = new ArrayList<>();
		try {
			// An absent attribute reads as "", which matches no core name, so every combo shows
			// Disable.
			String cores = configuration.getAttribute(attrPrefix + ".trace.enable.cores", ""); //$NON-NLS-1$ //$NON-NLS-2$
			listCoreEnable = getListCoresFromString(cores);
		} catch (CoreException e) {
			Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
		}
		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		// Without a device the combos are not rebuilt and the stored selection is not applied.
		if (device == null)
			return;
		//update combo cores list
		initializeTraceCoresCombo(device);
		if (traceCoresComboList == null || traceCoresComboList.isEmpty())
			return;
		//update combo cores options selected
		for (Map.Entry<String, CCombo> traceCore : traceCoresComboList.entrySet()) {
			String coreName = traceCore.getKey();
			CCombo coreCombo = traceCore.getValue();
			// For example, stored "A|C" with device cores A, B, C sets the combos to Enable,
			// Disable, Enable.
			coreCombo.setText(listCoreEnable.contains(coreName) ? 
										E1RH850Messages.Trace_Trace_Cores_Combo_Enable_Option : E1RH850Messages.Trace_Trace_Cores_Combo_Disable_Option);		
		}
	}
	
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		List<String> enabledCores = new ArrayList<>();
		//compare index of selected combo option with index of enable option
		if (traceCoresComboList != null && !traceCoresComboList.isEmpty()) {
			for (Map.Entry<String, CCombo> traceCore : traceCoresComboList.entrySet()) {
				String coreName = traceCore.getKey();
				CCombo coreCombo = traceCore.getValue();
				// A combo with nothing selected gives -1, never equal to the Enable index, so that
				// core is saved as disabled.
				int selectedItemIndex = coreCombo.getSelectionIndex();
				int enableOptionIndex = Arrays.asList(traceCoresComboOptions).indexOf(E1RH850Messages.Trace_Trace_Cores_Combo_Enable_Option);
				//if index of selected item = enable index, add this corename to listCore
				if (selectedItemIndex == enableOptionIndex) {
					enabledCores.add(coreName);
				}
			}	
		}
		//save enabled core to Launch Config
		String toSave = getStringFromListCores(enabledCores);
		// With no combos the list is empty and "" is stored.
		configuration.setAttribute(attrPrefix + ".trace.enable.cores", toSave);
	}

	@Override
	public void targetChanged() {
		// Uses the hardware's current selection, not a launch configuration, so the rebuilt combos
		// show their Enable default until updateItems applies stored values.
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();
		if (device != null)
			initializeTraceCoresCombo(device);
		updateLaunchDialog();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Defaults enable every core: cores A and B give "A|B"; a device with no cores stores "".
		List<String> cores = abstractDebugHardware.getDevice(deviceName).getCores();
		if (cores == null || cores.isEmpty()) {
			wc.setAttribute(attrPrefix + ".trace.enable.cores", "");
			return;
		}
		String coreList = getStringFromListCores(cores);
		wc.setAttribute(attrPrefix + ".trace.enable.cores", coreList);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Adds nothing; the trace argument comes only from the overload that reads the launch
		// configuration.
		return;
	}
	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String argument = "";
		try {
			argument = configuration.getAttribute(attrPrefix + ".trace.enable.cores", "");
		} catch (CoreException e) {
			Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
		}
		// An empty or whitespace-only value adds no argument at all.
		if (!argument.isBlank()) {
			srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-uTraceEnable=", argument));
		}
	}

	@Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
		return;
	}

	private void initializeTraceCoresCombo(IVelratorTargetDevice device) {
		// Combos need the tree item from buildTree, so calls before the tree exists are ignored.
		if (treeItem == null) // tree is not created yet
			return;

		// Old rows and editors are dropped first so cores of a previous device do not remain.
		treeItem.removeAll();
		clearCellEditors();

		traceCoresComboList.clear();
		List<String> cores = device.getCores();
		if (cores == null || cores.isEmpty())
			return;

		for (String core : cores) {			
			CCombo traceCoreCombo = makeComboEditor(core, traceCoresComboOptions, false);
			// default combo enable
			traceCoreCombo.setText(E1RH850Messages.Trace_Trace_Cores_Combo_Enable_Option);
			traceCoresComboList.put(core, traceCoreCombo);
		}
		treeItem.setExpanded(true);
	}

	private List<String> getListCoresFromString(String listCore) {
		String[] cores = listCore.split("\\|");
		return cores == null ? new ArrayList<String>() : Arrays.asList(cores);
	}
	
	private String getStringFromListCores(List<String> cores) {
		return String.join(CORE_SEPARATOR, cores);
	}
}
