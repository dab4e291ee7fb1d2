package com.velrator.hardwaredebug.rl78.serial.tests;

import static com.velrator.hardwaredebug.tests.support.TestSupport.applicableModifier;
import static com.velrator.hardwaredebug.tests.support.TestSupport.launchConfig;
import static com.velrator.hardwaredebug.tests.support.TestSupport.openTab;
import static com.velrator.hardwaredebug.tests.support.TestSupport.tabs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the RL78 COM port hardware, as the runtime joins them.
 */
public class SerialRl78Test {

	static final String ID = "com.velrator.hardwaredebug.rl78.serial"; //$NON-NLS-1$
	static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	static ILaunchConfigurationWorkingCopy config(String device) throws Exception {
		return launchConfig(ID, device, "SerialRl78Test"); //$NON-NLS-1$
	}

	List<String> open(DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		return tabs(openTab(shell, tab, wc).getSelectedHardware());
	}

	/** The COM port hardware shows its option tabs; it needs a COM port, which Apply passes to the server. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config("R7F100GLG"); //$NON-NLS-1$
		DebuggerTab tab = new DebuggerTab();
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings"), open(tab, wc)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A new configuration has no COM port, so the tab is invalid until one is set.
		assertFalse(tab.isValid(wc));
		assertEquals("No COM port is selected", tab.getErrorMessage()); //$NON-NLS-1$

		wc.setAttribute("com.velrator.hardwaredebug.rl78.serial.serial.comPort", "COM3"); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute("com.velrator.hardwaredebug.rl78.serial.enableBankSwap", true); //$NON-NLS-1$
		// A new tab is opened so that it reads the attributes set above.
		open(tab = new DebuggerTab(), wc);
		assertTrue(tab.isValid(wc));
		tab.performApply(wc);
		// Unlike the E2 and EZ arguments, there is a single space after "-g COMPORT".
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g COMPORT -t R7F100GLG")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-uComPort= \"COM3\"")); //$NON-NLS-1$ //$NON-NLS-2$
		// The boolean true is passed as 1.
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-ubankSwapEnable= 1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The modifier's clock frequencies reach the server arguments; values out of range are refused. */
	@Test
	void modifier() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config("R5F100LE"); //$NON-NLS-1$
		ICLaunchConfigurationModifier modifier = applicableModifier(ID, wc);
		assertTrue(modifier.setAttribute("mainclock.speed", "20000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 20000000 Hz reaches the server as "20" MHz. The arguments are built from the
		// configuration, with no Apply.
		assertTrue(HardwareDebugUtils.getDebugHardware(ID).getServerStartArgs(wc).contains("-umFreq= \"20\"")); //$NON-NLS-1$
		assertFalse(modifier.setAttribute("mainclock.speed", "1000000000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// Both ends of the range are refused: 1000000000 for the main clock and 0 for the
		// operating frequency.
		assertFalse(modifier.setAttribute("operating.frequency", "0").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// The COM port modifier does not accept core settings.
		assertFalse(modifier.setAttribute("coreSettings", "CPU|enabled").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
