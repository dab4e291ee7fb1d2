/*
 * Shows a dialog that lists emulators from the core emulator list, optionally limited to one type,
 * and lets the user pick a row or, when allowed, tick an auto-select box instead. setType and
 * setSelectedEmulator must be called before open, because createDialogArea reads emulatorType once
 * and selectCurrent highlights the preset. autoSelect and emulSelection are the shared state:
 * updateUI clears the selection whenever auto-select is on, and it enables OK only when
 * auto-select is on or a row is chosen. After OK, getSelectedEmulator returns the chosen emulator,
 * or null in auto mode.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.RHardwareDebugCore;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

public class EmulatorSelectionDialog extends Dialog {

	private static class ContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			// Only an IEmulatorInfo[] input yields rows; a null or any other input gives an empty
			// table.
			if (inputElement instanceof IEmulatorInfo[])
			{
				return (IEmulatorInfo[]) inputElement;
			}
			return new Object[0];
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			return element.toString();
		}
	}

	private Table emulatorTable;
	private Button btnCheckButton;
	private TableViewer emulatorTableViewer;
	private Button okButton;
	private IEmulatorInfo emulSelection;
	private boolean autoSelect;
	private boolean allowAutoSelect;
	private String emulatorType;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public EmulatorSelectionDialog(Shell parentShell) {
		this(parentShell, true);
	}

	public EmulatorSelectionDialog(Shell parentShell, boolean allowAuto) {
		super(parentShell);
		// With auto allowed, the dialog starts in auto mode unless setSelectedEmulator later
		// receives a non-null emulator.
		this.autoSelect = allowAuto;
		this.allowAutoSelect = allowAuto;
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		Label lblDescLabel = new Label(container, SWT.WRAP);
		lblDescLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		lblDescLabel.setText(Messages.getString("EmulatorSelectionDialog.HeaderMessage")); //$NON-NLS-1$

		Composite composite = new Composite(container, SWT.NULL);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		composite.setLayout(new GridLayout(1, false));
		if (allowAutoSelect) {
			// The checkbox exists only when auto-select is allowed, so btnCheckButton stays null
			// otherwise; updateUI checks allowAutoSelect before reading it.
			btnCheckButton = new Button(composite, SWT.CHECK);
			btnCheckButton.setSelection(autoSelect);
			btnCheckButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateUI();
				}
			});
			btnCheckButton.setText(Messages.getString("EmulatorSelectionDialog.AutoSelectMessage")); //$NON-NLS-1$
		}

		emulatorTableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		emulatorTableViewer.addSelectionChangedListener(event -> {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			if (sel.getFirstElement() == null) {
				emulSelection = null;
			} else {
				emulSelection = (IEmulatorInfo) sel.getFirstElement();
			}
			updateUI();
		});
		emulatorTable = emulatorTableViewer.getTable();
		// Starts disabled; selectCurrent runs updateUI, which enables the table unless auto-select
		// is on.
		emulatorTable.setEnabled(false);
		GridData gd_emulatorTable = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_emulatorTable.heightHint = 75;
		emulatorTable.setLayoutData(gd_emulatorTable);
		emulatorTable.setHeaderVisible(true);
		emulatorTable.setLinesVisible(true);
		TableColumn tblclmnType = new TableColumn(emulatorTable, SWT.NONE);
		tblclmnType.setWidth(100);
		tblclmnType.setText(Messages.getString("EmulatorSelectionDialog.TypelColumnHeader")); //$NON-NLS-1$

		TableColumn tblclmnSerialNumberid = new TableColumn(emulatorTable, SWT.NONE);
		tblclmnSerialNumberid.setWidth(120);
		tblclmnSerialNumberid.setText(Messages.getString("EmulatorSelectionDialog.SerialColumnHeader")); //$NON-NLS-1$
		
		// The nickname column is only shown for J-Link emulators.
		TableColumn tblclmnNickName = new TableColumn(emulatorTable, SWT.NONE);
		tblclmnNickName.setText(HardwareDebugMessages.emulatorSelectionDialogNicknameColumnHeader);
		boolean isJLink = "SEGGERJLINK".equals(emulatorType);
		// A width of 0 with resizing off hides the column for other emulator types; isJLink is
		// fixed when the area is built.
		tblclmnNickName.setWidth(isJLink ? 200 : 0);
		tblclmnNickName.setResizable(isJLink);
		

		emulatorTableViewer.setContentProvider(new ContentProvider());
		emulatorTableViewer.setLabelProvider(new TableLabelProvider() {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				String toReturn = null;
				if (element instanceof IEmulatorInfo) {
					switch (columnIndex) {
					case 0:
						toReturn = ((IEmulatorInfo) element).getType();
						break;
					case 1:
						toReturn = ((IEmulatorInfo) element).getId();
						break;
					case 2:
						// Column 2 yields null for non-J-Link rows, and any column index outside 0
						// to 2 also returns null.
						if (isJLink) {
							toReturn = ((IEmulatorInfo) element).getDisplayName();							
						}
						break;
					}
				}
				return toReturn;
			}
		});
		try {
			if (emulatorType == null) {
				// A null type lists every emulator. If listing throws, the stack trace is printed
				// and selectCurrent is skipped, leaving the table empty.
				emulatorTableViewer.setInput(RHardwareDebugCore.getEmulatorList().getEmulatorList());
			} else {
				emulatorTableViewer.setInput(RHardwareDebugCore.getEmulatorList().getEmulatorList(emulatorType));
			}
			selectCurrent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return container;
	}

	/**
	 * Updates the UI based on whether auto detect is selected and whether a row is selected.
	 */
	private void updateUI() {
		// Auto-select is read from the checkbox only when the checkbox exists; otherwise it is
		// forced false.
		autoSelect = allowAutoSelect ? btnCheckButton.getSelection() : false;
		if (autoSelect) {
			emulSelection = null;
		}
		emulatorTable.setEnabled(!autoSelect);
		// okButton is still null when this runs from createDialogArea, because JFace builds the
		// button bar after the dialog area. For example, with auto off and no row selected, OK is
		// disabled.
		if ((emulSelection == null) && !autoSelect && (okButton != null)) {
			okButton.setEnabled(false);
		} else if (okButton != null) {
			okButton.setEnabled(true);
		}
	}

	private void selectCurrent() {

		IEmulatorInfo[] data = (IEmulatorInfo[]) emulatorTableViewer.getInput();
		boolean found = false;

		if ((data != null) && (emulSelection != null)) {
			for (int i = 0; i < data.length; i++) {
				// A row matches when its id equals the preset's id, or when its display name
				// equals that id.
				if (data[i].getId().equals(emulSelection.getId()) || data[i].getDisplayName().equals(emulSelection.getId())
						) {
					// Table.select does not fire selection events, so emulSelection keeps the
					// preset object rather than the row's own object.
					emulatorTableViewer.getTable().select(i);
					// Setting i to the array length ends the loop at the first match.
					i = data.length; //exit 
					found = true;
				}
			}
		}

		if (!found) {
			// A preset with no matching row is dropped, so OK stays disabled until a row is
			// picked, unless auto-select is on.
			emulSelection = null;
		}
		
		updateUI();

	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The OK button is kept so updateUI can toggle it; the updateUI call below sets its first
		// state.
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		updateUI();
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Uses the shell's preferred size, so the dialog fits its contents, with the table's
		// preferred height given by its heightHint of 75.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Returns an IEmulatorInfo object that represents the serial and emulator type, if selected.
	 * 
	 * @return null if nothing is selected.
	 */
	public IEmulatorInfo getSelectedEmulator() {
		return emulSelection;
	}

	public void setSelectedEmulator(IEmulatorInfo selected) {
		emulSelection = selected;
		if (emulSelection != null) {
			// A null argument leaves autoSelect unchanged, so the dialog still opens in auto mode
			// when that is allowed.
			autoSelect = false;
		}
	}

	/**
	 * Sets the type of emulator to be shown.
	 * 
	 * If unset, then all emulators types are shown.
	 * 
	 * @param emulatorType
	 */
	public void setType(String emulatorType) {
		// Takes effect only before open, since createDialogArea reads it once.
		this.emulatorType = emulatorType;
	}

}
