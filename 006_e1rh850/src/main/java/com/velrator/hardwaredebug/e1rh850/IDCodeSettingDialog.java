/*
 * Modal dialog for choosing which ID codes are active and for editing their hexadecimal values.
 * The caller fills it with setIDs before open, and createDialogArea builds a three-column checkbox
 * table (index, name, ID) bound to the ids list, with the selections array pre-checked. A check
 * change either goes to every row (linked mode) or sets the authentication flag of that one
 * IDCode. A press on a row opens an inline text editor on the ID column, and its value is checked
 * against the hex pattern and the code's digit count before it is written back to the IDCode. On
 * OK the checked elements replace selections, and the caller reads them with getselectedIDs and
 * the edited codes with getIDs.
 */
package com.velrator.hardwaredebug.e1rh850;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class IDCodeSettingDialog extends Dialog {
	
	private static final int COLUMN_INDEX_0 = 0;
	private static final int COLUMN_INDEX_1 = 1;
	private static final int COLUMN_INDEX_2 = 2;
	private static final int COLUMN_WIDTH_0 = 50;
	private static final int COLUMN_WIDTH_1 = 160;
	private static final int COLUMN_WIDTH_2 = 470;
	private static final int COLUMN_NUMBER = 3;
	private static final int HEIGHT_SIZE = 67;
	private static final int INIT_SIZE_X = 720;
	private static final int INIT_SIZE_Y = 420;
	/**
	 * Whole-string match for one or more hex digits: String.matches needs the entire text to
	 * match, so "1F0A" passes and "1G" or "0x1F" fail.
	 */
	private static final String HEX_MATCH_PATTERN = "[0-9a-fA-F]+";
	
	/**
	 * Rows shown in the table. This same list instance becomes the viewer's input, and
	 * selectAllTableItemsCheckStatus sets the authentication flags of its elements directly.
	 */
	private ArrayList<IDCode> ids;
	/**
	 * Checked codes: the check state applied when the table is built, replaced by the viewer's
	 * checked elements on OK; in view-only mode every check click is reverted to it.
	 */
	private IDCode[] selections;
	private Button btnOnlyShowSelected;
	/**
	 * Same index as COLUMN_INDEX_2, and the only column the inline editor ever edits.
	 */
	private static final int ID_COLUMN_INDEX = 2;

	private String headerLabel;
	
	/**
	 * One editor reused for every edit; its current control is the Text made by createTableEditor
	 * and disposed by cleanEditor.
	 */
	private TableEditor editor;
	private Table table;
	private CheckboxTableViewer checkboxTableViewer;
	/**
	 * Keeps only checked rows; updateFilters adds or removes it according to btnOnlyShowSelected.
	 */
	private ViewerFilter checkedOnlyFilterViewer;
	/**
	 * When true, checking or unchecking any row applies the same state to all rows.
	 */
	private boolean linkedCheck;
	/**
	 * When false the dialog is view-only: both select buttons are disabled, the checked-only
	 * filter is forced on, the last column is titled as a value column and check clicks are
	 * reverted.
	 */
	private boolean idChangable;
	private String explanationLabel;
	
	/**
	 * Expects the viewer input to be an ArrayList and returns its elements as an array; any other
	 * input type fails with ClassCastException.
	 */
	private static class ContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement) {
			return ((ArrayList<?>) inputElement).toArray();
		}

	}

	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider { 
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the code's index number, column 1 its name and column 2 its ID string;
		 * any other index yields null.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String columnText = null;

			switch (columnIndex) {
				case COLUMN_INDEX_0:
					columnText = Integer.toString(((IDCode) element).getIndex());
					break;
				case COLUMN_INDEX_1:
					columnText = ((IDCode) element).getIdName();
					break;
				case COLUMN_INDEX_2:
					columnText = ((IDCode) element).getID();
					 break;
			}
			return columnText;
		}
	}

	/**
	 * Editable dialog with the default explanation text.
	 */
	public IDCodeSettingDialog(Shell parentShell, String label, boolean linked) {
		this(parentShell, label, linked, true, E1RH850Messages.IDCodeSettingDialog_Description);
	}

	public IDCodeSettingDialog(Shell parentShell, String label, boolean linked, boolean changeable, String explanation) {
		super(parentShell);
		// Application modal, so the rest of the application is blocked while the dialog is open;
		// RESIZE lets the user enlarge the table.
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		headerLabel = label;
		linkedCheck = linked;
		ids = new ArrayList<IDCode>();
		selections = new IDCode[0];
		idChangable = changeable;
		explanationLabel = explanation;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		checkboxTableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.FULL_SELECTION);
		// Enable cache
		checkboxTableViewer.setUseHashlookup(true);
		table = checkboxTableViewer.getTable();
		table.setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Reads the viewer's current check state each time filtering runs.
		checkedOnlyFilterViewer = new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return ((CheckboxTableViewer) viewer).getChecked(element);
			}

		};
		TableViewerColumn tableViewerColumn = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnNumber = tableViewerColumn.getColumn();
		tblclmnNumber.setWidth(COLUMN_WIDTH_0);
		tblclmnNumber.setText(E1RH850Messages.IDCodeSettingDialog_Tblclmn_Number);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnName = tableViewerColumn_1.getColumn();
		tblclmnName.setWidth(COLUMN_WIDTH_1);
		tblclmnName.setText(E1RH850Messages.IDCodeSettingDialog_Tblclmn_IDName);

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(checkboxTableViewer, SWT.NONE);
		TableColumn tblclmnID = tableViewerColumn_2.getColumn();
		tblclmnID.setWidth(COLUMN_WIDTH_2);
		if (idChangable) {
			tblclmnID.setText(E1RH850Messages.IDCodeSettingDialog_Tblclmn_ID);
		}
		else {
			tblclmnID.setText(E1RH850Messages.IDCodeSettingDialog_Tblclmn_Value);
		}

		checkboxTableViewer.setContentProvider(new ContentProvider());
		checkboxTableViewer.setLabelProvider(new TableLabelProvider());

		Composite gridOptions = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = COLUMN_NUMBER;
		gridOptions.setLayout(layout);
		
		Button selectAllBtn = new Button(gridOptions, SWT.NONE);
		selectAllBtn.setText(E1RH850Messages.IDCodeSettingDialog_SelectAllButton);
		selectAllBtn.setEnabled(idChangable);
		selectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAllTableItemsCheckStatus(true);
			}
		});
		Button deSelectAllBtn = new Button(gridOptions, SWT.NONE);
		deSelectAllBtn.setText(E1RH850Messages.IDCodeSettingDialog_DeselectAllButton);
		deSelectAllBtn.setEnabled(idChangable);

		btnOnlyShowSelected = new Button(gridOptions, SWT.CHECK);
		btnOnlyShowSelected.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateFilters();
			}
		});
		btnOnlyShowSelected.setText(E1RH850Messages.IDCodeSettingDialog_ShowOnlySelected);

		deSelectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectAllTableItemsCheckStatus(false);
			}
		});

		// In view-only mode the table shows only the checked codes, and the user cannot turn that
		// off.
		if (!idChangable) {
			btnOnlyShowSelected.setSelection(true);
			btnOnlyShowSelected.setEnabled(false);
		}

		Composite gridInstructions = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		gridInstructions.setLayout(layout);
		CLabel checkedInstructions1 = new CLabel(gridInstructions, SWT.WRAP);
		GridData gdCheckedInstructions1 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gdCheckedInstructions1.heightHint = HEIGHT_SIZE;
		checkedInstructions1.setLayoutData(gdCheckedInstructions1);
		checkedInstructions1.setText(explanationLabel);

		// Input and checks are taken from the fields when the area is created, so setIDs must be
		// called before open for its data to appear.
		checkboxTableViewer.setInput(ids);
		checkboxTableViewer.setCheckedElements(selections);

		// Three cases: view-only reverts the click, linked mode applies the new state to all rows,
		// and otherwise only the clicked code's authentication flag changes.
		checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				if (idChangable) {
					IDCode id = (IDCode) event.getElement();
					if (linkedCheck) {
						selectAllTableItemsCheckStatus(event.getChecked());
					} else {
						id.setIsAuthentication(event.getChecked());
					}
				}
				else {
					// Restores the original checked set, undoing the user's click.
					checkboxTableViewer.setCheckedElements(selections);
				}
			}
		});

		tableEditable();
		
		// Applied after the checks above are set, so in view-only mode every unchecked row is
		// hidden at once.
		updateFilters();

		return parent;
	}

	/**
	 * Redraw is suspended while the filter changes, so the table repaints once.
	 */
	protected void updateFilters() {
		checkboxTableViewer.getTable().setRedraw(false);
		if (btnOnlyShowSelected.getSelection()) {
			checkboxTableViewer.addFilter(checkedOnlyFilterViewer);
		} else {
			checkboxTableViewer.removeFilter(checkedOnlyFilterViewer);
		}
		checkboxTableViewer.getTable().setRedraw(true);
	}

	@Override
	protected void okPressed() {
		// Read here because super.okPressed closes the dialog and disposes the viewer;
		// getCheckedElements returns Object[], which is copied into an IDCode[].
		selections = Arrays.asList(checkboxTableViewer.getCheckedElements()).toArray(new IDCode[0]);
		super.okPressed();
	}

	/**
	 * Stores new IDCode instances built from each array element, so edits in the dialog do not
	 * reach the caller's array entries.
	 */
	public void setIDs(IDCode[] allIDs) {
		ids = copyList(allIDs);
	}
	/**
	 * Returns the list's own IDCode objects in a new array, so the caller sees every ID edit and
	 * flag change made in the dialog.
	 */
	public IDCode[] getIDs() {
		return copyList(ids);
	}

	private IDCode[] copyList(ArrayList<IDCode> idArreyList) {
		ArrayList<IDCode> copy = new ArrayList<IDCode>(idArreyList.size());
		for (IDCode id : idArreyList) {
			copy.add(id);
		}
		return copy.toArray(new IDCode[0]);
	}

	private ArrayList<IDCode> copyList(IDCode[] idArrey) {
		ArrayList<IDCode> copy = new ArrayList<IDCode>(idArrey.length);
		for (IDCode id : idArrey) {
			copy.add(new IDCode(id));
		}
		return copy;
	}

	/**
	 * A copy of the array whose elements are the same objects; before OK this is what setIDs
	 * supplied.
	 */
	public IDCode[] getselectedIDs() {
		if (selections != null) {
			return selections.clone();
		} else {
			return new IDCode[0];
		}
	}

	@Override
	protected Point getInitialSize() {
		return new Point(INIT_SIZE_X, INIT_SIZE_Y);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Expects a label containing '(' with at least one character before it, and keeps the text
		// up to the character just before '('; for "CPU ID (abc)" the index is 7 and the header is
		// "CPU ID".
		int index = headerLabel.indexOf('(');
		String header = headerLabel.substring(0, index - 1);
		shell.setText(String.format(E1RH850Messages.IDCodeSettingDialog_Header, header));
	}

	/**
	 * The filter is removed first so that every element has a table row when setAllChecked runs;
	 * then each model flag is set to match and the filter is applied again.
	 */
	private void selectAllTableItemsCheckStatus(boolean checked) {
		checkboxTableViewer.removeFilter(checkedOnlyFilterViewer);
		checkboxTableViewer.setAllChecked(checked);
		for (IDCode id: ids) {
			id.setIsAuthentication(checked);
		}
		updateFilters();
	}

	/**
	 * Refills the existing list instead of assigning a new one, so the list the viewer is bound to
	 * stays the same; selectedIDs only sets the checks applied at creation.
	 */
	public void setIDs(Collection<? extends IDCode> allIDs, Collection<? extends IDCode> selectedIDs) {
		ids.clear();
		ids.addAll(allIDs);
		selections = selectedIDs.toArray(new IDCode[0]);
	}
	
	/**
	 * The editor left-aligns its control and stretches it over the whole cell.
	 */
	private void tableEditable() {
		editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		// A press on any cell of a row opens the editor on the ID column, whichever column was
		// hit.
		table.addListener(SWT.MouseDown, event -> {

			Point pt = new Point(event.x, event.y);
			int columnIndex = getSelectedColumn(pt);
			// The row comes from the click point; with no row under the point this is -1.
			TableItem clickedItem = table.getItem(pt);
			int lineIndex = clickedItem == null ? -1 : table.indexOf(clickedItem);

			// columnIndex is -1 whenever no row is under the point, so lineIndex is a valid row
			// here.
			if (columnIndex != -1) {
				createTableEditor(lineIndex, ID_COLUMN_INDEX);
			}
		});
	}

	/**
	 * Tests each column's cell bounds in the row under the point; returns -1 when there is no row
	 * or the point lies outside every cell, for example to the right of the last column.
	 */
	private int getSelectedColumn(Point pt) {
		TableItem item = table.getItem(pt);
		if (item == null) {
			return -1;
		}

		for (int i = 0; i < table.getColumnCount(); i++) {
			Rectangle rect = item.getBounds(i);
			if (rect.contains(pt)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Creates a Text over the cell with the cell's current text fully selected, so typing replaces
	 * the value; Enter or focus loss commits through updateTableItem, and Escape discards.
	 */
	private void createTableEditor(int lineIndex, int columnIndex) {
		TableItem item = table.getItem(lineIndex);

		if (columnIndex == ID_COLUMN_INDEX) {
			Text newEditor = new Text(table, SWT.NULL);
			newEditor.setText(item.getText(columnIndex));
			newEditor.addModifyListener(e -> {
			});

			newEditor.addTraverseListener(e -> tableEditorKeyEvent(e.keyCode, lineIndex, columnIndex));

			newEditor.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					// Reads the editor's current control, which is this Text while no other editor
					// has been set.
					Text text = (Text)IDCodeSettingDialog.this.editor.getEditor();
					String newID = text.getText();
					updateTableItem(lineIndex, columnIndex, newID);
					cleanEditor();
					table.redraw();
					checkboxTableViewer.refresh();
				}
			});

			newEditor.selectAll();
			newEditor.setFocus();
			editor.setEditor(newEditor, item, columnIndex);
		}
	}

	/**
	 * Validates the typed text and writes it to both the row and its IDCode, or restores the old
	 * text and shows an error. Empty input keeps the old value, and the length check uses the raw
	 * input: with a digit count of 8, "123456789" (9 characters) is rejected.
	 */
	private void updateTableItem(int lineIndex, int columnIndex, String newID) {
		TableItem editorItem = editor.getItem();
		TableItem tableItem = table.getItem(lineIndex);
		String oldValue = editorItem.getText(columnIndex);
		editorItem.setText(columnIndex,newID.isEmpty()?oldValue:newID);
		String selectedID = editorItem.getText(columnIndex);
		IDCode data = (IDCode) tableItem.getData();
		// A new MessageBox starts with an empty message. Each failed check overwrites it, so when
		// both checks fail only the digit-count message is shown.
		MessageBox messageBox = new MessageBox(getShell());
		if (!selectedID.isEmpty() && !selectedID.matches(HEX_MATCH_PATTERN)) {
			messageBox.setMessage(E1RH850Messages.IDCodeSettingDialog_Invalid_Character_Error_Message);
		}
		int idLength = newID.length();
		if (data.getDigit() < idLength) {
			messageBox.setMessage(String.format(E1RH850Messages.IDCodeSettingDialog_Wrong_Digit_Error_Message,data.getDigit()));
		}
		if (!messageBox.getMessage().isEmpty()) {
			Text text = (Text)editor.getEditor();
			text.setText(oldValue);
			tableItem.setText(columnIndex,oldValue);
			messageBox.open();
		}
		else {
			// Accepted: the IDCode behind the row gets the new ID, so getIDs returns it.
			tableItem.setText(columnIndex, selectedID);		
			data = (IDCode) tableItem.getData();
			data.setID(selectedID);
		}
	}

	/**
	 * Either Enter key commits as focus loss does, then refreshes the viewer so the row is drawn
	 * again from the IDCode; Escape disposes the editor without writing anything.
	 */
	private void tableEditorKeyEvent(int keyCode, int lineIndex, int columnIndex) {
		switch (keyCode) {
			case SWT.CR:
			case SWT.KEYPAD_CR:
				Text text = (Text)editor.getEditor();
				String newID = text.getText();
				updateTableItem(lineIndex, columnIndex, newID);
				cleanEditor();
				table.redraw();
				checkboxTableViewer.refresh();
				break;
			case SWT.ESC:
				cleanEditor();
				break;
		}
	}

	/**
	 * Disposes the current editor control if one is set.
	 */
	private void cleanEditor() {
		Control oldEditor = editor.getEditor();
		if (oldEditor != null) {
			oldEditor.dispose();
		}
	}
}
