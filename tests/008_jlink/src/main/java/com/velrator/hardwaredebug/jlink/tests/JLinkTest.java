package com.velrator.hardwaredebug.jlink.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.find;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static com.velrator.hardwaredebug.tests.support.TestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.jlink.Activator;
import com.velrator.hardwaredebug.jlink.JLinkDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The RX J-Link hardware as the runtime joins it: registry, device list, Debugger tab, server
 * arguments and GDB commands, modifier service and GDB server preference page.
 */
public class JLinkTest {

	static final String JLINK = "com.velrator.hardwaredebug.rx.jlink"; //$NON-NLS-1$
	static final String RX65N = "R5F565NEDxFC"; //$NON-NLS-1$

	private Shell shell;
	private ILaunchConfigurationWorkingCopy wc;
	private DebuggerTab tab;
	private AbstractDebugHardware hw;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	void config(String name) throws Exception {
		wc = launchConfig(JLINK, RX65N, name);
		hw = HardwareDebugUtils.getDebugHardware(JLINK);
	}

	/** The hardware lists its devices, option tabs and power item; Apply carries changed settings. */
	@Test
	void debuggerTab() throws Exception {
		config("JLinkTest"); //$NON-NLS-1$
		assertTrue(hw instanceof JLinkDebugHardware);
		shell = new Shell(Display.getDefault());
		tab = openTab(shell, new DebuggerTab(), wc);
		shell.setSize(1000, 1400);
		shell.open();
		assertEquals(List.of("R5F52318AxFP", RX65N), List.of(find(shell, Combo.class).get(1).getItems())); //$NON-NLS-1$
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Tree connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		choose((CCombo) editor(connection, "Power Target From The Emulator (MAX 200mA)"), "No"); //$NON-NLS-1$ //$NON-NLS-2$
		choose((CCombo) editor(connection, "Connection Type"), "FINE"); //$NON-NLS-1$ //$NON-NLS-2$
		tab.performApply(wc);
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.startsWith("-g SEGGERJLINKRX -t R5F565NE ") && args.contains(" -uSelect= \"USB\"") //$NON-NLS-1$ //$NON-NLS-2$
				&& args.contains(" -uUseFine= 1 -uFineBaudRate= \"2.00\" -w 0 -z \"0\""), args); //$NON-NLS-1$
		assertFalse(wc.getAttribute("com.velrator.hardwaredebug.jlink.Jlink_pwr", true)); //$NON-NLS-1$
		// A J-Link reached over IP is selected by the address that the user gives.
		choose((CCombo) editor(connection, "Type"), "IP"); //$NON-NLS-1$ //$NON-NLS-2$
		type((Text) editor(connection, "IP Address"), "192.168.1.20"); //$NON-NLS-1$ //$NON-NLS-2$
		tab.performApply(wc);
		args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.contains(" -uSelect= \"IP=192.168.1.20\""), args); //$NON-NLS-1$
	}

	/** The GDB command sequence: connection to the J-Link server and the image download. */
	@Test
	void gdbCommands() throws Exception {
		config("JLinkTest"); //$NON-NLS-1$
		assertEquals(List.of("-rx-force-v2"), List.of(hw.getGdbCommandArgs(RX65N))); //$NON-NLS-1$
		List<String> commands = new ArrayList<>();
		hw.doRemote("localhost", 61234, commands, wc); //$NON-NLS-1$
		hw.doLoadImage("/work/my app.x", "", commands, wc); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("set tcp connect-timeout 30", "target extended-remote-rx localhost:61234", "exec-file \"/work/my app.x\"", "load \"/work/my app.x\""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				commands.stream().map(String::trim).toList());
		assertTrue(wc.getAttribute("com.velrator.cdt.core.optionInitCommands", "").startsWith("monitor set_internal_mem_overwrite 0-69")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The DS modifier service sets valid settings on J-Link configurations only and refuses invalid ones. */
	@Test
	void modifierService() throws Exception {
		config("JLinkTest"); //$NON-NLS-1$
		ICLaunchConfigurationModifierFactory factory = factory(JLINK);
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("operating.frequency", "60000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0", wc.getAttribute("com.velrator.hardwaredebug.rx.jlink.jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(60000000, wc.getAttribute("com.velrator.hardwaredebug.rx.jlink.timer_clock", 0)); //$NON-NLS-1$
		assertFalse(modifier.setAttribute("power.from_emulator", "true").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "1000000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "com.velrator.hardwaredebug.rx.e1"); //$NON-NLS-1$
		assertFalse(factory.isApplicable(wc));
	}

	/** The GDB server page registered in plugin.xml edits the bundle's store; a server that is no file is refused. */
	@Test
	void gdbServerPreferencePage() throws Exception {
		FieldEditorPreferencePage page = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) { //$NON-NLS-1$
			if ("com.velrator.hardwaredebug.jlink.preferences.JLinkGdbServerPreferencePage".equals(element.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
				page = (FieldEditorPreferencePage) element.createExecutableExtension("class"); //$NON-NLS-1$
			}
		}
		assertNotNull(page);
		((IWorkbenchPreferencePage) page).init(null);
		shell = new Shell(Display.getDefault());
		page.createControl(shell);
		List<Text> texts = find(page.getControl(), Text.class);
		assertEquals(2, texts.size());
		File server = File.createTempFile("JLinkGDBServer", ".exe"); //$NON-NLS-1$ //$NON-NLS-2$
		server.deleteOnExit();
		type(texts.get(0), server.getParent() + File.separator + "missing.exe"); //$NON-NLS-1$
		assertFalse(page.isValid());
		type(texts.get(0), server.getAbsolutePath());
		type(texts.get(1), server.getParent());
		assertTrue(page.isValid());
		assertTrue(page.performOk());
		assertEquals(server.getAbsolutePath(), Activator.getDefault().getPreferenceStore().getString("com.velrator.hardwaredebug.jlink.location")); //$NON-NLS-1$
		assertEquals(server.getParent(), Activator.getDefault().getPreferenceStore().getString("com.velrator.hardwaredebug.jlink.working_dir")); //$NON-NLS-1$
	}
}
