/*
 * A compact field plus a "..." button that summarises an external flash definition as its hex
 * range and file name. The button opens ExternalFlashDefinitionDialog on a copy of the definition.
 * Only when the dialog returns OK are the file name, erase flag and memory details copied back,
 * the summary refreshed and the registered listeners told. Listeners are kept in a plain list
 * through addSelectionListener and removeSelectionListener.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.device.ExternalFlashDefinition;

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

public class ExternalFlashDefinitionTreeEditor extends Composite {
	private Button flashMemoryBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	/**
	 * Cleared in the constructor and replaced wholesale by setDefinition.
	 */
	private ExternalFlashDefinition externalFlashDefinition = new ExternalFlashDefinition();
	
	public ExternalFlashDefinitionTreeEditor(Composite parent, int style, Shell parentShell) {
		super(parent, style);
		
		shell = parentShell;
		listeners = new ArrayList<>();
		
		Composite mainComposite = this;
		GridLayout gd=new GridLayout();
  		gd.numColumns=2;
  		gd.verticalSpacing=0;
  		gd.marginHeight=0;
  		gd.marginWidth=0;
  		gd.horizontalSpacing=0;
  		setLayout(gd);

  		emptyText=new Text(mainComposite, SWT.NONE);
  		emptyText.setEditable(false);
  		GridData gdData = new GridData(GridData.FILL_BOTH);  
  	    gdData.grabExcessHorizontalSpace=true;
  	    emptyText.setLayoutData(gdData);
  	    
  	    flashMemoryBtn = new Button(mainComposite, SWT.PUSH);
  	    flashMemoryBtn.setText("...");
  	    GridData bData = new GridData(GridData.FILL_VERTICAL);
  	    bData.grabExcessHorizontalSpace=false;
  	    flashMemoryBtn.setLayoutData(bData);
		flashMemoryBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				displayDialog();
			}
		});
		
		// Starts from a cleared definition and shows its summary.
		clearDefinition();
		updateText();
	}
	
	public void setInfoToolTip(String tooltip) {
		emptyText.setToolTipText(tooltip);
	}

	public void setButtonToolTip(String tooltip) {
		flashMemoryBtn.setToolTipText(tooltip);
	}

	public void setButtonEnabled(boolean enabled) {
		flashMemoryBtn.setEnabled(enabled);
	}

	/**
	 * The summary is empty exactly when the definition has no file name.
	 */
	public boolean isEmpty() {
		return emptyText.getText().isEmpty();
	}
	
	private void clearDefinition() {
		externalFlashDefinition.clearDefinition();
	}
	
	@SuppressWarnings("deprecation")
	private void displayDialog() {
		ExternalFlashDefinitionDialog toOpen = new ExternalFlashDefinitionDialog(shell);
		// The dialog edits a copy, so Cancel leaves this definition untouched; project
		// configuration is loaded into the copy before the dialog opens.
		ExternalFlashDefinition tempDefinition = new ExternalFlashDefinition(externalFlashDefinition);
		tempDefinition.loadConfigurationFromProject(externalFlashDefinition.getConfigurationFromProject());
		toOpen.setDefinition(tempDefinition);
		if (toOpen.open() == Window.OK) {
			// Only these three values are carried back from the edited copy.
			externalFlashDefinition.setFilenameUSD(tempDefinition.getFilenameUSD());
			externalFlashDefinition.setEraseFlash(tempDefinition.getEraseFlash());
			externalFlashDefinition.setMemoryDetails(tempDefinition.getMemoryDetails());
			updateText();
			notifySelectionListeners();
		}
	}
	
	private void updateText() {
		externalFlashDefinition.getUSDInfoFromFile();
		if (externalFlashDefinition.getFilenameUSD().isEmpty()) {
			emptyText.setText("");
		} else {
			String displayFileName = externalFlashDefinition.getFilenameUSD();
			// Splits on backslash only, so "C:\dir\a.usd" shows as "a.usd" and a forward-slash
			// path is shown whole, e.g. "0x0-0xffff, a.usd".
			int filename_index = displayFileName.lastIndexOf('\\');
			if (filename_index >= 0) {
				displayFileName = displayFileName.substring(filename_index + 1);
			}
			emptyText.setText(
				"0x" + Long.toHexString(externalFlashDefinition.getStartAddress()) + 
				"-0x" + Long.toHexString(externalFlashDefinition.getEndAddress()) + 
				", " + displayFileName);
		}
	}

	protected void notifySelectionListeners() {
		for (SelectionListener sel : listeners) {
			// Listeners receive a null event and must not read it.
			sel.widgetSelected(null);
		}
	}

	public void addSelectionListener(SelectionListener sel) {
		listeners.add(sel);
	}
	
	public void removeSelectionListener(SelectionListener sel) {
		listeners.remove(sel);
	}

	public ExternalFlashDefinition getDefinition() {
		return externalFlashDefinition;
	}
	/**
	 * Keeps the given object itself and refreshes the summary from it.
	 */
	public void setDefinition(ExternalFlashDefinition definition) {
		externalFlashDefinition = definition;
		updateText();
	}
}
