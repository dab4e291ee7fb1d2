/*
 * Dialog for entering a 128-bit ID code either as four 8-character parts or as one 32-character
 * field, with a live preview of the resulting code. createDialogArea reads the saved input type
 * and endian flags from the owning ParentItemIDCodeComposite, builds the widgets, then calls
 * fillContent to split the stored code into the fields. Every text edit, radio change or checkbox
 * toggle goes to updatePreviewArea, which rebuilds the preview label and may byte-swap each part
 * through formatAsLittleEndian. okPressed checks the active input and, only if it passes, writes
 * the preview text and the dialog settings back to the composite.
 */
package com.velrator.hardwaredebug.arm.jlink.dialog;

import com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkOptionsMessages;
import com.velrator.hardwaredebug.arm.jlink.options.ParentItemIDCodeComposite;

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

public class ArmJLinkSecurityCodeDialog extends Dialog
{
    /**
     * Values of the input_type dialog setting: okPressed writes one of them, and createDialogArea
     * compares against them to pick the radio button selected at start.
     */
    public static final int INPUT_TYPE_32 = 0;
    public static final int INPUT_TYPE_128 = 1;

    /**
     * The 9 columns fit the 32-bit row as 2 indent columns, 4 key groups and the 3 dash labels
     * between them. They fit the 128-bit row as 2 indent columns plus a text field spanning 7.
     */
    private static final int GRID_LAYOUT_COLUMN = 9;
    private static final int GRID_LAYOUT_ID_CODE_COLUMN = 7;
    private static final int GRID_LAYOUT_INDENT_COLUMN = 2;
    private static final int GRID_LAYOUT_SPACING_5 = 5;
    private static final int GRID_LAYOUT_SPACING_10 = 10;
    private static final int GRID_LAYOUT_SPACING_15 = 15;
    private static final int ID_CODE_PARTS = 4;
    private static final int ID_CODE_8_DIGITS = 8;
    public static final int ID_CODE_32_DIGITS = 32;
    private static final int FONT_SIZE_TEXT_PREVIEW = 12;

    private Button button32;
    private Button button128;
    private Button buttonFormat;
    private Text txt128;
    private ParentItemIDCodeComposite idCodeComp;
    private Label lbPreview;
    /**
     * Holds the four 8-character key fields in left-to-right order; okPressed, fillContent and
     * updatePreviewArea index or iterate it in that order.
     */
    private List<Text> txtList = new ArrayList<Text>();

