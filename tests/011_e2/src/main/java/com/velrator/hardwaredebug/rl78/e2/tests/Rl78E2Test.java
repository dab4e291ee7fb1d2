package com.velrator.hardwaredebug.rl78.e2.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.applicableModifier;
import static com.velrator.hardwaredebug.tests.support.TestSupport.elf;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.program;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the RL78 E2 and E2 Lite hardware, as the runtime joins them.
 */
public class Rl78E2Test {

	/**
	 * The E2 Lite id is a prefix of the E2 id, yet the two name different hardware, so neither may
	 * stand in for the other.
	 */
	static final String E2 = "com.velrator.hardwaredebug.rl78.e2.e2rl78"; //$NON-NLS-1$
	static final String E2LITE = "com.velrator.hardwaredebug.rl78.e2"; //$NON-NLS-1$
	static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$
	/**
	 * Hook attribute keys are this prefix plus a suffix, and the suffixes are used exactly as
	 * cased below ("start_func", "Stop_func", "enable_Stop").
	 */
	static final String HOOK = "com.velrator.hardwaredebug.rl78.e2.hook_"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	static ILaunchConfigurationWorkingCopy config(String id, String device) throws Exception {
		return launchConfig(id, device, "Rl78E2Test"); //$NON-NLS-1$
	}

	List<String> open(DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		return tabs(openTab(shell, tab, wc).getSelectedHardware());
	}

	/** Each hardware shows its option tabs for its devices; Apply carries an enabled start function into the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F101GLG"); //$NON-NLS-1$
		// The multicore device R7F101GLG adds the Multicore and Green DSP tabs; the single-core
		// R5F100LE on the E2 Lite shows only the three common tabs.
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Green DSP Settings"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				open(new DebuggerTab(), wc));
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				open(new DebuggerTab(), config(E2LITE, "R5F100LE"))); //$NON-NLS-1$

		wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "enable_start", true); //$NON-NLS-1$
		wc.setAttribute(HOOK + "start_func", "0x1000"); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		tab.performApply(wc);
		// The expected prefix has two spaces after "-g E2" and is matched literally.
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g E2  -t R7F100GLG")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uhookEnableStart= 1 -uhookStartFunc= \"0x1000\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0x1000", HardwareDebugUtils.getDebugHardware(E2).getHookStartFunc(wc)); //$NON-NLS-1$
		// The E2 Lite hardware reads the stop function from the same configuration; it was never
		// set, so the result is the empty default.
		assertEquals("", HardwareDebugUtils.getDebugHardware(E2LITE).getHookStopFunc(wc)); //$NON-NLS-1$
	}

	/** The E2 Lite's own multicore tab shows on a multicore device: core state and the trace core, no E1 synchronisation. */
	@Test
	void e2LiteMulticoreTab() throws Exception {
		DebuggerTab tab = new DebuggerTab();
		assertTrue(open(tab, config(E2LITE, "R7F101GLG")).contains("Multicore")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("Core State", "Core Selection"), //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.stream(page(tab.getSelectedHardware(), "Multicore").getItems()).map(TreeItem::getText).toList()); //$NON-NLS-1$
	}

	/** The start/stop functions need a device that supports them, a valid address and flash programming. */
	@Test
	void startStopRules() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "enable_start", true); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		// Child 3 of the tab's top composite is the device combo; a change in the tab's layout
		// order moves it.
		Combo devices = (Combo) ((Composite) tab.getControl()).getChildren()[3];
		devices.select(devices.indexOf("R5F100LE")); //$NON-NLS-1$
		// Combo.select does not send a Selection event, so the listeners are notified by hand for
		// the tab to react to the new device.
		devices.notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		// The default is true, so reading false proves the attribute was written as false and is
		// not just absent.
		assertFalse(wc.getAttribute(HOOK + "enable_start", true)); //$NON-NLS-1$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-t R5F100LE")); //$NON-NLS-1$ //$NON-NLS-2$

		wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		// The trailing "G" is not a hex digit, which makes the address invalid.
		wc.setAttribute(HOOK + "Stop_func", "&main+0x1G"); //$NON-NLS-1$ //$NON-NLS-2$
		open(tab = new DebuggerTab(), wc);
		assertFalse(tab.isValid(wc));
		assertEquals("Invalid value: Stop function address", tab.getErrorMessage()); //$NON-NLS-1$

		wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "enable_Stop", true); //$NON-NLS-1$
		// The stop hook is enabled but flash programming is off, so the tab must reject the
		// configuration.
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.permit.flash.programming", false); //$NON-NLS-1$
		open(tab = new DebuggerTab(), wc);
		assertFalse(tab.isValid(wc));

		AbstractDebugHardware e2 = HardwareDebugUtils.getDebugHardware(E2);
		// The target device attribute is set before applyDeviceChange, as the tab would have set
		// it.
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, "R5F100LE"); //$NON-NLS-1$
		assertTrue(e2.applyDeviceChange(wc, "R5F100LE").isOK()); //$NON-NLS-1$
		assertFalse(wc.getAttribute(HOOK + "enable_Stop", true)); //$NON-NLS-1$
	}

	/** The "..." of the start function opens the symbols of the program's ELF file; the chosen one reaches the configuration. */
	@Test
	void symbolPicker() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		program(wc, "rl78e2", "main.elf", elf(197)); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(HOOK + "enable_start", true); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		Display display = Display.getDefault();
		// A one-slot array lets the lambda reschedule itself.
		Runnable[] pick = new Runnable[1];
		pick[0] = () -> {
			for (Shell dialog : display.getShells()) {
				// The dialog fills its list in the background; the first symbol is chosen once it is there.
				if ("Select Symbol".equals(dialog.getText())) { //$NON-NLS-1$
					Table table = all(dialog, Table.class).get(0);
					if (table.getItemCount() == 0) {
						// Retries every 50 ms until the table has rows.
						display.timerExec(50, pick[0]);
						return;
					}
					table.select(0);
					dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
				}
			}
		};
		// Queued before the "..." button opens the modal dialog; it runs inside the dialog's event
		// loop.
		display.asyncExec(pick[0]);
		// Child 1 of the address editor is its "..." button.
		all(tab.getControl(), DebugAddressTreeEditor.class).get(0).getChildren()[1].notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		assertEquals("&main", wc.getAttribute(HOOK + "start_func", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A picked symbol is stored bare and wrapped as ${dbg_addr:...} in the server arguments,
		// unlike the literal 0x1000 in debuggerTab.
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uhookStartFunc= \"${dbg_addr:&main}\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Each modifier service applies to its own hardware and keeps the clock frequencies in range. */
	@Test
	void modifiers() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, "R5F100LE"); //$NON-NLS-1$
		// The E2 modifier does not apply to an E2 Lite configuration.
		assertEquals(null, applicableModifier(E2, wc));
		ICLaunchConfigurationModifier modifier = applicableModifier(E2LITE, wc);
		assertTrue(modifier.setAttribute("mainclock.speed", "999999000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// Main clock in Hz is stored in MHz: 999999000 / 1000000 = "999.999". One hertz more is
		// refused.
		assertEquals("999.999", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("mainclock.speed", "999999001").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 100000 is outside the accepted operating frequency range.
		assertFalse(modifier.setAttribute("operating.frequency", "100000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("memory.access_while_running", "true").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// The default is false, so true proves the modifier wrote this attribute.
		assertTrue(wc.getAttribute("com.velrator.hardwaredebug.e1rl78.allowRRMDMM", false)); //$NON-NLS-1$
	}
}
