/*
 * Provides the simulator GUI settings item: a yes/no combo for showing the simulator GUI and a
 * file browser for a .simpj settings file. Values move from the launch configuration into the
 * widgets in updateItems, back in saveItems, and from the configuration straight into server
 * arguments in addServerArgs(ILaunchConfiguration, StringBuilder); setDefaults writes the same two
 * keys. Every key is a suffix appended to the prefix given to the constructor, so reads and writes
 * only meet when all callers use the same prefix.
 */
package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1.rl78.Rl78DebugPlugin;
import com.velrator.hardwaredebug.e1.rl78.Rl78Messages;
import com.velrator.hardwaredebug.ui.FileBrowserTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemSimulatorGUIRL78Sim extends AbstractParentTreeItem {

	private CCombo displaySimulatorGUICombo;
	private FileBrowserTreeEditor simConfigFileEditField;

	private String prefixClass;

	/**
	 * Default stored path, written with Eclipse variable references such as ${ProjName} and
	 * ${LaunchConfigName} rather than a fixed location.
	 */
	private static final String DEFAULT_SIM_FILE_SETTING_MACRO_PATH = "${workspace_loc:/${ProjName}}/${LaunchConfigName}.simpj"; //$NON-NLS-1$

	public ParentItemSimulatorGUIRL78Sim(AbstractDebugHardware abstractDebugHardware, String prefixClass) {
		super(abstractDebugHardware);
		this.prefixClass = prefixClass;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Do nothing
	}

	/**
	 * With RL78SimDebugToolSettings as the creator, the suffix ".sim.settingFile" becomes
	 * com.velrator.hardwaredebug.rl78.sim.RL78SimDebugToolSettings.sim.settingFile.
	 */
	private String getAttributeKey(String key) {
		return prefixClass + key;
	}

	/**
	 * Builds the tree items for simulator GUI settings
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(Rl78Messages.ParentItemDisplaySimulatorGUI_Enabled_Header);

		displaySimulatorGUICombo = makeBooleanCombo(Rl78Messages.ParentItemDisplaySimulatorGUI_Enabled_Yes_No,
				Rl78Messages.ParentItemDisplaySimulatorGUI_Enabled_Yes_No_Tooltip);

		simConfigFileEditField = makeFileBrowserEditor2(Rl78Messages.ParentItemDisplaySimulatorGUI_FilePath,
				Rl78Messages.ParentItemDisplaySimulatorGUI_SimulatorConfigFile_Dialog, new String[] { "*.simpj" }, //$NON-NLS-1$
				true);
	}

	/**
	 * If reading fails, any widget not yet set keeps its earlier value and the failure is only
	 * logged.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean displaySimulatorGUIValue = configuration.getAttribute(getAttributeKey(".displaySimulatorGUI"), //$NON-NLS-1$
					true);
			setBoolCombo(displaySimulatorGUICombo, displaySimulatorGUIValue);
			simConfigFileEditField.setPath(Path.fromPortableString(configuration
					.getAttribute(getAttributeKey(".sim.settingFile"), DEFAULT_SIM_FILE_SETTING_MACRO_PATH))); //$NON-NLS-1$
		} catch (CoreException e) {
			Rl78DebugPlugin.log("Failed to update item Display Simulator GUI", e); //$NON-NLS-1$
		}
	}

	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(getAttributeKey(".displaySimulatorGUI"), //$NON-NLS-1$
				getBoolComboValue(displaySimulatorGUICombo));
		// The path is trimmed before storing, so a path of only spaces is saved as an empty
		// string, which addServerArgs then skips.
		configuration.setAttribute(getAttributeKey(".sim.settingFile"), //$NON-NLS-1$
				simConfigFileEditField.getFilePath().toPortableString().trim());
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This is abstract method and should not be used.
		// do nothing
	}

	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Read values from launch configuration.
		boolean displaySimulatorGUIValue = true;
		// These defaults match setDefaults, so a configuration lacking the keys yields the same
		// arguments as a freshly defaulted one.
		String settingsFile = DEFAULT_SIM_FILE_SETTING_MACRO_PATH;
		try {
			displaySimulatorGUIValue = configuration.getAttribute(getAttributeKey(".displaySimulatorGUI"), true); //$NON-NLS-1$
			settingsFile = configuration.getAttribute(getAttributeKey(".sim.settingFile"), //$NON-NLS-1$
					DEFAULT_SIM_FILE_SETTING_MACRO_PATH);
		} catch (CoreException e) {
			Rl78DebugPlugin.log("Failed to update item Display Simulator GUI", e); //$NON-NLS-1$
		}

		srvArgs.append(DebugOptionUtils.buildArg("-udisplaySimGUI=", displaySimulatorGUIValue)); //$NON-NLS-1$

		// isBlank is true for empty or whitespace-only text, so no -uSimulatorSetting argument is
		// sent when the path was cleared.
		if (!settingsFile.isBlank()) {
			srvArgs.append(DebugOptionUtils.buildArg("-uSimulatorSetting=", settingsFile)); //$NON-NLS-1$
		}
	}

	@Override
	public void targetChanged() {
		// Do nothing
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(getAttributeKey(".displaySimulatorGUI"), true); //$NON-NLS-1$
		wc.setAttribute(getAttributeKey(".sim.settingFile"), DEFAULT_SIM_FILE_SETTING_MACRO_PATH); //$NON-NLS-1$
	}
}
