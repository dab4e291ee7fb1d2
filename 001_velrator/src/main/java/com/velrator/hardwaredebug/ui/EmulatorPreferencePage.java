/*
 * Builds a workbench preference page with an E1 group that holds a power-from-emulator checkbox
 * and a read-only supply-voltage combo with its first entry preselected. The widgets are placed
 * with FormLayout attachments that point at each other, and some FormData objects are filled in
 * after later widgets exist. FormLayout resolves attachments only at layout time, so the
 * assignment order does not matter as long as every field is set before the page is shown.
 */
package com.velrator.hardwaredebug.ui;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

@Deprecated(since="3.11")
public class EmulatorPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Create the preference page.
	 */
	public EmulatorPreferencePage() {
		super();
	}

	/**
	 * Create the preference page.
	 * @param title
	 */
	public EmulatorPreferencePage(String title) {
		super(title);
	}

	/**
	 * Create the preference page.
	 * @param title
	 * @param image
	 */
	public EmulatorPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Create contents of the preference page.
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NO_REDRAW_RESIZE);
		composite.setLayout(new FormLayout());
		
		Group grpE = new Group(composite, SWT.H_SCROLL);
		FormData fd_grpE = new FormData();
		fd_grpE.top = new FormAttachment(0);
		fd_grpE.left = new FormAttachment(0);
		// Offsets of 100 and 365 pixels from the 0% edges pin the group to the top-left as a fixed
		// 365 by 100 pixel box.
		fd_grpE.bottom = new FormAttachment(0, 100);
		fd_grpE.right = new FormAttachment(0, 365);
		grpE.setLayoutData(fd_grpE);
		grpE.setText("E1");
		grpE.setLayout(new FormLayout());
		
		Button btnCheckButton = new Button(grpE, SWT.CHECK);
		btnCheckButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

			}
		});
		FormData fd_btnCheckButton = new FormData();
		btnCheckButton.setLayoutData(fd_btnCheckButton);
		
		Label lblSupplyVoltage = new Label(grpE, SWT.NONE);		
		FormData fd_lblSupplyVoltage = new FormData();
		lblSupplyVoltage.setLayoutData(fd_lblSupplyVoltage);
		lblSupplyVoltage.setText("Supply Voltage:");
		
		Combo supplyVoltageCombo = new Combo(grpE, SWT.READ_ONLY);
		// The supply label's top sits 3 pixels below the combo's top, and its right edge sits 6
		// pixels left of the combo.
		fd_lblSupplyVoltage.top = new FormAttachment(supplyVoltageCombo, 3, SWT.TOP);
		fd_lblSupplyVoltage.right = new FormAttachment(supplyVoltageCombo, -6);
		supplyVoltageCombo.setItems(new String[] {"3.3V", "5.0V"});
		FormData fd_supplyVoltageCombo = new FormData();
		// The combo starts 103 pixels from the group's left edge, leaving that width for the label
		// to its left.
		fd_supplyVoltageCombo.left = new FormAttachment(0, 103);
		supplyVoltageCombo.setLayoutData(fd_supplyVoltageCombo);
		supplyVoltageCombo.select(0);
		
		Label lblPowerFromEmulator = new Label(grpE, SWT.NONE);
		// The checkbox sits 6 pixels right of the power label and 1 pixel above its top; the combo
		// is placed 16 pixels below that label's bottom, so this label anchors both rows.
		fd_btnCheckButton.top = new FormAttachment(lblPowerFromEmulator, -1, SWT.TOP);
		fd_btnCheckButton.left = new FormAttachment(lblPowerFromEmulator, 6);
		fd_supplyVoltageCombo.top = new FormAttachment(lblPowerFromEmulator, 16);
		FormData fd_lblPowerFromEmulator = new FormData();
		fd_lblPowerFromEmulator.top = new FormAttachment(0, 10);
		// Aligned to the supply label's left edge, which comes from that label's right edge
		// against the combo minus its text width.
		fd_lblPowerFromEmulator.left = new FormAttachment(lblSupplyVoltage, 0, SWT.LEFT);
		lblPowerFromEmulator.setLayoutData(fd_lblPowerFromEmulator);
		lblPowerFromEmulator.setText("Power from Emulator:");
		
		return composite;
	}

	/**
	 * Initialize the preference page.
	 */
	public void init(IWorkbench workbench) {
	}

}
