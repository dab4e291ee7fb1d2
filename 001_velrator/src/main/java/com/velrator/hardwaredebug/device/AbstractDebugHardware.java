package com.velrator.hardwaredebug.device;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.internal.DeviceListContributionHelper;
import com.velrator.hardwaredebug.internal.IDeviceListContributionHelper;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.GdbOptionsTab;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;
import com.velrator.hardwaredebug.ui.DebuggerTab;
import com.velrator.projgen.model.LockedDevices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.statushandlers.StatusManager;

public abstract class AbstractDebugHardware
		implements IVelratorGDBDevice, IDebugOptionListener, ILaunchConfigDeviceChangeParticipant {

	private static final String GREEN_DSP_ELF_GDB = "green_dsp-elf-gdb"; //$NON-NLS-1$
	protected TreeMap<String, IVelratorTargetDevice> deviceMap;
	private String selectedDevice = ""; //$NON-NLS-1$
	private DebuggerTab debuggerTab;
	private Composite control;
	protected TabFolder tabFolder;
	protected ArrayList<IDebugOptionsTree> settingTrees;
	public boolean isInitalizing = false;
	private int tcpRemoteTimeout = 30; // default remote timeout.
	private boolean initFlag = false; 
	private TooltipHandler tooltipHandler;

	public AbstractDebugHardware(String launcherId) {
		deviceMap = new TreeMap<String, IVelratorTargetDevice>();
		settingTrees = new ArrayList<>();
		// Runs from the constructor, so an overridden getListContribHelper or createDevice runs
		// before subclass fields are initialised.
		loadDevices(launcherId);
		try {
			// A failure in the supplementary files is logged and ignored, so the devices from the
			// contributed lists stay usable.
			loadSupplementaryDeviceFiles();
		} catch (Exception e) {
			RCCorePlugin.logException(e);
		}
		
		//The gdb options tree is created first, then the device specific trees,
		//then the multicore tree which is linked back to the gdb options tree.
		
		GdbOptionsTab gdbOptionsTab = createGdbTab();
		// Device-specific trees are added between the gdb tree and the multicore tree, so
		// settingTrees keeps the order gdb, device trees, multicore, then the optional trees;
		// every loop below walks the trees in that order.
		createDebugOptionTabs();
		MulticoreTab multicoreTab = createMulticoreTab();
		// The gdb tree needs the multicore tree, which can only be built after the device trees,
		// so the link is made afterwards.
		gdbOptionsTab.setMulticoreTab(multicoreTab);

		createCoreAttributesTab();
		createGreenDSPSyncSettingsTab(); //deprecated
		createSyncBreakSettingsTab();
		
		// Listeners are registered only after every tree exists; a tree added later by a subclass
		// outside the constructor is not listened to.
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.addDebugOptionListener(this);
		}
		
	}
	
	/**
	 * Creates the gdb options tab
	 */
	public GdbOptionsTab createGdbTab() {
		GdbOptionsTab gdbOptionsTab = new GdbOptionsTab(this);
		settingTrees.add(gdbOptionsTab);
		return gdbOptionsTab;
	}
	
	/**
	 * Creates the multicore tab
	 */
	public MulticoreTab createMulticoreTab() {
		MulticoreTab multicoreTab = new MulticoreTab(this);
		settingTrees.add(multicoreTab);
		return multicoreTab;
	}
	
	/**
	 * Intentionally empty; subclasses override this to add the core attributes tree item.
	 */
	public void createCoreAttributesTab() {

	}

	/**
	 * Implement to add the Green DSP settings tab to the launch configuration.
	 * 
	 */
	@Deprecated
	public void createGreenDSPSyncSettingsTab() {

	}

	/**
	 * Intentionally empty; subclasses override this so that the tree item is
	 * added only to the specific devices.
	 */

	public void createSyncBreakSettingsTab() {
	
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceId) {
		/* First check if this hardware supports the new device */
		if (!this.supportsTargetDevice(deviceId)) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
					"Debug hardware does not support target device"); //$NON-NLS-1$
		}

		return isDeviceChangeSupportedTabs(config, deviceId);
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceId) {
		applyDeviceChangeTabs(config, deviceId);
		/* Update the Server Arguments and Option Init Commands within the tabs */
		config.setAttribute("com.velrator.cdt.core.serverParam", getServerStartArgs(config)); //$NON-NLS-1$
		config.setAttribute("com.velrator.cdt.core.optionInitCommands", getOptionInitCommands(config)); //$NON-NLS-1$
		return Status.OK_STATUS;
	}
	
	private IStatus isDeviceChangeSupportedTabs(ILaunchConfiguration config, String deviceId) {
		for (IDebugOptionsTree settingTree : settingTrees) {
			if (settingTree instanceof ILaunchConfigDeviceChangeParticipant) {
				// The first tree that refuses the change decides the result; later trees are not
				// asked.
				IStatus status = ((ILaunchConfigDeviceChangeParticipant) settingTree).isDeviceChangeSupported(config, deviceId);
				if (!status.isOK()) {
					return status;
				}
			}
		}
		return Status.OK_STATUS;
	}
	
	private void applyDeviceChangeTabs(ILaunchConfigurationWorkingCopy config, String deviceId) {
		for (IDebugOptionsTree settingTree : settingTrees) {
			if (settingTree instanceof ILaunchConfigDeviceChangeParticipant) {
				((ILaunchConfigDeviceChangeParticipant) settingTree).applyDeviceChange(config, deviceId);
			}
		}
	}
	
	protected void updateTabs(ILaunchConfiguration configuration) {
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.updateTree(configuration);
		}
	}
	
	protected void saveTabs(ILaunchConfigurationWorkingCopy configuration) {
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.saveTreeItems(configuration);
		}
	}

	public void targetChanged() {
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.targetChanged();
		}
	}
	
	protected void addServerArgs(StringBuilder srvArgs) {

		for(IDebugOptionsTree settingTree : settingTrees) {
			settingTree.addServerArgs(srvArgs);
		}
	}
	
	protected void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		addServerArgs(configuration, srvArgs, null);
	}

	protected void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs, IAdaptable additionalConfig) {
		for (IDebugOptionsTree settingTree : settingTrees)
		{
			if (additionalConfig != null)
				settingTree.addServerArgs(configuration, srvArgs, additionalConfig);
			else
				settingTree.addServerArgs(configuration, srvArgs);
		}
	}

	public void debuggerChanged() {
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.debuggerChanged();
		}
	}
	
	public void setSelectedDevice(String deviceName) {
		this.selectedDevice = deviceName;
		targetChanged();
	}

	public String getSelectedDeviceString() {
		return selectedDevice;
	}

	public boolean isDefaultGdbNonStop() {
		return true;
	}
	
	private void XMLParseError(String errMsg, Exception e) {
		String message = "XML parse error: " + errMsg; //$NON-NLS-1$
		IStatus errorStatus = new Status(IStatus.ERROR, "com.velrator.cdt.core", message, e);
		StatusManager.getManager().handle(errorStatus, StatusManager.LOG | StatusManager.SHOW);
	}

	/**
	 * Subclasses should override if they need different locally installed devices.
	 * @return the list contribution helper to use
	 */
	protected IDeviceListContributionHelper getListContribHelper() {
		return DeviceListContributionHelper.getInstance();
	}

	/**
	 * Subclasses should override if they need to create a device subclass.
	 * @param memento the memento representing the device parsed from the locally installed devices
	 * @return the device, or null if it shouldn't be shown
	 */
	protected IVelratorTargetDevice createDevice(IMemento memento) {
		return Device.parseFromXml(memento);
	}
	
	/**
	 * Loads devices from the contributed device list files.
	 * @param launcherId the launcher whose device list files are loaded
	 */
	private void loadDevices(String launcherId) {
		for (IDeviceListContributionHelper.IContributedDeviceListFileLoader loader : getListContribHelper().getFileLoaders(launcherId)) {
			try (InputStream is = loader.openStream()) {
				InputStreamReader isr = new InputStreamReader(is);
				XMLMemento xmlRoot = XMLMemento.createReadRoot(isr);
				isr.close();
				IMemento[] memDevices = xmlRoot.getChildren("device"); //$NON-NLS-1$
				for (IMemento memDevice : memDevices) {
					String unlockCode = memDevice.getString("unlockCodes"); //$NON-NLS-1$
					IVelratorTargetDevice dev = null;
					// A device with a non-empty unlock code is loaded only when that code is
					// installed; a device with no unlock code is always offered.
					if (unlockCode != null && !unlockCode.isEmpty() ) {
						// DeviceList contains locked devices.
						if (LockedDevices.isCodeInstalled(unlockCode))
						{
							dev = createDevice(memDevice);
						}
					}
					else {
						dev = createDevice(memDevice);
					}
					if (dev != null) {
						// Devices are keyed by name; a later file or entry with the same name
						// replaces the earlier one.
						deviceMap.put(dev.getDeviceName(), dev);
					}
				}
				
			} catch (CoreException | IOException e) {
				// A failing list file is logged and skipped, and the remaining loaders still run.
				Activator.log("Error loading devices for " + launcherId, e);
			}
		}
	}

	private void loadDevices(File deviceFile, boolean replace) {

		XMLMemento xmlRoot;
		try {
			InputStream is = new FileInputStream(deviceFile);
			InputStreamReader isr = new InputStreamReader(is);
			xmlRoot = XMLMemento.createReadRoot(isr);
			isr.close();
		} catch (Exception e) {
			// Any failure to open or parse the file is reported to the user and no devices from it
			// are added.
			XMLParseError("Configuration file not found", e);
			return;
		}

		IMemento[] memDevices = xmlRoot.getChildren("device"); //$NON-NLS-1$
		for (IMemento memDevice : memDevices) {
			String unlockCode = memDevice.getString("unlockCodes"); //$NON-NLS-1$
			IVelratorTargetDevice dev = null;
			if (unlockCode != null && !unlockCode.isEmpty() ) {
				// DeviceList contains locked devices.
				if (LockedDevices.isCodeInstalled(unlockCode))
				{
					dev = createDevice(memDevice);
				}
			}
			else {
				dev = createDevice(memDevice);
			}
			
			// With replace false, a device already in the map keeps its first definition; with
			// replace true, the file's definition wins. Within one file, a later duplicate name
			// overwrites an earlier one only when replace is true.
			if (dev != null && (replace || !deviceMap.containsKey(dev.getDeviceName()))) {
				deviceMap.put(dev.getDeviceName(), dev);
			}
		}
	}

	protected String getWorkingSampleDirectory() {
		// Sub classes may override this method as required. This used by the running of WorkingSamples,
		// if the sub class overloads this, and returns a folder name in which that sample resides,
		// then this plugin will load any supplementary devices in that folder.
		return null;
	}

	protected void loadSupplementaryDeviceFiles() {

		String wsFolder = getWorkingSampleDirectory();
		
		if (wsFolder == null)
			return; // No working sample directory specified so simply return

		// Load any other device files that have been included with WorkingSample 
		SupplementaryDebugSupportExtensionManager supplementaryExtPtManager = SupplementaryDebugSupportExtensionManager.getInstance();

		List<SupplementaryDebugDeviceFiles> suppDeviceFiles = supplementaryExtPtManager.getSupplementaryDebugDeviceFiles(wsFolder);

		for (SupplementaryDebugDeviceFiles suppDevices : suppDeviceFiles) {

			File[] xmlDeviceFiles = suppDevices.getSupplementaryDebugDeviceFiles();
			boolean overwrite = suppDevices.getOverwriteExistingDevices();

			for (File deviceFile : xmlDeviceFiles) {
				loadDevices(deviceFile, overwrite);
			}

		}
	}

	public String[] getTargetDevices() {
		return deviceMap.keySet().toArray(new String[0]);
	}

	public boolean supportsTargetDevice(String name) {
		return deviceMap.containsKey(name);
	}
	
	public ArrayList<IVelratorTargetDevice> getTargetDevicesArrayList() {
		return new ArrayList<IVelratorTargetDevice>(deviceMap.values());
	}
	
	public void createControl(Composite parent, DebuggerTab dt) {
		debuggerTab = dt;
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		control.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		control.setLayoutData(gd);

		tabFolder = new TabFolder(control, SWT.NONE);
		GridData tabFolderGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(tabFolderGD);

		// Set the background of the tab widget to the same as the parent container
		tabFolder.setBackground(parent.getBackground());

		// SWT.INHERIT_DEFAULT is used for the root of a widget hierarchy so that all descendant
		// widgets also inherit from it.
		tabFolder.setBackgroundMode(SWT.INHERIT_DEFAULT);

		tooltipHandler = new TooltipHandler(parent.getShell());
		
		createTabs();
	}

	private void createTabs() {
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.createTab(tabFolder);
		}
	}

	public String getInitCommands() {
		return getSelectedDevice().getInitCmd();
	}

	public String getInitCommands(String devName) {
		return getDevice(devName).getInitCmd();
	}

	public String getRunCommands() {
		return getSelectedDevice().getRunCmd();
	}

	public String getRunCommands(String devName) {
		return getDevice(devName).getRunCmd();
	}

	/**
	 * Returns null when selectedDevice is not a key, for example while it is still empty; with
	 * assertions enabled it fails instead.
	 */
	public IVelratorTargetDevice getSelectedDevice() {
		if (deviceMap.containsKey(selectedDevice)) {
			return deviceMap.get(selectedDevice);
		} else {
			assert (false) : "No device selected"; //$NON-NLS-1$
		}
		return null;
	}

	public IVelratorTargetDevice getDevice(String devName) {
		if (deviceMap.containsKey(devName)) {
			return deviceMap.get(devName);
		} else {
			assert (false) : "Not valid device"; //$NON-NLS-1$
		}
		return null;
	}

	protected DebuggerTab getDebuggerTab() {
		return debuggerTab;
	}

	public Composite getControl() {
		return control;
	}

	public void updateLaunchDialog() {
		if (!isInitalizing) {
			debuggerTab.subPageChanged();
		}
	}

	public String getDefaultGdbClient() {
		return "gdb"; //$NON-NLS-1$
	}

	public String getDefaultGreenDSPGdbClient() {
		return GREEN_DSP_ELF_GDB;
	}
	
	public final String getSupportFileTargetId(ILaunchConfiguration config) {
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(config);
		if (dev != null) {
			if (dev.getSupportFileTarget() != null) {
				return dev.getSupportFileTarget();
			}
		}
		// Used when the device from the configuration is missing or names no support file target.
		return this.getDefaultSupportFileTargetId();
	}

	protected abstract String getDefaultSupportFileTargetId();

	/**
	 * @return the folder of the hardware's GDB client installation, or null when it names none
	 */
	protected String getRXInstallationDirectory() {
		return null;
	}

	protected String getSupportFileLocationAlias(ILaunchConfiguration config) {
		return getSupportFileTargetId(config);
	}
	
	public final IPath getSupportFileBasePath(ILaunchConfiguration config) {
		// Returns the variable expression ${velrator.support.targetLoc:<alias>},
		// for use in substitution variables.
		return new Path(VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression("velrator.support.targetLoc", //$NON-NLS-1$
				getSupportFileLocationAlias(config))); 
	}
	
	public final String getDefaultGdbClient2() {
		// Call non-static, overridable, public version
		return getDefaultGdbClient();
	}

	public String getDefaultGdbClient(IVelratorTargetDevice dev) {
		String gdbCommand = getDefaultGdbClient2();
		
		if (dev != null) {
			try {
				// The device's debug name attribute, when present, overrides the command.
				gdbCommand = dev.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbCommand); //$NON-NLS-1$
			} catch (Exception e) {
				Activator.log("Error attempting to get launch configuration attribute : org.eclipse.cdt.dsf.gdb.DEBUG_NAME", e); //$NON-NLS-1$
			}
		}
		// The client installed in the hardware's GDB folder (or at its GDB path) is used when it is there.
		String installation = getRXInstallationDirectory();
		if (installation != null) {
			File gdb = new File(installation);
			gdb = gdb.isDirectory() ? new File(gdb, gdbCommand) : gdb;
			gdbCommand = gdb.isFile() ? gdb.getPath() : gdbCommand;
		}
		
		return gdbCommand;
	}
	
	public final String getDefaultGreenDSPGdbClient2() {
		// Call non-static, overridable, public version
		return getDefaultGreenDSPGdbClient();
	}

	public final String getServerInstallLocation2(ILaunchConfiguration config) {
		// Returns the support file base path followed by e2-server-gdb
		return getSupportFileBasePath(config).addTrailingSeparator().append("e2-server-gdb").toOSString(); //$NON-NLS-1$
	}
	
	public final String getServerInstallLocation(ILaunchConfiguration config) {
		// Call non-static, overridable, public version
		return getServerInstallLocation2(config);
	}

	public final String getServerWorkingDir(ILaunchConfiguration config) {
		return getSupportFileBasePath(config).toOSString();
	}

	public String getServerStartArgs() {
		return getSelectedDevice().getServerParam();
	}

	public String getServerStartArgs(String target) {
		return getDevice(target).getServerParam();
	}

	public String getServerStartArgs(ILaunchConfiguration launchConfig) {
		StringBuilder argsBuilder = new StringBuilder();
		String targetDevice = ""; //$NON-NLS-1$
		try {
			// Falls back to the selected device when the configuration has no target device; an
			// unknown name makes getDevice return null and the call below throws.
			targetDevice = launchConfig.getAttribute("com.velrator.cdt.core.targetDevice", selectedDevice); //$NON-NLS-1$
		} catch (CoreException e) {
			RCCorePlugin.logException(e);
		}
		String basicArgs = getServerStartArgs(targetDevice);

		// Remove the old "-n 0" if it is still present ("-n 0" is handled by GdbOptionsTab instead)
		if (basicArgs.contains(" -n 0")) { //$NON-NLS-1$
			basicArgs = basicArgs.replace(" -n 0", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		argsBuilder.append(basicArgs);
		return argsBuilder.toString();
	}

	public boolean isStartServer() {
		return true;
	}

	public boolean getBigEndian(ILaunchConfiguration config) {
		return false;
	}

	public boolean getUseSoftwareAutoBreakpoints(ILaunchConfiguration config) {
		return true;
	}

	/**
	 * @return the debugger type that the modifier services name, or null when it has none
	 */
	public String getDebuggerType() {
		return null;
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		// isInitalizing suppresses updateLaunchDialog while the trees are filled from the
		// configuration, so loading values does not count as a user edit.
		isInitalizing = true;
		// initFlag stays set until clearInitalized is called.
		initFlag=true;// marks that initializeFrom has been called
		updateTabs(configuration);

		isInitalizing = false;
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		saveTabs(configuration);
		configuration.setAttribute("com.velrator.cdt.core.serverParam", getServerStartArgs(configuration)); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.cdt.core.optionInitCommands", getOptionInitCommands(configuration)); //$NON-NLS-1$
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
		if (deviceMap.containsKey(deviceName)) {
			configuration.setAttribute("com.velrator.cdt.core.targetDevice", deviceName); //$NON-NLS-1$
			configuration.setAttribute("com.velrator.cdt.core.initCommands", getInitCommands(deviceName)); //$NON-NLS-1$
			configuration.setAttribute("com.velrator.cdt.core.runCommands", getRunCommands(deviceName)); //$NON-NLS-1$
			
			for (IDebugOptionsTree settingTree : settingTrees) {
				settingTree.setDefaults(configuration, deviceName);
			}

			/* Update the Server Arguments and Option Init Commands within the tabs */
			configuration.setAttribute("com.velrator.cdt.core.serverParam", getServerStartArgs(configuration)); //$NON-NLS-1$
			configuration.setAttribute("com.velrator.cdt.core.optionInitCommands", getOptionInitCommands(configuration)); //$NON-NLS-1$
		} else {

			// Callers must pass a name present in deviceMap; nothing is written to the
			// configuration in that case.
			throw (new IllegalArgumentException("Specified device does not exist"));
		}
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		String defaultTgtDevice;
		if (!deviceMap.isEmpty()) {
			// TreeMap keys are sorted, so the default is the alphabetically first device name.
			// With no devices the name is empty and setDefaults below throws
			// IllegalArgumentException.
			defaultTgtDevice = deviceMap.firstKey();
		} else {
			defaultTgtDevice = ""; //$NON-NLS-1$
		}

		configuration.setAttribute("com.velrator.cdt.core.targetDevice", defaultTgtDevice); //$NON-NLS-1$
		// For an empty device name this line runs before the check in setDefaults and fails first,
		// since getDevice returns null.
		configuration.setAttribute("com.velrator.cdt.core.initCommands", getInitCommands(defaultTgtDevice)); //$NON-NLS-1$
		setDefaults(configuration, defaultTgtDevice);
	}

	public void doReset(Collection<String> commands) {
		String cmd = "monitor reset run"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}
 	
	public int getDefaultDelay() {
		return 0;
	}

	public void doDelay(int delay, Collection<String> commands) {

	}
	public void doHalt(Collection<String> commands) {

	}

	/**
	 * The user can switch between a cold/hot target. This function will set
	 * TCP Connect Timeout value depending on the setting.
	 *
	 * @param config -
	 *            Configuration settings for the plug-in.
	 */
	public void setTcpRemoteTimeout (ILaunchConfiguration config)
	{
		// A hot plug connection gets 100 seconds, any other 30 seconds.
		if (getHotPlug(config)) {
			tcpRemoteTimeout = 100;
		} else {
			tcpRemoteTimeout = 30;
		}
	}
	
	/**
	 * Function to get TCP Connect Timeout value.
	 * @return - timeout value.
	 */
	public int getTcpRemoteTimeout ()
	{
		return tcpRemoteTimeout;
	}

	public void doRemote(String ip, int port, Collection<String> commands, ILaunchConfiguration config) {
		// Without a configuration the 30 second default is used instead of asking
		// getRemoteTimeout.
		int tcpTimeout = 30;
		if (config != null) {
			tcpTimeout = getTcpRemoteTimeout(config);
		}
		
		String cmd = "set tcp connect-timeout "; //$NON-NLS-1$
		cmd += Integer.toString(tcpTimeout);
		addCmd(commands, cmd);

		// For example ip "localhost" and port 61234 give "target extended-remote localhost:61234".
		cmd = "target extended-remote " + ip + ":" + String.valueOf(port); //$NON-NLS-1$//$NON-NLS-2$
		addCmd(commands, cmd);
	}

	public void doConfigurationComplete(List<String> commands) {
		addCmd(commands, "monitor configuration_complete"); //$NON-NLS-1$
	}

	public void doDownloadStartOnConnect(List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_start_on_connect"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}
	
	public void doDownloadEndOnConnect(List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);

		// Always reset when performing a load
		cmd = "monitor reset"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doDownloadStart (List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_start"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doDownloadEnd (List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doRestoreStartOnConnect(List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_start_on_connect"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}
	
	public void doRestoreEndOnConnect(List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doRestoreStart (List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_start"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doRestoreEnd (List<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor prg_download_end"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}
	
	public void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands, ILaunchConfiguration config) {
		String file = escapeSpaces(imageFileName);
		String cmd = "load " + file + " " + imageOffset; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}
	
	public void doRestoreRawBinary(String rawBinaryFileName, String offset, Collection<String> commands, ILaunchConfiguration config) {
		String file = escapeSpaces(rawBinaryFileName);
		String cmd = "restore " + file + " binary " + offset; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	public void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands) {
		String file = escapeSpaces(imageFileName);
		String cmd = "load " + file + " " + imageOffset; //$NON-NLS-1$ //$NON-NLS-2$
		addCmd(commands, cmd);
	}

	public void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
		String file = escapeSpaces(symbolFileName);
		// The bare symbol-file command comes first to discard any symbols already loaded before
		// the new file is read.
		addCmd(commands, "symbol-file"); //$NON-NLS-1$
		addCmd(commands, "symbol-file " + file); //$NON-NLS-1$
	}

	public void doAddSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
		String file = escapeSpaces(symbolFileName);
		// An offset holding "-o" is passed on as is; otherwise it becomes "all" or, for example,
		// "all+0x1000" for offset "0x1000".
		if (symbolOffset.contains("-o")) { //$NON-NLS-1$
			addCmd(commands, "add-sym " + file + " " + symbolOffset); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			if (!symbolOffset.isEmpty()) {
				symbolOffset = "+" + symbolOffset; //$NON-NLS-1$
			}
			symbolOffset = "all" + symbolOffset; //$NON-NLS-1$
			addCmd(commands, "add-sym " + file + " " + symbolOffset); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void doSetExecFile(String imageFileName, Collection<String> commands, ILaunchConfiguration config) {
		String file = escapeSpaces(imageFileName);
		String cmd = "exec-file " + file; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doSetPC(String pc, Collection<String> commands) {
		// The pc value is given without the prefix; for example "1000" gives "set $pc=0x1000".
		String cmd = "set $pc=0x" + pc; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doStopAt(String stopAt, Collection<String> commands) {
		String cmd = "tbreak " + stopAt; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public void doContinue(Collection<String> commands) {
		String cmd = "-exec-continue"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}

	public boolean getDefaultVerboseMode() {
		return false;
	}

	public String getDefaultIpAddress() {
		return "localhost"; //$NON-NLS-1$
	}
	public String getDefaultGDBPortNumber() {
		return "61234"; //$NON-NLS-1$
	}
	public String getDefaultADMPortNumber() {
		return "61236"; //$NON-NLS-1$
	}
	public String getDefaultSecondGdbPortNumber() {
		return "61237"; //$NON-NLS-1$
	}

	protected String escapeSpaces(String file) {
		// Paths containing a space are quoted so gdb reads them as one argument; paths already
		// containing quotes are not handled.
		if (file.indexOf(' ') >= 0) {
			return "\"" + file + "\""; //$NON-NLS-1$//$NON-NLS-2$
		} else {
			return file;
		}
	}

	protected void addCmd(Collection<String> commands, String cmd) {
		// Each command already ends with the platform line separator, so getOptionInitCommands
		// adds a further '\n' after it.
		commands.add(cmd + System.lineSeparator());
	}

	public String getDefaultGuiPortNumber() {
		return ""; //$NON-NLS-1$
	}

	public abstract void setBigEndian(ILaunchConfigurationWorkingCopy configuration, boolean val);

	public abstract void createDebugOptionTabs();
	
	
	public void addTabs() {
		for(IDebugOptionsTree tree : settingTrees)
		{
			tree.createTab(this.tabFolder);
		}
	}

	public boolean isInitalized() {
		return initFlag;
	}

	public void clearInitalized() {  // To inform that debugger and debugger tab initialization is completed. 
		initFlag=false;
	}

	/**
	 * Returns the most severe status of the setting trees, stopping at the
	 * first error.
	 */
	public IStatus getStatus() {
		IStatus saveable = Status.OK_STATUS;
		
		// The loop stops as soon as an error is found, since nothing is more severe; otherwise the
		// most severe status seen so far is kept.
		for (int i = 0; (saveable.getSeverity() != IStatus.ERROR) && (i < settingTrees.size()); i++) {

			IStatus newStatus = settingTrees.get(i).getStatus();
			if (newStatus.getSeverity() > saveable.getSeverity()) {
				saveable = settingTrees.get(i).getStatus();
			}
		}

		return saveable;
	}

	public String getOptionInitCommands(ILaunchConfiguration launchConfig) {
		Collection<String> commands = new ArrayList<>();
		for (IDebugOptionsTree settingTree : settingTrees) {
			settingTree.addInitCommands(launchConfig, commands);
		}

		StringBuilder commandStringBuilder = new StringBuilder();
		for (String command : commands) {
			commandStringBuilder.append(command);
			// Appended on top of the separator from addCmd, so each command is followed by its own
			// line break and a newline.
			commandStringBuilder.append('\n');
		}

		return commandStringBuilder.toString();
	}

	public boolean hasTargetDevices() {
		return !deviceMap.isEmpty();
	}

	public String[] getTargetDeviceNames() {
		String[] names = new String[deviceMap.size()];
		return deviceMap.keySet().toArray(names);
	}
	
	public String getFormattedTargetSeries(IVelratorTargetDevice dev) {
		// For example series "RX" with an empty or null family gives "RX/Other".
		return dev.getSeries() + "/" + (dev.getFamily() != null && !dev.getFamily().isEmpty()?dev.getFamily():"Other"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void debugOptionChanged(Object sender, String optionId, Object value) {
		// An option has changed, ensure other tabs are notified via function call
		for (IDebugOptionsTree settingTree : settingTrees) {
			// The sender is skipped so a tree is not told about its own change; every tree, the
			// sender included, still lays out its editors again.
			if (settingTree instanceof IDebugOptionListener && settingTree != sender) {
				((IDebugOptionListener)settingTree).debugOptionChanged(this, optionId, value);
			}
			settingTree.layoutEditors();
		}
	}
	
	public void doDummyRun(Collection<String> commands, ILaunchConfiguration config) {
		String cmd = "monitor skip_continue"; //$NON-NLS-1$
		addCmd(commands, cmd);
		cmd = "continue"; //$NON-NLS-1$
		addCmd(commands, cmd);
	}
	
	public String[] getGdbCommandArgs(String tar_dev) {
		return new String[] {};
	}

	public boolean getHotPlug(ILaunchConfiguration config)
	{
		return false;
	}

	/**
	 * Returns the remote timeout value, which is longer for a hot plug connection.
	 *
	 * @param config -
	 *            Configuration settings for the plug-in.
	 */
	@Deprecated(since="3.16")
	public int getTcpRemoteTimeout(ILaunchConfiguration config) {
		return getRemoteTimeout(config);
	}

	/**
	 * Returns the remote timeout value, which is longer for a hot plug connection.
	 *
	 * @param config -
	 *            Configuration settings for the plug-in.
	 */
	public int getRemoteTimeout(ILaunchConfiguration config) {
		if (getHotPlug(config)) {
			return 100;
		} else {
			return 30;
		}
	}
	
	public void getProcessCommands(String prcid, List<String> cmds) {

	}

	public String getHookStartFunc (ILaunchConfiguration config) {
		return ""; //$NON-NLS-1$
	}
	
	public String getHookStopFunc (ILaunchConfiguration config) {
		return ""; //$NON-NLS-1$
	}

	protected boolean isSuccessiveLaunch(ILaunchConfiguration config) {

		int index = 0;
		try {
			// An index other than 0 means a later core of the same multi-launch; a read failure is
			// logged and treated as the first launch.
			index = config.getAttribute("MultipleLaunchIndex", index); //$NON-NLS-1$
		} catch (CoreException e) {
			RCCorePlugin.logException(e);
		}
		
		if (index != 0) { // When not 0, we are launching non-first CPU in this launch config.
			return true;
		}
		return false;
	}

	public TooltipHandler getTooltipHandler()
	{
		return tooltipHandler;
	}
}
