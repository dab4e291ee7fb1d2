package com.velrator.hardwaredebug.rx.common;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.IEmulatorInfo;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * The connection target item has a list of serial numbers of available emulators in it's drop-down 
 *
 */
public class ParentItemConnectionTarget extends AbstractParentTreeItem  implements ILaunchConfigDeviceChangeParticipant {
    
    private static final String NO_TGT_DEVICE_MSG = RxCommonMessages.ParentItemConnectionTarget_NoTgtDevice;

    /** prefix to attributes of this group */
    protected final String attrPrefix;
    /** emulator type, or null if no emulator is supported (e.g. for simulator/virtual hardware) */
    protected final String emulatorType;
    
    /** true if load image will be selected */
    boolean bLoadImageSelected = false;

    CCombo jTagOrFineCombo;
    CCombo jTagClockCombo;
    CCombo fineBaudRateCombo;
    CCombo allowHotPlugCombo;
    EmulatorSelectorTreeEditor emulatorSelection;

    /**
     * Order matters: index 0 must be Fine and index 1 JTAG, because conTypeToIndex and
     * indexToConType hard-code that mapping.
     */
    String[] jTagOrFineItems = {
        RxCommonMessages.ParentItemConnectionTarget_Method_Fine,
        RxCommonMessages.ParentItemConnectionTarget_Method_Jtag
    };
    
