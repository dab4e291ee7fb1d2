/*
 * Builds the GDB settings tab of a hardware debug launch dialog with SWT and moves its values to
 * and from a launch configuration. createTab or createTree builds the controls, updateTree copies
 * stored attributes into them, and saveTreeItems writes them back. setDefaults and
 * applyDeviceChange instead write attributes straight from the AbstractDebugHardware defaults for
 * a named device, without reading any widget. That shared hardware object supplies the default
 * client, address, ports and per-device extra GDB arguments, and control listeners call back into
 * it through updateLaunchDialog. The widget fields are null until createTree has run, so
 * updateTree, saveTreeItems, debuggerChanged and targetChanged depend on it running first.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.IDebugOptionListener;
import com.velrator.hardwaredebug.device.IDebugOptionsTree;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Serves two callers: the options-tree contract drives the widgets, while the device-change
 * participant methods (isDeviceChangeSupported, applyDeviceChange) work only on the configuration
 * and the hardware object.
 */
public class GdbOptionsTab implements IDebugOptionsTree, ILaunchConfigDeviceChangeParticipant
{
	/**
	 * Message for the error status that applyDeviceChange returns when the device name does not
	 * resolve to a device.
	 */
	private static final String NO_TGT_DEVICE_MSG = HardwareDebugMessages.GdbOptionsTab_NoTgtDevice;
	/**
	 * addServerArgs appends this prefix and DEFAULT_SECONDS_CONNECTION_TIMEOUT unchanged, giving
	 * "-uConnectionTimeout= 30"; the stored connectionTimeout attribute plays no part in it.
	 */
	private static final String PARAM_CONNECTION_TIMEOUT = "-uConnectionTimeout= ";
	private static final String DEFAULT_SECONDS_CONNECTION_TIMEOUT = "30";
	/**
	 * Used when a configuration has no connectionTimeout attribute and by debuggerChanged and
	 * setDefaults; 120 is also one of the entries in listValueTimeout.
	 */
	private static final int DEFAULT_GDB_SERVER_CONNECTION_TIMEOUT = 120;

	private Text gdbCommandText;
	private Button browseButton;
	private Button variableButton;
	private Text secondGdbCommandText;
	private Button secondBrowseButton;
	private Button secondVariableButton;
	private Label secondGdbCommandLabel;

	private Composite comp;

	private Text ipAddressText;
	private Text portNumberText;
	private Button autoStartServerBtn;
	private Button remoteConnectBtn;
	protected AbstractDebugHardware abstractDebugHardware;

	/**
	 * Device-specific arguments that updateRequiredGdbArgs last appended to the command text, kept
	 * so they can be stripped again on the next target change; the constructor and debuggerChanged
	 * reset it to an empty array.
	 */
	private String[] addedArgs;
	protected Text additionalServerArgs;
	private Combo cbxGdbPortTimeout;
	private String [] listValueTimeout = {"30","60","120","180","240","300"};

	/**
	 * Optional; while unset, getEnabledCores returns an empty list.
	 */
	private MulticoreTab multicoreTab = null;
	private Button stepModeButton;

	public void setMulticoreTab(MulticoreTab multicoreTab)
	{
		this.multicoreTab = multicoreTab;
	}

	/**
	 * Returns a new empty list rather than null when no multicore tab was set, so callers can
	 * iterate without a check.
	 */
	protected List<String> getEnabledCores()
	{
		if (multicoreTab != null)
		{
			return multicoreTab.getEnabledCores();
		}
		return new ArrayList<>();
	}

	/**
	 * Returns null in this class; no boot core is reported here.
	 */
	protected String getBootCore()
	{
		return null;
	}

	public GdbOptionsTab(AbstractDebugHardware abstractDebugHardware)
	{
		this.abstractDebugHardware = abstractDebugHardware;
		// Starting empty means the first updateRequiredGdbArgs call has nothing to strip from the
		// command.
		addedArgs = new String[0];
	}

	/**
	 * Control listeners call this after each edit, passing the change on to the hardware object.
	 */
	protected void updateLaunchDialog()
	{
		abstractDebugHardware.updateLaunchDialog();
	}

	/**
	 * Registration is a no-op; changes are reported through updateLaunchDialog instead of
	 * listeners.
	 */
	@Override
	public void addDebugOptionListener(IDebugOptionListener listener)
	{
	}

	@Override
	public void deleteDebugOptionListener(IDebugOptionListener listener)
	{
	}

