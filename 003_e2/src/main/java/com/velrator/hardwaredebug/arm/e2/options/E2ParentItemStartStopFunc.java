package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.hardwaredebug.arm.e2.ArmE2DebugOptions;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.math.BigInteger;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Handle Tree Item of Start/Stop Function
 */
public class E2ParentItemStartStopFunc extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Output hexadecimal value
	 */
	public static final int HEX_RADIX = 16;
	
	/**
	 * Word Length (bit)
	 */
	public static final int WORD_LENGTH = 32;
	
	/**
	 *  Work RAM address alignment : 0x1000 (4096)
	 */
	public static final int ADDRESS_UNITS = 4096;
	
	/**
	 *  Begin index for string analysis: 0x
	 */
	public static final int BEGIN_INDEX = 2;
	
	/**
	 * Device familly RA4
	 */
	private static final String RA4_FAMILY = "RA4";//$NON-NLS-1$
	
	/**
	 * Device familly RA6
	 */
	private static final String RA6_FAMILY = "RA6";//$NON-NLS-1$
	
	/**
	 * Device familly RA8
	 */
	private static final String RA8_FAMILY = "RA8";//$NON-NLS-1$
	
	/**
	 * Attribute prefix
	 */
	protected final String attrPrefix;

	/**
	 * Execute Function Before Run(true/false)
	 */
	private CCombo executeBeforeRunCombo;
	
	/**
	 * Start function address
	 */
	private DebugAddressTreeEditor addrStartFuncText;
	
	/**
	 * Execute Function After Stop(true/false)
	 */
	private CCombo executeAfterStopCombo;
	
	/**
	 * Stop function address
	 */
	private DebugAddressTreeEditor addrStopFuncText;
	
	/**
	 * Work Ram Address for configuration
	 */
	private Text workRamAddrText;
	
	/**
	 * Work RAM size
	 */
	private Text workRamSizeText;
	
	/**
	 * Start internal RAM address
	 */
	private BigInteger startAddressInternalRam;
	
	/**
	 * End internal RAM address
	 */
	private BigInteger endAddrressInternalRam;
	

	/**
	 * Constructor
	 * 
	 * @param abstractDebugHardware (Input) - Debug Hardware
	 */
	public E2ParentItemStartStopFunc(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
	}

	/**
	 * Protected constructor. Use {@link #E2ParentItemStartStopFunc(AbstractDebugHardware)}.
	 */
	protected E2ParentItemStartStopFunc(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		//Set Work Ram Size
		int workRamSize = ArmE2DebugOptions.getStartStopWRamSize(abstractDebugHardware.getDevice(deviceName));
		// The size comes from the new device, and the address is cleared because an address
		// aligned for the old device may not lie in the new device's RAM.
		config.setAttribute(this.attrPrefix + ".hook_work_ram_Size",workRamSize); //$NON-NLS-1$
		//Clear Work Ram address
	    config.setAttribute(this.attrPrefix + ".hook_work_ram_Addr", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
	    return Status.OK_STATUS;
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
	    return Status.OK_STATUS;
	}

	
	@Override
	protected void buildTree() {
		
		treeItem.setText(ArmE2OptionsMessages.parentItemStartStopFuncHeader);
		
		executeBeforeRunCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemStartStopFuncEnableStartHeader,
				ArmE2OptionsMessages.parentItemStartStopFuncEnableStart_Tooltip);
		
		addrStartFuncText = makeDebugAddressEditor(
				ArmE2OptionsMessages.parentItemStartStopFuncStartFuncHeader,
				ArmE2OptionsMessages.parentItemStartStopFuncStartFunc_Tooltip);
		addrStartFuncText.setEnabled(false);
		
		executeAfterStopCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemStartStopFuncEnableStopHeader,
				ArmE2OptionsMessages.parentItemStartStopFuncEnableStop_Tooltip);
		
		addrStopFuncText = makeDebugAddressEditor(
				ArmE2OptionsMessages.parentItemStartStopFuncStopFuncHeader,
				ArmE2OptionsMessages.parentItemStartStopFuncStopFunc_Tooltip);
		addrStopFuncText.setEnabled(false);
		
		workRamAddrText = makeTextEditor(
				ArmE2OptionsMessages.parentItemStartStopFuncAddressHeader,
				"0x0", //$NON-NLS-1$
				ArmE2OptionsMessages.parentItemStartStopFuncAddress_Tooltip);
		workRamAddrText.setEnabled(false);
		
		workRamSizeText = makeTextEditor(
				ArmE2OptionsMessages.parentItemStartStopFuncSizeHeader,
				"0x0", //$NON-NLS-1$
				ArmE2OptionsMessages.parentItemStartStopFuncSize_Tooltip);
		workRamSizeText.setEnabled(false);
		
		//handle the event selection the execute can be manipulated when Hook check box selected
		executeBeforeRunCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The work RAM address stays editable while either hook is enabled, so disabling
				// one hook disables it only if the other is off too.
				if (getBoolComboValue(executeBeforeRunCombo)) {
					addrStartFuncText.setEnabled(true);
					workRamAddrText.setEnabled(true);
				} else {
					if (!getBoolComboValue(executeAfterStopCombo)) {
						workRamAddrText.setEnabled(false);
					}
					addrStartFuncText.setEnabled(false);
				}
			}
		});	
		
		executeAfterStopCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This mirrors the start-hook listener with the roles of the two combos swapped.
				if (getBoolComboValue(executeAfterStopCombo)) {
					addrStopFuncText.setEnabled(true);
					workRamAddrText.setEnabled(true);
				} else {
					if (!getBoolComboValue(executeBeforeRunCombo)) {
						workRamAddrText.setEnabled(false);
					}				
					addrStopFuncText.setEnabled(false);
				}
			}
		});		
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean enableStart = false;
		String addrStartFunc = ""; //$NON-NLS-1$
		boolean enableStop = false;
		String addrStopFunc = ""; //$NON-NLS-1$
		int workRamSize = ArmE2DebugOptions.DEFAULT_HOOK_WORK_RAM_SIZE;
		String workRamAddr = ""; //$NON-NLS-1$
		try {
			// Evaluate Range internal ram
			getRangeInternalRam(configuration);
			enableStart = configuration.getAttribute(this.attrPrefix + ".hook_enable_start", false); //$NON-NLS-1$
			addrStartFunc = configuration.getAttribute(this.attrPrefix + ".hook_start_func", ""); //$NON-NLS-1$ //$NON-NLS-2$
			enableStop = configuration.getAttribute (this.attrPrefix + ".hook_enable_Stop", false); //$NON-NLS-1$
			addrStopFunc = configuration.getAttribute(this.attrPrefix + ".hook_Stop_func", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// When the attribute is absent, the default size comes from the currently selected
			// device.
			workRamSize = configuration.getAttribute(this.attrPrefix + ".hook_work_ram_Size",ArmE2DebugOptions.getStartStopWRamSize(abstractDebugHardware.getSelectedDevice())); //$NON-NLS-1$
			workRamAddr = configuration.getAttribute(this.attrPrefix + ".hook_work_ram_Addr",""); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Cannot load debug configuration setting", e);	//$NON-NLS-1$
		}

		// Execute Function Before Run(true/false)
		setBoolCombo(executeBeforeRunCombo, enableStart);
		// Start function address
		addrStartFuncText.setText(addrStartFunc);
		addrStartFuncText.setEnabled(enableStart);
		addrStartFuncText.setLaunchConfig(configuration);
		
		// Execute Function After Stop(true/false)
		setBoolCombo(executeAfterStopCombo, enableStop);
		// Stop function address
		addrStopFuncText.setText(addrStopFunc);
		addrStopFuncText.setEnabled(enableStop);
		addrStopFuncText.setLaunchConfig(configuration);
		
		// Set Work Ram Size
		workRamSizeText.setText("0x" + Integer.toHexString(workRamSize));       //$NON-NLS-1$
        
		// Set work Ram address
		workRamAddrText.setText(workRamAddr);
		workRamAddrText.setEnabled(enableStart||enableStop);
		
		// Set Enable/disable Control Edit de Start/Stop function
		if(!isDeviceFamilySupported()) {
			executeBeforeRunCombo.setEnabled(false);
			addrStartFuncText.setEnabled(false);
			executeAfterStopCombo.setEnabled(false);
			addrStopFuncText.setEnabled(false);	
		    workRamAddrText.setEnabled(false);
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Work ram address editor
		String addr = workRamAddrText.getText();
		int size = 0;
		// Store hex string as size
		try {
			// Integer.decode accepts "0x400" as well as "1024". Unparsable text is logged and
			// saves size 0.
			size = Integer.decode(workRamSizeText.getText());
		} catch (NumberFormatException ex) {
			ArmE2HardwareDebugUtils.logException("Invalid work Ram size", ex); //$NON-NLS-1$
		}

		// Execute Function Before Run(true/false)
		configuration.setAttribute(this.attrPrefix + ".hook_enable_start", getBoolComboValue(executeBeforeRunCombo)); //$NON-NLS-1$
		// Start function address
		configuration.setAttribute(this.attrPrefix + ".hook_start_func",addrStartFuncText.getText()); //$NON-NLS-1$
		// Execute Function After Stop(true/false)
		configuration.setAttribute(this.attrPrefix + ".hook_enable_Stop",getBoolComboValue(executeAfterStopCombo)); //$NON-NLS-1$
		// Stop function address
		configuration.setAttribute(this.attrPrefix + ".hook_Stop_func",addrStopFuncText.getText()); //$NON-NLS-1$
		// Work Ram address
		configuration.setAttribute(this.attrPrefix + ".hook_work_ram_Addr", addr); //$NON-NLS-1$
		// Work ram size
		configuration.setAttribute(this.attrPrefix + ".hook_work_ram_Size", size); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called"; //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		boolean executeBeforeRun = false;
		String addrStartFunc = ""; //$NON-NLS-1$
		boolean executeAfterStop = false;
		String addrStopFunc = ""; //$NON-NLS-1$
        String workRamAddr = ""; //$NON-NLS-1$
        int workRamSize = ArmE2DebugOptions.DEFAULT_HOOK_WORK_RAM_SIZE;
		try {
			executeBeforeRun = configuration.getAttribute(this.attrPrefix + ".hook_enable_start", false); //$NON-NLS-1$
			addrStartFunc = configuration.getAttribute(this.attrPrefix + ".hook_start_func",""); //$NON-NLS-1$ //$NON-NLS-2$
			executeAfterStop = configuration.getAttribute(this.attrPrefix + ".hook_enable_Stop",false); //$NON-NLS-1$
			addrStopFunc = configuration.getAttribute(this.attrPrefix + ".hook_Stop_func",""); //$NON-NLS-1$ //$NON-NLS-2$
            String targetDeviceName = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
            // This reads the device from the launch attribute rather than the UI selection,
            // because server arguments are built from the configuration alone.
            workRamSize = configuration.getAttribute(this.attrPrefix + ".hook_work_ram_Size",ArmE2DebugOptions.getStartStopWRamSize(abstractDebugHardware.getDevice(targetDeviceName))); //$NON-NLS-1$
            workRamAddr = configuration.getAttribute(this.attrPrefix + ".hook_work_ram_Addr",""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Unable to get attribute", e); //$NON-NLS-1$
		}

		// -uhookEnableStart
		if (executeBeforeRun) {
			// handle address Start function
			if (!isValidUnsignedWord(addrStartFunc, WORD_LENGTH)) {
				addrStartFunc = debugAddressToken(addrStartFunc);
			}
			srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStart=", executeBeforeRun)); //$NON-NLS-1$
			srvArgs.append(DebugOptionUtils.buildArg("-uhookStartFunc=", addrStartFunc)); //$NON-NLS-1$
		}

		// -uhookEnableStop
		if (executeAfterStop) {
			// handle address End function
			if (!isValidUnsignedWord(addrStopFunc, WORD_LENGTH)) {
				addrStopFunc = debugAddressToken(addrStopFunc);
			}
			srvArgs.append(DebugOptionUtils.buildArg("-uhookEnableStop=", executeAfterStop)); //$NON-NLS-1$
			srvArgs.append(DebugOptionUtils.buildArg("-uhookStopFunc=", addrStopFunc)); //$NON-NLS-1$
		}
		// work ram address
		if ((executeBeforeRun || executeAfterStop ) && (!workRamAddr.isEmpty())) {
			srvArgs.append(DebugOptionUtils.buildArg("-uhookWorkRamAddr=", workRamAddr)); //$NON-NLS-1$
		} 
        // work ram size
        srvArgs.append(DebugOptionUtils.buildArg("-uhookWorkRamSize=", "0x"+Integer.toHexString(workRamSize)));            //$NON-NLS-1$ //$NON-NLS-2$

	}

	@Override
	public void targetChanged() {
		// reset work ram size and address for the new target
		int workRamSize = ArmE2DebugOptions.getStartStopWRamSize(abstractDebugHardware.getSelectedDevice());
		// Only the widgets are reset here, and the configuration changes on the next saveItems.
		workRamSizeText.setText("0x"+Integer.toHexString(workRamSize));//$NON-NLS-1$
		workRamAddrText.setText(""); //$NON-NLS-1$
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".hook_enable_start", false); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".hook_start_func", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(attrPrefix + ".hook_enable_Stop", false); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".hook_Stop_func", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(attrPrefix + ".hook_work_ram_Addr", ""); //$NON-NLS-1$ //$NON-NLS-2$
        int workRamSize = ArmE2DebugOptions.getStartStopWRamSize(abstractDebugHardware.getDevice(deviceName));
        wc.setAttribute(attrPrefix + ".hook_work_ram_Size", workRamSize); //$NON-NLS-1$
		
	}

	/**
	 * Construct a debug address token using the specified symbol or address
	 * expression.
	 * 
	 * @param expression - symbol or address expression
	 * @return debug address token
	 */
	private String debugAddressToken(String expression) {
		return "${dbg_addr:" + expression + '}'; //$NON-NLS-1$
	}

	@Override
	protected IStatus getCurrentStatus() {
		// Check if 'Start Func' is not a debug address
		boolean isExecuteBeforeRun = getBoolComboValue(executeBeforeRunCombo);
		// Checks return on the first failure, in the order start function, stop function,
		// alignment, then RAM range.
		if (isExecuteBeforeRun && !isValidDebugAddress(addrStartFuncText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
					ArmE2OptionsMessages.debugInvalidValueMessage + ": " //$NON-NLS-1$
							+ ArmE2OptionsMessages.parentItemStartStopFuncStartFuncHeader);
		}

		// Check if 'Stop Func' is not a debug address
		boolean isExecuteAfterStop = getBoolComboValue(executeAfterStopCombo);
		if (isExecuteAfterStop && !isValidDebugAddress(addrStopFuncText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
					ArmE2OptionsMessages.debugInvalidValueMessage + ": " //$NON-NLS-1$
							+ ArmE2OptionsMessages.parentItemStartStopFuncStopFuncHeader);
		}

		// Check if WORK RAM address is valid
		if ((isExecuteBeforeRun || isExecuteAfterStop) && !isValidWorkRAMaddress()) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
					ArmE2OptionsMessages.debugInvalidValueMessage + ": " //$NON-NLS-1$
							+ ArmE2OptionsMessages.parentItemStartStopFuncInvalidWorkRamAddress);
		}

 	// Check if the start or stop work address is inside the ranges of the internal RAM
		if ((isExecuteBeforeRun || isExecuteAfterStop) && !isInsideInternalRamArea()) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
					 String.format(ArmE2OptionsMessages.parentItemStartStopFuncStartRamExceedHeader, startAddressInternalRam.toString(HEX_RADIX), endAddrressInternalRam.toString(HEX_RADIX)));
		}
		
		// Success
		return super.getCurrentStatus();
	}

	/**
	 * Check if WORK RAM address is valid, i.e. aligned to 4 KB
	 * @return true, if address is valid. 
	 */
	private boolean isValidWorkRAMaddress() {
		try {
			
			String workRamAddressTxt = workRamAddrText.getText();
			if (workRamAddressTxt.isBlank()) {
				return false;
			}
			
			if (workRamAddressTxt.startsWith("0x")) { //$NON-NLS-1$
				workRamAddressTxt = workRamAddressTxt.substring(BEGIN_INDEX);
			}
			
			BigInteger addr = new BigInteger(workRamAddressTxt, HEX_RADIX);
			// The address must be a multiple of 0x1000, so 0x20001000 passes and 0x20000800 fails.
			if (!addr.remainder(BigInteger.valueOf(ADDRESS_UNITS)).equals(BigInteger.valueOf(0))) {
				return false;
			}
			
			return true;

		} catch (NumberFormatException ex) {
			ArmE2HardwareDebugUtils.logException("Invalid work Ram address", ex); //$NON-NLS-1$
		}
		return false;
	}
	
	/**
	 * Check if the start or stop work address is inside the ranges of the internal RAM
	 * @return true if the address is inside the range. 
	 */
	private boolean isInsideInternalRamArea() {
		try {

	    String workRamAddressTxt = workRamAddrText.getText();        

        if (!workRamAddressTxt.isBlank() && workRamAddressTxt.startsWith("0x")) { //$NON-NLS-1$
            workRamAddressTxt = workRamAddressTxt.substring(BEGIN_INDEX);
        }

        // A blank text reaches this line and throws NumberFormatException, which is caught below
        // and treated as outside the range.
        BigInteger workRamAddress = new BigInteger(workRamAddressTxt, HEX_RADIX);
		  //NOSONAR
		    if ((startAddressInternalRam.compareTo(workRamAddress) <= 0) 
		        //NOSONAR
		        && (endAddrressInternalRam.compareTo(workRamAddress) >= 0)) {
		        return true;
		    }
		    return false;	  
        } catch (NumberFormatException e) {
            ArmE2HardwareDebugUtils.logException("Invalid work Ram address", e); //$NON-NLS-1$
        }
        
		return false;
	}
	

	/**
	 * Check if RA4, RA6 or RA8 Family Device is Supported 
	 * @return true if RA4, RA6 or RA8 Device is Supported  
	 */
	private boolean isDeviceFamilySupported() {
		// The family is compared exactly, so any other family or a null family disables the hook
		// controls.
		String deviceFamily = abstractDebugHardware.getSelectedDevice().getFamily();
		if (deviceFamily != null) {
			if (RA4_FAMILY.equals(deviceFamily) || RA6_FAMILY.equals(deviceFamily) || RA8_FAMILY.equals(deviceFamily)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get Range Internal Ram
	 */
	private void  getRangeInternalRam(final ILaunchConfiguration configuration) {		
		// Both bounds are reset first, so a configuration without a mapped resource or memory map
		// leaves the range at 0..0.
		startAddressInternalRam = BigInteger.valueOf(0);
		endAddrressInternalRam =BigInteger.valueOf(0);
	    try{
	    	IResource[] resource = configuration.getMappedResources();
			if (resource != null && resource.length > 0) { 
				IMemoryMap memoryMap = MemoryMapManager.getDefault().getMapForResource(resource[0]);
		        if (memoryMap != null) {
		        	// Only the first device RAM range is used for the range check.
		        	startAddressInternalRam = memoryMap.getDeviceRamRanges()[0].getStartAddress();
		        	endAddrressInternalRam	=memoryMap.getDeviceRamRanges()[0].getEndAddress();
		        }		       
			}
	    } catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException("Unable to get resource", e);//$NON-NLS-1$
		}
	 }
}
