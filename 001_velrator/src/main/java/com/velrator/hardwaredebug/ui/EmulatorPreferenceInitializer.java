/*
 * Registers defaults in the plug-in's preference store for the E1 emulator settings: no target
 * power from the emulator, and a supply voltage of SUPPLY_VOLT_3V.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

@Deprecated(since="3.11")
public class EmulatorPreferenceInitializer extends AbstractPreferenceInitializer {
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		store.setDefault(EmulatorSettingsPreferenceConstants.P_E1_POWER_FROM_EMULATOR, false);
		// Stored as the int 3, the SUPPLY_VOLT_3V value, not as a text label.
		store.setDefault(EmulatorSettingsPreferenceConstants.P_E1_SUPPLY_VOLTAGE, EmulatorSettingsPreferenceConstants.SUPPLY_VOLT_3V);
	}
}
