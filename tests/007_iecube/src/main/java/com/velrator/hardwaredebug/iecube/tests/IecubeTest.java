package com.velrator.hardwaredebug.iecube.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.iecube.Activator;
import com.velrator.hardwaredebug.iecube.IECUBEDebugHardware;
import com.velrator.hardwaredebug.iecube.preferences.PreferenceConstants;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The jobs of the IECUBE bundle, through the registry, the DS service and the preference store.
 */
public class IecubeTest {

	private static final String ID = "com.velrator.hardwaredebug.rl78.iecube"; //$NON-NLS-1$
	private static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$
	private static final String INIT = "com.velrator.cdt.core.initCommands"; //$NON-NLS-1$
	private static final String SHIELD_END = "com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd"; //$NON-NLS-1$

	/**
	 * JUnit creates a new instance per test method, so each test gets its own shell, which
	 * closeShell disposes.
	 */
	private Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	private static ILaunchConfigurationType type() {
		// Every configuration here is of this type; the DS filter in modifierService names the
		// same type.
		return DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"); //$NON-NLS-1$
	}

	/** A new configuration of the IECUBE with the hardware's defaults. */
	private static ILaunchConfigurationWorkingCopy newConfig() throws Exception {
		// A null container makes a local configuration.
		ILaunchConfigurationWorkingCopy wc = type().newInstance(null, "IecubeTest"); //$NON-NLS-1$
		// The hardware ID goes in before setDefaults; a configuration without it is not applicable
		// to the factory.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, ID);
		HardwareDebugUtils.getDebugHardware(ID).setDefaults(wc);
		return wc;
	}

