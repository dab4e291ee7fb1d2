package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.ExternalFlashDefinitionTreeEditor;
import com.velrator.hardwaredebug.ui.ExternalMemoryTreeEditor;
import com.velrator.hardwaredebug.ui.FileBrowserTreeEditor;
import com.velrator.hardwaredebug.ui.FlashMemoryBlockTreeEditor;
import com.velrator.hardwaredebug.ui.IORegisterSettingsTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractParentTreeItem implements IDebugOptionListener, IDebugOptionNotifier {

    /**
     * YES and NO are looked up once per instance from the message bundle. The boolean combos and
     * the YES/NO comparisons below rely on these exact localized strings.
     */
    final String YES = com.velrator.hardwaredebug.ui.Messages.getString("DebuggerTab.BooleanOption.Yes"); //$NON-NLS-1$
    final String NO = com.velrator.hardwaredebug.ui.Messages.getString("DebuggerTab.BooleanOption.No"); //$NON-NLS-1$

    /**
     * Parent tree.
     */
    protected Tree tree;

    /**
     * Parent tree item.
     */
    protected TreeItem treeItem;

    /**
     * Chip selection option page in Hardware Debug Panel
     */
    protected AbstractDebugHardware abstractDebugHardware;

    /**
     * HashMap linking controls to cells
     */
    private HashMap<Control, TreeItem> controlToCell;

    private Font boldFont;

    /**
     * Common string array for CCombo box.
     */
    protected String[] booleanSettingsString = { YES, NO };

    /**
     * Text box for displaying the selected file name.
     */
    protected Text fileNameText;

    /**
     * Button for opening a file browser.
     */
    protected Button fileBrowserBtn;

    /**
     * Button for opening the Flash memory configuration dialog.
     */
    protected Button flashMemoryBtn;

    /**
     * Collection of registered listeners
     */
    private ArrayList<IDebugOptionListener> listeners;
    private IStatus lastStatus;

    /**
     * The hex address regular expression string
     */
    private static String HEX_ADDRESS_REGEX = "0x[a-fA-F0-9]+"; //$NON-NLS-1$

    /**
     * The pattern matches a string with the radix followed only by white
     * space or non-digit/non-letter characters.
     */
    private static Pattern MISSING_HEX_PATTERN = Pattern.compile("(.*[^a-zA-Z0-9_])?0[xX]([^a-fA-F0-9].*)?"); //$NON-NLS-1$

    /**
     * The pattern matches a string with that contains a valid radix followed
     * by a digit of the correct type and then followed by numbers of the correct 
     * type and then followed by invalid digits.
     */
    private static Pattern INVALID_HEX_PATTERN = Pattern.compile("(.*[^a-zA-Z0-9_])?0[xX][a-fA-F0-9]*[g-zG-Z_].*"); //$NON-NLS-1$

    /**
     * The pattern matches a string with that contains a valid radix followed
     * by a digit of the correct type and then followed by numbers of the correct 
     * type and then followed by invalid digits.
     */
    private static Pattern INVALID_OCTAL_PATTERN = Pattern.compile("(.*[^a-zA-Z0-9_])?0(?![xX])[0-7]*[a-zA-Z8-9_].*"); //$NON-NLS-1$

    /**
     * The pattern matches a string with that contains a valid radix followed
     * by a digit of the correct type and then followed by numbers of the correct 
     * type and then followed by invalid digits.
     */
    private static Pattern INVALID_DECIMAL_PATTERN = Pattern.compile("(.*[^a-zA-Z0-9_])?[1-9][0-9]*[a-zA-Z_].*"); //$NON-NLS-1$

    /** number of columns in tree */
    public static final int NUM_COLUMNS = 2;

    public TreeItem getTreeItem() {
        return treeItem;
    }

    /**
     * Selects the first entry equal to the string. With no match, the combo is left as it is.
     */
    protected void selectItemInCombo(final CCombo combo, String string) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItem(i).equals(string)) {
                combo.select(i);
                break;
            }
        }
    }

    protected AbstractParentTreeItem(AbstractDebugHardware abstractDebugHardware) {
        this.abstractDebugHardware = abstractDebugHardware;
        listeners = new ArrayList<>();
        this.lastStatus = Status.OK_STATUS;
    }

    public void createTreeItem(Tree tree) {
        // A fresh map is made for every tree build, so editors from an earlier build are no longer
        // tracked.
        controlToCell = new HashMap<>();
        this.tree = tree;
        this.treeItem = new TreeItem(tree, SWT.NULL);

        setBoldFont(this.treeItem);

        buildTree();
    }

    protected abstract void buildTree();

    private void setBoldFont(TreeItem treeItem) {
        FontData[] fontData = treeItem.getFont().getFontData();
        for (FontData element : fontData) {
            element.setStyle(SWT.BOLD);
        }

        // The bold font is owned by this object and freed when the tree item is disposed. Without
        // that, each rebuild would leak a native font.
        boldFont = new Font(Display.getDefault(), fontData);
        treeItem.setFont(boldFont);
        treeItem.addDisposeListener(e -> {
            if (boldFont != null && !boldFont.isDisposed()) {
                boldFont.dispose();
            }
            boldFont = null;
        });
    }

    /**
     * Tree editors
     */
    protected ArrayList<TreeEditor> treeEditors = new ArrayList<>();

    protected void addEditorCell(TreeItem treeItem, Control editorItem, int column) {
        final TreeEditor editor = new TreeEditor(tree);
        editor.grabHorizontal = true;
        editor.setEditor(editorItem, treeItem, column);

        editorItem.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent event) {
                Control control = ((Control) event.getSource());
                TreeItem treeItem = controlToCell.get(control);
                if (treeItem != null) {
                    treeItem.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
                    treeItem.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
                }

            }

            @Override
            public void focusLost(FocusEvent event) {
                Control control = ((Control) event.getSource());
                TreeItem treeItem = controlToCell.get(control);
                if (treeItem != null) {
                    treeItem.setBackground(tree.getBackground());
                    treeItem.setForeground(tree.getForeground());
                }

                // Leaving any editor refreshes the stored status and the launch dialog, so typed
                // values are validated even when no modify event fired.
                updateLaunchDialog();
            }
        });

        // Disposing a row also disposes its editor, so editors do not pile up across rebuilds.
        treeItem.addDisposeListener(e -> editor.dispose());

        editorItem.addDisposeListener(e -> {
            // Removing the entry once the control is gone means the focus handlers and getTreeItem
            // never return a row for a disposed control.
            if (controlToCell.containsKey(e.widget)) {
                controlToCell.remove(e.widget);
            }
        });
        // Guards against addEditorCell being called before createTreeItem has made the map.
        if (controlToCell == null) {
            controlToCell = new HashMap<>();
        }

        controlToCell.put(editorItem, treeItem);

        editor.layout();

        treeEditors.add(editor);
    }

    public void clearCellEditors() {
        // Controls are only hidden here, not disposed, and the editors are only dropped from the
        // list. The widgets themselves are freed when their tree items are disposed.
        for (Control ctl : controlToCell.keySet()) {
            ctl.setVisible(false);
        }
        controlToCell.clear();
        treeEditors.clear();
    }

    protected TreeItem getTreeItem(Control control) {
        return controlToCell.get(control);
    }

    protected TreeItem makeTreeItem(String label, Control editor) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);
        editor.setVisible(true);
        addEditorCell(treeItem, editor, 1);

        return treeItem;
    }

    protected CCombo makeBooleanCombo(String label) {
        return makeBooleanCombo(label, null);
    }

    protected CCombo makeBooleanCombo(String label, String tooltip) {
        String[] items = { com.velrator.hardwaredebug.ui.Messages.getString("DebuggerTab.BooleanOption.Yes"), //$NON-NLS-1$
                com.velrator.hardwaredebug.ui.Messages.getString("DebuggerTab.BooleanOption.No") }; //$NON-NLS-1$
        return makeComboEditor(label, tooltip, items, false);
    }

    protected CCombo makeComboEditor(String label, String[] options, boolean editable) {
        return makeComboEditor(label, null, options, editable);
    }

    protected CCombo makeComboEditor(String label, String tooltip, String[] options, boolean editable) {
        TreeItem item = new TreeItem(treeItem, SWT.NULL);
        item.setText(label);
        item.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        // The anonymous subclass needs the empty checkSubclass override, because SWT otherwise
        // refuses to subclass CCombo. Resetting the selection to (0, 0) after every select or
        // setText stops the text from showing as highlighted.
        CCombo combo = new CCombo(tree, SWT.READ_ONLY) {
            @Override
            public void select(int index) {
                super.select(index);
                setSelection(new Point(0, 0));
            }

            @Override
            public void setText(String string) {
                super.setText(string);
                setSelection(new Point(0, 0));
            }

            protected void checkSubclass() {
            }
        };
        combo.setEditable(editable);
        for (String option : options) {
            combo.add(option);
        }
        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(combo);
        combo.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        addEditorCell(item, combo, 1);

        // Item 0 is selected by default, so for a boolean combo the starting value is YES. Calling
        // select does not fire a selection event, so the launch dialog is not updated at this
        // point.
        combo.select(0);

        return combo;
    }

    protected Text makeTextEditor(String label, String startText) {
        return makeTextEditor(label, startText, null);
    }

    protected Text makeTextEditor(String label, String startText, String tooltip) {
        TreeItem item = new TreeItem(treeItem, SWT.NULL);
        item.setText(label);
        item.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        // Setting the start text fires no listener, because the modify listener is only added
        // afterwards. A null startText is not handled here.
        Text text = new Text(tree, SWT.NONE);
        text.setText(startText);
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(text);
        text.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        text.addModifyListener(e -> updateLaunchDialog());
        addEditorCell(item, text, 1);

        return text;
    }

    /**
     * Create a file browser editor selection for a tree item.
     * 
     * @param label the text displayed for the option
     * @param fileBrowserLabel the text displayed at the top of the file browser
     *        dialog.
     * @param fileExtensions an array of file extensions to be included in the
     *        search. e.g. "*.xml"
     */
    protected void makeFileBrowserEditor(String label, final String fileBrowserLabel, final String[] fileExtensions) {
        makeFileBrowserEditor(label, fileBrowserLabel, fileExtensions, null);
    }

    /**
     * Create a file browser editor selection for a tree item.
     * 
     * @param label the text displayed for the option
     * @param fileBrowserLabel the text displayed at the top of the file browser
     *        dialog.
     * @param fileExtensions an array of file extensions to be included in the
     *        search. e.g. "*.xml"
     * @param tooltip - the tooltip for the item
     */
    protected void makeFileBrowserEditor(String label, final String fileBrowserLabel, final String[] fileExtensions, String tooltip) {
        TreeItem item = new TreeItem(treeItem, SWT.NULL);
        item.setText(label);
        item.setData("TIP_TEXT", tooltip); //$NON-NLS-1$

        Composite mainComposite = new Composite(tree, SWT.NONE);
        GridLayout gd = new GridLayout();
        gd.numColumns = 2;
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        mainComposite.setLayout(gd);

        // Editable text box to display the selected file name
        fileNameText = new Text(mainComposite, SWT.NONE);
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(fileNameText);
        fileNameText.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        fileNameText.setLayoutData(gdData);

        // Browse button to open the file browser
        fileBrowserBtn = new Button(mainComposite, SWT.PUSH);
        fileBrowserBtn.setText("..."); //$NON-NLS-1$
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        fileBrowserBtn.setLayoutData(bData);
        fileBrowserBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ioBrowseButtonSelected(fileBrowserLabel, fileNameText, fileExtensions);
            }
        });
        addEditorCell(item, mainComposite, 1);
    }

    protected FileBrowserTreeEditor makeFileBrowserEditor2(String label, final String fileBrowserLabel, final String[] fileExtensions,
            boolean allowInput) {
        return makeFileBrowserEditor2(label, null, fileBrowserLabel, fileExtensions, allowInput);
    }

    protected FileBrowserTreeEditor makeFileBrowserEditor2(String label, String tooltip, final String fileBrowserLabel,
            final String[] fileExtensions, boolean allowInput) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);
        treeItem.setData("TIP_TEXT", tooltip); //$NON-NLS-1$

        FileBrowserTreeEditor editor = new FileBrowserTreeEditor(tree, SWT.NONE, tree.getShell(), fileBrowserLabel, fileExtensions, allowInput);
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(editor);
        editor.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        addEditorCell(treeItem, editor, 1);

        return editor;
    }

    protected FlashMemoryBlockTreeEditor makeInternalFlashMemoryEditor(String label) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);

        final FlashMemoryBlockTreeEditor editor = new FlashMemoryBlockTreeEditor(tree, SWT.NONE, tree.getShell());
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        addEditorCell(treeItem, editor, 1);
        return editor;
    }

    protected ExternalMemoryTreeEditor makeExternalFlashMemoryEditor(String label) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);

        final ExternalMemoryTreeEditor editor = new ExternalMemoryTreeEditor(tree, SWT.NONE, tree.getShell());
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        addEditorCell(treeItem, editor, 1);
        return editor;
    }

    protected ExternalFlashDefinitionTreeEditor makeExternalFlashDefinitionEditor(String label) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);

        final ExternalFlashDefinitionTreeEditor editor = new ExternalFlashDefinitionTreeEditor(tree, SWT.NONE, tree.getShell());
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        addEditorCell(treeItem, editor, 1);
        return editor;
    }

    protected IORegisterSettingsTreeEditor makeIORegisterSettingsEditor(String label) {
        TreeItem treeItem = new TreeItem(this.treeItem, SWT.NULL);
        treeItem.setText(label);

        final IORegisterSettingsTreeEditor editor = new IORegisterSettingsTreeEditor(tree, SWT.NONE, tree.getShell());
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        addEditorCell(treeItem, editor, 1);
        return editor;
    }

    /**
     * Create a debug address editor for addresses followed by
     * Hex, Octal, Decimal, etc.
     *
     * @param label
     */
    protected DebugAddressTreeEditor makeDebugAddressEditor(String label) {
        return makeDebugAddressEditor(label, null);
    }

    /**
     * Create a debug address editor for addresses followed by
     * Hex, Octal, Decimal, etc.
     *
     * @param label
     * @param tooltip
     */
    protected DebugAddressTreeEditor makeDebugAddressEditor(String label, String tooltip) {
        TreeItem item = new TreeItem(treeItem, SWT.NULL);
        item.setText(label);
        item.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        DebugAddressTreeEditor editor = new DebugAddressTreeEditor(tree, SWT.NONE, tree.getShell());
        editor.addModifyListener(e -> updateLaunchDialog());
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(editor);
        editor.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        addEditorCell(item, editor, 1);

        return editor;
    }

    /**
     * Create an emulator selector using one of the predefined key words.
     *
     * @param label
     *            - text to be displayed to the left of the selector
     * @param emulatorType
     *            - the emulator type key word
     * @param allowAuto
     *            - whether automatic selection is offered
     * @return the created selector
     */
    protected EmulatorSelectorTreeEditor makeEmulatorSelectorTreeEditor(String label, String emulatorType, boolean allowAuto) {
        return makeEmulatorSelectorTreeEditor(label, null, emulatorType, allowAuto);
    }

    /**
     * Create an emulator selector using one of the predefined key words.
     *
     * @param label
     *            - text to be displayed to the left of the selector
     * @param tooltip
     *            - text to be used when putting the cursor over the selector
     * @param emulatorType
     *            - the emulator type key word
     * @param allowAuto
     *            - whether automatic selection is offered
     * @return the created selector
     */
    protected EmulatorSelectorTreeEditor makeEmulatorSelectorTreeEditor(String label, String tooltip, String emulatorType, boolean allowAuto) {
        TreeItem item = new TreeItem(treeItem, SWT.NULL);
        item.setText(label);
        item.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        EmulatorSelectorTreeEditor editor = new EmulatorSelectorTreeEditor(tree, SWT.NONE, tree.getShell(), emulatorType, allowAuto);
        editor.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                updateLaunchDialog();
            }
        });
        abstractDebugHardware.getTooltipHandler().activateHoverHelp(editor);
        editor.setData("TIP_TEXT", tooltip); //$NON-NLS-1$
        addEditorCell(item, editor, 1);
        return editor;
    }

    /**
     * Create an emulator selector using one of the predefined key words.
     *
     * @param label
     *            - text to be displayed to the left of the selector
     * @param emulatorType
     *            - the emulator type key word
     * @return the created selector
     */
    protected EmulatorSelectorTreeEditor makeEmulatorSelectorTreeEditor(String label, String emulatorType) {
        return makeEmulatorSelectorTreeEditor(label, null, emulatorType, true);
    }

    /**
     * Create an emulator selector using one of the predefined key words.
     *
     * @param label
     *            - text to be displayed to the left of the selector
     * @param tooltip
     *            - text to be used when putting the cursor over the selector
     * @param emulatorType
     *            - the emulator type key word
     * @return the created selector
     */
    protected EmulatorSelectorTreeEditor makeEmulatorSelectorTreeEditor(String label, String tooltip, String emulatorType) {
        return makeEmulatorSelectorTreeEditor(label, tooltip, emulatorType, true);
    }

    /**
     * Callback function for the file browser button selection event.
     *
     * @param title the text displayed at the top of the file browser
     *        dialog.
     * @param text the text field to display the information
     * @param fileExtensions an array of file extensions to be included in the
     *        search. e.g. "*.xml"
     */
    protected void ioBrowseButtonSelected(String title, Text text, String[] fileExtensions) {
        FileDialog dialog = new FileDialog(tree.getShell(), SWT.NULL);
        dialog.setText(title);
        String str = text.getText().trim();
        // The browser starts in the folder of the current path when that path contains the
        // platform separator. A path without one gives no starting folder.
        int lastSeparatorIndex = str.lastIndexOf(File.separator);
        if (lastSeparatorIndex != -1) {
            dialog.setFilterPath(str.substring(0, lastSeparatorIndex));
        }
        dialog.setFilterExtensions(fileExtensions);
        str = dialog.open();
        // A null result means the dialog was cancelled, so the text is left as it was. The launch
        // dialog is still refreshed either way.
        if (str != null) {
            text.setText(str);
        }

        updateLaunchDialog();
    }

    /**
     * Updates the launch dialog to reflect that the selected chip
     * has been modified.
     */
    protected void updateLaunchDialog() {
        // The status is stored before the launch dialog is told to update, so getStatus already
        // returns the new value when the dialog asks for it.
        this.lastStatus = getCurrentStatus();
        abstractDebugHardware.updateLaunchDialog();
    }

    /**
     * Set a CCombo item to enabled or disabled
     *
     * @param combo Combo to operate on
     * @param state true for enabled, false otherwise
     */
    protected void setComboEnabled(CCombo combo, boolean state) {
        combo.setEnabled(state);
    }

    /**
     * Set the combo to the value passed in
     *
     * @param combo Combo to operate on
     * @param value value to assign
     */
    protected void setBoolCombo(CCombo combo, boolean value) {
        // The order of YES and NO in the combo is not fixed, so item 0 is checked before choosing
        // an index. This assumes a two-entry boolean combo; on any other combo, index 1 may be
        // wrong or missing.
        if (value == true) {
            if (combo.getItem(0).equals(YES)) {
                combo.select(0);
            } else {
                combo.select(1);
            }
        } else {
            if (combo.getItem(0).equals(NO)) {
                combo.select(0);
            } else {
                combo.select(1);
            }
        }
    }

    /**
     * Select the combo entry equal to the value passed in
     *
     * @param combo Combo to operate on
     * @param valueToSelect value to select
     */
    protected void selectComboValue(CCombo combo, String valueToSelect) {
        // If no entry matches, the current selection is left unchanged.
        int index = 0;
        for (String entry : combo.getItems()) {
            if (entry.equals(valueToSelect)) {
                combo.select(index);
                break;
            }
            index++;
        }
    }

    /**
     * Return the value in a combo as a boolean
     *
     * @param combo Combo to operate on
     * @return true for yes, false for no/anything else
     */
    protected boolean getBoolComboValue(CCombo combo) {
        boolean value;

        // Anything other than the localized YES text, including empty text, counts as false.
        if (combo.getText().equals(YES)) {
            value = true;
        } else {
            value = false;
        }

        return value;
    }

    /**
     * Get the value in a combo as API constant
     *
     * @param combo the object to check
     * @return the c constant as a string ("1" or "0");
     */
    protected String getCBoolComboValue(CCombo combo) {
        String value;

        // Returns "1" only for the localized YES text. Every other value gives "0".
        if (combo.getText().equals(YES)) {
            value = "1"; //$NON-NLS-1$
        } else {
            value = "0"; //$NON-NLS-1$
        }

        return value;
    }

    /**
     * Check to ensure that a value falls within a certain range.  If the value
     * falls outside of the range, or is not a number, return a default
     *
     * @param min the minimum acceptable value for the string
     * @param max the maximum
     * @param value the string to check
     * @param defaultValue the value to return if the string fails
     * @return the correct value
     */
    protected String validateInteger(int min, int max, String value, String defaultValue) {
        return DebugOptionUtils.validateInteger(min, max, value, defaultValue);
    }

    /**
     * Check to ensure that a floating point value falls within a certain range.
     * If the value falls outside of the range, or is not a number, return a default
     *
     * @param min the minimum acceptable value for the string
     * @param max the maximum
     * @param value the string to check
     * @param defaultValue the value to return if the string fails
     * @return the correct value
     */
    protected String validateDouble(double min, double max, int minDecimalPlaces, int maxDecimalPlaces, String value, String defaultValue) {
        double doubleValue = 0.0;

        try {
            // Values above max or below min are clamped to the nearest limit rather than replaced.
            // Only text that fails to parse returns defaultValue.
            doubleValue = Double.parseDouble(value);
            if (doubleValue > max) {
                doubleValue = max;
            } else if (doubleValue < min) {
                doubleValue = min;
            }

            // Going through Double.toString gives the shortest decimal form, so 0.1 has scale 1
            // rather than the long exact binary expansion. That scale is then held between the
            // minimum and maximum decimal places. For example, 3.14159 with at most 2 places gives
            // "3.14", and 2.0 with at least 3 places gives "2.000".
            BigDecimal doubleBigDecimal = new BigDecimal(Double.toString(doubleValue));
            if (doubleBigDecimal.scale() > maxDecimalPlaces) {
                doubleBigDecimal = doubleBigDecimal.setScale(maxDecimalPlaces, BigDecimal.ROUND_HALF_UP);
            } else if (doubleBigDecimal.scale() < minDecimalPlaces) {
                doubleBigDecimal = doubleBigDecimal.setScale(minDecimalPlaces, BigDecimal.ROUND_HALF_UP);
            }

            value = doubleBigDecimal.toString();
        } catch (NumberFormatException e) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Helper function to validate if the given number is within the range
     * specified by testMin and testMax (inclusive).
     * 
     * @param number the value to potentially fit into the range
     * @param testMin the minimum of the range
     * @param testMax the maximum of the range
     * @return True if the specified number is in the range
     */
    protected boolean validateNumberSize(int number, int testMin, int testMax) {
        // The range check includes both ends.
        if (number >= testMin && number <= testMax) {
            return true;
        }

        return false;
    }

    /**
     * Function which checks to see if a String is a valid unsigned number
     * and fits into a specified number of bits.
     *
     * @param string the String to be parsed into a number
     * @param wordWidth the number of bits the data can fit into
     * @return Return true if the String is an unsigned number and false if the String is not an unsigned number
     */
    protected boolean isValidUnsignedWord(String string, int wordWidth) {
        try {
            long number = Long.decode(string).longValue();
            // Long.decode accepts "0x", "#" and leading-zero octal forms, so "0x1F", "#1F" and
            // "037" all give 31. A value fits when no bits remain after shifting right by
            // wordWidth, so for a width of 8, 255 passes and 256 fails. A negative result or a
            // string that cannot be decoded also fails.
            if (number < 0 || (number >> wordWidth) != 0) {
                return false;
            }
        } catch (NumberFormatException e1) {
            return false;
        }

        return true;
    }

    /**
     * Function which checks to see if a String consists only of hex
     * characters and has a length within the given bounds.
     *
     * @param minLength
     *            - the minimum length of the entered number
     * @param maxLength
     *            - the maximum length of the entered number
     * @param value
     *            - the string to be checked
     * @return - true if the string is a valid hex number of the correct size,
     *         false if not.
     */
    protected boolean isValidHex(int minLength, int maxLength, String value) {
        boolean correctValue = true;
        // The check is case-insensitive because the value is upper-cased first. A "0x" prefix is
        // rejected, and so is an empty string unless minLength is 0.
        List<Character> hexValues = Arrays.asList('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F');
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, for example the
        // Turkish dotted i.
        value = value.toUpperCase(Locale.ENGLISH);
        if (value.length() >= minLength && value.length() <= maxLength) {
            for (char c : value.toCharArray()) {
                if (!hexValues.contains(c)) {
                    correctValue = false;
                    break;
                }
            }

        } else {
            correctValue = false;
        }
        return correctValue;
    }

    /**
     * @param string - the address string to check
     * @return true if the address is valid
     */
    protected boolean isValidHexAddress(String string) {
        // The whole string must match, so a lowercase "0x" followed by at least one hex digit is
        // required. "0X1F", "1F" and an address with spaces around it all fail.
        if (string.matches(HEX_ADDRESS_REGEX)) {
            return true;
        }
        return false;
    }

    /**
     * @param string - the address string to check
     * @return true if the address is valid
     */
    protected boolean isValidDebugAddress(String string) {
        // missing part of address with the radix
        if (MISSING_HEX_PATTERN.matcher(string).matches()) {
            return false;
        }

        // invalid hex address
        if (INVALID_HEX_PATTERN.matcher(string).matches()) {
            return false;
        }

        // invalid octal address
        if (INVALID_OCTAL_PATTERN.matcher(string).matches()) {
            return false;
        }

        // invalid decimal address
        if (INVALID_DECIMAL_PATTERN.matcher(string).matches()) {
            return false;
        }

        // an empty or blank address is not valid
        return !string.trim().isEmpty();
    }

    /**
     * This function returns the current status.
     * Override this method to make full use of the listener.
     * @return IStatus
     */
    protected IStatus getCurrentStatus() {
        // Subclasses override this to report validation errors. The base version is always OK.
        return Status.OK_STATUS;
    }

    /**
     * Update the contents of the items with the information in
     * the given launch configuration, and also make a local copy for later
     * comparison.
     */
    public abstract void updateItems(ILaunchConfiguration configuration);

    /**
     * Save the contents of the items into the given launch configuration,
     * and also make a local copy for later comparison.
     */
    public abstract void saveItems(ILaunchConfigurationWorkingCopy configuration);

    /**
     * Add the arguments associated with the items onto the given string.
     *
     * @param builder the string argument list to add the items onto
     * @deprecated - Use addServerArgs(ILaunchConfiguration config, StringBuilder builder) instead.
     */
    @Deprecated
    public abstract void addServerArgs(StringBuilder builder);

    /**
     * Add the arguments associated with the items onto the given string.
     *
     * @param configuration the launch configuration
     * @param builder the string argument list to add the items onto
     */
    public abstract void addServerArgs(ILaunchConfiguration configuration, StringBuilder builder);

    /**
     * Add the init command line instructions for the item into the collection
     *
     * @param configuration the launch configuration
     * @param commands the collection of commands from all of the items
     */
    public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
        // Default method does nothing.
    }

    /**
     * Is called when the target selection tab changes it's state.
     */
    public abstract void targetChanged();

    /**
     * Moves every editor to its cell again, for example after the tree has been resized or
     * scrolled.
     */
    public void layoutEditors() {
        for (TreeEditor ctl : treeEditors) {
            ctl.layout();
        }
    }

    // -----------------------------------------------------------------------
    // DebugOptionNotifier methods
    // -----------------------------------------------------------------------
    /**
     * Register the receiving object with the notifier so that it can
     * receive callbacks when a debug option is changed.
     * 
     * @param listener the receiving object
     */
    @Override
    public void addDebugOptionListener(IDebugOptionListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Remove the receiving object from the callback list.
     * 
     * @param listener the receiving object
     */
    @Override
    public void deleteDebugOptionListener(IDebugOptionListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * This function notifies any registered objects that the
     * specified option has changed.
     * 
     * @param optionID The option id that has changed.
     * @param newValue The new value.
     */
    protected void notifyDebugOptionListeners(String optionID, Object newValue) {
        // Listeners are called in the order they were added. A listener added twice is called
        // twice, and remove only drops one copy.
        for (IDebugOptionListener listener : this.listeners) {
            listener.debugOptionChanged(this, optionID, newValue);
        }
    }

    /**
     * Returns the status stored by the last updateLaunchDialog, or OK if it has not run yet.
     */
    public IStatus getStatus() {
        return this.lastStatus;
    }

    /**
     * Set the defaults for the current ui option.
     *
     *
     * @param launchConfig
     * @param aDeviceType
     */
    public abstract void setDefaults(ILaunchConfigurationWorkingCopy launchConfig, String aDeviceType);
}
