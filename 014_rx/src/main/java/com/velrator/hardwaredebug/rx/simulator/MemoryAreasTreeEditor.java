/*
 * Compact field that shows how many user memory areas are defined as "[n]", with a "..." button
 * that edits them in RxSimulatorMemoryMapDialog. The device areas set by setDeviceAreas are handed
 * to the dialog and decide whether the button is enabled. Registered listeners hear only about
 * changes made through the dialog, not about calls to setAreas or setDeviceAreas.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.cdt.memorymap.internal.IMemoryArea;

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

public class MemoryAreasTreeEditor extends Composite {
	
	private Button btnOpenDialog;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	/**
	 * Areas the user defined; replaced as a whole after the dialog closes with OK.
	 */
	private SimulatorMemoryArea[] userAreas;
	/**
	 * Areas the device offers; an empty array disables the editing button.
	 */
	private IMemoryArea[] deviceAreas;
	private int[] busSizes;
	
	public MemoryAreasTreeEditor(Composite parent, int style,
			Shell parentShell)
	{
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
		this.setLayout(gd);
		
		emptyText = new Text(mainComposite, SWT.NONE);
		emptyText.setEditable(false);
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true;
		emptyText.setLayoutData(gdData);
		btnOpenDialog = new Button(mainComposite, SWT.PUSH );
		btnOpenDialog.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		btnOpenDialog.setLayoutData(bData);
		
		btnOpenDialog.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				displayDialog();
			}
		});
		
		// Both arrays must be non-null before updateText, which reads their lengths; the button
		// therefore starts disabled.
		deviceAreas = new IMemoryArea[0];
		userAreas = new SimulatorMemoryArea[0];
		updateText();
	}

	public SimulatorMemoryArea[] getMemoryAreas()
	{
		return userAreas;
	}

	private void displayDialog()
	{
		RxSimulatorMemoryMapDialog toOpen = new RxSimulatorMemoryMapDialog(shell);
		toOpen.setUserMemoryAreas(userAreas);
		toOpen.setDeviceMemoryAreas(deviceAreas);
		
		// On cancel the areas stay as they were and listeners are not notified.
		if(toOpen.open() == Dialog.OK) {
			
			//create simulator memory areas
			userAreas = toOpen.getMemoryAreas();
			
			updateText();
			notifySelectionListeners();
		}
	}


	private void updateText()
	{
		// Three user areas show as "[3]".
		emptyText.setText("[" + Integer.toString(userAreas.length)+"]");
		// A null or empty device area array disables the button, since the dialog has nothing to
		// offer.
		btnOpenDialog.setEnabled(deviceAreas != null ? (deviceAreas.length != 0) : false);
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

	/**
	 * The array must not be null, because updateText reads its length; listeners are not notified.
	 */
	public void setAreas(SimulatorMemoryArea[] userAreas) {
		this.userAreas = userAreas;
		
		updateText();
	}
	
	public void setDeviceAreas(IMemoryArea[] deviceAreas) {
		this.deviceAreas = deviceAreas;
		// Call setAreas after this method, otherwise the restored user areas are cleared again.
		this.userAreas = new SimulatorMemoryArea[0]; //reset user areas on change of device area definitions
		
		if(btnOpenDialog != null)
		{
			updateText();
		}
	}
	
	public void setBusSizes(int[] busSizes)
	{
		this.busSizes = busSizes;
		
		updateText();
	}
}
