/*
 * Dialog for entering a 128-bit ID code either as four 8-hex-digit parts or as one 32-hex-digit
 * string, with a live preview of the resulting code. The mode and the endian-format box start from
 * settings read from the owning ParentItemIDCodeComposite, and the composite's current text is
 * split into the fields on open. Every edit, radio change or box toggle rebuilds the preview; when
 * the box is unchecked each part (or the whole string) is byte-reversed. On OK the input is
 * validated, and the preview text and chosen settings are written back to the composite.
 */
package com.velrator.hardwaredebug.riscv.dialogs;

import com.google.common.base.Splitter;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;

import java.util.ArrayList;
import java.util.Collections;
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

public class RiscvSecurityCodeDialog extends Dialog {

	//------------------------------------------------------------
	// Constants
	//------------------------------------------------------------
	public static final int INPUT_TYPE_32 = 0;
	public static final int INPUT_TYPE_128 = 1;

	// Composite's GridLayout parameters.
	private static final int GRID_LAYOUT_COLUMN = 9;
	private static final int GRID_LAYOUT_ID_CODE_COLUMN = 7;
	private static final int GRID_LAYOUT_INDENT_COLUMN = 2;
	private static final int GRID_LAYOUT_SPACING_5 = 5;
	private static final int GRID_LAYOUT_SPACING_10 = 10;
	private static final int GRID_LAYOUT_SPACING_15 = 15;	

	/**
	 * Four parts of 8 hex digits give 32 hex digits, which is 128 bits.
	 */
	private static final int ID_CODE_PARTS = 4;
	private static final int ID_CODE_8_DIGITS = 8;
	public static final int ID_CODE_32_DIGITS = 32;

	// Label settings
	private static final int FONT_SIZE_TEXT_PREVIEW = 12;
	
	private Button button32;
	private Button button128;
	private Button buttonFormat;
	private Text txt128;
	
	private ParentItemIDCodeComposite idCodeComp;
	private Label lbPreview;
	private List<Text> txtList = new ArrayList<>();
	
