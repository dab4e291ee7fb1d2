package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

/**
 * The Class E2LiteParentItemClock.
 */
public class E2LiteParentItemClock extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
	/** The Constant EMPTY. */
    private static final String EMPTY = "";

    /** The Constant MIN_FREQUENCY. */
    private static final double MIN_FREQUENCY = 0.001;

    /** The Constant MAX_FREQUENCY. */
    private static final double MAX_FREQUENCY = 99.999;

    /** The internal. */
    private static final String INTERNAL = RiscvOptionsMessages.itemClockMainClockSourceInternalItem;
    
    /** The external. */
    private static final String EXTERNAL = RiscvOptionsMessages.itemClockMainClockSourceExternalItem;

    /** The Constant UNABLE_GET_CLOCK_WARNING_MSG. */
    private static final String UNABLE_GET_CLOCK_WARNING_MSG = "Unable to get Clock Settings";
    
    /** The clock source items. */
    protected String[] clockSourceItems = new String[] { INTERNAL, EXTERNAL };
    
    /** The attr prefix. */
    protected final String attrPrefix;
    
    /** The clock source combo. */
    protected CCombo clockSourceCombo;
    
    /** The input clock text. */
    protected Text inputClockText;
    
    /** The permit clock src change. */
    protected CCombo permitClockSrcChange;
    
     /** The operating freq text. */
    protected Text operatingFreqText;

     /**
     * Instantiates a new e 2 lite parent item clock.
     *
     * @param abstractDebugHardware the abstract debug hardware
     */
    protected E2LiteParentItemClock(AbstractDebugHardware abstractDebugHardware) {
        // Default attribute prefix. Subclasses use the second constructor to keep their own key
        // namespace.
        super(abstractDebugHardware);
        this.attrPrefix = "com.velrator.hardwaredebug.riscv.e2lite";        
    }

    /**
     * Instantiates a new e 2 lite parent item clock.
     *
     * @param abstractDebugHardware the abstract debug hardware
     * @param attrPrefix the attr prefix
     */
    protected E2LiteParentItemClock(AbstractDebugHardware abstractDebugHardware, String attrPrefix) {
        super(abstractDebugHardware);
        this.attrPrefix = attrPrefix;
    }
    
    /**
     * Builds the tree.
     */
    @Override
    protected void buildTree() {
        // Add title for Clock item.
        treeItem.setText(RiscvOptionsMessages.parentItemClockHeader);

        // Create a combo box for main clock frequency source.
        this.clockSourceCombo = makeComboEditor(RiscvOptionsMessages.itemClockMainClockSource, clockSourceItems, false);
        // Enables or disables the frequency text each time the source selection changes.
        this.clockSourceCombo.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent event) {
                refreshClockSourceChange();
            }

            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        // Create a text box to capture the frequency of the external clock.
        this.inputClockText = makeTextEditor(RiscvOptionsMessages.itemClockExtalFrequency, EMPTY);

        // Create a combo box for permitting a clock source change on writing.
        this.permitClockSrcChange = makeBooleanCombo(RiscvOptionsMessages.itemPermitClockSourceChangeOnWriting);

    }

    /**
     * Debug option changed.
     *
     * @param sender the sender
     * @param id the id
     * @param newValue the new value
     */
    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    /**
     * Checks that the new device is known to the debug hardware.
     *
     * @param config the config
     * @param newDeviceName the new device name
     * @return the i status
     */
    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String newDeviceName) {
        // Only validates the device. Unlike the breakpoint item, it does not reset the clock
        // attributes.
        if (abstractDebugHardware.getDevice(newDeviceName) != null) {
            return Status.OK_STATUS;
        } else {
            return Status.error(RiscvOptionsMessages.parentItemConnectionTargetNoTgtDevice);
        }
    }

    /**
     * Checks if is device change supported.
     *
     * @param config the config
     * @param newDeviceName the new device name
     * @return the i status
     */
    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDeviceName) {
        return Status.OK_STATUS;
    }  
    
    /**
     * Update items.
     *
     * @param configuration the configuration
     */
    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        // Defaults used when the configuration cannot be read: source index 0 (the first item,
        // internal), no frequency, and source change permitted.
        int clockSource = 0;
        String inputClock = EMPTY;
        boolean permitClockSrc = true;
        try {
            clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
            inputClock = configuration.getAttribute(attrPrefix + ".inputclock", EMPTY);
            permitClockSrc = configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true);
        }catch(CoreException ex) {
            RiscvHardwareDebugUtils.logException(UNABLE_GET_CLOCK_WARNING_MSG, ex);
        }
        // The text is filled before the combo is selected so that refreshClockSourceChange below
        // sees final values.
        inputClockText.setText(inputClock);
        // The stored value is a combo index. It must stay aligned with the order of
        // clockSourceItems, where 0 is internal and 1 is external.
        clockSourceCombo.select(clockSource);
        setBoolCombo(permitClockSrcChange, permitClockSrc);
        
        refreshClockSourceChange();
        // Runs validation again for the loaded values, for example an external source with an
        // empty frequency.
        updateLaunchDialog();
    }
    
    /**
     * Save items.
     *
     * @param configuration the configuration
     */
    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        // Saves the index, not the label, so translated labels do not affect stored
        // configurations. -1 is saved if nothing is selected.
        configuration.setAttribute(attrPrefix + ".clock_source", clockSourceCombo.getSelectionIndex());
        configuration.setAttribute(attrPrefix + ".inputclock", inputClockText.getText());
        configuration.setAttribute(attrPrefix + ".allow.clock.source.internal", getBoolComboValue(permitClockSrcChange));        
    }
    
    /**
     * Adds the server args.
     *
     * @param srvArgs the srv args
     */
    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    }

    /**
     * Adds the server args.
     *
     * @param configuration the configuration
     * @param srvArgs the srv args
     */
    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
        int clockSource = 0;
        String inputClock = EMPTY;
        boolean allowClockSource = true;
        try { 
            clockSource = configuration.getAttribute(attrPrefix + ".clock_source", 0);
            inputClock = configuration.getAttribute(attrPrefix + ".inputclock", EMPTY);
            allowClockSource = configuration.getAttribute(attrPrefix + ".allow.clock.source.internal", true);
        }catch(CoreException ex) {
            RiscvHardwareDebugUtils.logException(UNABLE_GET_CLOCK_WARNING_MSG, ex);
        }
        // The clock source is always sent as the numeric index.
        srvArgs.append(DebugOptionUtils.buildArg("-uClockSrc=", clockSource)); 
        // A blank frequency is left out, whether or not the source is external. A non-blank value
        // is sent as typed, even when the source is internal.
        if(!inputClock.isBlank()) {
            srvArgs.append(DebugOptionUtils.buildArg("-uInputClock=", inputClock));
        }
        srvArgs.append(DebugOptionUtils.buildArg("-uAllowClockSourceInternal=", allowClockSource));        
    }

    /**
     * Target changed.
     */
    public void targetChanged() {
    }

    /**
     * Sets the defaults.
     *
     * @param configuration the configuration
     * @param newDeviceName the new device name
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String newDeviceName) {
        // These values must stay in step with the fallbacks in updateItems and addServerArgs.
        configuration.setAttribute(attrPrefix + ".clock_source", 0);
        configuration.setAttribute(attrPrefix + ".inputclock", EMPTY);
        configuration.setAttribute(attrPrefix + ".allow.clock.source.internal", true);
    }
    
    @Override
    protected IStatus getCurrentStatus() {
        // The frequency is only checked when the external source is selected. The comparison uses
        // the displayed label, so it depends on the same message string as EXTERNAL.
        if(clockSourceCombo.getText().equals(EXTERNAL)) {
            final String frequencyText = inputClockText.getText();
            
            if(frequencyText.isBlank()) {
                return Status.error(RiscvOptionsMessages.itemClockExtalFrequencyMustNotBeEmpty);
            }
            // Allows plain decimals only, such as "12" or "12.5". It rejects signs, exponents,
            // leading dots ".5", and trailing dots "12.". This also makes sure parseDouble below
            // cannot throw.
            if(!frequencyText.matches("(\\d+)(\\.\\d+)?")) {
                return Status.error(RiscvOptionsMessages.itemClockExtalFrequencyMustBeBetween);
            }

            final double frequencyValue = Double.parseDouble(frequencyText);
            
            // Inclusive range from 0.001 to 99.999. For example, "0.0005" and "100" are rejected,
            // while "99.999" is accepted.
            if(Double.compare(frequencyValue, MIN_FREQUENCY) < 0 || 
                    Double.compare(frequencyValue, MAX_FREQUENCY) > 0) {
                return Status.error(RiscvOptionsMessages.itemClockExtalFrequencyMustBeBetween);
            }
            
        }

        return super.getCurrentStatus();
    }

    protected void refreshClockSourceChange() {
        // Guards against calls made before buildTree has created the text.
        if (inputClockText != null) {
            // The text is enabled only when the external source is selected.
            inputClockText.setEnabled(EXTERNAL.equals(clockSourceCombo.getText()));
        }
    }    
}
