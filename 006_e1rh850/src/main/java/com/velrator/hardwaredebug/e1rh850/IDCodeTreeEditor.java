/*
 * Compact field that shows how many ID codes are selected, as "[n]", and opens IDCodeSettingDialog
 * from its "..." button. The dialog works on copies of allID and selectedIDs. Only on OK does the
 * composite take back the dialog's codes and checked selection, update the count and call each
 * registered SelectionListener. setIDs derives the selection from the codes whose authentication
 * flag is set.
 */
package com.velrator.hardwaredebug.e1rh850;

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

public class IDCodeTreeEditor extends Composite {
	private static final int COLUMN_NUMBER = 2;
	private String headerLabel;
	private Button idSetBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	private IDCode[] allID;
	private IDCode[] selectedIDs;
	
	public IDCodeTreeEditor(Composite parent, int style, Shell parentShell, String label) {
		super(parent, style);
		shell = parentShell;
		headerLabel = label;
		listeners = new ArrayList<SelectionListener>();
		selectedIDs = new IDCode[0];
		allID = new IDCode[0];
		Composite mainComposite = this;
		
		GridLayout gd = new GridLayout();
		gd.numColumns = COLUMN_NUMBER;		
		gd.verticalSpacing = 0;
		gd.marginHeight = 0;
		gd.marginWidth = 0;
		gd.horizontalSpacing = 0;
		setLayout(gd);
				
		emptyText = new Text(mainComposite, SWT.NONE);
		emptyText.setEditable(false);
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true;
		emptyText.setLayoutData(gdData);
		
		idSetBtn = new Button(mainComposite, SWT.PUSH);
		idSetBtn.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		idSetBtn.setLayoutData(bData);
		
		idSetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Headers containing "SVR" open the dialog in linked mode, where one check toggles
				// every code.
				displayDialog(headerLabel.contains("SVR"));
			}
		});

		updateText();
	}

	/**
	 * Both arrays are copied element by element, so a cancelled dialog leaves this editor's codes
	 * unchanged.
	 */
	private void displayDialog(boolean linkedCheck) {
		IDCodeSettingDialog idDialog = new IDCodeSettingDialog(shell, headerLabel, linkedCheck);
		
		ArrayList<IDCode> copyAllID = new ArrayList<IDCode>(allID.length);
		for (IDCode id: allID) {
			copyAllID.add(new IDCode(id));
		}
		
		ArrayList<IDCode> copySelectedIDs = new ArrayList<IDCode>(selectedIDs.length);
		for (IDCode id: selectedIDs) {
			copySelectedIDs.add(new IDCode(id));
		}
		idDialog.setIDs(copyAllID, copySelectedIDs);
		int result = idDialog.open();
		if (result == Window.OK) {
			allID = idDialog.getIDs();
			selectedIDs = idDialog.getselectedIDs();
			updateText();
			notifySelectionListeners();
		}	
	}
	
	private void updateText() {
		emptyText.setText("[" + Integer.toString(selectedIDs.length) + "]");
	}
	
	/**
	 * Listeners receive a null event, so they must not read from it.
	 */
	protected void notifySelectionListeners() {
		for (SelectionListener sel: listeners) {
			sel.widgetSelected(null);
		}
	}
	
	public void addSelectionListener(SelectionListener sel){
		listeners.add(sel);
	}
	
	public IDCode[] getSelectedIDs() {
		return selectedIDs.clone();
	}
	public void setSelectedIDs(IDCode[] ids) {
		selectedIDs = ids.clone();
		updateText();
	}
	
	public IDCode[] getIDs() {
		return allID.clone();
	}
	/**
	 * The selected codes are the same objects as in allID, chosen by their authentication flag;
	 * with no flag set the count shows [0].
	 */
	public void setIDs(IDCode[] ids) {
		allID = ids.clone();
		selectedIDs = new IDCode[0];
		ArrayList<IDCode> copySelectedIDs = new ArrayList<IDCode>(selectedIDs.length);
		for (IDCode id: ids) {
			if (id.getIsAuthentication()) {
				copySelectedIDs.add(id);
			}
		}
		if (copySelectedIDs.isEmpty()) {
			updateText();
		} else {
			setSelectedIDs(copySelectedIDs.toArray(selectedIDs));
		}
	}

	/**
	 * The button is disabled directly as well as through the composite.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		idSetBtn.setEnabled(enabled);
		super.setEnabled(enabled);
	}
}
