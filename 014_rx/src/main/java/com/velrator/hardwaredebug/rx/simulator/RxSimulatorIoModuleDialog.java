/*
 * Modal dialog that lists I/O module names as a sorted checkbox table, with Select All, Deselect
 * All and a "show selected only" toggle. setModules must be called before open, since
 * createDialogArea reads the module list and initial checks when it builds the table. okPressed
 * copies the checked names into selection, which getSelection returns, or an empty array if OK was
 * never pressed.
 */
package com.velrator.hardwaredebug.rx.simulator;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class RxSimulatorIoModuleDialog extends TitleAreaDialog {
	/**
	 * Table input; refilled by setModules.
	 */
	private ArrayList<String> ioModules;
	/**
	 * Names checked when the table is built; the array is kept by reference.
	 */
	private String[] initialSelection;
	
	private CheckboxTableViewer checkboxTableViewer;
	private ViewerFilter checkedOnlyFilter;
	/**
	 * Stays null until OK is pressed.
	 */
	private String[] selection = null;
	private Button selectedOnlyButton;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public RxSimulatorIoModuleDialog(Shell parentShell) {
		super(parentShell);
		
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		
		ioModules = new ArrayList<String>();
		initialSelection = new String[0];
	}

	/**
	 * Expects the viewer input to be an ArrayList and returns its items as the rows.
	 */
	private static class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			return ((ArrayList<?>)inputElement).toArray();
		}

		public void dispose() {	
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}		
	}
	
	/**
	 * Shows each element's toString in every column, with no image.
	 */
	private class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return element.toString();
		}
	}
	
	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dlgArea = (Composite) super.createDialogArea(parent);

		Composite composite = new Composite(dlgArea, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite.setLayout(new GridLayout(2, false));
		
		// Create the table viewer
		checkboxTableViewer = CheckboxTableViewer.newCheckList(composite, SWT.FULL_SELECTION | SWT.BORDER);
		checkboxTableViewer.setUseHashlookup(true);
		// Spans two rows of the two-column grid so the Select All and Deselect All buttons stack
		// beside it.
		GridData checkboxLayoutData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 2);
		// Sized to show six rows.
		checkboxLayoutData.heightHint = 6 * checkboxTableViewer.getTable().getItemHeight();
		checkboxTableViewer.getTable().setLayoutData(checkboxLayoutData);
		// Keeps only checked rows; added or removed by updateFilters.
		checkedOnlyFilter = new ViewerFilter()
		{

			public boolean select(Viewer viewer, Object parentElement, Object element)
			{
				return ((CheckboxTableViewer)viewer).getChecked(element);
			}
			
		};
				
		// Set the table viewer content and label providers
		checkboxTableViewer.setContentProvider(new ContentProvider());
		checkboxTableViewer.setLabelProvider(new TableLabelProvider());
		
		// Sorts the rows by their label text.
		checkboxTableViewer.setComparator(new ViewerComparator());
		
		// Each button is as wide as this minimum or its natural width, whichever is larger.
		int buttonWidthHint = convertHorizontalDLUsToPixels(51);
		
        Button selectAllBtn = new Button(composite, SWT.NONE);
        selectAllBtn.setText(RxSimulatorMessages.IoModuleDialog_SelectAll);
        GridData selectAllLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        selectAllLayoutData.widthHint = Math.max(buttonWidthHint, selectAllBtn.computeSize(SWT.DEFAULT,  SWT.DEFAULT, true).x);
        selectAllBtn.setLayoutData(selectAllLayoutData);
        selectAllBtn.addSelectionListener(new SelectionAdapter()
        {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    selectAllTableItemsCheckStatus(true);
                }
        });
        
        Button deSelectAllBtn = new Button(composite, SWT.NONE);
        deSelectAllBtn.setText(RxSimulatorMessages.IoModuleDialog_DeselectAll);
        GridData deSelectAllLayoutData = new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1);
        deSelectAllLayoutData.widthHint = Math.max(buttonWidthHint, deSelectAllBtn.computeSize(SWT.DEFAULT,  SWT.DEFAULT, true).x);
        deSelectAllBtn.setLayoutData(deSelectAllLayoutData);
        deSelectAllBtn.addSelectionListener(new SelectionAdapter()
        {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    selectAllTableItemsCheckStatus(false);
                }
        });
        
        selectedOnlyButton = new Button(composite, SWT.CHECK);
        selectedOnlyButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        deSelectAllLayoutData.widthHint = Math.max(buttonWidthHint, deSelectAllBtn.computeSize(SWT.DEFAULT,  SWT.DEFAULT, true).x);
        deSelectAllBtn.setLayoutData(deSelectAllLayoutData);
        
        selectedOnlyButton.addSelectionListener(new SelectionAdapter()
        {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    updateFilters();
                }
        });
        selectedOnlyButton.setText(RxSimulatorMessages.IoModuleDialog_ShowSelectedOnly);
		
		// The input is set before the checks, since checks apply only to elements already in the
		// table.
		checkboxTableViewer.setInput(ioModules);
		checkboxTableViewer.setCheckedElements(initialSelection);
		
		setTitle(RxSimulatorMessages.ParentItemIO_IoModule);
		setMessage(RxSimulatorMessages.IoModuleDialog_Message);
		
		setHelpAvailable(false);
		
		return parent;
	}
	
	protected void updateFilters()
	{
	    // Repainting is suspended while the filter is swapped and the table refreshes.
	    checkboxTableViewer.getTable().setRedraw(false);
	    
	    if(selectedOnlyButton.getSelection())
	    {
	        checkboxTableViewer.addFilter(checkedOnlyFilter);
	    }
	    else
	    {
	        checkboxTableViewer.removeFilter(checkedOnlyFilter);
	    }
	    
	    checkboxTableViewer.getTable().setRedraw(true);
	}
	
	protected void okPressed() {
		// All rows are Strings from setModules, so they copy into a String array.
		selection = Arrays.asList(checkboxTableViewer.getCheckedElements()).toArray(new String[0]);
		super.okPressed();
	}
	
	public String[] getSelection() {
		// Cancel or closing without OK gives an empty array, never null.
		return selection == null ? new String[0] : selection;
	}
	
    private void selectAllTableItemsCheckStatus(boolean checked)
    {     
        // With the filter active, unchecked rows are not in the table, so Select All would miss
        // them; removing it first lets every row be set, and updateFilters restores it if the
        // toggle is on.
        checkboxTableViewer.removeFilter(checkedOnlyFilter);
        checkboxTableViewer.setAllChecked(checked);
        updateFilters();
    }
	
	/**
	 * Copies the names into the list, so the caller's array can change later; call this before
	 * open.
	 */
	public void setModules(String[] allModules, String[] selectedModules) {
		this.ioModules.clear();
		this.ioModules.addAll(Arrays.asList(allModules));
		this.initialSelection = selectedModules;
	}
}
