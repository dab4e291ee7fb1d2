package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.dialog.ArmJLinkSecurityCodeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Define the composite object having an ID code text box and symbol button.
 */
@SuppressWarnings("nls")
public class ParentItemIDCodeComposite extends Composite {
    private static final int GRID_LAYOUT_COLUMN = 2;
    /** The "little endian" key for dialog setting. */
    public static final String LITTLE_ENDIAN_KEY = "is_little_endian";
    /** The "input type" key for dialog setting. */
    public static final String INPUT_TYPE_KEY = "input_type";
    /** The "endian format" key for dialog setting. */
    public static final String ENDIAN_FORMAT_KEY = "endian_format";

    /** The listener for modify events. */
    private List<ModifyListener> listeners = new ArrayList<ModifyListener>();
    /** The text box to store ID code value. */
    private Text txtIDCode;
    /** The browser button to show the dialog. */
    private Button symbolBtn;
    /** The stored dialog settings for next-time restore. */
    private Map<String, Object> dialogSettings = new HashMap<String, Object>();

    public ParentItemIDCodeComposite(Composite parent, int style, final Shell parentShell) {
        super(parent, style);
        initComposite(parentShell);
    }

    private void initComposite(final Shell parentShell) {
        GridLayout gd = new GridLayout(GRID_LAYOUT_COLUMN, false);
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        setLayout(gd);

        // Create and add the text box for ID code.
        txtIDCode = new Text(this, SWT.NONE);
        GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        txtIDCode.setLayoutData(gdData);
        // The limit caps what can be typed; text set through setText is not truncated by SWT.
        txtIDCode.setTextLimit(32); // up to 32 characters

        // Re-dispatches each text modification to every listener registered through
        // addModifyListener, in registration order.
        txtIDCode.addModifyListener((e) -> {
            for (ModifyListener lis : ParentItemIDCodeComposite.this.listeners) {
                lis.modifyText(e);
            }
        });

        // Create and add the symbol button.
        symbolBtn = new Button(this, SWT.PUSH);
        symbolBtn.setText(ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Browser);
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        symbolBtn.setLayoutData(bData);
        symbolBtn.addListener(SWT.Selection, (e) -> {
            // A new dialog is built on every click; it receives this composite so it can read and
            // write the ID code and the dialog settings.
            ArmJLinkSecurityCodeDialog idCodeDialog = new ArmJLinkSecurityCodeDialog(parentShell, ParentItemIDCodeComposite.this);
            idCodeDialog.open();
        });
    }

    public void addModifyListener(ModifyListener listener) {
        listeners.add(listener);
    }

    public void setText(String text) {
        txtIDCode.setText(text);
    }

    public String getText() {
        return txtIDCode.getText();
    }

    /**
     * Disabling the composite alone would leave the child widgets looking enabled, so both
     * children are set explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        txtIDCode.setEnabled(enabled);
        symbolBtn.setEnabled(enabled);
    }

    public void setDialogSetting(String key, Object value) {
        dialogSettings.put(key, value);
    }

    public Object getDialogSetting(String key) {
        return dialogSettings.get(key);
    }

    /**
     * Throws NullPointerException when the key was never stored. Only plain digit strings parse;
     * "-5" or "" give 0, and more digits than an int holds make parseInt throw.
     */
    public int getIntDialogSetting(String key) {
        String value = dialogSettings.get(key).toString();
        return (value.matches("([0-9]+)")) ? Integer.parseInt(value) : 0;
    }

    /**
     * Only a stored Boolean TRUE counts; the string "true" or a missing key gives false.
     */
    public boolean getBoolDialogSetting(String key) {
        return Boolean.TRUE.equals(dialogSettings.get(key));
    }

}
