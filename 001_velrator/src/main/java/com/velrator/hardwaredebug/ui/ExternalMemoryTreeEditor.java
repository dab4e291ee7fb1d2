/*
 * Shows the number of external memory areas as "[n]" in a read-only text field, next to a "..."
 * button. The button opens ExternalMemoryEditDialog with the current areas and bus widths. When
 * that dialog closes with OK, the edited areas replace the stored array and the registered
 * listeners are told.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.ExternalMemoryArea;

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

/** Provides a button to display an advanced external memory settings
 * editor.
 */
public class ExternalMemoryTreeEditor extends Composite {
	private Button flashMemoryBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	private ExternalMemoryArea[] allAreas;
	private int[] busSizes;
	
	public ExternalMemoryTreeEditor(Composite parent, int style, Shell parentShell) {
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
        
        // Starts with an empty array, so the text reads "[0]" and the button stays disabled until
        // setAreas supplies areas.
        updateBlocks(0, 0, -1);
        updateText();
	}
	
	@Deprecated
	private void updateBlocks(int num, int startIndex) {
		allAreas = new ExternalMemoryArea[num];
		for (int i = startIndex; i < num + startIndex; ++i) {
			allAreas[i - startIndex] = new ExternalMemoryArea(i);
		}
	}
	
	/**
	 * Creates num areas numbered from startIndex and flags the one whose index equals sdcsIndex.
	 * For example, num 3, start 1 and sdcs 2 give areas 1, 2 and 3, with area 2 flagged.
	 */
	private void updateBlocks(int num, int startIndex, int sdcsIndex) {
		allAreas = new ExternalMemoryArea[num];
		for (int i = startIndex; i < num + startIndex; ++i) {
			allAreas[i - startIndex] = new ExternalMemoryArea(i, i == sdcsIndex);
		}
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ExternalMemoryArea[] getMemoryAreas() {
		return allAreas;
	}
	
	/**
	 * busSizes stays null until setBusSizes is called, in which case the dialog uses its default
	 * widths. Only an OK result replaces the areas and notifies listeners.
	 */
	private void displayDialog() {
        ExternalMemoryEditDialog toOpen = new ExternalMemoryEditDialog(shell);
        toOpen.setMemoryAreas(allAreas);
        toOpen.setBusSizes(busSizes);
        if (toOpen.open() == Dialog.OK) {
        	allAreas = toOpen.getMemoryAreas();
            updateText();
            notifySelectionListeners();
        }
    }
	
	/**
	 * The button is enabled only when there is at least one area to edit.
	 */
	private void updateText() {
		emptyText.setText("[" + Integer.toString(allAreas.length) + "]");
		flashMemoryBtn.setEnabled(allAreas.length != 0);
	}
	
	/**
	 * Listeners receive a null event, so they must not read it.
	 */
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
	 * Stores the caller's array as given.
	 */
	public void setAreas(ExternalMemoryArea[] deviceAreas) {
		allAreas = deviceAreas;
		updateText();
	}

	public void setBusSizes(int[] busSizes) {
		this.busSizes = busSizes;
		updateText();
	}
}
