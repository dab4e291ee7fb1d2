package com.velrator.hardwaredebug.arm.jlink.tests;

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

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The jobs of the ARM J-Link hardware, through the registry, the device list and the DS service.
 */
public class ArmJLinkTest {

	static final String ID = "com.velrator.hardwaredebug.rz.jlink"; //$NON-NLS-1$
	static final String P = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	static ILaunchConfigurationWorkingCopy config(String hardwareId, String device) throws Exception {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType") //$NON-NLS-1$
				.newInstance(null, device);
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
		HardwareDebugUtils.getDebugHardware(hardwareId).setDefaults(wc, device);
		return wc;
	}

	private DebuggerTab tab(ILaunchConfigurationWorkingCopy wc) {
		shell = new Shell(Display.getDefault());
		DebuggerTab tab = new DebuggerTab();
		tab.createControl(shell);
		tab.initializeFrom(wc);
		return tab;
	}

	static <T> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/** The editor of an option item, found by its tooltip. */
	static <T extends Control> T editor(Control root, Class<T> type, String tooltip) {
		return all(root, type).stream().filter(c -> tooltip.equals(c.getData("TIP_TEXT"))).findFirst().orElseThrow(); //$NON-NLS-1$
	}

	/** The Debugger tab lists the devices and option tabs; a changed setting reaches the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7S910018"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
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
		assertTrue(args.contains("-uCPUFrequency= \"450000000\""), args); //$NON-NLS-1$
		// Out of the range 1..100000 kHz
		speed.setText("100001"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		assertEquals(ArmJLinkOptionsMessages.connectionSpeedOutOfRange, tab.getErrorMessage());
	}

	/** The ID code dialog opens from its item; its code is saved and passed to the server. */
	@Test
	void idCodeDialog() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		ParentItemIDCodeComposite idCode = all(tab.getControl(), ParentItemIDCodeComposite.class).get(0);
		Display.getDefault().asyncExec(() -> {
			Shell dialog = Display.getDefault().getActiveShell();
			assertEquals(ArmJLinkOptionsMessages.ParentItemConnection_IdCode_Header, dialog.getText());
			List<Text> texts = all(dialog, Text.class);
			String[] parts = { "12345678", "9ABCDEF0", "11223344", "55667788" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (int i = 0; i < parts.length; i++) {
				texts.get(i).setText(parts[i]);
			}
			all(dialog, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().orElseThrow() //$NON-NLS-1$
					.notifyListeners(SWT.Selection, null);
		});
		all(idCode, Button.class).get(0).notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		// Each 32-bit part is stored little-endian.
		assertEquals("78563412F0DEBC9A4433221188776655", wc.getAttribute(P + ".connection.id_code2", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-uIdCodeBytes=  \"78563412F0DEBC9A4433221188776655\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		idCode.setText("123"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
	}

	/** The DS modifier service sets the interface of a J-Link configuration and rejects the rest. */
	@Test
	void modifierService() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
		ServiceReference<ICLaunchConfigurationModifierFactory> ref = context
				.getServiceReferences(ICLaunchConfigurationModifierFactory.class, "(com.velrator.cdt.debug.launchConfigSubType=" + ID + ")") //$NON-NLS-1$ //$NON-NLS-2$
				.iterator().next();
		ICLaunchConfigurationModifierFactory factory = context.getService(ref);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("JTAG", wc.getAttribute(P + ".interface.type", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("connection.type", "JTAG").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("unknown", "1").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "other"); //$NON-NLS-1$
		assertFalse(factory.isApplicable(wc));
	}

	/** A device change recomputes the arguments; the GDB sequence resets where the options say. */
	@Test
	void deviceChangeAndCommands() throws Exception {
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH").doSave().getWorkingCopy(); //$NON-NLS-1$
		assertFalse(hardware.isDeviceChangeSupported(wc, "R5F100LE").isOK()); //$NON-NLS-1$
		assertTrue(hardware.isDeviceChangeSupported(wc, "R7FA6M4AF").isOK()); //$NON-NLS-1$
		wc.setAttribute("com.velrator.cdt.core.targetDevice", "R7FA6M4AF"); //$NON-NLS-1$ //$NON-NLS-2$
		hardware.applyDeviceChange(wc, "R7FA6M4AF"); //$NON-NLS-1$
		assertTrue(wc.getAttribute("com.velrator.cdt.core.serverParam", "").contains("-t R7FA6M4AF ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		List<String> commands = new ArrayList<>();
		wc.setAttribute(P + ".connection.resetPreRun", true); //$NON-NLS-1$
		hardware.doDownloadEndOnConnect(commands, wc);
		assertEquals(Arrays.asList("set remotetimeout 300", "monitor prg_download_end", "monitor reset", "set remotetimeout 10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				commands.stream().map(String::trim).toList());
		commands.clear();
		hardware.doRestoreEnd(commands, wc);
		assertEquals(3, commands.size());
		// Only R4F (family T1) devices reset after a restore.
		commands.clear();
		hardware.doRestoreEnd(commands, config(ID, "R7S910018")); //$NON-NLS-1$
		assertEquals("monitor reset", commands.get(3).trim()); //$NON-NLS-1$
	}

	/**
	 * Writes a little-endian ELF32 file whose symbol table holds one function.
	 */
	static void writeElf(File file, String symbol, int address) throws Exception {
		byte[] strtab = ("\0" + symbol + "\0").getBytes(); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] shstrtab = "\0.symtab\0.strtab\0.shstrtab\0".getBytes(); //$NON-NLS-1$
		int symOff = 52, strOff = symOff + 32, shstrOff = strOff + strtab.length;
		int shOff = (shstrOff + shstrtab.length + 3) & ~3;
		ByteBuffer b = ByteBuffer.allocate(shOff + 4 * 40).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		b.putShort((short) 2).putShort((short) 40).putInt(1).putInt(address).putInt(0).putInt(shOff).putInt(0);
		b.putShort((short) 52).putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 4).putShort((short) 3);
		b.position(symOff + 16).putInt(1).putInt(address).putInt(4).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		b.put(strtab).put(shstrtab).position(shOff + 40);
		int[][] sections = { { 1, 2, symOff, 32, 2, 1, 16 }, { 9, 3, strOff, strtab.length, 0, 0, 0 }, { 17, 3, shstrOff, shstrtab.length, 0, 0, 0 } };
		for (int[] s : sections) {
			b.putInt(s[0]).putInt(s[1]).putInt(0).putInt(0).putInt(s[2]).putInt(s[3]).putInt(s[4]).putInt(s[5]).putInt(1).putInt(s[6]);
		}
		Files.write(file.toPath(), b.array());
	}

	/** A project holding a program with the symbol main, named by the configuration. */
	static IProject program(ILaunchConfigurationWorkingCopy wc, String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		writeElf(project.getLocation().append("prog.elf").toFile(), "main", 0x1000); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", name); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "prog.elf"); //$NON-NLS-1$ //$NON-NLS-2$
		return project;
	}

	/** Picks the only symbol in the symbol dialog that the editor's button opens. */
	static void pickSymbol(DebugAddressTreeEditor editor) {
		Display.getDefault().asyncExec(() -> {
			Shell dialog = Display.getDefault().getActiveShell();
			assertEquals("Select Symbol", dialog.getText()); //$NON-NLS-1$
			Table table = all(dialog, Table.class).get(0);
			long end = System.currentTimeMillis() + 10000;
			while (table.getItemCount() == 0 && System.currentTimeMillis() < end) {
				Display.getDefault().readAndDispatch();
			}
			table.select(0);
			table.notifyListeners(SWT.Selection, null);
			all(dialog, Button.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().orElseThrow() //$NON-NLS-1$
					.notifyListeners(SWT.Selection, null);
		});
		Button button = all(editor, Button.class).get(0);
		assertTrue(button.isEnabled());
		button.notifyListeners(SWT.Selection, null);
	}

	/** The symbol picker of the reset item fills the PC after reset, which is saved. */
	@Test
	void resetSymbolPicker() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		program(wc, "jlinkProject"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		CCombo behavior = editor(tab.getControl(), CCombo.class, ArmJLinkOptionsMessages.parentItemReset_ResetBehavior_Tooltip);
		behavior.select(1);
		behavior.notifyListeners(SWT.Selection, null);
		pickSymbol(editor(tab.getControl(), DebugAddressTreeEditor.class, ArmJLinkOptionsMessages.parentItemReset_PcAfterResetAddress_Tooltip));
		tab.performApply(wc);
		assertEquals("&main", wc.getAttribute(P + ".reset.PcOnReset", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("ChangePC", wc.getAttribute(P + ".reset.behaviorOfReset", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
