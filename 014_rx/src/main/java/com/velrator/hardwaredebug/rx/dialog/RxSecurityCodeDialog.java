/*
 * Modal dialog for entering a 32-character hex ID code, either as four 8-character fields or as
 * one 32-character field, and writing it back to the owning ParentItemIDCodeComposite. The
 * constructor reads the composite's ID code type. createDialogArea builds both radio alternatives
 * and a preview label, then calls fillContent to seed them from the composite's current text.
 * Every edit or radio change goes through updatePreviewArea, so the preview shows the code as it
 * would be stored. okPressed validates the active input, then copies the preview text and the
 * chosen input type to the composite.
 */
package com.velrator.hardwaredebug.rx.dialog;

import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Specify security code dialog for RX devices.
 *
 */
public class RxSecurityCodeDialog extends Dialog {
	/**
	 * Input type codes exchanged with the composite through getInputType and setInputType; the
	 * matching radio starts selected and one of the two is written back on OK.
	 */
	public static final int INPUT_TYPE_32 = 0;
	public static final int INPUT_TYPE_IDCODEORDER = 3;

	private static final int GRID_LAYOUT_COLUMN = 9;
	private static final int GRID_LAYOUT_ID_CODE_COLUMN = 7;
	private static final int GRID_LAYOUT_INDENT_COLUMN = 2;
	private static final int GRID_LAYOUT_SPACING_5 = 5;
	private static final int GRID_LAYOUT_SPACING_10 = 10;
	private static final int GRID_LAYOUT_SPACING_15 = 15;

	/**
	 * Four 8-character parts make up the 32-character code used by the single field and the
	 * checks.
	 */
	private static final int ID_CODE_PARTS = 4;
	private static final int ID_CODE_8_DIGITS = 8;	
	public static final int ID_CODE_32_DIGITS = ID_CODE_8_DIGITS * ID_CODE_PARTS;

	private static final int FONT_SIZE_TEXT_PREVIEW = 12;
	private Button button32, buttonIDOrder;
	private Text txtIDOrder;
	private ParentItemIDCodeComposite idCodeComp;
	private Label lbPreview;
	private List<Text> txtList = new ArrayList<Text>();
	/**
	 * True when the composite's ID code type is OSIS; only then is the single-field entry
	 * reordered between its typed form and the stored form.
	 */
	private boolean isOSISDevice = false;

	public RxSecurityCodeDialog(Shell parentShell, ParentItemIDCodeComposite parentIDCodeComp) {
		super(parentShell);
		idCodeComp = parentIDCodeComp;
		isOSISDevice = RxDebugOptionUtils.IDCodeType.OSIS.equals(idCodeComp.getIDCodeType());
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {		
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout(GRID_LAYOUT_COLUMN, false);
		gridLayout.verticalSpacing = GRID_LAYOUT_SPACING_15 + GRID_LAYOUT_SPACING_5;
		gridLayout.horizontalSpacing = GRID_LAYOUT_SPACING_15;
		gridLayout.marginTop = GRID_LAYOUT_SPACING_10;
		gridLayout.marginBottom = GRID_LAYOUT_SPACING_10;
		gridLayout.marginLeft = GRID_LAYOUT_SPACING_10;
		gridLayout.marginRight = GRID_LAYOUT_SPACING_10;
		composite.setLayout(gridLayout);

		// From idCodeComp's Input Type to show/hide widget on this dialog
		int currInputType = idCodeComp.getInputType();

		GridLayout gdLayout1 = new GridLayout(GRID_LAYOUT_COLUMN, false);
		gdLayout1.verticalSpacing = GRID_LAYOUT_SPACING_15;
		gdLayout1.marginTop = GRID_LAYOUT_SPACING_10;
		gdLayout1.marginBottom = GRID_LAYOUT_SPACING_5;
		Group groupSpecify = new Group(composite, SWT.NONE);
		groupSpecify.setText(RxDialogMessages.idCodeDialogSpecifyGroupTitle);
		groupSpecify.setLayout(gridLayout);
		groupSpecify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_LAYOUT_COLUMN, 1));

		button32 = new Button(groupSpecify, SWT.RADIO);
		button32.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
		button32.setText(RxDialogMessages.idCodeDialogFourItems32BitRadioButtonTitle);
		// Only the radio matching the composite's input type starts selected; any other value
		// leaves both unselected and every field read-only.
		button32.setSelection(currInputType == INPUT_TYPE_32);
		// SWT sends Selection to a radio both when it becomes selected and when it is deselected,
		// so this handler keeps the single field read-only exactly while four-part mode is active.
		button32.addListener(SWT.Selection, e -> {
			boolean isSelected = ((Button)e.widget).getSelection();
			txtIDOrder.setEditable(!isSelected);
			updatePreviewArea(isSelected);
		});

