package com.velrator.hardwaredebug.arm.e2.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.armElf;
import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.pickSymbol;
import static com.velrator.hardwaredebug.tests.support.TestSupport.program;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2OptionsMessages;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.options.CoreSettingsHelper;
import com.velrator.hardwaredebug.launch.options.MultiCoreSyncMode;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the ARM E2 hardware, through the registry, the device list and the DS service.
 */
public class ArmE2Test {

	static final String ID = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * The configuration is named after its device.
	 */
	static ILaunchConfigurationWorkingCopy config(String hardwareId, String device) throws Exception {
		return launchConfig(hardwareId, device, device);
	}

	/**
	 * Call this at most once per test, because only the last shell is disposed.
	 */
	private DebuggerTab tab(ILaunchConfigurationWorkingCopy wc) {
		shell = new Shell(Display.getDefault());
		return openTab(shell, new DebuggerTab(), wc);
	}

	/**
	 * The Debugger tab lists the devices and option tabs; the start/stop item takes its routine from
	 * the symbol picker and checks its work RAM against the RAM of the project's device.
	 */
	@Test
	void debuggerTabStartStop() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		// The project's ELF defines main at 0x1000, which gives the symbol picker something to
		// offer.
		program(wc, "e2Project", "prog.elf", armElf("main", 0x1000)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DebuggerTab tab = tab(wc);
		// Combo 1 is the device list, in sorted order.
		assertEquals(Arrays.asList("R7FA4M1AB", "R7FA6M3AH", "R7FA6M4AF", "R7S910018"), Arrays.asList(all(tab.getControl(), Combo.class).get(1).getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		TabFolder folder = all(tab.getControl(), TabFolder.class).get(0);
		assertEquals(4, folder.getItemCount());
		assertEquals("Trace", folder.getItem(3).getText()); //$NON-NLS-1$

		CCombo start = editor(tab.getControl(), CCombo.class, ArmE2OptionsMessages.parentItemStartStopFuncEnableStart_Tooltip);
		start.select(0);
		// select sends no event, so the listeners that enable the start/stop items are notified by
		// hand.
		start.notifyListeners(SWT.Selection, null);
		// The picked symbol reaches the arguments as ${dbg_addr:&main}.
		pickSymbol(editor(tab.getControl(), DebugAddressTreeEditor.class, ArmE2OptionsMessages.parentItemStartStopFuncStartFunc_Tooltip));
		Text workRam = editor(tab.getControl(), Text.class, ArmE2OptionsMessages.parentItemStartStopFuncAddress_Tooltip);
		// 0x30000000 lies outside the device RAM of 0x1ffe0000 to 0x2007ffff.
		workRam.setText("0x30000000"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		assertTrue(tab.getErrorMessage().endsWith("0x1ffe0000 to 0x2007ffff"), tab.getErrorMessage()); //$NON-NLS-1$
		// 0x20000800 is inside that RAM yet still refused. 0x20001000 is accepted.
		workRam.setText("0x20000800"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		workRam.setText("0x20001000"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The trailing space ends the device name, so a longer name with the same start does not
		// match.
		assertTrue(args.startsWith("-g E2 -t R7FA6M3AH "), args); //$NON-NLS-1$
		assertTrue(args.contains("-uhookStartFunc= \"${dbg_addr:&main}\""), args); //$NON-NLS-1$
		assertTrue(args.contains("-uhookWorkRamAddr= \"0x20001000\""), args); //$NON-NLS-1$
	}

	/** The Trace tab lists the cores of a multicore device and keeps the traced ones under the hardware's prefix. */
	@Test
	void traceCores() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S910018"); //$NON-NLS-1$
		// The default is an empty string rather than an absent attribute, since the null default
		// would show otherwise.
		assertEquals("", wc.getAttribute(ID + ".trace.enable.cores", (String) null)); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = tab(wc);
		TreeItem cores = page(tab.getSelectedHardware(), "Trace").getItem(0); //$NON-NLS-1$
		// The cores are listed in device order.
		assertEquals(List.of("R4F", "CM3"), Arrays.stream(cores.getItems()).map(TreeItem::getText).toList()); //$NON-NLS-1$ //$NON-NLS-2$
		// Only R4F is enabled, so the stored list holds that core alone.
		choose((CCombo) editor(cores.getParent(), "R4F"), ArmE2OptionsMessages.Trace_Trace_Cores_Combo_Enable_Option); //$NON-NLS-1$
		tab.performApply(wc);
		assertEquals("R4F", wc.getAttribute(ID + ".trace.enable.cores", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-uTraceEnable= \"R4F\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The Multicore tab shows a stored core state that has no state type as it is, and an Apply keeps it. */
	@Test
	void storedCoreState() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S910018"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		// Combo 1 on the Multicore page is CM3's state, and it carries its core name as data.
		CCombo cm3 = all(page(tab.getSelectedHardware(), "Multicore"), CCombo.class).get(1); //$NON-NLS-1$
		assertEquals(List.of("CM3", "halted"), List.of(cm3.getData("core"), cm3.getText())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tab.performApply(wc);
		// Core states are stored as "core|state" entries.
		assertTrue(wc.getAttribute("com.velrator.cdt.launch.dsf.coreSettings", List.of()).contains("CM3|halted")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A stored Async mode and its trace core are shown on the Multicore tab, and Apply keeps them. */
	@Test
	void storedSyncMode() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S910018"); //$NON-NLS-1$
		// The mode is saved before the tab opens, so the Apply must read it back unchanged.
		CoreSettingsHelper.saveSyncModeData(MultiCoreSyncMode.Async, "CM3", wc); //$NON-NLS-1$
		tab(wc).performApply(wc);
		assertEquals(MultiCoreSyncMode.Async, CoreSettingsHelper.getMCUSyncMode(wc));
		assertEquals("CM3", CoreSettingsHelper.getASyncTarget(wc)); //$NON-NLS-1$
	}

	/** The DS modifier service sets clock and interface; the Clock item reads what it set. */
	@Test
	void modifierService() throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		// The speed of an internal clock cannot be set.
		assertFalse(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// Switching to an external source is what allows the speed to be set.
		assertTrue(modifier.setAttribute("mainclock.source", "external").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 100 MHz is above the external clock range, while 12 MHz falls within it.
		assertFalse(modifier.setAttribute("mainclock.speed", "100000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("operating.frequency", "120000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		String args = HardwareDebugUtils.getDebugHardware(ID).getServerStartArgs(wc);
		// After the external source is set, ClockSrc is "1". The input clock goes out in MHz
		// (12000000 becomes "12"), while the CPU frequency stays in hertz.
		assertTrue(args.contains("-uClockSrc= \"1\" -uInputClock= \"12\" -uCPUFrequency= \"120000000\""), args); //$NON-NLS-1$
		// The key is matched exactly as the code writes it.
		assertTrue(args.contains("-uInteface= \"JTAG\""), args); //$NON-NLS-1$
	}

	/** A device change takes the new device's work RAM size; the GDB sequence resets after download. */
	@Test
	void deviceChangeAndCommands() throws Exception {
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH").doSave().getWorkingCopy(); //$NON-NLS-1$
		wc.setAttribute(ID + ".hook_work_ram_Addr", "0x20001000"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("com.velrator.cdt.core.targetDevice", "R7FA4M1AB"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(hardware.applyDeviceChange(wc, "R7FA4M1AB").isOK()); //$NON-NLS-1$
		// The "?" default shows that the address was written empty, not removed.
		assertEquals("", wc.getAttribute(ID + ".hook_work_ram_Addr", "?")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The new device's work RAM size, 0x800, replaces the old one.
		assertTrue(args.contains("-t R7FA4M1AB ") && args.contains("-uhookWorkRamSize= \"0x800\""), args); //$NON-NLS-1$ //$NON-NLS-2$

		List<String> commands = new ArrayList<>();
		hardware.doDownloadEndOnConnect(commands, wc);
		// The third command is the reset. Trimming drops the line separator.
		assertEquals("monitor reset", commands.get(2).trim()); //$NON-NLS-1$
		commands.clear();
		hardware.doRestoreEndOnConnect(commands, wc);
		// The restore sequence has no reset. It raises the timeout to 300 around prg_download_end
		// and then lowers it back to 10.
		assertEquals(Arrays.asList("set remotetimeout 300", "monitor prg_download_end", "set remotetimeout 10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				commands.stream().map(String::trim).toList());
	}
}
