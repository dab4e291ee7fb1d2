package com.velrator.hardwaredebug.launch.options;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.common.utilities.CoreUtilities;
import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.PathUtils;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/*******************************************************************************
 * Provides a node that facilitates IO map discovery. 
 *  
 *******************************************************************************/
public class ParentItemIO extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	private CCombo useDefaultFileCombo;
	/**
	 * Holds the UI strings for true and false, inherited from the parent tree item.
	 */
	private String[] useDefaultFileItems = booleanSettingsString;
		
	/**
	 * Cached from the launch configuration; saveItems, targetChanged and updateItems decide from
	 * it whether to overwrite the file name field with the default.
	 */
	boolean useDefaultIOMap;
	
	public ParentItemIO(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// Defaults to true when the attribute is missing or unreadable, so a device change then
		// also replaces the IO map path.
		boolean configUseDefaultIOMap = true;
		try {
			configUseDefaultIOMap = config.getAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", true); //$NON-NLS-1$
		} catch (CoreException e) {
			Activator.log(e.getMessage(), e);
		}
		
		// A user-chosen IO map is kept across a device change; only the default-map case is
		// recomputed for the new device.
		if (configUseDefaultIOMap) {
			String filePath = getDefaultIOFileName(deviceName);
			config.setAttribute("com.velrator.cdt.launch.dsf.IO_MAP", filePath); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.IOOptions.Header")); //$NON-NLS-1$
		
		// Use default file option, "true" / "false"
		useDefaultFileCombo = makeComboEditor(Messages.getString("DebuggerTab.IOOptions.DefaultOption"), HardwareDebugMessages.DebuggerTab_IOOptions_DefaultOption_Tooltip, useDefaultFileItems, false); //$NON-NLS-1$
		
		// IO map file name
		makeFileBrowserEditor(Messages.getString("DebuggerTab.IOOptions.Filename"), Messages.getString("DebuggerTab.IOOptions.FileBrowser.Header"), new String[] { "*.sfrx", "*.xml", "*.svd" }, HardwareDebugMessages.DebuggerTab_IOOptions_Filename_Tooltip); //$NON-NLS-1$
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			useDefaultIOMap = configuration.getAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", true); //$NON-NLS-1$
			// The file field is filled from the stored path first; below it may be replaced by the
			// default for the current device.
			fileNameText.setText(configuration.getAttribute("com.velrator.cdt.launch.dsf.IO_MAP", ""));		//$NON-NLS-1$ //$NON-NLS-2$
			setBoolCombo(useDefaultFileCombo, useDefaultIOMap);
			
			// set the enable state for the widgets
			fileNameText.setEnabled(!useDefaultIOMap);
			fileBrowserBtn.setEnabled(!useDefaultIOMap);
			
			// if we need to set the file name to the default io file name
			if(useDefaultIOMap && abstractDebugHardware.getSelectedDeviceString().length() > 0)
			{
				setDefaultIOFileName();
			}
		} catch (Exception e) { /* Nothing to do. */ }
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		// if we need to set the file name to the default io file name
		if(useDefaultIOMap)
		{
			// Runs before the field is read, so with the default option on the stored path always
			// matches the current device.
			setDefaultIOFileName();
		}
		
		// set the user supplied file name that might just have been overwritten
		configuration.setAttribute("com.velrator.cdt.launch.dsf.IO_MAP", fileNameText.getText().trim()); //$NON-NLS-1$
		
		// check the user supplied value to see if we need to use a default file name
		useDefaultIOMap = getBoolComboValue(useDefaultFileCombo);
		configuration.setAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", useDefaultIOMap); //$NON-NLS-1$
		
		// use default IO map state determines the enablement of the file name controls
		fileNameText.setEnabled(!useDefaultIOMap);
		fileBrowserBtn.setEnabled(!useDefaultIOMap);
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	public void targetChanged() {
		if(useDefaultIOMap)
		{
			setDefaultIOFileName();
		}
	}

	
	@Deprecated
	@SuppressWarnings("nls")
	protected String getDefaultIOFileName(String deviceName) {
		// Stays empty when the device is unknown or neither candidate file exists; the empty
		// string skips the relativizing step below.
		String filePath = ""; //$NON-NLS-1$
		final String SUPPORT_AREA="${support_area_loc}";
		IPath rootPath = CoreUtilities.getSupportAreaPath().addTrailingSeparator()
				.append("internal" + File.separator + "IoFiles" + File.separator); //$NON-NLS-1$ //$NON-NLS-2$
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
		if (dev != null) {
			IPath seriesFolder = rootPath;
			IPath deviceSpecificFile = null;
			IPath seriesSpecificFile = null;
			String seriesName =dev.getSeries();
			String familyName =null ;
			familyName =dev.getFamily();
			// Without a series the files are looked up directly in the IoFiles root, and the
			// series file name then begins with "null".
			if (dev.getSeries() != null)
				seriesFolder = seriesFolder.append(dev.getSeries() + File.separator);
			deviceSpecificFile = seriesFolder.append(deviceName + ".sfrx");
			if(familyName!=null && !familyName.isEmpty())
			{
				// The series file name joins series and family with no separator, for example
				// series "RX" and family "600" give "RX600.sfrx".
				seriesSpecificFile = seriesFolder.append(seriesName + familyName + ".sfrx");
			}
			else
			{
				seriesSpecificFile = seriesFolder.append(seriesName + ".sfrx");
			}
			File deviceSpecific = deviceSpecificFile.toFile();
			// A file named after the exact device wins over the shared series or family file.
			if (deviceSpecific.exists()) {
				filePath = deviceSpecificFile.toPortableString();
			} else {
				File seriesSpecific = seriesSpecificFile.toFile();
				if (seriesSpecific.exists()) {
					filePath = seriesSpecificFile.toPortableString();
				}
			}
		}

		// Only a found file is rewritten; an empty path is returned as it is.
		if(filePath != null && !filePath.isEmpty()){
			try {
				IPath base = PathUtils.resolvePathVariables(SUPPORT_AREA);
				IPath relativePath = new Path(filePath).makeRelativeTo(base); 
				// Rewrites the path relative to the support area and prefixes the variable, so the
				// stored value does not hold the absolute install location.
				filePath = SUPPORT_AREA.concat(relativePath.toOSString());
			} catch(CoreException ex) {
				// On failure the logged error leaves filePath as the portable absolute path.
				RCCorePlugin.logException(ex);
			}
		}
		return filePath;
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		String filePath = getDefaultIOFileName(deviceName);
		if (filePath == null){
			filePath = "";
		}
		wc.setAttribute("com.velrator.cdt.launch.dsf.USE_DEFAULT_IO_MAP", true); //$NON-NLS-1$
		wc.setAttribute("com.velrator.cdt.launch.dsf.IO_MAP", filePath); //$NON-NLS-1$
	}
	
	private void setDefaultIOFileName()
	{
		
		//use the selected device as the cpu name
		String cpuName = abstractDebugHardware.getSelectedDevice().getDeviceName();
		
		// set the default file name for the current settings
		String filePath = getDefaultIOFileName(cpuName);
		
		fileNameText.setText(filePath);
	}
}
