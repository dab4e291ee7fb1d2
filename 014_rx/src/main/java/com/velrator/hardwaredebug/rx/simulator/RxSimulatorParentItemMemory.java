/*
 * Edits the Rx simulator memory options in a launch dialog's option tree and turns them into
 * simulator arguments. The options are endianness, the work RAM start address and a list of
 * simulator memory areas. buildTree creates the widgets, so it must run before updateItems,
 * saveItems or targetChanged use them. updateItems copies launch-configuration attributes into the
 * widgets and saveItems writes them back, with every key built from attrPrefix. The same stored
 * values are read again by addServerArgs, which builds the simulator command line. The register
 * mode in currentRegisterMode is shared by updateItems, debugOptionChanged and refreshMemoryAreas,
 * and decides which device areas are fetched.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.device.ExternalMemoryArea;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Memory parent item for Rx Simulator devices.
 */
public class RxSimulatorParentItemMemory extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Prefix for every attribute key this item reads or writes, so a key looks like attrPrefix +
	 * ".le" or attrPrefix + ".work_ram_start".
	 */
	protected final String attrPrefix;
	
	/**
	 * saveItems picks the endianness by comparing the selected combo text with LITTLE_ENDIAN, so
	 * the combo items and that check must use these same localized strings.
	 */
	final String LITTLE_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.LittleEndian");
	final String BIG_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.BigEndian");
	CCombo endianCombo;
	String[] endianItems = new String[] { LITTLE_ENDIAN, BIG_ENDIAN};
	private Text workRamStartText;
	/**
	 * Starts as "0"; it is replaced from the ".mode" attribute in updateItems and by
	 * debugOptionChanged, and refreshMemoryAreas passes it on when fetching external areas.
	 */
	protected String currentRegisterMode;
	private MemoryAreasTreeEditor memAreasEditor;
	private static final String HEX_REGEX = "0x([0-9|a-f|A-F]*)";	

	/**
	 * Constructor
	 * 
	 * @param abstractDebugHardware
	 * @param attributePrefix
	 */
	public RxSimulatorParentItemMemory(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
		this.currentRegisterMode = "0";
	}

	/**
	 * Adds a labelled child row whose column 1 holds a memory-area editor. Any selection in the
	 * editor calls updateLaunchDialog, so the dialog sees the edit.
	 */
	protected MemoryAreasTreeEditor makeMemoryAreasComposite(String label) {
		TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);  
		treeItem.setText(label);
		MemoryAreasTreeEditor composite = new MemoryAreasTreeEditor(tree, SWT.NONE, tree.getShell());
		composite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchDialog();
			}
		});
		addEditorCell(treeItem, composite, 1);
		return composite;
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		// Uses the new device's work RAM start, or 0x1000 if the device name is unknown; the value
		// is narrowed to int because the attribute is stored as an int.
		long workStartRamDefault = (device != null) ? RxDebugOptionUtils.getWorkRamStartAddress(device) : 0x1000;
		config.setAttribute(attrPrefix + ".work_ram_start", (int) workStartRamDefault);
		
		// clear any configured simulator areas
		setSimMemoryAreas(config, new SimulatorMemoryArea[0]);

		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree() {

		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header"));

		// add the endian combo
		endianCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.EndianOption.Header"), endianItems, false);
		
		// add the memory areas table
		memAreasEditor = makeMemoryAreasComposite("Memory Areas");
		
		// add the configurable area for the work RAM start address
		workRamStartText = makeTextEditor(RxCommonMessages.ParentItemMemory_WorkRamStart_Header, "0x0");
	}

	/**
	 * Update all items from the launch configuration.
	 * 
	 * @param configuration
	 *            Launch configuration
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			// read values
			currentRegisterMode = configuration.getAttribute(attrPrefix + ".mode", "0");
			boolean tmpLE = configuration.getAttribute(attrPrefix + ".le", true);
			// Missing attributes fall back to little endian and a work RAM start of 0x1000.
			int workRamStrt = configuration.getAttribute(attrPrefix + ".work_ram_start", 0x1000);

			// update UI components
			// endian
			if (tmpLE) {
				selectItemInCombo(endianCombo, LITTLE_ENDIAN);
			} else {
				selectItemInCombo(endianCombo, BIG_ENDIAN);
			}

			// work ram start
			workRamStartText.setText("0x" + Integer.toHexString(workRamStrt));
			
			// memory areas
			SimulatorMemoryArea[] memAreas = getSimMemoryAreas(configuration);
			memAreasEditor.setAreas(memAreas);
		} catch (CoreException e) {
			// Failures are only printed, so widgets not yet reached keep their earlier values.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Save all items to the launch configuration.
	 * 
	 * @param configuration
	 *            Launch configuration
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Stores true only when the selected label equals LITTLE_ENDIAN; every other selection is
		// saved as big endian.
		boolean endian = endianCombo.getItem(endianCombo.getSelectionIndex()).equals(LITTLE_ENDIAN);
		int workRamStartAddress = 0x1000;
		try {
			// Removes the first "0x" and parses the rest as hex, for example "0x2000" gives 8192;
			// if parsing fails, the error is logged and 0x1000 is saved.
			workRamStartAddress = Integer.parseInt(workRamStartText.getText().replaceFirst("0x", ""), 16);
		} catch (NumberFormatException ex) {
			Activator.logException(ex);
		} 

		configuration.setAttribute(attrPrefix + ".le", endian);
		configuration.setAttribute(attrPrefix + ".work_ram_start", workRamStartAddress);
		
		setSimMemoryAreas(configuration, memAreasEditor.getMemoryAreas());
	}

	/**
	 * Set default values.
	 * 
	 * @param configuration
	 *            Launch configuration
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) {
		// default endianness is little
		configuration.setAttribute(attrPrefix + ".le", true);

		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);
		int workStartRamDefault = 0x1000;
		// The 0x1000 start value is always replaced by the device's work RAM start, narrowed to
		// int.
		workStartRamDefault = (int) RxDebugOptionUtils.getWorkRamStartAddress(dev);
		configuration.setAttribute(attrPrefix + ".work_ram_start", workStartRamDefault);
	}

	/**
	 * Add the required server arguments to the command line.
	 * 
	 * @param srvArgs
	 *            Simulator command line
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This version takes the launch configuration so this should not be called
		assert false : "Should not be called";
	}
	
	/**
	 * With no selected device the editor receives an empty list of areas; otherwise it gets the
	 * internal areas from the memory map registered under the device name, if such a map exists.
	 */
	protected void refreshMemoryAreas() {
		ExternalMemoryArea[] deviceAreas = new ExternalMemoryArea[0];
		IMemoryArea[] memoryAreas = new IMemoryArea[0];
		IVelratorTargetDevice newDev = this.abstractDebugHardware.getSelectedDevice();
		if (newDev != null) {
			// external areas
			deviceAreas = RxDebugOptionUtils.GetExternalMemoryAreas(newDev, currentRegisterMode);
			// internal areas
			IMemoryMap2 memoryMap = (IMemoryMap2) MemoryMapManager.getDefault().getMapForDevice(newDev.getDeviceName());
			if (memoryMap != null) {
				memoryAreas = memoryMap.getInternalAreas();
			}
		}		
		memAreasEditor.setDeviceAreas(memoryAreas); // our editor doesn't separate internal/external
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Reacts only to this item's own ".mode" option when the new value is a String; it then
		// refreshes the device areas for that mode.
		if (id.equals(attrPrefix + ".mode") && newValue instanceof String) {
			this.currentRegisterMode = (String) newValue;
			refreshMemoryAreas();
		}
	}
	
	@Override
	public void targetChanged() {
		// When no device is selected nothing changes and the text keeps its value. Otherwise the
		// areas are refreshed and the text shows the device default, for example 0x1000 becomes
		// "0x1000".
		IVelratorTargetDevice newDev = this.abstractDebugHardware.getSelectedDevice();
		long workStartRamDefault = 0x1000;
		if (newDev != null) {
			refreshMemoryAreas();
			workStartRamDefault = RxDebugOptionUtils.getWorkRamStartAddress(newDev);
			workRamStartText.setText("0x" + (Long.toHexString(workStartRamDefault)));
		}
	}

	/**
	 * Add the required server arguments to the command line.
	 * 
	 * @param configuration
	 *            Launch configuration
	 * @param srvArgs
	 *            Simulator command line
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// These defaults are used when reading the configuration throws, so a command line is
		// still built.
		boolean littleEndian = true;
		int workRamStrt = 0x1000;
		SimulatorMemoryArea[] memAreas = new SimulatorMemoryArea[0];

		try {			
			littleEndian = configuration.getAttribute(attrPrefix + ".le", true);
			workRamStrt = configuration.getAttribute(attrPrefix + ".work_ram_start", 0x1000);
			memAreas = getSimMemoryAreas(configuration);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		// set big endian
		srvArgs.append(DebugOptionUtils.buildArg("-n", !littleEndian));		
		
		// set work RAM start
		srvArgs.append(DebugOptionUtils.buildArg("-uWorkRamAddress=", Integer.toHexString(workRamStrt)));
		
		// set memory areas
		for (SimulatorMemoryArea area : memAreas) {
			// Adds one argument per area with its type name and hex bounds, for example a RAM area
			// from 0x1000 to 0x1fff gives "emu_ram,1000,1fff".
			srvArgs.append(DebugOptionUtils.buildArg("-uAddMemArea=", "%s,%x,%x", getMemoryAreaTypeString(area), 
					area.getStartAddress(), area.getEndAddress()));
		}
	}
	
	/**
	 * Add init commands to run after connect.
	 * 
	 * @param configuration
	 *            Launch configuration
	 * @param commands
	 *            Connection command
	 */
	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
		
		// Empty strings mean the option is not set, and no command is added for it.
		String overwriteBlocks = "";
		String externalMemory = "";
		
		// read flash overwrite blocks and external memory
		try {
			overwriteBlocks = configuration.getAttribute(attrPrefix + ".flash_overwrite_blocks", "");
			externalMemory = configuration.getAttribute(attrPrefix + ".external_memory", "");
		} catch (CoreException e) {
			Activator.logException(e);
		}
		
		if (!overwriteBlocks.isEmpty()) {
			commands.add(String.format("monitor set_internal_mem_overwrite %s", overwriteBlocks));
		}
		
		if (!externalMemory.isEmpty()) {
			// External memory holds blocks separated by "|", and each block becomes its own
			// command, for example "a|b" gives two set_external_mem commands.
			String[] blocks = externalMemory.split("\\|");
			for (String block : blocks) {
				commands.add(String.format("monitor set_external_mem %s", block));
			}
		}
	}

	/**
	 * Accepts "0x" followed by hex characters, with a total length under 10, so at most seven
	 * digits, for example "0x1000"; an eight-digit value such as "0x12345678" is rejected.
	 */
	protected boolean isValidWorkRamStart(String text) {
		if ((text.length() < 10) && text.matches(HEX_REGEX)) {	
			return true;
		}
		return false;
	}

	@Override
	protected IStatus getCurrentStatus() {
		// A bad work RAM start is reported ahead of the checks in the superclass.
		if (!isValidWorkRamStart(workRamStartText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.ParentItemMemory_WorkRamStart_Error); 
		}
		return super.getCurrentStatus();
	}
	
	/**
	 * Stores each area in its toString form "type,start,end" as a list attribute; an empty array
	 * stores an empty list and so clears the areas.
	 */
	protected void setSimMemoryAreas(ILaunchConfigurationWorkingCopy wc, SimulatorMemoryArea[] areas) {
		List<String> memoryAreas = new ArrayList<String>();
		for (SimulatorMemoryArea area: areas) {
			memoryAreas.add(area.toString());
		}
		wc.setAttribute(attrPrefix + ".sim.memory_areas", memoryAreas);
	}
	
	protected String getMemoryAreaTypeString(SimulatorMemoryArea area) {
		// Any type other than TYPE_EMULATION_RAM is reported as "emu_rom".
		if (area.getType() == SimulatorMemoryArea.TYPE_EMULATION_RAM) {
			return "emu_ram";
		}
		return "emu_rom";
	}
	
	/**
	 * Returns an empty array when the attribute is missing or unreadable; entries that fail to
	 * parse are printed and dropped, so the result can be shorter than the stored list.
	 */
	protected SimulatorMemoryArea[] getSimMemoryAreas(ILaunchConfiguration lc) {
		List<String> memoryAreas = new ArrayList<String>();
		try {
			memoryAreas = lc.getAttribute(attrPrefix + ".sim.memory_areas", 
					memoryAreas);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		List<SimulatorMemoryArea> configAreas = new ArrayList<SimulatorMemoryArea>();
		for(String areaString: memoryAreas) {
			try {
				configAreas.add(SimulatorMemoryArea.parse(areaString));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return configAreas.toArray(new SimulatorMemoryArea[configAreas.size()]);
	}
}
