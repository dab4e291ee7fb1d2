/*
 * Supplies default preferences when Eclipse asks for them; the body only retrieves this plug-in's
 * preference store.
 */
package com.velrator.hardwaredebug.jlink.preferences;

import com.velrator.hardwaredebug.jlink.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Default preferences.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
	public void initializeDefaultPreferences()
	{
		Activator.getDefault().getPreferenceStore();
	}

}
