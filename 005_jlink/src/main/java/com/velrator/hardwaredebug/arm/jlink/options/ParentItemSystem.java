/*
 * Presents a system tree node with a single yes/no combo for allowing flash caching, backed by the
 * prog_rewrite_irom launch attribute under a prefix given by the caller. The combo and the
 * attribute are inverses: choosing true stores false, and a stored true shows as false. Selecting
 * a value also broadcasts the inverted value under the attribute name, so listeners receive it in
 * stored form.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 *  option related with SYSTEM
 */
public class ParentItemSystem extends AbstractParentTreeItem
{
    /**
     * "AllowCachingFlash" combo, stored inverted in the prog_rewrite_irom attribute
     */
    protected CCombo allowCachingFlashCombo;
    
    /** Prefix for attribute of each system item */
    private String prefixClass;

    /**
     * Constructs a new {@link ParentItemSystem}.
     * 
     * @param abstractDebugHardware parent hardware item
     */
    public ParentItemSystem(AbstractDebugHardware abstractDebugHardware, String prefixClass)
    {
        super(abstractDebugHardware);
        // Attribute names are built from this caller-supplied prefix, so they differ with whoever
        // constructs the item.
        this.prefixClass = prefixClass;
    }

    @Override
    public void debugOptionChanged(Object sender, String name, Object value)
    {
        // nothing is to be done
    }

    @Override
    protected void buildTree()
    {
        this.treeItem.setText(ArmJLinkOptionsMessages.ParentItemSystem_Header);
        
        // Allow Caching flash
        this.allowCachingFlashCombo = this.makeBooleanCombo(
                ArmJLinkOptionsMessages.ParentItemSystem_AllowCachingFlashHeader,
                ArmJLinkOptionsMessages.ParentItemSystem_AllowCachingFlash_Tooltip);
        this.allowCachingFlashCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // The broadcast carries the inverted value, matching what saveItems would store;
                // e.g. choosing true sends false.
                notifyDebugOptionListeners(prefixClass + ".prog_rewrite_irom", !getBoolComboValue(allowCachingFlashCombo));
            }
        });
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        // Allow Caching flash
        boolean rewriteIrom = true;
        // A missing attribute reads true, which the combo shows as false; if the read throws, the
        // same default is shown.
        try
        {
            // The combo shows the inverse of the stored prog_rewrite_irom value.
            rewriteIrom = configuration.getAttribute(prefixClass + ".prog_rewrite_irom", rewriteIrom); 
        }
        catch (CoreException e)
        {
            ArmJLinkDebugPlugin.logException("Unable to get allow caching flash attribute", e); //$NON-NLS-1$
        }
        setBoolCombo(this.allowCachingFlashCombo, !rewriteIrom);
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration)
    {    
        // Allow Caching flash
        configuration.setAttribute(prefixClass + ".prog_rewrite_irom", !getBoolComboValue(allowCachingFlashCombo));
    }
 
    /**
     * Appends nothing; the configuration-based overload builds the argument.
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs)
    {
    }
    
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        // Allow Caching flash
        boolean rewriteIrom = true;
        try
        {
            // Defaults to true when the attribute is absent.
            rewriteIrom = configuration.getAttribute(prefixClass + ".prog_rewrite_irom", rewriteIrom); 
        }
        catch (CoreException e)
        {
            ArmJLinkDebugPlugin.logException("Unable to get allow caching flash attribute", e); //$NON-NLS-1$
        }
        
        srvArgs.append(DebugOptionUtils.buildArg("-uAllowCachingFlash=", rewriteIrom));
    }

    @Override
    public void targetChanged()
    {
    }
    
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceId)
    {
    	// The default stores false, so a new configuration shows the combo as true.
    	wc.setAttribute(prefixClass + ".prog_rewrite_irom", false);
    }
}
