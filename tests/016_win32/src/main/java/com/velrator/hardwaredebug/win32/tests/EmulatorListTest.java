package com.velrator.hardwaredebug.win32.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorList;
import com.velrator.hardwaredebug.RHardwareDebugCore;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.win32.E1E20Emulator;
import com.velrator.hardwaredebug.win32.E2Emulator;
import com.velrator.hardwaredebug.win32.EmulatorList;
import com.velrator.hardwaredebug.win32.SerialEmulator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The emulator list: the contributor chosen for the OS, the selection dialog fed by it, and the
 * parsing of the Windows device strings.
 */
public class EmulatorListTest {

	private static final String SETTING = "velrator.emulators"; //$NON-NLS-1$

	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * System properties are shared by the whole JVM. The value found at construction is restored
	 * after each test so that later tests see it unchanged.
	 */
	private final String setting = System.getProperty(SETTING);

	@AfterEach
	void restore() {
		shell.dispose();
		if (setting == null) {
			System.clearProperty(SETTING);
		} else {
			System.setProperty(SETTING, setting);
		}
	}

	/** The win32 list is declared for win32; elsewhere the contributor without a platform is used. */
	@Test
	void contributorForTheOs() throws Exception {
		String platformless = null;
		boolean win32Declared = false;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.velrator.hardwaredebug.EmulatorList")) { //$NON-NLS-1$
			if (element.getAttribute("platform") == null) { //$NON-NLS-1$
				// Only the first contributor without a platform is kept.
				platformless = platformless == null ? element.getAttribute("class") : platformless; //$NON-NLS-1$
			} else if ("win32".equals(element.getAttribute("platform"))) { //$NON-NLS-1$ //$NON-NLS-2$
				// Any win32 element naming this class is enough, whatever the order of the
				// elements.
				win32Declared |= EmulatorList.class.getName().equals(element.getAttribute("class")); //$NON-NLS-1$
			}
		}
		assertTrue(win32Declared);
		IEmulatorList list = RHardwareDebugCore.getEmulatorList();
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			assertTrue(list instanceof EmulatorList);
		} else {
			assertEquals(platformless, list.getClass().getName());
		}
	}

	private static void collect(Control control, List<Control> found) {
		found.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, found);
			}
		}
	}

	private static void press(Button button, boolean selection) {
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, null);
	}

	/** The selector's dialog lists the probes of the setting of its type only; the chosen one is the selector's value. */
	@Test
	void selectionDialog() {
		// Entries are separated by commas and each starts with its type. Of the four entries, only
		// the two E2 probes should reach a dialog opened for TYPE_E2.
		System.setProperty(SETTING, "E2:e2:_A1,E1:e1:_B2,E2:e2:_C3,COM:COM3"); //$NON-NLS-1$
		EmulatorSelectorTreeEditor editor = new EmulatorSelectorTreeEditor(shell, SWT.NONE, shell, IEmulatorInfo.TYPE_E2);
		List<String> listed = new ArrayList<>();
		Display display = shell.getDisplay();
		// The button press at the end opens the dialog and does not return until it closes. The
		// dialog is therefore driven by this runnable, queued beforehand and run from the dialog's
		// event loop.
		display.asyncExec(() -> {
			for (Shell dialog : display.getShells()) {
				List<Control> controls = new ArrayList<>();
				collect(dialog, controls);
				Table table = (Table) controls.stream().filter(Table.class::isInstance).findFirst().orElse(null);
				// The test's own shell, and any shell without a table, are skipped.
				if (dialog == shell || table == null) {
					continue;
				}
				for (TableItem item : table.getItems()) {
					listed.add(item.getText(0) + " " + item.getText(1)); //$NON-NLS-1$
				}
				for (Control control : controls) {
					if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
						press((Button) control, false); // not auto-detect
					}
				}
				// Row 1 is "e2:_C3", the probe the final assertion expects as the selector's
				// value.
				table.select(1);
				table.notifyListeners(SWT.Selection, null);
				for (Control control : controls) {
					if (control instanceof Button && control == dialog.getDefaultButton()) {
						press((Button) control, true);
					}
				}
			}
		});
		// The selector's second child is the button that opens the dialog.
		press((Button) editor.getChildren()[1], true);
		assertEquals(List.of("E2 e2:_A1", "E2 e2:_C3"), listed); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("e2:_C3", editor.getEmulator().getId()); //$NON-NLS-1$
	}

	/** Serials and port names of the Windows device strings give the emulator type and id. */
	@Test
	void windowsDeviceStrings() {
		E1E20Emulator e20 = E1E20Emulator.parseSerial("e20:_AB12", "E20"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("E20 e20:_AB12", e20.getType() + " " + e20.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		// E1 strings are parsed by neither class: both E1E20Emulator and E2Emulator return null
		// for them.
		assertNull(E1E20Emulator.parseSerial("E1:_AB12", "E1")); //$NON-NLS-1$ //$NON-NLS-2$
		// The type comes from the description: "E2 Lite" gives E2LITE.
		E2Emulator lite = E2Emulator.parseSerial("e2l:_X9", "E2 Lite"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("E2LITE e2l:_X9", lite.getType() + " " + lite.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		// A serial without the underscore is still parsed.
		assertEquals("E2", E2Emulator.parseSerial("e2:123", "E2").getType()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNull(E2Emulator.parseSerial("e1:_123", "E1")); //$NON-NLS-1$ //$NON-NLS-2$
		SerialEmulator com = SerialEmulator.parseDisplayName("USB Serial Port (COM12)"); //$NON-NLS-1$
		assertEquals("COM COM12", com.getType() + " " + com.getId()); //$NON-NLS-1$ //$NON-NLS-2$
		// A name with text after the port in parentheses gives null.
		assertNull(SerialEmulator.parseDisplayName("Port (COM3) in use")); //$NON-NLS-1$
	}
}
