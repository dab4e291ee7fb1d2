package com.velrator.hardwaredebug.rx.e2.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.find;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.rx.e2.E2LiteRxDebugHardware;
import com.velrator.hardwaredebug.rx.e2.E2RxDebugHardware;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The RX E2 and E2 Lite hardware as the runtime joins them: registry, device lists, Debugger tab
 * with the power, connection and RTOS items, server arguments, GDB commands and modifier services.
 */
public class E2Test {

	/**
	 * This id, ending in "e2rx", is the full E2; the shorter id on the next line is the E2 Lite.
	 * debuggerTab checks this pairing through the hardware classes.
	 */
	static final String E2 = "com.velrator.hardwaredebug.rx.e2.e2rx"; //$NON-NLS-1$
	static final String E2LITE = "com.velrator.hardwaredebug.rx.e2"; //$NON-NLS-1$
	static final String RX65N = "R5F565NEDxFC"; //$NON-NLS-1$
	static final String RX72M = "R5F572MNDxFB"; //$NON-NLS-1$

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

	void config(String hardwareId, String device) throws Exception {
		wc = launchConfig(hardwareId, device, "E2Test"); //$NON-NLS-1$
		hw = HardwareDebugUtils.getDebugHardware(hardwareId);
	}

	void open(String hardwareId, String device) throws Exception {
		config(hardwareId, device);
		// A test may call open twice. The earlier shell is disposed here, so only the last one is
		// left for closeShell.
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		tab = openTab(shell, new DebuggerTab(), wc);
		shell.setSize(1000, 1400);
		shell.open();
	}

