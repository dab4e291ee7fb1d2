/*
 * Keeps the 32-character flash ID code and its input type in the launch configuration and passes
 * the code to the debug server as `-uIdCode=`. `updateItems` loads the code, input type and the
 * selected device's ID code type into a `ParentItemIDCodeComposite`, and `saveItems` writes the
 * text and input type back. The dialog button is enabled only when the device's type is not
 * `UNSUPPORTED`. `getCurrentStatus` rejects text that is not exactly 32 hex digits.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

public class ParentItemFlash extends AbstractParentTreeItem {
    protected final String attrPrefix;
    private ParentItemIDCodeComposite idCodeComposite;

    public ParentItemFlash(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
        super(abstractDebugHardware);
        attrPrefix = attributePrefix;
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    @Override
    protected void buildTree() {
        treeItem.setText(RxCommonMessages.ParentItemFlash_Header);
        idCodeComposite = makeIDCodeComposite(RxCommonMessages.ParentItemFlash_IdCode_Header);
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
        // These locals keep their defaults when any read in the try block throws; because the
        // device lookup comes last, an earlier failing read also leaves the type `UNSUPPORTED`.
        String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        int inputType = 0;
        RxDebugOptionUtils.IDCodeType iDCodeType = RxDebugOptionUtils.IDCodeType.UNSUPPORTED;
        try {
            securityID = configuration.getAttribute(attrPrefix + ".id_code", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
            inputType = configuration.getAttribute(attrPrefix + ".flash.id_code.input_type", inputType);
            iDCodeType = RxDebugOptionUtils.getIDCodeType(currentDevice);
        } catch (Exception e) {
            Activator.logException(e);
        }
        idCodeComposite.setDialogSetting(securityID, inputType, iDCodeType);
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

        configuration.setAttribute(attrPrefix + ".id_code", idCodeComposite.getText());
        configuration.setAttribute(attrPrefix + ".flash.id_code.input_type", idCodeComposite.getInputType());
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
        // Only the code gets a default; the input type falls back to 0 when `updateItems` reads
        // it.
        configuration.setAttribute(attrPrefix + ".id_code", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        // NO IMPL
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        String securityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
        try {
            securityID = configuration.getAttribute(attrPrefix + ".id_code", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        } catch (Exception e) {
            Activator.logException(e);
        }
        // Appended on every launch, without the hex check that `getCurrentStatus` applies.
        srvArgs.append(DebugOptionUtils.buildArg("-uIdCode=", securityID));
    }

    @Override
    public void targetChanged() {
        IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
        // With no device selected, the button keeps its current enabled state.
        if (dev != null) {
            idCodeComposite.setEnableIDCodeDialog(!RxDebugOptionUtils.IDCodeType.UNSUPPORTED.equals(RxDebugOptionUtils.getIDCodeType(dev)));
        }
    }

    protected boolean isSecurityIdValid(String securityId) {
        // `matches` tests the whole string, so exactly 32 hex digits pass; 31 digits, an empty
        // string or any non-hex character fail.
        return securityId.matches(String.format("([0-9a-fA-F]{%d})", 32));
    }

    @Override
    protected IStatus getCurrentStatus() {

        if (!isSecurityIdValid(idCodeComposite.getText())) {
            return Status.error(RxCommonMessages.ParentItemFlash_IdCode_Invalid);
        }

        return super.getCurrentStatus();
    }

    /**
     * Adds a child row under this section, puts the composite in column 1, and triggers
     * `updateLaunchDialog` on every text change.
     */
    protected ParentItemIDCodeComposite makeIDCodeComposite(String title) {

        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);

        treeItem.setText(title);

        ParentItemIDCodeComposite editor = new ParentItemIDCodeComposite(tree, SWT.NONE, tree.getShell());

        editor.addModifyListener(e -> updateLaunchDialog());

        addEditorCell(treeItem, editor, 1);

        return editor;
    }
}
