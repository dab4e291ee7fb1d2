/*
 * Shows the current emulator choice as text beside a "..." button that opens
 * EmulatorSelectionDialog, preset with this editor's type and selection. On OK the result is
 * shown, and each registered listener gets widgetSelected with a null event. A null selection is
 * shown as (Auto) when auto-detect is permitted, otherwise as (None). For the SEGGERJLINK type the
 * text is editable, and onTextModified turns each edit into the selection, so typed serials and
 * dialog choices end up in the same field.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EmulatorSelectorTreeEditor extends Composite
{
    private static final String LABEL_AUTO = "(Auto)";
    private static final String LABEL_NONE = "(None)";
    private boolean autoPermitted;
    private Button dialogBtn;
    private Text emptyText;
    private Shell shell;
    private ArrayList<SelectionListener> listeners;
    private IEmulatorInfo emulSelection; // null means auto detect, or none when auto is not permitted.
    private String emulatorType;
    private boolean isJlink;

    public EmulatorSelectorTreeEditor(Composite parent, int style, Shell parentShell, String type)
    {
        this(parent, style, parentShell, type, true);
    }

    public EmulatorSelectorTreeEditor(Composite parent, int style, Shell parentShell, String type,
            boolean useAuto)
    {
        super(parent, style);
        autoPermitted = useAuto;
        emulSelection = null;
        shell = parentShell;
        listeners = new ArrayList<>();
        emulatorType = type;
        // String.valueOf turns a null type into the text null, which does not match, so a null
        // type behaves as non-J-Link.
        isJlink = "SEGGERJLINK".equals(String.valueOf(emulatorType));

        Composite mainComposite = this;
        GridLayout gd = new GridLayout();
        gd.numColumns = 2;
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        this.setLayout(gd);
        emptyText = new Text(mainComposite, SWT.NONE);
        emptyText.setEditable(isJlink);
        // Registered before updateText runs below, so for J-Link every setText also runs
        // onTextModified.
        emptyText.addModifyListener((e) -> onTextModified());
        GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        emptyText.setLayoutData(gdData);

        dialogBtn = new Button(mainComposite, SWT.PUSH);
        dialogBtn.setText("..."); //$NON-NLS-1$
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        dialogBtn.setLayoutData(bData);
        dialogBtn.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                displayDialog();
            }
        });

        updateText();
    }

    // J-Link users can type an arbitrary serial number.
    private void onTextModified()
    {
        if (!isJlink)
        {
            return;
        }

        // Keep track of hand-typed serial numbers.
        String trimmedText = emptyText.getText().trim();
        // The labels match ignoring case after trimming, so typing " (auto) " also clears the
        // selection.
        if (LABEL_AUTO.equalsIgnoreCase(trimmedText)
                || LABEL_NONE.equalsIgnoreCase(trimmedText))
        {
            emulSelection = null;
        }
        else
        {
            // Any other text becomes a J-Link emulator built from the trimmed text, replacing
            // whatever the dialog had chosen.
            emulSelection = new GenericEmulatorInfo("SEGGERJLINK",
                    trimmedText);
        }

        notifySelectionListeners();
    }

    public IEmulatorInfo getEmulator()
    {
        return emulSelection;
    }

    private void displayDialog()
    {
        EmulatorSelectionDialog toOpen = new EmulatorSelectionDialog(shell, autoPermitted);
        toOpen.setType(emulatorType);
        // When the current selection is non-null, passing it turns off the dialog's auto mode.
        toOpen.setSelectedEmulator(emulSelection);
        if (toOpen.open() == Window.OK)
        {
            emulSelection = toOpen.getSelectedEmulator();
            // For J-Link, updateText's setText already triggers onTextModified, which swaps in an
            // info built from the shown text and notifies listeners before the explicit
            // notification below.
            updateText();
            notifySelectionListeners();
        }
    }

    private void updateText()
    {
        String text;

        if (emulSelection == null)
        {
            text = autoPermitted ? LABEL_AUTO : LABEL_NONE;
        }
        else if (!isJlink)
        {
            // Just set the serial number for non-JLinks.
            text = emulSelection.getId();
        }
        else
        {
           // For J-Link, the display name is shown when it is non-empty, otherwise the id, e.g. an
           // emulator with no nickname shows its serial.
           text = !emulSelection.getDisplayName().isEmpty() ? emulSelection.getDisplayName() : emulSelection.getId();
        }

        emptyText.setText(text);
    }

    protected void notifySelectionListeners()
    {
        for (SelectionListener sel : listeners)
        {
            // Listeners receive a null event, so they must not read event fields.
            sel.widgetSelected(null);
        }

    }

    public void addSelectionListener(SelectionListener sel)
    {
        listeners.add(sel);
    }

    public void removeSelectionListener(SelectionListener sel)
    {
        listeners.remove(sel);
    }

    public void setEmulator(IEmulatorInfo emulator)
    {
        // No listener is called directly here; for J-Link the text change still reaches them
        // through onTextModified.
        emulSelection = emulator;
        updateText();
    }

}
