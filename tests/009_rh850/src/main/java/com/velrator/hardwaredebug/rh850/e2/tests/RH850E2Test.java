package com.velrator.hardwaredebug.rh850.e2.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.choose;
import static com.velrator.hardwaredebug.tests.support.TestSupport.find;
import static com.velrator.hardwaredebug.tests.support.TestSupport.item;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openDialog;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.page;
import static com.velrator.hardwaredebug.tests.support.TestSupport.press;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static com.velrator.hardwaredebug.tests.support.TestSupport.type;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1rh850.IDCodeTreeEditor;
import com.velrator.hardwaredebug.e1rh850.SwOpbtTreeEditor;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.rh850.e2.E2RH850DebugHardware;
import com.velrator.hardwaredebug.rh850.e2.TargetContextTreeEditor;
import com.velrator.hardwaredebug.rh850.ie850a.IE850ARH850DebugHardware;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The E2 and IE850A (RH850) hardware as the runtime joins them: registry, device lists, Debugger
 * tab, the ID, option byte and target context dialogs, and device change.
 */
public class RH850E2Test {

	static final String E2 = "com.velrator.hardwaredebug.rh850.e2.e2rh850"; //$NON-NLS-1$
	static final String IE850A = "com.velrator.hardwaredebug.rh850.ie850a"; //$NON-NLS-1$
	static final String U2A = "R7F702300"; //$NON-NLS-1$
	/**
	 * Sixty-four hex digits F, the ID text expected in the server arguments.
	 */
	static final String F64 = "F".repeat(64); //$NON-NLS-1$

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
	 * Each call creates a new shell and replaces the field, so a test that calls it twice must
	 * dispose the first shell itself; closeShell disposes only the last one.
	 */
	void open(String hardwareId, String device) throws Exception {
		wc = launchConfig(hardwareId, device, "RH850E2Test"); //$NON-NLS-1$
		hw = HardwareDebugUtils.getDebugHardware(hardwareId);
		shell = new Shell(Display.getDefault());
		tab = openTab(shell, new DebuggerTab(), wc);
		shell.setSize(1000, 1400);
		shell.open();
	}

	/**
	 * Flattens the tree depth first, so collapsed child rows are included.
	 */
	static List<String> labels(TreeItem[] items) {
		List<String> labels = new ArrayList<>();
		for (TreeItem item : items) {
			labels.add(item.getText());
			labels.addAll(labels(item.getItems()));
		}
		return labels;
	}

	/** The editor shown beside the label in the tree. */
	static Control editor(Tree tree, String label) {
		// The label must name a child row: a top-level row has no parent item, and the next line
		// would fail on it.
		TreeItem row = item(tree.getItems(), label);
		// the user opens the branch of the row
		row.getParentItem().setExpanded(true);
		while (tree.getDisplay().readAndDispatch()) {
			// lets the tree lay out its rows
		}
		// The resize event makes the tree move its editors to their rows; the match below depends
		// on those positions.
		tree.notifyListeners(SWT.Resize, new Event());
		// Column 1 holds the editor of the row.
		Rectangle cell = row.getBounds(1);
		for (Control control : tree.getChildren()) {
			// The editor is matched to its row by y position. The first visible control at that
			// position wins, and the method returns null when there is none.
			if (control.getVisible() && control.getBounds().y == cell.y) {
				return control;
			}
		}
		return null;
	}

	/** Checks the row of a check-box table as a click on its box does. */
	static void check(Table table, int row) {
		TableItem item = table.getItem(row);
		// setChecked by itself sends no event, so the Selection event with CHECK detail is sent by
		// hand.
		item.setChecked(true);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		table.notifyListeners(SWT.Selection, event);
	}