    public ParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware, String attributePrefix, String emulatorType) {
        super(abstractDebugHardware);
        this.attrPrefix = attributePrefix;
        this.emulatorType = emulatorType;
    }

    public ParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
        this(abstractDebugHardware, attributePrefix, null);
    }

    protected String [] getJTagClockComboItems() {
        return new String [] {"16.5", "12.38", "6.188", "3.094", "1.547"};
    }

    protected String getJTagClockDefault() {
        return "16.5";
    }

    protected String [] getFineBaudRateComboItems() {
        return new String [] {"2.00", "0.75", "0.50", "0.25"};
    }

    protected String getFineBaudRateDefault() {
        return "2.00";
    }

    /**
     * Maps the stored connection code to a combo index: "1" (Fine) gives 0, and any other value,
     * such as "0" or an unknown code, gives 1 (JTAG). A null type throws here.
     */
    private int conTypeToIndex(String type) {
        if(type.equals("1")) {
            return 0;
        }
        return 1;   // default is jtag
    }

    /**
     * Inverse of conTypeToIndex: index 0 gives "1" (Fine), and any other index, including -1 for
     * no selection, gives "0" (JTAG). A round trip is exact only for "1" and "0".
     */
    private String indexToConType(int index) {
        if(index == 0) {
            return "1";
        }
        return "0"; // 0 == JTAG
    }
    
    
    /**
     *  @see com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant#isDeviceChangeSupported(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String)
     */
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
        return Status.OK_STATUS;
    }
    
    /**
     *  @see com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant#applyDeviceChange(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy, java.lang.String)
     */
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getDevice(deviceName);
        if(currentDevice == null) {
            // Unknown device name: nothing in the configuration is changed and the change is
            // reported as an error.
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rx", NO_TGT_DEVICE_MSG);
        }
        boolean supportFine = RxDebugOptionUtils.DoesSupportFine(currentDevice);
        boolean supportJtag = RxDebugOptionUtils.DoesSupportJtag(currentDevice);
        
        // Only a device with Fine but no JTAG is forced to "1"; one without Fine is forced to "0".
        // A device with both keeps the existing choice.
        if(supportFine && !supportJtag) {
            config.setAttribute(attrPrefix + ".jtag.or.fine", "1"); 
        } else if(supportFine == false) {
            config.setAttribute(attrPrefix + ".jtag.or.fine", "0"); 
        }
        
        // Hot plug is only written when an emulator type exists, matching buildTree, which creates
        // the hot-plug combo only in that case.
        if(emulatorType != null) {
            if(RxDebugOptionUtils.getIsHotPlugSupported(currentDevice) == false) {
                // no hot plug in new chip so set it off
                config.setAttribute(attrPrefix + ".enable.hot.plug", false); 
            } else {
                // allow it through
            }
        }

        return Status.OK_STATUS;
    }
    
    @Override
    protected void buildTree() {
        treeItem.setText(Messages.getString("DebuggerTab.ConnectionOptions.Header"));
        if(emulatorType != null) {
            emulatorSelection = makeEmulatorSelectorTreeEditor(HardwareDebugMessages.ParentItemConnectionTarget_Emulator_Header, emulatorType);
        }
        jTagOrFineCombo = makeComboEditor(RxCommonMessages.ParentItemConnectionTarget_Type_Header, jTagOrFineItems, false);
        jTagClockCombo = makeComboEditor(RxCommonMessages.ParentItemConnectionTarget_JTag_Freq_Header, getJTagClockComboItems(), false);
        fineBaudRateCombo = makeComboEditor(RxCommonMessages.ParentItemConnectionTarget_Fine_Baud_Header, getFineBaudRateComboItems(), false);
        if(emulatorType != null) {
            allowHotPlugCombo = makeBooleanCombo(RxCommonMessages.ParentItemConnectionTarget_HotPlug_Header);
        }
    }
    
    /**
     * updates the locked state of the connection options before refreshing the dialog
     *  @see com.velrator.hardwaredebug.device.AbstractParentTreeItem#updateLaunchDialog()
     */
    @Override
    protected void updateLaunchDialog() {
        refreshConnectMethodSupport();
        super.updateLaunchDialog();
    }
    
    private void refreshConnectMethodSupport() {
        // Whether Fine and JTAG are supported is looked up for the device selected now, not the
        // one stored in the configuration.
        IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
        boolean supportFine = RxDebugOptionUtils.DoesSupportFine(currentDevice);
        boolean supportJtag = RxDebugOptionUtils.DoesSupportJtag(currentDevice);
        // Both methods supported: all three combos stay editable, and refreshComboEnablement below
        // disables whichever rate combo does not apply.
        if(supportFine && supportJtag) {
            jTagOrFineCombo.setEnabled(true);
            jTagClockCombo.setEnabled(true);
            fineBaudRateCombo.setEnabled(true);
        } else {
            // Only one method is supported, so the selection is forced to that method and locked.
            // A device reporting neither method falls to JTAG.
            jTagOrFineCombo.setEnabled(false);
            if(supportFine) {
                jTagOrFineCombo.select(conTypeToIndex("1"));
                jTagClockCombo.setEnabled(false);
                fineBaudRateCombo.setEnabled(true);
            } else {
                jTagOrFineCombo.select(conTypeToIndex("0"));
                jTagClockCombo.setEnabled(true);
                fineBaudRateCombo.setEnabled(false);
            }
        }
        // refresh the current combo content
        refreshComboEnablement();       
        
        // Null when emulatorType is null, because buildTree then never creates the combo.
        if(allowHotPlugCombo != null) {
            // some devices do not support hot plug - we force the value false and disallow the option for these
            boolean isHotPlugSupported = RxDebugOptionUtils.getIsHotPlugSupported(currentDevice);
            if(isHotPlugSupported == false) {
                // The value is forced off before the combo is disabled, so a saved "true" cannot
                // stay hidden behind a disabled control.
                setBoolCombo(allowHotPlugCombo, false); // override the checkbox
            }
            allowHotPlugCombo.setEnabled(isHotPlugSupported);
        }
    }

    /**
     * Some combos are enabled/disabled according to selection of other combos.
     */
    protected void refreshComboEnablement() {
        // Index 0 means Fine ("1"); every other index, including -1 for no selection, is treated
        // as JTAG, so only the JTAG clock stays editable then.
        String connectionType = indexToConType(jTagOrFineCombo.getSelectionIndex());
        if(connectionType.equals("1")) {
            jTagClockCombo.setEnabled(false);
            fineBaudRateCombo.setEnabled(true);
        } else {
            jTagClockCombo.setEnabled(true);
            fineBaudRateCombo.setEnabled(false);
        }
    }

    /** 
     * sets the current settings for this tree item from the underlying launch configuration. This occurs on load (selecting an existing launch configuration) or on 
     * hardware change - the fields should be set according to the current hardware/configuration.
     * 
     * Note that different hardware may have different availablilty for the same debug setting - for example one device may support fine others not for example.
     * The debug setting should be left as it was when leaving the last chip - after selecting the new chip set, the field may be disallowed. In this case the field
     * must be forced to a valid setting for the device.
     * 
     * @see com.velrator.hardwaredebug.device.ITreeItem#updateItems(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            // A missing attribute defaults to "0" (JTAG), the same default used in addServerArgs.
            String strValue = configuration.getAttribute(attrPrefix + ".jtag.or.fine", "0");
            String jtagClockFreq = configuration.getAttribute(attrPrefix + ".jtag.clock.freq", getJTagClockDefault());
            String fineBaudRate = configuration.getAttribute(attrPrefix + ".fine.baud.rate", getFineBaudRateDefault());
            String emulatorSerial = configuration.getAttribute(attrPrefix + ".serial_number", "");
            boolean enableHotPlug = configuration.getAttribute(attrPrefix + ".enable.hot.plug", false);
            
            // fill in the combo values and synch up with options list.
            jTagOrFineCombo.select(conTypeToIndex(strValue));
            // setText is used rather than select, so a stored rate that is not in the item list is
            // still shown as is.
            jTagClockCombo.setText(jtagClockFreq);
            fineBaudRateCombo.setText(fineBaudRate);
            // hot-plug combo only exists when an emulator type is set
            if(allowHotPlugCombo != null) {
                setBoolCombo(allowHotPlugCombo, enableHotPlug);
            }
            
            // An empty serial means no emulator was chosen, so the selector is cleared rather than
            // given an emulator with an empty id.
            if(emulatorSelection != null && !"".equals(emulatorSerial)) {
                emulatorSelection.setEmulator( new GenericEmulatorInfo(emulatorType, emulatorSerial));
            } else if(emulatorSelection != null) {  
                emulatorSelection.setEmulator(null);
            }

            /*
             * set selected if "Load image before connect" option is selected.
             * **/
            bLoadImageSelected = configuration.getAttribute("com.velrator.cdt.core.loadImage", false);

            // Runs last so that device limits override the loaded values, e.g. a Fine-only device
            // turns a stored JTAG choice into Fine.
            refreshConnectMethodSupport();
        }
        catch(CoreException e) {
            e.printStackTrace();
        }
    }

    /**
     *  @see com.velrator.hardwaredebug.device.ITreeItem#saveItems(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        // Stored code is "1" only for list index 0 (Fine); any other index, including -1 when
        // nothing is selected, is saved as "0" (JTAG).
        configuration.setAttribute(attrPrefix + ".jtag.or.fine", indexToConType(jTagOrFineCombo.getSelectionIndex()));
        configuration.setAttribute(attrPrefix + ".jtag.clock.freq", jTagClockCombo.getText());
        configuration.setAttribute(attrPrefix + ".fine.baud.rate", fineBaudRateCombo.getText());
        if(emulatorSelection != null) {
            IEmulatorInfo selectedEmulator = emulatorSelection.getEmulator();
            if(selectedEmulator == null) {
                configuration.setAttribute(attrPrefix + ".serial_number", "");
            } else {
                configuration.setAttribute(attrPrefix + ".serial_number", selectedEmulator.getId());
            }
        } else {
            // Without an emulator selector the serial is always stored as empty, so addServerArgs
            // never passes -sn.
            configuration.setAttribute(attrPrefix + ".serial_number", "");
        }
        if(allowHotPlugCombo != null) {
            boolean enableHotPlug = getBoolComboValue(allowHotPlugCombo);
            configuration.setAttribute(attrPrefix + ".enable.hot.plug", enableHotPlug);
        }

        // refresh enablement in case the selected hardware changed which options are allowed
        refreshConnectMethodSupport();

    }
    
    /**
     *  @see com.velrator.hardwaredebug.device.ITreeItem#debugOptionChanged(java.lang.Object, java.lang.String, java.lang.Object)
     */
    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }    
    
    @Override
    public void targetChanged() {
        refreshConnectMethodSupport();
    }
    
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
        // With no matching device the default is JTAG. Only a Fine-only device starts on Fine.
        String fineOrJtag = "0";
        IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);
        if(dev != null) {
            boolean useFine = (RxDebugOptionUtils.DoesSupportFine(dev) && !RxDebugOptionUtils.DoesSupportJtag(dev));
            if(useFine) {
                fineOrJtag = "1";
            } else {
                fineOrJtag = "0";
            }
        }
        wc.setAttribute(attrPrefix + ".jtag.or.fine", fineOrJtag);
        wc.setAttribute(attrPrefix + ".jtag.clock.freq", getJTagClockDefault());
        wc.setAttribute(attrPrefix + ".fine.baud.rate", getFineBaudRateDefault());
        wc.setAttribute(attrPrefix + ".serial_number", "");
        wc.setAttribute(attrPrefix + ".enable.hot.plug", false);
    }

    @Override
    public void addServerArgs(StringBuilder e1srvArgs) {
        // This overload has no configuration to read, so the configuration overload below is the
        // one used.
        assert false : "Should not be called"; // rx debugger is written to use the other implementation
    }
    /**
     * @see com.velrator.hardwaredebug.device.ITreeItem#addServerArgs(org.eclipse.debug.core.ILaunchConfiguration, java.lang.StringBuilder)
     */
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        // Defaults are set first so that if reading fails, the arguments are still built from JTAG
        // at the default clock and with no serial.
        String commsMethod = "0";
        String jtagClockFrequency = getJTagClockDefault();
        String fineBaudRate = getFineBaudRateDefault();
        String serialNumber = "";
        boolean enableHotPlug = false;
        try {
            commsMethod = configuration.getAttribute(attrPrefix + ".jtag.or.fine", "0");
            jtagClockFrequency = configuration.getAttribute(attrPrefix + ".jtag.clock.freq", getJTagClockDefault());
            fineBaudRate = configuration.getAttribute(attrPrefix + ".fine.baud.rate", getFineBaudRateDefault());
            serialNumber = configuration.getAttribute(attrPrefix + ".serial_number", "");
            enableHotPlug = configuration.getAttribute(attrPrefix + ".enable.hot.plug", false);
        }
        catch(CoreException e) {
            Activator.logException(e);
        }
        // Only an exact "1" selects Fine; anything else, including an unknown stored code, is
        // passed on as JTAG.
        boolean useFine = "1".equals(commsMethod);
        
        // UseFine is always passed, followed by just the rate for the chosen method.
        srvArgs.append(DebugOptionUtils.buildArg("-uUseFine=", useFine));
        if(useFine) {
            srvArgs.append(DebugOptionUtils.buildArg("-uFineBaudRate=", fineBaudRate));
        }
        else {
            srvArgs.append(DebugOptionUtils.buildArg("-uJTagClockFreq=", jtagClockFrequency));
        }
        
        // -sn is only added when an emulator type exists and a serial was saved, so a stale serial
        // is never passed for an item without an emulator.
        if(emulatorType != null && !"".equals(serialNumber)) {
            srvArgs.append(DebugOptionUtils.buildArg("-sn=", serialNumber));
        }
        // Hot plug is only passed when it is on; when it is off, no argument is added.
        if(enableHotPlug) {
            srvArgs.append(DebugOptionUtils.buildArg("-uHotPlug=", enableHotPlug));
        } 
    }    
    
    @Override
    protected IStatus getCurrentStatus() {
        return super.getCurrentStatus();
    }

}
