package com.velrator.hardwaredebug.host;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.press;
import static com.velrator.hardwaredebug.tests.support.TestSupport.program;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.tests.support.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The IDE's parts that the host plays: the launch dialog of the Debugger tab, the platform's
 * migration page and the GDB launcher.
 */
public class HostTest {

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/** As the launch dialog, the window applies each change: Yes enables the DLL row, whose empty path it reports. */
	@Test
	void tabDialogAppliesEachChange() throws Exception {
		TabDialog dialog = new TabDialog(launchConfig("com.velrator.hardwaredebug.rh850.e1", "R7F702300", "HostTab").doSave()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		shell = dialog.shell;
		List<CCombo> combos = all(page(dialog.tab.getSelectedHardware(), "Connection Settings"), CCombo.class); //$NON-NLS-1$
		List<Text> texts = all(page(dialog.tab.getSelectedHardware(), "Connection Settings"), Text.class); //$NON-NLS-1$
		// The last Text on the page is the DLL path. It stays disabled until the last CCombo is
		// set to Yes.
		assertFalse(texts.get(texts.size() - 1).isEnabled());
		choose(combos.get(combos.size() - 1), "Yes"); //$NON-NLS-1$
		assertTrue(texts.get(texts.size() - 1).isEnabled());
		// The error shows without pressing Apply, because the dialog applies each change as it is
		// made.
		assertEquals("Invalid value: No authentication DLL file is specified.", dialog.message.getText()); //$NON-NLS-1$
	}

	/** Another hardware chosen in the window shows its defaults, as a new configuration of it has them, and Apply saves them. */
	@Test
	void hardwareChosenInDialog() throws Exception {
		TabDialog dialog = new TabDialog(launchConfig("com.velrator.hardwaredebug.rl78.e1", "R5F100LE", "HostHardware").doSave()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		shell = dialog.shell;
		shell.open();
		Combo hardware = all(shell, Combo.class).get(0);
		hardware.select(hardware.indexOf(HardwareDebugUtils.getDebugHardwareNames().get("com.velrator.hardwaredebug.arm.e2"))); //$NON-NLS-1$
		// select() alone sends no Selection event, so the event is sent by hand to switch the
		// hardware.
		hardware.notifyListeners(SWT.Selection, new Event());
		// The device is read after the switch, so it is the new hardware's default device.
		String device = all(shell, Combo.class).get(1).getText();
		press(shell, "Apply"); //$NON-NLS-1$
		ILaunchConfiguration saved = App.getConfiguration("HostHardware"); //$NON-NLS-1$
		try {
			assertEquals("com.velrator.hardwaredebug.arm.e2", saved.getAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(120, saved.getAttribute("com.velrator.cdt.core.connectionTimeout", 0)); //$NON-NLS-1$
			// The saved arguments must equal those of a new configuration of the same hardware and
			// device, that is, its defaults.
			assertEquals(launchConfig("com.velrator.hardwaredebug.arm.e2", device, "E2").getAttribute("com.velrator.cdt.core.serverParam", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					saved.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// The configuration is saved under a fixed name. It is deleted even when an assertion
			// fails, so it does not carry over to other tests.
			saved.delete();
		}
	}

	/** The platform's Launch Configurations page migrates a configuration saved with old e1 keys through the type's delegate. */
	@Test
	void migrationPage() throws Exception {
		ILaunchConfigurationWorkingCopy saved = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(App.TYPE_ID).newInstance(null, "JLinkMigration"); //$NON-NLS-1$
		saved.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "com.velrator.hardwaredebug.rx.jlink"); //$NON-NLS-1$
		// The setting is stored under the old e1 key. Migration should copy it to the jlink key.
		saved.setAttribute("com.velrator.hardwaredebug.e1.jtag.or.fine", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfiguration old = saved.doSave();
		IPreferenceNode node = Arrays.stream(App.getPreferenceManager().getRootSubNodes())
				.filter(n -> n.getId().equals("org.eclipse.debug.ui.LaunchConfigurations")).findFirst().orElseThrow(); //$NON-NLS-1$
		shell = new Shell(Display.getDefault());
		node.createPage();
		node.getPage().createControl(shell);
		// Migrate opens a modal confirmation. Its OK is pressed from this queued runnable while
		// the press below is still waiting.
		Display.getDefault().asyncExec(() -> press(Display.getDefault().getActiveShell(), "OK")); //$NON-NLS-1$
		// The ampersand marks the mnemonic and is part of the button's text.
		press(shell, "Mi&grate..."); //$NON-NLS-1$
		try {
			assertEquals("1", old.getAttribute("com.velrator.hardwaredebug.rx.jlink.jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The old key keeps its value after migration, and the configuration is no longer a
			// migration candidate.
			assertEquals("1", old.getAttribute("com.velrator.hardwaredebug.e1.jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(old.isMigrationCandidate());
		} finally {
			old.delete();
		}
	}

	/** The GDB launcher's commands: the server, the connection to it, the program's download and the run to main. */
	@Test
	void gdbCommands() throws Exception {
		ILaunchConfigurationWorkingCopy wc = launchConfig("com.velrator.hardwaredebug.arm.e2", "R7FA6M3AH", "HostCommands"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IProject project = program(wc, "hostProject", "main.elf", TestSupport.armElf("main", 0x1000)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> commands = GdbLauncher.commands(wc.doSave());
		assertTrue(commands.get(0).matches("server \\(in .*\\): .*e2-server-gdb -g E2 -t R7FA6M3AH .*"), commands.get(0)); //$NON-NLS-1$
		assertEquals("target extended-remote localhost:61234", commands.get(2)); //$NON-NLS-1$
		// The load command ends with a trailing space, which must match exactly.
		assertTrue(commands.contains("load " + project.getLocation().append("main.elf").toOSString() + " "), commands.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The launcher always ends with the temporary breakpoint at main followed by the continue.
		assertEquals(List.of("tbreak main", "-exec-continue"), commands.subList(commands.size() - 2, commands.size())); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
