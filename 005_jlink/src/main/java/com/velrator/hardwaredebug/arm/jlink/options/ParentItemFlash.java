/*
 * Manages the Flash branch of the J-Link debug option tree. It builds editors for work RAM, CFI
 * flash, erase-on-download and flash bus and memory type, loads them from a launch configuration,
 * saves them back, validates the work RAM range and turns the stored settings into debug server
 * arguments. Bus and memory type choices come from a per-device XML validator memento; when the
 * selected device has none, those two combos are emptied and disabled. The bus type drives the
 * memory type list through busTypeToMemoryTypeValidatorMap, so the map must be computed and the
 * bus type text set before populateMemoryTypeCombo rebuilds the memory type list.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugOptions;
import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;

public class ParentItemFlash extends AbstractParentTreeItem
{
	/* Externally visible attributes */
	protected final String attrPrefix;

	/* UI Controls */
	private Text daeWorkRamStart;
	private Text daeWorkRamEnd;

	/**
	 * Enabled only while the Use CFI-Flash combo is true; updateEnableState keeps the two address
	 * editors in step with it.
	 */
	private DebugAddressTreeEditor daeCfiStart;
	private DebugAddressTreeEditor daeCfiEnd;

	private CCombo comUseCfiFlash;
	private CCombo eraseFlashRom;
	private CCombo eraseDataFlashRom;

	/**
	 * Fixed list offered in the bus type combo whatever the device; an entry with no match in the
	 * validator map leaves the memory type list unchanged when selected.
	 */
	private static final String FLASH_BUS_TYPES[] = { "SPIBSC", "HyperBus", "OctaBus" };
	
	// Memory Type can hold multiple strings for one bus type; this separates them.
	private static final String MEMORY_TYPE_SEPARATOR = ",";
	
	private CCombo flashBusTypeCombo;
	private CCombo flashMemoryTypeCombo;
	/**
	 * Maps each bus type named by the device validator to the memory types allowed with it. It is
	 * rebuilt from the selected device in buildTree and targetChanged and read only by
	 * populateMemoryTypeCombo.
	 */
	private Map<String, List<String>> busTypeToMemoryTypeValidatorMap = new HashMap<String,List<String>>();
	
	public ParentItemFlash (AbstractDebugHardware pDebugTool)
	{
		super(pDebugTool);
		attrPrefix = "com.velrator.hardwaredebug.arm.jlink";
	}

	public void debugOptionChanged (Object sender, String optionName, Object newValue)
	{
	}

	protected void buildTree ()
	{
		treeItem.setText("Flash");

		// Both combos start with no items, because their contents depend on the selected device
		// and on the chosen bus type.
		flashBusTypeCombo = makeComboEditor(ArmJLinkOptionsMessages.ParentItemDebugTool_Flash_Bus_Type, 
                                        ArmJLinkOptionsMessages.ParentItemDebugTool_Flash_Bus_Type_Tooltip,
                                        new String[] {}, 
                                        false);
	    
		flashMemoryTypeCombo = makeComboEditor(ArmJLinkOptionsMessages.ParentItemDebugTool_Flash_Memory_Type, 
                                           ArmJLinkOptionsMessages.ParentItemDebugTool_Flash_Memory_Type_Tooltip,
                                           new String[] {}, 
                                           false);
	    
		flashMemoryTypeCombo.addListener(SWT.Selection, event -> updateEnableState());
		// Changing the bus type rebuilds the memory type list and selects its first entry,
		// replacing the earlier memory type choice; if the new bus type has no map entry, the old
		// list stays and its first item is selected.
		flashBusTypeCombo.addListener(SWT.Selection, event -> {
			populateMemoryTypeCombo();
			flashMemoryTypeCombo.select(0);
			updateEnableState();
	    });
	    
		// The bus type items are set before the map is computed; the memory type list stays empty
		// until a bus type is selected, or until updateItems or targetChanged fills it.
		populateBusTypeCombo();
	    busTypeToMemoryTypeValidatorMap = computeBusTypeToMemoryTypeMap();
		
		daeWorkRamStart = makeTextEditor("WorkRam Start", "", ArmJLinkOptionsMessages.ParentItemDebugTool_WorkRam_Start_Tooltip);
		daeWorkRamEnd = makeTextEditor("WorkRam End", "", ArmJLinkOptionsMessages.ParentItemDebugTool_WorkRam_End_Tooltip);
		
		eraseFlashRom = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItemDebugTool_EraseFlashOnChipBeforeDownload, ArmJLinkOptionsMessages.ParentItemDebugTool_EraseFlashOnChipBeforeDownload_Tooltip);
        eraseDataFlashRom = makeBooleanCombo(ArmJLinkOptionsMessages.ParentItemDebugTool_EraseDataFlashOnChipBeforeDownload, ArmJLinkOptionsMessages.ParentItemDebugTool_EraseDataFlashOnChipBeforeDownload_Tooltip);
		
		comUseCfiFlash = makeBooleanCombo("Use CFI-Flash", ArmJLinkOptionsMessages.ParentItemDebugTool_UseCFI_Flash_Tooltip);

		daeCfiStart = makeDebugAddressEditor ("CFI Start", ArmJLinkOptionsMessages.ParentItemDebugTool_CFI_Start_Tooltip);
		daeCfiEnd = makeDebugAddressEditor ("CFI End", ArmJLinkOptionsMessages.ParentItemDebugTool_CFI_End_Tooltip);

		// Toggling Use CFI-Flash re-runs updateEnableState, which enables or disables the CFI
		// start and end editors.
		comUseCfiFlash.addSelectionListener (new SelectionListener() {
			public void widgetSelected (SelectionEvent e) { updateEnableState(); }
			public void widgetDefaultSelected (SelectionEvent e) { }
		});
	}

    private void populateBusTypeCombo()	{ flashBusTypeCombo.setItems(FLASH_BUS_TYPES); }

    /**
     * Populate the memory type combo box based on the selected bus type and the validator map computed already.
     */
	private void populateMemoryTypeCombo() {
		// The bus type is read from the combo text, so callers must set or select it first; a bus
		// type with no map entry or an empty list leaves the current items untouched.
		String busType = flashBusTypeCombo.getText();
		List<String> validMemoryTypes = busTypeToMemoryTypeValidatorMap.get(busType);
		
		if (validMemoryTypes != null && !validMemoryTypes.isEmpty()) {
			flashMemoryTypeCombo.setItems(validMemoryTypes.toArray(new String[0]));
		}
	}

	/**
	 * Computed the map based on specified validator in hardware connection file for the selected device.
	 */
	protected Map<String, List<String>> computeBusTypeToMemoryTypeMap() {
		Map<String, List<String>> retVal = new HashMap<>();
		// The result is empty when the selected device has no validator memento, which leaves
		// populateMemoryTypeCombo nothing to offer.
		IMemento location = getFlashTypeMemento(abstractDebugHardware.getSelectedDeviceString());
		if (location != null) {
			// Each FlashMemoryBusTypeVsMemoryTypes child that has both busType and memoryType adds
			// one entry; a child missing either is skipped, and a later child with the same
			// busType replaces the earlier one.
			for (IMemento m: location.getChildren("FlashMemoryBusTypeVsMemoryTypes")) {
				// Bus Type is actually a unique key that decides the allowed Memory types
				String busType = m.getString("busType");
				if (busType != null) {
					String strMemoryTypes =  m.getString("memoryType");
					if (strMemoryTypes != null) {
						//split the string separated by a comma delimiter
						String[] strArrMemoryTypes = strMemoryTypes.split(MEMORY_TYPE_SEPARATOR); 
						List<String> memoryTypes = Arrays.asList(strArrMemoryTypes);
						retVal.put(busType, memoryTypes);
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * returns the external flash validator memento based on selected debugger and device.
	 * @return external flash validator memento based on selected debugger and device
	 */
	protected IMemento getFlashTypeMemento(String deviceName) {
		// An empty name, such as the empty default read from a configuration with no target
		// device, returns null without a lookup. An unknown device or a lookup that throws also
		// yields null, which callers read as having no bus or memory type controls.
		if(!deviceName.isEmpty()) {
			IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
			if(device!=null) {
				try {
					return device.getXmlAttribute(attrPrefix + ".cfiFlash." + "FlashMemoryBusTypeValidator");
				} catch (Exception e) {
					ArmJLinkDebugPlugin.logException("Unable to load External Flash memory/bus type validator", e);
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns true if memory and bus type selection should be enabled. Further refined based on selected device.
	 * @return true if memory and bus type selection should be enabled.
	 */
	private boolean hasFlashMemoryTypeControls () {
		// Checks the device currently selected in the UI, using the same memento lookup that
		// builds the validator map.
		if (null != getFlashTypeMemento(abstractDebugHardware.getSelectedDeviceString())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if memory and bus type selection should be enabled. Further refined based on selected device.
	 * Used to check whether to update the launch configuration.
	 * @return true if conditions are met.
	 */
	private boolean hasFlashMemoryTypeControls (ILaunchConfiguration configuration) {
		boolean retVal = false;
		
		if (null != configuration) {
			String targetDevice = "";
			// A null configuration gives false. So does one whose target device cannot be read,
			// since targetDevice then stays empty. Unlike the no-argument overload, this checks
			// the device stored in the configuration, not the one selected in the UI.
			try {
				targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", "");
			}
			catch (CoreException e) {
				ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e);
			}
			
			retVal = null != getFlashTypeMemento(targetDevice);
		}
		
		return retVal;
	}
	
	
	protected void updateEnableState()
	{
		// The CFI editors follow the Use CFI-Flash combo regardless of whether flash memory type
		// controls are available.
		daeCfiStart.setEnabled(getBoolComboValue(comUseCfiFlash));
		daeCfiEnd.setEnabled(getBoolComboValue(comUseCfiFlash));

		boolean fmControlsAvailable = hasFlashMemoryTypeControls();
		
		// Without a validator memento for the selected device, the bus and memory type combos are
		// emptied and not just disabled; targetChanged refills them once a device that has one is
		// selected.
		if(!fmControlsAvailable) {
			flashMemoryTypeCombo.removeAll();
			flashBusTypeCombo.removeAll();
		}
		
		flashMemoryTypeCombo.setEnabled(fmControlsAvailable);
		flashBusTypeCombo.setEnabled(fmControlsAvailable);
	}


	public void updateItems (ILaunchConfiguration pConfiguration)
	{
		// These defaults apply when an attribute is absent. If a read throws, the values read
		// before the failure are kept, the rest stay at these defaults and the widgets below are
		// still filled.
		boolean cliFlash = false;
		String  workRamStart = "";
		String  workRamEnd = "";
		String  cfiStart = "0x0";
		String  cfiEnd = "0x0";

		String memoryType = "SerialFlash";
		String busType = "SPIBSC";

		boolean eraseRom = false;
		boolean eraseDataRom = false;

		try
		{
			cliFlash        =	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.enable",        cliFlash );
			workRamStart    =	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.workRam.startAddr",    workRamStart );
			workRamEnd      =   pConfiguration.getAttribute	(attrPrefix+".cfiFlash.workRam.endAddr",  workRamEnd );
			cfiStart        =	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.startAddr",        cfiStart );
			cfiEnd          =	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.endAddr",  cfiEnd );
			memoryType      =	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.flashMemoryType",  memoryType );
			busType     	=	pConfiguration.getAttribute	(attrPrefix+".cfiFlash.flashBusType",  busType );
			eraseRom        =   pConfiguration.getAttribute	(attrPrefix+".eraseRomOnDownload",  eraseRom );
			eraseDataRom    =   pConfiguration.getAttribute	(attrPrefix+".eraseDataRomOnDownload",  eraseDataRom );

			// The address editors get the configuration inside the try block, so they are skipped
			// if any attribute read above throws.
			daeCfiStart.setLaunchConfig (pConfiguration);
			daeCfiEnd.setLaunchConfig (pConfiguration);
		}
		catch (CoreException ex)
		{
			ArmJLinkDebugPlugin.logException("Unable to load CFI-Flash Settings", ex);
		}

		setBoolCombo(comUseCfiFlash, cliFlash);

		setBoolCombo(eraseFlashRom, eraseRom);
		setBoolCombo(eraseDataFlashRom, eraseDataRom);

		daeWorkRamStart.setText(workRamStart);
		daeWorkRamEnd.setText(workRamEnd);

		daeCfiStart.setText(cfiStart);
		daeCfiEnd.setText(cfiEnd);
                
        // The bus type is set before populateMemoryTypeCombo because that method reads the combo
        // text, and the memory type is set last so that it goes into the rebuilt list.
        if(hasFlashMemoryTypeControls(pConfiguration)) {
        	flashBusTypeCombo.setText(busType);
        	populateMemoryTypeCombo();
        	flashMemoryTypeCombo.setText(memoryType);
        }

		// This runs last so that the enable state reflects both the loaded Use CFI-Flash value and
		// the device currently selected.
		updateEnableState();
	}

	public void saveItems (ILaunchConfigurationWorkingCopy pConfiguration)
	{
		pConfiguration.setAttribute(attrPrefix+".cfiFlash.enable",		getBoolComboValue(comUseCfiFlash));
		pConfiguration.setAttribute(attrPrefix+".cfiFlash.workRam.startAddr",	daeWorkRamStart.getText());
		pConfiguration.setAttribute(attrPrefix+".cfiFlash.workRam.endAddr",	daeWorkRamEnd.getText());
		pConfiguration.setAttribute(attrPrefix+".eraseRomOnDownload",		getBoolComboValue(eraseFlashRom));
		pConfiguration.setAttribute(attrPrefix+".eraseDataRomOnDownload",		getBoolComboValue(eraseDataFlashRom));
		pConfiguration.setAttribute(attrPrefix+".cfiFlash.startAddr",			daeCfiStart.getText());
		pConfiguration.setAttribute(attrPrefix+".cfiFlash.endAddr",			daeCfiEnd.getText());
		
		// Bus and memory type are written only when the configuration's own target device has a
		// validator memento; otherwise any values already stored in the working copy stay as they
		// were.
		if(hasFlashMemoryTypeControls(pConfiguration)) {
			pConfiguration.setAttribute(attrPrefix+".cfiFlash.flashMemoryType", flashMemoryTypeCombo.getText());
			pConfiguration.setAttribute(attrPrefix+".cfiFlash.flashBusType", flashBusTypeCombo.getText());
		}
	}
	public void addServerArgs (StringBuilder pServerArgs)
	{
		System.out.println(pServerArgs);
	}
	/**
	 * Settings are read again from the configuration rather than from the widgets, and each group
	 * of arguments is appended only under its own condition below.
	 */
	public void addServerArgs (ILaunchConfiguration pConfiguration, StringBuilder pServerArgs)
	{
		boolean cliFlash = false;
		String  workRamStart = "";
		String  workRamEnd = "";
		String  cfiStart = "0x0";
		String  cfiEnd = "0x0";
		String memoryType = "SerialFlash";
		String busType = "SPIBSC";
		boolean enableEraseFlash = false;
		boolean enableEraseDataFlash = false;

		try
		{
			cliFlash           = pConfiguration.getAttribute (attrPrefix+".cfiFlash.enable",        cliFlash );
			workRamStart       = pConfiguration.getAttribute (attrPrefix+".cfiFlash.workRam.startAddr",    workRamStart );
			workRamEnd         = pConfiguration.getAttribute (attrPrefix+".cfiFlash.workRam.endAddr",  workRamEnd );
			cfiStart           = pConfiguration.getAttribute (attrPrefix+".cfiFlash.startAddr",        cfiStart );
			cfiEnd             = pConfiguration.getAttribute (attrPrefix+".cfiFlash.endAddr",  cfiEnd );
			memoryType         = pConfiguration.getAttribute (attrPrefix+".cfiFlash.flashMemoryType",  memoryType );
			busType     	   = pConfiguration.getAttribute (attrPrefix+".cfiFlash.flashBusType",  busType );
			enableEraseFlash   = pConfiguration.getAttribute (attrPrefix+".eraseRomOnDownload", enableEraseFlash );
			enableEraseDataFlash   = pConfiguration.getAttribute (attrPrefix+".eraseDataRomOnDownload", enableEraseDataFlash );
		}
		catch (CoreException ex)
		{
			ArmJLinkDebugPlugin.logException("Unable to load CLI-Flash Settings", ex);
		}
		
		if (!workRamStart.isEmpty()) {
			DebugOptionUtils.buildArg("-ucfiFlashWorkStart=", workRamStart);
		}
		// Work RAM arguments reach pServerArgs only when both start and end are non-empty.
		if (!workRamStart.isEmpty() && !workRamEnd.isEmpty()) {
			DebugOptionUtils.buildArg("-ucfiFlashWorkEnd=", workRamEnd);
			pServerArgs.append(ArmJLinkDebugOptions.buildWorkRamArgs(workRamStart, workRamEnd));
		}

		if (cliFlash) {
			// A CFI address that isValidHexAddress rejects is turned into a token by
			// createDebugAddressToken; an accepted address is passed unchanged to
			// buildFlashCfiArgs.
			if (!isValidHexAddress(cfiStart))
			{
				cfiStart = DebugOptionUtils.createDebugAddressToken(cfiStart);
			}
			if (!isValidHexAddress(cfiEnd))
			{
				cfiEnd = DebugOptionUtils.createDebugAddressToken(cfiEnd);
			}
			pServerArgs.append(ArmJLinkDebugOptions.buildFlashCfiArgs(cfiStart, cfiEnd));
		}

		// The display names stored in the configuration are mapped through the device's converter
		// entries before the memory type arguments are built; a failure to read the target device
		// drops only these arguments.
		if(hasFlashMemoryTypeControls(pConfiguration)){
			try {
				// convert the Bus Type and Memory Type value to what cli tools understand
				String targetDevice = pConfiguration.getAttribute("com.velrator.cdt.core.targetDevice", "");
				FlashMemory flashMem = convertFlashMemoryArguments(targetDevice, memoryType, busType);
				pServerArgs.append(ArmJLinkDebugOptions.buildFlashMemoryTypeArgs(
														flashMem.getMemoryType(), 
														flashMem.getBusType()));
			} catch (CoreException e) {
				ArmJLinkDebugPlugin.logException("Unable to get device configuration.", e);
			}
		}

		// The erase flags are always appended, whether true or false, independent of every other
		// setting.
		pServerArgs.append(DebugOptionUtils.buildArg("-ueraseRomOnDownload=", enableEraseFlash));
		pServerArgs.append(DebugOptionUtils.buildArg("-ueraseDataRomOnDownload=", enableEraseDataFlash));

	}
	@Override
	public void addInitCommands(ILaunchConfiguration pConfiguration, Collection <String> pCommands) {
	}

	public void targetChanged()
	{
		// The map, the bus type items and both device defaults are refreshed only when the newly
		// selected device has a validator memento; otherwise updateEnableState empties and
		// disables the combos.
		if (hasFlashMemoryTypeControls()) {
			// recompute the bus type to memory type map and populate combo as required.
			busTypeToMemoryTypeValidatorMap.clear();
			busTypeToMemoryTypeValidatorMap = computeBusTypeToMemoryTypeMap();
			populateBusTypeCombo();
			// Update combo box with default values for cli flash
			IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
			// The device's default bus type is set first because populateMemoryTypeCombo reads it
			// to choose the list that the default memory type is then placed into.
			flashBusTypeCombo.setText(getDefaultCliFlashBusType(dev));
			populateMemoryTypeCombo();
			flashMemoryTypeCombo.setText(getDefaultCliFlashMemory(dev));
		}
		
		updateEnableState();
	}
	
	/**
	 * returns the default flashBusType value specified for the device
	 */
	private String getDefaultCliFlashBusType(IVelratorTargetDevice dev) {
		// SPIBSC stays when dev is null or the lookup throws, and the exception is logged, not
		// rethrown; otherwise the device attribute is returned, with SPIBSC as the default passed
		// to it.
		String cliFlashBusType = "SPIBSC";
		if(dev!=null) {
			try {
				cliFlashBusType = dev.getAttribute(attrPrefix + ".cfiFlash.flashBusType", cliFlashBusType);
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to load CLI-Flash Settings", e);
			}
		}
		return cliFlashBusType;
	}

	/**
	 * returns the default flashMemoryType value specified for the device
	 */
	private String getDefaultCliFlashMemory(IVelratorTargetDevice dev) {
		// This works the same way as getDefaultCliFlashBusType, with SerialFlash as the fallback
		// value.
		String cliFlashMemoryType = "SerialFlash";
		if(dev!=null) {
			try {
				cliFlashMemoryType = dev.getAttribute(attrPrefix + ".cfiFlash.flashMemoryType", cliFlashMemoryType);
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException("Unable to load CLI-Flash Settings", e);
			}
		}
		return cliFlashMemoryType;
	}

    @Override
    protected IStatus getCurrentStatus() {
        String workRamStartText = daeWorkRamStart.getText();
        String workRamEndText = daeWorkRamEnd.getText();
        
        // The two work RAM fields must both be filled or both be left empty; a value in only one
        // of them is an error.
        if ((workRamStartText.isEmpty() && !workRamEndText.isEmpty()) ||
            (!workRamStartText.isEmpty() && workRamEndText.isEmpty()))
        {
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
                                ArmJLinkOptionsMessages.ParentItemFlashWorkEndRam);
        }
        else if (!workRamStartText.isEmpty() && !workRamEndText.isEmpty())
        {
            if (!isValidHexAddress(workRamStartText))
            {
                return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
                                  MessageFormat.format(ArmJLinkOptionsMessages.ParentItemFlashWorkRam_InvalidFormat,
                                                       "WorkRam Start"));
            }
            if (!isValidHexAddress(workRamEndText))
            {
                return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
                                  MessageFormat.format(ArmJLinkOptionsMessages.ParentItemFlashWorkRam_InvalidFormat,
                                                       "WorkRam End"));
            }
            // substring(2) drops a two-character prefix and parses the rest as base 16, relying on
            // isValidHexAddress having accepted both texts just above.
            BigInteger workRamStart = new BigInteger(workRamStartText.substring(2), 16);
            BigInteger workRamEnd = new BigInteger(workRamEndText.substring(2), 16);
            // Start above end is an error, and so is start equal to end unless both are zero:
            // 0x1000 to 0x2000 passes, 0x2000 to 0x1000 fails, 0x10 to 0x10 fails and 0x0 to 0x0
            // passes.
            if (workRamStart.compareTo(workRamEnd) > 0 ||
                (workRamStart.compareTo(workRamEnd) == 0 && !workRamStart.equals(BigInteger.ZERO)))
            {
                return new Status(IStatus.ERROR, "com.velrator.hardwaredebug",
                                  ArmJLinkOptionsMessages.ParentItemFlashWorkRam_InvalidRange);
            }
        }
        
        // The parent's status applies only once every work RAM check has passed.
        return super.getCurrentStatus();
    }
	
    public void setDefaults(ILaunchConfigurationWorkingCopy pWorkingCopy, final String pTargetDeviceName) {
		// Only the bus and memory type defaults are written, and only for a device that getDevice
		// finds; the other flash attributes keep whatever the working copy holds.
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(pTargetDeviceName);
		// set default Cli Flash Bus type 
    	if(dev!=null) {
    		pWorkingCopy.setAttribute(attrPrefix+".cfiFlash.flashBusType", getDefaultCliFlashBusType(dev));
    		pWorkingCopy.setAttribute(attrPrefix+".cfiFlash.flashMemoryType", getDefaultCliFlashMemory(dev));
    	}
    	return;
    }
    
	/**
	 * Wrapper to hold memory type and Bus Type for valid combination.
	 *
	 */
	private class FlashMemory {
		private String fMemoryType;
		private String fBusType;
		
		public FlashMemory(String memoryType, String busType) {
			this.fMemoryType = memoryType;
			this.fBusType = busType;
		}
		
		public String getMemoryType() {
			return this.fMemoryType;
		}
		
		public String getBusType() {
			return this.fBusType;
		}
	}
	
	/**
	 * convert the GUI arguments to what actual debugger expects. It is the responsibility of the caller to check if 
	 * Memory type and bus type input parameters are both valid.
	 * @param targetDevice name of the target device
	 * @param memoryType String containing Serial flash type shown to user
	 * @param busType String Containing bus type
	 * @return FlashMemory object encapsulating memory type and bus type as expected by debugger 
	 */
	private FlashMemory convertFlashMemoryArguments(String targetDevice, String memoryType, String busType) {
		// The method starts from the display values, so they pass through unchanged when there is
		// no memento or no matching converter entry. Every BusTypeMemoryTypeConverter child is
		// checked and the last one that matches both display names wins; a matching entry with no
		// converted value gives null for that value, since IMemento.getString returns null for a
		// missing key.
		String convertedMemoryType = memoryType;
		String convertedBusType = busType;
		IMemento location = getFlashTypeMemento(targetDevice);
		if (location != null) {
			for (IMemento m: location.getChildren("BusTypeMemoryTypeConverter")) {
				String displayMemoryType = m.getString("displayMemoryType");
				String displayBusType = m.getString("displayBusType");
				
				if(memoryType.equals(displayMemoryType) && busType.equals(displayBusType)) {
					convertedMemoryType = m.getString("convertedMemoryType");
					convertedBusType = m.getString("convertedBusType");
				}
			}
		}
		return new FlashMemory(convertedMemoryType, convertedBusType);
	}
}
