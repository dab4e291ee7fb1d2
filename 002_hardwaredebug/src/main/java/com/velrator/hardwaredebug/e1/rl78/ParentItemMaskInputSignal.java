/*
 * Builds and manages the Mask Input Signal group, with two yes/no combos for masking the target
 * reset signal and the internal reset signal. updateItems loads the combos from a launch
 * configuration, saveItems writes them back, and addServerArgs(configuration, srvArgs) turns the
 * stored attributes into debug server arguments, all under keys built from attPrefix. Nothing here
 * depends on the selected device, so target and option change notifications and setDefaults do
 * nothing.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Manage the 'Mask Input Signal' section of dialog
 */
public class ParentItemMaskInputSignal extends AbstractParentTreeItem {
	
	protected CCombo maskTargetResetSignalCombo;
	protected CCombo maskInternalResetSignalCombo;
	
	/**
	 * Both item arrays refer to the same inherited booleanSettingsString array.
	 */
	protected String[] maskTargetResetItems = booleanSettingsString;
	protected String[] maskInternalResetItems = booleanSettingsString;
    /**
     * Prefix for every launch configuration key of this group; the one-argument constructor fixes
     * it to the RL78 default.
     */
    protected final String attPrefix; 

	public ParentItemMaskInputSignal(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.attPrefix =  "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$
	}
	public ParentItemMaskInputSignal(AbstractDebugHardware abstractDebugHardware, String attPrefix) {
		super(abstractDebugHardware);
		this.attPrefix =  attPrefix;
	}
	
	@Override
	protected void buildTree() {

		treeItem.setText(Messages.getString("DebuggerTab.Mask.Header"));//$NON-NLS-1$

		maskTargetResetSignalCombo = makeComboEditor(Messages.getString("DebuggerTab.Mask.TargetResetSignal"),//$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Mask_TargetResetSignal_Tooltip, maskTargetResetItems, false);

		maskInternalResetSignalCombo = makeComboEditor(Messages.getString("DebuggerTab.Mask.InternalResetSignal"),//$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Mask_InternalResetSignal_Tooltip, maskInternalResetItems, false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {

		// Each value is applied as soon as it is read. If the second read throws, the internal
		// reset combo is already updated and the target reset combo keeps its previous value.
		try {
			boolean value = configuration.getAttribute(attPrefix + ".mask.internal.reset.signal", false);//$NON-NLS-1$
			setBoolCombo(maskInternalResetSignalCombo, value);
			
			value = configuration.getAttribute(attPrefix + ".mask.target.reset.signal", false);//$NON-NLS-1$
			setBoolCombo(maskTargetResetSignalCombo, value);
		}
		catch (Exception e) {
			Rl78DebugPlugin.log(e.getMessage(),e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		configuration.setAttribute(attPrefix + ".mask.target.reset.signal", getBoolComboValue(maskTargetResetSignalCombo));//$NON-NLS-1$
		configuration.setAttribute(attPrefix + ".mask.internal.reset.signal", getBoolComboValue(maskInternalResetSignalCombo));//$NON-NLS-1$
	}
	
	@Override
	public void addServerArgs(StringBuilder srvArgs) {

		// With assertions enabled this fails immediately. Otherwise it appends values read from
		// the controls rather than from a launch configuration.
		assert(false) : "Should not be called";//$NON-NLS-1$

		srvArgs.append("-umaskInternalResetSignal=" + getCBoolComboValue(maskInternalResetSignalCombo));//$NON-NLS-1$
		srvArgs.append("-umaskTargetResetSignal=" + getCBoolComboValue(maskTargetResetSignalCombo));//$NON-NLS-1$
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// nothing to do
	}

	@Override
	public void targetChanged() {
		// no dependencies on which hardware is selected
	}

	/**
	 * Both flags default to false, and those defaults are kept if reading the configuration
	 * throws.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean maskIntReset = false;
		boolean maskTargetReset = false;
		try {
			maskIntReset = configuration.getAttribute(attPrefix + ".mask.internal.reset.signal", false);//$NON-NLS-1$
			maskTargetReset = configuration.getAttribute(attPrefix + ".mask.target.reset.signal", false);//$NON-NLS-1$

		} catch (Exception e) {
			Rl78DebugPlugin.log(e.getMessage(), e);
		}
		// always set this, there is no use in sending an empty string
		srvArgs.append(DebugOptionUtils.buildArg("-umaskInternalResetSignal=", maskIntReset));//$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-umaskTargetResetSignal=", maskTargetReset));//$NON-NLS-1$
	}
	/**
	 * Nothing is written, so a new configuration reads both mask options as false.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// nothing to set
	
	}
	
}
