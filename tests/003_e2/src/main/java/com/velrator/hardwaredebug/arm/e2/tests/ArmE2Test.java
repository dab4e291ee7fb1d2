package com.velrator.hardwaredebug.arm.e2.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2OptionsMessages;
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
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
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

	/**
	 * The Debugger tab lists the devices and option tabs; the start/stop item takes its routine from
	 * the symbol picker and checks its work RAM against the RAM of the project's device.
	 */
	@Test
	void debuggerTabStartStop() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		IProject project = program(wc, "e2Project"); //$NON-NLS-1$
		new ProjectScope(project).getNode("com.velrator.cdt.core").put("targetDevice", "R7FA6M3AH"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		wc.setMappedResources(new IResource[] { project });
		DebuggerTab tab = tab(wc);
		assertEquals(Arrays.asList("R7FA4M1AB", "R7FA6M3AH", "R7FA6M4AF"), Arrays.asList(all(tab.getControl(), Combo.class).get(1).getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TabFolder folder = all(tab.getControl(), TabFolder.class).get(0);
		assertEquals(4, folder.getItemCount());
		assertEquals("Trace", folder.getItem(3).getText()); //$NON-NLS-1$

		CCombo start = editor(tab.getControl(), CCombo.class, ArmE2OptionsMessages.parentItemStartStopFuncEnableStart_Tooltip);
		start.select(0);
		start.notifyListeners(SWT.Selection, null);
		pickSymbol(editor(tab.getControl(), DebugAddressTreeEditor.class, ArmE2OptionsMessages.parentItemStartStopFuncStartFunc_Tooltip));
		Text workRam = editor(tab.getControl(), Text.class, ArmE2OptionsMessages.parentItemStartStopFuncAddress_Tooltip);
		workRam.setText("0x30000000"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		assertTrue(tab.getErrorMessage().endsWith("0x1ffe0000 to 0x2007ffff"), tab.getErrorMessage()); //$NON-NLS-1$
		workRam.setText("0x20000800"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		workRam.setText("0x20001000"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.startsWith("-g E2 -t R7FA6M3AH "), args); //$NON-NLS-1$
		assertTrue(args.contains("-uhookStartFunc= \"${dbg_addr:&main}\""), args); //$NON-NLS-1$
		assertTrue(args.contains("-uhookWorkRamAddr= \"0x20001000\""), args); //$NON-NLS-1$
	}

	/** The DS modifier service sets clock and interface; the Clock item reads what it set. */
	@Test
	void modifierService() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
		ICLaunchConfigurationModifierFactory factory = context.getService(context
				.getServiceReferences(ICLaunchConfigurationModifierFactory.class, "(com.velrator.cdt.debug.launchConfigSubType=" + ID + ")") //$NON-NLS-1$ //$NON-NLS-2$
				.iterator().next());
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		// The speed of an internal clock cannot be set.
		assertFalse(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("mainclock.source", "external").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("mainclock.speed", "100000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("operating.frequency", "120000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("connection.type", "jtag").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		String args = HardwareDebugUtils.getDebugHardware(ID).getServerStartArgs(wc);
		assertTrue(args.contains("-uClockSrc= \"1\" -uInputClock= \"12\" -uCPUFrequency= \"120000000\""), args); //$NON-NLS-1$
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
		assertEquals("", wc.getAttribute(ID + ".hook_work_ram_Addr", "?")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.contains("-t R7FA4M1AB ") && args.contains("-uhookWorkRamSize= \"0x800\""), args); //$NON-NLS-1$ //$NON-NLS-2$

		List<String> commands = new ArrayList<>();
		hardware.doDownloadEndOnConnect(commands, wc);
		assertEquals("monitor reset", commands.get(2).trim()); //$NON-NLS-1$
		commands.clear();
		hardware.doRestoreEndOnConnect(commands, wc);
		assertEquals(Arrays.asList("set remotetimeout 300", "monitor prg_download_end", "set remotetimeout 10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				commands.stream().map(String::trim).toList());
	}
}
