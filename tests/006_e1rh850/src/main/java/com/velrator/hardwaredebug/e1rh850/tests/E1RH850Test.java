package com.velrator.hardwaredebug.e1rh850.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.find;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.Device;
import com.velrator.hardwaredebug.e1rh850.E1RH850DebugHardware;
import com.velrator.hardwaredebug.e1rh850.E1RH850DebugOptionsArgs;
import com.velrator.hardwaredebug.e1rh850.IDCode;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The E1 (RH850) hardware as the runtime joins it: registry, device list, Debugger tab, server
 * arguments, device change, and the option rules they rest on.
 */
public class E1RH850Test {

	static final String E1 = "com.velrator.hardwaredebug.rh850.e1"; //$NON-NLS-1$
	/**
	 * 64 digits is the security ID size of the R7F702300; the R7F701587 uses 32.
	 */
	static final String F64 = "F".repeat(64); //$NON-NLS-1$

	private Shell shell;
	private ILaunchConfigurationWorkingCopy wc;
	private DebuggerTab tab;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/** A configuration of the hardware on the device, shown in the Debugger tab. */
	AbstractDebugHardware open(String hardwareId, String device) throws Exception {
		wc = launchConfig(hardwareId, device, "E1RH850Test"); //$NON-NLS-1$
		shell = new Shell(Display.getDefault());
		tab = openTab(shell, new DebuggerTab(), wc);
		// page() and text() read this hardware's control, so it must be the instance the tab built
		// its page on.
		return HardwareDebugUtils.getDebugHardware(hardwareId);
	}

	/**
	 * Returns null when no tab has this text; callers then fail on first use.
	 */
	static Control page(AbstractDebugHardware hw, String tabText) {
		for (TabItem item : find(hw.getControl(), TabFolder.class).get(0).getItems()) {
			if (item.getText().equals(tabText)) {
				return item.getControl();
			}
		}
		return null;
	}

	/**
	 * Finds a field by its current value, so the value must be unique on the page; returns the
	 * first match or null.
	 */
	static Text text(Control page, String content) {
		for (Text text : find(page, Text.class)) {
			if (text.getText().equals(content)) {
				return text;
			}
		}
		return null;
	}

