package com.velrator.hardwaredebug.arm.jlink.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.armElf;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openDialog;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.pickSymbol;
import static com.velrator.hardwaredebug.tests.support.TestSupport.program;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.arm.jlink.options.ArmJLinkOptionsMessages;
import com.velrator.hardwaredebug.arm.jlink.options.ParentItemIDCodeComposite;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the ARM J-Link hardware, through the registry, the device list and the DS service.
 */
public class ArmJLinkTest {

	/**
	 * The hardware is registered under this ID, but its option attributes are keyed under the
	 * prefix P, so the two strings differ on purpose.
	 */
	static final String ID = "com.velrator.hardwaredebug.rz.jlink"; //$NON-NLS-1$
	static final String P = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$

	private Shell shell;

	/**
	 * The shell is null in tests that never open a tab, such as modifierService and
	 * deviceChangeAndCommands.
	 */
	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * The device name is also used as the configuration name.
	 */
	static ILaunchConfigurationWorkingCopy config(String hardwareId, String device) throws Exception {
		return launchConfig(hardwareId, device, device);
	}

	private DebuggerTab tab(ILaunchConfigurationWorkingCopy wc) {
		// The shell is kept in a field so closeShell can dispose it; a second call in the same
		// test would replace the first shell without disposing it.
		shell = new Shell(Display.getDefault());
		return openTab(shell, new DebuggerTab(), wc);
	}

