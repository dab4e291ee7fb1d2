/*
 * Edits two sync-trace settings: an on/off combo and a combo choosing the sync-trace standard.
 * Both are stored under attribute keys built from the prefix given to the constructor. Values move
 * from the launch configuration into the combos in updateItems, back out in saveItems, and onto
 * the server command line in addServerArgs. The standard combo is enabled only while sync trace is
 * on, and this is re-applied after each load, save and rebuild. targetChanged discards both
 * editors and recreates them with default values.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemSyncTrace extends AbstractParentTreeItem {

	private CCombo useSyncTrace;
	private CCombo syncTraceStandard;

	/**
	 * Inherited boolean choices; setBoolCombo and getBoolComboValue translate between them and
	 * true/false.
	 */
	private String[] useSyncTraceItems = booleanSettingsString;

	/**
	 * The selected index (0 to 2) is what gets stored and sent to the server, so reordering these
	 * entries changes the meaning of saved configurations.
	 */
	private String[] syncTraceStandardItem = new String[] { E1RH850Messages.Trace_Sync_Trace_Standard_This_Option,
			E1RH850Messages.Trace_Sync_Trace_Standard_Other_RH_Option,
			E1RH850Messages.Trace_Sync_Trace_Standard_Other_RCar_ARM_Option };

	/**
	 * For a prefix "p" the keys are "p.trace.use.synctrace" and "p.trace.synctrace.standard".
	 */
	protected final String attrPrefix;

	public ParentItemSyncTrace(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.Trace_Sync_Trace_Header);
		useSyncTrace = makeComboEditor(E1RH850Messages.Trace_Use_Sync_Trace_Header, useSyncTraceItems, false);
		syncTraceStandard = makeComboEditor(E1RH850Messages.Trace_Sync_Trace_Standard_Header, syncTraceStandardItem,
				false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// If the first read throws, neither combo is updated and enablement is not refreshed.
		try {
			// Use sync trace
			boolean valueUseSyncTrace = configuration.getAttribute(this.attrPrefix + ".trace.use.synctrace", false);
			setBoolCombo(useSyncTrace, valueUseSyncTrace);

			// Sync trace standard
			int valueSyncTraceStandard = configuration.getAttribute(this.attrPrefix + ".trace.synctrace.standard", 0);
			// The stored index selects the entry directly; a missing attribute gives 0, the first
			// entry.
			syncTraceStandard.select(valueSyncTraceStandard);
			
			refreshSyncTraceStandardSupport();

		} catch (CoreException e) {
			Activator.logException(e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(this.attrPrefix + ".trace.use.synctrace", getBoolComboValue(useSyncTrace));
		// CCombo returns -1 when nothing is selected, and that value would be stored as is.
		configuration.setAttribute(this.attrPrefix + ".trace.synctrace.standard", syncTraceStandard.getSelectionIndex());
		
		refreshSyncTraceStandardSupport();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {

	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void targetChanged() {
		// treeItem is null until buildTree has run, so there is nothing to rebuild yet.
		if (treeItem == null) {
			return;
		}
		// Rebuilds both editors from scratch. Sync trace falls back to off, and the standard combo
		// falls back to its default choice.
		treeItem.removeAll();
		clearCellEditors();		
		useSyncTrace = makeComboEditor(E1RH850Messages.Trace_Use_Sync_Trace_Header, useSyncTraceItems, false);
		syncTraceStandard = makeComboEditor(E1RH850Messages.Trace_Sync_Trace_Standard_Header, syncTraceStandardItem,
				false);

		setBoolCombo(useSyncTrace, false);
		syncTraceStandard.select(0);
		
		// Sync trace was just set off, so this leaves the standard combo disabled.
		refreshSyncTraceStandardSupport();
		updateLaunchDialog();
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean valueUseSyncTrace = false;
		int valueSyncTraceStandard = 0;
		try {
			valueUseSyncTrace = configuration.getAttribute(this.attrPrefix + ".trace.use.synctrace", false);
			valueSyncTraceStandard = configuration.getAttribute(this.attrPrefix + ".trace.synctrace.standard", 0);
		} catch (CoreException e) {
			Activator.logException(e);
		}
		// The on/off argument is always appended; the standard argument only when sync trace is
		// on, e.g. on with standard 2 adds both, off adds only the first.
		srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-uUseSyncTrace=", valueUseSyncTrace));
		if (valueUseSyncTrace) {
			srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-uSyncTraceStandard=", valueSyncTraceStandard));
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

		// Same values targetChanged resets to: off and standard index 0.
		wc.setAttribute(this.attrPrefix + ".trace.use.synctrace", false);
		wc.setAttribute(this.attrPrefix + ".trace.synctrace.standard", 0);

	}
	
	/**
	 * Ties the standard combo's enabled state to the current on/off choice.
	 */
	private void refreshSyncTraceStandardSupport() {
		syncTraceStandard.setEnabled(getBoolComboValue(useSyncTrace));
	}

}
