/*
 * Shows one boolean relay break option for RL78 synchronization settings, stores it in the launch
 * configuration as attPrefix.relayBreak, and passes it to the emulator server as -uRelayBreak=.
 * The combo's label names a core. buildTree formats it with GREEN_DSP, and updateItems replaces
 * that name with the first core reported by the target device selected in the configuration.
 * updateItems and addServerArgs both read the value through getRelayBreak, and saveItems writes it
 * under the same key.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Class for Synchronization settings of RL78 devices
 * 
 *
 */
public class ParentItemSyncStateRL78 extends AbstractParentTreeItem
{
    /** Combo selection for Relay Break*/
    private CCombo relayBreakSettingCombo;

    /** prefix to be used for attributes */
    protected final String attPrefix;
    /**
     * Core name placed in the label by buildTree; updateItems leaves the label alone when the
     * device's first core has this same name.
     */
    private final static String CORE_NAME_GREEN_DSP = "GREEN_DSP"; //$NON-NLS-1$
    
    
    /**
     * Constructor
     * 
     * @param abstractDebugHardware Hardware debug parent
     */
    public ParentItemSyncStateRL78(final AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
        attPrefix = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$
    }


    @Override
    protected void buildTree()
    {
        treeItem.setText(Rl78Messages.ParentItemSyncStateRL78_Sync_Header);

        //relay break setting combo.
        relayBreakSettingCombo = makeBooleanCombo(MessageFormat.format(Rl78Messages.ParentItemSyncStateRL78_Sync_RelayBreak, CORE_NAME_GREEN_DSP));

    }

    @Override
    public void updateItems(ILaunchConfiguration config)
    {
        try
        {
            // A missing device attribute becomes the empty string and is passed straight to
            // getDevice; if no device comes back, neither the label nor the combo value changes.
            String deviceName = config.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$
            IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
            if (dev != null)
            {
                List<String> cores = dev.getCoresWithAttributes();
                // Only the first core counts: cores [A, B] label the option with A. An empty list
                // gives null and no relabelling.
                String coreName = cores.isEmpty() ? null : cores.get(0);
                
                if (relayBreakSettingCombo != null)
                {
                    // Relabels only when there is a core and its name differs from GREEN_DSP,
                    // because buildTree already formats the label with GREEN_DSP.
                    if (!cores.isEmpty() && !CORE_NAME_GREEN_DSP.equals(coreName))
                    {
                        // The new text goes on the tree row that holds the combo, not on the combo
                        // itself; a null row leaves the text unchanged.
                        TreeItem relayBreakSettingComboItem = getTreeItem(relayBreakSettingCombo);
                        if (relayBreakSettingComboItem != null)
                        {
                            relayBreakSettingComboItem.setText(MessageFormat.format(Rl78Messages.ParentItemSyncStateRL78_Sync_RelayBreak, coreName));
                        }
                        
                    }
                }

                //get stored attribute
                boolean relay = getRelayBreak(config);
                
                //relay break setting
                if (relayBreakSettingCombo != null)
                {
                    setBoolCombo(relayBreakSettingCombo, relay); 
                }
            }
        }
        catch (CoreException e)
        {
            Rl78DebugPlugin.log("Unable to load Synchronization Settings", e); //$NON-NLS-1$
        }
    }

    
    /**
     * Returns false when config is null or the read throws, so updateItems and addServerArgs
     * always get a value; the error is logged, not rethrown.
     */
    private boolean getRelayBreak(ILaunchConfiguration config)
    {
        boolean relay = false;
        if (config != null)
        {
            try
            {
                relay = config.getAttribute(attPrefix+".relayBreak", false); //$NON-NLS-1$
            }
            catch (CoreException e)
            {
                Rl78DebugPlugin.log("Unable to load Relay Break Settings", e); //$NON-NLS-1$
            }
        }
        return relay;
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration)
    {
        // Before buildTree has created the combo nothing is written, so an existing relayBreak
        // value stays as it is.
        if (relayBreakSettingCombo != null)
        {
            boolean relayBreak = getBoolComboValue(relayBreakSettingCombo);
            configuration.setAttribute(attPrefix+".relayBreak", relayBreak); //$NON-NLS-1$
        }
    }

    @Override
    public void targetChanged()
    {
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        boolean useRelayBreak = getRelayBreak(configuration);
        // Appended on every call, with false when the attribute is missing or cannot be read.
        srvArgs.append(DebugOptionUtils.buildArg("-uRelayBreak=", useRelayBreak)); //$NON-NLS-1$
    }

    /**
     * No server supported arguments
     * 
     * @param srvArgs Arguments for emulator server
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs)
    {
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue)
    {
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
    {
        // Relay break is off in a new configuration, matching the false default in getRelayBreak.
        wc.setAttribute(attPrefix+".relayBreak", false); //$NON-NLS-1$
    }

}
