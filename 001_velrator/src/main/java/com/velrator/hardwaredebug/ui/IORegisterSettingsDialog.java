package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.IORegisterSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IORegisterSettingsDialog extends Dialog
{
	// constants

	// to avoid literal redundancy and ambiguity
	private static final int ADDRESS_COLUMN_INDEX = 0;
	private static final int SIZE_COLUMN_INDEX = 1;
	private static final int VALUE_COLUMN_INDEX = 2;

	private static final int BASE_NUMBER = 2;

	private static final String EMPTY = ""; //$NON-NLS-1$
	private static final String FILTER_EXTENSION = "*.xml;"; //$NON-NLS-1$
	private static final String MATCHES_ALL_FILES = "*.*"; //$NON-NLS-1$
	private static final String FILTER_NAME = "Extensible Markup Language (*.xml)"; //$NON-NLS-1$
	private static final String SEE_ALL_FILES = "All Files"; //$NON-NLS-1$

	// properties - database
	private IORegisterSettings ioRegisterSettings = new IORegisterSettings();

	// properties UI
	private Table detailsTable;
	private TableEditor editor;
	private TableViewer detailsTableViewer;

	private Text addressText;
	private long registerAddress = -1;
	private long registerValue = -1;

	private Group grpOptions;
	private Text valueText;
	private Combo sizeCombo;

	private Button addBtn;
	private Button removeBtn;

	private Button importBtn;
	private Button exportBtn;

	private static class ContentProvider implements IStructuredContentProvider
	{

		public Object[] getElements(Object inputElement)
		{
			if (inputElement instanceof IORegisterSettings.IRegisterDetail[])
			{
				return (IORegisterSettings.IRegisterDetail[])inputElement;
			}

			// Return a default empty array instead of null
			return new Object[0];
		}

		public void dispose()
		{
			// do nothing
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// do nothing
		}

	}

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public IORegisterSettingsDialog(Shell parentShell)
	{
		super(parentShell);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite)super.createDialogArea(parent);

		composite.setLayout(new GridLayout(5, false));
		composite.addListener(SWT.Traverse, e -> {
			// system will trigger dialogue to be canceled due to escape event, this is to disable it
			if ((e.detail == SWT.TRAVERSE_ESCAPE) && (editor.getEditor() != null))
			{
				// Escape is let through only once the cell editor is disposed, so Escape while
				// editing a cell cancels the edit instead of closing the dialog.
				e.doit = editor.getEditor().isDisposed();
			}
		});
	
		// info label
		GridData labelGriddata = new GridData(SWT.FILL, SWT.TOP, true, false, 5, 1);
		Label infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.IORegisterSettingsDialog.Title")); //$NON-NLS-1$

		infoLabel.setLayoutData(labelGriddata);

		// table column
		detailsTableViewer = new TableViewer(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		detailsTableViewer.addSelectionChangedListener(e -> {

			IStructuredSelection sel = (IStructuredSelection)e.getSelection();
			addBtn.setText(sel.size() != 1 ? HardwareDebugMessages.IORegisterSettingsDialog_Add_Button : HardwareDebugMessages.IORegisterSettingsDialog_Insert_Button);

			updateUI();

		});

		detailsTable = detailsTableViewer.getTable();
		detailsTable.setEnabled(true);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1);
		gd.heightHint = 200;
		detailsTable.setLayoutData(gd);

		detailsTable.setHeaderVisible(true);
		detailsTable.setLinesVisible(true);

		TableColumn column = new TableColumn(detailsTable, SWT.NONE);
		column.setWidth(90);
		column.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.TableHeaderAddress")); //$NON-NLS-1$

		column = new TableColumn(detailsTable, SWT.NONE);
		column.setWidth(90);
		column.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.TableHeaderSize")); //$NON-NLS-1$

		column = new TableColumn(detailsTable, SWT.NONE);
		column.setWidth(90);
		column.setText("Value"); //$NON-NLS-1$

		// set the table content provider
		detailsTableViewer.setContentProvider(new ContentProvider());
		detailsTableViewer.setLabelProvider(new TableLabelProvider()
		{
			@Override
			public String getColumnText(Object element, int columnIndex)
			{

				String toReturn = null;
				if (element instanceof IORegisterSettings.IRegisterDetail)
				{

					int size = ((IORegisterSettings.IRegisterDetail)element).getSize();

					switch (columnIndex)
					{
						case ADDRESS_COLUMN_INDEX:
							toReturn = "0x" + Long.toHexString(((IORegisterSettings.IRegisterDetail)element).getAddress()); //$NON-NLS-1$
							break;
						case SIZE_COLUMN_INDEX:
							toReturn = ((size == 1) ? size + HardwareDebugMessages.IORegisterSettingsDialog_Suffix_Byte : size + Messages.getString("IORegisterSettingsDialog.Suffix_Bytes")); //$NON-NLS-1$
							break;
						case VALUE_COLUMN_INDEX:
							if (size == 1)
							{
								toReturn = String.format("0x%02x", ((IORegisterSettings.IRegisterDetail)element).getValue()); //$NON-NLS-1$
							} else if (size == 2)
							{
								toReturn = String.format("0x%04x", ((IORegisterSettings.IRegisterDetail)element).getValue()); //$NON-NLS-1$
							} else if (size == 4)
							{
								toReturn = String.format("0x%08x", ((IORegisterSettings.IRegisterDetail)element).getValue()); //$NON-NLS-1$
							}
							break;
					}
				}

				return toReturn;
			}
		});

		// options group
		grpOptions = new Group(composite, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		grpOptions.setLayout(layout);

		grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 2));


		infoLabel = new Label(grpOptions, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.Address")); //$NON-NLS-1$
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

		addressText = new Text(grpOptions, SWT.BORDER);
		addressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		addressText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		addressText.addModifyListener(new RegisterAddressModifyHandler());


		infoLabel = new Label(grpOptions, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.Size")); //$NON-NLS-1$

		infoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

		sizeCombo = new Combo(grpOptions, SWT.DROP_DOWN | SWT.READ_ONLY);
		sizeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		sizeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		sizeCombo.add(Messages.getString("IORegisterSettingsDialog.Size_1Byte")); //$NON-NLS-1$
		sizeCombo.add(Messages.getString("IORegisterSettingsDialog.Size_2Bytes")); //$NON-NLS-1$
		sizeCombo.add(Messages.getString("IORegisterSettingsDialog.Size_4Bytes")); //$NON-NLS-1$
		sizeCombo.select(0);
		sizeCombo.addModifyListener(new RegisterSizeModifyHandler());


		infoLabel = new Label(grpOptions, SWT.NONE);
		infoLabel.setText("Value (hex)"); //$NON-NLS-1$
		infoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 1, 1));

		valueText = new Text(grpOptions, SWT.BORDER);
		valueText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		valueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		valueText.addModifyListener(new RegisterValueModifyHandler());


		// add and remove buttons
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;

		Group grpButtons = new Group(composite, SWT.NONE);
		grpButtons.setLayout(layout);
		grpButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		addBtn = new Button(grpButtons, SWT.NONE);
		addBtn.setText(HardwareDebugMessages.IORegisterSettingsDialog_Add_Button);
		addBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				addSection();
			}
		});

		removeBtn = new Button(grpButtons, SWT.NONE);
		removeBtn.setText(Messages.getString("DebuggerTab.IORegisterSettingsDialog.Remove")); //$NON-NLS-1$
		removeBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		removeBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				removeSection();
			}
		});

		//Import Export buttons
		grpButtons = new Group(composite, SWT.NONE);
		grpButtons.setLayout(layout);
		grpButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		importBtn = new Button(grpButtons, SWT.NONE);
		importBtn.setText(HardwareDebugMessages.IORegisterSettingsDialog_Import_Button);
		importBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				loadFileLocation();
			}
		});

		exportBtn = new Button(grpButtons, SWT.NONE);
		exportBtn.setText(HardwareDebugMessages.IORegisterSettingsDialog_Export_Button);
		exportBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		exportBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				saveFileLocation();

			}
		});

		tableEditable();
		updateTable();
		resizeTableColumns(composite);

		// Returns the parent, not the inner composite built above.
		return parent;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize()
	{
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("DebuggerTab.IORegisterSettingsDialog.Header")); //$NON-NLS-1$
	}

	/**
	 * Updating the state of the UI e.g. enabling/disabling buttons
	 */
	private void updateUI()
	{
		// only enabling the remove button if a register is selected
		removeBtn.setEnabled(!detailsTableViewer.getSelection().isEmpty());

		boolean enableAdd = false;

		// sizeCombo is set to Value(0-F), meaning one byte represent two string, and addressText is hexadecimal
		if ((registerAddress >= 0) && (registerValue >= 0))
		{
			// A value fits when its hex digit count is at most two per byte of the selected size:
			// 1 byte allows "ff" (2 digits), 4 bytes allow "ffffffff" (8 digits); 0x100 has 3
			// digits and is rejected for 1 byte.
			if (Long.toHexString(registerValue).length() <= (getSelectedSize() * BASE_NUMBER))
			{

				grpOptions.setText(""); //$NON-NLS-1$
				enableAdd = true;

			} else
			{
				grpOptions.setText(Messages.getString("DebuggerTab.IORegisterSettingsDialog.ValueExceeds")); //$NON-NLS-1$
			}
		} else
		{
			grpOptions.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionValidValues")); //$NON-NLS-1$
		}

		addBtn.setEnabled(enableAdd);
	}

	/**
	 * Returns -1 for empty or unparsable text, and for a bare "0x"; callers treat any negative
	 * result as invalid. A "0X" prefix is not stripped, so it fails to parse.
	 */
	private long getHexValue(final String text)
	{
		String value = new String(text);

		if (value.startsWith("0x")) //$NON-NLS-1$
		{
			value = value.substring(2);
		}

		if (!value.isEmpty())
		{
			try
			{
				// Digits beyond the range of a signed long throw and fall through to -1, so values
				// above 0x7fffffffffffffff are rejected rather than wrapped.
				return Long.parseLong(value, 16);
			} catch (Exception e)
			{
				return -1;
			}
		}

		return -1;
	}

	private int getSelectedSize()
	{
		int size = 1;

		if (sizeCombo.getSelectionIndex() == 1)
		{
			size = 2;
		} else if (sizeCombo.getSelectionIndex() == 2)
		{
			size = 4;
		}

		return size;
	}

	private void addSection()
	{
		// With one row selected the button reads Insert and the new row goes just below it; with
		// no selection the index is 0, but then the label is Add and the row is appended at the
		// end instead.
		int index = detailsTable.getSelectionIndex() + 1;

		// The action is chosen by comparing the button label, so the selection listener that sets
		// Add or Insert must keep using the same message strings.
		if (addBtn.getText().equalsIgnoreCase(HardwareDebugMessages.IORegisterSettingsDialog_Add_Button))
		{
			index = detailsTable.getItemCount();
		}

		// Stores the fields as last parsed; the add button is enabled only when both are
		// non-negative and the value fits the size, which updateUI checks.
		ioRegisterSettings.getMemoryDetails().add(index, ioRegisterSettings.new RegisterDetail(registerAddress, getSelectedSize(), registerValue));
		updateTable();
		grpOptions.setText(""); //$NON-NLS-1$ //reset wrong information
	}


	private void removeSection()
	{
		// cast selection object to IStructuredSelection to get back the selection
		final IStructuredSelection selection = (IStructuredSelection)detailsTableViewer.getSelection();
		for (Object objects : selection.toArray())
		{
			// Removal is by object equality, so the selected elements must be the same instances
			// held in the settings list, as supplied by updateTable.
			ioRegisterSettings.getMemoryDetails().remove(objects);
		}

		updateTable();
	}

	public void setRegisterSettings(IORegisterSettings settings)
	{
		ioRegisterSettings = settings;
	}


	private void updateTable()
	{
		try
		{
			IORegisterSettings.IRegisterDetail[] info = null;

			List<IORegisterSettings.IRegisterDetail> list = ioRegisterSettings.getMemoryDetails();
			// The viewer gets a fresh array copy of the list, so edits to the list are not shown
			// until updateTable runs again.
			info = list.toArray(new IORegisterSettings.IRegisterDetail[list.size()]);

			detailsTableViewer.setInput(info);
			updateUI();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * Adjusts the columns of the SFR table view such they occupy the available
	 * space depending if there is a vertical scrollbar for the table.
	 */
	private void resizeTableColumns(Composite parent)
	{
		parent.addControlListener(new ControlAdapter()
		{
			@Override
			public void controlResized(ControlEvent e)
			{
				Rectangle area = parent.getClientArea();

				Table table = detailsTableViewer.getTable();
				int colNum = table.getColumnCount();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);

				// Usable width is the client area less a border per column, less the scrollbar
				// when rows overflow, less 2 pixels per column; it is then split evenly across
				// columns.
				int width = area.width - (colNum * table.getBorderWidth());
				if (preferredSize.y > area.height + table.getHeaderHeight())
				{
					// subtract the width of the vertical scrollbar
					Point vBarSize = table.getVerticalBar().getSize();
					width -= vBarSize.x;
				}

				width = width - (2 * colNum);

				Point oldSize = table.getSize();
				// When shrinking, columns are narrowed before the table so no horizontal scrollbar
				// appears; when growing, the table widens first.
				if (oldSize.x > area.width)
				{
					// table both shrunk
					for (TableColumn tableColumn : table.getColumns())
					{
						tableColumn.setWidth(width / colNum);
					}

					table.setSize(area.width, area.height);
				} else
				{
					// table both grow
					table.setSize(area.width, area.height);
					for (TableColumn tableColumn : table.getColumns())
					{
						tableColumn.setWidth(width / colNum);
					}
				}
			}
		});
	}

	private void tableEditable()
	{
		editor = new TableEditor(detailsTable);

		// The editor must have the same size as the cell.
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		// open a cell editor when a cell is double clicked
		detailsTable.addListener(SWT.MouseDoubleClick, event -> {
			Point pt = new Point(event.x, event.y);
			int columnIndex = getSelectedColumn(pt);
			int rowIndex = detailsTable.getSelectionIndex();
			if (columnIndex != -1)
			{
				createTableEditor(rowIndex, columnIndex);
			}
		});
	}

	private void createTableEditor(int rowIndex, int columnIndex)
	{

		final TableItem item = detailsTable.getItem(rowIndex);

		String backupValue = item.getText(columnIndex);
		// Column 1 is the size column, the only one edited with a read-only combo holding the same
		// items as sizeCombo.
		if (columnIndex != SIZE_COLUMN_INDEX) // the size column is edited with a combo box
		{
			Text newEditor = new Text(detailsTable, SWT.NONE);
			newEditor.setText(item.getText(columnIndex));
			newEditor.addModifyListener(e -> {
				Text text = (Text)editor.getEditor();
				updateTableItem(rowIndex, columnIndex, text.getText());
			});
			// Tab moves to the next cell, Escape restores the value saved when the editor opened,
			// Enter commits.
			newEditor.addTraverseListener(e -> tableEditorKeyEvent(e.keyCode, rowIndex, columnIndex, backupValue));
			newEditor.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					cleanEditor();
					detailsTableViewer.refresh();
				}
			});

			newEditor.selectAll();
			newEditor.setFocus();
			editor.setEditor(newEditor, item, columnIndex);
		} else
		{
			Combo newEditor = new Combo(detailsTable, SWT.DROP_DOWN | SWT.READ_ONLY);
			newEditor.setItems(sizeCombo.getItems());
			// If the cell text matches no combo item, indexOf gives -1 and nothing is selected.
			newEditor.select(Arrays.asList(newEditor.getItems()).indexOf(item.getText(SIZE_COLUMN_INDEX)));

			newEditor.addModifyListener(e -> {
				Combo combo = (Combo)editor.getEditor();
				updateTableItem(rowIndex, columnIndex, combo.getText());
			});
			newEditor.addTraverseListener(e -> tableEditorKeyEvent(e.keyCode, rowIndex, columnIndex, backupValue));
			newEditor.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent e)
				{
					cleanEditor();
					detailsTableViewer.refresh();
				}
			});

			newEditor.setFocus();
			editor.setEditor(newEditor, item, columnIndex);
		}
	}

	private void tableEditorKeyEvent(final int keyCode, int rowIndex, int columnIndex, String backupValue)
	{
		switch (keyCode)
		{
			case SWT.TAB:
			{
				cleanEditor();

				// Tab walks columns left to right, then wraps to column 0 of the next row; after
				// the last cell the editor just closes.
				columnIndex++;
				if (columnIndex < detailsTable.getColumnCount())
				{
					createTableEditor(rowIndex, columnIndex);
				} else
				{
					columnIndex = 0;
					rowIndex++;
					if (rowIndex < detailsTable.getItemCount())
					{
						createTableEditor(rowIndex, columnIndex);
					}
				}
				break;
			}

			case SWT.ESC:
			{
				cleanEditor();
				TableItem item = detailsTable.getItem(rowIndex);
				item.setText(columnIndex, backupValue);// reset old value

				IORegisterSettings.IRegisterDetail registerDetail = ioRegisterSettings.getMemoryDetails().get(rowIndex);
				// After the text is restored, the model row is reparsed from all three cells so it
				// matches the table again.
				registerDetail.setAddress(getHexValue(item.getText(ADDRESS_COLUMN_INDEX)));
				registerDetail.setValue(getHexValue(item.getText(VALUE_COLUMN_INDEX)));

				int comboboxIndex = Arrays.asList(sizeCombo.getItems()).indexOf(item.getText(SIZE_COLUMN_INDEX));
				// The size is rebuilt from the combo position as 2^index, so items 0, 1, 2 give 1,
				// 2 and 4 bytes; the combo items must stay in that order. A label not found gives
				// index -1 and 2^-1 cast to int is 0.
				registerDetail.setSize(((int)Math.pow((double)BASE_NUMBER, (double)comboboxIndex)));
				break;
			}

			case SWT.KEYPAD_CR:
			case SWT.CR:
			{
				cleanEditor();
				detailsTableViewer.refresh();
				break;
			}

			default:
				break;
		}
	}

	private int getSelectedColumn(final Point pt)
	{
		// Identify the selected row
		TableItem item = detailsTable.getItem(pt);
		if (item == null)
		{
			return -1;
		}

		for (int i = 0; i < detailsTable.getColumnCount(); i++)
		{
			Rectangle rect = item.getBounds(i);
			if (rect.contains(pt))
			{
				// Now that the column is identified
				return i;
			}
		}

		return -1;
	}

	private void updateTableItem(int rowIndex, int columnIndex, String newValue)
	{
		final TableItem item = editor.getItem();
		String oldValue = item.getText(columnIndex);

		// if the text box are emptied, restore to old value
		item.setText(columnIndex, skipHexPrefix(newValue.isEmpty() ? oldValue : newValue));

		long selectedAddress = getHexValue(skipHexPrefix(item.getText(ADDRESS_COLUMN_INDEX)));
		long selectedValue = getHexValue(skipHexPrefix(item.getText(VALUE_COLUMN_INDEX)));
		int comboboxIndex = Arrays.asList(sizeCombo.getItems()).indexOf(item.getText(SIZE_COLUMN_INDEX));
		// Same 2^index mapping as the ESC path: the size column text must match a combo item
		// exactly, or the index is -1 and the size becomes 0.
		int selectedSize = (int)Math.pow((double)BASE_NUMBER, (double)comboboxIndex);

		MessageBox messageBox = new MessageBox(getShell());
		// The message stays empty when the row is valid, and that empty message is the test below
		// for whether to show the box.
		if ((selectedAddress < 0) || (selectedValue < 0))
		{
			messageBox.setMessage(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionValidValues")); //$NON-NLS-1$
		} else if (Long.toHexString(selectedValue).length() > (selectedSize * BASE_NUMBER))
		{
			messageBox.setMessage(Messages.getString("DebuggerTab.IORegisterSettingsDialog.ValueExceeds")); //$NON-NLS-1$
		}

		if (!messageBox.getMessage().isEmpty())
		{
			messageBox.open();
			// On invalid input the cell text is put back and the model row is left unchanged.
			item.setText(columnIndex, skipHexPrefix(oldValue));
		} else
		{
			// The model row is found by the same index as the table row, so list order and table
			// order must match.
			IORegisterSettings.IRegisterDetail registerDetail = ioRegisterSettings.getMemoryDetails().get(rowIndex);
			registerDetail.setAddress(selectedAddress);
			registerDetail.setSize(selectedSize);
			registerDetail.setValue(selectedValue);
		}

	}

	private String skipHexPrefix(String text)
	{
		return "0x".equalsIgnoreCase(text) ? "0" : text; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void cleanEditor()
	{
		Control oldEditor = editor.getEditor();
		if (oldEditor != null)
		{
			oldEditor.dispose();
		}
	}

	private void saveFileLocation()
	{

		// Create the FileDialog
		FileDialog saveDialog = new FileDialog(getParentShell(), SWT.SAVE);

		saveDialog.setFilterExtensions(new String[] { IORegisterSettingsDialog.FILTER_EXTENSION, IORegisterSettingsDialog.MATCHES_ALL_FILES }); //Windows wild cards
		saveDialog.setFilterNames(new String[] { IORegisterSettingsDialog.FILTER_NAME, IORegisterSettingsDialog.SEE_ALL_FILES });

		// Return the file name or null if none selected
		saveDialog.open();

		// checking for cancelling the action

		String filename = saveDialog.getFileName();
		// An empty file name means the save dialog was cancelled.
		if (IORegisterSettingsDialog.EMPTY.equals(filename))
		{
			return;
		}

		// file location
		File file = new File(saveDialog.getFilterPath(), filename);

		// check if file exists and prompt user for overwriting
		if (file.exists())
		{
			MessageBox box = new MessageBox(getParentShell(), (SWT.ICON_WARNING | SWT.YES | SWT.NO));
			box.setText(HardwareDebugMessages.IORegisterSettingsDialog_Export_Warning_Dialog);
			box.setMessage(filename + " " + HardwareDebugMessages.IORegisterSettingsDialog_Export_Warning); //$NON-NLS-1$

			if (box.open() != SWT.YES)
			{
				return;
			}
		}

		try
		{
			// build xml doc
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();

			Element root = document.createElement("DebugConfigurations"); //$NON-NLS-1$
			document.appendChild(root);

			List<IORegisterSettings.IRegisterDetail> list = ioRegisterSettings.getMemoryDetails();
			for (IORegisterSettings.IRegisterDetail iRegisterDetail : list)
			{
				Element child = document.createElement("DebugConfigurations.IORegisterSettings"); //$NON-NLS-1$
				root.appendChild(child);

				// addressTextLabel
				Element address = document.createElement("IORegisterSettings.Address"); //$NON-NLS-1$
				// Address, size and value are written as decimal text, which is what
				// loadFileLocation parses back.
				address.appendChild(document.createTextNode(Long.toString(iRegisterDetail.getAddress())));
				child.appendChild(address);

				// sizeLabelCombo
				Element size = document.createElement("IORegisterSettings.Size"); //$NON-NLS-1$
				size.appendChild(document.createTextNode(Integer.toString(iRegisterDetail.getSize())));
				child.appendChild(size);

				// valueLabel 
				Element value = document.createElement("IORegisterSettings.Value"); //$NON-NLS-1$
				value.appendChild(document.createTextNode(Long.toString(iRegisterDetail.getValue())));
				child.appendChild(value);
			}

			// set element indent to generate human readable XML
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$

			// write the handcrafted xml file based on the file loc provided by the user
			DOMSource domSource = new DOMSource(document);
			StreamResult streamResult = new StreamResult(new File(file.getAbsolutePath()));
			transformer.transform(domSource, streamResult);

			// done messageBox
			MessageBox box = new MessageBox(getParentShell(), (SWT.ICON_INFORMATION | SWT.OK));
			box.setMessage(HardwareDebugMessages.IORegisterSettingsDialog_Export_Done);
			box.open();

		} catch (Exception e)
		{
			Activator.log(e.getMessage(), e);
		}
	}

	private void loadFileLocation()
	{
		FileDialog fileDialog = new FileDialog(getParentShell(), SWT.OPEN);

		fileDialog.setFilterExtensions(new String[] { IORegisterSettingsDialog.FILTER_EXTENSION, IORegisterSettingsDialog.MATCHES_ALL_FILES }); //Windows wild cards
		fileDialog.setFilterNames(new String[] { IORegisterSettingsDialog.FILTER_NAME, IORegisterSettingsDialog.SEE_ALL_FILES });

		// Open Dialog and save result of selection
		String filePath = fileDialog.open();
		if (filePath == null)
		{
			return;
		}

		try
		{
			List<IORegisterSettings.IRegisterDetail> registers = ioRegisterSettings.getMemoryDetails();
			// Reading in the XML file
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			// the settings file has no DTD, so reject any to keep external entities out
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$

			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(filePath));
			doc.getDocumentElement().normalize();

			NodeList nodes = doc.getElementsByTagName("DebugConfigurations.IORegisterSettings"); //$NON-NLS-1$
			for (int i = 0; i < nodes.getLength(); i++)
			{

				Node node = nodes.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element registerElement = (Element)node;


					// Each entry must hold all three child elements; a missing one leads to an
					// exception that is logged and ends the import, keeping entries already added.
					String addr = registerElement.getElementsByTagName("IORegisterSettings.Address").item(0).getTextContent(); //$NON-NLS-1$
					String size = registerElement.getElementsByTagName("IORegisterSettings.Size").item(0).getTextContent(); //$NON-NLS-1$

					String value = registerElement.getElementsByTagName("IORegisterSettings.Value").item(0).getTextContent(); //$NON-NLS-1$


					// Imported entries are appended to the current list, not replacing it, and are
					// not checked against the value-size rule.
					registers.add(ioRegisterSettings.new RegisterDetail(Long.parseLong(addr), Integer.parseInt(size), Long.parseLong(value)));
				}
			}

			updateTable();

		} catch (Exception e)
		{
			Activator.log(e.getMessage(), e);
		}
	}


	private class RegisterAddressModifyHandler implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			Text text = ((Text)e.getSource());
			registerAddress = getHexValue(text.getText());
			updateUI();
		}
	}


	private class RegisterValueModifyHandler implements ModifyListener
	{
		@Override

		public void modifyText(ModifyEvent e)
		{
			Text text = ((Text)e.getSource());
			registerValue = getHexValue(text.getText());
			updateUI();
		}
	}

	private class RegisterSizeModifyHandler implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			updateUI();
		}
	}


	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{

		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			return null;
		}

	}
}
