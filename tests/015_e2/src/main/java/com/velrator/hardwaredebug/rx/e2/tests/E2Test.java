package com.velrator.hardwaredebug.rx.e2.tests;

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

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The RX E2 and E2 Lite hardware as the runtime joins them: registry, device lists, Debugger tab
 * with the power, connection and RTOS items, server arguments, GDB commands and modifier services.
 */
public class E2Test {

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
		wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType") //$NON-NLS-1$
				.newInstance(null, "E2Test"); //$NON-NLS-1$
		hw = HardwareDebugUtils.getDebugHardware(hardwareId);
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
		hw.setDefaults(wc, device);
	}

	void open(String hardwareId, String device) throws Exception {
		config(hardwareId, device);
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		tab = new DebuggerTab();
		tab.createControl(shell);
		tab.initializeFrom(wc);
		shell.setSize(1000, 1400);
		shell.open();
	}

	static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root) && root.getVisible()) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	List<String> tabs() {
		List<String> tabs = new ArrayList<>();
		for (TabItem item : find(hw.getControl(), TabFolder.class).get(0).getItems()) {
			tabs.add(item.getText());
		}
		return tabs;
	}

	/** Shows the tab of the hardware and returns its tree. */
	Tree page(String tabText) {
		TabFolder folder = find(hw.getControl(), TabFolder.class).get(0);
		for (TabItem item : folder.getItems()) {
			if (item.getText().equals(tabText)) {
				folder.setSelection(item);
				Tree tree = find(item.getControl(), Tree.class).get(0);
				tree.notifyListeners(SWT.Resize, new Event());
				return tree;
			}
		}
		return null;
	}

	static TreeItem item(TreeItem[] items, String label) {
		for (TreeItem item : items) {
			TreeItem found = label.equals(item.getText()) ? item : item(item.getItems(), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The editor shown beside the label in the tree. */
	static CCombo editor(Tree tree, String label) {
		Rectangle cell = item(tree.getItems(), label).getBounds(1);
		for (Control control : tree.getChildren()) {
			if (control.getVisible() && control.getBounds().y == cell.y) {
				return (CCombo) control;
			}
		}
		return null;
	}

	static void choose(CCombo combo, String value) {
		combo.select(combo.indexOf(value));
		combo.notifyListeners(SWT.Selection, new Event());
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
		assertEquals(List.of(RX65N, RX72M), List.of(find(shell, Combo.class).get(1).getItems()));
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Multicore", "Synchronization Break"), tabs()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		Tree connection = page("Connection Settings"); //$NON-NLS-1$
		choose(editor(connection, "Power Target From The Emulator Through"), "ASP"); //$NON-NLS-1$ //$NON-NLS-2$
		choose(editor(connection, "JTag Clock Frequency[MHz]"), "6.25"); //$NON-NLS-1$ //$NON-NLS-2$
		choose(editor(page("Debug Tool Settings"), "RTOS Integration In Debug View"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = apply();
		assertTrue(args.startsWith("-g E2  -t R5F572MN ") && args.contains(" -uJTagClockFreq= \"6.25\" -w \"2\" -z \"0\""), args); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(initCommands().contains("monitor force_rtos_on"), initCommands()); //$NON-NLS-1$

		open(E2LITE, RX65N);
		assertTrue(hw instanceof E2LiteRxDebugHardware);
		assertEquals(List.of("R5F52318AxFP", RX65N), List.of(find(shell, Combo.class).get(1).getItems())); //$NON-NLS-1$
		connection = page("Connection Settings"); //$NON-NLS-1$
		assertEquals(List.of("6.00", "3.00", "1.50"), List.of(editor(connection, "JTag Clock Frequency[MHz]").getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		choose(editor(connection, "JTag Clock Frequency[MHz]"), "1.50"); //$NON-NLS-1$ //$NON-NLS-2$
		choose(editor(connection, "Power Target From The Emulator (MAX 200mA)"), "No"); //$NON-NLS-1$ //$NON-NLS-2$
		args = apply();
		assertTrue(args.startsWith("-g E2LITE  -t R5F565NE ") && args.contains(" -uJTagClockFreq= \"1.50\" -w 0"), args); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(initCommands().contains("monitor force_rtos_off"), initCommands()); //$NON-NLS-1$
	}

	/** The supply voltage is rounded to a tenth, sent as its digits, and must lie between 1.8 V and 5.0 V. */
	@Test
	void supplyVoltageRange() throws Exception {
		open(E2, RX65N);
		CCombo voltage = editor(page("Connection Settings"), "Supply Voltage"); //$NON-NLS-1$ //$NON-NLS-2$
		voltage.setText("2.98"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc), tab.getErrorMessage());
		assertTrue(apply().contains(" -z \"30\""), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
			assertEquals("target extended-remote-rx localhost:61234", commands.get(1).trim()); //$NON-NLS-1$
			assertTrue(initCommands().startsWith("monitor set_internal_mem_overwrite 0-69"), initCommands()); //$NON-NLS-1$
		}
	}

	/** The DS modifier services set valid settings on their hardware's configurations and refuse invalid ones. */
	@Test
	void modifierServices() throws Exception {
		for (String id : new String[] { E2, E2LITE }) {
			config(id, RX65N);
			String prefix = id.equals(E2) ? "com.velrator.hardwaredebug.rx.e2" : "com.velrator.hardwaredebug.rx.e2lite"; //$NON-NLS-1$ //$NON-NLS-2$
			ICLaunchConfigurationModifier modifier = modifier(id);
			assertTrue(modifier.setAttribute("power.from_emulator", "false").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("connection.type", "fine").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.source", "extal").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(modifier.setAttribute("mainclock.speed", "24000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(wc.getAttribute(prefix + (id.equals(E2) ? ".e2_pwr" : ".e2lite_pwr"), true)); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("1", wc.getAttribute(prefix + ".jtag.or.fine", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals("24", wc.getAttribute(prefix + ".inputclock", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (String[] bad : new String[][] { { "connection.type", "usb" }, { "mainclock.speed", "100000000" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					{ "operating.frequency", "0" }, { "Power.from_emulator", "true" } }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				assertFalse(modifier.setAttribute(bad[0], bad[1]).isOK(), bad[0] + "=" + bad[1]); //$NON-NLS-1$
			}
		}
	}

	/** The modifier of the factory registered for the launch type and the hardware, which applies only to its hardware. */
	ICLaunchConfigurationModifier modifier(String hardwareId) throws Exception {
		BundleContext context = FrameworkUtil.getBundle(E2Test.class).getBundleContext();
		for (ServiceReference<ICLaunchConfigurationModifierFactory> ref : context.getServiceReferences(ICLaunchConfigurationModifierFactory.class,
				"(&(com.velrator.cdt.debug.launchConfigType=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType)(com.velrator.cdt.debug.launchConfigSubType=" + hardwareId + "))")) { //$NON-NLS-1$ //$NON-NLS-2$
			ICLaunchConfigurationModifierFactory factory = context.getService(ref);
			assertTrue(factory.isApplicable(wc));
			wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId.equals(E2) ? E2LITE : E2);
			assertFalse(factory.isApplicable(wc));
			wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
			return factory.create(wc);
		}
		return null;
	}
}
