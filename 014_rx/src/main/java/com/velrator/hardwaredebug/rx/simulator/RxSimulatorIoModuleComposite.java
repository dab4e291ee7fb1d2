/*
 * Compact field that shows the number of selected I/O modules as "[n]", with a "..." button that
 * opens RxSimulatorIoModuleDialog. The modules offered come from setModules; a selection confirmed
 * with OK replaces selectedModules and notifies the registered listeners.
 */
package com.velrator.hardwaredebug.rx.simulator;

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

public class RxSimulatorIoModuleComposite extends Composite {
	
	private Button browseButton;
	private Text emptyText;
	private ArrayList<SelectionListener> listeners;
	private String[] allModules;
	private String[] selectedModules;
	
	public RxSimulatorIoModuleComposite(Composite parent, int style,
			Shell parentShell)
	{
		super(parent, style);
		listeners = new ArrayList<SelectionListener>();
		// Both arrays must be non-null before updateText, which reads the selection length.
		allModules = new String[0];
		selectedModules = new String[0];
		
		GridLayout gd = new GridLayout();
		gd.numColumns = 2;
		gd.verticalSpacing = 0;
		gd.marginHeight = 0;
		gd.marginWidth = 0;
		gd.horizontalSpacing = 0;
		this.setLayout(gd);
		
		emptyText = new Text(this, SWT.NONE);
		emptyText.setEditable(false);
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true;
		emptyText.setLayoutData(gdData);
		browseButton = new Button(this, SWT.PUSH );
		browseButton.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		browseButton.setLayoutData(bData);
		
		browseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				displayDialog();
			}
		});
		
		updateText();
	}

	private void displayDialog()
	{
		// The dialog's parent comes from this control's own shell.
		RxSimulatorIoModuleDialog dialog = new RxSimulatorIoModuleDialog(this.getShell());
		dialog.setModules(allModules, selectedModules);
		
		if(dialog.open() == Dialog.OK) {
			// The selection changes only on OK; on cancel both it and the listeners are left
			// alone.
			selectedModules = dialog.getSelection();
			updateText();
			notifySelectionListeners();
		}
	}


	private void updateText()
	{
		// Two selected modules show as "[2]".
		emptyText.setText("[" + Integer.toString(selectedModules.length)+"]");
	}
	
	protected void notifySelectionListeners() {
		for (SelectionListener sel : listeners){
			// Listeners receive a null event, so they must not read it.
			sel.widgetSelected(null);
		}
	}
	
	public void addSelectionListener(SelectionListener sel) {
		listeners.add(sel);
	}
	
	public void removeSelectionListener(SelectionListener sel){
		listeners.remove(sel);
	}
	
	public String[] getSelectedModules() {
		return selectedModules;
	}

	public void setModules(String[] areas) {
		this.allModules = areas;
		// Call setSelectedModules after this method, or the restored selection is cleared.
		this.selectedModules = new String[0]; //reset selected modules on change of possible module definitions
		updateText();
	}
	
	public void setSelectedModules(String[] modules){
		// The names are not checked against the offered modules; a null array fails in updateText.
		this.selectedModules = modules;
		updateText();
	}
}
