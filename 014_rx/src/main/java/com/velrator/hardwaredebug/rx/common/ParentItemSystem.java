package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * System settings tab for RX targets, holding the program ROM and data flash rewrite options.
 */
public class ParentItemSystem extends AbstractParentTreeItem {

    /**Attribute prefix used for unique items.*/
    protected final String attrPrefix;

    //Header and subitems
    private CCombo rewriteIRomCombo;
    /**
     * Both combos map directly to boolean attributes under attrPrefix. Both are read with a false
     * default.
     */
    private CCombo rewriteDFlashCombo;

    /**
     * Sole constructor.
     * @param abstractDebugHardware Container for the debugger selected
     * @param attributePrefix Launch configuration attribute map prefix used for storing user input on this tab
     */
    public ParentItemSystem(final AbstractDebugHardware abstractDebugHardware, final String attributePrefix) {
        super(abstractDebugHardware);
        attrPrefix = attributePrefix;
    }

    @Override
    public void debugOptionChanged(final Object sender, final String id, final Object newValue) {
        /*
         * Nothing, there are no preferences included in this tab.
         */
    }

    @Override
    protected void buildTree() {
        treeItem.setText(RxCommonMessages.ParentItemSystem_Header);

        rewriteIRomCombo = makeBooleanCombo(RxCommonMessages.ParentItemSystem_ProgRewritesProgRom_Header);

        rewriteDFlashCombo = makeBooleanCombo(RxCommonMessages.ParentItemSystem_ProgRewritesDataFlash_Header);

    }

    @Override
    public void updateItems(final ILaunchConfiguration configuration) {
        // If reading fails, both combos are shown as false rather than left unchanged.
        boolean rewriteIntRom = false;
        boolean rewriteIntDataFlash = false;

        // Load program ROM and data flash rewrite options
        try {
            rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false);
            rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false);
        } catch (final CoreException e) {
            Activator.logException(e);
        }

        setBoolCombo(rewriteIRomCombo, rewriteIntRom);
        setBoolCombo(rewriteDFlashCombo, rewriteIntDataFlash);

    }

    @Override
    public void saveItems(final ILaunchConfigurationWorkingCopy configuration) {

        configuration.setAttribute(attrPrefix + ".prog_rewrite_irom", getBoolComboValue(rewriteIRomCombo));
        configuration.setAttribute(attrPrefix + ".prog_rewrite_dflash", getBoolComboValue(rewriteDFlashCombo));

    }

    /*
    Writes the default launch configuration attributes of this tab
     */
    public void setDefaults(final ILaunchConfigurationWorkingCopy configuration, final String devName) {
        configuration.setAttribute(attrPrefix + ".prog_rewrite_irom", false);
        configuration.setAttribute(attrPrefix + ".prog_rewrite_dflash", false);
    }

    //Server arguments are built by the overload that takes a launch configuration
    @Override
    public void addServerArgs(final StringBuilder srvArgs) {

    }
    @Override
    public void targetChanged() {

    }

    @Override
    public void addServerArgs(final ILaunchConfiguration configuration, final StringBuilder srvArgs) {
        // Both flags are false if the attribute read throws. The arguments are still emitted.
        boolean rewriteIntRom = false;
        boolean rewriteIntDataFlash = false;

        try {
            rewriteIntRom = configuration.getAttribute(attrPrefix + ".prog_rewrite_irom", false);
            rewriteIntDataFlash = configuration.getAttribute(attrPrefix + ".prog_rewrite_dflash", false);
        } catch (final CoreException e) {
            Activator.logException(e);
        }

        // Both flags are always sent, even when false, unlike the start/stop hook flags.
        srvArgs.append(DebugOptionUtils.buildArg("-uProgReWriteIRom=", rewriteIntRom));
        srvArgs.append(DebugOptionUtils.buildArg("-uProgReWriteDFlash=", rewriteIntDataFlash));
    }
}
