/*
 * Builds one Enable/Disable combo for each core of the target device and stores the enabled core
 * names as one '|'-separated attribute under a prefix given by the caller.
 * initializeTraceCoresCombo creates the combos, not buildTree, whenever the target changes or
 * updateItems loads a configuration. The name-to-combo map is the state shared by loading, saving
 * and rebuilding. addServerArgs passes the stored list to the debug server only when it is not
 * blank, and an empty attribute means no core is traced.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemTraceCoresEnableARM extends AbstractParentTreeItem {

	/**
	 * Keyed by core name in the device's core order; cleared and refilled on each rebuild, so it
	 * holds only the current device's cores.
	 */
	private Map<String, CCombo> traceCoresComboList;
	private String[] traceCoresComboOptions;
	
	/**
	 * Given by the caller, so this item can keep its attribute under whichever prefix its creator
	 * uses.
	 */
	private final String attrPrefix;

	protected E2ParentItemTraceCoresEnableARM(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		traceCoresComboList = new LinkedHashMap<String, CCombo>();
		traceCoresComboOptions = new String[] {ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Enable_Option, ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Disable_Option};
		attrPrefix = attributePrefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Nothing to do
	}

	@Override
	protected void buildTree() {
		treeItem.setText(ArmE2OptionsMessages.Trace_Trace_Cores_Header);
		// Items added in initializeTraceCoresCombo()
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		List<String> listCoreEnable = new ArrayList<String>();
		/* Read data in launch configuration */
		try {
			// A failed read is logged and leaves the list empty, so every combo then shows
			// Disable.
			String cores = configuration.getAttribute(attrPrefix + ".trace.enable.cores", ""); //$NON-NLS-1$ //$NON-NLS-2$
			listCoreEnable = getListCoresFromString(cores); 
		} catch (CoreException e) {
			ILog.of(E2ParentItemTraceCoresEnableARM.class).error("Unable to get stored attributes", e); //$NON-NLS-1$
		}
		
		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		// When the configuration yields no device, the combos are neither rebuilt nor updated.
		if (device == null) {
			return;
		}
		// The rebuild drops combos from any earlier device and sets each new one to Disable, and
		// the loop then enables the cores named in the attribute. Stored "core1" on a device with
		// core0 and core1 shows core0 Disable and core1 Enable; stored names the device lacks are
		// ignored.
		initializeTraceCoresCombo(device);
		
		/* Update combo items */
		if (traceCoresComboList == null || traceCoresComboList.isEmpty()) {
			return;
		}
		for (Map.Entry<String, CCombo> traceCore : traceCoresComboList.entrySet()) {
			String coreName = traceCore.getKey();
			CCombo coreCombo = traceCore.getValue();
			
			coreCombo.setText(listCoreEnable.contains(coreName) ? 
					ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Enable_Option : 
					ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Disable_Option
					);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// With no combos nothing is written, so the stored list stays as it was.
		if (traceCoresComboList == null || traceCoresComboList.isEmpty()) {
			return;
		}
		
		List<String> enabledCores = new ArrayList<String>();
		for (Map.Entry<String, CCombo> traceCore : traceCoresComboList.entrySet()) {
			String coreName = traceCore.getKey();
			CCombo coreCombo = traceCore.getValue();
			
			// Only combos whose text equals the Enable label count; any other text is treated as
			// disabled.
			if (ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Enable_Option.equals(coreCombo.getText())) {
				enabledCores.add(coreName);
			}
		}
		
		// An empty list joins to "", which addServerArgs treats as no argument.
		String toSave = getStringFromListCores(enabledCores);
		configuration.setAttribute(attrPrefix + ".trace.enable.cores", toSave); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Nothing to do
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		/* Read data in launch configuration */
		String argument = ""; //$NON-NLS-1$
		try {
			argument = configuration.getAttribute(attrPrefix + ".trace.enable.cores", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			ILog.of(E2ParentItemTraceCoresEnableARM.class).error("Unable to get stored attributes", e); //$NON-NLS-1$
		}
		
		/* Build arg */
		if (!argument.isBlank()) {
			srvArgs.append(DebugOptionUtils.buildArg("-uTraceEnable=", argument)); //$NON-NLS-1$
		}
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();
		if(device != null) {
			initializeTraceCoresCombo(device);
		}
		// The dialog is refreshed even when no device is selected and the combos were left
		// unchanged.
		updateLaunchDialog();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".trace.enable.cores", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Update combo content based on selected device
	 * 
	 * @param device
	 */
	private void initializeTraceCoresCombo(IVelratorTargetDevice device) {
		// Before buildTree has created the tree item there is nothing to attach editors to, so the
		// rebuild is skipped and the map keeps its contents.
		if (treeItem == null) {
			return;
		}
		// Tree children, cell editors and the map are cleared together so no editor stays bound to
		// a removed core.
		treeItem.removeAll();
		this.clearCellEditors();
		traceCoresComboList.clear();
		
		List<String> cores = device.getCores();
		// A device without cores leaves the map empty, so saveItems then writes nothing and
		// updateItems sets nothing.
		if (cores == null || cores.isEmpty()) {
			// processor does not have core
			return;
		}
		
		/* Current device has cores */
		for (String core : cores) {
			CCombo traceCoreCombo = makeComboEditor(core, traceCoresComboOptions, false/*notify*/);
			traceCoreCombo.setText(ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Disable_Option);
			traceCoresComboList.put(core, traceCoreCombo);
		}		
		/* Force expand tree items */
		treeItem.setExpanded(true);
	}
	
	/**
	 * Return the list of core enable in listCore from debug option.
	 * 
	 * @param listCore list of cores string split by '|'
	 * @return list of cores
	 */
	private List<String> getListCoresFromString(String listCore) {
		if (listCore != null && !listCore.isEmpty()) {
			// The bar is escaped because split takes a regular expression: "core0|core2" gives
			// [core0, core2]. The returned list is fixed-size and is only searched.
			String[] cores = listCore.split("\\|"); //$NON-NLS-1$
			return Arrays.asList(cores);
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Generate string list cores split by '|'
	 * 
	 * @param cores List cores enable
	 * @return String contain enable cores
	 */
	private String getStringFromListCores(List<String> cores) {
		if (cores != null) {
			return String.join("|", cores); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
}
