/*
 * Edits memory debug options and stores them in the launch configuration under attrPrefix keys.
 * The options are endianness, verify on write, internal flash overwrite blocks, external memory
 * areas and work RAM start. Overwrite blocks are stored in a compact form such as "0-2,5", and
 * external areas as their toString forms joined by '|'. getBlockNumbers, parseBlockRange and
 * getBlocks convert between those strings and area arrays. Device defaults come from
 * RxDebugOptionUtils and are refreshed by targetChanged, by applyDeviceChange during device
 * migration, and by debugOptionChanged when the register mode changes. addServerArgs turns saved
 * values into server arguments, and addInitCommands turns them into monitor commands.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.device.ExternalMemoryArea;
import com.velrator.hardwaredebug.device.FlashMemoryOverwriteArea;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.ui.ExternalMemoryTreeEditor;
import com.velrator.hardwaredebug.ui.FlashMemoryBlockTreeEditor;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

public class ParentItemMemory extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	private static final String NO_TGT_DEVICE_MSG = RxCommonMessages.ParentItemConnectionTarget_NoTgtDevice;

	protected final String attrPrefix;

	/**
	 * saveItems compares the selected combo text with LITTLE_ENDIAN, so the combo items must be
	 * exactly these two strings.
	 */
	final String LITTLE_ENDIAN = Messages
			.getString("DebuggerTab.MemoryOptions.EndianOption.LittleEndian"); //$NON-NLS-1$
	final String BIG_ENDIAN = Messages
			.getString("DebuggerTab.MemoryOptions.EndianOption.BigEndian"); //$NON-NLS-1$

	CCombo endianCombo;

	private CCombo verifyOnWritingToMemoryCombo;

	String[] endianItems = { LITTLE_ENDIAN, BIG_ENDIAN };
	private FlashMemoryBlockTreeEditor flashMemEditor;
	private ExternalMemoryTreeEditor memEditor;
	private Text workRamStartText;
	private Text workRamSizeText;
	/**
	 * Cached copy of the attrPrefix + ".mode" attribute, "0" until updateItems or
	 * debugOptionChanged sets it; it chooses which external areas and SDCS index the device
	 * reports.
	 */
	protected String currentRegisterMode;

	/**
	 * Used with String.matches, so a pattern must cover the whole piece; because of '*', INT_REGEX
	 * also matches an empty string, which getBlocks avoids by skipping empty pieces.
	 */
	private static final String INT_REGEX = "([0-9]*)";
	private static final String RANGE_REGEX = "([0-9]*)-([0-9]*)";
	private static final String HEX_REGEX = "0x([0-9|a-f|A-F]*)";

	public ParentItemMemory(AbstractDebugHardware dbgHardware, String attributePrefix) {
		super(dbgHardware);
		attrPrefix = attributePrefix;
		currentRegisterMode = "0";
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if (device == null) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", NO_TGT_DEVICE_MSG);
		}

		String registerMode = "0";
		try {
			registerMode = config.getAttribute(attrPrefix + ".mode", "0");
		} catch (CoreException e) {
			Activator.logException(e);
		}

		FlashMemoryOverwriteArea[] overwriteAreas = RxDebugOptionUtils.GetOverwriteAreas(device);
		ExternalMemoryArea[] deviceAreas = RxDebugOptionUtils.GetExternalMemoryAreas(device, registerMode);
		config.setAttribute(attrPrefix + ".flash_overwrite_blocks", getBlockNumbers(overwriteAreas));
		config.setAttribute(attrPrefix + ".external_memory", getExternalMemoryAreaString(deviceAreas));

		// The attribute is an int, so the long address is narrowed with a cast, as in setDefaults.
		config.setAttribute(attrPrefix + ".work_ram_start", (int) RxDebugOptionUtils.getWorkRamStartAddress(device));
		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$

		endianCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.EndianOption.Header"), endianItems,
				false);

		verifyOnWritingToMemoryCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.VerifyMemory.Header"), booleanSettingsString,
				false);
		
		flashMemEditor = makeInternalFlashMemoryEditor(RxCommonMessages.ParentItemMemory_IntFlashOverwrite_Header);
		memEditor = makeExternalFlashMemoryEditor(RxCommonMessages.ParentItemMemoryExtMemoryAreas_Header);

		workRamStartText = makeTextEditor(RxCommonMessages.ParentItemMemory_WorkRamStart_Header, "0x0");
		workRamSizeText = makeTextEditor(RxCommonMessages.ParentItemMemory_WorkRamSize_Header, "0x0");
		// Display only: the size is filled from the device in targetChanged and never saved.
		workRamSizeText.setEditable(false);
	}


	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean value = configuration.getAttribute(attrPrefix + ".verify.on.writing.to.memory", false);
			setBoolCombo(verifyOnWritingToMemoryCombo, value);

			currentRegisterMode = configuration.getAttribute(attrPrefix + ".mode", "0");

			boolean tmpLE = configuration.getAttribute(attrPrefix + ".le", true);
			String externalAreas = configuration.getAttribute(attrPrefix + ".external_memory", "");
			// The fallback 4096 is shown below as "0x1000".
			int workRamStrt = configuration.getAttribute(attrPrefix + ".work_ram_start", 4096);

			if (tmpLE) {
				selectItemInCombo(endianCombo, LITTLE_ENDIAN);
			} else {
				selectItemInCombo(endianCombo, BIG_ENDIAN);
			}

			// With no selected device, the flash selection is left as it is, and the external
			// areas are parsed with SDCS index -1 and the default bus sizes.
			int sdCSIndex = -1;
			int[] busSizes = RxDebugOptionUtils.DEFAULT_BUS_SIZES;
			IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
			if (newDev != null) {
				// The configuration's device supplies the default block list, but the blocks are
				// resolved against the selected device's areas.
				String overwriteBlocks = getFlashOverWriteBlocks(configuration);
				flashMemEditor.setSelectedAreas(getBlocks(overwriteBlocks, RxDebugOptionUtils.GetOverwriteAreas(newDev)));

				sdCSIndex = RxDebugOptionUtils.GetExternalMemoryBlocksSdcs(newDev, currentRegisterMode);
				busSizes = RxDebugOptionUtils.GetExternalMemoryAreaBusSizes(newDev);
			}

			memEditor.setAreas(ExternalMemoryArea.ParseArray(externalAreas, sdCSIndex));
			memEditor.setBusSizes(busSizes);

			workRamStartText.setText("0x" + Integer.toHexString(workRamStrt));
		} catch (CoreException e) {
			// Exceptions are only printed, and widgets set before the failure keep their new
			// values.
			e.printStackTrace();
		} catch(Exception e2) {
			e2.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		configuration.setAttribute(attrPrefix + ".verify.on.writing.to.memory", getBoolComboValue(verifyOnWritingToMemoryCombo));
		boolean endian = endianCombo.getItem(endianCombo.getSelectionIndex())
				.equals(LITTLE_ENDIAN);

		int workRamStartAddress = 4096;
		try {
			// Strips the first "0x" and parses the rest as hex, so "0x1000" becomes 4096; text
			// that fails to parse saves 4096 instead.
			workRamStartAddress = Integer.parseInt(workRamStartText.getText().replaceFirst("0x", ""), 16);
		} catch(NumberFormatException ex) {
			Activator.logException(ex);
		}

		configuration.setAttribute(attrPrefix + ".le", endian); //$NON-NLS-1$

		// Runs are compacted, so selected indexes 0, 1, 2 and 5 are saved as "0-2,5".
		configuration.setAttribute(attrPrefix + ".flash_overwrite_blocks", getBlockNumbers(flashMemEditor.getSelectedAreas()));
		configuration.setAttribute(attrPrefix + ".external_memory", getExternalMemoryAreaString(memEditor.getMemoryAreas()));

		configuration.setAttribute(attrPrefix + ".work_ram_start", workRamStartAddress);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration,  String devName) {

		configuration.setAttribute(attrPrefix + ".le", true); //$NON-NLS-1$

		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);

		int workStartRamDefault = 4096;
			  // The initial 4096 is replaced by the device's work RAM start, narrowed to int.
			  workStartRamDefault = (int)RxDebugOptionUtils.getWorkRamStartAddress(dev);
		configuration.setAttribute(attrPrefix + ".work_ram_start", workStartRamDefault);

		configuration.setAttribute(attrPrefix + ".verify.on.writing.to.memory", false);

	}


	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Only the overload that takes a configuration is meant to be used; with assertions
		// enabled, this one throws AssertionError.
		assert(false): "Should not be called";
	}

	/**
	 * Resets the external areas to the device's defaults for currentRegisterMode, discarding the
	 * areas shown before; with no device, the list is emptied and bus sizes return to the
	 * defaults.
	 */
	protected void refreshMemoryAreas() {
		ExternalMemoryArea[] deviceAreas = new ExternalMemoryArea[]{};
		int[] deviceBusSizes = RxDebugOptionUtils.DEFAULT_BUS_SIZES;
		IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
		if (newDev != null) {
			deviceAreas = RxDebugOptionUtils.GetExternalMemoryAreas(newDev, currentRegisterMode);
			deviceBusSizes = RxDebugOptionUtils.GetExternalMemoryAreaBusSizes(newDev);
		}
		memEditor.setAreas(deviceAreas);
		memEditor.setBusSizes(deviceBusSizes);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Reacts only to this prefix's mode option carrying a String value.
		if (id.equals(attrPrefix + ".mode") && (newValue instanceof String)) {
			currentRegisterMode = (String)newValue;
			refreshMemoryAreas();
		}
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
		long workStartRamDefault = 4096L;
		long workSizeRamDefault = 1024L;
		if (newDev != null) {
			FlashMemoryOverwriteArea[] flashAreas = RxDebugOptionUtils.GetOverwriteAreas(newDev);
			flashMemEditor.setAreas(flashAreas);
			flashMemEditor.setSelectedAreas(flashAreas);

			refreshMemoryAreas();
			workStartRamDefault = RxDebugOptionUtils.getWorkRamStartAddress(newDev);
			workSizeRamDefault = RxDebugOptionUtils.getWorkRamSize(newDev);
			workRamStartText.setText("0x" + Long.toHexString(workStartRamDefault));
			workRamSizeText.setText("0x" + Long.toHexString(workSizeRamDefault));
		}
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		boolean littleEndian = true;
		boolean verifyMemWrite = false;
		int workRamStrt = 4096;

		try {

			verifyMemWrite = configuration.getAttribute(attrPrefix + ".verify.on.writing.to.memory", false);
			littleEndian = configuration.getAttribute(attrPrefix + ".le",true);

			workRamStrt = configuration.getAttribute(attrPrefix + ".work_ram_start", 4096);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		// The flag value is the negation of littleEndian, so it is true for big endian.
		srvArgs.append(DebugOptionUtils.buildArg("-n", !littleEndian));
		// Passed as hex without a prefix, so 4096 gives "1000".
		srvArgs.append(DebugOptionUtils.buildArg("-uWorkRamAddress=", Integer.toHexString(workRamStrt)));
		srvArgs.append(DebugOptionUtils.buildArg("-uverifyOnWritingMemory=", verifyMemWrite));
	}

	/**
	 * Groups runs of indexes that rise by exactly one, in the order given, and does not sort.
	 * Indexes 0, 1, 2, 5 give the groups 0-2 and 5, so the result is "0-2,5" once the trailing
	 * comma is removed. An empty array gives "".
	 */
	private static String getBlockNumbers(FlashMemoryOverwriteArea[] areas) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < areas.length; ++i) {
			int startGroup = areas[i].getIndex();
			for(; i < areas.length - 1; ++i) {
				int nextVal = areas[i + 1].getIndex();
				if(nextVal != areas[i].getIndex() + 1) {
					break;
				}
			}
			int endGroup = areas[i].getIndex();
			if(startGroup < endGroup) {
				builder.append(String.format("%d-%d", startGroup, endGroup));
			} else {
				builder.append(startGroup);
			}
			builder.append(',');
		}
		if(builder.length() > 0) {
			builder.delete(builder.length() - 1, builder.length());
		}
		return builder.toString();
	}

	/**
	 * Two areas give "a|b"; addInitCommands splits on '|', so an area's toString must not contain
	 * '|'.
	 */
	private static String getExternalMemoryAreaString(ExternalMemoryArea[] areas) {
		StringBuilder builder = new StringBuilder();
		for(ExternalMemoryArea area: areas) {
			builder.append(area.toString());
			builder.append('|');
		}
		if(builder.length() > 0) {
			builder.delete(builder.length() - 1, builder.length());
		}
		return builder.toString();
	}

	/**
	 * "3" yields [3], "3-5" yields [3, 4, 5], and a reversed "5-3" yields an empty list; anything
	 * else, including an empty piece, ends in NumberFormatException.
	 */
	private static List<Integer> parseBlockRange(String rangeText) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		if(rangeText.matches(INT_REGEX)) {
			values.add(Integer.parseInt(rangeText));
		} else if(rangeText.matches(RANGE_REGEX)) {
			Pattern pattern = Pattern.compile(RANGE_REGEX, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(rangeText);
			matcher.find();
			int start = Integer.parseInt(matcher.group(1));
			int end = Integer.parseInt(matcher.group(2));
			for(int i = start; i < end + 1; ++i) {
				values.add(i);
			}
		} else {
			throw new NumberFormatException();
		}
		return values;
	}

	/**
	 * Block numbers are used as positions in areas, not matched against getIndex.
	 */
	private static FlashMemoryOverwriteArea[] getBlocks(String blockNumbers, FlashMemoryOverwriteArea[] areas) {
		ArrayList<FlashMemoryOverwriteArea> blocks = new ArrayList<>();
		try {
			String[] blockNums = blockNumbers.split(",");
			for(String num: blockNums) {
				if(!num.isEmpty()) {
					List<Integer> result = parseBlockRange(num);
					for(Integer block: result) {
						// An out-of-range number throws, which is caught and logged, and the
						// blocks collected before it are returned.
						blocks.add(areas[block]);
					}
				}
			}
		} catch(Exception ex) {
			Activator.logException(ex);
		}
		return blocks.toArray(new FlashMemoryOverwriteArea[]{});
	}

	/**
	 * When the attribute is absent, the default is every overwrite area of the configuration's
	 * device, in compact form.
	 */
	private String getFlashOverWriteBlocks(ILaunchConfiguration configuration) throws CoreException {
		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		String defaultFlashAreas = getBlockNumbers(RxDebugOptionUtils.GetOverwriteAreas(device));
		return configuration.getAttribute(attrPrefix + ".flash_overwrite_blocks", defaultFlashAreas);
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
		String overwriteBlocks = "";
		String externalMemory = "";
		try {
			overwriteBlocks = getFlashOverWriteBlocks(configuration);
			externalMemory = configuration.getAttribute(attrPrefix + ".external_memory", "");
		} catch(CoreException e) {
			Activator.logException(e);
		}

		if(!overwriteBlocks.isEmpty()) {
			// For example "monitor set_internal_mem_overwrite 0-2,5".
			commands.add(String.format("monitor set_internal_mem_overwrite %s", overwriteBlocks));
		}
		if (!externalMemory.isEmpty()) {
			// Each stored area becomes its own set_external_mem command.
			String[] blocks = externalMemory.split("\\|");
			for(String block: blocks) {
				commands.add(String.format("monitor set_external_mem %s", block));
			}
		}
	}

	protected boolean isValidWorkRamStart(String value) {
		// Needs a lowercase "0x" and under 10 characters, so at most seven hex digits, such as
		// "0xFFFFFFF" (268435455), which keeps saveItems' parse within int range. A bare "0x" also
		// passes here and then saves 4096.
		if (value.length() < 10 && value.matches(HEX_REGEX)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected IStatus getCurrentStatus()
	{
		// An invalid work RAM start is reported before any status from the parent class is
		// checked.
		if (!isValidWorkRamStart(workRamStartText.getText()))
			return new Status(Status.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.ParentItemMemory_WorkRamStart_Error);
		else
			return super.getCurrentStatus();

	}
}
