package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1.rl78.Rl78DebugPlugin;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Main and sub clock settings; values are frequency strings, and an unparseable or out-of-range
 * entry is replaced by the default.
 */
public class ParentItemClock extends AbstractParentTreeItem {

	CCombo mainClockCombo;
	CCombo subClockCombo;
	String[] mainClockComboItems = new String[] { "2.00", "3.00", "3.57", "4.00", "4.19", "4.91", "5.00", "6.00",
			"8.00", "8.38", "10.00", "12.00", "16.00", "20.00" };
	String[] subClockComboItems = new String[] { "32.768", "38.40" };
	/**
	 * The defaults are the first combo entries; addServerArgs(configuration, ...) repeats this
	 * choice, so both must change together.
	 */
	String mainClockDefault = mainClockComboItems[0];// TODO update if the default value is different
	String subClockDefault = subClockComboItems[0];
	/**
	 * Attribute keys are this prefix plus ".main.clock.freq" or ".sub.clock.freq", shared by
	 * update, save and server argument code.
	 */
	protected final String attPrefix = "com.velrator.hardwaredebug.e1rl78";

	public ParentItemClock(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		popSettingsMap();
	}

	/**
	 * Left empty; the constructor still calls it.
	 */
	private void popSettingsMap() {
		// TODO Add to settings map
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.Clock.Header"));

		mainClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.MainClock.Header"),
				HardwareDebugMessages.DebuggerTab_Clock_MainClock_Tooltip, mainClockComboItems, true);

		// Losing focus and pressing Enter both validate, so a value typed but not confirmed is
		// still normalized before saving.
		mainClockCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// User finished editing the combo box
				// Validate and update the launch dialog
				mainClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, mainClockCombo.getText(), mainClockDefault));
				// Validated within 0.001 to 99.999 with the default used as the fallback, and the
				// dialog is marked changed afterwards.
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e) {
				// Do nothing
			}
		});

		mainClockCombo.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// User pressed enter in the combo box
				// Validate and update the launch dialog
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					mainClockCombo
							.setText(validateDouble(0.001, 99.999, 2, 3, mainClockCombo.getText(), mainClockDefault));
					updateLaunchDialog();
				}
			}

			public void keyReleased(KeyEvent e) {
				// Do nothing here
			}
		});

		subClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.SubClock.Header"),
				HardwareDebugMessages.DebuggerTab_Clock_SubClock_Tooltip, subClockComboItems, true);

		subClockCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// User finished editing the combo box
				// Validate and update the launch dialog
				subClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, subClockCombo.getText(), subClockDefault));
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e) {
				// Do nothing
			}
		});

		subClockCombo.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				// User pressed enter in the combo box
				// Validate and update the launch dialog
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					subClockCombo
							.setText(validateDouble(0.001, 99.999, 2, 3, subClockCombo.getText(), subClockDefault));
					updateLaunchDialog();
				}
			}

			public void keyReleased(KeyEvent e) {
				// Do nothing here
			}
		});

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			String mainClockFreq = configuration.getAttribute(attPrefix + ".main.clock.freq", mainClockDefault); //$NON-NLS-1$
			String subClockFreq = configuration.getAttribute(attPrefix + ".sub.clock.freq", subClockDefault); //$NON-NLS-1$

			// If illegal value or unavailable value are set, then return default value.
			if (mainClockFreq.equals("0")) {
				mainClockFreq = mainClockDefault;
			}
			mainClockCombo.setText(mainClockFreq);

			if (subClockFreq.equals("0")) {
				subClockFreq = subClockDefault;
			}
			subClockCombo.setText(subClockFreq);

		} catch (Exception e) {
			// Do nothing.
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Saves the combo text unchanged; validation happens only in the focus and key handlers.
		String mainClockFreq = mainClockCombo.getText();
		String subClockFreq = subClockCombo.getText();

		configuration.setAttribute(attPrefix + ".main.clock.freq", mainClockFreq);
		configuration.setAttribute(attPrefix + ".sub.clock.freq", subClockFreq);

	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This variant is not meant to run; the configuration-based overload below builds the
		// clock arguments.
		assert false : "Should not be called";
		// Add clock settings
		int mainClockFreq = 0;
		int subClockFreq = 0;
		// Turns the entry into thousandths, e.g. "4.19" gives 4190 and "32.768" gives 32768.
		mainClockFreq = (int) (Double.parseDouble(mainClockCombo.getText()) * 1000);
		subClockFreq = (int) (Double.parseDouble(subClockCombo.getText()) * 1000);
		srvArgs.append(" -usFreq= " + subClockFreq); //$NON-NLS-1$
		srvArgs.append(" -umFreq= " + mainClockFreq); //$NON-NLS-1$
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// N/A - No functionality needed when other settings change
	}
	
	@Override
	public void targetChanged() {
		// N/A - No functionality needed when target change
		
	}



	/**
	 * Reads from the launch configuration rather than the widgets, so it works when the UI was
	 * never built.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String mainClockFreq = mainClockComboItems[0];// update here if the default value is different to
														// the first item(index 0) of mainclock
		String subClockFreq = subClockComboItems[0];// update here if the default value of subclock is different
		try {
			mainClockFreq = configuration.getAttribute(attPrefix + ".main.clock.freq", mainClockFreq); //$NON-NLS-1$
			subClockFreq = configuration.getAttribute(attPrefix + ".sub.clock.freq", subClockFreq); //$NON-NLS-1$
		} catch (CoreException e) {
			// If the attribute cannot be read, the first combo entries are used as the
			// frequencies.
			Rl78DebugPlugin.log("Failed, on close, on e2 studio service socket", e); //$NON-NLS-1$
		}
		srvArgs.append(DebugOptionUtils.buildArg("-umFreq=", mainClockFreq)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-usFreq=", subClockFreq)); //$NON-NLS-1$
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
	}

}
