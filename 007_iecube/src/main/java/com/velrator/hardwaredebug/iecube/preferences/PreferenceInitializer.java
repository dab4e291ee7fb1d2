/*
 * Registers default values for the server path and working directory, taken from the shared server
 * folder and name; the store returns these whenever no explicit value has been set.
 */
package com.velrator.hardwaredebug.iecube.preferences;

import com.velrator.hardwaredebug.iecube.Activator;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	public PreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String rl78Path = GdbServerPerferenceConstants.getServerFolder();
		// This is the same joining as the page's init: the folder plus the server name, with no
		// separator inserted.
		store.setDefault(PreferenceConstants.PREF_LOCATION, rl78Path + GdbServerPerferenceConstants.getServerName());
		store.setDefault(PreferenceConstants.PREF_WORKING_DIR, rl78Path);
	}

}
