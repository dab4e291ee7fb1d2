package com.velrator.hardwaredebug.e1.rl78.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.applicableModifier;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.EmulatorSelectionDialog;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.utils.PathUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the RL78 E1 and RL78 simulator hardware, as the runtime joins them.
 */
public class Rl78E1Test {

	/**
	 * These are the ids of the two hardware entries, plus the attribute key that holds the server
	 * start arguments.
	 */
	static final String E1 = "com.velrator.hardwaredebug.rl78.e1"; //$NON-NLS-1$
	static final String SIM = "com.velrator.hardwaredebug.simulator.rl78"; //$NON-NLS-1$
	static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/** A configuration of the hardware on the device, with the hardware's defaults. */
	public static ILaunchConfigurationWorkingCopy config(String id, String device) throws Exception {
		return launchConfig(id, device, "Rl78Test"); //$NON-NLS-1$
	}

	/** Opens the Debugger tab on the configuration and returns the names of the hardware's option tabs. */
	public List<String> open(DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		// Reopening within one test leaves only one live shell, and closeShell disposes the last
		// one.
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		return tabs(openTab(shell, tab, wc).getSelectedHardware());
	}

	/** Each hardware shows its option tabs for its devices; Apply carries a changed setting into the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E1, "R7F101GLG"); //$NON-NLS-1$
		// The clock is set before the tab reads the configuration, so Apply carries it into
		// -umFreq.
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", "20"); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = new DebuggerTab();
		// The list order is the tab order.
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Green DSP Settings"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				open(tab, wc));
		tab.performApply(wc);
		// The two spaces after E1 are part of the expected text.
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g E1  -t R7F101GLG")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-umFreq= \"20\"")); //$NON-NLS-1$ //$NON-NLS-2$
		// RTOS integration is off by default, which the init commands turn off on the target.
		assertTrue(wc.getAttribute("com.velrator.cdt.core.optionInitCommands", "").contains("monitor force_rtos_off")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		wc.setAttribute("com.velrator.hardwaredebug.e1.rl78.TreeDebugToolSettings.rtosIntegrationInDebugView", true); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1.rl78.TreeDebugToolSettings.rtosintegrationthreadsrunning", true); //$NON-NLS-1$
		// A new tab is needed because the first one read the configuration before the RTOS flags
		// were set.
		open(tab = new DebuggerTab(), wc);
		tab.performApply(wc);
		assertFalse(wc.getAttribute("com.velrator.cdt.core.optionInitCommands", "").contains("monitor force_rtos_off")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uOSRestriction= 1")); //$NON-NLS-1$ //$NON-NLS-2$

		wc = config(SIM, "R7F100GSN"); //$NON-NLS-1$
		assertTrue(open(new DebuggerTab(), wc).contains("FAA DSP")); //$NON-NLS-1$
		assertFalse(open(new DebuggerTab(), config(SIM, "R5F100LE")).contains("Multicore")); //$NON-NLS-1$ //$NON-NLS-2$
		// No Apply ran on this configuration, so these arguments were already present from
		// creating or opening it.
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g SIMULATOR  -usecurityIdSize \"16\" -t R7F100GSN")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A security ID of the wrong length, or flash programming off with RRM/DMM on, makes the tab invalid. */
	@Test
	void flashRules() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		// Four digits against the required twenty.
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.security.id", "0123"); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		assertFalse(tab.isValid(wc));
		assertEquals("The security ID must be 20 hexadecimal digits", tab.getErrorMessage()); //$NON-NLS-1$

		wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.permit.flash.programming", false); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.allowRRMDMM", true); //$NON-NLS-1$
		tab = new DebuggerTab();
		open(tab, wc);
		assertFalse(tab.isValid(wc));
		// The fresh tab is asked about wc, the invalid configuration, and still reports valid.
		// isValid judges the state the tab was opened on, not its argument.
		open(tab = new DebuggerTab(), config(E1, "R5F100LE")); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
	}

	/** The GDB commands the launcher asks for: hot plug and successive launches change the remote commands. */
	@Test
	void gdbCommands() throws Exception {
		AbstractDebugHardware e1 = HardwareDebugUtils.getDebugHardware(E1);
		ILaunchConfigurationWorkingCopy wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		List<String> commands = new ArrayList<>();
		// Without hot plug, the timeout is 30 and the plain extended-remote target is used. Each
		// call appends two lines to the same list.
		e1.doRemote("localhost", 61234, commands, wc); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.enable.hot.plug", true); //$NON-NLS-1$
		wc.setAttribute("MultipleLaunchIndex", 1); //$NON-NLS-1$
		// Hot plug together with launch index 1 raises the timeout to 100 and switches to the
		// green_dsp target.
		e1.doRemote("localhost", 61237, commands, wc); //$NON-NLS-1$
		String nl = System.lineSeparator();
		assertEquals(List.of("set tcp connect-timeout 30" + nl, "target extended-remote localhost:61234" + nl, //$NON-NLS-1$ //$NON-NLS-2$
				"set tcp connect-timeout 100" + nl, "target extended-remote-green_dsp localhost:61237" + nl), commands); //$NON-NLS-1$ //$NON-NLS-2$
		// Software auto breakpoints depend on the device: on for R5F100LE, off for R7F100GLG.
		assertTrue(e1.getUseSoftwareAutoBreakpoints(wc));
		assertFalse(e1.getUseSoftwareAutoBreakpoints(config(E1, "R7F100GLG"))); //$NON-NLS-1$
	}

	/** The GDB client is taken from the support area's RL78 GDB folder when it is installed there. */
	@Test
	void gdbClientFolder() throws Exception {
		AbstractDebugHardware e1 = HardwareDebugUtils.getDebugHardware(E1);
		// The property is restored in finally so that later tests see the real support area.
		String supportArea = System.getProperty(CoreUtilities.SUPPORT_AREA_PROPERTY);
		File folder = Files.createTempDirectory("support").toFile(); //$NON-NLS-1$
		try {
			System.setProperty(CoreUtilities.SUPPORT_AREA_PROPERTY, folder.getPath());
			// With nothing in the support area, the bare client name comes back.
			assertEquals("rl78-elf-gdb", e1.getDefaultGdbClient(e1.getDevice("R5F100LE"))); //$NON-NLS-1$ //$NON-NLS-2$
			File gdb = new File(folder, "gdb/RL78/rl78-elf-gdb"); //$NON-NLS-1$
			gdb.getParentFile().mkdirs();
			// The file only has to exist. An empty one is enough.
			gdb.createNewFile();
			assertEquals(gdb.getPath(), e1.getDefaultGdbClient(e1.getDevice("R5F100LE"))); //$NON-NLS-1$
		} finally {
			System.setProperty(CoreUtilities.SUPPORT_AREA_PROPERTY, supportArea);
		}
	}

	/** Each device's default IO file, of E1 and of IECUBE, is a file of the support area. */
	@Test
	void defaultIoFile() throws Exception {
		for (String id : new String[] { E1, "com.velrator.hardwaredebug.rl78.iecube" }) { //$NON-NLS-1$
			for (String device : HardwareDebugUtils.getDebugHardware(id).getTargetDevices()) {
				String ioMap = config(id, device).getAttribute("com.velrator.cdt.launch.dsf.IO_MAP", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// Path variables are resolved before the check. The message names the failing
				// path.
				assertTrue(ioMap.endsWith(".sfrx") && PathUtils.resolvePathVariables(ioMap).toFile().isFile(), ioMap); //$NON-NLS-1$
			}
		}
	}

	/** A configuration moves to another device of the hardware; hot plug is turned off where the device lacks it. */
	@Test
	void deviceChange() throws Exception {
		AbstractDebugHardware e1 = HardwareDebugUtils.getDebugHardware(E1);
		ILaunchConfigurationWorkingCopy wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.enable.hot.plug", true); //$NON-NLS-1$
		// A device the hardware does not list gives ERROR.
		assertEquals(IStatus.ERROR, e1.isDeviceChangeSupported(wc, "R5F999").getSeverity()); //$NON-NLS-1$
		assertTrue(e1.isDeviceChangeSupported(wc, "R7F100GLG").isOK()); //$NON-NLS-1$
		// The configuration already names the new device when applyDeviceChange runs.
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, "R7F100GLG"); //$NON-NLS-1$
		assertTrue(e1.applyDeviceChange(wc, "R7F100GLG").isOK()); //$NON-NLS-1$
		// The default of true means false can only come from a value written by the device change.
		assertFalse(wc.getAttribute("com.velrator.hardwaredebug.e1rl78.enable.hot.plug", true)); //$NON-NLS-1$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-t R7F100GLG")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The modifier service sets clock frequencies within their ranges and refuses the rest. */
	@Test
	void modifier() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		ICLaunchConfigurationModifier modifier = applicableModifier(E1, wc);
		// Values come in as hertz and are stored in MHz and kHz: 32000000 becomes "32", and 32768
		// becomes "32.768".
		assertTrue(modifier.setAttribute("mainclock.speed", "32000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("operating.frequency", "32768").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("32", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("32.768", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.sub.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Each of these is refused: a speed out of range, a non-number, coreSettings, and an
		// unknown key.
		assertFalse(modifier.setAttribute("mainclock.speed", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "fast").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("coreSettings", "CPU0|disabled,DSP|enabled").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("no.such.option", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// E1's modifier does not apply to a simulator configuration, so none is returned.
		assertEquals(null, applicableModifier(E1, config(SIM, "R5F100LE"))); //$NON-NLS-1$
	}

	/** The emulator selector opens the emulators of its type; the chosen one reaches the server arguments. */
	@Test
	void emulatorSelector() throws Exception {
		// Only one entry has type E1, so the E1 selection table has a single row.
		System.setProperty("velrator.emulators", "E1:OBE110001,E2:OBE200002"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfigurationWorkingCopy wc = config(E1, "R5F100LE"); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		// This runs inside the modal dialog's own event loop, after the button press at the end
		// opens the dialog.
		Display.getDefault().asyncExec(() -> {
			for (Shell dialog : Display.getDefault().getShells()) {
				// JFace sets a window's shell data to the window itself, which identifies the
				// dialog.
				if (dialog.getData() instanceof EmulatorSelectionDialog) {
					// Automatic selection is turned off, then the only emulator of type E1 is chosen.
					Button auto = all(dialog, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
					auto.setSelection(false);
					// setSelection sends no event, so the listeners are notified by hand.
					auto.notifyListeners(SWT.Selection, null);
					Table table = all(dialog, Table.class).get(0);
					table.setSelection(0);
					Event event = new Event();
					// The table listeners read the chosen row from event.item.
					event.item = table.getItem(0);
					table.notifyListeners(SWT.Selection, event);
					dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
				}
			}
		});
		// Child 1 of the selector editor is the button that opens the dialog, which blocks here
		// until the runnable presses its default button.
		all(tab.getControl(), EmulatorSelectorTreeEditor.class).get(0).getChildren()[1].notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		assertEquals("OBE110001", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.serial_number", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-sn= \"OBE110001\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