	/** The Debugger tab lists the devices and option tabs; a changed setting reaches the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S910018"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		// Index 1 depends on the order of the combos in the tab; the device list is the second
		// Combo found.
		Combo devices = all(tab.getControl(), Combo.class).get(1);
		assertEquals(Arrays.asList("R7FA6M3AH", "R7FA6M4AF", "R7S910018", "R7S921053"), Arrays.asList(devices.getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		TabFolder folder = all(tab.getControl(), TabFolder.class).get(0);
		assertEquals(5, folder.getItemCount());
		assertEquals("Green DSP Settings", folder.getItem(4).getText()); //$NON-NLS-1$

		CCombo speed = editor(tab.getControl(), CCombo.class, ArmJLinkOptionsMessages.ParentItemInterface_Speed_Tooltip);
		speed.setText("2000"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.startsWith("-g SEGGERJLINKARM -t R7S910018 "), args); //$NON-NLS-1$
		assertTrue(args.contains("-uIfSpeed= \"2000\""), args); //$NON-NLS-1$
		// The test never sets 450000000; it is the R7S910018's own frequency and comes from the
		// device defaults.
		assertTrue(args.contains("-uCPUFrequency= \"450000000\""), args); //$NON-NLS-1$
		// Out of the range 1..100000 kHz
		speed.setText("100001"); //$NON-NLS-1$
		// 100001 is one above the 100000 kHz limit, and the editor text is enough to fail isValid
		// without an apply.
		assertFalse(tab.isValid(wc));
		assertEquals(ArmJLinkOptionsMessages.connectionSpeedOutOfRange, tab.getErrorMessage());
	}

	/** A new configuration of the R7S921053 is valid with its defaults and sends the device's frequency. */
	@Test
	void defaultFrequency() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S921053"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		assertTrue(tab.isValid(wc), tab.getErrorMessage());
		tab.performApply(wc);
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-uCPUFrequency= \"400000000\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The ID code dialog opens from its item; its code is saved and passed to the server. */
	@Test
	void idCodeDialog() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		ParentItemIDCodeComposite idCode = all(tab.getControl(), ParentItemIDCodeComposite.class).get(0);
		openDialog(idCode, dialog -> {
			assertEquals(ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Header, dialog.getText());
			List<Text> texts = all(dialog, Text.class);
			String[] parts = { "12345678", "9ABCDEF0", "11223344", "55667788" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (int i = 0; i < parts.length; i++) {
				texts.get(i).setText(parts[i]);
			}
		});
		tab.performApply(wc);
		// Each 32-bit part is stored little-endian.
		assertEquals("78563412F0DEBC9A4433221188776655", wc.getAttribute(P + ".connection.id_code2", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The server argument carries the same 32 digits (for example, "12345678" became
		// "78563412"). The argument has two spaces after -uIdCodeBytes=.
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-uIdCodeBytes=  \"78563412F0DEBC9A4433221188776655\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A 3-character code is not accepted as an ID code, so the tab stops being valid.
		idCode.setText("123"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
	}

	/** The DS modifier service sets the interface of a J-Link configuration and rejects the rest. */
	@Test
	void modifierService() throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		// Only the lower-case value is accepted, and it is stored upper-case, as the next two
		// asserts show.
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("JTAG", wc.getAttribute(P + ".interface.type", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("connection.type", "JTAG").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("unknown", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// Applicability depends only on the hardware ID attribute; a foreign ID makes the factory
		// refuse the configuration.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "other"); //$NON-NLS-1$
		assertFalse(factory.isApplicable(wc));
	}

	/** A device change recomputes the arguments; the GDB sequence resets where the options say. */
	@Test
	void deviceChangeAndCommands() throws Exception {
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH").doSave().getWorkingCopy(); //$NON-NLS-1$
		// R5F100LE is not among this hardware's devices, so the change is refused.
		assertFalse(hardware.isDeviceChangeSupported(wc, "R5F100LE").isOK()); //$NON-NLS-1$
		assertTrue(hardware.isDeviceChangeSupported(wc, "R7FA6M4AF").isOK()); //$NON-NLS-1$
		// The new device is written to the configuration before applyDeviceChange, and the
		// recomputed arguments use it.
		wc.setAttribute("com.velrator.cdt.core.targetDevice", "R7FA6M4AF"); //$NON-NLS-1$ //$NON-NLS-2$
		hardware.applyDeviceChange(wc, "R7FA6M4AF"); //$NON-NLS-1$
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-t R7FA6M4AF ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		List<String> commands = new ArrayList<>();
		// With resetPreRun set, "monitor reset" goes between the download end and restoring the 10
		// s timeout.
		wc.setAttribute(P + ".connection.resetPreRun", true); //$NON-NLS-1$
		hardware.doDownloadEndOnConnect(commands, wc);
		assertEquals(Arrays.asList("set remotetimeout 300", "monitor prg_download_end", "monitor reset", "set remotetimeout 10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				commands.stream().map(String::trim).toList());
		commands.clear();
		hardware.doRestoreEnd(commands, wc);
		// The R7FA6M4AF adds nothing after a restore: 3 commands, no reset.
		assertEquals(3, commands.size());
		// Only R4F (family T1) devices reset after a restore.
		commands.clear();
		hardware.doRestoreEnd(commands, config(ID, "R7S910018")); //$NON-NLS-1$
		assertEquals("monitor reset", commands.get(3).trim()); //$NON-NLS-1$
	}

	/** The symbol picker of the reset item fills the PC after reset, which is saved. */
	@Test
	void resetSymbolPicker() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		// The ELF provides a symbol "main" at 0x1000 for the picker to offer.
		program(wc, "jlinkProject", "prog.elf", armElf("main", 0x1000)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DebuggerTab tab = tab(wc);
		CCombo behavior = editor(tab.getControl(), CCombo.class, ArmJLinkOptionsMessages.parentItemReset_ResetBehavior_Tooltip);
		behavior.select(1);
		// SWT's select() does not fire Selection, so the event is sent by hand for the tab to
		// react to the new behaviour.
		behavior.notifyListeners(SWT.Selection, null);
		pickSymbol(editor(tab.getControl(), DebugAddressTreeEditor.class, ArmJLinkOptionsMessages.parentItemReset_PcAfterResetAddress_Tooltip));
		tab.performApply(wc);
		// The symbol is saved as the expression "&main", not as its address 0x1000.
		assertEquals("&main", wc.getAttribute(P + ".reset.PcOnReset", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("ChangePC", wc.getAttribute(P + ".reset.behaviorOfReset", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
