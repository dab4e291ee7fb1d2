/*
 * A text field for the ID code next to a button that opens `RxSecurityCodeDialog`, with this
 * composite handed to the dialog. Text changes are forwarded to every listener added through
 * `addModifyListener`. The composite also holds the input type and ID code type that
 * `ParentItemFlash` sets and reads. These values go to the configuration only through that class.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.dialog.RxSecurityCodeDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * ID code composite with a text field and a button that opens the security
 * code dialog.
 */
public class ParentItemIDCodeComposite extends Composite {

    /**
     * Two columns: the text field, then the button.
     */
    private static final int GRID_LAYOUT_COLUMN = 2;

    public static final String INPUT_TYPE_KEY = "input_type";

    /**
     * Text modify events are forwarded to these in the order they were added; the same listener
     * added twice is called twice.
     */
    private List<ModifyListener> listeners;
    private Text txtIDCode;
    private Button symbolBtn;
    private int inputType = 0;
    private RxDebugOptionUtils.IDCodeType iDCodeType;

    public ParentItemIDCodeComposite(Composite parent, int style, Shell parentShell) {
        super(parent, style);
        listeners = new ArrayList<>();
        initComposite(parentShell);
    }

    /**
     * Initialze for the composite
     */
    private void initComposite(Shell parentShell) {

        GridLayout gd = new GridLayout(GRID_LAYOUT_COLUMN, false);
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        setLayout(gd);

        txtIDCode = new Text(this, SWT.NONE);
        GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        txtIDCode.setLayoutData(gdData);
        // The limit equals the 32 hex digits that `ParentItemFlash.isSecurityIdValid` requires, so
        // text can never exceed the valid length.
        txtIDCode.setTextLimit(32);
        txtIDCode.addModifyListener(e -> {
            for (ModifyListener lis : listeners) {
                lis.modifyText(e);
            }
        });

        symbolBtn = new Button(this, SWT.PUSH);
        symbolBtn.setText(RxCommonMessages.ParentItemFlash_IdCode_Browser);
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        symbolBtn.setLayoutData(bData);
        // Each click builds and opens a new dialog; the value returned by `open` is ignored.
        symbolBtn.addListener(SWT.Selection, e -> {
            RxSecurityCodeDialog idCodeDialog = new RxSecurityCodeDialog(parentShell, this);
            idCodeDialog.open();
        });
    }

    public void addModifyListener(ModifyListener listener) {
        listeners.add(listener);

    }

    /**
     * Setting the text raises an SWT modify event, so the forwarded listeners also run on
     * programmatic updates.
     */
    public void setText(String text) {
        txtIDCode.setText(text);
    }

    public String getText() {
        return txtIDCode.getText();
    }

    public void setEnableIDCodeDialog(boolean enabled) {
        symbolBtn.setEnabled(enabled);
    }

    public void setInputType(int value) {
        this.inputType = value;
    }

    /**
     * Sets the text first, so listeners triggered by it still see the previous input type and ID
     * code type.
     */
    public void setDialogSetting(String securityID, int inputType, RxDebugOptionUtils.IDCodeType iDCodeType) {
        setText(securityID);
        this.inputType = inputType;
        setIDCodeType(iDCodeType);
    }

    public int getInputType() {
        return inputType;
    }

    public RxDebugOptionUtils.IDCodeType getIDCodeType() {
        return iDCodeType;
    }

    public void setIDCodeType(RxDebugOptionUtils.IDCodeType iDCodeType) {
        this.iDCodeType = iDCodeType;
    }
}
