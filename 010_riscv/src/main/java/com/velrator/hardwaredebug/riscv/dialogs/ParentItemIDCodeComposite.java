/*
 * Shows an ID code in a 32-character text field beside a button that opens
 * RiscvSecurityCodeDialog, which edits the code and writes the result back here. It also holds a
 * map of dialog settings: the dialog reads the input type and endian flags from it when it opens
 * and stores the user's choices in it on OK. Listeners added through addModifyListener are called
 * on every change to the text, including changes made by setText from the dialog.
 */
package com.velrator.hardwaredebug.riscv.dialogs;

import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ParentItemIDCodeComposite extends Composite {

	//------------------------------------------------------------
	// Constants
	//------------------------------------------------------------
	// Composite's GridLayout column.
	private static final int GRID_LAYOUT_COLUMN = 2;

	// Key for dialog settings hashmap.
	public static final String LITTLE_ENDIAN_KEY = "is_little_endian";
	/**
	 * The dialog writes INPUT_TYPE_KEY (as an int) and ENDIAN_FORMAT_KEY (as a Boolean) on OK, and
	 * reads LITTLE_ENDIAN_KEY to decide whether its endian-format box is enabled.
	 */
	public static final String INPUT_TYPE_KEY = "input_type";
	public static final String ENDIAN_FORMAT_KEY = "endian_format";


	// Composite components
	private List<ModifyListener> listeners = new ArrayList<>();
	private Text txtIDCode;
	private Button symbolBtn;

	/**
	 * Shared with each dialog opened from the button; values persist between dialog openings for
	 * the life of this composite.
	 */
	private Map<String, Object> dialogSettings = new HashMap<>();


	public ParentItemIDCodeComposite(Composite parent, int style, Shell parentShell) {
		super(parent, style);
		initComposite(parentShell);
	}


	//------------------------------------------------------------
	// Private functions
	//------------------------------------------------------------
	/**
	 * Initialize the composite.
	 */
	private void initComposite(Shell parentShell) {
		// GridLayout
		GridLayout gd = new GridLayout(GRID_LAYOUT_COLUMN, false);
		// Zero spacing and margins make the text field and button sit flush against each other and
		// the parent.
		gd.verticalSpacing = 0;
		gd.marginHeight = 0;
		gd.marginWidth = 0;
		gd.horizontalSpacing = 0;
		setLayout(gd);

		// ID code text
		txtIDCode = new Text(this, SWT.NONE);
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true;
		txtIDCode.setLayoutData(gdData);
		// 32 characters is exactly one 128-bit code written as hex digits, the only length the
		// dialog accepts.
		txtIDCode.setTextLimit(32);
		// Forwards the text widget's event to every registered listener in the order they were
		// added.
		txtIDCode.addModifyListener(e -> {
			for (ModifyListener lis : listeners) {
				lis.modifyText(e);
			}
		});

		// Button opening the ID code dialog
		symbolBtn = new Button(this, SWT.PUSH);
		symbolBtn.setText(RiscvOptionsMessages.ParentItemConnection_IdCode_Browser);
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		symbolBtn.setLayoutData(bData);
		symbolBtn.addListener(SWT.Selection, e -> {
			// Passing this composite lets the dialog read the current text and settings and write
			// the new ones back.
			RiscvSecurityCodeDialog idCodeDialog = new RiscvSecurityCodeDialog(parentShell, this);
			idCodeDialog.open();
		});
	}


	//------------------------------------------------------------
	// Public functions
	//------------------------------------------------------------
	public void addModifyListener(ModifyListener listener) {
		listeners.add(listener);
	}

	public void setText (String text) {
		txtIDCode.setText(text);
	}

	public String getText () {
		return txtIDCode.getText();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The child widgets are disabled explicitly as well as the composite itself.
		super.setEnabled(enabled);
		txtIDCode.setEnabled(enabled);
		symbolBtn.setEnabled(enabled);
	}


	//------------------------------------------------------------
	// Dialog settings
	//------------------------------------------------------------
	public void setDialogSetting(String key, Object value) {
		dialogSettings.put(key, value);
	}

	public Object getDialogSetting(String key) {
		return dialogSettings.get(key);
	}

	/**
	 * The key must already have a value; its string form is parsed only if it is all digits,
	 * otherwise 0 is returned, so "1" gives 1 and "x" gives 0.
	 */
	public int getIntDialogSetting(String key) {
		String value = dialogSettings.get(key).toString();
		return value.matches("(\\d*)") ? Integer.parseInt(value) : 0;
	}

	public boolean getBoolDialogSetting(String key) {
		// Only a stored Boolean.TRUE yields true; a missing key or any other value yields false.
		return Boolean.TRUE.equals(dialogSettings.get(key));
	}

}
