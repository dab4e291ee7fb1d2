/*
 * Shows a preference page where the user picks the GDB server executable and a working directory.
 * Field editors load and save both values under fixed keys in the plug-in's preference store,
 * which the constructor attaches before the editors are created.
 */
package com.velrator.hardwaredebug.jlink.preferences;

import com.velrator.hardwaredebug.jlink.Activator;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page to gather settings for the JLink GDB Server.
 */
public class JLinkGdbServerPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage
{
	public JLinkGdbServerPreferencePage()
	{
		// GRID layout lines up each editor's label, text box and browse button in columns.
		super(FieldEditorPreferencePage.GRID);
		// Set here, before createFieldEditors runs, so that each editor reads and writes this
		// plug-in's store.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("JLink GDB Server settings");
	}

	public void createFieldEditors()
	{
		// The true flag makes the editor accept only an absolute path; the ampersand marks the
		// mnemonic letter.
		addField(new FileFieldEditor("com.velrator.hardwaredebug.jlink.location", "&Server:",
			true, getFieldEditorParent()));

		addField(new DirectoryFieldEditor("com.velrator.hardwaredebug.jlink.working_dir",
			"&Working directory:", getFieldEditorParent()));
	}

	public void init(IWorkbench workbench)
	{
		IPreferenceStore storeJLink = Activator.getDefault().getPreferenceStore();
		storeJLink.getString("com.velrator.hardwaredebug.jlink.location").equals("");
	}

}
