/*
 * Shows how many flash overwrite areas are selected as "[n]" in a read-only text field, next to a
 * "..." button. The button opens FlashMemoryOverwriteAreaDialog with every available area and the
 * current selection. On OK, the dialog's result replaces the selection and the registered
 * listeners are called with a null event.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.FlashMemoryOverwriteArea;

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

public class FlashMemoryBlockTreeEditor extends Composite {
	private Button flashMemoryBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	private FlashMemoryOverwriteArea[] allAreas;
	private FlashMemoryOverwriteArea[] selectedAreas;
	
	public FlashMemoryBlockTreeEditor(Composite parent, int style, Shell parentShell) {
		super(parent, style);
		shell = parentShell;
		listeners = new ArrayList<SelectionListener>();
		// Both arrays start empty so that updateText can read a length before setAreas is called.
		selectedAreas = new FlashMemoryOverwriteArea[0];
		allAreas = new FlashMemoryOverwriteArea[0];
		
		Composite mainComposite = this;
		GridLayout gd = new GridLayout();
        gd.numColumns = 2;
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        setLayout(gd);
		
		emptyText = new Text (mainComposite, SWT.NONE);
		emptyText.setEditable(false);
		GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        emptyText.setLayoutData(gdData);
        
        flashMemoryBtn = new Button(mainComposite, SWT.PUSH);
        flashMemoryBtn.setText("...");
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        flashMemoryBtn.setLayoutData(bData);

        flashMemoryBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                displayDialog();
            }
        });
        
        updateText();
	}
	
	/**
	 * Only the selection is replaced on OK; the list of available areas stays as set by setAreas.
	 */
	private void displayDialog() {
        FlashMemoryOverwriteAreaDialog toOpen = new FlashMemoryOverwriteAreaDialog(shell);
        toOpen.setAreas(allAreas, selectedAreas);
        if (toOpen.open() == Dialog.OK) {
        	selectedAreas = toOpen.getOverwriteAreas();
            updateText();
            notifySelectionListeners();
        }
    }
	
	/**
	 * The count is of the selected areas, not of all available areas.
	 */
	private void updateText() {
		emptyText.setText("[" + Integer.toString(selectedAreas.length) + "]");
	}
	
	protected void notifySelectionListeners() {
        for (SelectionListener sel : listeners) {
            sel.widgetSelected(null);
        }
    }
	
	public void addSelectionListener(SelectionListener sel) {
        listeners.add(sel);
    }
    
    public void removeSelectionListener(SelectionListener sel) {
        listeners.remove(sel);
    }

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public FlashMemoryOverwriteArea[] getSelectedAreas() {
		return selectedAreas;
	}
	
	/**
	 * Replacing the available areas also clears the selection, so call this before
	 * setSelectedAreas.
	 */
	public void setAreas(FlashMemoryOverwriteArea[] areas) {
		allAreas = areas;
		selectedAreas = new FlashMemoryOverwriteArea[0];
		updateText();
	}

	public void setSelectedAreas(
			FlashMemoryOverwriteArea[] blocks) {
		// Stores the array as given, without checking it against the available areas.
		selectedAreas = blocks;
		updateText();
	}
}
