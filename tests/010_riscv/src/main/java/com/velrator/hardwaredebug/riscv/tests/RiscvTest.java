package com.velrator.hardwaredebug.riscv.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openDialog;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.press;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.dialogs.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.riscv.e2.RiscvE2DebugHardware;
import com.velrator.hardwaredebug.riscv.e2lite.RiscvE2LiteDebugHardware;
import com.velrator.hardwaredebug.riscv.jlink.RiscvJLinkDebugHardware;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.hardwaredebug.ui.EmulatorSelectionDialog;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the RISC-V bundle, through its plugin.xml registry entries, device lists and DS
 * services.
 */
public class RiscvTest {

	private static final String E2 = "com.velrator.hardwaredebug.riscv.e2"; //$NON-NLS-1$
	private static final String E2LITE = "com.velrator.hardwaredebug.riscv.e2lite"; //$NON-NLS-1$
	private static final String JLINK = "com.velrator.hardwaredebug.riscv.jlink"; //$NON-NLS-1$
	private static final String DEV1 = "R9A02G0213CNE"; //$NON-NLS-1$
	private static final String DEV2 = "R9A02G0214CNE"; //$NON-NLS-1$
	private static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * Every configuration built here shares one name.
	 */
	private static ILaunchConfigurationWorkingCopy config(String hardware, String device) throws CoreException {
		return launchConfig(hardware, device, "RiscvTest"); //$NON-NLS-1$
	}

	/**
	 * Stores the new shell so closeShell can dispose it. A second call replaces the field, so
	 * loops must dispose each shell themselves.
	 */
	private DebuggerTab tab(ILaunchConfigurationWorkingCopy wc) {
		shell = new Shell(Display.getDefault());
		return openTab(shell, new DebuggerTab(), wc);
	}

	/**
	 * Each hardware opens in the Debugger tab with its option tabs and devices; a stored setting
	 * goes through its tree to the server arguments on Apply.
	 */
	@Test
	void debuggerTabOfEachHardware() throws Exception {
		// 32 hex digits, that is 16 bytes. The code is stored before the tab opens so the tab
		// reads it, and it reaches the arguments unchanged.
		String code = "0123456789ABCDEF0123456789ABCDEF"; //$NON-NLS-1$
		// Each row gives the hardware id, the expected class and the argument prefix. The device
		// name is cut to R9A02G021 in -t.
		Object[][] cases = { { E2, RiscvE2DebugHardware.class, "-g E2 -t R9A02G021" }, //$NON-NLS-1$
				{ E2LITE, RiscvE2LiteDebugHardware.class, "-g E2LITE -t R9A02G021" }, //$NON-NLS-1$
				{ JLINK, RiscvJLinkDebugHardware.class, "-g SEGGERJLINKRISCV -t R9A02G021" } }; //$NON-NLS-1$
		for (Object[] c : cases) {
			ILaunchConfigurationWorkingCopy wc = config((String) c[0], DEV2);
			// The attribute key starts with the hardware id, so each hardware reads its own code.
			wc.setAttribute(c[0] + ".connection.id_code2", code); //$NON-NLS-1$
			DebuggerTab tab = tab(wc);
			assertEquals(c[1], tab.getSelectedHardware().getClass());
			assertEquals(Arrays.asList(DEV1, DEV2), Arrays.asList(all(tab.getControl(), Combo.class).get(1).getItems()));
			assertEquals(Arrays.asList("GDB Settings", "Connection Settings", "Debug Tool Settings"), tabs(tab.getSelectedHardware())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			tab.performApply(wc);
			assertTrue(tab.isValid(wc));
			String args = wc.getAttribute(SERVER_PARAM, ""); //$NON-NLS-1$
			assertTrue(args.startsWith((String) c[2]), args);
			// The two spaces after '=' are part of the generated text.
			assertTrue(args.contains("-uIdCodeBytes=  \"" + code + "\""), args); //$NON-NLS-1$ //$NON-NLS-2$
			// Disposed in each pass because the next tab() replaces the shell field.
			shell.dispose();
		}
	}

	/** The E2 emulator dialog lists the E2 probes only. */
	@Test
	void e2EmulatorType() throws Exception {
		// The property lists probes as type:name entries separated by commas; for "E2:e2:_A1B2C3"
		// the table shows "e2:_A1B2C3" in column 1.
		System.setProperty("velrator.emulators", "E2:e2:_A1B2C3,E2LITE:e2l:_X1"); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = tab(config(E2, DEV1));
		List<String> listed = new ArrayList<>();
		// Queued before the press because the selection dialog blocks until it closes; the dialog
		// is found through its shell data.
		Display.getDefault().asyncExec(() -> {
			for (Shell dialog : Display.getDefault().getShells()) {
				if (dialog.getData() instanceof EmulatorSelectionDialog) {
					for (TableItem item : all(dialog, Table.class).get(0).getItems()) {
						listed.add(item.getText(1));
					}
					dialog.close();
				}
			}
		});
		// Child 1 of the selector is the button that opens the dialog.
		all(tab.getControl(), EmulatorSelectorTreeEditor.class).get(0).getChildren()[1].notifyListeners(SWT.Selection, null);
		assertEquals(List.of("e2:_A1B2C3"), listed); //$NON-NLS-1$
	}

	/** The J-Link memory endian choice reaches its ID code item and its hardware. */
	@Test
	void jlinkEndian() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(JLINK, DEV1);
		DebuggerTab tab = tab(wc);
		for (CCombo combo : all(tab.getControl(), CCombo.class)) {
			// Finds the combo whose item 1 is the big-endian choice. select() sends no event, so
			// Selection is sent by hand to reach the listeners.
			if (combo.indexOf(Messages.getString("DebuggerTab.MemoryOptions.EndianOption.BigEndian")) == 1) { //$NON-NLS-1$
				combo.select(1);
				combo.notifyListeners(SWT.Selection, new Event());
			}
		}
		ParentItemIDCodeComposite idCode = all(tab.getControl(), ParentItemIDCodeComposite.class).get(0);
		// The endian choice reaches the ID code item as "little endian" set to false.
		assertEquals(Boolean.FALSE, idCode.getDialogSetting(ParentItemIDCodeComposite.LITTLE_ENDIAN_KEY));
		tab.performApply(wc);
		assertTrue(HardwareDebugUtils.getDebugHardware(JLINK).getBigEndian(wc));
	}

