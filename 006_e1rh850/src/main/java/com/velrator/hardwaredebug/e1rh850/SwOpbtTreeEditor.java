/*
 * Shows how many OPBT entries are selected, as a read-only count next to a "..." button that opens
 * an ID code setting dialog on copies of the current entries. When the dialog returns OK, the
 * edited arrays are stored, then updateData applies per-entry hex masks and rebuilds both the full
 * list and the selection through setOpbts, and registered listeners are notified. setOpbtMasks
 * must be called before a dialog is confirmed, because updateData splits the mask string. The
 * getters and setters clone the arrays.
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

public class SwOpbtTreeEditor extends Composite {

	/** Radix used to parse OPBT values and masks */
	private static final int HEX = 16;

	/** Header label */
	private String headerLabel;

	/** Set button */
	private Button opbtSetBtn;

	/** Text */
	private Text emptyText;

	/** Parent shell of the setting dialog */
	private Shell shell;

	/** Selection listeners */
	private ArrayList<SelectionListener> listeners;

	/** All OPBT data */
	private IDCode[] allOpbt;

	/** Selected OPBT data */
	private IDCode[] selectedOpbts;

	/**
	 * Two grid columns, one for the count text and one for the button.
	 */
	private static final int COLUMN_NUMBER = 2;

	/**
	 * Comma-separated hex masks matched to OPBT entries by index; an empty field leaves that entry
	 * unmasked.
	 */
	private String masks;

	public SwOpbtTreeEditor(Composite parent, int style, Shell shell, String headerLabel) {
		super(parent, style);

		this.shell = shell;
		this.headerLabel = headerLabel;

		listeners = new ArrayList<SelectionListener>();
		selectedOpbts = new IDCode[0];
		allOpbt = new IDCode[0];

		Composite mainComposite = this;
		GridLayout gd = new GridLayout();
		gd.numColumns = COLUMN_NUMBER;
		gd.verticalSpacing = 0;
		gd.marginHeight = 0;
		gd.marginWidth = 0;
		gd.horizontalSpacing = 0;
		this.setLayout(gd);


		emptyText = new Text(mainComposite, SWT.NONE);
		emptyText.setEditable(false);
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true;
		emptyText.setLayoutData(gdData);

		opbtSetBtn = new Button(mainComposite, SWT.PUSH);
		opbtSetBtn.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		opbtSetBtn.setLayoutData(bData);
		opbtSetBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				displayDialog();
			}
		});

		updateText();
	}

	private void displayDialog() {
		IDCodeSettingDialog idDialog = new IDCodeSettingDialog(shell,
				headerLabel, false, false,
				E1RH850Messages.IDCodeSettingDialog_OpbtDescription);

		// Copies go to the dialog, so cancelling it leaves this widget's arrays unchanged.
		ArrayList<IDCode> copyAllOpbt = new ArrayList<IDCode>(allOpbt.length);
		for (IDCode id : allOpbt) {
			copyAllOpbt.add(new IDCode(id));
		}

		ArrayList<IDCode> copySelectedOpbts = new ArrayList<IDCode>(selectedOpbts.length);
		for (IDCode id : selectedOpbts) {
			copySelectedOpbts.add(new IDCode(id));
		}

		idDialog.setIDs(copyAllOpbt, copySelectedOpbts);
		if (idDialog.open() == Window.OK) {
			// The selection read here is replaced when updateData calls setOpbts, which derives it
			// again from the authentication flags.
			allOpbt = idDialog.getIDs();
			selectedOpbts = idDialog.getselectedIDs();
			updateText();
			updateData();
			notifySelectionListeners();
		}
	}

	private void updateText() {
		// For example, three selected entries display as "[3]".
		emptyText.setText("[" + Integer.toString(selectedOpbts.length) + "]");
	}

	/** Applies the configured masks to the OPBT values; an empty mask keeps the value as is */
	private void updateData() {
		int num = allOpbt.length;
		String[] ResultData = new String[num];
		// A limit of -1 keeps trailing empty fields, so "ff,," yields three masks; there must be
		// at least as many fields as entries.
		String[] mask = masks.split(",", -1);

		IDCode[] arrAll = new IDCode[num];
		for(int i = 0; i < num; i++) {
			if(mask[i].isEmpty()) {
				arrAll[i] = allOpbt[i];
			} else {
				// Example: ID "12345678" with mask "ffff0000" gives "12340000", zero-padded to
				// eight lowercase hex digits. The rebuilt entry has its authentication flag set to
				// true, so setOpbts then selects it.
				long value = Long.parseLong(allOpbt[i].getID(), HEX);
				long maskValue = Long.parseLong(mask[i], HEX);
				ResultData[i] = (String.format("%08x", (value & maskValue)));
				arrAll[i] = new IDCode(i, true, allOpbt[i].getIdName(), ResultData[i], allOpbt[i].getDigit());
			}
		}
		setOpbts(arrAll);
	}

	protected void notifySelectionListeners() {
		for (SelectionListener sel: listeners) {
			// Each listener receives a null event, so it must not read the event's fields.
			sel.widgetSelected(null);
		}
	}

	public void addSelectionListener(SelectionListener sel) {
		listeners.add(sel);
	}

	public IDCode[] getSelectedOpbts() {
		return selectedOpbts.clone();
	}

	public void setSelectedOpbts(IDCode[] ids) {
		selectedOpbts = ids.clone();
		updateText();
	}

	public IDCode[] getOpbts() {
		return allOpbt.clone();
	}

	public void setOpbts(IDCode[] ids) {
		allOpbt = ids.clone();
		// The selection is rebuilt from the entries whose authentication flag is set; if none are
		// set, it stays empty and only the count is refreshed.
		selectedOpbts = new IDCode[0];

		ArrayList<IDCode> copySelectedOpbts = new ArrayList<>(selectedOpbts.length);

		for (IDCode id : ids) {
			if (id.getIsAuthentication()) {
				copySelectedOpbts.add(id);
			}
		}
		if(copySelectedOpbts.isEmpty()) {
			updateText();
		} else {
			// Passing the empty array makes toArray allocate a new array of the correct size.
			setSelectedOpbts(copySelectedOpbts.toArray(selectedOpbts));
		}
	}

	public void setOpbtMasks(String masksData) {
		masks = masksData;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The button is disabled explicitly, in addition to the composite itself.
		opbtSetBtn.setEnabled(enabled);
		super.setEnabled(enabled);
	}

}
