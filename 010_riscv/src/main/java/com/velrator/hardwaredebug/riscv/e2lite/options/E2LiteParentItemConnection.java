/*
 * Shows a connection section with an editor row for the security ID code and a yes/no combo for
 * low power handling. Both values are loaded from and saved to launch configuration attributes
 * under the key prefix, and both are passed to the server as arguments. The ID code defaults to 32
 * F digits and is valid only as exactly 32 hex digits. The editor row's dialog settings hold the
 * endian flag, input type and format. The endian flag is pushed into it on load and again when the
 * memory endian option changes. Only the input type and format are written back to the
 * configuration.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.dialogs.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Connection settings option: the security ID code (32 hex digits) with its input type
 * and endian format, and low power handling.
 * Values are read from the launch configuration and written back to it.
 */
public class E2LiteParentItemConnection extends AbstractParentTreeItem {

    /**
     * This is a required exact length, not a maximum: getCurrentStatus rejects both shorter and
     * longer codes.
     */
    private static final int MAX_IDCODE_SIZE = 32;

    /**
     * Prefix for all attribute keys used by this item.
     */
    protected final String attrPrefix;

    /**
     * Both widgets are created in buildTree and are null before it.
     */
    protected ParentItemIDCodeComposite idCodeComposite;
    protected CCombo comLowPowerHandling;




    public E2LiteParentItemConnection(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);

        this.attrPrefix = "com.velrator.hardwaredebug.riscv.e2lite";
    }
    
    /**
     * Lets a caller keep these settings under a different attribute key prefix.
     */
    protected E2LiteParentItemConnection(AbstractDebugHardware abstractDebugHardware, String attrPrefix) {
        super(abstractDebugHardware);
        this.attrPrefix = attrPrefix;
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
        // newValue is passed through as-is, so the composite gets whatever type the sender used.
        String endianID = attrPrefix + ".memory.isLittleEndian";
        
        if(id.equals(endianID)) {
            idCodeComposite.setDialogSetting("is_little_endian", newValue);
        }
    }

    @Override
    protected void buildTree() {
        // Add title for connection item.
        treeItem.setText(RiscvOptionsMessages.parentItemConnectionHeader);

        // Adds an editor row for entering and validating the security ID code.
        idCodeComposite = makeIDCodeComposite(RiscvOptionsMessages.itemConnectionIDCode);
        
        // Add combo box entry for Low Power Handling
        comLowPowerHandling = makeBooleanCombo(RiscvOptionsMessages.itemConnectionLowPowerHandling);
        
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        // Fallbacks, used when an attribute is absent or when reading fails before it is reached.
        String idCode = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        boolean lowPowerHandling = true;
        boolean isLittleEndian = true; // System Endian setting
        int inputType = 0;
        boolean isFormatted = false;
        
        
        // If a read throws, values read before it are kept and the rest keep their fallbacks.
        try {
            idCode = configuration.getAttribute(attrPrefix + ".connection.id_code2", idCode);
            lowPowerHandling = configuration.getAttribute(attrPrefix + ".lowPowerHandling", lowPowerHandling);
            isLittleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian",  isLittleEndian);
            inputType = configuration.getAttribute(attrPrefix + ".connection.id_code.input_type",  inputType);
            isFormatted = configuration.getAttribute(attrPrefix + ".connection.id_code.format.big_endian",  isFormatted);
        } catch (CoreException ex) {
            RiscvHardwareDebugUtils.logException("Unable to load Connection Settings", ex); //$NON-NLS-1$
        }

        // The endian flag loaded here is not saved by saveItems; it only mirrors the memory endian
        // attribute.
        idCodeComposite.setText(idCode);
        idCodeComposite.setDialogSetting("is_little_endian", isLittleEndian);
        idCodeComposite.setDialogSetting("input_type", inputType);
        idCodeComposite.setDialogSetting("endian_format", isFormatted);
        setBoolCombo(comLowPowerHandling, lowPowerHandling);
    }

    
    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute(attrPrefix + ".connection.id_code2", idCodeComposite.getText());
        configuration.setAttribute(attrPrefix + ".lowPowerHandling", getBoolComboValue(comLowPowerHandling));
        configuration.setAttribute(attrPrefix + ".connection.id_code.input_type",  idCodeComposite.getIntDialogSetting("input_type"));
        configuration.setAttribute(attrPrefix + ".connection.id_code.format.big_endian",  idCodeComposite.getBoolDialogSetting("endian_format"));
    }

    
    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        // Same fallbacks as updateItems, so the server gets the same ID code the editor showed by
        // default.
        String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        boolean lowPowerHandling = true;
        try{
            securityID = configuration.getAttribute(attrPrefix + ".connection.id_code2", securityID);
            lowPowerHandling = configuration.getAttribute(attrPrefix + ".lowPowerHandling", lowPowerHandling);
        }catch(CoreException ex) {
            RiscvHardwareDebugUtils.logException("Unable to load Connection Settings", ex); //$NON-NLS-1$
        }
        // The stored text is passed as-is; getCurrentStatus is not consulted here.
        srvArgs.append(DebugOptionUtils.buildArg("-uIdCodeBytes= ", securityID));//$NON-NLS-1$
        srvArgs.append(DebugOptionUtils.buildArg("-uLowPower=", lowPowerHandling));//$NON-NLS-1$
    }

    @Override
    public void targetChanged() {
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
        // Only the ID code and low power flag are reset; the input type and endian format
        // attributes keep their values.
        wc.setAttribute(attrPrefix + ".connection.id_code2", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        wc.setAttribute(attrPrefix + ".lowPowerHandling", true);
    }

    /**
     * The ID code must consist of exactly 32 hexadecimal digits.
     */
    @Override
    protected IStatus getCurrentStatus() {
        String idCode = idCodeComposite.getText();
        // Example: "ABC" fails the length test, and 32 characters containing a 'G' fail the
        // pattern; \p{XDigit} accepts both upper and lower case hex letters.
        if ((idCode.length() != MAX_IDCODE_SIZE) || (!idCode.matches("\\p{XDigit}+"))) {
            return Status.error(RiscvOptionsMessages.parentItemConnectionIdCodeInvalid);
        }
        // The base status is checked only once the ID code is valid.
        return super.getCurrentStatus();
    }

    protected ParentItemIDCodeComposite makeIDCodeComposite(String title) {
        // Adds a new child row under this section's tree item.
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);
        treeItem.setText(title);

        // The composite is parented to the tree and also receives the tree's shell.
        ParentItemIDCodeComposite editor = new ParentItemIDCodeComposite(tree, SWT.NONE, tree.getShell());
        // Each text change calls updateLaunchDialog so the dialog refreshes while the user types.
        editor.addModifyListener(e -> updateLaunchDialog());
        // Places the editor in column 1 of the new row.
        addEditorCell(treeItem, editor, 1);
        return editor;
    }
}