		// Empty label filling the two indent columns so the fields line up under the radio text.
		Label lbl = new Label(groupSpecify, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

		// One indent label, four fields and three dash labels add up to the nine grid columns of
		// the row.
		for (int i = 0; i < ID_CODE_PARTS; i++) {
			Text text = new Text(groupSpecify, SWT.LEFT | SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			text.setTextLimit(ID_CODE_8_DIGITS);
			text.setEditable(button32.getSelection());
			// Modify listener
			text.addModifyListener(e -> {
				updatePreviewArea(button32.getSelection());
			});

			// The content of the text field gets selected when the field gains focus
			text.addListener(SWT.FocusIn, event -> ((Text) event.widget).selectAll());
			// txtList keeps the fields in display order; preview, validation and fillContent all
			// index it that way.
			txtList.add(text);

			if (i < ID_CODE_PARTS - 1) {
				lbl = new Label(groupSpecify, SWT.NONE);
				lbl.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
				lbl.setText(RxDialogMessages.idCodeDialogENDashCharacter);
			}
		}

		buttonIDOrder = new Button(groupSpecify, SWT.RADIO);
		buttonIDOrder.setLayoutData(
				new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
		buttonIDOrder.setText(RxDialogMessages.idCodeDialogIDCodeOrderRadioButtonTitle);
		buttonIDOrder.setSelection(currInputType == INPUT_TYPE_IDCODEORDER);
		// Mirror of the button32 handler, locking the four fields while the single field is
		// active; the preview mode reads button32's current state.
		buttonIDOrder.addListener(SWT.Selection, e -> {
			boolean isSelected = ((Button) e.widget).getSelection();
			for (Text bText : txtList) {
				bText.setEditable(!isSelected);
			}
			updatePreviewArea(button32.getSelection());
		});

		lbl = new Label(groupSpecify, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

		txtIDOrder = new Text(groupSpecify, SWT.BORDER);
		// Two indent columns plus seven here fill the nine-column row.
		txtIDOrder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_ID_CODE_COLUMN, 1));
		txtIDOrder.setTextLimit(ID_CODE_32_DIGITS);
		txtIDOrder.setEditable(buttonIDOrder.getSelection());

		// Modify listener
		txtIDOrder.addModifyListener(e -> {
			updatePreviewArea(button32.getSelection());
		});

		// The content of the text field gets selected when the field gains focus
		txtIDOrder.addListener(SWT.FocusIn, event -> ((Text) event.widget).selectAll());

		GridLayout gdLayout2 = new GridLayout(GRID_LAYOUT_COLUMN, false);
		gdLayout2.marginTop = GRID_LAYOUT_SPACING_5;
		gdLayout2.marginBottom = GRID_LAYOUT_SPACING_10;

		// Preview Group
		groupSpecify = new Group(composite, SWT.NONE);
		groupSpecify.setLayout(gdLayout2);
		groupSpecify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
		groupSpecify.setText(RxDialogMessages.idCodeDialogPreviewGroupTitle);

		lbPreview = new Label(groupSpecify, SWT.NONE);
		// Copies the label's first FontData and makes it bold at size 12 for the new preview font.
		FontData fd = lbPreview.getFont().getFontData()[0];
		fd.setStyle(SWT.BOLD);
		fd.setHeight(FONT_SIZE_TEXT_PREVIEW);
		lbPreview.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
		// Set bold, larger preview font
		lbPreview.setFont(new Font(lbPreview.getDisplay(), fd));

		// Must run after every widget exists because it writes into the fields and the preview;
		// its setText calls fire the modify listeners before the preview is set directly.
		fillContent();

		return composite;
	}

	@Override
	protected Point getInitialSize() {
		// Sizes the shell to the preferred size of its laid-out content.
		return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Sets the dialog title.
	 *
	 * @param shell
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(RxCommonMessages.ParentItemFlash_IdCode_Header);
	}

	@Override
	protected void okPressed() {
		// Any state other than single-field mode validates the four parts.
		if (!buttonIDOrder.getSelection()) {
			for (int i = 0; i < ID_CODE_PARTS; i++) {
				String txt = txtList.get(i).getText();
				// Each part must be exactly 8 characters from the bracketed class; on the first
				// failure the message gets the 1-based part number, e.g. 2 for the second field,
				// focus moves there and the dialog stays open.
				if (!txt.matches(String.format("([0-9|a-f|A-F]{%d})", ID_CODE_8_DIGITS))) {
					MessageBox mb = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
					mb.setMessage(String.format(RxDialogMessages.idCodeDialogInput32ErrorMessage, i + 1));
					mb.open();
					txtList.get(i).setFocus();
					return;
				}
			}
		} else {
			String txt = txtIDOrder.getText();
			// The single field must be exactly 32 characters from the same class.
			if (!txt.matches(String.format("([0-9|a-f|A-F]{%d})", ID_CODE_32_DIGITS))) {
				MessageBox mb = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
				mb.setMessage(RxDialogMessages.idCodeDialogInputIDCodeOrderErrorMessage);
				mb.open();
				txtIDOrder.setFocus();
				return;
			}
		}

		// Input Type
		idCodeComp.setText(lbPreview.getText());
		// button32 alone decides the saved type, so any state where it is unselected is saved as
		// INPUT_TYPE_IDCODEORDER.
		idCodeComp.setInputType(button32.getSelection() ? INPUT_TYPE_32 : INPUT_TYPE_IDCODEORDER);

		super.okPressed();
	}

	/**
	 * Set default value content in Security code dialog when open
	 */
	private void fillContent() {
		// Seeds the fields only when the stored code is exactly 32 characters of the class;
		// otherwise every field and the preview stay empty.
		String idCode = idCodeComp.getText();

		if (!idCode.matches(String.format("([0-9|a-f|A-F]{%d})", ID_CODE_32_DIGITS)))
			return;

		// Part i covers characters 8i up to 8i+7, e.g. part 1 takes characters 8 to 15.
		for (int i = 0; i < ID_CODE_PARTS; i++) {
			String temp = idCode.substring(i * ID_CODE_8_DIGITS, (i + 1) * ID_CODE_8_DIGITS);
			txtList.get(i).setText(temp);
		}

		// For OSIS the single field shows each 8-character group byte-reversed; that reordering
		// undoes itself on full groups, so a preview computed from it gives back the stored code.
		String result = isOSISDevice ? formatAsIDCodeOrderWithOSIS(idCode) : idCode;

		txtIDOrder.setText(result);
		lbPreview.setText(idCode);
	}

	/**
	 * Reverses the order of two-character pairs; an odd leading character is set aside and
	 * appended at the end, and char 0 marks that none was set aside. Example: 12345678 gives
	 * 78563412, and 12345 gives 45231 (2345 becomes 4523, then 1).
	 */
	private String formatAsLittleEndian(String input) {
		int inputLength = input.length();
		char littleEndianRemChar = 0;
		
		//Check if the length of the input is odd 
		if (inputLength % 2 != 0) { //odd
			littleEndianRemChar = input.charAt(0);
			input = input.substring(1); // remove first character
			inputLength--;
		}

		StringBuilder littleEndianString = new StringBuilder();
		// Walks down from the last index in steps of two, appending each pair with its own two
		// characters kept in order.
		for (int i = inputLength - 1; i >= 0; i -= 2) {
			//character pairs in reverse order, e.g. 123456 becomes 563412
			littleEndianString.append(input.charAt(i-1));
			littleEndianString.append(input.charAt(i));
		}

		//append the removed first character
		if (littleEndianRemChar != 0) {
			littleEndianString.append(littleEndianRemChar);
		}
		
		return littleEndianString.toString();
	}

	/**
	 * Cuts the input into 8-character groups from the left and byte-reverses each one; a shorter
	 * final group is reversed on its own. Example: 12345678ABCDEF01 gives 78563412 then 01EFCDAB.
	 * Empty input yields an empty string.
	 */
	private String formatAsIDCodeOrderWithOSIS(String input) {
		StringBuilder result = new StringBuilder();
		int inputLength = input.length();
		int index = 0;
		String stringSegment = "";
		while (inputLength != 0) {
			if (inputLength >= ID_CODE_8_DIGITS) {
				stringSegment = input.substring(ID_CODE_8_DIGITS * index,
						ID_CODE_8_DIGITS * (index + 1));
				result.append(formatAsLittleEndian(stringSegment));
				index++;
				inputLength = inputLength - ID_CODE_8_DIGITS;
			} else {
				//set length = 0 to get out of loop
				stringSegment = input.substring(ID_CODE_8_DIGITS * index, input.length());
				result.append(formatAsLittleEndian(stringSegment));
				inputLength = 0;
			}
		}

		return result.toString();
	}

	/**
	 * Builds the preview from whichever input is active: the four fields joined in order, or the
	 * single field, reordered for OSIS devices. Partial input is shown as typed.
	 */
	private void updatePreviewArea(boolean isType32Selected) {
		String previewText;
		if (isType32Selected) {
			StringBuilder temp = new StringBuilder();
			for (Text text : txtList) {
				temp.append(text.getText());
			}

			previewText = temp.toString();
		} else {
			previewText = isOSISDevice ? formatAsIDCodeOrderWithOSIS(txtIDOrder.getText())
					: txtIDOrder.getText();
		}

		lbPreview.setText(previewText);
		// Repacks the label and lays out its parent so the label's size follows the new text
		// length.
		lbPreview.pack();
		lbPreview.getParent().layout();
	}
}
