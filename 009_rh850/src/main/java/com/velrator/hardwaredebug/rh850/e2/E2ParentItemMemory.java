/*
 * Builds the memory options tree item of the debugger launch tab: map mode, verify on writing,
 * work RAM start and size, and debug Code/SRAM. buildTree creates the widgets, updateItems fills
 * them from launch configuration attributes, and saveItems writes them back under the same keys.
 * addServerArgs(configuration, srvArgs) reads the stored attributes, not the widgets, and turns
 * them into "-u" server arguments. targetChanged resets the widgets to the newly selected device's
 * defaults, and getCurrentStatus reports an error while the work RAM start text is not a short
 * "0x" hex string. Work RAM start defaults come from getDefaultWorkRamStart, which falls back to a
 * fixed address.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

/* 
    Memory options: map mode, verify on writing, work RAM and debug Code/SRAM. 
*/
public class E2ParentItemMemory 
    extends AbstractParentTreeItem {
    /* 
        Constants
    */
    private static final String HEX_REGEX = "0x([0-9|a-fA-F]*)";
    private static final String HEX_PREFIX = "0x";
    /**
     * Exclusive upper bound on the work RAM start text length, so "0x" plus at most 8 hex digits
     * (10 characters, as in "0xfedff000") passes validation.
     */
    private static final int WORK_RAM_MAX_LENGTH = 11;
    /**
     * Argument prefixes handed to DebugOptionUtils.buildArg together with the value read from the
     * configuration.
     */
    private static final String PARAM_VERIFY_MEMORY = "-uverifyOnWritingMemory=";
	private static final String PARAM_WORK_RAM_ADDRESS = "-uWorkRamAddress=";
	private static final String PARAM_MAP_MODE = "-uMapMode=";
    /* 
        Widgets
    */
    private CCombo verifyOnWritingToMemoryCombo;
    private Text workRamStartText;
    /**
     * Shown disabled and only ever set to "0x1000"; saveItems and addServerArgs never read it, so
     * it is neither stored nor sent to the server.
     */
    private Text workRamSizeText;
    private CCombo debugCodeSRAMCombo;
    private CCombo mapModeCombo;

    /* 
        Members
    */
    private String[] verifyOnWritingToMemoryItems = booleanSettingsString;
	/**
	 * Entry order matters: the selection index (0 single, 1 double) is what gets stored as
	 * map_mode and sent as -uMapMode.
	 */
	private String[] mapModeTypes = new String[]{
			E2RH850Messages.ParentItemMemory_MapMode_Single_Map_Mode_Option,
			E2RH850Messages.ParentItemMemory_MapMode_Double_Map_Mode_Option };

    /* 
        Constructor
    */
    public E2ParentItemMemory(AbstractDebugHardware aHardware)
	{
		super(aHardware);		
	}

    /** {@inheritDoc} */
    @Override
    protected void buildTree()
	{
		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$

		/* Map Mode. */
        mapModeCombo = makeComboEditor(E2RH850Messages.ParentItemMemory_MapMode_Header,
				mapModeTypes, false);

        // Enable or disable verify memory.
        verifyOnWritingToMemoryCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.VerifyMemory.Header"), //$NON-NLS-1$
                verifyOnWritingToMemoryItems, false);

        // Placeholder texts until updateItems or targetChanged replaces them with configuration or
        // device values.
        workRamStartText = makeTextEditor(E2RH850Messages.ParentItemMemory_WorkRamStart_Header, "0xfedff000");
        workRamSizeText = makeTextEditor(E2RH850Messages.ParentItemMemory_WorkRamSize_Header, "0x1000");
        workRamSizeText.setEnabled(false);
        debugCodeSRAMCombo = makeBooleanCombo(E2RH850Messages.ParentItemMemory_DebugCodeSRAM_Header);
    }

    /* Set selected widget from configuration attributes. */
    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try {
            boolean value = configuration.getAttribute(
                    "com.velrator.hardwaredebug.rh850.e2.verify_on_writing_to_memory", false);
            setBoolCombo(verifyOnWritingToMemoryCombo, value);

            String workRamStartString = configuration.getAttribute(
                "com.velrator.hardwaredebug.rh850.e2.work_ram_start", "");

            IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
            // An empty string means the attribute was never written, so the device's default is
            // shown instead; a stored value always wins.
            if (workRamStartString.isEmpty()) {
                // Load work RAM start value from device property file if it was not set in launch configuration.
                workRamStartString = getDefaultWorkRamStart(currentDevice);
            }
            workRamStartText.setText(workRamStartString);

            boolean debugCodeSRAM = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.debug_codesram", false);
            setBoolCombo(debugCodeSRAMCombo, debugCodeSRAM);
				// Map Mode settings.
			int mapMode = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.map_mode", 0);
			// The stored integer is used directly as the combo index, relying on the order of
			// mapModeTypes.
			mapModeCombo.select(mapMode);
            // The combo keeps its loaded selection but is editable only for devices that support
            // map mode.
            mapModeCombo.setEnabled(RH850DebugOptionUtils.isSupportedMapMode(currentDevice));
            
        } catch (CoreException e) {
           	// A failing getAttribute skips every step after it, so the widgets not yet filled keep
           	// their previous contents.
           	Activator.logException("Unable to load work RAM start address.",e); //$NON-NLS-1$
        }
    }
    
    /** {@inheritDoc} */
    @Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
        configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.verify_on_writing_to_memory", getBoolComboValue(verifyOnWritingToMemoryCombo));
        configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.work_ram_start", workRamStartText.getText());
        configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.debug_codesram", getBoolComboValue(debugCodeSRAMCombo));
		// CCombo returns -1 when nothing is selected, and that value is stored as is.
		int index = mapModeCombo.getSelectionIndex();
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.map_mode", index);         
	}

    /** {@inheritDoc} */
	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		assert (false) : "Should not be called"; //$NON-NLS-1$
	}

    /** {@inheritDoc} */
	@Override
	public void debugOptionChanged(Object sender, String optionKey,
			Object newDefaultValue)
	{
		// Nothing needs to be done here.
	}

    /** {@inheritDoc} */
    @Override
    public void targetChanged()
    {
    	IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
    	// With no selected device nothing is reset and the widgets keep their current values.
    	if (newDev != null)
		{
            // Update to default address from properties file.
        	String workRamStartDefault = getDefaultWorkRamStart(newDev);
    		String workRamSizeDefault = "0x1000";
            workRamStartText.setText(workRamStartDefault);
            workRamSizeText.setText(workRamSizeDefault);

            boolean supportDebugCodeSRAM = RH850DebugOptionUtils.isSupported(newDev,
                "com.velrator.hardwaredebug.exec.supportCodeSramDebug", false);
            // Devices without the Code/SRAM debug property get the combo forced to its second
            // entry and locked; supported devices keep the current choice.
            if (supportDebugCodeSRAM == true) {
                debugCodeSRAMCombo.setEnabled(true);
            } else {
                debugCodeSRAMCombo.select(1);
                debugCodeSRAMCombo.setEnabled(false);
            }
            // Every target change resets map mode to the first entry, single map mode, before
            // enabling it per device support.
            mapModeCombo.select(0);
            mapModeCombo.setEnabled(RH850DebugOptionUtils.isSupportedMapMode(newDev));
		}
    }

    /* Builds server arguments from launch configuration attributes. */
    @Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		boolean verifyOnWriting = false;
		// Yields "fedff000"; this value is used only if reading the configuration throws before
		// the work RAM attribute is read.
		String workRamStrt = "0xfedff000".replaceFirst("0x", "");
        boolean debugCodeSRAM = false;
		int currentMapMode = 0;
        try
        {
			// Each read's default is the variable's initial value, so a missing attribute leaves
			// false, 0 or the fixed address in place.
			currentMapMode = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.map_mode", currentMapMode); //$NON-NLS-1$
            // Verify memory while a write operation is being performed.
            verifyOnWriting = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.verify_on_writing_to_memory", verifyOnWriting);

            workRamStrt = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.work_ram_start", "0xfedff000");
            debugCodeSRAM = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.debug_codesram", false);
		} catch (CoreException e)
		{
			Activator.logException("Unable to load work RAM start address.",e); //$NON-NLS-1$
		}

        // Arguments are appended in a fixed order: verify, work RAM address, debug Code/SRAM, then
        // map mode.
        srvArgs.append(DebugOptionUtils.buildArg(PARAM_VERIFY_MEMORY, verifyOnWriting));
		srvArgs.append(DebugOptionUtils.buildArg(PARAM_WORK_RAM_ADDRESS, workRamStrt));
        srvArgs.append(DebugOptionUtils.buildArg("-uDebugCodeSRAM=", debugCodeSRAM));
			// Send map mode server arguments if current device supports map mode.  
        IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
        // The device is resolved from the configuration rather than the tab's selection, so a
        // device without map mode support gets no -uMapMode argument at all.
        if (RH850DebugOptionUtils.isSupportedMapMode(currentDevice)) {
            srvArgs.append(DebugOptionUtils.buildArg(PARAM_MAP_MODE, currentMapMode));
		}
	}

    /* Helper method to save configuration widget local default values in launch configuration. */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
    {
        // Set default value for work RAM start address.
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
        // Only work RAM start and debug Code/SRAM get defaults here; verify and map mode rely on
        // the getAttribute defaults (false and 0) used when reading.
        String workStartRamDefault = getDefaultWorkRamStart(dev);
        wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.work_ram_start", workStartRamDefault);

        // Set false for debug Code/SRAM default value.
        wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.debug_codesram", false);
    }

    /** The work RAM start address of the device's property file, or the fixed address without one. */
    private static String getDefaultWorkRamStart(IVelratorTargetDevice dev)
    {
        String workRamStart = RH850DebugOptionUtils.getWorkRamStartAddress(dev, false);
        // For example, a device whose properties give no address yields "0xfedff000".
        if (workRamStart.isEmpty()) {
            // Not have properties in device property file. Set default value.
            workRamStart = "0xfedff000";
        }
        return workRamStart;
    }

    /* Helper methods for validation. */
    protected boolean isValidWorkRamStart(String string)
    {
        // Check valid hex number.
        if ((string.length() < WORK_RAM_MAX_LENGTH) && string.matches(HEX_REGEX)) {
            // With String.matches the whole text must fit the pattern, so "0xfedff000" passes,
            // while "FEDFF000" (no prefix) and "0x123456789" (11 characters) fail.
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected IStatus getCurrentStatus()
    {
        // Check value of Work RAM Start.
        if (!isValidWorkRamStart(workRamStartText.getText())) {
            // The work RAM error is returned before the superclass checks run, so it takes
            // precedence over them.
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", //$NON-NLS-1$
                    E2RH850Messages.ParentItemMemory_WorkRamStart_Error);
        }
        return super.getCurrentStatus();
    }
}
