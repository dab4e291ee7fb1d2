/*
 * Shows a list of flash memory overwrite areas in a checkbox table and returns the ones the user
 * leaves checked. The caller first passes all areas and the pre-checked ones through setAreas,
 * then opens the dialog. createDialogArea builds the table and the buttons, and restores those
 * check marks. The Select All and Deselect All buttons set every row's check mark, and the "Show
 * Only Selected" check box adds or removes a filter that hides unchecked rows. When OK is pressed,
 * the checked rows are copied into an array that getOverwriteAreas returns; before any OK it
 * returns an empty array.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.FlashMemoryOverwriteArea;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class FlashMemoryOverwriteAreaDialog extends Dialog {
	/**
	 * Input list of the viewer; setAreas clears and refills this same list object, so the viewer
	 * keeps the same input instance.
	 */
	private ArrayList<FlashMemoryOverwriteArea> flashMemoryAreas;
	/**
	 * Areas to check when the table is built; user clicks do not update this array, only the
	 * viewer's check state changes.
	 */
	private FlashMemoryOverwriteArea[] selections;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	/**
	 * Built once in createDialogArea so that updateFilters can remove the same instance it added.
	 */
	private ViewerFilter checkedOnlyFilterViewer;

	/**
	 * Casts the input to the area list, so the viewer input must be an ArrayList of areas; toArray
	 * gives the rows in list order.
	 */
	private static class ContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return ((ArrayList<FlashMemoryOverwriteArea>) inputElement).toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Column 0 shows the block index and column 1 the address range; any other column index
	 * returns null.
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Query the entry for the required text
			String s = null;
			switch (columnIndex) {
			case 0:
				// Column 1 : Block Number (Index)
				s = Integer.toString(((FlashMemoryOverwriteArea) element).getIndex());
				break;
			case 1:
				// Column 2 : Block address range
				s = String.format("%1$08X - %2$08X", ((FlashMemoryOverwriteArea) element).getStartAddress(),
						((FlashMemoryOverwriteArea) element).getEndAddress());
				break;
			}
			return s;
		}
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public FlashMemoryOverwriteAreaDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		flashMemoryAreas = new ArrayList<FlashMemoryOverwriteArea>();
		selections = new FlashMemoryOverwriteArea[0];
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		// With hash lookup on, getChecked and setCheckedElements find rows through the equals and
		// hashCode of the area objects, so entries in selections must be equal to entries in the
		// area list.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.setUseHashlookup(true);
		table = checkboxTableViewer.getTable();
		table.setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// Reads the viewer's current check state each time the filter runs, so a row unchecked
		// while the filter is on stays visible until the filter is applied again.
		checkedOnlyFilterViewer = new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (((CheckboxTableViewer) viewer).getChecked(element)) {
					return true;
				}
				return false;
			}
		};

		// Id field
		TableViewerColumn tableViewerColumn = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnNumber = tableViewerColumn.getColumn();
		tblclmnNumber.setWidth(100);
		tblclmnNumber.setText(Messages.getString("FlashMemoryOverwriteAreaDialog.tblclmnNumber.text"));

		// Block details
		TableViewerColumn tableViewerColumnBlock = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnBlock = tableViewerColumnBlock.getColumn();
		tblclmnBlock.setWidth(200);
		tblclmnBlock.setText(Messages.getString("FlashMemoryOverwriteAreaDialog.tblclmnBlock.text"));

		// Set the content provider
		checkboxTableViewer.setContentProvider(new ContentProvider());

		// Set the label provider
		checkboxTableViewer.setLabelProvider(new TableLabelProvider());

		Composite gridOptions = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		gridOptions.setLayout(layout);

		// The select all button
		Button selectAllBtn = new Button(gridOptions, SWT.NONE);
		selectAllBtn.setText(Messages.getString("FlashMemoryOverwriteAreaDialog.SelectAllButton_Text")); //$NON-NLS-1$

		selectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAllTableItemsCheckStatus(true);
			}
		});

		// The deselect all button
		Button deSelectAllBtn = new Button(gridOptions, SWT.NONE);
		deSelectAllBtn.setText(Messages.getString("FlashMemoryOverwriteAreaDialog.DeselectAllButton_Text")); //$NON-NLS-1$

		// The only show selected option
		btnOnlyShowSelected = new Button(gridOptions, SWT.CHECK);

		btnOnlyShowSelected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateFilters();
			}
		});

		btnOnlyShowSelected.setText("Show Only Selected");

		deSelectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAllTableItemsCheckStatus(false);
			}
		});

		// The instruction information

		Composite gridInstructions = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		gridInstructions.setLayout(layout);

		CLabel checkedInstructions1 = new CLabel(gridInstructions, SWT.WRAP);
		GridData gd_checkedInstructions1 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_checkedInstructions1.heightHint = 67;
		checkedInstructions1.setLayoutData(gd_checkedInstructions1);
		checkedInstructions1.setText(Messages.getString("FlashMemoryOverwriteAreaDialog.Description_Text"));
		// The input is set only after the columns and providers exist, so the rows are built with
		// both columns filled.
		checkboxTableViewer.setInput(flashMemoryAreas);

		// Restore the check state of the previously selected areas
		checkboxTableViewer.setCheckedElements(selections);
		return parent;
	}

	protected void updateFilters() {
		// Redraw is turned off while the filter is added or removed, which refreshes the viewer,
		// so the table does not flicker.
		checkboxTableViewer.getTable().setRedraw(false);

		if (btnOnlyShowSelected.getSelection()) {
			checkboxTableViewer.addFilter(checkedOnlyFilterViewer);
		} else {
			checkboxTableViewer.removeFilter(checkedOnlyFilterViewer);
		}

		checkboxTableViewer.getTable().setRedraw(true);
	}

	private FlashMemoryOverwriteArea[] selected = null;
	private Button btnOnlyShowSelected;

	@Override
	protected void okPressed() {
		// Must run before super.okPressed, which closes the dialog and disposes the table;
		// getCheckedElements returns Object[], so it is copied into a typed array.
		selected = Arrays.asList(checkboxTableViewer.getCheckedElements()).toArray(new FlashMemoryOverwriteArea[0]);
		super.okPressed();
	}

	public FlashMemoryOverwriteArea[] getOverwriteAreas() {
		// Stays null until OK is pressed, so a dialog closed by Cancel on first use yields an
		// empty array.
		if (selected != null) {
			return selected;
		} else {
			return new FlashMemoryOverwriteArea[0];
		}
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(388, 542);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("DebuggerTab.OverwriteInternalFlashMemoryDialog.Header"));
	}

	private void selectAllTableItemsCheckStatus(boolean checked) {
		// The filter is removed first so that every area is a row in the table when the check
		// marks are set; updateFilters then adds it again if the check box is still ticked.
		checkboxTableViewer.removeFilter(checkedOnlyFilterViewer);
		checkboxTableViewer.setAllChecked(checked);
		updateFilters();
	}

	/**
	 * Must be called before the dialog is opened, because createDialogArea reads both values once;
	 * selectedAreas is kept by reference.
	 */
	public void setAreas(FlashMemoryOverwriteArea[] allAreas, FlashMemoryOverwriteArea[] selectedAreas) {
		flashMemoryAreas.clear();
		flashMemoryAreas.addAll(Arrays.asList(allAreas));
		selections = selectedAreas;
	}
}
