package com.velrator.hardwaredebug.rx.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.elf;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.find;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openDialog;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.press;
import static com.velrator.hardwaredebug.tests.support.TestSupport.program;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static com.velrator.hardwaredebug.tests.support.TestSupport.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.rx.simulator.RxSimulatorIoModuleComposite;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The RX E1, E20 and simulator hardware as the runtime joins them: registry, device lists,
 * Debugger tab, server arguments and GDB commands, device change, modifier services and dialogs.
 */
public class RxTest {

	static final String E1 = "com.velrator.hardwaredebug.rx.e1"; //$NON-NLS-1$
	static final String E20 = "com.velrator.hardwaredebug.rx.e20"; //$NON-NLS-1$
	static final String SIM = "com.velrator.hardwaredebug.simulator.rx"; //$NON-NLS-1$
	/**
	 * The server arguments use the first eight characters of a device name, for example
	 * "R5F565NEDxFC" becomes "R5F565NE".
	 */
	static final String RX65N = "R5F565NEDxFC"; //$NON-NLS-1$
	static final String RX231 = "R5F52318AxFP"; //$NON-NLS-1$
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

	/**
	 * Replaces wc and hw without opening any UI. Later assertions read these fields.
	 */
	void config(String hardwareId, String device) throws Exception {
		wc = launchConfig(hardwareId, device, "RxTest"); //$NON-NLS-1$
		hw = HardwareDebugUtils.getDebugHardware(hardwareId);
	}

	void open(String hardwareId, String device) throws Exception {
		config(hardwareId, device);
		show();
	}