	/**
	 * Applies the tab and returns the server arguments, or "" when none are stored.
	 */
	String apply() throws Exception {
		tab.performApply(wc);
		return wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The registry creates both hardware with their devices and option tabs; Apply carries a changed setting. */
	@Test
	void debuggerTabsAndServerArguments() throws Exception {
		open(IE850A, U2A);
		assertTrue(hw instanceof IE850ARH850DebugHardware);
		assertArrayEquals(new String[] { "R7F701587", U2A }, hw.getTargetDeviceNames()); //$NON-NLS-1$
		// labels also covers nested rows, so the items inside collapsed branches count too.
		assertTrue(labels(page(hw, "Trace").getItems()).containsAll(List.of("External Trace", "Number of trace lanes", "ERAM Trace"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Tree trace = page(hw, "Trace"); //$NON-NLS-1$
		assertTrue(editor(trace, "Use ERAM trace").isEnabled()); //$NON-NLS-1$
		// External trace and ERAM trace exclude each other.
		choose((CCombo) editor(trace, "Use external trace"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(editor(trace, "Use ERAM trace").isEnabled()); //$NON-NLS-1$
		String args = apply();
		// The two spaces after the hardware name are part of the generated text.
		assertTrue(args.startsWith("-g IE850A  -t R7F702300 "), args); //$NON-NLS-1$
		assertTrue(args.contains("-uExternalTraceEnable= 1"), args); //$NON-NLS-1$
		// Disposed here because the next open replaces the shell field.
		shell.dispose();

		open(E2, U2A);
		assertTrue(hw instanceof E2RH850DebugHardware);
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Trace", "Multicore"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		type((Text) editor(page(hw, "Debug Tool Settings"), "Work RAM start address"), "0xfe001000"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		args = apply();
		assertTrue(args.startsWith("-g E2  -t R7F702300 "), args); //$NON-NLS-1$
		assertTrue(args.contains("-uWorkRamAddress= \"0xfe001000\""), args); //$NON-NLS-1$
	}

	/** The ID dialog opens from its tree editor and a checked ID reaches the saved configuration. */
	@Test
	void idCodeDialog() throws Exception {
		open(E2, U2A);
		Tree connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		// No customer ID argument appears until an ID is checked in the dialog.
		assertFalse(apply().contains("-ucustomerID")); //$NON-NLS-1$
		// A one-element array lets the dialog callback hand the title back.
		String[] title = new String[1];
		openDialog((IDCodeTreeEditor) editor(connection, "Customer ID (hex)"), dialog -> { //$NON-NLS-1$
			title[0] = dialog.getText();
			check(find(dialog, Table.class).get(0), 1);
		});
		assertEquals("Customer ID Settings", title[0]); //$NON-NLS-1$
		assertTrue(apply().contains(" -ucustomerID= |" + F64 + " "), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Row 1 is stored as "1,true,CUSTOMER ID B".
		assertTrue(wc.getAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id", "").contains("1,true,CUSTOMER ID B")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The option byte editor takes a value typed in its dialog, masked for the device. */
	@Test
	void optionByteDialog() throws Exception {
		open(E2, U2A);
		// Default option bytes for U2A.
		assertTrue(apply().contains(" -uswOpbt= 7fffffff|ffffffff|0000ffff ")); //$NON-NLS-1$
		openDialog((SwOpbtTreeEditor) editor(page(hw, "Connection Settings"), "Option bytes (hex)"), dialog -> { //$NON-NLS-1$ //$NON-NLS-2$
			Table table = find(dialog, Table.class).get(0);
			// Selecting row 2 and then a mouse-down inside its column 2 opens the cell's text
			// editor.
			table.setSelection(2);
			Rectangle cell = table.getItem(2).getBounds(2);
			Event click = new Event();
			click.x = cell.x + 1;
			click.y = cell.y + 1;
			table.notifyListeners(SWT.MouseDown, click);
			Text text = find(table, Text.class).get(0);
			text.setText("12345678"); //$NON-NLS-1$
			Event enter = new Event();
			enter.keyCode = SWT.CR;
			// Enter, sent as a traverse event, commits the typed value to the table.
			text.notifyListeners(SWT.Traverse, enter);
		});
		// The value is masked by the device's third word: 12345678 & 0000ffff = 00005678.
		assertTrue(apply().contains(" -uswOpbt= 7fffffff|ffffffff|00005678 "), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The target context dialog opens from its tree editor and the chosen context reaches the server arguments. */
	@Test
	void targetContextDialog() throws Exception {
		open(E2, U2A);
		Tree tools = page(hw, "Debug Tool Settings"); //$NON-NLS-1$
		// The target context item has to be switched on before the context list takes effect in
		// the arguments.
		choose((CCombo) editor(tools, "Set the debug target context"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		openDialog((TargetContextTreeEditor) editor(tools, "Target contexts"), dialog -> { //$NON-NLS-1$
			// Checking row 8 gives the final 1 in PE0's flag list.
			check(find(dialog, Table.class).get(0), 8);
		});
		assertTrue(apply().contains(" -usetDebugContext= 1 -udebugContext= PE0|0|0|0|0|0|0|0|0|1 -udebugContext= PE1|0|0|0|0|0|0|0|0|0 -uskipNonDebugContext= 0"), //$NON-NLS-1$
				wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$
		// A context checked in a cancelled dialog is not selected.
		TargetContextTreeEditor contexts = (TargetContextTreeEditor) editor(tools, "Target contexts"); //$NON-NLS-1$
		// Queued before the button press because the dialog it opens blocks until it closes; the
		// queued code runs inside the dialog's event loop.
		contexts.getDisplay().asyncExec(() -> {
			Shell dialog = contexts.getDisplay().getActiveShell();
			check(find(dialog, Table.class).get(0), 7);
			press(dialog, "Cancel"); //$NON-NLS-1$
		});
		find(contexts, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		// PE0 still ends in 1, so the row checked before Cancel was dropped.
		assertTrue(apply().contains(" -udebugContext= PE0|0|0|0|0|0|0|0|0|1 "), wc.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Moving a configuration between the E2 devices writes the new device's defaults. */
	@Test
	void deviceChange() throws Exception {
		open(E2, "R7F701587"); //$NON-NLS-1$
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, U2A);
		// Both devices are in the E2 list, so the change is allowed.
		assertTrue(hw.isDeviceChangeSupported(wc, U2A).isOK());
		hw.applyDeviceChange(wc, U2A);
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The change writes the new device's default ID and option bytes into the arguments.
		assertTrue(args.contains(" -uocdID= " + F64) && args.contains(" -uswOpbtRv= 00000000| -uswOpbt= 7fffffff|ffffffff|0000ffff"), args); //$NON-NLS-1$ //$NON-NLS-2$
		// A device outside the E2 list is refused.
		assertFalse(hw.isDeviceChangeSupported(wc, "R7F701035").isOK()); //$NON-NLS-1$
	}
}
