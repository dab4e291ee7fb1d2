/*
 * Lets the user edit the simulator's own memory areas in a table that also shows the device's
 * fixed areas as greyed, read-only rows. The caller fills both lists through the setters, opens
 * the dialog, and after OK reads the user areas back with getMemoryAreas. The content provider
 * takes the dialog itself as input and merges both lists on every refresh. The cell modifier and
 * the New and Remove buttons change only userMemoryAreas and then call refresh, which revalidates
 * before redrawing. Validation rejects areas whose end is not above their start, and any overlap;
 * it disables OK while an error is shown and disables New once three user areas exist.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.MemoryAreaType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class RxSimulatorMemoryMapDialog extends TitleAreaDialog {

    /**
     * Help context id, attached to the parent shell in the constructor.
     */
    private static final String HELP_CONTEXT = "com.velrator.hardwaredebug.rx.help.rx_simulator_memoryareas"; //$NON-NLS-1$

    /**
     * Column property keys. setupCellEditors binds them to columns 0 to 2, and AreaCellModifier
     * dispatches on them.
     */
    private static final String PROPERTY_START_ADDRESS = "START_ADDRESS"; //$NON-NLS-1$
    private static final String PROPERTY_END_ADDRESS = "END_ADDRESS"; //$NON-NLS-1$
    private static final String PROPERTY_TYPE = "TYPE"; //$NON-NLS-1$

    /**
     * Orders rows by start address, then by end address, so user and device areas interleave by
     * position; elements that are not memory areas compare as equal.
     */
    private static class Sorter extends ViewerSorter {

        public int compare(Viewer viewer, Object e1, Object e2) {
            if (e1 instanceof IMemoryArea && e1 instanceof IMemoryArea) {
                IMemoryArea item1 = (IMemoryArea)e1;
                IMemoryArea item2 = (IMemoryArea)e2;

                int startCompare = item1.getStartAddress().compareTo(item2.getStartAddress());
                if (startCompare != 0) {
                    return startCompare;
                } else {
                    return item1.getEndAddress().compareTo(item2.getEndAddress());
                }
            } else {
                return 0;
            }
        }

    }

    /**
     * Non-static because getForeground needs the dialog's shell. The columns are 0 type, 1 start,
     * 2 end, 3 size and 4 access size; column 4 always gets an empty string through the default
     * branch of getMemoryAreasColumnText.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * InternalRom and DataFlash share the internal ROM label, and any type not listed here
         * gets the Other label.
         */
        private String getTypeString(MemoryAreaType type) {
            switch (type) {
                case InternalRom:
                case DataFlash:
                    return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_InternalROM;
                case InternalRam:
                    return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_InternalRAM;
                case Sfr:
                    return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_IO;
                default:
                    return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_Other;
            }
        }

        /**
         * Sizes below 1 show "-". Exact multiples of 1024 are shown in kilobytes, so 4096 gives
         * "4" plus the KBytes suffix, while 1000 stays "1000" plus the Bytes suffix.
         */
        private String getSizeString(long size) {
            if (size < 1) {
                return "-"; //$NON-NLS-1$
            } else if ((size % 1024) == 0) {
                return (size/1024) + RxSimulatorMessages.RxSimulatorMemoryMapDialog_Size_KBytes;
            } else {
                return size + RxSimulatorMessages.RxSimulatorMemoryMapDialog_Size_Bytes;
            }
        }

        /**
         * User areas replace only the type column with their emulation ROM or RAM label; the
         * address and size columns reuse the IMemoryArea formatting.
         */
        private String getSimulatorAreasColumnText(SimulatorMemoryArea area, int index) {
            switch (index) {
                case 0: // type
                {
                    // type 1 is emulation RAM, anything else emulation ROM
                    if (area.getType() == SimulatorMemoryArea.TYPE_EMULATION_RAM) {
                        return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_EmulationRAM;
                    } else {
                        return RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_EmulationROM;
                    }
                }

                default:
                    return getMemoryAreasColumnText(area, index);
            }

        }

        private String getMemoryAreasColumnText(IMemoryArea area, int index) {
            switch (index) {
                case 0:	{ // type
                    return getTypeString(area.getBasicType());
                }
                case 1:	{ // start address
                    // Addresses print as zero-padded hex, so 4096 shows as 0x00001000; a value
                    // wider than 8 digits is printed in full.
                    return String.format("0x%08x", area.getStartAddress()); //$NON-NLS-1$
                }
                case 2:	{ // end address
                    return String.format("0x%08x", area.getEndAddress()); //$NON-NLS-1$
                }
                case 3: { // size
                    return getSizeString(area.getSize());
                }

                default:
                    return ""; //$NON-NLS-1$
            }
        }

        /**
         * SimulatorMemoryArea is tested first because user areas are also IMemoryArea instances
         * and would otherwise get the device type label.
         */
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof SimulatorMemoryArea) {
                return getSimulatorAreasColumnText((SimulatorMemoryArea) element, columnIndex);
            } else if (element instanceof IMemoryArea){
                return getMemoryAreasColumnText((IMemoryArea)element, columnIndex);
            }

            return ""; //$NON-NLS-1$
        }

        /**
         * Device rows are drawn in the inactive-title colour to set them apart as read-only; null
         * keeps the table's default colour for user rows.
         */
        public Color getForeground(Object element) {
            if (!(element instanceof SimulatorMemoryArea)) {
                return getShell().getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
            } else {
                return null;
            }
        }

        public Color getBackground(Object element) {
            return null;
        }

    }

    /**
     * The input is the dialog itself, so every refresh reads the current deviceMemoryAreas and
     * userMemoryAreas fields, including lists the setters have replaced. Device areas come first
     * here, but the Sorter decides the order shown.
     */
    private static class ContentProvider implements IStructuredContentProvider {

        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof RxSimulatorMemoryMapDialog) {
                ArrayList<IMemoryArea> combinedAreas = new ArrayList<IMemoryArea>(((RxSimulatorMemoryMapDialog)inputElement).deviceMemoryAreas);
                combinedAreas.addAll(((RxSimulatorMemoryMapDialog)inputElement).userMemoryAreas);

                return combinedAreas.toArray();
            }

            return new Object[0];
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }
    }

    /**
     * Labels for the type combo. ComboBoxCellEditor works with indexes, and the modifier stores
     * the index directly as the area's type, so index 0 (ROM) and index 1 (RAM) must match the
     * type codes.
     */
    private static final String[] SIM_AREA_TYPES = {
        RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_EmulationROM,
        RxSimulatorMessages.RxSimulatorMemoryMapDialog_Type_EmulationRAM };

    /**
     * Device rows can never be edited, because canModify requires a SimulatorMemoryArea and one of
     * the three editable properties.
     */
    private class AreaCellModifier implements ICellModifier {

        private boolean isModifableColumn(String property) {
            if (PROPERTY_START_ADDRESS.equals(property)) {
                return true;
            } else if (PROPERTY_END_ADDRESS.equals(property)) {
                return true;
            } else if (PROPERTY_TYPE.equals(property)) {
                return true;
            } else {
                return false;
            }
        }

        public boolean canModify(Object element, String property) {
            if ((element instanceof SimulatorMemoryArea) && isModifableColumn(property)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Addresses go to the text editor as bare hex without a 0x prefix, so 4096 becomes "1000".
         * The type goes to the combo as its index.
         */
        public Object getValue(Object element, String property) {
            if (PROPERTY_START_ADDRESS.equals(property)) {
                return ((IMemoryArea)element).getStartAddress().toString(16);
            } else if (PROPERTY_END_ADDRESS.equals(property)) {
                return ((IMemoryArea)element).getEndAddress().toString(16);
            } else if (PROPERTY_TYPE.equals(property)) {
                return (((SimulatorMemoryArea)element).getType());
            } else {
                return null;
            }
        }

        /**
         * Strips a leading "0x" and parses the rest as hex, so "0x1000" and "1000" both give 4096.
         * Null or unparsable text, including the empty string that the validator accepts, yields
         * null, and the caller then keeps the old address.
         */
        private BigInteger parseAddressString(String str) {
            try {
                if ((str != null) && str.startsWith("0x")) { //$NON-NLS-1$
                    str = str.replaceFirst("0x", ""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                if (str == null) {
                    return null;
                } else {
                    return new BigInteger(str, 16);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * JFace passes the TableItem here rather than the model element, so it is unwrapped first.
         * A failed address parse changes nothing, but refresh still runs so the table and the
         * validation match the current state.
         */
        public void modify(Object element, String property, Object value) {
            if (element instanceof TableItem) {
                element = ((TableItem)element).getData();
            }

            if (PROPERTY_START_ADDRESS.equals(property)) {
                BigInteger parsed = parseAddressString((String)value);
                if (parsed != null) {
                    ((SimulatorMemoryArea)element).setStartAddress(parsed);
                }
            } else if (PROPERTY_END_ADDRESS.equals(property)) {
                BigInteger parsed = parseAddressString((String)value);
                if (parsed != null) {
                    ((SimulatorMemoryArea)element).setEndAddress(parsed);
                }
            } else if (PROPERTY_TYPE.equals(property)) {
                ((SimulatorMemoryArea)element).setType((Integer)value);
            }

            refresh();
        }

    }

    private Map<SimulatorMemoryArea, Map<String, String>> validationErrors;
    private Table table;
    /**
     * The areas the user edits. setUserMemoryAreas replaces this list wholesale, and
     * getMemoryAreas returns it.
     */
    private ArrayList<SimulatorMemoryArea> userMemoryAreas;
    /**
     * Fixed device areas, shown read-only and checked for overlap against the user areas.
     */
    private ArrayList<IMemoryArea> deviceMemoryAreas;
    private TableViewer tableViewer;
    /**
     * validate sets the enabled state of these buttons, so they must exist before it first runs.
     */
    private Button btnRemove;
    private Button btnNew;
    private Button btnOk;

    /**
     * Create the dialog.
     * @param parentShell
     */
    public RxSimulatorMemoryMapDialog(Shell parentShell) {
        // Starts with empty lists, so the dialog can open even if the setters are never called.
        super(parentShell);
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parentShell, HELP_CONTEXT);

        userMemoryAreas = new ArrayList<SimulatorMemoryArea>();
        deviceMemoryAreas = new ArrayList<IMemoryArea>();
        validationErrors = new HashMap<SimulatorMemoryArea, Map<String, String>>();
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        setMessage(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Dialog_Message);
        setTitle(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Dialog_Title);
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        // The table spans all four grid columns. Below it sit Restore Defaults, an empty label
        // that grabs the spare width and pushes the other buttons right, then New and Remove.
        container.setLayout(new GridLayout(4, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                // Remove is enabled only when the selected row is a user area, because
                // getSelectedArea returns null for device rows.
                boolean hasSelection = (getSelectedArea() != null);
                btnRemove.setEnabled(hasSelection);
            }
        });

        tableViewer.setSorter(new Sorter());

        table = tableViewer.getTable();
        table.setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1);
        table.setLayoutData(gd_table);

        TableColumn tblclmnType = new TableColumn(table, SWT.NONE);
        tblclmnType.setWidth(120);
        tblclmnType.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Table_TypeHeader);

        TableColumn tblclmnStartAddress = new TableColumn(table, SWT.RIGHT);
        tblclmnStartAddress.setWidth(110);
        tblclmnStartAddress.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Table_StartHeader);

        TableColumn tblclmnEndAddress = new TableColumn(table, SWT.RIGHT);
        tblclmnEndAddress.setWidth(110);
        tblclmnEndAddress.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Table_EndHeader);

        TableColumn tblclmnSize = new TableColumn(table, SWT.RIGHT);
        tblclmnSize.setWidth(100);
        tblclmnSize.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Table_SizeHeader);

        // The fifth column gets no text from the label provider and has no cell editor.
        TableColumn tblclmnAccessSize = new TableColumn(table, SWT.RIGHT);
        tblclmnAccessSize.setWidth(94);
        tblclmnAccessSize.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Table_AccessSizeHeader);
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());

        Button btnRestoreDefaults = new Button(container, SWT.NONE);
        btnRestoreDefaults.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Button_RestoreDefaults);

        Label lblNewLabel = new Label(container, SWT.NONE);
        lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));

        btnNew = new Button(container, SWT.NONE);
        btnNew.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A new area starts with the SimulatorMemoryArea defaults. refresh revalidates it,
                // and validate disables New once three user areas exist.
                userMemoryAreas.add(new SimulatorMemoryArea());
                refresh();
            }
        });
        btnNew.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnNew.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Button_New);

        btnRemove = new Button(container, SWT.NONE);
        btnRemove.setEnabled(false);
        btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        btnRemove.setText(RxSimulatorMessages.RxSimulatorMemoryMapDialog_Button_Remove);
        btnRemove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                SimulatorMemoryArea sel = getSelectedArea();
                if (sel != null) {
                    userMemoryAreas.remove(sel);
                    refresh();
                }
            }
        });

        setupCellEditors(tableViewer);
        // Cell editors are set up before the input is set. The input is the dialog itself, which
        // ContentProvider reads.
        tableViewer.setInput(this);

        return area;
    }

    private void setupCellEditors(TableViewer viewer) {
        viewer.setCellModifier(new AreaCellModifier());

        // The same text editor instance serves both address columns, since only one cell is edited
        // at a time.
        TextCellEditor addressCellEditor = new TextCellEditor((Composite)viewer.getControl());
        ComboBoxCellEditor typeCellEditor = new ComboBoxCellEditor((Composite)viewer.getControl(), SIM_AREA_TYPES, SWT.READ_ONLY);

        addressCellEditor.setValidator(new ICellEditorValidator() {

            public String isValid(Object value) {
                // Accepts an optional lowercase 0x prefix followed by any number of hex digits,
                // including none. A rejected value shows the address-format error.
                return (((String)value).matches("(0x)?\\p{XDigit}*")) ? null : RxSimulatorMessages.RxSimulatorMemoryMapDialog_Error_AddressFormat; //$NON-NLS-1$
            }
        });

        // Properties are indexed by column: type, start and end, then empty strings for size and
        // access size, which the modifier does not recognise.
        viewer.setColumnProperties(new String[] { PROPERTY_TYPE, PROPERTY_START_ADDRESS, PROPERTY_END_ADDRESS, "", "" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        CellEditor[] editors = new CellEditor[5]; // 5 columns, only 3 editable
        editors[0] = typeCellEditor;
        editors[1] = addressCellEditor;
        editors[2] = addressCellEditor;
        viewer.setCellEditors(editors);
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        btnOk = createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);

        // validate runs here rather than in createDialogArea because it needs btnOk, and the
        // dialog area, which holds btnNew, is created before the button bar.
        validate();
    }

    private SimulatorMemoryArea getSelectedArea() {
        ISelection sel = tableViewer.getSelection();
        // Only the first selected element counts; the table is single-select because SWT.MULTI is
        // not set.
        if ((sel instanceof IStructuredSelection) && (((IStructuredSelection)sel).getFirstElement() instanceof SimulatorMemoryArea)) {
            return (SimulatorMemoryArea)((IStructuredSelection)sel).getFirstElement();
        } else {
            return null;
        }
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        return new Point(670, 501);
    }

    public SimulatorMemoryArea[] getMemoryAreas() {
        // Returns the user areas in list order, which is insertion order, not the sorted order
        // shown in the table.
        return userMemoryAreas.toArray(new SimulatorMemoryArea[userMemoryAreas.size()]);
    }

    /**
     * Builds a new SimulatorMemoryArea from each given area; edits go to these objects, which
     * getMemoryAreas later returns. Neither setter refreshes or revalidates the dialog, so call
     * them before it opens. A null array throws.
     */
    public void setUserMemoryAreas(SimulatorMemoryArea[] userAreas) {
        userMemoryAreas = new ArrayList<SimulatorMemoryArea>();
        for (SimulatorMemoryArea area : userAreas) {
            userMemoryAreas.add(new SimulatorMemoryArea(area));
        }
    }

    public void setDeviceMemoryAreas(IMemoryArea[] deviceAreas) {
        // Copies the array into a new list, which the dialog only reads.
        deviceMemoryAreas = new ArrayList<IMemoryArea>(Arrays.asList(deviceAreas));
    }

    /**
     * The single update path after any edit: revalidate first, then re-read both lists into the
     * table.
     */
    private void refresh() {
        validate();
        tableViewer.refresh();
    }

    /**
     * Treats end addresses as inclusive. It orders the pair by start and tests whether the later
     * start is at or before the earlier area's end, then orders the pair by end and tests whether
     * the earlier end reaches the later start; either test reports an overlap. For 0x0-0xFF and
     * 0x100-0x1FF, 0x100 <= 0xFF fails and 0xFF >= 0x100 fails, so there is no overlap. Changing
     * the first end to 0x100 makes both tests pass.
     */
    private boolean doAreasOverlap(IMemoryArea a1, IMemoryArea a2) {
        IMemoryArea lowest = null;
        IMemoryArea highest = null;

        if (a1.getStartAddress().compareTo(a2.getStartAddress()) < 0) {
            lowest = a1;
            highest = a2;
        } else {
            lowest = a2;
            highest = a1;
        }

        boolean startOverlap = (highest.getStartAddress().compareTo(lowest.getEndAddress()) <= 0);

        if (a1.getEndAddress().compareTo(a2.getEndAddress()) < 0) {
            lowest = a1;
            highest = a2;
        } else {
            lowest = a2;
            highest = a1;
        }

        boolean endOverlap = (lowest.getEndAddress().compareTo(highest.getStartAddress()) >= 0);

        return startOverlap | endOverlap;
    }

    private void validate() {
        validationErrors.clear();
        // The checks run in a fixed order, so the message shown is an address error if there is
        // one, and otherwise an overlap error.
        String firstErrorMessage = null;

        int numAddressErrors = 0;
        for (SimulatorMemoryArea userArea : userMemoryAreas) {

            // The end must be strictly above the start, so an area of 0x100-0x100 is invalid.
            if (userArea.getEndAddress().compareTo(userArea.getStartAddress()) < 1) {
                if (firstErrorMessage == null) {
                    firstErrorMessage = RxSimulatorMessages.RxSimulatorMemoryMapDialog_Error_InvalidAddresses;
                }
                numAddressErrors++;
            }
        }

        int numOverlaps = 0;
        // Each device area is checked against each user area. Device areas are not checked against
        // each other.
        for (IMemoryArea deviceArea : deviceMemoryAreas) {
            for (SimulatorMemoryArea userArea : userMemoryAreas) {
                if (doAreasOverlap(deviceArea, userArea)) {

                    if (firstErrorMessage == null) {
                        firstErrorMessage = RxSimulatorMessages.RxSimulatorMemoryMapDialog_Error_Overlap;
                    }
                    numOverlaps++;
                }
            }
        }

        for (SimulatorMemoryArea userArea1 : userMemoryAreas) {
            for (SimulatorMemoryArea userArea2 : userMemoryAreas) {
                // Reference inequality skips comparing an area with itself.
                if ((userArea1 != userArea2) && doAreasOverlap(userArea1, userArea2)) {

                    if (firstErrorMessage == null) {
                        firstErrorMessage = RxSimulatorMessages.RxSimulatorMemoryMapDialog_Error_Overlap;
                    }
                    numOverlaps++;
                }
            }
        }

        // A null message clears the title-area error. OK is enabled only when there is no error,
        // and New only while fewer than three user areas exist.
        setErrorMessage(firstErrorMessage);
        btnOk.setEnabled(firstErrorMessage == null);
        btnNew.setEnabled(userMemoryAreas.size() < 3);
    }
}