    public ArmJLinkSecurityCodeDialog(Shell parentShell, ParentItemIDCodeComposite idCodeComp)
    {
        super(parentShell);
        this.idCodeComp = idCodeComp;

    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite c = (Composite)super.createDialogArea(parent);

        GridLayout dialogLayout = new GridLayout(GRID_LAYOUT_COLUMN, false);
        dialogLayout.verticalSpacing = GRID_LAYOUT_SPACING_10 * 2;
        dialogLayout.horizontalSpacing = GRID_LAYOUT_SPACING_15;
        dialogLayout.marginTop = GRID_LAYOUT_SPACING_10;
        dialogLayout.marginBottom = GRID_LAYOUT_SPACING_10;
        dialogLayout.marginLeft = GRID_LAYOUT_SPACING_10;
        dialogLayout.marginRight = GRID_LAYOUT_SPACING_10;
        c.setLayout(dialogLayout);
        Label label;
        // Initialize
        int inputType = this.idCodeComp.getIntDialogSetting("input_type");
        boolean isFormatedCode = this.idCodeComp.getBoolDialogSetting("endian_format");
        // is_little_endian is only read here. It decides whether the format checkbox can be
        // changed and forces the box checked when false; okPressed never writes it back.
        boolean isLittleEndian = this.idCodeComp.getBoolDialogSetting("is_little_endian");

        // Create Specify group
        GridLayout sublayout = new GridLayout(GRID_LAYOUT_COLUMN, false);
        sublayout.verticalSpacing = GRID_LAYOUT_SPACING_15;
        sublayout.marginTop = GRID_LAYOUT_SPACING_10;
        sublayout.marginBottom = GRID_LAYOUT_SPACING_5;

        Group gSpecify = new Group(c, SWT.NONE);
        gSpecify.setText(ArmJLinkDialogMessages.idCodeDialogSpecifyGroupTitle);
        gSpecify.setLayout(dialogLayout);
        gSpecify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, GRID_LAYOUT_COLUMN, 1));

        this.button32 = new Button(gSpecify, SWT.RADIO);
        this.button32.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
        this.button32.setText(ArmJLinkDialogMessages.idCodeDialogFourItems32BitRadioButtonTitle);
        this.button32.setSelection(inputType == this.INPUT_TYPE_32);
        // SWT sends Selection to both radio buttons when the choice changes, so this also runs on
        // deselection; the 128-bit field is editable exactly when this button is not selected.
        this.button32.addListener(SWT.Selection, e ->
            {
                boolean selected = ((Button)e.widget).getSelection();
                this.txt128.setEditable(!selected);
                this.updatePreviewArea(selected, buttonFormat.getSelection());
            });

        label = new Label(gSpecify, SWT.NONE);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

        for (int i = 0; i < ID_CODE_PARTS; ++i)
        {
            Group gKey = new Group(gSpecify, SWT.NONE);
            {
                gKey.setText(ArmJLinkDialogMessages.idCodeDialogKeyTextTitle + (i + 1));
                gKey.setLayout(new GridLayout(1, false));
                gKey.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
            }

            Text text = new Text(gKey, SWT.BORDER | SWT.LEFT);
            {
                text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
                // Each part holds at most 8 characters, so four parts give the 32 characters that
                // okPressed and fillContent expect.
                text.setTextLimit(this.ID_CODE_8_DIGITS);
                text.setEditable(this.button32.getSelection());
                // Any edit rebuilds the preview, including the setText calls in fillContent, so
                // lbPreview must exist before fillContent runs.
                text.addModifyListener(e -> this.updatePreviewArea(this.button32.getSelection(), this.buttonFormat.getSelection()));
                text.addListener(SWT.FocusIn, event ->
                    {
                        Text t = (Text)event.widget;
                        t.selectAll();
                    });
                this.txtList.add(text);
            }

            if (i < (ID_CODE_PARTS - 1))
            {
                label = new Label(gSpecify, SWT.NONE);
                label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
                label.setText(ArmJLinkDialogMessages.idCodeDialogENDashCharacter);
            }
        }

        this.button128 = new Button(gSpecify, SWT.RADIO);
        this.button128.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, GRID_LAYOUT_COLUMN, 1));
        this.button128.setText(ArmJLinkDialogMessages.idCodeDialog128BitRadioButtonTitle);
        this.button128.setSelection(inputType == this.INPUT_TYPE_128);
        // Mirror of the button32 listener: the four key fields are editable only while this button
        // is not selected.
        this.button128.addListener(SWT.Selection, e ->
            {
                boolean selected = ((Button)e.widget).getSelection();
                for (Text text : this.txtList)
                {
                    text.setEditable(!selected);
                }
                this.updatePreviewArea(this.button32.getSelection(), this.buttonFormat.getSelection());
            });

        label = new Label(gSpecify, SWT.NONE);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, GRID_LAYOUT_INDENT_COLUMN, 1));

        this.txt128 = new Text(gSpecify, SWT.BORDER);
        {
            this.txt128.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_ID_CODE_COLUMN, 1));
            this.txt128.setTextLimit(this.ID_CODE_32_DIGITS);
            this.txt128.setEditable(this.button128.getSelection());
            this.txt128.addModifyListener(e -> this.updatePreviewArea(this.button32.getSelection(), this.buttonFormat.getSelection()));
            this.txt128.addListener(SWT.FocusIn, event ->
                {
                    Text t = (Text)event.widget;
                    t.selectAll();
                });
        }

        this.buttonFormat = new Button(gSpecify, SWT.CHECK);
        this.buttonFormat.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, GRID_LAYOUT_COLUMN, 1));
        this.buttonFormat.setText(ArmJLinkDialogMessages.idCodeDialogEndianFormatCheckBoxTitle);
        // When the target is not little endian the checkbox is disabled and later forced checked,
        // so the parts are then never byte-swapped.
        this.buttonFormat.setEnabled(isLittleEndian);
        this.buttonFormat.addListener(SWT.Selection, e -> this.updatePreviewArea(this.button32.getSelection(),
            ((Button)e.widget).getSelection()));

        // Create Preview group
        sublayout = new GridLayout(GRID_LAYOUT_COLUMN, false);
        sublayout.marginTop = GRID_LAYOUT_SPACING_5;
        sublayout.marginBottom = GRID_LAYOUT_SPACING_10;

        gSpecify = new Group(c, SWT.NONE);
        gSpecify.setLayout(sublayout);
        gSpecify.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
        gSpecify.setText(ArmJLinkDialogMessages.idCodeDialogPreviewGroupTitle);

        this.lbPreview = new Label(gSpecify, SWT.NONE);
        {
            // The preview is shown bold at 12 points; only the first FontData entry is changed and
            // used to build the new Font.
            FontData[] fontData = this.lbPreview.getFont().getFontData();
            fontData[0].setStyle(SWT.BOLD);
            fontData[0].setHeight(FONT_SIZE_TEXT_PREVIEW);
            this.lbPreview.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, GRID_LAYOUT_COLUMN, 1));
            this.lbPreview.setFont(
                new Font(this.lbPreview.getDisplay(), fontData[0]));
        }

        // Set after lbPreview exists and before fillContent, because fillContent reads this state
        // to decide whether to swap the stored parts; setting it in code does not fire the
        // Selection listener.
        this.buttonFormat.setSelection(!isLittleEndian || isFormatedCode);
        this.fillContent();

        return c;
    }

    @Override
    protected Point getInitialSize()
    {
        // Sizes the dialog to the preferred size computed from its contents.
        return this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Header);
    }

    @Override
    protected void okPressed()
    {
        // Checks only the active input. String.matches needs the whole text to match, so each part
        // must be exactly 8 characters from the class and the 128-bit field exactly 32.
        if (!this.button128.getSelection())
        {
            for (int i = 0; i < ID_CODE_PARTS; ++i)
            {
                String text = this.txtList.get(i).getText();
                if (!text.matches(String.format("([0-9|a-f|A-F]{%d})", this.ID_CODE_8_DIGITS)))
                {
                    MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.OK);
                    mb.setMessage(String.format(ArmJLinkDialogMessages.idCodeDialogInput32ErrorMessage, (i + 1)));
                    mb.open();
                    this.txtList.get(i).setFocus();
                    // Returning before super.okPressed keeps the dialog open with focus on the
                    // failing field, and nothing is written back.
                    return;
                }
            }
        }
        else
        {
            if (!this.txt128.getText().matches(String.format("([0-9|a-f|A-F]{%d})", this.ID_CODE_32_DIGITS)))
            {
                MessageBox mb = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.OK);
                mb.setMessage(ArmJLinkDialogMessages.idCodeDialogInput128ErrorMessage);
                mb.open();
                this.txt128.setFocus();
                return;
            }
        }
        // The preview already holds the code in stored order, so it is saved as is; input_type and
        // endian_format are kept for the next opening.
        this.idCodeComp.setText(this.lbPreview.getText());
        this.idCodeComp.setDialogSetting("input_type",
            this.button32.getSelection() ? INPUT_TYPE_32 : INPUT_TYPE_128);
        this.idCodeComp.setDialogSetting("endian_format", this.buttonFormat.getSelection());

        super.okPressed();
    }

    private void fillContent()
    {
        String idCode = this.idCodeComp.getText();
        // A stored code that is not 32 characters from the class leaves all fields blank.
        if (!idCode.matches(String.format("([0-9|a-f|A-F]{%d})", this.ID_CODE_32_DIGITS)))
        {
            return;
        }
        for (int i = 0; i < ID_CODE_PARTS; ++i)
        {
            // Slice i covers characters 8*i to 8*i+7; for example, part 3 is characters 16 to 23.
            String temp = idCode.substring(ID_CODE_8_DIGITS * i, ID_CODE_8_DIGITS * (i + 1));
            // With the checkbox cleared, each part is shown byte-swapped. Swapping an even-length
            // string twice restores it, so the preview built from the fields equals the stored
            // code: stored 12345678 is shown as 78563412 and previews as 12345678 again.
            this.txtList.get(i).setText(this.buttonFormat.getSelection() ? temp : formatAsLittleEndian(temp));
        }
        this.txt128.setText(this.buttonFormat.getSelection() ? idCode : formatAsLittleEndian(idCode));
        // Set last so it replaces the previews produced by the modify listeners during the setText
        // calls above.
        this.lbPreview.setText(idCode);
    }

    /**
     * Reverses the order of two-character pairs. For 12345678, the backward loop collects the
     * even-index chars 7531 and the odd-index chars 8642, and interleaving them gives 78563412.
     */
    private String formatAsLittleEndian(String input)
    {
        int i;
        char remainingChar = 0;
        int length = input.length();
        // For an odd length, as while a field is still being typed, the first character is set
        // aside and appended at the end; for example, 12345 becomes 4523 plus 1, giving 45231.
        if (length % 2 != 0)
        {
            remainingChar = input.charAt(0);
            input = input.substring(1);
            length--;
        }

        StringBuilder evenIndex = new StringBuilder();
        StringBuilder oddIndex = new StringBuilder();

        for (i = length - 1; i >= 0; --i)
        {
            if (i % 2 == 0)
            {
                evenIndex.append(input.charAt(i));
            }
            else
            {
                oddIndex.append(input.charAt(i));
            }
        }

        StringBuilder result = new StringBuilder();
        for (i = 0; i < (length / 2); ++i)
        {
            result.append(evenIndex.charAt(i));
            result.append(oddIndex.charAt(i));
        }
        // Char 0 marks that no character was set aside.
        if (remainingChar != 0)
        {
            result.append(remainingChar);
        }
        return result.toString();
    }

    private void updatePreviewArea(boolean is32bitSelection, boolean isChecked)
    {
        String newCode;
        // In 32-bit mode each part is swapped on its own before joining, so the 8-character parts
        // keep their positions in the code.
        if (is32bitSelection)
        {
            StringBuilder sb = new StringBuilder();
            for (Text text : this.txtList)
            {
                sb.append(isChecked ? text.getText() : formatAsLittleEndian(text.getText()));
            }
            newCode = sb.toString();
        }
        else
        {
            newCode = isChecked ? this.txt128.getText() : formatAsLittleEndian(this.txt128.getText());
        }
        this.lbPreview.setText(newCode);
        // Packing and relayout let the label resize to the new text length.
        this.lbPreview.pack();
        this.lbPreview.getParent().layout();
    }
}
