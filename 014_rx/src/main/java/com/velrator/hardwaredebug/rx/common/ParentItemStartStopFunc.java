/*
 * Builds a tree section of the debugger launch settings for two hook functions, one run before
 * execution starts and one after it stops, plus the work RAM area those hooks use. updateItems
 * moves launch configuration attributes into the widgets, saveItems writes them back, and
 * addServerArgs turns the stored attributes into debug server arguments. All attribute keys are
 * built from attrPrefix. The work RAM size comes from the chosen device. The default start address
 * places that area at the top of the device's first RAM range, aligned down to four bytes. Device
 * changes, target changes and defaults each recompute both values.
 */
package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

/**
 * This class is responsible for building the GUI for the common start-stop functionality across all debugger configurations
 * and saving and loading data held on this tab to/from a launch configuration attribute map.
 */
public class ParentItemStartStopFunc extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

    /**
     * Work RAM addresses are aligned down to a multiple of this value when loaded, when turned
     * into server arguments and when computed from the memory map, and getCurrentStatus rejects an
     * unaligned address while a hook is on.
     */
    public static final int MEMORY_ALIGNMENT = 4;

    /**Attribute prefix used for unique items.*/
    protected final String attrPrefix;

    //Header and children GUI components
    private CCombo executeBeforeRunCombo;
    /**
     * The two address editors accept either a numeric address or an expression. addServerArgs
     * wraps an expression in a debug address token.
     */
    private DebugAddressTreeEditor addrStartFuncText;
    private CCombo executeAfterStopCombo;
    private DebugAddressTreeEditor addrStopFuncText;
    /**
     * These hold hex text of the form "0x...". saveItems strips the first "0x" and parses the rest
     * as base 16, while the validators use Integer.decode.
     */
    private Text workRamAddrText;
    private Text workRamSizeText;

    /**
     * Sole constructor.
     * @param abstractDebugHardware Container for the debugger selected
     * @param attributePrefix Launch configuration attribute map prefix used for storing user input on this tab
     */
    public ParentItemStartStopFunc(final AbstractDebugHardware abstractDebugHardware, final String attributePrefix) {
        super(abstractDebugHardware);
        attrPrefix = attributePrefix;
    }

    /**
     * Every device is accepted, because applyDeviceChange can always recompute the work RAM values
     * from the new device.
     */
    @Override
    public IStatus isDeviceChangeSupported(final ILaunchConfiguration config, final String deviceName) {
        return Status.OK_STATUS;
    }

    @Override
    public IStatus applyDeviceChange(final ILaunchConfigurationWorkingCopy config, final String deviceName) {

        // The size and start address are both replaced from the new device's data, so a work RAM
        // area the user edited does not carry over to a different device.
        final int workRamSize = RxDebugOptionUtils.getStartStopWRamSize(abstractDebugHardware.getDevice(deviceName));
        config.setAttribute(attrPrefix + ".hook_work_ram_Size", workRamSize);
        config.setAttribute(attrPrefix + ".hook_work_ram_Addr", calculateWorkRamStartAddress(workRamSize, abstractDebugHardware.getDevice(deviceName)));

        return Status.OK_STATUS;
    }

    @Override
    public void debugOptionChanged(final Object sender, final String id, final Object newValue) {
        /*
         * Nothing, there are no preferences included in this tab.
         */
    }

    @Override
    protected void buildTree() {
        // The child widgets are kept in fields because updateItems, saveItems, targetChanged and
        // getCurrentStatus all read or write them after the tree is built.
        treeItem.setText(RxCommonMessages.ParentItemStartStopFunc_Header);

        executeBeforeRunCombo = makeBooleanCombo(RxCommonMessages.ParentItemStartStopFunc_EnableStart_Header);

        addrStartFuncText = makeDebugAddressEditor(RxCommonMessages.ParentItemStartStopFunc_StartFunc_Header);

        executeAfterStopCombo = makeBooleanCombo(RxCommonMessages.ParentItemStartStopFunc_EnableStop_Header);

        addrStopFuncText = makeDebugAddressEditor(RxCommonMessages.ParentItemStartStopFunc_StopFunc_Header);

        workRamAddrText = makeTextEditor(RxCommonMessages.ParentItemStartStopFunc_Address_Header, "0x0");
        workRamSizeText = makeTextEditor(RxCommonMessages.ParentItemStartStopFunc_Size_Header, "0x0");

        // The size is only ever set from device data in updateItems and targetChanged, so the user
        // cannot edit it.
        workRamSizeText.setEnabled(false);//this field is read only
    }

    @Override
    public void updateItems(final ILaunchConfiguration configuration) {

        try {
            boolean value = false;
            value = configuration.getAttribute(attrPrefix + ".hook_enable_start", false);
            setBoolCombo(executeBeforeRunCombo, value);

            String addr = configuration.getAttribute(attrPrefix + ".hook_start_func", "0x0");
            addrStartFuncText.setText(addr);
            addrStartFuncText.setLaunchConfig(configuration);

            value = configuration.getAttribute(attrPrefix + ".hook_enable_Stop", false);
            setBoolCombo(executeAfterStopCombo, value);

            addr = configuration.getAttribute(attrPrefix + ".hook_Stop_func", "0x0");
            addrStopFuncText.setText(addr);
            addrStopFuncText.setLaunchConfig(configuration);

            // When the configuration has no stored size, the selected device's size is used. The
            // default address is then derived from that size, so the size must be read first.
            final int workRamSize = configuration.getAttribute(attrPrefix + ".hook_work_ram_Size", RxDebugOptionUtils.getStartStopWRamSize(abstractDebugHardware.getSelectedDevice()));
            workRamSizeText.setText("0x" + Integer.toHexString(workRamSize));
            int workRamAddr = configuration.getAttribute(attrPrefix + ".hook_work_ram_Addr", calculateWorkRamStartAddress(workRamSize, abstractDebugHardware.getSelectedDevice()));
            // For example, a stored 0x1003 has remainder 3 and is shown as 0x1000. A negative
            // value has a non-positive remainder in Java and is left unchanged.
            if (workRamAddr % MEMORY_ALIGNMENT > 0) {
                workRamAddr -= workRamAddr % MEMORY_ALIGNMENT;
            }
            workRamAddrText.setText("0x" + Integer.toHexString(workRamAddr));

        } catch (final CoreException e) {
            // On a read failure the exception is logged, and any widgets not yet reached keep
            // their previous contents.
            Activator.logException(e);
        }

    }

    @Override
    public void saveItems(final ILaunchConfigurationWorkingCopy configuration) {
        final boolean executeBeforeRun = getBoolComboValue(executeBeforeRunCombo);
        final boolean executeAfterStop = getBoolComboValue(executeAfterStopCombo);
        int addr = 0, size = 0;

        try {
            // If the text is not hex once its first "0x" is removed, the exception is logged. Any
            // value not yet parsed stays 0, and that 0 is what gets stored.
            addr = Integer.parseInt(workRamAddrText.getText().replaceFirst("0x", ""), 16);
            size = Integer.parseInt(workRamSizeText.getText().replaceFirst("0x", ""), 16);
        } catch (final NumberFormatException ex) {
            Activator.logException(ex); //should not happen, but just in case there's a string in there that's not a hex value.
        }

        // Besides saving, this sets which editors are usable. The start address editor is on only
        // with before-run, the stop address editor only with after-stop, and the work RAM address
        // editor when either hook is on.
        addrStartFuncText.setEnabled(executeBeforeRun);
        addrStopFuncText.setEnabled(executeAfterStop);
        workRamAddrText.setEnabled(executeBeforeRun || executeAfterStop);

        configuration.setAttribute(attrPrefix + ".hook_enable_start", getBoolComboValue(executeBeforeRunCombo));
        configuration.setAttribute(attrPrefix + ".hook_start_func", addrStartFuncText.getText());
        configuration.setAttribute(attrPrefix + ".hook_enable_Stop", getBoolComboValue(executeAfterStopCombo));
        configuration.setAttribute(attrPrefix + ".hook_Stop_func", addrStopFuncText.getText());

        // The address is stored as typed, even if unaligned. Alignment is applied later, when it
        // is loaded or turned into a server argument.
        configuration.setAttribute(attrPrefix + ".hook_work_ram_Addr", addr);
        configuration.setAttribute(attrPrefix + ".hook_work_ram_Size", size);
    }

    //Server arguments are built by the overload that takes a launch configuration
    @Override
    public void addServerArgs(final StringBuilder srvArgs) {
        assert false : "Should not be called"; //You probably meant to call the other method
    }

    @Override
    public void targetChanged() {
        // The displayed size and address are reset from the newly selected device, discarding any
        // address the user typed.
        final int workRamSize = RxDebugOptionUtils.getStartStopWRamSize(abstractDebugHardware.getSelectedDevice());
        workRamSizeText.setText("0x" + Integer.toHexString(workRamSize));
        workRamAddrText.setText("0x" + Integer.toHexString(calculateWorkRamStartAddress(workRamSize, abstractDebugHardware.getSelectedDevice())));
    }

    /*
    Writes the default launch configuration attributes of this tab
     */
    public void setDefaults(final ILaunchConfigurationWorkingCopy wc, final String deviceName) {
        wc.setAttribute(attrPrefix + ".hook_enable_start", false);
        wc.setAttribute(attrPrefix + ".hook_start_func", "0x0");
        wc.setAttribute(attrPrefix + ".hook_enable_Stop", false);
        wc.setAttribute(attrPrefix + ".hook_Stop_func", "0x0");
        // If reading the target device attribute fails for any reason, the empty name is used.
        // calculateWorkRamStartAddress falls back to 0x1000 when the device it gets has no name or
        // no memory map.
        String targetDeviceName = "";
        try {
            targetDeviceName = wc.getAttribute("com.velrator.cdt.core.targetDevice", "");
        } catch (final Exception e) {
            Activator.logException(e);
        }
        final int workRamSize = RxDebugOptionUtils.getStartStopWRamSize(abstractDebugHardware.getDevice(targetDeviceName));
        wc.setAttribute(attrPrefix + ".hook_work_ram_Addr", calculateWorkRamStartAddress(workRamSize, abstractDebugHardware.getDevice(targetDeviceName)));
        wc.setAttribute(attrPrefix + ".hook_work_ram_Size", workRamSize);
    }

    @Override
    public void addServerArgs(final ILaunchConfiguration configuration, final StringBuilder srvArgs) {
        boolean executeBeforeRun = false;
        String addrStartFunc = "0x0";
        boolean executeAfterStop = false;
        String addrStopFunc = "0x0";
        // These values remain only if a CoreException is thrown before the matching attribute is
        // read.
        int workRamAddr = 0x1000;
        int workRamSize = 560;
        try {
            executeBeforeRun = configuration.getAttribute(attrPrefix + ".hook_enable_start", false);
            addrStartFunc = configuration.getAttribute(attrPrefix + ".hook_start_func", "0x0");
            executeAfterStop = configuration.getAttribute(attrPrefix + ".hook_enable_Stop", false);
            addrStopFunc = configuration.getAttribute(attrPrefix + ".hook_Stop_func", "0x0");

            final String targetDeviceName = configuration.getAttribute("com.velrator.cdt.core.targetDevice", "");

            // Without a stored size, the size comes from the device named in the configuration.
            // The default address is then computed for the device returned by HardwareDebugUtils.
            workRamSize = configuration.getAttribute(attrPrefix + ".hook_work_ram_Size",
                    RxDebugOptionUtils.getStartStopWRamSize(abstractDebugHardware.getDevice(targetDeviceName)));
            workRamAddr = configuration.getAttribute(attrPrefix + ".hook_work_ram_Addr",
                    calculateWorkRamStartAddress(workRamSize, HardwareDebugUtils.getVelratorTargetDevice(configuration)));

        } catch (final CoreException e) {
            Activator.logException(e);
        }
        // Hook arguments are emitted only for enabled hooks, whereas both work RAM arguments below
        // are always appended.
        if (executeBeforeRun) {
            // Text that is not a valid 32-bit unsigned word, such as a symbol name "main", is sent
            // as "${dbg_addr:main}" so it can be resolved as a debug address. A numeric address
            // such as 0xFFC00000 is passed unchanged.
            if (!isValidUnsignedWord(addrStartFunc, 32)) {
                addrStartFunc = debugAddressToken(addrStartFunc);
            }
            srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStart=", executeBeforeRun));
            srvArgs.append(DebugOptionUtils.buildArg("-uhookStartFunc=", addrStartFunc));
        }
        if (executeAfterStop) {
            if (!isValidUnsignedWord(addrStopFunc, 32)) {
                addrStopFunc = debugAddressToken(addrStopFunc);
            }
            srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStop=", executeAfterStop));
            srvArgs.append(DebugOptionUtils.buildArg("-uhookStopFunc=", addrStopFunc));
        }

        /* Align the work RAM address down to a multiple of 4 */
        if (workRamAddr % MEMORY_ALIGNMENT > 0) {
            workRamAddr -= workRamAddr % MEMORY_ALIGNMENT;
        }

        srvArgs.append(DebugOptionUtils.buildArg("-uhookWorkRamAddr=", "0x" + Integer.toHexString(workRamAddr)));
        srvArgs.append(DebugOptionUtils.buildArg("-uhookWorkRamSize=", "0x" + Integer.toHexString(workRamSize)));

    }

    /**
     * Checks if user entered work RAM address is divisible by 4 or not
     * @return true if address is divisible by 4, otherwise false
     */
    private boolean isValidWorkRAMaddress() {
        int addr = 0;
        try {
            // Integer.decode reads "0x" or "#" as hex, a leading 0 as octal, and anything else as
            // decimal. Unparsable text counts as misaligned.
            addr = Integer.decode(workRamAddrText.getText());
            if (addr % MEMORY_ALIGNMENT != 0) {
                return false;
            }
            return true;
        } catch (final NumberFormatException ex) {
            Activator.logException(ex); //should not happen, but just in case there's a string in there that's not a hex value.
            return false;
        }
    }

    /**
     * Checks if the user entered work RAM area goes past the end of the device RAM
     * @return true if the area exceeds the device RAM, otherwise false
     */
    private boolean isExcessiveRamArea() {
        final String deviceName = abstractDebugHardware.getSelectedDeviceString();
        if (!deviceName.isEmpty()) {
            final IMemoryMap memoryMap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
            if (memoryMap == null) {
                return false;
            }
            // Only the first RAM range of the map is checked.
            final int endAddress = memoryMap.getDeviceRamRanges()[0].getEndAddress().intValue();

            try {
                final int workRamSize = Integer.decode(workRamSizeText.getText());
                final int workRamStart = Integer.decode(workRamAddrText.getText());
                // The last byte of the area is start + size - 1. For example, with end 0x3FFF,
                // start 0x3DD0 and size 0x230 the last byte is exactly 0x3FFF and passes, while
                // size 0x231 reaches 0x4000 and is reported.
                if (workRamStart + (workRamSize - 1) > endAddress) {
                    return true;
                }
                return false;
            } catch (final NumberFormatException e) {
                Activator.logException(e);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Wraps the Start/Stop function expression in a debug address token
     * @param expression - Start/stop function expression
     * @return The tokenized start/stop address
     */
    private static String debugAddressToken(final String expression) {
        return "${dbg_addr:" + expression + "}";
    }

    @Override
    protected IStatus getCurrentStatus() {
        // Each later failing check overwrites this message, so only one error is reported. The
        // work RAM alignment message wins over the stop address message, which wins over the start
        // address message.
        String errorMessage = null;

        final boolean isExecuteBeforeRun = getBoolComboValue(executeBeforeRunCombo);
        final boolean isExecuteAfterStop = getBoolComboValue(executeAfterStopCombo);

        /* Validate the start function address */
        if (isExecuteBeforeRun) {
            if (!isValidDebugAddress(addrStartFuncText.getText())) {
                errorMessage = RxCommonMessages.ParentItemStartStopFunc_StartFunc_Header;
            }
        }
        /* Validate the stop function address */
        if (isExecuteAfterStop) {
            if (!isValidDebugAddress(addrStopFuncText.getText())) {
                errorMessage = RxCommonMessages.ParentItemStartStopFunc_StopFunc_Header;
            }
        }
        /* Validate the work RAM address to ensure its divisible by 4 */
        if (isExecuteBeforeRun || isExecuteAfterStop) {
            if (!isValidWorkRAMaddress()) {
                errorMessage = "Work RAM start address must be divisible by 4";
            }
        }
        /* If a validation error was found, show it as an error */
        if (errorMessage != null) {
            // The failing row's header is appended after the generic invalid-value text, so the
            // user can see which field is wrong.
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.Debug_Invalid_Value_Message + ": " + errorMessage);
        } else if ((isExecuteBeforeRun || isExecuteAfterStop) && isExcessiveRamArea()) {
            /* Otherwise report a work RAM overflow as an error */
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", RxCommonMessages.ParentItemStartStopFunc_StartRamExceed_Header);
        } else {
            // The RAM overflow check runs only when every other check passed, and only while at
            // least one hook is enabled. Otherwise the parent's status is returned.
            return super.getCurrentStatus();
        }
    }

    /**
     * Calculates the work RAM start address
     * @param workRamSizeValue the work RAM size value
     * @param device Velrator target device
     * @return address value as int
     */
    private int calculateWorkRamStartAddress(final int workRamSizeValue, final IVelratorTargetDevice device) {
        String deviceName = null;
        if (device != null) {
            deviceName = device.getDeviceName();
        }

        if (deviceName != null && !deviceName.isEmpty()) {
            final IMemoryMap memoryMap = MemoryMapManager.getDefault().getMapForDevice(deviceName);
            if (memoryMap != null) {
                // Places the area so that it ends on the last byte of the first RAM range. For
                // example, end 0x3FFF with size 560 (0x230) gives 0x3DD0, which is already
                // aligned. Size 0x231 gives 0x3DCF, which aligns down to 0x3DCC.
                final int endAddress = memoryMap.getDeviceRamRanges()[0].getEndAddress().intValue();
                final int startAddress = endAddress - workRamSizeValue + 1;
                // A size larger than the RAM range makes the start negative, so 0x1000 is used
                // instead. The same fallback is used when there is no device, no name or no memory
                // map.
                if (startAddress < 0) {
                    return 0x1000;
                } else {
                    return startAddress - startAddress % MEMORY_ALIGNMENT;
                }
            } else {
                return 0x1000;
            }
        } else {
            return 0x1000;
        }
    }
}
