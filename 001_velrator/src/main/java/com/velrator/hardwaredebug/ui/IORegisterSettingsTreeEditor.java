/*
 * Shows a read-only text field with the number of stored I/O register entries, like "[3]", next to
 * a "..." button. The button opens IORegisterSettingsDialog on a copy of the settings. On OK the
 * dialog's memory details are copied back, the count is refreshed and the registered listeners are
 * notified. The settings go in and out as a definition string through setRegisterSettings and
 * getRegisterSettings.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.IORegisterSettings;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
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

public class IORegisterSettingsTreeEditor extends Composite {
	private Button dialogBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	/**
	 * Owned by this editor; the dialog only ever edits a copy of it.
	 */
	private IORegisterSettings ioRegisterSettings = new IORegisterSettings();

	public IORegisterSettingsTreeEditor(Composite parent, int style, Shell parentShell) {
		super(parent, style);
		
		shell = parentShell;
		listeners = new ArrayList<SelectionListener>();
		
		Composite mainComposite = this;
		
		GridLayout gd = new GridLayout();
		gd.numColumns = 2;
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

		dialogBtn = new Button(mainComposite, SWT.PUSH);
		dialogBtn.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		dialogBtn.setLayoutData(bData);

		dialogBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				displayDialog();
			}
		});

		// The settings start cleared, so the field first shows the count of an empty list.
		clearDefinition();
		updateText();
	}

	public void setInfoToolTip(String tooltip) {
		emptyText.setToolTipText(tooltip);
	}

	public void setButtonToolTip(String tooltip) {
		dialogBtn.setToolTipText(tooltip);
	}

	public void setButtonEnabled(boolean enabled) {
		dialogBtn.setEnabled(enabled);
	}

	private void clearDefinition() {
		ioRegisterSettings.clear();
	}

	private void displayDialog() {
		IORegisterSettingsDialog toOpen = new IORegisterSettingsDialog(shell);

		// The dialog edits a copy, so Cancel leaves the stored settings as they were.
		IORegisterSettings tempDefinition = new IORegisterSettings(ioRegisterSettings);
		toOpen.setRegisterSettings(tempDefinition);

		if (toOpen.open() == Dialog.OK) {
			// Only the memory details are taken from the edited copy; other state of the copy is
			// not carried over.
			ioRegisterSettings.setMemoryDetails(tempDefinition.getMemoryDetails());
			updateText();
			notifySelectionListeners();
		}
	}

	private void updateText() {
		// The count is the size of the memory details list, e.g. 3 entries show as "[3]".
		emptyText.setText("[" + Integer.toString(ioRegisterSettings.getMemoryDetails().size()) + "]");
	}

	protected void notifySelectionListeners() {
		// Notify
		for (SelectionListener sel : listeners) {
			// Listeners get a null event, so they must not read the event argument.
			sel.widgetSelected(null);
		}
	}

	public void addSelectionListener(SelectionListener sel) {
		listeners.add(sel);
	}

	public void removeSelectionListener(SelectionListener sel) {
		listeners.remove(sel);
	}

	public String getRegisterSettings() {
		return ioRegisterSettings.getDefinition();
	}

	public void setRegisterSettings(String s) {
		ioRegisterSettings.setDefinition(s);
		// Refreshes the count so the text field matches the newly loaded definition; unlike the
		// dialog path, no listeners are notified here.
		updateText();
	}
}