	void show() {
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

	/** Each hardware lists its devices and option tabs; Apply carries a changed setting. */
	@Test
	void debuggerTab() throws Exception {
		open(E1, RX72M);
		// Combo 1 of the tab is the device list and combo 0 is the hardware list.
		assertEquals(List.of("R5F52318AxFP", "R5F523E6AxFL", RX65N, RX72M), List.of(find(shell, Combo.class).get(1).getItems())); //$NON-NLS-1$ //$NON-NLS-2$
		// RX72M shows Synchronization Break where the R5F523E6AxFL below shows Green DSP Settings.
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Synchronization Break"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		open(E1, "R5F523E6AxFL"); //$NON-NLS-1$
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Green DSP Settings"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		open(E1, RX65N);
		choose((CCombo) editor(page(hw, "Connection Settings"), "Connection Type"), "FINE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = apply();
		// The second argument is the failure message, so a mismatch prints the whole argument
		// string.
		assertTrue(args.startsWith("-g E1  -t R5F565NE ") && args.contains(" -uUseFine= 1 -uFineBaudRate= \"2.00\""), args); //$NON-NLS-1$ //$NON-NLS-2$

		open(E20, RX65N);
		// The E20 lists only two devices.
		assertEquals(2, find(shell, Combo.class).get(1).getItemCount());
		choose((CCombo) editor(page(hw, "Debug Tool Settings"), "External Trace"), "Coverage"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		args = apply();
		assertTrue(args.startsWith("-g E20  -t R5F565NE ") && args.contains(" -uCoverageEnable= 1"), args); //$NON-NLS-1$ //$NON-NLS-2$

		open(SIM, RX65N);
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		choose((CCombo) editor(page(hw, "Debug Tool Settings"), "Stop On Interrupt"), "No"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Java evaluates arguments left to right, so the message is read after apply() has written
		// the attribute.
		assertTrue(apply().contains(" -uEmStopInterrupt= 0"), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Server arguments, init commands and the GDB command sequence come from the device data. */
	@Test
	void serverArgumentsAndGdbCommands() throws Exception {
		config(E1, RX72M);
		// The connection timeout of 30 also appears below as the GDB tcp connect-timeout.
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").startsWith("-g E1  -t R5F572MN -uConnectionTimeout= 30 ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("monitor set_internal_mem_overwrite 0-133", wc.getAttribute("com.velrator.cdt.core.optionInitCommands", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertArrayEquals(new String[] { "-rx-force-isa=v3", "-rx-force-double-fpu" }, hw.getGdbCommandArgs(RX72M)); //$NON-NLS-1$ //$NON-NLS-2$
		assertArrayEquals(new String[] { "-rx-force-v2" }, hw.getGdbCommandArgs(RX65N)); //$NON-NLS-1$
		// An unknown device gives an empty array, not null.
		assertEquals(0, hw.getGdbCommandArgs("unknown").length); //$NON-NLS-1$
		List<String> commands = new ArrayList<>();
		// Commands are appended in call order: remote connection, download start, download end.
		// The index checks below depend on that order.
		hw.doRemote("localhost", 61234, commands, wc); //$NON-NLS-1$
		hw.doDownloadStartOnConnect(commands, wc);
		hw.doDownloadEndOnConnect(commands, wc);
		assertEquals("set tcp connect-timeout 30", commands.get(0).trim()); //$NON-NLS-1$
		assertEquals("target extended-remote-rx localhost:61234", commands.get(1).trim()); //$NON-NLS-1$
		assertEquals("delete mem", commands.get(2).trim()); //$NON-NLS-1$
		// Only the first three commands and the last one are fixed; the ones between are not
		// checked.
		assertEquals("mem auto", commands.get(commands.size() - 1).trim()); //$NON-NLS-1$

		config(SIM, RX231);
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").startsWith("-g SIMULATOR  -t R5F52318 ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The device data rules: defaults for missing keys, block ranges, lists and the reg modes. */
	@Test
	void deviceDataRules() {
		AbstractDebugHardware e1 = HardwareDebugUtils.getDebugHardware(E1);
		// Defaults come back as text whose format differs between devices ("8.0" and "12.0000"),
		// so they are compared as strings.
		assertEquals("8.0", RxDebugOptionUtils.getExtalDefault(e1.getDevice(RX231))); //$NON-NLS-1$
		assertEquals("12.0000", RxDebugOptionUtils.getExtalDefault(e1.getDevice(RX65N))); //$NON-NLS-1$
		// Mode "1" gives areas 4 to 7, mode "2" gives all 8 and mode "0" gives none.
		assertEquals(List.of(4, 5, 6, 7), indices(RxDebugOptionUtils.GetExternalMemoryAreas(e1.getDevice(RX65N), "1"))); //$NON-NLS-1$
		assertEquals(8, RxDebugOptionUtils.GetExternalMemoryAreas(e1.getDevice(RX65N), "2").length); //$NON-NLS-1$
		assertEquals(0, RxDebugOptionUtils.GetExternalMemoryAreas(e1.getDevice(RX65N), "0").length); //$NON-NLS-1$
		assertArrayEquals(new int[] { 8, 16 }, RxDebugOptionUtils.GetExternalMemoryAreaBusSizes(e1.getDevice(RX65N)));
		assertArrayEquals(new int[] { 8, 16, 32 }, RxDebugOptionUtils.GetExternalMemoryAreaBusSizes(e1.getDevice(RX231)));
		assertEquals(70, RxDebugOptionUtils.GetOverwriteAreas(e1.getDevice(RX65N)).length);
		assertTrue(RxDebugOptionUtils.getIsRegModeSupportedOCE(e1.getDevice(RX72M)));
		assertFalse(RxDebugOptionUtils.getIsRegModeSupportedOCD(e1.getDevice(RX72M)));
		assertEquals(RxDebugOptionUtils.IDCodeType.OSIS, RxDebugOptionUtils.getIDCodeType(e1.getDevice(RX65N)));
		assertEquals(RxDebugOptionUtils.IDCodeType.FIXEDVECTOR, RxDebugOptionUtils.getIDCodeType(e1.getDevice(RX231)));
		assertEquals(RxDebugOptionUtils.IDCodeType.UNSUPPORTED, RxDebugOptionUtils.getIDCodeType(e1.getDevice("R5F523E6AxFL"))); //$NON-NLS-1$
		assertFalse(RxDebugOptionUtils.getIsHotPlugSupported(e1.getDevice(RX231)));
		assertTrue(RxDebugOptionUtils.getIsHotPlugSupported(e1.getDevice(RX72M)));
		// A null device answers false instead of throwing.
		assertFalse(RxDebugOptionUtils.getIsHotPlugSupported(null));
	}

	static List<Integer> indices(com.velrator.hardwaredebug.device.ExternalMemoryArea[] areas) {
		List<Integer> indices = new ArrayList<>();
		for (com.velrator.hardwaredebug.device.ExternalMemoryArea area : areas) {
			indices.add(area.getIndex());
		}
		return indices;
	}

	/** Moving a configuration to a device without JTAG, hot plug, extended modes or coverage adjusts it. */
	@Test
	void deviceChange() throws Exception {
		config(E1, RX65N);
		wc.setAttribute("com.velrator.hardwaredebug.e1.enable.hot.plug", true); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1.mode", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		// The target device is set before applyDeviceChange, as the tab does.
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, RX231);
		assertTrue(hw.isDeviceChangeSupported(wc, RX231).isOK());
		hw.applyDeviceChange(wc, RX231);
		// "1" is the FINE connection type; the modifier test below writes the same value for
		// "fine".
		assertEquals("1", wc.getAttribute("com.velrator.hardwaredebug.e1.jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(wc.getAttribute("com.velrator.hardwaredebug.e1.enable.hot.plug", true)); //$NON-NLS-1$
		assertEquals("0", wc.getAttribute("com.velrator.hardwaredebug.e1.mode", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-t R5F52318 ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A device not in the RX lists cannot take the configuration.
		assertFalse(hw.isDeviceChangeSupported(wc, "R7F701035").isOK()); //$NON-NLS-1$

		config(E20, RX65N);
		wc.setAttribute("com.velrator.hardwaredebug.e20.enable_coverage", true); //$NON-NLS-1$
		hw.applyDeviceChange(wc, RX72M);
		assertFalse(wc.getAttribute("com.velrator.hardwaredebug.e20.enable_coverage", true)); //$NON-NLS-1$
	}

	/** One Apply saves what the tab shows after a device change. */
	@Test
	void deviceChosenInTab() throws Exception {
		open(E1, RX231);
		Combo devices = find(shell, Combo.class).get(1);
		select(devices, devices.indexOf(RX72M));
		Tree tree = page(hw, "Connection Settings"); //$NON-NLS-1$
		choose((CCombo) editor(tree, "Main Clock Source"), "EXTAL"); //$NON-NLS-1$ //$NON-NLS-2$
		type((Text) editor(tree, "EXTAL Frequency[MHz]"), "16.0000"); //$NON-NLS-1$ //$NON-NLS-2$
		type((Text) editor(tree, "Input Clock"), "120"); //$NON-NLS-1$ //$NON-NLS-2$
		String args = apply();
		// EXTAL as the source gives ClockSrcHoco 0. An input clock of 120 MHz is passed as 120 ×
		// 1000000 = "120000000".
		assertTrue(args.contains("-uClockSrcHoco= 0 -uInputClock= \"16.0000\" -uPTimerClock= \"120000000\""), args); //$NON-NLS-1$
	}

	/** A hardware chosen in the tab has the defaults of a new configuration of it. */
	@Test
	void hardwareChosenInTab() throws Exception {
		open(E1, RX65N);
		Combo devices = find(shell, Combo.class).get(1);
		Combo hardware = find(shell, Combo.class).get(0);
		// The hardware combo lists display names, so the E20 entry is found by its name.
		select(hardware, hardware.indexOf(HardwareDebugUtils.getDebugHardwareNames().get(E20)));
		// Read after the hardware change, since the device list is refilled for the new hardware.
		String device = devices.getText();
		apply();
		String commands = wc.getAttribute("com.velrator.cdt.core.optionInitCommands", ""); //$NON-NLS-1$ //$NON-NLS-2$
		config(E20, device);
		// Switching hardware in the tab must give the same init commands as a new E20
		// configuration for that device.
		assertEquals(wc.getAttribute("com.velrator.cdt.core.optionInitCommands", ""), commands); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(commands.contains("monitor set_internal_mem_overwrite 0-"), commands); //$NON-NLS-1$
	}

	/** The DS modifier services set valid settings on their hardware's configurations and refuse invalid ones. */
	@Test
	void modifierServices() throws Exception {
		for (String id : new String[] { E1, E20 }) {
			config(id, RX65N);
			ICLaunchConfigurationModifier modifier = modifier(id);
			String prefix = id.equals(E1) ? "com.velrator.hardwaredebug.e1" : "com.velrator.hardwaredebug.e20"; //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("connection.type", "fine").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.source", "extal").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.speed", "16000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("operating.frequency", "120000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("1", wc.getAttribute(prefix + ".jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// 16000000 Hz is stored as "16" MHz; the timer clock keeps its hertz value as an int.
			assertEquals("16", wc.getAttribute(prefix + ".inputclock", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals(120000000, wc.getAttribute(prefix + ".timer_clock", 0)); //$NON-NLS-1$
			// Refused inputs: an unknown connection type, frequencies below range, scientific
			// notation, an unknown key and a null value.
			for (String[] bad : new String[][] { { "connection.type", "usb" }, { "mainclock.speed", "99" }, { "operating.frequency", "999" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					{ "operating.frequency", "1.5E6" }, { "unknown", "1" }, { "mainclock.source", null } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				assertFalse(modifier.setAttribute(bad[0], bad[1]).isOK(), bad[0] + "=" + bad[1]); //$NON-NLS-1$
			}
			// Refused values leave the earlier accepted timer clock unchanged.
			assertEquals(120000000, wc.getAttribute(prefix + ".timer_clock", 0)); //$NON-NLS-1$
		}
	}

	/** The modifier of the first factory registered for the launch type and the hardware that applies to wc. */
	ICLaunchConfigurationModifier modifier(String hardwareId) throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(hardwareId);
		assertTrue(factory.isApplicable(wc));
		// The factory must stop applying when the configuration names other hardware. The id is
		// restored before create.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, SIM);
		assertFalse(factory.isApplicable(wc));
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
		return factory.create(wc);
	}

	static Table table(Shell dialog) {
		return find(dialog, Table.class).get(0);
	}

	static void select(Combo combo, int index) {
		combo.select(index);
		// Combo.select sends no Selection event, so listeners are notified explicitly.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The ID code, external memory, flash overwrite, IO register and external flash dialogs reach the configuration. */
	@Test
	void dialogsReachConfiguration() throws Exception {
		File usd = File.createTempFile("flash", ".usd"); //$NON-NLS-1$ //$NON-NLS-2$
		usd.deleteOnExit();
		// Two sectors of 0x10000 bytes each, at 07000000 and 07010000.
		Files.writeString(usd.toPath(), "[MAP]\nMAP_SECTOR_NUM=2\nSECTOR_ADDR_0=07000000\nSECTOR_SIZE_0=10000\nSECTOR_ADDR_1=07010000\nSECTOR_SIZE_1=10000\n"); //$NON-NLS-1$
		open(E1, RX65N);
		Tree connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		openDialog((ParentItemIDCodeComposite) editor(connection, "ID Code (Bytes)"), dialog -> { //$NON-NLS-1$
			List<Text> parts = find(dialog, Text.class);
			for (int i = 0; i < 4; i++) {
				// i % 2 * 8 alternates the halves: i = 0 and 2 give "01234567", i = 1 and 3 give
				// "89ABCDEF". Joined, they form the 32-digit code checked below.
				parts.get(i).setText("0123456789ABCDEF".substring(i % 2 * 8, i % 2 * 8 + 8)); //$NON-NLS-1$
			}
		});
		// The external memory commands expected below list areas 4 to 7, the same set as mode "1"
		// in deviceDataRules.
		choose((CCombo) editor(connection, "Register setting"), "On-chip ROM enabled extended mode"); //$NON-NLS-1$ //$NON-NLS-2$
		Tree tools = page(hw, "Debug Tool Settings"); //$NON-NLS-1$
		openDialog((Composite) editor(tools, "External Memory Areas"), dialog -> { //$NON-NLS-1$
			table(dialog).setSelection(0);
			table(dialog).notifyListeners(SWT.Selection, new Event());
			// Row 0 is area 4. Bus size index 1 of RX65N's {8, 16} is 16, while areas 5 to 7 keep
			// 8.
			select(find(dialog, Combo.class).get(1), 1);
		});
		openDialog((Composite) editor(tools, "Internal Flash Memory Overwrite"), dialog -> { //$NON-NLS-1$
			press(dialog, "Deselect All"); //$NON-NLS-1$
			Event check = new Event();
			check.item = table(dialog).getItem(2);
			check.detail = SWT.CHECK;
			table(dialog).getItem(2).setChecked(true);
			// The item is checked and a CHECK-detail event is sent, as a user click would do; row
			// 2 yields "set_internal_mem_overwrite 2".
			table(dialog).notifyListeners(SWT.Selection, check);
		});
		choose((CCombo) editor(tools, "Enable External Flash Download"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		openDialog((Composite) editor(tools, "Register Settings"), dialog -> { //$NON-NLS-1$
			find(dialog, Text.class).get(0).setText("80000"); //$NON-NLS-1$
			select(find(dialog, Combo.class).get(0), 0);
			find(dialog, Text.class).get(1).setText("12"); //$NON-NLS-1$
			press(dialog, "Add"); //$NON-NLS-1$
		});
		openDialog((Composite) editor(tools, "External Flash Definition Files"), dialog -> { //$NON-NLS-1$
			List<Text> texts = find(dialog, Text.class);
			texts.get(0).setText(usd.getAbsolutePath());
			texts.get(1).setText("07000000"); //$NON-NLS-1$
			// The leading zero is dropped and "0x" added: "07000000" becomes "0x7000000".
			texts.get(2).setText("10000"); //$NON-NLS-1$
			press(dialog, "Add Section"); //$NON-NLS-1$
		});
		String args = apply();
		assertTrue(args.contains(" -uIdCode= \"0123456789ABCDEF0123456789ABCDEF\""), args); //$NON-NLS-1$
		assertTrue(args.contains(" -uExtFlashMem= \"0x7000000,0x10000,0\""), args); //$NON-NLS-1$
		// Line separators are normalised and blank lines dropped before comparing.
		assertEquals(String.join("\n", "monitor set_internal_mem_overwrite 2", "monitor set_external_mem 4,false,16", "monitor set_external_mem 5,false,8", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"monitor set_external_mem 6,false,8", "monitor set_external_mem 7,false,8", "monitor set_ioregister_settings 80000,1,12"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				wc.getAttribute("com.velrator.cdt.core.optionInitCommands", "").replace(System.lineSeparator(), "\n").replace("\n\n", "\n").trim()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

		((ParentItemIDCodeComposite) editor(connection, "ID Code (Bytes)")).setText("0123"); //$NON-NLS-1$ //$NON-NLS-2$
		// Reselects the Connection Settings page before editing it again.
		page(hw, "Connection Settings"); //$NON-NLS-1$
		choose((CCombo) editor(connection, "Connection Type"), "JTag"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(tab.isValid(wc));
		// "0123" has 4 digits where 32 are required; the error shows once the connection type is
		// JTag.
		assertEquals("The ID code must be 32 hexadecimal digits", tab.getErrorMessage()); //$NON-NLS-1$
	}

	/** The simulator's IO module and memory map dialogs: the modules and device areas of the device. */
	@Test
	void simulatorDialogs() throws Exception {
		open(SIM, RX65N);
		Tree tools = page(hw, "Debug Tool Settings"); //$NON-NLS-1$
		openDialog((RxSimulatorIoModuleComposite) editor(tools, "Peripheral Modules"), dialog -> press(dialog, "Select All")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(apply().contains(" -uIOModule= \"IoModules/RX65N/cmt.dll\" -uIOModule= \"IoModules/RX65N/sci.dll\""), //$NON-NLS-1$
				wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> areas = new ArrayList<>();
		// Queued before the button opens the modal dialog; it runs inside the dialog's loop,
		// records the rows and the button states after New, and then cancels.
		Display.getDefault().asyncExec(() -> {
			Shell dialog = Display.getDefault().getActiveShell();
			for (TableItem row : table(dialog).getItems()) {
				areas.add(row.getText(0) + " " + row.getText(1) + "-" + row.getText(2)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			press(dialog, "New"); //$NON-NLS-1$
			for (Button button : find(dialog, Button.class)) {
				areas.add(button.getText() + "=" + button.isEnabled()); //$NON-NLS-1$
			}
			press(dialog, "Cancel"); //$NON-NLS-1$
		});
		find((Composite) editor(tools, "Memory Areas"), Button.class).get(0).notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
		assertEquals("Internal RAM 0x00000000-0x0003ffff", areas.get(0)); //$NON-NLS-1$
		// Table rows and button states together make ten entries.
		assertEquals(5 + 5, areas.size());
		// After New, OK stays disabled.
		assertTrue(areas.contains("OK=false"), areas.toString()); //$NON-NLS-1$
	}

	/** The symbol picker of the start function lists the program's symbols; the chosen one reaches the server arguments. */
	@Test
	void startFunctionSymbolPicker() throws Exception {
		config(E1, RX65N);
		program(wc, "rx", "main.elf", elf(173)); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("com.velrator.hardwaredebug.e1.hook_enable_start", true); //$NON-NLS-1$
		show();
		page(hw, "Debug Tool Settings"); //$NON-NLS-1$
		Display display = Display.getDefault();
		Runnable[] pick = new Runnable[1];
		pick[0] = () -> {
			// The active shell may still be the main shell or an empty dialog, so both cases
			// retry.
			Shell dialog = display.getActiveShell();
			// The dialog fills its list in the background; the first symbol is chosen once it is there.
			if (dialog == null || !"Select Symbol".equals(dialog.getText()) || table(dialog).getItemCount() == 0) { //$NON-NLS-1$
				display.timerExec(50, pick[0]);
				return;
			}
			table(dialog).select(0);
			dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		};
		display.asyncExec(pick[0]);
		find(tab.getControl(), DebugAddressTreeEditor.class).get(0).getChildren()[1].notifyListeners(SWT.Selection, new Event());
		assertTrue(apply().contains(" -uhookStartFunc= \"${dbg_addr:&main}\""), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("&main", wc.getAttribute("com.velrator.hardwaredebug.e1.hook_start_func", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
