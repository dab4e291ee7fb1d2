/*
 * Pairs a text field holding a file path with a "..." button that opens the platform file dialog.
 * The dialog starts in the folder of the current path and filters by the configured extensions. A
 * chosen file is written back into the field as an OS-specific path string. Registered listeners
 * are called with a null event whenever the path changes.
 */
package com.velrator.hardwaredebug.ui;

import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Provides a file browser button and text field. Useful for choosing a file. */
public class FileBrowserTreeEditor extends Composite {

	private Button btnBrowseFiles;
	private Text txtFilePath;
	private Shell shell;
	private ArrayList<SelectionListener> listeners;
	private String title;
	private String[] fileExtensions;
	
	public FileBrowserTreeEditor(Composite parent, int style, Shell parentShell, String title, String[] fileExtensions, boolean allowInput) {
		super(parent, style);
		shell = parentShell;
		this.title = title;
		this.fileExtensions = fileExtensions;
		listeners = new ArrayList<SelectionListener>();
		
		Composite mainComposite = this;
		GridLayout gd = new GridLayout();
        gd.numColumns = 2;
        gd.verticalSpacing = 0;
        gd.marginHeight = 0;
        gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        setLayout(gd);
		
        txtFilePath = new Text (mainComposite, SWT.NONE);
        txtFilePath.setEditable(allowInput);
        // SWT fires modify events for typed text and for setText calls, so paths set through
        // setPath or the browse dialog also reach the listeners.
        txtFilePath.addModifyListener(e -> notifySelectionListeners());
		GridData gdData = new GridData(GridData.FILL_BOTH);
        gdData.grabExcessHorizontalSpace = true;
        txtFilePath.setLayoutData(gdData);
        
        btnBrowseFiles = new Button(mainComposite, SWT.PUSH);
        btnBrowseFiles.setText("...");
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        btnBrowseFiles.setLayoutData(bData);

        btnBrowseFiles.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                displayDialog();
            }
        });
	}
	
	/**
	 * Never returns null: text that Path cannot parse becomes Path.EMPTY.
	 */
	public IPath getFilePath() {
		IPath toReturn = tryGetPath();
		if (toReturn == null) {
			toReturn = Path.EMPTY;
		}
		return toReturn;
	}
	
	public String getRawFilePath() {
		return txtFilePath.getText();
	}
	
	/**
	 * Any exception from the Path constructor yields null; getFilePath maps that to Path.EMPTY.
	 */
	protected IPath tryGetPath() {
		try {
			return new Path(txtFilePath.getText());
		}
		catch(Exception ex) {
			return null;
		}
	}
	
	/**
	 * The filter path is the parent folder of the current path, so "/work/app.elf" opens in
	 * "/work". The dialog returns null on cancel, and then the field is left unchanged.
	 */
	private void displayDialog() {
        FileDialog dialog = new FileDialog(shell, SWT.NONE);
        dialog.setText(title);
        IPath filePath = getFilePath();
        dialog.setFilterPath(filePath.removeLastSegments(1).toOSString());
        dialog.setFilterExtensions(fileExtensions);
        String newPath = dialog.open();
        if (newPath != null) {
        	filePath = new Path(newPath);
            updateText(filePath);
            notifySelectionListeners();
        }
    }
    
    /**
     * Writes the path with the platform's separators.
     */
    private void updateText(IPath filePath) {
        txtFilePath.setText(filePath.toOSString());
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
	 * A null path clears the field.
	 */
	public void setPath(IPath path) {
		if (path == null) {
			path = Path.EMPTY;
		}
		updateText(path);
	}
	
	/**
	 * Writes the string as given, without parsing it as a path; null becomes "".
	 */
	public void setPath(String path) {
		txtFilePath.setText(path != null ? path : "");
	}

}