	/** Types into a text editor of a tree and leaves it, as the user does. */
	static void type(Text text, String value) {
		text.setText(value);
		// setText alone does not commit the value; the tree editor acts on the key and focus
		// events that follow, in this order.
		text.notifyListeners(SWT.KeyUp, new Event());
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	String apply() throws Exception {
		tab.performApply(wc);
		// Returns "" if Apply wrote no server arguments.
		return wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The registry creates the E1 hardware with its devices and option tabs; Apply carries a changed setting. */
	@Test
	void debuggerTabAndServerArguments() throws Exception {
		AbstractDebugHardware hw = open(E1, "R7F702300"); //$NON-NLS-1$
		assertTrue(hw instanceof E1RH850DebugHardware);
		assertArrayEquals(new String[] { "R7F701587", "R7F702300" }, hw.getTargetDeviceNames()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings", "Trace", "Multicore"), tabs(hw)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// "8.00" is the default main clock field; it shows up unquoted in -umFreq= 12.50 below.
		type(text(page(hw, "Connection Settings"), "8.00"), "12.50"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = apply();
		// There are two spaces between "E1" and "-t".
		assertTrue(args.startsWith("-g E1  -t R7F702300 "), args); //$NON-NLS-1$
		assertTrue(args.contains(" -umFreq= 12.50 -ulpdType= \"4\" -ulpdFreq= Default"), args); //$NON-NLS-1$
		assertTrue(args.contains(" -uTraceEnable= PE0|PE1 -uTraceClock= PE0|400.0|PE1|400.0"), args); //$NON-NLS-1$

		List<String> cmds = new ArrayList<>();
		// Core PE0 gets the v850e3v5 architecture command.
		hw.getProcessCommands("PE0", cmds); //$NON-NLS-1$
		assertEquals(List.of("set arch v850e3v5"), cmds); //$NON-NLS-1$
	}

	/** Moving a configuration to another device resets the flash IDs to the new device's size. */
	@Test
	void deviceChange() throws Exception {
		AbstractDebugHardware hw = open(E1, "R7F701587"); //$NON-NLS-1$
		// The R7F701587 starts with a 32-digit ID, and its arguments carry no code flash ID.
		assertEquals("F".repeat(32), wc.getAttribute("com.velrator.hardwaredebug.e1rh850.security_id", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(apply().contains("-ucodeFlashID")); //$NON-NLS-1$

		// As with J-Link, the new device is written before applyDeviceChange.
		wc.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, "R7F702300"); //$NON-NLS-1$
		assertTrue(hw.isDeviceChangeSupported(wc, "R7F702300").isOK()); //$NON-NLS-1$
		hw.applyDeviceChange(wc, "R7F702300"); //$NON-NLS-1$
		// The change replaces the 32-digit ID with the 64-digit default of the new device, and
		// both IDs enter the arguments.
		assertEquals(F64, wc.getAttribute("com.velrator.hardwaredebug.e1rh850.security_id", "")); //$NON-NLS-1$ //$NON-NLS-2$
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.contains("-t R7F702300") && args.contains(" -usecurityID= " + F64 + " -ucodeFlashID= " + F64), args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// R5F100LE is not an E1 device.
		assertFalse(hw.isDeviceChangeSupported(wc, "R5F100LE").isOK()); //$NON-NLS-1$
	}

	/** The tab refuses a security ID of the wrong size and an authentication DLL that is not named. */
	@Test
	void invalidSettings() throws Exception {
		AbstractDebugHardware hw = open(E1, "R7F702300"); //$NON-NLS-1$
		Control connection = page(hw, "Connection Settings"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc), tab.getErrorMessage());

		Text securityId = text(connection, F64);
		// 32 digits is the wrong size for the R7F702300, which needs 64.
		type(securityId, "F".repeat(32)); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		assertEquals("The ID must be 64 hexadecimal digits.", tab.getErrorMessage()); //$NON-NLS-1$
		// The valid ID is restored so the next error reported is the DLL one.
		type(securityId, F64);

		List<CCombo> combos = find(connection, CCombo.class);
		// The last combo is the DLL switch; item 0 turns it on, as -uuseAuthenticationDll= 1 shows
		// later.
		CCombo useDll = combos.get(combos.size() - 1);
		useDll.select(0);
		useDll.notifyListeners(SWT.FocusOut, new Event());
		assertFalse(tab.isValid(wc));
		assertEquals("Invalid value: No authentication DLL file is specified.", tab.getErrorMessage()); //$NON-NLS-1$

		List<Text> texts = find(connection, Text.class);
		// The last Text on the page is the DLL path.
		type(texts.get(texts.size() - 1), "/opt/auth/auth.dll"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc), tab.getErrorMessage());
		assertTrue(apply().contains(" -uneedAuthentication= 1 -uuseAuthenticationDll= 1 -uauthenticationDll= \"/opt/auth/auth.dll\"")); //$NON-NLS-1$
	}

	/**
	 * A minimal device whose extra attributes are the only part that varies.
	 */
	static IVelratorTargetDevice device(String attributes) throws Exception {
		return Device.parseFromXml(XMLMemento.createReadRoot(new StringReader("<device><name>D</name><server/><initcmd/><runcmd/><extraAttributes>" //$NON-NLS-1$
				+ attributes + "</extraAttributes></device>"))); //$NON-NLS-1$
	}

	/** The device attribute rules that the option items of E1, E2 and IE850A rest on. */
	@Test
	void deviceOptionRules() throws Exception {
		String key = "<stringAttribute key=\"com.velrator.hardwaredebug.exec."; //$NON-NLS-1$
		// Two OPBTs with names "OPBT0" and "" (the trailing comma); init and mask values pair up
		// by position.
		IVelratorTargetDevice dev = device("<integerAttribute key=\"com.velrator.hardwaredebug.exec.swOpbtNumber\" value=\"2\"/>" //$NON-NLS-1$
				+ key + "swOpbtName\" value=\"OPBT0,\"/>" + key + "swOpbtInit\" value=\"12345678,ABCD\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ key + "swOpbtMask\" value=\"0000FFFF,0\"/>" + key + "securityIDdigits\" value=\"64\"/>" //$NON-NLS-1$ //$NON-NLS-2$
				+ key + "commsMethod\" value=\"UARTA0,CSIH0\"/>"); //$NON-NLS-1$
		IDCode[] opbts = RH850DebugOptionUtils.getSwopbts(dev);
		assertTrue(opbts[0].getIsAuthentication());
		// 12345678 masked with 0000FFFF gives 00005678.
		assertEquals("00005678", opbts[0].getID()); //$NON-NLS-1$
		// A value without a name is disabled and keeps its text unmasked.
		assertFalse(opbts[1].getIsAuthentication());
		assertEquals("ABCD", opbts[1].getID()); //$NON-NLS-1$
		// A digits attribute of the wrong type falls back to 32.
		assertEquals(32, RH850DebugOptionUtils.getSecurityIDDigits(dev));
		// A missing attribute gives an empty array, not null.
		assertEquals(0, RH850DebugOptionUtils.getSwopbtRvs(dev).length);
		assertArrayEquals(new String[] { "UARTA0", "CSIH0" }, E1RH850DebugOptionsArgs.parseDebugPorts(dev)); //$NON-NLS-1$ //$NON-NLS-2$
		// A device with no commsMethod has no debug ports.
		assertEquals(0, E1RH850DebugOptionsArgs.parseDebugPorts(device("")).length); //$NON-NLS-1$
		// A null device is answered false.
		assertFalse(E1RH850DebugOptionsArgs.doesDeviceSupportSerial(null));
		// An unknown flash type reads the "other" parameters; without them the built-in defaults.
		assertEquals(RH850DebugOptionUtils.EXT_FLASH_PARAM_NUM, RH850DebugOptionUtils.getExtFlashInitData(dev, 9).length);
		assertEquals("65535", RH850DebugOptionUtils.getExtFlashInitData(dev, 9)[10]); //$NON-NLS-1$
		// An empty "other" attribute differs from none: entry 0 then comes back null.
		assertNull(RH850DebugOptionUtils.getExtFlashInitData(device(key + "extFlashInitParamOther\" value=\"\"/>"), 9)[0]); //$NON-NLS-1$

		assertTrue(RH850DebugOptionUtils.isDecimalFormat65535("65535")); //$NON-NLS-1$
		// Rejected: zero, a leading zero, 65536, a sign and a leading space.
		for (String bad : new String[] { "0", "065535", "65536", "-1", " 1" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			assertFalse(RH850DebugOptionUtils.isDecimalFormat65535(bad), bad);
		}
		assertTrue(RH850DebugOptionUtils.isAddressWithPrefix("0xfedfda00")); //$NON-NLS-1$
		// Rejected: 9 hex digits, no prefix, an upper-case 0X and a non-hex digit.
		for (String bad : new String[] { "0xfedfda000", "fedfda00", "0XFE", "0xfg" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertFalse(RH850DebugOptionUtils.isAddressWithPrefix(bad), bad);
		}
	}
}
