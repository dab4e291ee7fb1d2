package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Debug reload target item in the debug settings tree
 */
public class ParentItemDebugReloadTarget extends AbstractParentTreeItem {
	private CCombo resetOnReloadCombo;

	/**
	 * Constructor
	 *
	 * @param tree the debug settings tree
	 * @param prefixClass the prefix class
	 */
    public ParentItemDebugReloadTarget(AbstractDebugHardware tree, String prefixClass) {
    	super(tree);
        this.prefixClass = prefixClass;
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.ui.ISettingsTreeListener#debugOptionChanged(java.lang.Object, java.lang.String, java.lang.Object)
     */
    /**
     * Handles when a debug option changed
     *
     * @param sender sender of the event
     * @param id id of the event
     * @param newValue new value of the debug option
     */
    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
        // nothing to do here
    }

    /**
     * Prepended to every attribute key, so several instances with different prefixes keep separate
     * settings in one launch configuration.
     */
    private String prefixClass;

    private String getAttributeKey(String key) {
        // With prefixClass "abc" and key ".resetAfterReload" this yields "abc.resetAfterReload"; a
        // null prefix would give "null.resetAfterReload".
        return prefixClass + key;
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#buildTree()
     */
    /**
     * Builds tree for reset/reload target item
     */
    @Override
    protected void buildTree() {
        // Reset after reload combo
		treeItem.setText(HardwareDebugMessages.ParentItemDebugReloadTarget_Header);
		// resetOnReloadCombo is only created here, so updateItems and saveItems depend on
		// buildTree having run first.
		resetOnReloadCombo = makeBooleanCombo(HardwareDebugMessages.ParentItemDebugReloadTarget_ResetAfterReload,
				HardwareDebugMessages.ParentItemDebugReloadTarget_ResetAfterReload_Tooltip);
	}

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#updateItems(org.eclipse.debug.core.ILaunchConfiguration)
     */
    /**
     * Updates reset/reload target item
     *
     * @param configuration launch configuration
     */
    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            configuration.getAttributes();
            // Default true matches setDefaults and addServerArgs, so an unset attribute reads the
            // same everywhere.
            boolean resetOnReloadValue = configuration.getAttribute(getAttributeKey(".resetAfterReload"), true); //$NON-NLS-1$
            setBoolCombo(resetOnReloadCombo, resetOnReloadValue);
        } catch (CoreException e) {
            // On failure the combo keeps whatever value it already showed.
            Activator.log(e.getMessage(), e);
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#saveItems(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    /**
     * Saves reset/reload target item
     *
     * @param configuration launch configuration working copy
     */
    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
    	configuration.setAttribute(getAttributeKey(".resetAfterReload"), //$NON-NLS-1$
                getBoolComboValue(resetOnReloadCombo));
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#addServerArgs(java.lang.StringBuilder)
     */
    /**
     * Adds server args for reset/reload target item
     *
     * @param srvArgs the <tt>StringBuilder</tt> used to add the args to
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#addServerArgs(org.eclipse.debug.core.ILaunchConfiguration, java.lang.StringBuilder)
     */
    /**
     * Adds server args for reset/reload target item
     *
     * @param configuration launch configuration
     * @param srvArgs the <tt>StringBuilder</tt> used to add the args to
     */
    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        // Kept as true if reading the attribute fails, so the server still gets an argument.
        boolean resetOnReloadValue = true; //default
        try {
            resetOnReloadValue = configuration.getAttribute(getAttributeKey(".resetAfterReload"), true); //$NON-NLS-1$
        } catch (CoreException e) {
            Activator.log(e.getMessage(), e);
        }
        // Always appended, whether the value was read or defaulted.
        srvArgs.append(DebugOptionUtils.buildArg("-uresetOnReload=", resetOnReloadValue));
    }

    /* (non-Javadoc)
     * @see com.velrator.hardwaredebug.ui.ISettingsTreeListener#targetChanged()
     */
    /**
     * Handles when the target is changed
     */
	@Override
	public void targetChanged() {
		// nothing todo
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy, java.lang.String)
	 */
	/**
	 * Sets defaults for the item
	 *
	 * @param wc working copy of the launch manager
	 * @param deviceName name of the device
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Must stay in step with the true defaults used when reading the attribute.
		wc.setAttribute(getAttributeKey(".resetAfterReload"), true); //$NON-NLS-1$
	}
}
