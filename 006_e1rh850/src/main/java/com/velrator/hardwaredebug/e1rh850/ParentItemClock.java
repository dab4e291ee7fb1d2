/*
 * Shows one editable main frequency value under the clock header and stores it in the launch
 * attribute com.velrator.hardwaredebug.e1rh850.mainFreq, with 8.00 as the default. buildTree
 * creates the editor that updateItems and saveItems read and write, so buildTree must run before
 * them. The stored value is sent to the server as the -umFreq= option.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public class ParentItemClock extends AbstractParentTreeItem {

	/**
	 * Created in buildTree and null until then.
	 */
	Text mainFreqText;

	public ParentItemClock(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.Clock.Header"));

		mainFreqText = makeTextEditor(E1RH850Messages.Connection_Clock_Main_Freq_Header, "8.00");

		mainFreqText.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Leaving the field replaces the text with validateDouble's result for the range 0
				// to 99.999 with 2 to 3 decimals, falling back to 8.00, and then refreshes the
				// dialog.
				mainFreqText.setText(validateDouble(0, 99.999, 2, 3, mainFreqText.getText(), "8.00"));
				updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		mainFreqText.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Return and keypad Enter both commit the value in the same way as a focus loss.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {

					mainFreqText.setText(validateDouble(0, 99.999, 2, 3, mainFreqText.getText(), "8.00"));
					updateLaunchDialog();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			String mainFreq = "8.00";
			// The stored value overwrites the editor text unchanged; any exception is only
			// printed, and the editor keeps its text.
			mainFreq = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mainFreq", mainFreq);
			mainFreqText.setText(mainFreq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Text that was never committed by a focus loss or Enter is saved without validation.
		String mainFreq = mainFreqText.getText();
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.mainFreq", mainFreq);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// With assertions enabled this throws AssertionError; server options come from the
		// configuration overload below.
		assert false;
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.mainFreq", "8.00");
	}

	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		/* Get stored attributes */
		String mainFreq = "8.00";
		try {
			// If reading fails, the default 8.00 is still appended, so -umFreq is always present.
			mainFreq = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mainFreq", mainFreq);
		} catch (CoreException e) {
			Activator.logException(e);
		}
		srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-umFreq=", mainFreq));
	}

}
