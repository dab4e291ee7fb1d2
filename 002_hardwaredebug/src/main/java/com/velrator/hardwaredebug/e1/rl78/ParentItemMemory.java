/*
 * Shows two boolean memory options in a debugger settings tree, stores them in the launch
 * configuration under keys built from attPrefix, and turns the stored values into emulator server
 * arguments. buildTree creates the combos that updateItems and saveItems later read and write.
 * updateItems copies configuration values into the combos, and saveItems writes the combo values
 * back. addServerArgs(ILaunchConfiguration, StringBuilder) reads the configuration directly, so it
 * does not depend on the combos. Picking a value in the allowRRMDMM combo also notifies debug
 * option listeners right away, under the same key that saveItems writes.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ParentItemMemory extends AbstractParentTreeItem {
    
    private CCombo verifyOnWritingToMemoryCombo;
    private CCombo allowRRMDMMCombo;

    /** prefix to be used for attributes */
    protected final String attPrefix;

    /**
     * Item list given to makeComboEditor for the verify combo; updateItems and saveItems still
     * handle that combo through setBoolCombo and getBoolComboValue, so it is filled from the
     * inherited boolean settings list.
     */
    String[] verifyOnWritingToMemoryItems = booleanSettingsString;

    
    /**
     * Uses the prefix com.velrator.hardwaredebug.e1rl78, the same string as
     * Rl78DebugPlugin.PLUGIN_ID, so keys become, for example,
     * com.velrator.hardwaredebug.e1rl78.allowRRMDMM.
     */
    public ParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        attPrefix = "com.velrator.hardwaredebug.e1rl78";
    }
    /**
     * Lets a caller put the same two options under another namespace; with prefix p the keys are
     * p.verify.on.writing.to.memory and p.allowRRMDMM.
     */
    public ParentItemMemory(AbstractDebugHardware abstractDebugHardware, String attPrefixClass) {
        super(abstractDebugHardware);
        attPrefix = attPrefixClass;
    }

    @Override
    protected void buildTree() {
        treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$
        
        verifyOnWritingToMemoryCombo = this.makeComboEditor(Messages.getString(
                "DebuggerTab.MemoryOptions.VerifyMemory.Header"), HardwareDebugMessages.DebuggerTab_MemoryOptions_VerifyMemory_Tooltip, verifyOnWritingToMemoryItems, true);
        
        allowRRMDMMCombo = this.makeBooleanCombo(Rl78Messages.ParentItemMemory_AllowRRMDMMComboHeader, Rl78Messages.ParentItemMemory_AllowRRMDMMComboHeader_Tooltip);
        // Sends the new allowRRMDMM value to listeners as soon as it is picked, keyed by the
        // attribute name that saveItems writes, so other items can react before the configuration
        // is saved.
        allowRRMDMMCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                boolean allowrrmdmmVal = getBoolComboValue(allowRRMDMMCombo);
                notifyDebugOptionListeners(attPrefix + ".allowRRMDMM", allowrrmdmmVal);
            }
        });
    }

    @Override
    public void updateItems(final ILaunchConfiguration configuration) {
        try
        {
            // A missing verify attribute counts as true, the same default addServerArgs uses;
            // setDefaults never writes this key, so this default is what a new configuration
            // shows.
            boolean boolVal = configuration.getAttribute(attPrefix + ".verify.on.writing.to.memory", true); //$NON-NLS-1$
            setBoolCombo(verifyOnWritingToMemoryCombo, boolVal);
            
            boolVal = configuration.getAttribute(attPrefix + ".allowRRMDMM", false); //$NON-NLS-1$
            setBoolCombo(allowRRMDMMCombo, boolVal);
        }
        catch (CoreException e)
        {
            // If the second read fails, the verify combo keeps its new value and the allowRRMDMM
            // combo keeps its old one; the error is only printed.
            e.printStackTrace();
        }
        
    }

    @Override
    public void saveItems(final ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute(attPrefix + ".verify.on.writing.to.memory", getBoolComboValue(verifyOnWritingToMemoryCombo)); //$NON-NLS-1$
        configuration.setAttribute(attPrefix + ".allowRRMDMM", getBoolComboValue(allowRRMDMMCombo)); //$NON-NLS-1$
    }

    @Override
    public void addServerArgs(final StringBuilder srvArgs) {
        assert (false) : "Should not be called"; //$NON-NLS-1$
        srvArgs.append(" -uverifyOnWritingMemory= " + getCBoolComboValue(verifyOnWritingToMemoryCombo)); //$NON-NLS-1$
    }
    
    @Override
    public void debugOptionChanged(final Object sender, final String id, final Object newValue)
    {
    }

    @Override
    public void targetChanged()
    {
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        // The defaults match updateItems. If the first read throws, both values stay at these
        // defaults; if only the second throws, the verify value that was read is kept.
        boolean verifyMemWrite = true;
        boolean allowRRMDMM = false;
        try
        {
            verifyMemWrite = configuration.getAttribute(attPrefix + ".verify.on.writing.to.memory", true);
            allowRRMDMM = configuration.getAttribute(attPrefix + ".allowRRMDMM", false);
        }
        catch (CoreException e)
        {
            Rl78DebugPlugin.logException(e);
        }
        // Each call appends three arguments in a fixed order: -n with false, then the verify flag,
        // then the allowRRMDMM flag. DebugOptionUtils.buildArg produces the text of each argument.
        srvArgs.append(DebugOptionUtils.buildArg("-n", false));
        srvArgs.append(DebugOptionUtils.buildArg("-uverifyOnWritingMemory=", verifyMemWrite));
        srvArgs.append(DebugOptionUtils.buildArg("-uAllowRRMDMM=", allowRRMDMM));
        
    }
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
    {
        // Only allowRRMDMM is written here; the verify option relies on the true default used
        // wherever it is read.
        wc.setAttribute(attPrefix + ".allowRRMDMM", false);
    }
}
