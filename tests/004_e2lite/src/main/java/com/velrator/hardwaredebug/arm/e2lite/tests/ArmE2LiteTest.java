/*
 * Tests the E2 Lite debug hardware from two sides: the Debugger tab and the launch configuration
 * modifier service. Each test builds a launch configuration for one device, then either opens a
 * DebuggerTab on it in a new shell or asks the hardware's modifier factory for a modifier. It
 * changes settings and checks the stored attributes and the server start arguments. The shell
 * field links tab() to closeShell, so the shell a test opens is disposed after it.
 */
package com.velrator.hardwaredebug.arm.e2lite.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.all;
import static com.velrator.hardwaredebug.tests.support.TestSupport.editor;
import static com.velrator.hardwaredebug.tests.support.TestSupport.factory;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.arm.e2.options.ArmE2OptionsMessages;
import com.velrator.hardwaredebug.arm.e2lite.ArmE2LiteDebugOptions;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.Arrays;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the ARM E2 Lite hardware, through the registry, the device list and the DS service.
 */
public class ArmE2LiteTest {

	/**
	 * Serves both as the hardware id and as the prefix of the hardware's own attributes, such as
	 * ID + ".interface.speed".
	 */
	static final String ID = ArmE2LiteDebugOptions.LAUNCHER_ID;

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	/**
	 * The device name is also used as the configuration's name.
	 */
	static ILaunchConfigurationWorkingCopy config(String hardwareId, String device) throws Exception {
		return launchConfig(hardwareId, device, device);
	}

	/**
	 * Stores the new shell in the field so that closeShell disposes it after the test.
	 */
	private DebuggerTab tab(ILaunchConfigurationWorkingCopy wc) {
		shell = new Shell(Display.getDefault());
		return openTab(shell, new DebuggerTab(), wc);
	}

	/** The Debugger tab lists the devices and option tabs; a changed interface reaches the server arguments. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA4M1AB"); //$NON-NLS-1$
		DebuggerTab tab = tab(wc);
		// The second Combo of the tab holds the device names.
		assertEquals(Arrays.asList("R7FA4M1AB", "R7FA6M3AH", "R7FA6M4AF", "R7S910018"), Arrays.asList(all(tab.getControl(), Combo.class).get(1).getItems())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		TabFolder folder = all(tab.getControl(), TabFolder.class).get(0);
		assertEquals(4, folder.getItemCount());
		// The E2 Lite supplies a fixed 3.3 V.
		CCombo voltage = editor(tab.getControl(), CCombo.class, ArmE2OptionsMessages.parentItemPowerSupplyVoltage_Tooltip);
		// The voltage cannot be edited, and its text stays at the fixed value.
		assertFalse(voltage.getEnabled());
		assertEquals("3.3", voltage.getText()); //$NON-NLS-1$

		// The E2 Lite offers SWD only.
		assertEquals(1, editor(tab.getControl(), CCombo.class, ArmE2OptionsMessages.itemConnectionTargetType_Tooltip).getItemCount());
		CCombo speed = editor(tab.getControl(), CCombo.class, ArmE2OptionsMessages.itemConnectionTargetSpeed_Tooltip);
		// Setting the widget text is enough for isValid to see the value, with no Apply before it.
		speed.setText("2000"); //$NON-NLS-1$
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		assertEquals("2000", wc.getAttribute(ID + ".interface.speed", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String args = wc.getAttribute("com.velrator.cdt.core.serverParam", ""); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(args.startsWith("-g E2LITE -t R7FA4M1AB "), args); //$NON-NLS-1$
		// The 3.3 V shown in the voltage box reaches the arguments without its point, as "33".
		assertTrue(args.contains("-uIfSpeed= \"2000\"") && args.contains("-z \"33\"") && args.contains("-uTraceMTB=  1"), args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The tab becomes invalid again, but the configuration still holds the "2000" written by
		// the earlier Apply.
		speed.setText("0"); //$NON-NLS-1$
		assertFalse(tab.isValid(wc));
		assertEquals(ArmE2OptionsMessages.connectionSpeedOutOfRange, tab.getErrorMessage());
	}

	/** The DS modifier service sets clock and interface under the E2 Lite prefix. */
	@Test
	void modifierService() throws Exception {
		ICLaunchConfigurationModifierFactory factory = factory(ID);
		ILaunchConfigurationWorkingCopy wc = config(ID, "R7FA6M3AH"); //$NON-NLS-1$
		assertTrue(factory.isApplicable(wc));
		ICLaunchConfigurationModifier modifier = factory.create(wc);
		// The clock source starts out internal, so its speed is refused until the source is set to
		// external on the next line.
		assertFalse(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("mainclock.source", "external").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 12000000 Hz is written into the arguments as InputClock "12".
		assertTrue(modifier.setAttribute("mainclock.speed", "12000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(modifier.setAttribute("operating.frequency", "48000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "fast").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("connection.type", "usb").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		String args = HardwareDebugUtils.getDebugHardware(ID).getServerStartArgs(wc);
		assertTrue(args.contains("-uClockSrc= \"1\" -uInputClock= \"12\" -uCPUFrequency= \"48000000\""), args); //$NON-NLS-1$
		// Pointing the JTAG device id at the E2 hardware makes this factory refuse the
		// configuration.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, "com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
		assertFalse(factory.isApplicable(wc));
	}
}
