package com.velrator.hardwaredebug.rl78.ez.tests;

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
 * The jobs of the RL78 EZ Emulator hardware, as the runtime joins them.
 */
public class Rl78EzTest {

	static final String ID = "com.velrator.hardwaredebug.rl78.ez"; //$NON-NLS-1$
	static final String SERVER_PARAM = "com.velrator.cdt.core.serverParam"; //$NON-NLS-1$

	private Shell shell;

	@AfterEach
	void closeShell() {
		if (shell != null) {
			shell.dispose();
		}
	}

	static ILaunchConfigurationWorkingCopy config(String device) throws Exception {
		return launchConfig(ID, device, "Rl78EzTest"); //$NON-NLS-1$
	}

	List<String> open(DebuggerTab tab, ILaunchConfigurationWorkingCopy wc) {
		if (shell != null) {
			shell.dispose();
		}
		shell = new Shell(Display.getDefault());
		return tabs(openTab(shell, tab, wc).getSelectedHardware());
	}

	/** The EZ hardware shows its option tabs; Apply carries a changed setting into server arguments of the EZ group. */
	@Test
	void debuggerTab() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config("R7F100GLG"); //$NON-NLS-1$
		// The server arguments are already present in a new configuration, before any Apply. Note
		// the double space after "-g EZ".
		assertTrue(wc.getAttribute(SERVER_PARAM, "").startsWith("-g EZ  -t R7F100GLG")); //$NON-NLS-1$ //$NON-NLS-2$
		// The attribute is set directly. The Apply below has to carry it into "-usFreq".
		wc.setAttribute("com.velrator.hardwaredebug.e1rl78.sub.clock.freq", "32"); //$NON-NLS-1$ //$NON-NLS-2$
		DebuggerTab tab = new DebuggerTab();
		assertEquals(List.of("GDB Settings", "Connection Settings", "Debug Tool Settings"), open(tab, wc)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		tab.performApply(wc);
		assertTrue(wc.getAttribute(SERVER_PARAM, "").contains("-usFreq= \"32\"")); //$NON-NLS-1$ //$NON-NLS-2$
		// Built from the device alone: it has "-n 0" and ends with a space.
		assertEquals("-g EZ  -n 0 -t R5F100LE ", HardwareDebugUtils.getDebugHardware(ID).getServerStartArgs("R5F100LE")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The EZ modifier service sets clock frequencies within their ranges and refuses the rest. */
	@Test
	void modifier() throws Exception {
		ILaunchConfigurationWorkingCopy wc = config("R5F100LE"); //$NON-NLS-1$
		ICLaunchConfigurationModifier modifier = applicableModifier(ID, wc);
		assertTrue(modifier.setAttribute("mainclock.speed", "1000").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// 1000 Hz becomes "0.001" MHz. This is the lowest value shown to pass; 999 is refused
		// below.
		assertEquals("0.001", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.main.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(modifier.setAttribute("operating.frequency", "99999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// The operating frequency is divided by 1000: 99999 becomes "99.999".
		assertEquals("99.999", wc.getAttribute("com.velrator.hardwaredebug.e1rl78.sub.clock.freq", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(modifier.setAttribute("mainclock.speed", "999").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(modifier.setAttribute("operating.frequency", "32.768").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
		// The EZ modifier does not accept this key.
		assertFalse(modifier.setAttribute("power.from_emulator", "true").isOK()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