	/**
	 * Collects only the top-level tree items as group names, and Text controls in depth-first
	 * order; serverPreferencePage relies on that order for index 0.
	 */
	private static void collect(Control control, Set<String> groups, List<Text> texts) {
		if (control instanceof Tree) {
			for (TreeItem item : ((Tree) control).getItems()) {
				groups.add(item.getText());
			}
		}
		if (control instanceof Text) {
			texts.add((Text) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, groups, texts);
			}
		}
	}

	/** The Debugger tab shows the IECUBE's devices and option tabs; an edited value reaches the server arguments, a bad one is an error. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = newConfig();
		// Set before initializeFrom so the field can be found by this value below.
		wc.setAttribute(SHIELD_END, "0x7FFF"); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		tab.createControl(shell);
		tab.initializeFrom(wc);
		AbstractDebugHardware hardware = tab.getSelectedHardware();
		assertTrue(hardware instanceof IECUBEDebugHardware);
		assertArrayEquals(new String[] { "R5F100LE", "R5F104PJ" }, hardware.getTargetDeviceNames()); //$NON-NLS-1$ //$NON-NLS-2$

		// Assumes the TabFolder is the first child of the hardware control.
		TabFolder folder = (TabFolder) hardware.getControl().getChildren()[0];
		List<String> tabs = new ArrayList<>();
		Set<String> groups = new HashSet<>();
		List<Text> texts = new ArrayList<>();
		for (TabItem item : folder.getItems()) {
			tabs.add(item.getText());
			collect(item.getControl(), groups, texts);
		}
		// containsAll, not equality, so extra tabs or groups do not fail the test.
		assertTrue(tabs.containsAll(List.of("Connection Settings", "Debug Tool Settings", "Emulation")), tabs::toString); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(groups.containsAll(List.of("Clock", "Connection with Target Board", "Break", "Mask for Input Signal", "Memory", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"Fail-safe break", "Flash self-programming emulation", "Flash shield window", "Security flags", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"Data flash programming emulation")), groups::toString); //$NON-NLS-1$

		Text shieldEnd = texts.stream().filter(t -> "0x7FFF".equals(t.getText())).findFirst().get(); //$NON-NLS-1$
		shieldEnd.setText("0x3FFF"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains(" -ufspShieldEnd= \"0x3FFF\""), wc.getAttribute(SERVER_PARAM, "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// Wider than 32 bits, or not a number: the tab is not valid and names the field.
		for (String bad : new String[] { "0x100000000", "end" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// 0x100000000 is 2^32, the first value that needs 33 bits.
			shieldEnd.setText(bad);
			assertFalse(tab.isValid(wc));
			assertEquals("Invalid value: Shield window end", tab.getErrorMessage()); //$NON-NLS-1$
		}
	}

	/** Server arguments follow the options; init commands are the device's, rewritten only when the device changes. */
	@Test
	void serverArgsAndInitCommands() throws Exception {
		// The hardware is built directly, not taken from the tab; a fresh DebuggerTab serves only
		// as its owner.
		IECUBEDebugHardware hardware = new IECUBEDebugHardware();
		hardware.createControl(shell, new DebuggerTab());
		ILaunchConfigurationWorkingCopy wc = newConfig();
		// Source 1 is an external main clock.
		wc.setAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", 1); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.enable", true); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflash.MSR0", 2); //$NON-NLS-1$
		// The device is chosen before initializeFrom and performApply.
		hardware.setSelectedDevice("R5F104PJ"); //$NON-NLS-1$
		hardware.initializeFrom(wc);
		hardware.performApply(wc);
		String args = wc.getAttribute(SERVER_PARAM, ""); //$NON-NLS-1$
		assertTrue(args.startsWith("-g IECUBE ") && args.contains("-t R5F104PJ"), args); //$NON-NLS-1$ //$NON-NLS-2$
		// An external main clock has no frequency; the sub clock made by the emulator has one.
		assertTrue(args.contains(" -umainClockMode= \"1\"") && !args.contains("-umFreq=") && args.contains(" -usFreq= \"32.768\""), args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Flash on: an MSR other than 0 brings its address and mask.
		assertTrue(args.contains(" -ufspMSR0Address= \"0x0\"") && args.contains(" -ufspMSR1= \"0\"") && !args.contains("-ufspMSR1Address"), args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// A new configuration takes the device's init commands.
		assertEquals(hardware.getInitCommands("R5F104PJ"), wc.getAttribute(INIT, "")); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(INIT, "edited"); //$NON-NLS-1$
		hardware.performApply(wc);
		// A hand edit survives Apply while the device stays the same.
		assertEquals("edited", wc.getAttribute(INIT, "")); //$NON-NLS-1$ //$NON-NLS-2$
		hardware.setSelectedDevice("R5F100LE"); //$NON-NLS-1$
		hardware.performApply(wc);
		// A device change overwrites the edited init commands and also sets the target device.
		assertEquals(hardware.getInitCommands("R5F100LE"), wc.getAttribute(INIT, "")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("R5F100LE", wc.getAttribute("com.velrator.cdt.core.targetDevice", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The DS modifier service applies to IECUBE configurations and checks the clock values. */
	@Test
	void modifierService() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(Activator.class).getBundleContext();
		// Filters on both launch type and subtype; exactly one factory must match this hardware.
		Collection<ServiceReference<ICLaunchConfigurationModifierFactory>> refs = context.getServiceReferences(ICLaunchConfigurationModifierFactory.class,
				"(&(com.velrator.cdt.debug.launchConfigType=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType)(com.velrator.cdt.debug.launchConfigSubType=" + ID + "))"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, refs.size());
		ICLaunchConfigurationModifierFactory factory = context.getService(refs.iterator().next());
		ILaunchConfigurationWorkingCopy wc = newConfig();
		assertTrue(factory.isApplicable(wc));
		// A configuration without the hardware ID is not applicable.
		assertFalse(factory.isApplicable(type().newInstance(null, "Other"))); //$NON-NLS-1$

		ICLaunchConfigurationModifier modifier = factory.create(wc);
		assertTrue(modifier.setAttribute("mainclock.speed", "16000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 16000000 Hz is stored as "16" (MHz).
		assertEquals("16", wc.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(modifier.setAttribute("operating.frequency", "32768").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 32768 Hz is stored as "32.768" (kHz).
		assertEquals("32.768", wc.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		assertFalse(modifier.setAttribute("mainclock.speed", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "100000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("mainclock.speed", "fast").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("mainclock.speed", null).isOK()); //$NON-NLS-1$
		assertFalse(modifier.setAttribute("emulator.power", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// Only a clock made by the emulator takes a frequency.
		wc.setAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", 1); //$NON-NLS-1$
		// Refused because the main clock is now external (source 1).
		assertFalse(modifier.setAttribute("mainclock.speed", "8000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// A refused set leaves the stored value untouched.
		assertEquals("16", wc.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static IWorkbenchPreferencePage newPage() throws Exception {
		// The page is created from its extension as the workbench would; null if the id is not
		// registered.
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) { //$NON-NLS-1$
			if ("com.velrator.hardwaredebug.iecube.preferences.IECUBEGdbServerPreferencePage".equals(element.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
				IWorkbenchPreferencePage page = (IWorkbenchPreferencePage) element.createExecutableExtension("class"); //$NON-NLS-1$
				page.init(PlatformUI.getWorkbench());
				return page;
			}
		}
		return null;
	}

	/** The server page opens with its defaults; a changed server path is kept; an emptied one is filled again. */
	@Test
	void serverPreferencePage() throws Exception {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		String folder = GdbServerPerferenceConstants.getServerFolder();
		String defaultServer = folder + GdbServerPerferenceConstants.getServerName();
		assertEquals(defaultServer, store.getDefaultString(PreferenceConstants.PREF_LOCATION));
		assertEquals(folder, store.getDefaultString(PreferenceConstants.PREF_WORKING_DIR));

		IWorkbenchPreferencePage page = newPage();
		assertNotNull(page);
		page.createControl(shell);
		List<Text> texts = new ArrayList<>();
		collect(page.getControl(), new HashSet<>(), texts);
		assertEquals(defaultServer, texts.get(0).getText());
		// An existing file is used as the server path; deleteOnExit removes it when the JVM ends.
		File server = File.createTempFile("iecube-server", ".exe"); //$NON-NLS-1$ //$NON-NLS-2$
		server.deleteOnExit();
		try {
			texts.get(0).setText(server.getAbsolutePath());
			assertTrue(page.performOk());
			// Opening the page again must keep a saved, non-empty path.
			newPage();
			assertEquals(server.getAbsolutePath(), store.getString(PreferenceConstants.PREF_LOCATION));

			store.setValue(PreferenceConstants.PREF_LOCATION, ""); //$NON-NLS-1$
			store.setValue(PreferenceConstants.PREF_WORKING_DIR, "/elsewhere"); //$NON-NLS-1$
			newPage();
			// An emptied server path makes init restore both the path and the working directory to
			// their defaults, discarding "/elsewhere".
			assertEquals(defaultServer, store.getString(PreferenceConstants.PREF_LOCATION));
			assertEquals(folder, store.getString(PreferenceConstants.PREF_WORKING_DIR));
		} finally {
			// Defaults are restored even on failure so later tests see a clean store.
			store.setToDefault(PreferenceConstants.PREF_LOCATION);
			store.setToDefault(PreferenceConstants.PREF_WORKING_DIR);
		}
	}
}
