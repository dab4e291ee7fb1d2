/*
 * Builds a grid-laid-out preference page whose two field editors read and write the server
 * executable path and working directory in the plugin's preference store. When the page opens,
 * init fills both values from the shared server folder and name if the stored path is empty.
 */
package com.velrator.hardwaredebug.iecube.preferences;

import com.velrator.hardwaredebug.iecube.Activator;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class IECUBEGdbServerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public IECUBEGdbServerPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("IECUBE GDB Server settings");
	}

	public void createFieldEditors() {
		// The true argument makes this editor accept only an absolute file path.
		addField(new FileFieldEditor(PreferenceConstants.PREF_LOCATION, "&Server:", true, getFieldEditorParent()));
		addField(new DirectoryFieldEditor(PreferenceConstants.PREF_WORKING_DIR, "&Working directory:", getFieldEditorParent()));
	}
	
	public void init(IWorkbench workbench) {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		if (store.getString(PreferenceConstants.PREF_LOCATION).equals("")){
			String rl78Path = GdbServerPerferenceConstants.getServerFolder();
			// The server name is appended directly to the folder string, with no separator added
			// between them.
			store.putValue(PreferenceConstants.PREF_LOCATION, rl78Path + GdbServerPerferenceConstants.getServerName());
			store.putValue(PreferenceConstants.PREF_WORKING_DIR, rl78Path);
		}
	}
}