	String apply() throws Exception {
		tab.performApply(wc);
		return wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	String initCommands() throws Exception {
		return wc.getAttribute("com.velrator.cdt.core.optionInitCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Both hardware list their devices and option tabs; Apply carries changed power, connection and RTOS settings. */
	@Test
	void debuggerTab() throws Exception {
		open(E2, RX72M);
		assertTrue(hw instanceof E2RxDebugHardware);
		// The second Combo on the tab is the device list. Each hardware lists only its own
		// devices.
		assertEquals(List.of(RX65N, RX72M), List.of(find(shell, Combo.class).get(1).getItems()));
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Synchronization Break"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		Tree connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		choose((CCombo) editor(connection, "Power Target From The Emulator Through"), "ASP"); //$NON-NLS-1$ //$NON-NLS-2$
		choose((CCombo) editor(connection, "JTag Clock Frequency[MHz]"), "6.25"); //$NON-NLS-1$ //$NON-NLS-2$
		choose((CCombo) editor(page(hw, "Debug Tool Settings"), "RTOS Integration In Debug View"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = apply();
		// The target is the device name cut to eight characters: "R5F572MNDxFB" gives "-t
		// R5F572MN". Choosing ASP sends the power option as a quoted "2". The supply voltage stays
		// at "0" because it was not set.
		assertTrue(args.startsWith("-g E2  -t R5F572MN ") && args.contains(" -uJTagClockFreq= \"6.25\" -w \"2\" -z \"0\""), args); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(initCommands().contains("monitor force_rtos_on"), initCommands()); //$NON-NLS-1$

		open(E2LITE, RX65N);
		assertTrue(hw instanceof E2LiteRxDebugHardware);
		assertEquals(List.of("R5F52318AxFP", RX65N), List.of(find(shell, Combo.class).get(1).getItems())); //$NON-NLS-1$
		connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		// The E2 Lite offers only these three clocks. The 6.25 MHz chosen for the E2 above is not
		// among them.
		assertEquals(List.of("6.00", "3.00", "1.50"), List.of(((CCombo) editor(connection, "JTag Clock Frequency[MHz]")).getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		choose((CCombo) editor(connection, "JTag Clock Frequency[MHz]"), "1.50"); //$NON-NLS-1$ //$NON-NLS-2$
		choose((CCombo) editor(connection, "Power Target From The Emulator (MAX 200mA)"), "No"); //$NON-NLS-1$ //$NON-NLS-2$
		args = apply();
		// With power set to No, the E2 Lite sends "-w 0" without quotes, unlike the E2's quoted
		// value.
		assertTrue(args.startsWith("-g E2LITE  -t R5F565NE ") && args.contains(" -uJTagClockFreq= \"1.50\" -w 0"), args); //$NON-NLS-1$ //$NON-NLS-2$
		// RTOS was never chosen on this new configuration, so the off command is expected here.
		assertTrue(initCommands().contains("monitor force_rtos_off"), initCommands()); //$NON-NLS-1$
	}

	/** The supply voltage is rounded to a tenth, sent as its digits, and must lie between 1.8 V and 5.0 V. */
	@Test
	void supplyVoltageRange() throws Exception {
		open(E2, RX65N);
		CCombo voltage = (CCombo) editor(page(hw, "Connection Settings"), "Supply Voltage"); //$NON-NLS-1$ //$NON-NLS-2$
		// 2.98 rounds to 3.0 and is sent as its digits, "30".
		voltage.setText("2.98"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc), tab.getErrorMessage());
		assertTrue(apply().contains(" -z \"30\""), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The two out-of-range numbers and the non-numeric text all give the same error message.
		for (String bad : new String[] { "5.1", "1.7", "volts" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			voltage.setText(bad);
			assertFalse(tab.isValid(wc), bad);
			assertEquals("Invalid value (from 1.8V to 5.0V) for: Supply Voltage", tab.getErrorMessage()); //$NON-NLS-1$
		}
	}

	/** The GDB command sequence of both hardware. */
	@Test
	void gdbCommands() throws Exception {
		for (String id : new String[] { E2, E2LITE }) {
			config(id, RX65N);
			assertArrayEquals(new String[] { "-rx-force-v2" }, hw.getGdbCommandArgs(RX65N)); //$NON-NLS-1$
			List<String> commands = new ArrayList<>();
			hw.doRemote("localhost", 61234, commands, wc); //$NON-NLS-1$
			// Only the second command is checked. It is trimmed so that surrounding whitespace
			// does not fail the comparison.
			assertEquals("target extended-remote-rx localhost:61234", commands.get(1).trim()); //$NON-NLS-1$
			assertTrue(initCommands().startsWith("monitor set_internal_mem_overwrite 0-69"), initCommands()); //$NON-NLS-1$
		}
	}

	/** The DS modifier services set valid settings on their hardware's configurations and refuse invalid ones. */
	@Test
	void modifierServices() throws Exception {
		for (String id : new String[] { E2, E2LITE }) {
			config(id, RX65N);
			// The attribute prefixes do not follow the hardware ids. The E2 writes under "rx.e2"
			// and the E2 Lite under "rx.e2lite".
			String prefix = id.equals(E2) ? "com.velrator.hardwaredebug.rx.e2" : "com.velrator.hardwaredebug.rx.e2lite"; //$NON-NLS-1$ //$NON-NLS-2$
			ICLaunchConfigurationModifier modifier = modifier(id);
			assertTrue(modifier.setAttribute("power.from_emulator", "false").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("connection.type", "fine").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.source", "extal").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			// The speed is given in Hz and stored in MHz: 24000000 is saved as "24".
			assertTrue(modifier.setAttribute("mainclock.speed", "24000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(wc.getAttribute(prefix + (id.equals(E2) ? ".e2_pwr" : ".e2lite_pwr"), true)); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("1", wc.getAttribute(prefix + ".jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals("24", wc.getAttribute(prefix + ".inputclock", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Key names are case sensitive, so "Power.from_emulator" is refused even though
			// "power.from_emulator" was accepted above.
			for (String[] bad : new String[][] { { "connection.type", "usb" }, { "mainclock.speed", "100000000" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					{ "operating.frequency", "0" }, { "Power.from_emulator", "true" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				assertFalse(modifier.setAttribute(bad[0], bad[1]).isOK(), bad[0] + "=" + bad[1]); //$NON-NLS-1$
			}
		}
	}

	/** The modifier of the factory registered for the launch type and the hardware, which applies only to its hardware. */
	ICLaunchConfigurationModifier modifier(String hardwareId) throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(hardwareId);
		assertTrue(factory.isApplicable(wc));
		// Pointing the configuration at the other hardware must make the factory refuse it. The id
		// is set back before create, so the modifier writes to this hardware.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId.equals(E2) ? E2LITE : E2);
		assertFalse(factory.isApplicable(wc));
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
		return factory.create(wc);
	}
}
