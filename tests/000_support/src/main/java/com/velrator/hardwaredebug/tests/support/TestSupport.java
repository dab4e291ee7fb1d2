package com.velrator.hardwaredebug.tests.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.host.App;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Helper code the test fragments share: launch configurations, the Debugger tab and its widgets,
 * dialogs, modifier services and ELF programs.
 */
public final class TestSupport {

	static final String TYPE = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

	private TestSupport() {
	}

	/** A new configuration of the hardware on the device, with the hardware's defaults. */
	public static ILaunchConfigurationWorkingCopy launchConfig(String hardwareId, String device, String name) throws CoreException {
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(TYPE).newInstance(null, name);
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareId);
		HardwareDebugUtils.getDebugHardware(hardwareId).setDefaults(wc, device);
		return wc;
	}

	/** Creates the Debugger tab's control in the shell and initializes it from the configuration. */
	public static DebuggerTab openTab(Shell shell, DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		tab.createControl(shell);
		tab.initializeFrom(wc);
		return tab;
	}

	/** The modifier factory registered for the launch type and the hardware. */
	public static ICLaunchConfigurationModifierFactory factory(String hardwareId) throws InvalidSyntaxException {
		BundleContext context = FrameworkUtil.getBundle(HardwareDebugUtils.class).getBundleContext();
		// Any service that matches both properties will do; next() throws NoSuchElementException
		// when none is registered.
		return context.getService(context.getServiceReferences(ICLaunchConfigurationModifierFactory.class,
				"(&(com.velrator.cdt.debug.launchConfigType=" + TYPE + ")(com.velrator.cdt.debug.launchConfigSubType=" + hardwareId + "))") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.iterator().next());
	}

	/** The modifier of the service registered for the hardware id, when it applies to the configuration. */
	public static ICLaunchConfigurationModifier applicableModifier(String hardwareId, ILaunchConfigurationWorkingCopy wc) throws InvalidSyntaxException {
		ICLaunchConfigurationModifierFactory factory = factory(hardwareId);
		return factory.isApplicable(wc) ? factory.create(wc) : null;
	}

	/** The controls of the type under the root, in the order they were made. */
	public static <T> List<T> all(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// The root counts too, hidden controls included, each parent before its children.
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

	/** The visible controls of the type under the root, in the order they were made. */
	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// getVisible is the control's own flag, so a visible control inside a hidden composite is
		// still returned.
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

	/** The editor of an option item, found by its tooltip. */
	public static <T extends Control> T editor(Control root, Class<T> type, String tooltip) {
		// Hidden controls are searched too; throws NoSuchElementException when no control has the
		// tooltip.
		return all(root, type).stream().filter(c -> tooltip.equals(c.getData("TIP_TEXT"))).findFirst().orElseThrow(); //$NON-NLS-1$
	}

	/** The names of the hardware's option tabs. */
	public static List<String> tabs(AbstractDebugHardware hw) {
		List<String> tabs = new ArrayList<>();
		for (TabItem item : find(hw.getControl(), TabFolder.class).get(0).getItems()) {
			tabs.add(item.getText());
		}
		return tabs;
	}

	/** Shows the option tab of the hardware and returns its tree. */
	public static Tree page(AbstractDebugHardware hw, String tabText) {
		TabFolder folder = find(hw.getControl(), TabFolder.class).get(0);
		for (TabItem item : folder.getItems()) {
			if (item.getText().equals(tabText)) {
				folder.setSelection(item);
				Tree tree = find(item.getControl(), Tree.class).get(0);
				// A sent Resize only runs the tree's resize listeners; the size itself does not
				// change.
				tree.notifyListeners(SWT.Resize, new Event());
				return tree;
			}
		}
		return null;
	}

	/** The tree item of the label among the items and their children. */
	public static TreeItem item(TreeItem[] items, String label) {
		for (TreeItem item : items) {
			// Depth first: the first item with the exact text wins, a parent before its children.
			TreeItem found = label.equals(item.getText()) ? item : item(item.getItems(), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The editor shown beside the label in the tree. */
	public static Control editor(Tree tree, String label) {
		// Matched by row only: the first visible child whose top equals the top of the label's
		// second column.
		Rectangle cell = item(tree.getItems(), label).getBounds(1);
		for (Control control : tree.getChildren()) {
			if (control.getVisible() && control.getBounds().y == cell.y) {
				return control;
			}
		}
		return null;
	}

	/** Selects the value in the combo as the user does. */
	public static void choose(CCombo combo, String value) {
		combo.select(combo.indexOf(value));
		// select sends no Selection event, so the listeners are notified here.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Types into a text editor and leaves it. */
	public static void type(Text text, String value) {
		text.setText(value);
		// setText sends Modify but not FocusOut, which editors that take the value on leaving
		// need.
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/** Presses the button of the dialog that has the label. */
	public static void press(Shell dialog, String label) {
		// Only visible buttons count; with no such label nothing happens.
		for (Button button : find(dialog, Button.class)) {
			if (label.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
	}

	/** Presses the button of an editor and lets the handler work the dialog it opens, then OK. */
	public static void openDialog(Composite editor, Consumer<Shell> handler) {
		Display display = editor.getDisplay();
		// Queued before the press, because a modal dialog that the button opens blocks inside
		// notifyListeners; its event loop then runs this with the dialog as the active shell.
		display.asyncExec(() -> {
			Shell dialog = display.getActiveShell();
			handler.accept(dialog);
			press(dialog, "OK"); //$NON-NLS-1$
		});
		find(editor, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
	}

	/** Picks the only symbol in the symbol dialog that the editor's button opens. */
	public static void pickSymbol(DebugAddressTreeEditor editor) {
		assertTrue(all(editor, Button.class).get(0).isEnabled());
		openDialog(editor, dialog -> {
			assertEquals("Select Symbol", dialog.getText()); //$NON-NLS-1$
			Table table = all(dialog, Table.class).get(0);
			// Waits up to 10000 ms for the table to fill, dispatching events meanwhile; if it
			// stays empty, SWT ignores select(0).
			long end = System.currentTimeMillis() + 10000;
			while (table.getItemCount() == 0 && System.currentTimeMillis() < end) {
				Display.getDefault().readAndDispatch();
			}
			table.select(0);
			table.notifyListeners(SWT.Selection, null);
		});
	}

	/** The configuration's project, made the host's way, holding the program file. */
	public static IProject program(ILaunchConfigurationWorkingCopy wc, String name, String file, byte[] content) throws Exception {
		IProject project = App.setProject(wc, name, file);
		Files.write(project.getLocation().append(file).toFile().toPath(), content);
		return project;
	}

	/** A little-endian ARM ELF32 file whose symbol table holds one function. */
	public static byte[] armElf(String symbol, int address) {
		byte[] strtab = ("\0" + symbol + "\0").getBytes(); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] shstrtab = "\0.symtab\0.strtab\0.shstrtab\0".getBytes(); //$NON-NLS-1$
		// For "main": header 0 to 52, two 16-byte symbols at 52, strtab at 84 (6 bytes), shstrtab
		// at 90 (27 bytes), section headers at (117 + 3) & ~3 = 120, size 120 + 4 * 40 = 280.
		int symOff = 52, strOff = symOff + 32, shstrOff = strOff + strtab.length;
		int shOff = (shstrOff + shstrtab.length + 3) & ~3;
		ByteBuffer b = ByteBuffer.allocate(shOff + 4 * 40).order(ByteOrder.LITTLE_ENDIAN);
		// Magic, 32-bit class, little-endian, version 1; the rest up to offset 16 stays zero.
		b.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		// Executable type 2, machine 40 (ARM), version 1, entry at the symbol's address, no
		// program headers, flags 0.
		b.putShort((short) 2).putShort((short) 40).putInt(1).putInt(address).putInt(0).putInt(shOff).putInt(0);
		// Header size 52, four 40-byte section headers, section names in section 3.
		b.putShort((short) 52).putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 4).putShort((short) 3);
		// Skips the all-zero null symbol; name at strtab offset 1, size 4, info 0x12 a global
		// function, section index 0xfff1 absolute.
		b.position(symOff + 16).putInt(1).putInt(address).putInt(4).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		// The position is now strOff, so both string tables land where the headers say; section
		// header 0 stays zero.
		b.put(strtab).put(shstrtab).position(shOff + 40);
		// Name offsets 1, 9 and 17 point into shstrtab; the symbol table links to section 2, its
		// string table, and info 1 is its first global symbol.
		int[][] sections = { { 1, 2, symOff, 32, 2, 1, 16 }, { 9, 3, strOff, strtab.length, 0, 0, 0 }, { 17, 3, shstrOff, shstrtab.length, 0, 0, 0 } };
		for (int[] s : sections) {
			// ELF32 section header order: name, type, flags, address, offset, size, link, info,
			// alignment, entry size.
			b.putInt(s[0]).putInt(s[1]).putInt(0).putInt(0).putInt(s[2]).putInt(s[3]).putInt(s[4]).putInt(s[5]).putInt(1).putInt(s[6]);
		}
		return b.array();
	}

	/** A tiny ELF program of the machine whose symbol table holds the functions main (0x100) and stop (0x200). */
	public static byte[] elf(int machine) {
		// Layout: three 16-byte symbols at 52 (null, main at 68, stop at 84), strtab at 100 (main
		// at 1, stop at 6), shstrtab at 111, section headers at 140, 140 + 4 * 40 = 300.
		ByteBuffer b = ByteBuffer.allocate(300).order(ByteOrder.LITTLE_ENDIAN);
		b.put(new byte[] { 0x7f, 'E', 'L', 'F', 1, 1, 1 }).position(16);
		b.putShort((short) 2).putShort((short) machine).putInt(1).putInt(0).putInt(0).putInt(140).putInt(0);
		b.putShort((short) 52).putShort((short) 32).putShort((short) 0).putShort((short) 40).putShort((short) 4).putShort((short) 3);
		b.position(68);
		b.putInt(1).putInt(0x100).putInt(0).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		b.putInt(6).putInt(0x200).putInt(0).put((byte) 0x12).put((byte) 0).putShort((short) 0xfff1);
		b.put("\0main\0stop\0".getBytes()).put("\0.symtab\0.strtab\0.shstrtab\0".getBytes()); //$NON-NLS-1$ //$NON-NLS-2$
		b.position(180);
		// Headers after the null one at 140: a 48-byte symbol table at 52 linked to section 2,
		// then the string tables at 100 and 111.
		for (int v : new int[] { 1, 2, 0, 0, 52, 48, 2, 1, 4, 16, 9, 3, 0, 0, 100, 11, 0, 0, 1, 0, 17, 3, 0, 0, 111, 27, 0, 0, 1, 0 }) {
			b.putInt(v);
		}
		return b.array();
	}
}