	public RiscvSecurityCodeDialog(Shell parentShell, ParentItemIDCodeComposite idCodeComp) {
		super(parentShell);
		this.idCodeComp = idCodeComp;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout layout = new GridLayout(GRID_LAYOUT_COLUMN, false);
		layout.verticalSpacing = 20;
		layout.horizontalSpacing = GRID_LAYOUT_SPACING_15;
		layout.marginTop = GRID_LAYOUT_SPACING_10;
		layout.marginBottom = GRID_LAYOUT_SPACING_10;
		layout.marginLeft = GRID_LAYOUT_SPACING_10;
		layout.marginRight = GRID_LAYOUT_SPACING_10;
		composite.setLayout(layout);

		// Any stored value other than the digits of 1 gives 0 here, so the four-part mode is
		// selected.
		int inputType = idCodeComp.getIntDialogSetting(ParentItemIDCodeComposite.INPUT_TYPE_KEY);
		boolean isFormatted = idCodeComp.getBoolDialogSetting(ParentItemIDCodeComposite.ENDIAN_FORMAT_KEY);
		boolean isLittleEndian = idCodeComp.getBoolDialogSetting(ParentItemIDCodeComposite.LITTLE_ENDIAN_KEY);

		GridLayout groupSpecify = new GridLayout(GRID_LAYOUT_COLUMN, false);
		groupSpecify.verticalSpacing = GRID_LAYOUT_SPACING_15;
		groupSpecify.marginTop = GRID_LAYOUT_SPACING_10;
		groupSpecify.marginBottom = GRID_LAYOUT_SPACING_5;

		// Specify setting for ID code creating.
		Group group = new Group(composite, SWT.NONE);
		group.setText(RiscvOptionsMessages.idCodeDialogSpecifyGroupTitle);
		group.setLayout(layout);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_LAYOUT_COLUMN, 1));
		
		// Four parts of 32bits digits button.
		button32 = new Button(group, SWT.RADIO);
		button32.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
		button32.setText(RiscvOptionsMessages.idCodeDialogFourItems32BitRadioButtonTitle);
		button32.setSelection(inputType == INPUT_TYPE_32);
		// SWT sends Selection to both radio buttons when the choice changes; this handler controls
		// only txt128, making it read-only while the 32-bit mode is selected, and the button128
		// handler controls the part fields.
		button32.addListener(SWT.Selection, e -> {
			boolean isSelected = ((Button) e.widget).getSelection();
			txt128.setEditable(!isSelected);
			updatePreviewArea(isSelected, buttonFormat.getSelection());
		});

		Label label = new Label(group, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

		// Each digit text of 32bits digits.
		for (int i = 0; i < ID_CODE_PARTS; i++) {
			Group groupKey = new Group(group, SWT.NONE);
			groupKey.setText(RiscvOptionsMessages.idCodeDialogKeyTextTitle + (i + 1));
			groupKey.setLayout(new GridLayout(1, false));
			groupKey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			Text text = new Text(groupKey, SWT.LEFT | SWT.BORDER);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
			text.setTextLimit(ID_CODE_8_DIGITS);
			// Part fields start editable only when the four-part mode was selected from the stored
			// setting.
			text.setEditable(button32.getSelection());

			// ModifyListener used to update preview label whenever the text is editing.
			text.addModifyListener(e -> updatePreviewArea(button32.getSelection(), buttonFormat.getSelection()));

			// Select all contents of the text when it gets focus.
			text.addListener(SWT.FocusIn, event -> ((Text) event.widget).selectAll());

			txtList.add(text);

			// Dashes go only between parts, so three labels are created for four fields.
			if (i < ID_CODE_PARTS - 1) {
				label = new Label(group, SWT.NONE);
				label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
				label.setText(RiscvOptionsMessages.idCodeDialogENDashCharacter);
			}
		}

		// One digit button of 128bits digits.
		button128 = new Button(group, SWT.RADIO);
		button128.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
		button128.setText(RiscvOptionsMessages.idCodeDialog128BitRadioButtonTitle);
		button128.setSelection(inputType == INPUT_TYPE_128);
		button128.addListener(SWT.Selection, e -> {
			boolean isSelected = ((Button) e.widget).getSelection();
			for (Text text : txtList) {
				text.setEditable(!isSelected);
			}
			updatePreviewArea(button32.getSelection(), buttonFormat.getSelection());
		});

		label = new Label(group, SWT.NONE);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

		// Text of 128bits digits.
		txt128 = new Text(group, SWT.BORDER);
		txt128.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_ID_CODE_COLUMN, 1));
		txt128.setTextLimit(ID_CODE_32_DIGITS);
		txt128.setEditable(button128.getSelection());

		// ModifyListener used to update preview label whenever the text is editing.
		txt128.addModifyListener(e -> updatePreviewArea(button32.getSelection(), buttonFormat.getSelection()));

		// Select all contents of the text when it gets focus.
		txt128.addListener(SWT.FocusIn, event -> ((Text) event.widget).selectAll());
		
		// Endian format check button.
		buttonFormat = new Button(group, SWT.CHECK);
		buttonFormat.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, GRID_LAYOUT_COLUMN, 1));
		buttonFormat.setText(RiscvOptionsMessages.idCodeDialogEndianFormatCheckBoxTitle);
		// The box can be changed only when the little-endian setting is true; otherwise it stays
		// disabled.
		buttonFormat.setEnabled(isLittleEndian);
		buttonFormat.addListener(SWT.Selection,
				e -> updatePreviewArea(button32.getSelection(), ((Button) e.widget).getSelection()));

		GridLayout groupPreview = new GridLayout(GRID_LAYOUT_COLUMN, false);
		groupPreview.marginTop = GRID_LAYOUT_SPACING_5;
		groupPreview.marginBottom = GRID_LAYOUT_SPACING_10;

		// Preview result for ID code.
		group = new Group(composite, SWT.NONE);
		group.setLayout(groupPreview);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
		group.setText(RiscvOptionsMessages.idCodeDialogPreviewGroupTitle);
		lbPreview = new Label(group, SWT.NONE);

		// The label's first FontData is copied and restyled to bold 12pt for the preview.
		FontData fontData = lbPreview.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		fontData.setHeight(FONT_SIZE_TEXT_PREVIEW);

		lbPreview.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
		lbPreview.setFont(new Font(lbPreview.getDisplay(), fontData));

		// Set before fillContent, which reads this selection to decide whether to reverse the
		// parts. When not little endian the box is always checked, so no reversal is applied.
		buttonFormat.setSelection(!isLittleEndian || isFormatted);

		// Fill content of dialog's elements.
		fillContent();

		return composite;
	}
	
	@Override
	protected Point getInitialSize() {
		Shell shell = this.getShell();
		// Sizes the dialog to the preferred size of its contents.
		return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(RiscvOptionsMessages.ParentItemConnection_IdCode_Header);
	}
	
	@Override
	protected void okPressed() {
		// Check validity of input for 32bits digit input.
		if (!button128.getSelection()) {
			// Each part must be exactly 8 hex digits; the first failing part gets an error with
			// its 1-based number and focus, and the dialog stays open.
			for (int i = 0; i < ID_CODE_PARTS; i++) {
				String text = txtList.get(i).getText();
				if (!text.matches(RiscvHardwareDebugUtils.HEX_REGEX) || text.length() != ID_CODE_8_DIGITS) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setMessage(String.format(RiscvOptionsMessages.idCodeDialogInput32ErrorMessage, (i + 1)));
					mb.open();
					txtList.get(i).setFocus();
					return;
				}
			}
		} else {
			// Check validity input for 128bits digit input.
			if (!txt128.getText().matches(RiscvHardwareDebugUtils.HEX_REGEX)
					|| txt128.getText().length() != ID_CODE_32_DIGITS) {
				MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
				mb.setMessage(RiscvOptionsMessages.idCodeDialogInput128ErrorMessage);
				mb.open();
				txt128.setFocus();
				return;
			}
		}
		
		// The stored code is the preview text, so with the box unchecked a part "01234567" is
		// saved as "67452301".
		idCodeComp.setText(lbPreview.getText());
		idCodeComp.setDialogSetting(ParentItemIDCodeComposite.INPUT_TYPE_KEY,
				button32.getSelection() ? INPUT_TYPE_32 : INPUT_TYPE_128);
		// LITTLE_ENDIAN_KEY is not written here; only the input type and the box state are saved.
		idCodeComp.setDialogSetting(ParentItemIDCodeComposite.ENDIAN_FORMAT_KEY, buttonFormat.getSelection());
		// Reached only after validation passes, so the dialog closes with OK only for valid input.
		super.okPressed();
	}


	//------------------------------------------------------------
	// Private functions
	//------------------------------------------------------------
	/**
	 * Fill content of dialog's elements.
	 */
	private void fillContent() {
		String idCode = idCodeComp.getText();
		// A stored code that is not exactly 32 hex digits leaves every field and the preview
		// empty.
		if (!idCode.matches(RiscvHardwareDebugUtils.HEX_REGEX) || idCode.length() != ID_CODE_32_DIGITS) {
			return;
		}

		for (int i = 0; i < txtList.size(); i++) {
			// Part i covers characters 8*i to 8*(i+1), so part 3 (i=2) is characters 16 to 24.
			String temp = idCode.substring(ID_CODE_8_DIGITS * i, ID_CODE_8_DIGITS * (i + 1));
			// With the box unchecked each field shows its reversed part, so that
			// updatePreviewArea, which reverses again, rebuilds the stored code. Setting text
			// fires the modify listeners, which refresh the preview.
			txtList.get(i).setText(buttonFormat.getSelection() ? temp : formatAsLittleEndian(temp));
		}
		txt128.setText(buttonFormat.getSelection() ? idCode : formatAsLittleEndian(idCode));
		// Set last so the preview shows exactly the stored code after the listener updates above.
		lbPreview.setText(idCode);
	}

	/**
	 * format the input (an Big Endian hex number) into a Little Endian one
	 * @param input hex number, padded with a leading zero if its length is odd
	 * @return the input with its byte order reversed
	 */
	private String formatAsLittleEndian(String input) {
		// An odd length is padded on the left to whole bytes: "1A2B3" becomes "01A2B3".
		if (input.length() % 2 != 0)
			input = "0".concat(input);
		List<String> listBytes = new ArrayList<>();
		// The pairs are copied into a mutable list before reversing: "01A2B3" splits into 01, A2,
		// B3 and is joined as "B3A201".
		listBytes.addAll(Splitter.fixedLength(2).splitToList(input));
		Collections.reverse(listBytes);
		return String.join("", listBytes);
	}

	/**
	 * Update label preview.
	 * 
	 * @param is32bitSelection Selection for 32-bits.
	 * @param isBigEndian      User checked endian format.
	 */
	private void updatePreviewArea(boolean is32bitSelection, boolean isBigEndian) {
		String newCode;
		// In four-part mode each part is reversed on its own, not the whole 32 digits, so
		// "00112233" and "44556677" give "3322110077665544".
		if (is32bitSelection) {
			StringBuilder sb = new StringBuilder();
			for (Text text : txtList) {
				sb.append(isBigEndian ? text.getText() : formatAsLittleEndian(text.getText()));
			}
			newCode = sb.toString();
		} else {
			newCode = isBigEndian ? txt128.getText() : formatAsLittleEndian(txt128.getText());

		}
		lbPreview.setText(newCode);
		// Packing the label and laying out its parent resizes the label to fit text of a new
		// length.
		lbPreview.pack();
		lbPreview.getParent().layout();
	}

}
