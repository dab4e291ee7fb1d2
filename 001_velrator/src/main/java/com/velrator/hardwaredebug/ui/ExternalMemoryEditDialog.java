/*
 * Lets the user edit the endianness and bus width of a set of external memory areas in a modal
 * JFace dialog with a three-column table and two read-only combo boxes. The caller passes the
 * areas and allowed bus widths in through setMemoryAreas and setBusSizes before open, because
 * createDialogArea reads both fields once. Selecting a table row loads that area's values into the
 * combos through setDisplayedArea. Changing a combo writes its value straight back into the
 * selected area through updateDisplayedArea and refreshes the table. getMemoryAreas then hands
 * back the edited objects.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.ExternalMemoryArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class ExternalMemoryEditDialog extends Dialog {

	// Data
	private ArrayList<ExternalMemoryArea> memAreas = new ArrayList<ExternalMemoryArea>();
	/**
	 * Bus widths offered in the combo, defaulting to 8, 16 and 32 bits; setBusSizes replaces the
	 * list, and the combo reads it only when the dialog area is built.
	 */
	private List<Integer> busSizes = Arrays.asList(8, 16, 32);
	
	// Displayed controls
	private Table table;
	private Combo endianCombo;
	private Combo busWidthCombo;
	private TableViewer tableViewer;
	private ComboViewer busWidthComboViewer;
	private Label lblBusWidthWarning;
	
	// Content provider for the memory area list.
	private static class ContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof ArrayList<?>) {
				return ((ArrayList<?>)inputElement).toArray();
			}
			return new Object[0];
		}
		@Override
		public void dispose() {
			// Don't need to do anything
		}
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Don't need to do anything
		}
	}
	
	// Label provider for the table columns.
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExternalMemoryArea) {
				ExternalMemoryArea area = (ExternalMemoryArea)element;
				switch (columnIndex) {
				case 0: if (area.getIsSdcs()) {
							return HardwareDebugMessages.ExternalMemoryEditDialog_Area_SDCS;
						}
						return HardwareDebugMessages.ExternalMemoryEditDialog_Area_CS + area.getIndex();
				case 1: if (area.isDifferentEndian()) {
							return HardwareDebugMessages.ExternalMemoryEditDialog_Endian_Different_Table;
						}
						return HardwareDebugMessages.ExternalMemoryEditDialog_Endian_Same_Table;
				case 2:	return Integer.toString(area.getBusWidth());
				}
			}
			return "";
		}
	}

	
	public ExternalMemoryEditDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		
		tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		// Makes the viewer map elements to table items through a hash table, so item lookups rely
		// on the areas' equals and hashCode.
		tableViewer.setUseHashlookup(true);
		
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_table.heightHint = 209;
		table.setLayoutData(gd_table);		
		
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnArea = tableViewerColumn.getColumn();
		tblclmnArea.setResizable(false);
		tblclmnArea.setWidth(45);
		tblclmnArea.setText(HardwareDebugMessages.ExternalMemoryEditDialog_AreaColumnHeader);
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnEndian = tableViewerColumn_1.getColumn();
		tblclmnEndian.setResizable(false);
		tblclmnEndian.setWidth(139);
		tblclmnEndian.setText(HardwareDebugMessages.ExternalMemoryEditDialog_EndianColumnHeader);
		
		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn tblclmnBusWidth = tableViewerColumn_2.getColumn();
		tblclmnBusWidth.setResizable(false);
		tblclmnBusWidth.setWidth(74);
		tblclmnBusWidth.setText(HardwareDebugMessages.ExternalMemoryEditDialog_BusWidthColumnHeader);
		
		// Providers are attached once the columns exist and before the input is set at the end of
		// this method.
		tableViewer.setContentProvider(new ContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_composite.widthHint = 245;
		composite.setLayoutData(gd_composite);
		
		Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(HardwareDebugMessages.ExternalMemoryEditDialog_EndianEditLabel);
		
		endianCombo = new Combo(composite, SWT.READ_ONLY);
		// Any endian change is copied at once into the currently selected area.
		endianCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateDisplayedArea();
			}
		});
		endianCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// The item order matters: index 0 means same endian and index 1 means different, and both
		// update methods rely on that mapping.
		endianCombo.setItems(new String[] {HardwareDebugMessages.ExternalMemoryEditDialog_Endian_Same,
				HardwareDebugMessages.ExternalMemoryEditDialog_Endian_Different});
		endianCombo.select(0);
		// Empty label fills the third grid column so the bus width label starts a new row.
		new Label(composite, SWT.NONE);
		
		Label lblNewLabel_1 = new Label(composite, SWT.NONE);
		lblNewLabel_1.setText(HardwareDebugMessages.ExternalMemoryEditDialog_BusWidthEditLabel);
		
		busWidthCombo = new Combo(composite, SWT.READ_ONLY);
		busWidthCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateDisplayedArea();
			}
		});
		busWidthCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		busWidthComboViewer = new ComboViewer(busWidthCombo);
		// Accepts any List, not only java.util.ArrayList, because the default busSizes from
		// Arrays.asList is a different class and the base provider would show nothing for it.
		busWidthComboViewer.setContentProvider(new ContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof List<?>) {
					return ((List<?>)inputElement).toArray();
				}
				return new Object[0];
			}
		});
		busWidthComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Integer) {
					// For example, 16 becomes "16 bits".
					return String.format("%d bits", element);
				}
				return "";
			}
		});
		busWidthComboViewer.setInput(busSizes);
		// Placeholder selection; the real width is loaded when a table row is selected.
		busWidthCombo.select(0);
		
		// Filler cell completing the bus width row, so the warning label below can span all three
		// columns.
		new Label(composite, SWT.NONE);
		
		lblBusWidthWarning = new Label(composite, SWT.WRAP);
		GridData gd_lblBusWidthWarning = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_lblBusWidthWarning.heightHint = 52;
		gd_lblBusWidthWarning.widthHint = 16;
		lblBusWidthWarning.setLayoutData(gd_lblBusWidthWarning);
		lblBusWidthWarning.setText(HardwareDebugMessages.ExternalMemoryEditDialog_lblBusWidthWarning_text);

		// Loads the chosen row into the combos; an empty selection gives a null area, which
		// disables both combos.
		tableViewer.addSelectionChangedListener((event) -> {
			StructuredSelection sel = (StructuredSelection)event.getSelection();
			ExternalMemoryArea area = (ExternalMemoryArea)sel.getFirstElement();
			setDisplayedArea(area);
		});
		// The selection listener is registered first, then the input is set; with nothing selected
		// yet, updateDisplayedArea only disables the combos.
		tableViewer.setInput(memAreas);
		updateDisplayedArea();
		composite.layout();

		return container;
	}

	/**
	 * If the area's width is not offered, the first configured width is selected, a warning is
	 * shown, and updateDisplayedArea writes that width into the area. For example, with sizes 8
	 * and 16, an area at 32 bits becomes 8.
	 */
	private void setSelectedBusWidth(int toSet) {
		if (busSizes.contains(toSet)) {
			busWidthComboViewer.setSelection(new StructuredSelection(toSet));
		}
		else {
			busWidthComboViewer.setSelection(new StructuredSelection(busSizes.get(0)));
			MessageDialog.openWarning(getShell(),
					HardwareDebugMessages.ExternalMemoryEditDialog_InvalidBusWidthDialog_Title,
					HardwareDebugMessages.ExternalMemoryEditDialog_InvalidBusWidthDialog_Message);
			updateDisplayedArea();
		}
	}

	/**
	 * The combo viewer's selection holds an Integer from busSizes; any other selection type falls
	 * back to the first configured width.
	 */
	private int getSelectedBusWidth() {
		ISelection sel = busWidthComboViewer.getSelection();
		if (sel instanceof StructuredSelection) {
			return ((Integer)((StructuredSelection)sel).getFirstElement()).intValue();
		}
		return busSizes.get(0);
	}

	/**
	 * Copies the combo state into the selected area: endian index 1 sets differentEndian to true,
	 * and the width comes from getSelectedBusWidth. The table is then refreshed so the row shows
	 * the new values.
	 */
	private void updateDisplayedArea() {
		ExternalMemoryArea area = (ExternalMemoryArea)((StructuredSelection)tableViewer.getSelection()).getFirstElement();
		if (area == null) {
			endianCombo.setEnabled(false);
			busWidthCombo.setEnabled(false);
		}
		else {
			endianCombo.setEnabled(true);
			busWidthCombo.setEnabled(true);
			area.setDifferentEndian(endianCombo.getSelectionIndex() == 1);
			area.setBusWidth(getSelectedBusWidth());
			tableViewer.refresh();
		}
	}
	/**
	 * Works the reverse way from updateDisplayedArea, pushing the area's endian flag and width
	 * into the combos.
	 */
	private void setDisplayedArea(ExternalMemoryArea area) {
		if (area == null) {
			endianCombo.setEnabled(false);
			busWidthCombo.setEnabled(false);
		}
		else {
			endianCombo.setEnabled(true);
			busWidthCombo.setEnabled(true);
			if (area.isDifferentEndian()) {
				endianCombo.select(1);
			}
			else {
				endianCombo.select(0);
			}
			setSelectedBusWidth(area.getBusWidth());
		}
	}
	
	/**
	 * Returns a new array holding the same objects the dialog edited.
	 */
	private ExternalMemoryArea[] copyList(ArrayList<ExternalMemoryArea> areas) {
		ArrayList<ExternalMemoryArea> copy = new ArrayList<ExternalMemoryArea>(areas.size());
		copy.addAll(areas);
		return copy.toArray(new ExternalMemoryArea[0]);
	}
	
	/**
	 * Each entry goes through new ExternalMemoryArea(area), so the dialog edits these new objects
	 * rather than the entries of the caller's array.
	 */
	private ArrayList<ExternalMemoryArea> copyList(ExternalMemoryArea [] areas) {
		ArrayList<ExternalMemoryArea> copy = new ArrayList<ExternalMemoryArea>(areas.length);
		for (ExternalMemoryArea area : areas) {
			copy.add(new ExternalMemoryArea(area));
		}
		return copy;
	}
	
	/**
	 * A null argument restores the default widths of 8, 16 and 32.
	 */
	public void setBusSizes(int[] busWidths) {
		if (busWidths != null) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int size : busWidths) {
				list.add(size);
			}
			busSizes = list;
		}
		else {
			busSizes = Arrays.asList(8, 16, 32);
		}
	}
	
	/**
	 * Must be called before open, because createDialogArea binds the table to the list present at
	 * that moment.
	 */
	public void setMemoryAreas(ExternalMemoryArea [] allAreas) {
		memAreas = copyList(allAreas);
	}
	
	/**
	 * Areas are changed as soon as a combo changes, so the result holds edits whether the dialog
	 * closed with OK or Cancel; callers check open's return code.
	 */
	public ExternalMemoryArea[] getMemoryAreas() {
		return copyList(memAreas);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
				false);
	}

	/**
	 * Sizes the dialog to the preferred size of its laid-out contents instead of a fixed size.
	 */
	@Override
	protected Point getInitialSize() {
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(HardwareDebugMessages.ExternalMemoryEditDialog_DialogTitle);
	}
}