	/**
	 * Its shell is the parent for the file dialog opened by browseButtonSelected.
	 */
	protected Control getControl()
	{
		return abstractDebugHardware.getControl();
	}

	@Override
	public void createTree(Composite parent)
	{
		// The scrolled composite expands in both directions; setMinSize at the end of this method
		// makes the vertical scrollbar appear once the content is taller than the visible area.
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		this.comp = new Composite(sc, SWT.NONE);
		sc.setContent(this.comp);

		GridLayout layout = new GridLayout();
		this.comp.setLayout(layout);

		Group group = new Group(comp, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		group.setText(Messages.getString("DebuggerTab.GDB.RemoteGroup.Header")); //$NON-NLS-1$

		Composite comp2 = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		comp2.setLayout(layout);
		gd = new GridData();
		gd.verticalAlignment = GridData.VERTICAL_ALIGN_END;
		comp2.setLayoutData(gd);

		// The two radios share comp2, so SWT keeps exactly one selected. SWT sends a selection
		// event to both the deselected and the newly selected radio, so startServerChanged can run
		// twice per click; it reads only autoStartServerBtn, so each run gives the same result.
		autoStartServerBtn = new Button(comp2, SWT.RADIO);
		autoStartServerBtn.setText(Messages.getString("DebuggerTab.GDB.AutoStartServer.Header"));
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(autoStartServerBtn);
		autoStartServerBtn.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_AutoStartServer_Tooltip);
		autoStartServerBtn.setData(gd);
		autoStartServerBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				startServerChanged();
				updateLaunchDialog();
			}
		});

		remoteConnectBtn = new Button(comp2, SWT.RADIO);
		remoteConnectBtn.setText(Messages.getString("DebuggerTab.GDB.ConnectToRemoteServer.Header"));
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(remoteConnectBtn);
		remoteConnectBtn.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_ConnectToRemoteServer_Tooltip);
		remoteConnectBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				startServerChanged();
				updateLaunchDialog();
			}
		});

		Composite comp3 = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		comp3.setLayout(layout);
		comp3.setLayoutData(new GridData(SWT.NONE, SWT.FILL, true, false));

		Label label = new Label(comp3, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.GDB.IPAddress.Header")); //$NON-NLS-1$
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(label);
		label.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_IPAddress_Tooltip);
		this.ipAddressText = new Text(comp3, SWT.BORDER);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 100;
		this.ipAddressText.setLayoutData(gd);
		// Each keystroke triggers updateLaunchDialog.
		this.ipAddressText.addModifyListener(e -> updateLaunchDialog());

		label = new Label(comp3, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.GDB.PortNumber.Header")); //$NON-NLS-1$
		abstractDebugHardware.getTooltipHandler().activateHoverHelp(label);
		label.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_PortNumber_Tooltip);
		this.portNumberText = new Text(comp3, SWT.BORDER);
		gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 100;
		this.portNumberText.setLayoutData(gd);
		// e.character is the typed key; digits pass, and control characters such as backspace and
		// delete pass so editing still works, while any other typed key is rejected.
		this.portNumberText.addVerifyListener(e ->
			e.doit = (Character.isDigit(e.character) || Character.isISOControl(e.character)));
		this.portNumberText.addModifyListener(e -> updateLaunchDialog());

		label = new Label(comp3, SWT.NONE);
		label.setText(HardwareDebugMessages.DebuggerTab_GDB_Connection_Timeout);
		// Read-only, so the user can only choose one of listValueTimeout; saveTreeItems parses the
		// shown text as an int.
		cbxGdbPortTimeout = new Combo(comp3, SWT.DROP_DOWN |SWT.READ_ONLY);
		cbxGdbPortTimeout.setItems(listValueTimeout) ;
		cbxGdbPortTimeout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
		cbxGdbPortTimeout.addModifyListener(e -> updateLaunchDialog());

		// The command group and then the free-form argument area are stacked under the remote
		// group in the single-column content layout.
		this.createGDBCommandControl(this.comp);

		createAdditionalServerArgsGroup(comp);

		// Width 0 with SWT.DEFAULT height gives the content's preferred height, which becomes the
		// scroll threshold.
		sc.setMinSize(comp.computeSize(0, SWT.DEFAULT));
	}

	/**
	 * Add a group providing an area in which to add additional
	 * arguments for the GDB startup monitor
	 */
	public void createAdditionalServerArgsGroup(Composite parent)
	{
		// The empty label only adds vertical space before the heading.
		Label l = new Label(parent, SWT.NONE);
		l.setText(""); //$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		l.setLayoutData(gd);

		Label l2 = new Label(parent, SWT.NONE);
		l2.setText(Messages.getString("StartupTab.ArgsGroup_Text"));
		gd = new GridData();
		gd.horizontalSpan = 3;
		l2.setLayoutData(gd);

		// Multi-line text; getAddtionalArguments later treats each line as one command, and
		// saveTreeItems stores the text verbatim.
		additionalServerArgs = new Text(parent, SWT.WRAP | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 160;
		gd.horizontalSpan = 3;
		additionalServerArgs.setLayoutData(gd);
		additionalServerArgs.addModifyListener(evt -> updateLaunchDialog());
	}

	/**
	 * In auto-start mode the address and port are locked and reset to the hardware defaults. In
	 * remote mode they become editable and keep whatever they held. The setText calls fire the
	 * modify listeners, so this also triggers updateLaunchDialog.
	 */
	private void startServerChanged()
	{
		boolean enabled = this.autoStartServerBtn.getSelection();
		this.ipAddressText.setEnabled(!enabled);
		this.portNumberText.setEnabled(!enabled);

		if (enabled)
		{
			this.ipAddressText.setText(this.abstractDebugHardware.getDefaultIpAddress());
			this.portNumberText.setText(this.abstractDebugHardware.getDefaultGDBPortNumber());
		}
	}

	/**
	 * Starts the dialog in the folder of the current value: with File.separator "\" and text
	 * "C:\tools\gdb.exe", the filter path becomes "C:\tools". A value without a separator leaves
	 * the dialog's default folder, and cancelling (null result) leaves the text unchanged.
	 */
	protected void browseButtonSelected(String title, Text text)
	{
		FileDialog dialog = new FileDialog(getControl().getShell(), SWT.NONE);
		dialog.setText(title);
		String str = text.getText().trim();
		int lastSeparatorIndex = str.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1)
		{
			dialog.setFilterPath(str.substring(0, lastSeparatorIndex));
		}
		str = dialog.open();
		if (str != null)
		{
			text.setText(str);
		}
	}

	/**
	 * Appends rather than replaces, so a path and variable expressions can be combined in one
	 * field; cancelling leaves the text alone.
	 */
	protected void variablesButtonSelected(Text text)
	{
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(abstractDebugHardware.getControl().getShell());
		if (dialog.open() == Window.OK)
		{
			text.append(dialog.getVariableExpression()); 
		}
	}

	/**
	 * Lays out a three-column composite. A group spanning all three columns holds the first
	 * command row (label, text, browse, variables) and the step-mode checkbox. Below it sit the
	 * second command label, spanning the row, then its text and two buttons directly in the outer
	 * composite, so targetChanged can hide them without touching the group.
	 */
	protected void createGDBCommandControl(Composite parent)
	{
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(
			new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		GridLayout layout = new GridLayout();
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 3;
		comp.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		Group grpGdb = new Group(comp, SWT.NONE);
		grpGdb.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 3, 1));
		GridLayout grpGdbGL = new GridLayout(4, false);
		grpGdb.setLayout(grpGdbGL);
		grpGdb.setText(HardwareDebugMessages.GdbOptionsTab_GDBGroupLabel);
		Label label = new Label(grpGdb, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.GDB.Command.Header")); //$NON-NLS-1$
		gd = new GridData();
		label.setLayoutData(gd);
		this.abstractDebugHardware.getTooltipHandler().activateHoverHelp(label);
		label.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_Command_Tooltip);
		this.gdbCommandText = new Text(grpGdb, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		this.gdbCommandText.setLayoutData(gd);
		this.abstractDebugHardware.getTooltipHandler().activateHoverHelp(this.gdbCommandText);
		this.gdbCommandText.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GDB_Command_Tooltip);
		this.gdbCommandText.addModifyListener(modifyEvent -> updateLaunchDialog());

		this.browseButton = new Button(grpGdb, SWT.NONE);
		this.browseButton.setText(Messages.getString("DebuggerTab.GDB.CommandBrowseButton.Header")); //$NON-NLS-1$
		this.browseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				browseButtonSelected(Messages.getString("DebuggerTab.GDB.CommandBrowse.Header"), gdbCommandText); //$NON-NLS-1$
			}
		});

		this.variableButton = new Button(grpGdb, SWT.NONE);
		this.variableButton.setText(Messages.getString("DebuggerTab.GDB.CommandVariable.Header")); //$NON-NLS-1$
		this.variableButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				variablesButtonSelected(gdbCommandText);
			}
		});

		// Its state is stored under the ".setStepMode" attribute by saveTreeItems and read back in
		// updateTree.
		stepModeButton = new Button(grpGdb, SWT.CHECK);
		stepModeButton.setText(HardwareDebugMessages.GdbOptionsTab_StepModeButtonLabel);
		GridData stepModeButtonGD = new GridData();
		stepModeButtonGD.horizontalSpan = 4;
		stepModeButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateLaunchDialog();
			}
		});

		// The second-command widgets start visible; targetChanged shows or hides them per device.
		this.secondGdbCommandLabel = new Label(comp, SWT.NONE);
		this.secondGdbCommandLabel.setText(Messages.getString("DebuggerTab.GDB.Second.Command.Header")); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalSpan = 3;
		this.secondGdbCommandLabel.setLayoutData(gd);

		this.secondGdbCommandText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		this.secondGdbCommandText.setLayoutData(gd);
		this.secondGdbCommandText.addModifyListener(modifyEvent -> updateLaunchDialog());

		this.secondBrowseButton = new Button(comp, SWT.NONE);
		this.secondBrowseButton.setText(Messages.getString("DebuggerTab.GDB.CommandBrowseButton.Header")); //$NON-NLS-1$
		this.secondBrowseButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				browseButtonSelected(Messages.getString("DebuggerTab.GDB.CommandBrowse.Header"), secondGdbCommandText);
			}
		});

		this.secondVariableButton = new Button(comp, SWT.NONE);
		this.secondVariableButton.setText(Messages.getString("DebuggerTab.GDB.CommandVariable.Header"));
		this.secondVariableButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent evt)
			{
				variablesButtonSelected(secondGdbCommandText);
			}
		});
	}

	/**
	 * Wraps createTree in a new tab; the FillLayout makes the scrolled composite fill the whole
	 * tab page.
	 */
	@Override
	public void createTab(TabFolder tabFolder)
	{
		TabItem connectTab = new TabItem(tabFolder, SWT.NONE);
		connectTab.setText("GDB Settings");

		Composite connectComp = new Composite(tabFolder, SWT.NONE);
		FillLayout layout = new FillLayout();
		connectComp.setLayout(layout);
		connectTab.setControl(connectComp);

		this.createTree(connectComp);
	}

	/**
	 * Resets every control to the hardware defaults for the selected device. Clearing addedArgs
	 * first means a later targetChanged appends the device arguments without trying to strip old
	 * ones. Text after the default client in the current command is carried over via
	 * getExtraGDBArgument, while text that does not contain the client is replaced by the bare
	 * default.
	 */
	@Override
	public void debuggerChanged()
	{
		addedArgs = new String[0];
		boolean startServerAttr = this.abstractDebugHardware.isStartServer();

		ipAddressText.setText(this.abstractDebugHardware.getDefaultIpAddress());
		portNumberText.setText(this.abstractDebugHardware.getDefaultGDBPortNumber());

		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		String gdbCommand = abstractDebugHardware.getDefaultGdbClient(dev);
		String extraGDBArgument = getExtraGDBArgument(gdbCommandText.getText(), dev);
		if (extraGDBArgument != null)
		{
			// With default client "arm-gdb" and current text "arm-gdb -q", the extra argument is
			// "-q" and the text becomes "arm-gdb -q"; if the text equals the client exactly, the
			// extra is "" and the result ends in one space.
			gdbCommandText.setText(gdbCommand + ' ' + extraGDBArgument);
		}
		else
		{
			gdbCommandText.setText(gdbCommand);
		}

		secondGdbCommandText.setText(this.abstractDebugHardware.getDefaultGreenDSPGdbClient2());
		cbxGdbPortTimeout.setText(String.valueOf(DEFAULT_GDB_SERVER_CONNECTION_TIMEOUT));
		if (startServerAttr)
		{
			this.autoStartServerBtn.setSelection(true);
			this.remoteConnectBtn.setSelection(false);
		}
		else
		{
			this.autoStartServerBtn.setSelection(false);
			this.remoteConnectBtn.setSelection(true);
		}

		// Runs after the radios are set so the address and port enable state matches them; in
		// auto-start mode it writes the defaults again.
		startServerChanged();
		stepModeButton.setSelection(false);
	}

	/**
	 * Fills the controls from the configuration, falling back to hardware defaults for missing
	 * attributes. The second command falls back to the first client's default, not to
	 * getDefaultGreenDSPGdbClient2. Any exception skips every later control, which keeps its
	 * previous value. startServerChanged still runs at the end, and in auto-start mode it
	 * overwrites the loaded address and port with the defaults.
	 */
	@Override
	public void updateTree(ILaunchConfiguration configuration)
	{
		try
		{
			String defaultGdbCommand = this.abstractDebugHardware.getDefaultGdbClient(this.abstractDebugHardware.getSelectedDevice());
			// This CDT DSF attribute holds the full GDB command line, client plus arguments.
			String gdbCommand = configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", defaultGdbCommand);
			this.gdbCommandText.setText(gdbCommand);

			String secondGdbCommand = configuration.getAttribute("com.velrator.cdt.core.secondGDBExe", defaultGdbCommand);
			this.secondGdbCommandText.setText(secondGdbCommand);

			boolean startServer = configuration.getAttribute("com.velrator.cdt.core.startServer", this.abstractDebugHardware.isStartServer());
			String ipAddress = configuration.getAttribute("com.velrator.cdt.core.ipAddress", this.abstractDebugHardware.getDefaultIpAddress());
			this.ipAddressText.setText(ipAddress);

			int connectionTimeout = configuration.getAttribute("com.velrator.cdt.core.connectionTimeout", DEFAULT_GDB_SERVER_CONNECTION_TIMEOUT);
			this.cbxGdbPortTimeout.setText(String.valueOf(connectionTimeout));

			if (startServer)
			{
				this.autoStartServerBtn.setSelection(true);
				this.remoteConnectBtn.setSelection(false);
			}
			else
			{
				this.autoStartServerBtn.setSelection(false);
				this.remoteConnectBtn.setSelection(true);
			}

			// Fall back to the default port if it is not a number
			try
			{
				// The default is parsed before the lookup, so a non-numeric default port throws
				// here even when the configuration has a port; the catch then shows the raw
				// default string.
				int portNumber = configuration.getAttribute("com.velrator.cdt.core.portNumber",
					Integer.parseInt(this.abstractDebugHardware.getDefaultGDBPortNumber()));
				this.portNumberText.setText(String.valueOf(portNumber));
			}
			catch (NumberFormatException e)
			{
				this.portNumberText.setText(this.abstractDebugHardware.getDefaultGDBPortNumber());
			}

			// The step mode key begins with a dot and is used in the same form in saveTreeItems
			// and setDefaults.
			stepModeButton.setSelection(configuration.getAttribute(".setStepMode", false));

			// Additional arguments for the GDB start-up monitor
			String args = configuration.getAttribute("com.velrator.cdt.core.additionalServerArgs", "");
			additionalServerArgs.setText(args);

		}
		catch (Exception e)
		{
			// Failures reading the configuration are ignored
		}
		this.startServerChanged();
	}

	/**
	 * Writes the controls back to the working copy. The secondGDBSupport flag is always written,
	 * but the second command only when the selected device needs it. NON_STOP is written as true
	 * on every save. The three list attributes are built together: one port entry, one or two
	 * executables and the device's launch names. For example, a target with groups ["main", "dsp"]
	 * gives two names, two executables and one port.
	 */
	@Override
	public void saveTreeItems(ILaunchConfigurationWorkingCopy configuration)
	{
		configuration.setAttribute("com.velrator.cdt.launch.dsf.serverPath",
			this.abstractDebugHardware.getServerInstallLocation2(configuration));

		configuration.setAttribute("com.velrator.cdt.launch.dsf.launchSeqType",
			"com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");

		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME",gdbCommandText.getText ().trim());
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME",gdbCommandText.getText ().trim());

		IVelratorTargetDevice target = abstractDebugHardware.getSelectedDevice();
		boolean need2ndGdbExe = need2ndGdbExe(target);
		configuration.setAttribute("com.velrator.cdt.core.secondGDBSupport", need2ndGdbExe);
		if (need2ndGdbExe)
		{
			configuration.setAttribute("com.velrator.cdt.core.secondGDBExe", secondGdbCommandText.getText().trim());
		}

		configuration.setAttribute("com.velrator.cdt.core.ipAddress", ipAddressText.getText().trim());
		configuration.setAttribute("com.velrator.cdt.core.startServer", autoStartServerBtn.getSelection());
		configuration.setAttribute("com.velrator.cdt.core.connectionTimeout", Integer.parseInt(cbxGdbPortTimeout.getText().trim()));
		// A port that does not parse, such as an empty field, is stored as 0 rather than failing
		// the save.
		try
		{
			configuration.setAttribute("com.velrator.cdt.core.portNumber",
				Integer.parseInt(portNumberText.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			// Empty or out-of-range port number
			configuration.setAttribute("com.velrator.cdt.core.portNumber", 0);
		}

		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", true);

		configuration.setAttribute(".setStepMode", stepModeButton.getSelection());

		configuration.setAttribute("com.velrator.cdt.core.additionalServerArgs", additionalServerArgs.getText());
		List<String> gDBPorts = new ArrayList<>();
		List<String> gDBExes = new ArrayList<>();
		// Names come from getLaunchNames, so a missing target still gives a single "main" entry.
		List<String> launchNames = Arrays.asList(getLaunchNames(target));
		gDBPorts.add(portNumberText.getText().trim());
		gDBExes.add(gdbCommandText.getText().trim());
		if (need2ndGdbExe)
		{
			gDBExes.add(secondGdbCommandText.getText().trim());
		}
		configuration.setAttribute("com.velrator.cdt.core.listGDBPort", gDBPorts);
		configuration.setAttribute("com.velrator.cdt.core.listGDBExe", gDBExes);
		configuration.setAttribute("com.velrator.cdt.core.listGDBLaunchName", launchNames);
	}

	/**
	 * Builds the command from the named device's default client plus its arguments, each after one
	 * space: client "gdb" with args ["-a", "-b"] gives "gdb -a -b", and null args leave just
	 * "gdb". It reads no widget, so it can run before createTree. The second executable attribute
	 * is always written, but it joins the executable list only when need2ndGdbExe holds. A
	 * non-numeric default port or second port makes Integer.parseInt throw out of this method.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		StringBuilder gdbCommandBuilder = new StringBuilder();
		gdbCommandBuilder.append(this.abstractDebugHardware.getDefaultGdbClient(abstractDebugHardware.getDevice(deviceName)));
		// Append any required args for device
		String[] commandsArgs = this.abstractDebugHardware.getGdbCommandArgs(deviceName);
		if (commandsArgs != null)
		{
			for (String arg : commandsArgs)
			{
				gdbCommandBuilder.append(' ');
				gdbCommandBuilder.append(arg);
			}
		}
		wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommandBuilder.toString());

		String greenDspGdb = this.abstractDebugHardware.getDefaultGreenDSPGdbClient2();
		wc.setAttribute("com.velrator.cdt.core.secondGDBExe", greenDspGdb);

		wc.setAttribute("com.velrator.cdt.launch.dsf.launchSeqType",
			"com.velrator.cdt.launch.dsf.launchSequence.e2GdbServer");

		wc.setAttribute("com.velrator.cdt.launch.dsf.serverPath",
			this.abstractDebugHardware.getServerInstallLocation2(wc));

		wc.setAttribute("com.velrator.cdt.core.useRemoteTarget", true);
		wc.setAttribute("com.velrator.cdt.core.portNumber",
			Integer.parseInt(this.abstractDebugHardware.getDefaultGDBPortNumber()));
		wc.setAttribute("com.velrator.cdt.core.secondGdbPortNumber",
			Integer.parseInt(this.abstractDebugHardware.getDefaultSecondGdbPortNumber()));
		wc.setAttribute("com.velrator.cdt.core.ipAddress", this.abstractDebugHardware.getDefaultIpAddress());
		wc.setAttribute("com.velrator.cdt.core.connectionTimeout", DEFAULT_GDB_SERVER_CONNECTION_TIMEOUT);

		wc.setAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", this.abstractDebugHardware.isDefaultGdbNonStop());

		wc.setAttribute(".setStepMode", false);

		IVelratorTargetDevice target = abstractDebugHardware.getDevice(deviceName);
		List<String> launchNames = Arrays.asList(getLaunchNames(target));
		List<String> gdbExes = new ArrayList<>();
		List<String> gdbPorts = new ArrayList<>();
		gdbPorts.add(this.abstractDebugHardware.getDefaultGDBPortNumber());
		gdbExes.add(gdbCommandBuilder.toString().trim());

		if (need2ndGdbExe(target))
		{
			gdbExes.add(this.abstractDebugHardware.getDefaultGreenDSPGdbClient2().trim());
		}
		wc.setAttribute("com.velrator.cdt.core.listGDBLaunchName", launchNames);
		wc.setAttribute("com.velrator.cdt.core.listGDBExe", gdbExes);
		wc.setAttribute("com.velrator.cdt.core.listGDBPort", gdbPorts);
	}

	/**
	 * The configuration is not consulted; the fixed text is appended with nothing inserted before
	 * it, so it joins directly onto whatever srvArgs already ends with.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		StringBuilder gdbServerArg = new StringBuilder();
		gdbServerArg.append(PARAM_CONNECTION_TIMEOUT);
		gdbServerArg.append(DEFAULT_SECONDS_CONNECTION_TIMEOUT);
		srvArgs.append(gdbServerArg);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// Required by the interface; not used by this class.
		assert false : "Should not be called";
	}

	/**
	 * Swaps the device arguments in the command text: with text "gdb -a", addedArgs ["-a"] and
	 * newArgs ["-b"], removal gives "gdb", then "-b" is appended to give "gdb -b". addedArgs is
	 * updated before setText, whose modify event triggers updateLaunchDialog.
	 */
	private void updateRequiredGdbArgs(String[] newArgs)
	{
		String gdbCommand = this.gdbCommandText.getText();
		gdbCommand = this.removeGdbCommandArgs(gdbCommand, this.addedArgs);
		gdbCommand = this.applyGdbCommandArgs(gdbCommand, newArgs);
		this.addedArgs = newArgs;
		this.gdbCommandText.setText(gdbCommand);
	}

	/**
	 * Each argument is removed wherever it appears as a substring, including inside a longer
	 * token. Only when something was removed are double spaces collapsed and the ends trimmed, so
	 * an untouched command keeps its spacing exactly.
	 */
	private String removeGdbCommandArgs(String command, String[] args)
	{
		boolean removals = false;
		for (String arg : args)
		{
			if (command.contains(arg))
			{
				command = command.replace(arg, ""); //$NON-NLS-1$
				removals = true;
			}
		}
		if (removals)
		{
			command = command.replace("  ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			command = command.trim();
		}
		return command;
	}

	/**
	 * An argument already found anywhere in the original command is not appended again; each other
	 * one is added after a single space.
	 */
	private String applyGdbCommandArgs(String command, String[] args)
	{
		StringBuilder builder = new StringBuilder(command);
		for (String arg : args)
		{
			if (!command.contains(arg))
			{
				builder.append(" "); //$NON-NLS-1$
				builder.append(arg);
			}
		}
		return builder.toString();
	}

	/**
	 * Updates the command's device arguments, then shows or hides the second command row.
	 * setVisible only hides the widgets; GridLayout still reserves their cells, so the layout does
	 * not close up.
	 */
	@Override
	public void targetChanged()
	{
		IVelratorTargetDevice newTarget = this.abstractDebugHardware.getSelectedDevice();
		this.updateRequiredGdbArgs(this.abstractDebugHardware.getGdbCommandArgs(newTarget.getDeviceName()));

		boolean need2ndGdbExe = need2ndGdbExe(newTarget);
		secondGdbCommandText.setVisible(need2ndGdbExe);
		secondBrowseButton.setVisible(need2ndGdbExe);
		secondVariableButton.setVisible(need2ndGdbExe);
		secondGdbCommandLabel.setVisible(need2ndGdbExe);
	}

	/**
	 * Returns true only for a target with more than one launch group; a null target, a null list
	 * or a single group all give false.
	 */
	private static boolean need2ndGdbExe(IVelratorTargetDevice target)
	{
		if (target == null)
		{
			return false;
		}

		List<String> groups = target.getGDBLaunchGroups();
		if (groups != null && groups.size() > 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * Accepts any device; applyDeviceChange reports an unknown device itself.
	 */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
	{
		return Status.OK_STATUS;
	}

	/**
	 * Rewrites the server path, command, launch names and executable list for the named device.
	 * Port, address and timeout attributes are left as they are. The executable list gets a second
	 * entry when there is more than one launch name, which matches need2ndGdbExe because
	 * getLaunchNames returns one name per group.
	 */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		IVelratorTargetDevice target = this.abstractDebugHardware.getDevice(deviceName);
		if (target == null)
		{
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", NO_TGT_DEVICE_MSG);
		}

		config.setAttribute("com.velrator.cdt.launch.dsf.serverPath",
			this.abstractDebugHardware.getServerInstallLocation2(config));

		String gdbCommand = this.abstractDebugHardware.getDefaultGdbClient(target);
		// Client "gdb" with args ["-a", "-b"] gives "gdb -a -b"; with no args the join gives "gdb
		// " and trim leaves "gdb".
		String gdbCommandWithArgs = String.join(" ", gdbCommand,
				String.join(" ", this.abstractDebugHardware.getGdbCommandArgs(target.getDeviceName()))).trim(); //$NON-NLS-1$ //$NON-NLS-2$
		config.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommandWithArgs);

		List<String> launchNames = Arrays.asList(getLaunchNames(target));
		config.setAttribute("com.velrator.cdt.core.listGDBLaunchName", launchNames);

		List<String> gdbExes = new ArrayList<>();
		gdbExes.add(gdbCommandWithArgs);
		if (launchNames.size() > 1)
		{
			String secondGdbCommand = gdbCommand;
			try
			{
				// The existing second executable is kept across the device change, falling back to
				// the new device's client; a read failure is logged and the fallback used.
				secondGdbCommand = config.getAttribute("com.velrator.cdt.core.secondGDBExe", gdbCommand);
			}
			catch (CoreException e)
			{
				Activator.log(e.getMessage(), e);
			}
			gdbExes.add(secondGdbCommand.trim());
		}
		config.setAttribute("com.velrator.cdt.core.listGDBExe", gdbExes);

		return Status.OK_STATUS;
	}

	/**
	 * Get launch names for target
	 *
	 * @param target the target device (may be null)
	 *
	 * @return an array of the launch group names for the target; a single
	 * "main" entry if the target has no launch groups
	 */
	private static String[] getLaunchNames(IVelratorTargetDevice target)
	{
		// A null target or a null group list gives a one-slot array whose null slot becomes
		// "main". A null entry in a group list becomes "main" at index 0 and "" elsewhere, while
		// an empty, non-null list gives an empty array.
		List<String> groups = (target != null) ? target.getGDBLaunchGroups() : null;
		String[] names;

		if (groups == null)
		{
			names = new String[1];
		}
		else
		{
			names = groups.toArray(new String[0]);
		}

		for (int i = 0; i < names.length; i++)
		{
			if (names[i] == null)
			{
				if (i == 0)
				{
					names[i] = "main"; //$NON-NLS-1$
				}
				else
				{
					names[i] = ""; //$NON-NLS-1$;
				}
			}
		}
		return names;
	}

	/**
	 * Always OK; this tab reports no validation errors of its own.
	 */
	@Override
	public IStatus getStatus()
	{
		return Status.OK_STATUS;
	}

	/**
	 * No-op; the layout is fixed when createTree runs.
	 */
	@Override
	public void layoutEditors()
	{
	}

	/**
	 * No-op; this tab adds no GDB init commands.
	 */
	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands)
	{
	}

	/**
	 * Gets the additional arguments to add to the GDB commands found
	 * in the Additional GDB arguments field
	 *
	 * @param configuration The configuration containing commands to be sent to the
	 * 	debug hardware
	 * @return String array containing any additional GDB commands to be sent to the
	 * debug hardware or NULL if no additional arguments found
	 */
	String[] getAddtionalArguments(ILaunchConfiguration configuration)
	{
		String args = null;

		// A CoreException is swallowed and leaves args null, so the method then returns null just
		// as it does for an empty value.
		try
		{
			args = configuration.getAttribute("com.velrator.cdt.core.additionalServerArgs", "");
		}
		catch (CoreException e1)
		{
		}

		if ((args != null) && (args.length() > 0))
		{
			// Split the arguments into separate lines. These will be one command per line.
			// NOTE: The \r? allows this to work with either Unix or Windows file formats.
			return args.split("\\r?\\n");
		}

		return null;
	}

/**
 * Returns the text after the first occurrence of the device's default client, trimmed; anything
 * before the client is dropped. Pattern.quote makes characters such as dots in the client path
 * match literally. For example, "arm-gdb -q" with client "arm-gdb" gives "-q". An exact match
 * gives "" and text without the client gives null.
 */
private String getExtraGDBArgument(String gdbCommand, IVelratorTargetDevice dev)
	{
		String gdbCmd = abstractDebugHardware.getDefaultGdbClient(dev);
		if (gdbCommand.contains(gdbCmd))
		{
			String[] args = gdbCommand.split(Pattern.quote(gdbCmd), 2);
			if (args.length > 1)
			{
				return args[1].trim();
			}
		}
		return null;
	}
}
