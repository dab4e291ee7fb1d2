package com.velrator.hardwaredebug.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.dsf.deviceinfo.DeviceData;
import com.velrator.cdt.launch.dsf.deviceinfo.DeviceDataManager;
import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.EmulatorSettingsPreferenceConstants;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the core bundle that need no debug hardware.
 */
public class CoreTest {

	/**
	 * Each test that opens widgets keeps its shell here so that the shell is disposed after the
	 * test, pass or fail.
	 */
	private Shell shell;

	@AfterEach
	void closeShell() {
		// The shell stays null when a test creates none, as in the device data test, or fails
		// before creating one.
		if (shell != null) {
			shell.dispose();
		}
	}

	/** The Emulator page registered in plugin.xml opens, with the defaults of its initializer. */
	@Test
	void emulatorPreferencePage() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// Default values are read rather than current ones, so preferences the user has saved do
		// not change the result.
		assertFalse(store.getDefaultBoolean(EmulatorSettingsPreferenceConstants.P_E1_POWER_FROM_EMULATOR));
		assertEquals(EmulatorSettingsPreferenceConstants.SUPPLY_VOLT_3V,
				store.getDefaultInt(EmulatorSettingsPreferenceConstants.P_E1_SUPPLY_VOLTAGE));

		PreferencePage page = null;
		// The page is looked up by its registered id, so the test covers the plugin.xml entry and
		// not just the class. If no element matches, page stays null and the next assertion fails.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) { //$NON-NLS-1$
			if ("com.velrator.hardwaredebug.ui.EmulatorPreferencePage".equals(element.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
				page = (PreferencePage) element.createExecutableExtension("class"); //$NON-NLS-1$
			}
		}
		assertNotNull(page);
		shell = new Shell(Display.getDefault());
		// The shell is never opened. A parent is all createControl needs.
		page.createControl(shell);
		// Any child at all shows that the page built its field editors.
		assertTrue(((Composite) page.getControl()).getChildren().length > 0);
	}

	/** Device series come from the IoFiles data of the support area. */
	@Test
	void deviceDataFromSupportArea() {
		DeviceData g13 = DeviceDataManager.getInstance().getDataFor("R5F100LE"); //$NON-NLS-1$
		assertEquals("RL78", g13.getSeriesModifier()); //$NON-NLS-1$
		assertEquals("G13", g13.getSeriesName()); //$NON-NLS-1$
		DeviceData rh850 = DeviceDataManager.getInstance().getDataFor("R7F701035xAFP"); //$NON-NLS-1$
		// This entry has no modifier, so the series name stands alone.
		assertNull(rh850.getSeriesModifier());
		assertEquals("RH850", rh850.getSeriesName()); //$NON-NLS-1$
		// An entry without a series, and an unknown device, give nothing.
		assertNull(DeviceDataManager.getInstance().getDataFor("R7F102GGE")); //$NON-NLS-1$
		assertNull(DeviceDataManager.getInstance().getDataFor("UNKNOWN")); //$NON-NLS-1$
	}

	/** The Debugger tab opens on a configuration of the launch type and lists every hardware. */
	@Test
	void debuggerTabListsHardware() throws Exception {
		ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"); //$NON-NLS-1$
		assertNotNull(type);
		shell = new Shell(Display.getDefault());
		DebuggerTab tab = new DebuggerTab();
		tab.createControl(shell);
		// With a null container, newInstance gives a local working copy that the test never saves.
		tab.initializeFrom(type.newInstance(null, "CoreTest")); //$NON-NLS-1$
		// This assumes the hardware combo is the second child of the tab's composite. A layout
		// change there breaks the cast.
		Combo hardware = (Combo) ((Composite) tab.getControl()).getChildren()[1];
		// The combo holds one item per registered hardware name.
		assertEquals(HardwareDebugUtils.getDebugHardwareNames().size(), hardware.getItemCount());
	}
}
