/*
 * Shows and stores the settings for downloading up to four external flash definitions and IO
 * register settings, and turns them into debug server arguments and monitor commands. `buildTree`
 * must run first, because the other methods use the combo and editors it creates. `updateItems`
 * copies launch attributes into the shared `externalFlashDefinitions` array and the editors.
 * `saveItems` writes them back only while the enable combo is enabled. `addServerArgs` and
 * `addInitCommands` read the saved attributes directly and emit nothing unless the `.mode`
 * attribute is "1" or "2" and download is switched on.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.device.ExternalFlashDefinition;
import com.velrator.hardwaredebug.device.IORegisterSettings;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.ui.ExternalFlashDefinitionTreeEditor;
import com.velrator.hardwaredebug.ui.IORegisterSettingsTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class ParentItemExternalFlash extends AbstractParentTreeItem {
	/**
	 * Upper bound for definition slots; both arrays are sized by it, and longer lists in the
	 * configuration are cut to this many entries.
	 */
	private static final int MAX_EXTERNAL_FLASH_DEFINITION = 4;
	private CCombo enabledCombo;
	private ExternalFlashDefinitionTreeEditor[] definitionEditors = new ExternalFlashDefinitionTreeEditor[MAX_EXTERNAL_FLASH_DEFINITION];
	/**
	 * Filled in the constructor, so every slot holds a definition object even before `buildTree`
	 * or `updateItems` runs.
	 */
	private ExternalFlashDefinition[] externalFlashDefinitions = new ExternalFlashDefinition[MAX_EXTERNAL_FLASH_DEFINITION];
	private IORegisterSettingsTreeEditor registerSettingsEditor;
	/**
	 * Prefix for every attribute key this item reads or writes, e.g. prefix + ".mode" or prefix +
	 * ".ext_flash_definitions".
	 */
	protected final String attrPrefix;

	public ParentItemExternalFlash(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		attrPrefix = attributePrefix;
		for (int d = 0; d < MAX_EXTERNAL_FLASH_DEFINITION; ++d) {
			externalFlashDefinitions[d] = new ExternalFlashDefinition();
		}
	}

	public void debugOptionChanged(Object sender, String id, Object newValue) {

		// Only a change of the mode option matters here; its value is cast to `String`, so the
		// option must carry a string.
		if (id.equals(attrPrefix + ".mode")) {
			updateForRegisterSetting((String) newValue);
		}

	}

	@Override
	protected void buildTree() {

		treeItem.setText(RxCommonMessages.ParentItemExternalFlash_Header);

		enabledCombo = makeBooleanCombo(RxCommonMessages.ParentItemExternalFlash_Download_Enabled);
		enabledCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchDialog();
			}
		});

		// One editor per slot, so editor d and definition d share an index in `updateItems` and
		// `saveItems`.
		for (int d = 0; d < MAX_EXTERNAL_FLASH_DEFINITION; d++) {
			definitionEditors[d] = makeExternalFlashDefinitionEditor(
					RxCommonMessages.ParentItemExternalFlash_Definition);

			definitionEditors[d].setInfoToolTip(RxCommonMessages.ParentItemExternalFlash_DefinitionInfo_Tooltip);
			definitionEditors[d].setButtonToolTip(RxCommonMessages.ParentItemExternalFlash_DefinitionButton_Tooltip);
		}

		registerSettingsEditor = makeIORegisterSettingsEditor(RxCommonMessages.ParentItemExternalFlash_RegisterSettings);

		registerSettingsEditor.setButtonToolTip(RxCommonMessages.ParentItemExternalFlash_SettingsButton_Tooltip);
		registerSettingsEditor.setInfoToolTip(RxCommonMessages.ParentItemExternalFlash_SettingsInfo_Tooltip);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean bEnabled = configuration.getAttribute(attrPrefix + ".enable_external_flash", false);
			List<String> definitionList = configuration
					.getAttribute(attrPrefix + ".ext_flash_definitions", new ArrayList<String>());
			// Every slot is reloaded and cleared first, so slots past the end of the stored list
			// end up empty rather than keeping definitions from an earlier load.
			for (ExternalFlashDefinition externalFlashDefinition : externalFlashDefinitions) {
				externalFlashDefinition.loadConfigurationFromProject(configuration);
				externalFlashDefinition.setDefinition("");
			}
			int index = 0;
			// Entries fill slots in list order; with six stored entries, index reaches 4 after the
			// fourth and the loop breaks, dropping the last two.
			for (String definition : definitionList) {
				externalFlashDefinitions[index++].setDefinition(definition);
				if (index >= MAX_EXTERNAL_FLASH_DEFINITION) {
					break; // only 4 external flash
				}
			}

			for (int d = 0; d < MAX_EXTERNAL_FLASH_DEFINITION; ++d) {
				definitionEditors[d].setDefinition(externalFlashDefinitions[d]);
			}

			String registerSettings = configuration.getAttribute(attrPrefix + ".ext_flash_registers", "");

			registerSettingsEditor.setRegisterSettings(registerSettings);

			String registerSetting = configuration.getAttribute(attrPrefix + ".mode", "0");

			// Because of `&&`, `updateForRegisterSetting` runs only when the stored flag is true;
			// its own `setBoolCombo` call is then replaced by this one, so the combo shows true
			// only when the flag is set and the mode is "1" or "2".
			setBoolCombo(enabledCombo, bEnabled && updateForRegisterSetting(registerSetting));
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enables the combo and picks its tooltip from the mode, selects it when any editor is
	 * non-empty (the loop stops at the first one), and returns whether the mode is "1" or "2".
	 */
	private boolean updateForRegisterSetting(String registerSetting) {
		boolean isExist;
		boolean bCorrectSetting = registerSetting.equals("1") || registerSetting.equals("2");

		enabledCombo.setEnabled(bCorrectSetting);
		enabledCombo.setToolTipText(bCorrectSetting ? RxCommonMessages.ParentItemExternalFlash_Enable_Tooltip
				: RxCommonMessages.ParentItemExternalFlash_EnableSetting_Tooltip);

		isExist = false;
		for (int d = 0; d < MAX_EXTERNAL_FLASH_DEFINITION && !isExist; d++) {
			isExist = !definitionEditors[d].isEmpty();
		}
		setBoolCombo(enabledCombo, isExist);

		return bCorrectSetting;
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		try {
			// Re-reads the mode from the working copy so the combo's enabled state matches it
			// before the rest of the method uses `isEnabled()`.
			String registerSetting = configuration.getAttribute(attrPrefix + ".mode", "0");

			enabledCombo.setEnabled(registerSetting.equals("1") || registerSetting.equals("2"));
		} catch (Exception e) {
			Activator.logException(e);
		}

		// Editors accept input only while the combo is enabled and its first entry is selected.
		boolean downloadEnabled = (enabledCombo.getSelectionIndex() == 0) && enabledCombo.isEnabled();

		for (int d = 0; d < MAX_EXTERNAL_FLASH_DEFINITION; ++d) {
			definitionEditors[d].setButtonEnabled(downloadEnabled);
			definitionEditors[d].setEnabled(downloadEnabled);
		}
		registerSettingsEditor.setButtonEnabled(downloadEnabled);
		registerSettingsEditor.setEnabled(downloadEnabled);

		// With the combo disabled nothing is written, so the previously stored flag, definitions
		// and registers stay in the configuration.
		if (enabledCombo.isEnabled()) {

			configuration.setAttribute(attrPrefix + ".enable_external_flash", getBoolComboValue(enabledCombo));
			List<String> definitionList = new ArrayList<>();
			// Reorders the shared array in place before collecting, so the slot order seen by
			// editors and `getCurrentStatus` can change after a save.
			ExternalFlashDefinition.sort(externalFlashDefinitions);
			for (ExternalFlashDefinition externalFlashDefinition : externalFlashDefinitions) {
				// Slots without data are skipped, so the saved list has between zero and four
				// entries.
				if (externalFlashDefinition.hasData()) {
					String definition = externalFlashDefinition.getDefinition();
					definitionList.add(definition);
				}
			}
			configuration.setAttribute(attrPrefix + ".ext_flash_definitions", definitionList);
			configuration.setAttribute(attrPrefix + ".ext_flash_registers",
					registerSettingsEditor.getRegisterSettings());
		}
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Only fires when assertions are enabled; otherwise the call does nothing.
		assert false : "Should not be called";
	}

	@Override
	public void targetChanged() {
		// nothing to do
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Leaves `.ext_flash_registers` and `.mode` untouched.
		wc.setAttribute(attrPrefix + ".enable_external_flash", false);
		wc.setAttribute(attrPrefix + ".ext_flash_definitions", new ArrayList<String>());
	}

	/**
	 * Arguments come only from the saved configuration; there are three gates: mode "1" or "2",
	 * the enable flag, and a non-empty definitions list.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean enabled = false;
		try {
			String registerSetting = configuration.getAttribute(attrPrefix + ".mode", "0");

			boolean bCorrectSetting = registerSetting.equals("1") || registerSetting.equals("2");

			if (!bCorrectSetting) {
				return;
			}
		} catch (CoreException e1) {
			e1.printStackTrace();
		}
		try {
			enabled = configuration.getAttribute(attrPrefix + ".enable_external_flash", false);
			if (!enabled) {
				return;
			}
		} catch (CoreException e) {
			Activator.logException(e);
		}

		List<String> externalFlashDefinitionsStringList = null;
		try {
			externalFlashDefinitionsStringList = configuration.getAttribute(attrPrefix + ".ext_flash_definitions",
					new ArrayList<String>());
		} catch (CoreException e) {
			Activator.logException(e);
		}
		if ((externalFlashDefinitionsStringList == null) || externalFlashDefinitionsStringList.isEmpty()) {
			return;
		}
		int index = 0;
		// Reads at most four entries, building a fresh definition for each rather than reusing the
		// dialog's array.
		while ((index < externalFlashDefinitionsStringList.size()) && (index < MAX_EXTERNAL_FLASH_DEFINITION)) {
			ExternalFlashDefinition externalFlashDefinition = new ExternalFlashDefinition();
			String definition = externalFlashDefinitionsStringList.get(index++);
			if (definition != null) {
				externalFlashDefinition.loadConfigurationFromProject(configuration);
				externalFlashDefinition.setDefinition(definition);
			}

			String str2Add;
			if (externalFlashDefinition.hasData()) {
				// The file name is wrapped in double quotes before being passed to `buildArg`.
				str2Add = "\"" + externalFlashDefinition.getFilenameUSD() + "\"";
				srvArgs.append(DebugOptionUtils.buildArg("-uExtFlashFile=", str2Add));

				// Erase is passed as 1 or 0.
				srvArgs.append(DebugOptionUtils.buildArg("-uExtFlashErase=",
						externalFlashDefinition.getEraseFlash() ? 1 : 0));

				for (ExternalFlashDefinition.IMemoryDetail detail : externalFlashDefinition.getMemoryDetails()) {
					// Each memory region becomes hex start, hex size, decimal erase info; start
					// 0x1000000, size 0x100000 and erase info 2 give "0x1000000,0x100000,2"
					// (lowercase, no padding).
					str2Add = "0x" + Long.toHexString(detail.getStartAddress()) + ",0x"
							+ Long.toHexString(detail.getSize()) + "," + Integer.toString(detail.getEraseInfo());
					srvArgs.append(DebugOptionUtils.buildArg("-uExtFlashMem=", str2Add));
				}
			}
		}
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
		String registerSettings = "";

		try {
			registerSettings = configuration.getAttribute(attrPrefix + ".ext_flash_registers", "");
		} catch (CoreException e1) {
			Activator.logException(e1);
		}
		// An empty or missing register string produces no commands.
		if (registerSettings.isEmpty()) {
			return;
		}

		IORegisterSettings setting = new IORegisterSettings();
		setting.setDefinition(registerSettings);

		// Emits one `monitor set_ioregister_settings` command per register detail, in the order
		// the parsed settings return them.
		for (IORegisterSettings.IRegisterDetail detail : setting.getMemoryDetails()) {
			commands.add(String.format("monitor set_ioregister_settings %s", detail.getDefinition()));
		}
	}

	/**
	 * Error status tagged with the RX plug-in id, prefixed with the generic invalid-value message.
	 */
	private IStatus invalidValueStatus(String description) {
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx",
				RxCommonMessages.Debug_Invalid_Value_Message + ": " + description);
	}

	@Override
	protected IStatus getCurrentStatus() {

		// Checks run in order and the first failure wins: missing file in any slot, then
		// overlapping memory, then the enabled flag with no data.
		for (ExternalFlashDefinition externalFlashDefinition : externalFlashDefinitions) {
			if (!externalFlashDefinition.DoesFileExist()) {
				return invalidValueStatus(RxCommonMessages.ParentItemExternalFlash_Error_FileNotFound + " "
						+ externalFlashDefinition.getFilenameUSD());
			}
		}

		// A non-negative result is the overlapping address, shown in hex; a negative result means
		// no overlap.
		long address = ExternalFlashDefinition.IsMemoryOverlapping(externalFlashDefinitions);
		if (address >= 0) {
			return invalidValueStatus(RxCommonMessages.ParentItemExternalFlash_Error_OverlappingMemory + " 0x"
					+ Long.toHexString(address));
		}

		boolean hasData = false;

		if (getBoolComboValue(enabledCombo)) {

			for (ExternalFlashDefinition externalFlashDefinition : externalFlashDefinitions) {
				if (externalFlashDefinition.hasData()) {
					hasData = true;
					break;
				}
			}

			if (!hasData) {
				return invalidValueStatus(RxCommonMessages.ParentItemExternalFlash_Error_NoFilesDefined);
			}

		}

		return super.getCurrentStatus();
	}
}
