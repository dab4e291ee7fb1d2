package com.velrator.hardwaredebug.rl78.e2.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The jobs of the RL78 E2 and E2 Lite hardware, as the runtime joins them.
 */
public class Rl78E2Test {

	static final String E2 = "com.velrator.hardwaredebug.rl78.e2.e2rl78"; //$NON-NLS-1$
	static final String E2LITE = "com.velrator.hardwaredebug.rl78.e2"; //$NON-NLS-1$
	static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$
	static final String HOOK = "com.velrator.hardwaredebug.rl78.e2.hook_"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	static ILaunchConfigurationWorkingCopy config(String id, String device) throws Exception {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType") //$NON-NLS-1$
				.newInstance(null, "Rl78E2Test"); //$NON-NLS-1$
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, id);
		HardwareDebugUtils.getDebugHardware(id).setDefaults(wc, device);
		return wc;
	}

	static ICLaunchConfigurationModifier modifier(String id, ILaunchConfigurationWorkingCopy wc) throws Exception {
		BundleContext context = FrameworkUtil.getBundle(HardwareDebugUtils.class).getBundleContext();
		for (ServiceReference<ICLaunchConfigurationModifierFactory> ref : context.getServiceReferences(
				ICLaunchConfigurationModifierFactory.class, "(com.velrator.cdt.debug.launchConfigSubType=" + id + ")")) { //$NON-NLS-1$ //$NON-NLS-2$
			ICLaunchConfigurationModifierFactory factory = context.getService(ref);
			return factory.isApplicable(wc) ? factory.create(wc) : null;
		}
		return null;
	}

	List<String> open(DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		tab.createControl(shell);
		tab.initializeFrom(wc);
		List<String> names = new ArrayList<>();
		for (TabItem item : ((TabFolder) tab.getSelectedHardware().getControl().getChildren()[0]).getItems()) {
			names.add(item.getText());
		}
		return names;
	}

	static <T> List<T> find(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				find(child, type, found);
			}
		}
		return found;
	}

	/** A tiny ELF program whose symbol table holds the functions main (0x100) and stop (0x200). */
	static byte[] elf() {
		ByteBuffer b = ByteBuffer.allocate(300).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		b.putShort((short) 2).putShort((short) 197).putInt(1).putInt(0).putInt(0).putInt(140).putInt(0);
		b.putShort((short) 52).putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 4).putShort((short) 3);
		b.position(68);
		b.putInt(1).putInt(0x100).putInt(0).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		b.putInt(6).putInt(0x200).putInt(0).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		b.put("\0main\0stop\0".getBytes()).put("\0.symtab\0.strtab\0.shstrtab\0".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
		b.position(180);
		for (int v : new int[] { 1, 2, 0, 0, 52, 48, 2, 1, 4, 16, 9, 3, 0, 0, 100, 11, 0, 0, 1, 0, 17, 3, 0, 0, 111, 27, 0, 0, 1, 0 }) {
			b.putInt(v);
		}
		return b.array();
	}

	/** Each hardware shows its option tabs for its devices; Apply carries an enabled start function into the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F101GLG"); //$NON-NLS-1$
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
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g E2  -t R7F100GLG")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uhookEnableStart= 1 -uhookStartFunc= \"0x1000\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0x1000", HardwareDebugUtils.getDebugHardware(E2).getHookStartFunc(wc)); //$NON-NLS-1$
		assertEquals("", HardwareDebugUtils.getDebugHardware(E2LITE).getHookStopFunc(wc)); //$NON-NLS-1$
	}

	/** The start/stop functions need a device that supports them, a valid address and flash programming. */
	@Test
	void startStopRules() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "enable_start", true); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		Combo devices = (Combo) ((Composite) tab.getControl()).getChildren()[3];
		devices.select(devices.indexOf("R5F100LE")); //$NON-NLS-1$
		devices.notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		assertFalse(wc.getAttribute(HOOK + "enable_start", true)); //$NON-NLS-1$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-t R5F100LE")); //$NON-NLS-1$ //$NON-NLS-2$

		wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "Stop_func", "&main+0x1G"); //$NON-NLS-1$ //$NON-NLS-2$
		open(tab = new DebuggerTab(), wc);
		assertFalse(tab.isValid(wc));
		assertEquals("Invalid value: Stop function address", tab.getErrorMessage()); //$NON-NLS-1$

		wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute(HOOK + "enable_Stop", true); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.permit.flash.programming", false); //$NON-NLS-1$
		open(tab = new DebuggerTab(), wc);
		assertFalse(tab.isValid(wc));

		AbstractDebugHardware e2 = HardwareDebugUtils.getDebugHardware(E2);
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, "R5F100LE"); //$NON-NLS-1$
		assertTrue(e2.applyDeviceChange(wc, "R5F100LE").isOK()); //$NON-NLS-1$
		assertFalse(wc.getAttribute(HOOK + "enable_Stop", true)); //$NON-NLS-1$
	}

	/** The "..." of the start function opens the symbols of the program's ELF file; the chosen one reaches the configuration. */
	@Test
	void symbolPicker() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("rl78e2"); //$NON-NLS-1$
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		Files.write(project.getLocation().append("main.elf").toFile().toPath(), elf()); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy wc = config(E2, "R7F100GLG"); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "rl78e2"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "main.elf"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(HOOK + "enable_start", true); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		open(tab, wc);
		Display display = Display.getDefault();
		Runnable[] pick = new Runnable[1];
		pick[0] = () -> {
			for (Shell dialog : display.getShells()) {
				// The dialog fills its list in the background; the first symbol is chosen once it is there.
				if ("Select Symbol".equals(dialog.getText())) { //$NON-NLS-1$
					Table table = find(dialog, Table.class, new ArrayList<>()).get(0);
					if (table.getItemCount() == 0) {
						display.timerExec(50, pick[0]);
						return;
					}
					table.select(0);
					dialog.getDefaultButton().notifyListeners(SWT.Selection, null);
				}
			}
		};
		display.asyncExec(pick[0]);
		find(tab.getControl(), DebugAddressTreeEditor.class, new ArrayList<>()).get(0).getChildren()[1].notifyListeners(SWT.Selection, null);
		tab.performApply(wc);
		assertEquals("&main", wc.getAttribute(HOOK + "start_func", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uhookStartFunc= \"${dbg_addr:&main}\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Each modifier service applies to its own hardware and keeps the clock frequencies in range. */
	@Test
	void modifiers() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(E2LITE, "R5F100LE"); //$NON-NLS-1$
		assertEquals(null, modifier(E2, wc));
		ICLaunchConfigurationModifier modifier = modifier(E2LITE, wc);
		assertTrue(modifier.setAttribute("mainclock.speed", "999999000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("999", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("mainclock.speed", "999999001").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "100000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("memory.access_while_running", "true").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(wc.getAttribute("com.velrator.hardwaredebug.e1rl78.allowRRMDMM", false)); //$NON-NLS-1$
	}
}
