/*
 * Example host (not part of the product): the launch dialog's part for the Debugger tab, which
 * applies the tab to the working copy on each change and shows the tab's error message.
 */
package com.velrator.hardwaredebug.host;

import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The window of the form "tab": the Debugger tab on a working copy of the configuration, its
 * error message, Apply (saves and prints) and Close.
 */
final class TabDialog implements ILaunchConfigurationDialog {

	/**
	 * The shell lives on the default display; open() runs that display's event loop until Close
	 * disposes the shell.
	 */
	final Shell shell = new Shell(Display.getDefault());
	final DebuggerTab tab = new DebuggerTab();
	final Label message;
	private ILaunchConfigurationWorkingCopy wc;

	TabDialog(ILaunchConfiguration config) throws CoreException {
		shell.setText("Debugger - " + config.getName()); //$NON-NLS-1$
		shell.setLayout(new GridLayout(2, false));
		tab.createControl(shell);
		tab.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		message = new Label(shell, SWT.NONE);
		message.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The tab and Apply write only to this working copy; the stored configuration changes only
		// when Apply saves it.
		wc = config.getWorkingCopy();
		tab.initializeFrom(wc);
		// as the launch dialog, which takes changes only after the tab was read
		tab.setLaunchConfigurationDialog(this);
		Button apply = new Button(shell, SWT.PUSH);
		apply.setText("Apply"); //$NON-NLS-1$
		apply.addListener(SWT.Selection, e -> {
			try {
				tab.performApply(wc);
				// An invalid tab is only reported on the console; the configuration is saved
				// anyway.
				if (!tab.isValid(wc)) {
					System.out.println("Not valid: " + tab.getErrorMessage()); //$NON-NLS-1$
				}
				ILaunchConfiguration saved = wc.doSave();
				App.print(saved);
				// Later changes go to a fresh working copy of the saved configuration, so each
				// Apply saves on top of the last one.
				wc = saved.getWorkingCopy();
			} catch (CoreException ex) {
				ex.printStackTrace();
			}
		});
		Button close = new Button(shell, SWT.PUSH);
		close.setText("Close"); //$NON-NLS-1$
		close.addListener(SWT.Selection, e -> shell.close());
		shell.setSize(900, 700);
	}

	/** Opens the window and returns when it is closed. */
	void open() {
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
	}

	/** Applies the tab to the working copy, as the launch dialog does on each change. */
	@Override
	public void updateButtons() {
		tab.performApply(wc);
	}

	@Override
	public void updateMessage() {
		// An empty label means the tab is valid for the current working copy.
		message.setText(tab.isValid(wc) ? "" : tab.getErrorMessage()); //$NON-NLS-1$
	}

	@Override
	public void setName(String name) {
		// the window has no name field
	}

	@Override
	public String generateName(String name) {
		// The name is returned as given and is not made unique.
		return name;
	}

	@Override
	public ILaunchConfigurationTab[] getTabs() {
		return new ILaunchConfigurationTab[] { tab };
	}

	@Override
	public ILaunchConfigurationTab getActiveTab() {
		return tab;
	}

	@Override
	public String getMode() {
		// The tab always sees debug mode.
		return "debug"; //$NON-NLS-1$
	}

	@Override
	public void setActiveTab(ILaunchConfigurationTab activeTab) {
		// the window has one tab
	}

	@Override
	public void setActiveTab(int index) {
		// the window has one tab
	}

	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		// Runs on the calling thread whatever fork asks; the monitor is never canceled, so
		// cancelable has no effect.
		runnable.run(new NullProgressMonitor());
	}
}