	/** The GDB client the E2 Lite sets and the GDB commands of its launch sequence. */
	@Test
	void gdbCommandSequence() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, DEV1);
		assertEquals("riscv32-unknown-elf-gdb", wc.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("riscv32-unknown-elf-gdb"), wc.getAttribute("com.velrator.cdt.core.listGDBExe", List.of())); //$NON-NLS-1$ //$NON-NLS-2$
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(E2LITE);
		List<String> commands = new ArrayList<>();
		// doRemote is given no configuration here, so its commands do not depend on one.
		hardware.doRemote("localhost", 61234, commands, null); //$NON-NLS-1$
		hardware.doDownloadEndOnConnect(commands, wc);
		hardware.doRestoreEndOnConnect(commands, wc);
		// Commands are stripped because the hardware may pad them with whitespace.
		commands.replaceAll(String::strip);
		// Each download end runs under a 300 s remote timeout that is then set back to 10. Only
		// the download path adds monitor reset.
		assertEquals(Arrays.asList("set tcp connect-timeout 30", "target extended-remote localhost:61234", //$NON-NLS-1$ //$NON-NLS-2$
				"set remotetimeout 300", "monitor prg_download_end", "monitor reset", "set remotetimeout 10", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"set remotetimeout 300", "monitor prg_download_end", "set remotetimeout 10"), commands); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// An unknown device yields empty server start arguments rather than an error.
		assertEquals("", HardwareDebugUtils.getDebugHardware(JLINK).getServerStartArgs("UNKNOWN")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Moving to another device resets the flash breakpoints and recomputes the arguments. */
	@Test
	void deviceChange() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, DEV1);
		// Set to true first; the read default is also true, so false below proves the change wrote
		// it.
		wc.setAttribute(E2LITE + ".break.useFlashBreakpoints", true); //$NON-NLS-1$
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(E2LITE);
		// A device outside the list is refused with ERROR severity.
		assertEquals(IStatus.ERROR, hardware.isDeviceChangeSupported(wc, "UNKNOWN").getSeverity()); //$NON-NLS-1$
		assertTrue(hardware.isDeviceChangeSupported(wc, DEV2).isOK());
		hardware.applyDeviceChange(wc, DEV2);
		assertFalse(wc.getAttribute(E2LITE + ".break.useFlashBreakpoints", true)); //$NON-NLS-1$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uFlashBp= 0")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks that the factory applies to its own hardware and not to another: E2 and E2 Lite are
	 * tried against J-Link, and J-Link against E2.
	 */
	private static ICLaunchConfigurationModifier modifier(String hardware, ILaunchConfigurationWorkingCopy wc) throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(hardware);
		assertTrue(factory.isApplicable(wc));
		assertFalse(factory.isApplicable(config(hardware.equals(JLINK) ? E2 : JLINK, DEV1)));
		return factory.create(wc);
	}

	/** The modifier services set valid settings and report errors for invalid ones. */
	@Test
	void modifierServices() throws Exception {
		for (String hardware : new String[] { E2, E2LITE }) {
			ILaunchConfigurationWorkingCopy wc = config(hardware, DEV1);
			ICLaunchConfigurationModifier modifier = modifier(hardware, wc);
			// The speed needs the external clock, in the range 1000 to 99999000 Hz.
			assertFalse(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.source", "external").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(modifier.setAttribute("mainclock.speed", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(modifier.setAttribute("mainclock.speed", "fast").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.speed", "12500000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			// 12500000 Hz is stored in MHz as "12.5".
			assertEquals("12.5", wc.getAttribute(hardware + ".inputclock", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// The external clock source is stored as 1.
			assertEquals(1, wc.getAttribute(hardware + ".clock_source", 0)); //$NON-NLS-1$
			// E2 and E2 Lite refuse a connection type that J-Link accepts below.
			assertFalse(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(modifier.setAttribute("unknown", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			// A null name is refused through the status rather than thrown.
			assertFalse(modifier.setAttribute(null, "1").isOK()); //$NON-NLS-1$
		}
		ILaunchConfigurationWorkingCopy wc = config(JLINK, DEV1);
		ICLaunchConfigurationModifier modifier = modifier(JLINK, wc);
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// J-Link stores "jtag" in upper case and refuses "swd".
		assertEquals("JTAG", wc.getAttribute("com.velrator.hardwaredebug.riscv.interface.type", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("connection.type", "swd").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("unknown", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The ID code item's button opens RiscvSecurityCodeDialog; the code entered there, byte
	 * reversed, reaches the server arguments on Apply.
	 */
	@Test
	void idCodeDialog() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, DEV1);
		DebuggerTab tab = tab(wc);
		ParentItemIDCodeComposite idCode = all(tab.getControl(), ParentItemIDCodeComposite.class).get(0);
		Display display = Display.getDefault();
		// The runnable queues itself again until a shell with the ID code header exists, since the
		// dialog may not be open on the first run. An anonymous class is used so it can pass
		// itself as this.
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					if (RiscvOptionsMessages.ParentItemConnection_IdCode_Header.equals(dialog.getText())) {
						all(dialog, Text.class).get(0).setText("12345678"); //$NON-NLS-1$
						press(dialog, "OK"); //$NON-NLS-1$
						return;
					}
				}
				display.asyncExec(this);
			}
		});
		all(idCode, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		tab.performApply(wc);
		// The entered 12345678 is stored byte reversed as 78563412, and the remaining 12 bytes
		// stay FF.
		assertEquals("78563412FFFFFFFFFFFFFFFFFFFFFFFF", wc.getAttribute(E2LITE + ".connection.id_code2", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("78563412FFFFFFFFFFFFFFFFFFFFFFFF")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A 32-bit key shorter than 8 hex digits is refused with the dialog's message, and the dialog stays open for a valid one. */
	@Test
	void shortIdCodeKeyRefused() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, DEV1);
		DebuggerTab tab = tab(wc);
		openDialog(all(tab.getControl(), ParentItemIDCodeComposite.class).get(0), dialog -> {
			// The fourth text field holds key 4, whose bytes end up last in the stored code.
			Text key4 = all(dialog, Text.class).get(3);
			key4.setText("556677"); //$NON-NLS-1$
			// Escape closes the native message box that the refused key opens.
			dialog.getDisplay().timerExec(500, () -> {
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event event = new Event();
					event.type = type;
					event.keyCode = SWT.ESC;
					event.character = SWT.ESC;
					dialog.getDisplay().post(event);
				}
			});
			press(dialog, "OK"); //$NON-NLS-1$
			// A refused key leaves the dialog open for a corrected value.
			assertFalse(dialog.isDisposed());
			key4.setText("12345678"); //$NON-NLS-1$
		});
		tab.performApply(wc);
		// Key 4 reversed fills the last 8 digits, and the untouched keys stay F.
		assertEquals("FFFFFFFFFFFFFFFFFFFFFFFF78563412", wc.getAttribute(E2LITE + ".connection.id_code2", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
