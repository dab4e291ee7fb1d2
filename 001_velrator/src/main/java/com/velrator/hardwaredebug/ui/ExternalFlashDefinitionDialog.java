/*
 * Lets the user pick a USD file, toggle chip erase and build a list of memory sections (hex start
 * address, size, erase mode) on an ExternalFlashDefinition. Text edits, table selection and list
 * changes all end in updateUI, which enables the buttons and checks the pending section against
 * the definition's range and its existing sections. The handlers share the definition, the
 * selected table row, and startAddress and sectionSize as parsed from the two hex fields.
 * setDefinition has to be called before the dialog opens, because createDialogArea reads the file
 * name and erase flag from the definition while building the widgets.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.ExternalFlashDefinition;
import com.velrator.hardwaredebug.device.ExternalFlashDefinition.IMemoryDetail;

import java.util.List;

import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ExternalFlashDefinitionDialog extends Dialog {
	
	/**
	 * Content provider for the table containing memory range details
	 * 
	 */
	private static class ContentProvider implements IStructuredContentProvider {
		
		/**
		 * Returns an array of IMemoryDetail items from the supplied input
		 * 
		 * @param inputElement an array of IMemoryDetail elements
		 * @return inputElement as an array of IMemoryDetail items
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			// Any other input, including null, yields an empty table rather than an error.
			if (inputElement instanceof IMemoryDetail[]) {
				return (IMemoryDetail[]) inputElement;
			}
			return new Object[0];
		}
		@Override public void dispose() {}
		@Override public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	};
	/**
	 * Replaced by setDefinition; this default instance is edited only when no definition was
	 * supplied before the dialog area was built.
	 */
	private ExternalFlashDefinition externalFlashDefinition = new ExternalFlashDefinition();
	private Text browsetext;
	private Button chipEraseBtn;
	private Table detailsTable;
	private TableViewer detailsTableViewer;
	/**
	 * Set by the table's selection listener and null when no row is selected, which keeps Remove
	 * disabled.
	 */
	private IMemoryDetail memoryDetailSelection;
	private Label rangeLabel;
	private Label errorLabel;
	private Text addressText;
	/**
	 * -1 means the field is empty or not valid hex; updateUI keeps Add disabled while the address
	 * is negative or the size is zero or less.
	 */
	private long startAddress = -1l;
	private long sectionSize = -1l;
	private Text sizeText;
	private Combo eraseCombo;
	private Button addBtn;
	private Button removeBtn;
	private Button removeAllBtn;

	/**
	 * Serves both the Browse button and the file text field: a chosen file is written into the
	 * field, which fires modifyText and reloads the definition.
	 */
	private class BrowseButtonHandler implements SelectionListener, ModifyListener {

		@Override public void widgetSelected(SelectionEvent e) {
			Button button = (Button) e.getSource();
			FileDialog directPath = new FileDialog(button.getShell());
			directPath.setFilterExtensions(new String[] { "*.usd", "*.USD" });
			directPath.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.BrowseTitle"));
			// The current field text is the dialog's starting location; open returns null on
			// cancel, which leaves the field unchanged.
			directPath.setFilterPath(browsetext.getText());
			String dir = directPath.open();
			if (dir != null) {
				browsetext.setText(dir);
			}
		}
		@Override public void widgetDefaultSelected(SelectionEvent e) { }

		@Override
		public void modifyText(ModifyEvent e) {
			// Each keystroke stores the name, re-reads the USD information from that file and
			// revalidates, so partial paths are read too.
			Text browsedText = (Text) e.getSource();
			externalFlashDefinition.setFilenameUSD(browsedText.getText());
			externalFlashDefinition.getUSDInfoFromFile();
			updateUI();
		}
	};

	private class StartAddressHandler implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			Text changedText = (Text) e.getSource();
			// getHexValue gives -1 for empty or invalid text, so the valid-values message shows
			// until both fields parse.
			startAddress = getHexValue(changedText);
			updateUI();
		}
	};

	private class SectionSizeHandler implements ModifyListener {
		@Override
		public void modifyText(ModifyEvent e) {
			Text changedText = (Text) e.getSource();
			sectionSize = getHexValue(changedText);
			updateUI();
		}
	};
	
	/**
	 * The base provider returns neither image nor text; the instance installed in createDialogArea
	 * overrides getColumnText.
	 */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			return null;
		}
	};

	public ExternalFlashDefinitionDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);

	}
		
	@Override
	protected Control createDialogArea(Composite parent) {
		// Rows that must fill the width use a horizontal span of 8 to match this column count.
		final Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(8, false));
		GridData labelGriddata = new GridData(SWT.FILL, SWT.TOP, true, false, 8, 1);
		
		// create the controls
		Label infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.BrowseTitle"));
		infoLabel.setLayoutData(labelGriddata);

		Label lblText = new Label(composite, SWT.NONE);
		lblText.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.USD_File"));

		//create the new text area
		browsetext = new Text(composite, SWT.BORDER);
		// The initial file name comes from the current definition, which is why setDefinition must
		// come first.
		browsetext.setText(externalFlashDefinition.getFilenameUSD());
		browsetext.setSelection(0);
		browsetext.setEditable(true);
		browsetext.setEnabled(true);
		browsetext.setFocus();
		GridData browsetextdata = new GridData(GridData.FILL_HORIZONTAL);
		browsetextdata.horizontalSpan = 4;
		browsetext.setLayoutData(browsetextdata);
		// Registered after the initial setText so it does not fire yet; updateUI touches buttons
		// that are only created further down.
		browsetext.addModifyListener(new BrowseButtonHandler());
		
		Button variablesButton = new Button(composite, SWT.NONE);
		variablesButton.setText(HardwareDebugMessages.ExternalFlashDefinitionDialog_VariablesButton);
		variablesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doBrowseVariables();
			}
		});
		
		Button exeBrowseButton = new Button(composite, SWT.NONE);
		exeBrowseButton.setText(HardwareDebugMessages.ExternalFlashDefinitionDialog_BrowseButton);
		exeBrowseButton.addSelectionListener(new BrowseButtonHandler());

		GridData griddata = new GridData(SWT.LEFT, SWT.TOP, false, false, 8, 1);
		chipEraseBtn = new Button(composite, SWT.CHECK);
		chipEraseBtn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.ChipErase"));
		chipEraseBtn.setLayoutData(griddata);
		chipEraseBtn.setSelection(externalFlashDefinition.getEraseFlash());
		chipEraseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				eraseInfoClicked();
			}
		});

		rangeLabel = new Label(composite, SWT.NONE);
		rangeLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 8, 1));

		infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.DefaultEraseMessage"));
		infoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 8, 1));

		detailsTableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);

		// Only the first selected element is tracked; updateUI then re-enables or disables Remove.
		detailsTableViewer.addSelectionChangedListener((event) -> {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			if (sel.getFirstElement() == null) {
				memoryDetailSelection = null;
			} else {
				memoryDetailSelection = (IMemoryDetail) sel.getFirstElement();
			}
			updateUI();
		});
		
		detailsTable = detailsTableViewer.getTable();
		detailsTable.setEnabled(true);
		GridData gd_detailsTable = new GridData(SWT.FILL, SWT.FILL, true, true, 8, 1);
		gd_detailsTable.heightHint = 125;
		detailsTable.setLayoutData(gd_detailsTable);
		detailsTable.setHeaderVisible(true);
		detailsTable.setLinesVisible(true);

		TableColumn tblclmn;
		tblclmn = new TableColumn(detailsTable, SWT.NONE);
		tblclmn.setWidth(90);
		tblclmn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.TableHeaderAddress"));
		
		tblclmn = new TableColumn(detailsTable, SWT.NONE);
		tblclmn.setWidth(90);
		tblclmn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.TableHeaderSize"));

		tblclmn = new TableColumn(detailsTable, SWT.NONE);
		tblclmn.setWidth(160);
		tblclmn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.TableHeaderErase"));

		detailsTableViewer.setContentProvider(new ContentProvider());
		// Column 0 shows the start address and column 1 the size in hex, e.g. 4096 as "0x1000";
		// column 2 maps erase info 0, 1 and 2 to the same texts as the erase combo entries, in the
		// same order, and shows any other value as blank.
		detailsTableViewer.setLabelProvider(new TableLabelProvider() {
			
			@Override
			public String getColumnText(Object element, int columnIndex) {
				String toReturn = null;
				if (element instanceof IMemoryDetail) {
					switch (columnIndex) {
					case 0:
						toReturn = "0x" + Long.toHexString(((IMemoryDetail) element).getStartAddress());
						break;
					case 1:
						toReturn = "0x" + Long.toHexString(((IMemoryDetail) element).getSize());
						break;
					case 2:
						if (((IMemoryDetail) element).getEraseInfo() == 0) {
							toReturn = Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.EraseOverwrite");
						} else if (((IMemoryDetail) element).getEraseInfo() == 1) {
							toReturn = Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.EraseBeforeWriting");
						} else if (((IMemoryDetail) element).getEraseInfo() == 2) {
							toReturn = Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.DoNotDownload");
						} else {
							toReturn = "";
						}
						break;
					}
				}
				return toReturn;
			}
		});
		
		infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.Address"));
		infoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));

		infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.Size"));
		
		infoLabel = new Label(composite, SWT.NONE);
		infoLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.EraseType"));
		infoLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 4, 1));

		addressText = new Text(composite, SWT.BORDER);
		addressText.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		addressText.addModifyListener(new StartAddressHandler());

		sizeText = new Text(composite, SWT.BORDER);
		sizeText.addModifyListener(new SectionSizeHandler());
		
		eraseCombo = new Combo(composite, SWT.NONE);
		eraseCombo.add(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.EraseOverwrite"));
		eraseCombo.add(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.EraseBeforeWriting"));
		eraseCombo.add(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.DoNotDownload"));
		eraseCombo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 4, 1));
		// addSection stores the combo index as the erase info, so these three entries must stay in
		// the order used by getColumnText.
		eraseCombo.select(0);

		errorLabel = new Label(composite, SWT.NONE);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 8, 1));
		
		addBtn = new Button(composite, SWT.NONE);
		addBtn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.AddSection"));
		addBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		addBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addSection();
			}
		});
		
		removeBtn = new Button(composite, SWT.NONE);
		removeBtn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.RemoveSection"));
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeSection();
			}
		});
		
		removeAllBtn = new Button(composite, SWT.NONE);
		removeAllBtn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.RemoveAll"));
		removeAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				removeAllSections();
			}
		});
		
		Button clearAllBtn = new Button(composite, SWT.NONE);
		clearAllBtn.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.ClearAll"));
		clearAllBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 8, 1));
		clearAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clearAll();
			}
		});
		
		// Fills the table and runs updateUI for the first time, once every widget it touches
		// exists.
		updateTable();
		getShell().setMinimumSize(getInitialSize());
		
        return parent;
	}
	
	/**
	 * Inserts a chosen variable expression into the file field. With no selection and the caret at
	 * the start or end, both string rotations come to appending: "abc" becomes "abc${v}".
	 * Otherwise the selection is replaced or the text goes in at the caret: "abc" with characters
	 * 1 to 2 selected becomes "a${v}c".
	 */
	private void doBrowseVariables() {
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		if (dialog.open() == Window.OK) {
			String variable = dialog.getVariableExpression();
			if ((variable != null) && (!variable.isEmpty())) {
				String content = browsetext.getText();
				Point selection = browsetext.getSelection();
				if ((selection.x == selection.y) && ((selection.x == 0) || (selection.x == content.length()))) {
					content = content.substring(selection.y, content.length()) + content.substring(0, selection.x) + variable;
				} else {
					content = content.substring(0, selection.x) + variable + content.substring(selection.y, content.length());
				}

				// Update The GUI
				browsetext.setText(content);
				externalFlashDefinition.setFilenameUSD(content);
				externalFlashDefinition.getUSDInfoFromFile();
				updateUI();
			}
		}
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}
	/**
	 * The shell's preferred size; createDialogArea also sets it as the minimum size.
	 */
	protected Point getInitialSize() {
		return getShell().computeSize(SWT.DEFAULT,SWT.DEFAULT);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.Header"));
	}

	/**
	 * Remove depends on a selection and Remove All on a non-empty list. Without file data, both
	 * labels are cleared and Add stays off. Otherwise the checks run in order and the first
	 * failure sets the message. For a range 0x0-0xffff, address 0xff00 with size 0x200 ends at
	 * 0x100ff and gets the size error.
	 */
	private void updateUI() {
		removeBtn.setEnabled(memoryDetailSelection == null ? false : true);
		removeAllBtn.setEnabled(externalFlashDefinition.getMemoryDetails().size() > 0 ? true : false);

		boolean enableAdd = false;
		if (externalFlashDefinition.hasData()) {
			// Update the range label
			rangeLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.MemoryRangeIs") + " 0x" + 
					Long.toHexString(externalFlashDefinition.getStartAddress()) + " - 0x" +
					Long.toHexString(externalFlashDefinition.getEndAddress()));

			//Make sure the section is valid
			if ((startAddress < 0l) || (sectionSize <= 0l)) {
				errorLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionValidValues"));
			} else if ((startAddress < externalFlashDefinition.getStartAddress()) || (startAddress > externalFlashDefinition.getEndAddress())) {
				errorLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionAddressRangeError"));
			} else if (startAddress + sectionSize - 1 > externalFlashDefinition.getEndAddress()){
				errorLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionSizeRangeError"));
			} else if (externalFlashDefinition.isRangeOverlapping(startAddress, sectionSize)){
				errorLabel.setText(Messages.getString("DebuggerTab.ExternalFlashDefinitionDialog.SectionOverlapsError"));
			} else {
				errorLabel.setText("");
				enableAdd = true;
			}

		} else {
			rangeLabel.setText("");
			errorLabel.setText("");
		}
		addBtn.setEnabled(enableAdd);
	}
	
	/**
	 * Strips a lowercase "0x" prefix only; "0X10" fails to parse. "0x1A" gives 26. Empty text, a
	 * bare "0x", non-hex text or a value beyond the long range gives -1. "-5" parses as -5, which
	 * updateUI rejects as negative.
	 */
	private long getHexValue(Text control) {
		long rtn = 0;
		String text = control.getText();
		if (text.startsWith("0x")) {
			text = text.substring(2);
		}
		if (!text.isEmpty()) {
			try {
				rtn = Long.parseLong(text, 16);
			} catch (Exception ex) {
				rtn = -1;
			}
		} else {
			rtn = -1;
		}
		return rtn;
	}
	
	/**
	 * Re-parses both fields instead of using startAddress and sectionSize; validity rests on Add
	 * being enabled only by updateUI.
	 */
	private void addSection() {
		try {
			long address = getHexValue(addressText);
			long size = getHexValue(sizeText);
			int erase = eraseCombo.getSelectionIndex();
			// MemoryDetail is an inner class, so each instance is created bound to this
			// definition.
			externalFlashDefinition.getMemoryDetails().add(externalFlashDefinition.new MemoryDetail(address, size, erase));
			
			updateTable();
			// Cleared after updateTable, so any message updateUI set for the unchanged fields is
			// hidden.
			errorLabel.setText("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void removeSection() {
		if (memoryDetailSelection != null) {
			// Matches by identity, then breaks right after removing so the loop never continues
			// over the modified list.
			for (IMemoryDetail detail : externalFlashDefinition.getMemoryDetails()) {
				if (detail == memoryDetailSelection) {
					externalFlashDefinition.getMemoryDetails().remove(memoryDetailSelection);
					break;
				}
			}
			updateTable();
		}
	}
	
	private void removeAllSections() {
		externalFlashDefinition.getMemoryDetails().clear();
		updateTable();
	}

	/**
	 * Emptying the field fires its modify listener, which stores an empty name and reloads; the
	 * definition is then cleared and the table refreshed.
	 */
	private void clearAll() {
		browsetext.setText("");
		chipEraseBtn.setSelection(false);
		externalFlashDefinition.clearDefinition();
		updateTable();
	}

	private void eraseInfoClicked() {
		// The flag is written to the definition as soon as the box is toggled, not when OK is
		// pressed.
		externalFlashDefinition.setEraseFlash(chipEraseBtn.getSelection());
	}

	public void setDefinition(ExternalFlashDefinition def) {
		// Stores the reference without refreshing any widget, so it only takes effect if called
		// before the dialog area is built.
		externalFlashDefinition = def;
	}

	/**
	 * Sorts an array copy of the list, so the list itself is never passed to sort. Any exception
	 * is printed and leaves the table unchanged.
	 */
	private void updateTable() {
		try {
			IMemoryDetail[] info = null;
			List<IMemoryDetail> list = externalFlashDefinition.getMemoryDetails();
			info = list.toArray(new IMemoryDetail[list.size()]);
			ExternalFlashDefinition.sort(info);
			detailsTableViewer.setInput(info);
			updateUI();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
