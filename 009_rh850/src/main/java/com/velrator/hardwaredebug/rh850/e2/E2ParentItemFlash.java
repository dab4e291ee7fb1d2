/*
 * Keeps the flash authentication IDs of a debug launch as one branch of a settings tree, in one of
 * two layouts chosen by isContainG4CoreType. The G4 layout has an OCD ID text field and four
 * ID-code list editors (customer, data flash, product specific, SVR parameter); the other layout
 * has security, code flash and data flash ID text fields. setDefaults or applyDeviceChange seed
 * the launch attributes, updateItems loads them into the widgets, saveItems writes them back,
 * getCurrentStatus checks them and addServerArgs turns them into server command-line options.
 * targetChanged must rebuild the branch before filling it, because the fill methods write into the
 * widget fields that rebuildBranch recreates. ID lists are stored as the '|'-joined string from
 * getIDCodeString and read back with IDCode.parseArray.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.IDCode;
import com.velrator.hardwaredebug.e1rh850.IDCodeTreeEditor;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

/**
 * updateItems, saveItems, targetChanged, setDefaults and addServerArgs resolve the device first
 * and do nothing when it is null; children are added under the inherited treeItem.
 */
public class E2ParentItemFlash extends AbstractParentTreeItem  implements ILaunchConfigDeviceChangeParticipant {

	/**
	 * Text fields of the non-G4 layout, created by buildTree and buildTreeG3; rebuildBranch for a
	 * G4 device does not reassign them.
	 */
	private Text securityIDText;
	private Text codeFlashIDText;
	private Text dataFlashIDText;
	/**
	 * OCD ID field of the G4 layout; getCurrentStatus accepts it only when its text is exactly
	 * getOcdIDDigits hex characters long.
	 */
	private Text ocdIDText;
	/**
	 * List editors of the G4 layout; targetChangedG4 disables each one whose device default list
	 * is empty, and updateItemsG4 then leaves a disabled editor as it is.
	 */
	private IDCodeTreeEditor customerIDEditor;
	private IDCodeTreeEditor dataFlashIDEditor;
	private IDCodeTreeEditor productSpecificIDEditor;
	private IDCodeTreeEditor svrParameterEditor;
	/**
	 * Compared with the digit counts that RH850DebugOptionUtils reports for a device;
	 * isSecurityIdValid uses the count as the exact required length, so 32 pairs with the
	 * 32-character all-F default and 64 with the 64-character one.
	 */
	private static final int DIGIT_32 = 32;
	private static final int DIGIT_64 = 64;
	/**
	 * Used with String.matches, so it must cover the whole string; the '*' lets an empty string
	 * match, which is why isSecurityIdValid checks the length first.
	 */
	private static final String HEX_REGEX = "([0-9|a-fA-F]*)";
	
	
	private static final String DEBUGGER_TAB_FLASH_HEADER = "DebuggerTab.Flash.Header";
	/**
	 * Option prefixes concatenated with a value; the leading space separates each option from what
	 * srvArgs already holds, and the trailing space puts a space between '=' and the value, e.g. "
	 * -uocdID= FFFF...".
	 */
	private static final String PARAM_OCD_ID = " -uocdID= ";
	private static final String PARAM_CUSTOMER_ID = " -ucustomerID= ";
	private static final String PARAM_DATA_FLASH_ID = " -udataFlashID= ";
	private static final String PARAM_PRODUCT_SPECIFIC_ID = " -uproductSpecificID= ";
	private static final String PARAM_SVR_PARAMETER = " -usvrParameter= ";
	private static final String PARAM_SECURITY_ID = " -usecurityID= ";
	private static final String PARAM_CODE_FLASH_ID = " -ucodeFlashID= ";
	
	public E2ParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	 /**
	  * Accepts every device switch; the stored values are reset in applyDeviceChange.
	  */
	 @Override
	    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String newDevice) {
		return Status.OK_STATUS;
	    }
    /**
     * Replaces the stored IDs with defaults taken from the new device rather than keeping the old
     * values. Only the keys of the new device's layout are written; the other layout's keys keep
     * their values, except dataflash_id, which both layouts share and so is always overwritten.
     */
    @Override
	    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String newDevice) {
					// set default flash ID
	    	IVelratorTargetDevice dev = abstractDebugHardware.getDevice(newDevice);
			if(isContainG4CoreType(dev)) {
				// target contains a G4 core
				
				//ocd defaultid
				String defaultId = (RH850DebugOptionUtils.getOcdIDDigits(dev) == DIGIT_64)? 
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
						:"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
				// Only a reported OCD digit count of exactly 64 yields the 64-character default;
				// any other count yields 32 characters.
				config.setAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id", defaultId);
						
				//customer id
		    	IDCode[] cIDCode = RH850DebugOptionUtils.getCustomerIDs(dev);
		    	// Lists are stored as getIDCodeString output; an empty default list stores an
		    	// empty string, which updateItemsG4 and addServerArgsG4 treat as nothing to load
		    	// or send.
		    	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id", getIDCodeString(cIDCode));
					
		    	//data flash id
		    	IDCode[] dIDCode = RH850DebugOptionUtils.getDataflashIDs(dev);
		    	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", getIDCodeString(dIDCode));
					
				//product specific id
		    	IDCode[] pIDCode = RH850DebugOptionUtils.getProductSpecificIDs(dev);
		    	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.productSpecific_id", getIDCodeString(pIDCode));
					
				//svr parameter
		    	IDCode[] sIDCode = RH850DebugOptionUtils.getSVRParameters(dev);
		    	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.svr_parameter", getIDCodeString(sIDCode));
					
			}else{
				String secId = (RH850DebugOptionUtils.getSecurityIDDigits(dev) == DIGIT_64)? 
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
						:"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
				// The security ID length follows getSecurityIDDigits the same way; code and data
				// flash IDs are always set to 64 characters here, whether or not the device
				// supports them.
				config.setAttribute("com.velrator.hardwaredebug.rh850.e2.security_id", secId);
	        	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.codeflash_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	        	config.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	        }
			return Status.OK_STATUS;
	 }
	 
	/**
	 * Creates the header and the widgets of both layouts, so every widget field is non-null before
	 * any device is known; rebuildBranch later replaces the children with a single layout.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString(DEBUGGER_TAB_FLASH_HEADER));
		
		ocdIDText = makeTextEditor(E2RH850Messages.Connection_G4_Flash_OCDID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		customerIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_CustomerID_Header);
		
		dataFlashIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_DataFlashID_Header);
		
		productSpecificIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_Product_SpecificID_Header);
		
		svrParameterEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_SVR_parameter_Header);
		
		securityIDText = makeTextEditor(E2RH850Messages.Connection_Flash_CurrentSecurityID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		codeFlashIDText = makeTextEditor(E2RH850Messages.Connection_Flash_CodeFlashID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		dataFlashIDText = makeTextEditor(E2RH850Messages.Connection_Flash_DataFlashID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	
	}

	/**
	 * Takes the device from the configuration rather than from the hardware selection, so loading
	 * follows the stored device.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		if(dev == null) {
			return;
		}
		
		if(isContainG4CoreType(dev)) {
			updateItemsG4(configuration, dev);
		}else{
			updateItemsG3(configuration, dev);
		}
		
	}

	/**
	 * The device-sized default is computed first so that a missing attribute or a failed read
	 * still leaves the field holding a value of the right length.
	 */
	private void updateItemsG4(ILaunchConfiguration configuration, IVelratorTargetDevice dev) {
		String ocdID = (RH850DebugOptionUtils.getOcdIDDigits(dev) == DIGIT_64)? 
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
				:"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		try {
			ocdID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id", ocdID);
		} catch (Exception e) {
			Activator.logException("Unable to load OCD ID.", e);
		}
		ocdIDText.setText(ocdID);
		
		// All four reads and parses share one try block, so an exception on one list stops the
		// later lists from loading, and the error is only logged.
		try {
			String customerIDString =configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id","");
			String dataFlashIDString= configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id","");
			String productSpecificIDString= configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.productSpecific_id","");
			String svrParameterString= configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.svr_parameter","");
			
			// An empty string skips parsing and leaves the editor as targetChangedG4 filled it; a
			// disabled editor also keeps its state, so a stored list for an ID the device lacks is
			// ignored.
			if(!customerIDString.isEmpty() && customerIDEditor.isEnabled()) {
				customerIDEditor.setIDs(IDCode.parseArray(customerIDString));
			}
			
			if(!dataFlashIDString.isEmpty() && dataFlashIDEditor.isEnabled()) {
				dataFlashIDEditor.setIDs(IDCode.parseArray(dataFlashIDString));
			}
			
			if(!productSpecificIDString.isEmpty() && productSpecificIDEditor.isEnabled()) {
				productSpecificIDEditor.setIDs(IDCode.parseArray(productSpecificIDString));
			}
			
			if(!svrParameterString.isEmpty() && svrParameterEditor.isEnabled()) {
				svrParameterEditor.setIDs(IDCode.parseArray(svrParameterString));
			}
			
		}catch (Exception e) {
			Activator.logException("Unable to load G4 core authentication ID.(CUSTOMER, DATAFLASH, PRODUCTSPECIFIC, and SVR_PARAMETER)", e);
		}
		
	}

	/**
	 * Starts from device-sized defaults, which stay in place for any attribute not yet read when
	 * an exception cuts the try block short.
	 */
	private void updateItemsG3(ILaunchConfiguration configuration, IVelratorTargetDevice dev) {
		String defaultSecId = (RH850DebugOptionUtils.getSecurityIDDigits(dev) == DIGIT_64)? 
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"
				:"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		String securityID = defaultSecId;
		String codeFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		String dataFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		try {
			securityID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.security_id", defaultSecId);
			codeFlashID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.codeflash_id", codeFlashID);
			dataFlashID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", dataFlashID);
		} catch (Exception e) {
			Activator.logException("Unable to load G3 core authentication ID.(SECURITY, CODEFLASH, and DATAFLASH)", e);
		}
		
		securityIDText.setText(securityID);
		
		// Code and data flash fields are filled only when the device reports support for the
		// matching access-password option; otherwise they keep what they hold, which after
		// targetChangedG3 is an empty disabled field.
		boolean supportCodeFlashID = false;
		
		if(dev != null) {
			supportCodeFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false);
		}
		
		if(supportCodeFlashID) {
			codeFlashIDText.setText(codeFlashID);
		}
		
		boolean supportDataFlashID = false;
		
		if(dev != null) {
			supportDataFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false);
		}
		
		if(supportDataFlashID) {
			dataFlashIDText.setText(dataFlashID);
		}
	}

	/**
	 * Uses the device selected in the hardware, the same one targetChanged builds the branch for,
	 * instead of the configuration's device. G4 lists are saved as getIDCodeString output; the
	 * other layout saves raw text, including the empty text of an unsupported flash field.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if(dev == null) {
			return;
		}
		
		if(isContainG4CoreType(dev)) {
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id", ocdIDText.getText());
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id", getIDCodeString(customerIDEditor.getIDs()));
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", getIDCodeString(dataFlashIDEditor.getIDs()));
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.productSpecific_id", getIDCodeString(productSpecificIDEditor.getIDs()));
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.svr_parameter", getIDCodeString(svrParameterEditor.getIDs()));
			
		}else {
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.security_id", securityIDText.getText());
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.codeflash_id", codeFlashIDText.getText());
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", dataFlashIDText.getText());
		}
	}

	public void addServerArgs(StringBuilder srvArgs) {
		assert false;
	}

	public void debugOptionChanged(Object sender, String key, Object value) {
	}

	/**
	 * Rebuilds the branch for the selected device, then fills it with that device's defaults; the
	 * order matters because the fill methods write into the widgets rebuildBranch creates. Stored
	 * configuration values are not reloaded here.
	 */
	public void targetChanged() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if(dev == null) {
			return;
		}
		rebuildBranch(dev);
		if(isContainG4CoreType(dev)) {
			targetChangedG4(dev);
		}else{
			targetChangedG3(dev);
		}
	}

	/**
	 * Resets the G4 widgets: the OCD field gets 32 F characters, or 64 when the device reports 64
	 * digits, and each list editor is either loaded with the device's default codes or disabled
	 * when that list is empty.
	 */
	private void targetChangedG4(IVelratorTargetDevice dev) {
		
		//check ocd_id digits
		int digit = RH850DebugOptionUtils.getOcdIDDigits(dev);
		String  ocdDefaultId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		if(digit == DIGIT_64) {
			ocdDefaultId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		}
		
		ocdIDText.setText(ocdDefaultId);
		
		IDCode[] cIDDef = RH850DebugOptionUtils.getCustomerIDs(dev);
		if(cIDDef.length == 0) {
			customerIDEditor.setEnabled(false);
		}else{
			customerIDEditor.setEnabled(true);
			customerIDEditor.setIDs(cIDDef);
		}
	
		IDCode[] dIDDef = RH850DebugOptionUtils.getDataflashIDs(dev);
		if(dIDDef.length == 0) {
			dataFlashIDEditor.setEnabled(false);
		}else{
			dataFlashIDEditor.setEnabled(true);
			dataFlashIDEditor.setIDs(dIDDef);
		}
		
		IDCode[] pIDDef = RH850DebugOptionUtils.getProductSpecificIDs(dev);
		if(pIDDef.length == 0) {
			productSpecificIDEditor.setEnabled(false);
		}else{
			productSpecificIDEditor.setEnabled(true);
			productSpecificIDEditor.setIDs(pIDDef);
		}
		
		IDCode[] sIDDef = RH850DebugOptionUtils.getSVRParameters(dev);
		if(sIDDef.length == 0) {
			svrParameterEditor.setEnabled(false);
		}else{
			svrParameterEditor.setEnabled(true);
			svrParameterEditor.setIDs(sIDDef);
		}
	}
	
	/**
	 * Resets the other layout: the security ID is 32 F characters unless the device reports 64
	 * digits, and each flash ID field is either enabled with a 64-character default or disabled
	 * and cleared, depending on device support.
	 */
	private void targetChangedG3(IVelratorTargetDevice dev) {
	
		//check securityID digits
		int digit = DIGIT_32;
		String  defaultSecId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		
		if(dev != null) {
			digit = RH850DebugOptionUtils.getSecurityIDDigits(dev);
		}
		
		if(digit == DIGIT_64) {
			defaultSecId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		}
		securityIDText.setText(defaultSecId);
			
		String defaultCodeId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		boolean supportCodeFlashID = false;
		if(dev != null) {
			supportCodeFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false);
		}
		if(supportCodeFlashID) {
			codeFlashIDText.setEnabled(true);
			codeFlashIDText.setText(defaultCodeId);
		}else{
			codeFlashIDText.setEnabled(false);
			codeFlashIDText.setText("");
		}
	
		
		String defaultDataId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		boolean supportDataFlashID = false;
		
		if(dev != null) {
			supportDataFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false);
		}
		if(supportDataFlashID) {
			dataFlashIDText.setEnabled(true);
			dataFlashIDText.setText(defaultDataId);
		}else{
			dataFlashIDText.setEnabled(false);
			dataFlashIDText.setText("");
		}
	}
	
	/**
	 * Returns once the tree item is gone. Otherwise clears the cell editors and child items,
	 * disposes the list editors that are still live, restores the header text and builds one
	 * layout; the widget fields of the layout not built keep their earlier references.
	 */
	protected void rebuildBranch(IVelratorTargetDevice dev) {
		if(treeItem == null || treeItem.isDisposed()) {
			return;
		}
		
		clearCellEditors();
		treeItem.removeAll();
		
		//dispose old ID code editors
		if(customerIDEditor != null && customerIDEditor.isDisposed() == false) {
			customerIDEditor.dispose();
		}
		
		if(dataFlashIDEditor != null && dataFlashIDEditor.isDisposed() == false) {
			dataFlashIDEditor.dispose();
		}
		
		if(productSpecificIDEditor != null && productSpecificIDEditor.isDisposed() == false) {
			productSpecificIDEditor.dispose();
		}
		
		if(svrParameterEditor != null && svrParameterEditor.isDisposed() == false) {
			svrParameterEditor.dispose();
		}
		
		treeItem.setText(Messages.getString(DEBUGGER_TAB_FLASH_HEADER));
		
		if(isContainG4CoreType(dev)) {
			buildTreeG4();
		}else{
			buildTreeG3();
		}
	}

	/**
	 * Reassigns the five G4 widget fields with new widgets in display order; targetChangedG4 sets
	 * their contents afterwards.
	 */
	protected void buildTreeG4() {
		ocdIDText = makeTextEditor(E2RH850Messages.Connection_G4_Flash_OCDID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		customerIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_CustomerID_Header);
		
		dataFlashIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_DataFlashID_Header);
		
		productSpecificIDEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_Product_SpecificID_Header);
		
		svrParameterEditor = makeIDCodeTreeEditor(E2RH850Messages.Connection_G4_Flash_SVR_parameter_Header);
	}
	
	/**
	 * Reassigns the three non-G4 text fields; targetChangedG3 then sets their enabled state and
	 * contents.
	 */
	protected void buildTreeG3() {
		securityIDText = makeTextEditor(E2RH850Messages.Connection_Flash_CurrentSecurityID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		codeFlashIDText = makeTextEditor(E2RH850Messages.Connection_Flash_CodeFlashID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");

		dataFlashIDText = makeTextEditor(E2RH850Messages.Connection_Flash_DataFlashID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
	}
	
	/**
	 * Writes default attributes for deviceID directly into the working copy without touching any
	 * widget.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceID) {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceID);
		if(dev == null) {
			return;
		}
		
		if(isContainG4CoreType(dev)) {
			//check ocd_id digits
			int digit = RH850DebugOptionUtils.getOcdIDDigits(dev);
			String  ocdDefaultId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
			if(digit == DIGIT_64) {
				ocdDefaultId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
			}
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id", ocdDefaultId);
			
			
			
			IDCode[] cIDDef = RH850DebugOptionUtils.getCustomerIDs(dev);
			String cID = getIDCodeString(cIDDef);
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id", cID);
			
			IDCode[] dIDDef = RH850DebugOptionUtils.getDataflashIDs(dev);
			String dID = getIDCodeString(dIDDef);
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", dID);
			
			IDCode[] pIDDef = RH850DebugOptionUtils.getProductSpecificIDs(dev);
			String pID = getIDCodeString(pIDDef);
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.productSpecific_id", pID);
			
			IDCode[] sIDDef = RH850DebugOptionUtils.getSVRParameters(dev);
			String sID = getIDCodeString(sIDDef);
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.svr_parameter", sID);
			
		}else{
			//check securityID digits
			int digit = RH850DebugOptionUtils.getSecurityIDDigits(dev);
			// Here only a count of exactly 32 gives the 32-character security ID; any other count
			// gives 64 characters, whereas applyDeviceChange keys on exactly 64.
			if(digit == DIGIT_32) {
				wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.security_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}else{
				wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.security_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.codeflash_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		}
	}
	
	/**
	 * Appends the flash options for the configuration's device to srvArgs; nothing is appended
	 * when the device cannot be resolved.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		if(dev == null) {
			return;
		}
		
		if(isContainG4CoreType(dev)) {
			addServerArgsG4(configuration, srvArgs, dev);
		}else{
			addServerArgsG3(configuration, srvArgs, dev);
		}
	}

	/**
	 * Reads the stored IDs; the OCD fallback is 32 F characters only for a count of exactly 32 and
	 * 64 characters otherwise.
	 */
	private void addServerArgsG4(ILaunchConfiguration configuration, StringBuilder srvArgs, IVelratorTargetDevice dev) {
		
		String ocdId = null;
		String customerID = null;
		String dataFlashID = null;
		String productSpecificID = null;
		String svrParameter = null;
		
		int digit = RH850DebugOptionUtils.getOcdIDDigits(dev);
		try{
			if(digit == DIGIT_32) {
				ocdId = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id",
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}else{
				ocdId = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.ocd_id",
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}
			String ciString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.customer_id","");
			String diString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id","");
			String piString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.productSpecific_id","");
			String siString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.svr_parameter","");
			
			// An empty attribute leaves the argument null so its option is omitted; a non-empty
			// list goes through makeIDCodeArgument, which also returns null for a non-SVR list
			// with no code marked for authentication.
			if(!ciString.isEmpty()) {
				//set IDCode
				IDCode[] cIDCode = IDCode.parseArray(ciString);
				customerID = makeIDCodeArgument(cIDCode,false);
			}
			
			if(!diString.isEmpty()) {
				//set IDCode
				IDCode[] dIDCode = IDCode.parseArray(diString);
				dataFlashID = makeIDCodeArgument(dIDCode,false);
			}
			
			if(!piString.isEmpty()) {
				//set IDCode
				IDCode[] pIDCode = IDCode.parseArray(piString);
				productSpecificID = makeIDCodeArgument(pIDCode,false);
			}
			
			if(!siString.isEmpty()) {
				//set IDCode
				IDCode[] sIDCode = IDCode.parseArray(siString);
				// The SVR list passes true, so it is sent whenever it is stored, even with no
				// entry marked; e.g. three unmarked entries give "||".
				svrParameter = makeIDCodeArgument(sIDCode,true);
			}
		}catch (Exception e) {
			Activator.logException("Unable to load G4 core authentication ID.(CUSTOMER, DATAFLASH, PRODUCTSPECIFIC, and SVR_PARAMETER)", e);
		}
		
		// The OCD option is appended unconditionally, ahead of the optional list options.
		srvArgs.append(PARAM_OCD_ID + ocdId);
		
		if(null != customerID) {
			srvArgs.append(PARAM_CUSTOMER_ID + customerID);
		}
					
		if(null != dataFlashID) {
			srvArgs.append(PARAM_DATA_FLASH_ID + dataFlashID);
		}
					
		if(null != productSpecificID) {
			srvArgs.append(PARAM_PRODUCT_SPECIFIC_ID + productSpecificID);
		}
		
		if(null != svrParameter) {
			srvArgs.append(PARAM_SVR_PARAMETER + svrParameter);
		}
	}
	
	private void addServerArgsG3(ILaunchConfiguration configuration, StringBuilder srvArgs, IVelratorTargetDevice dev) {
		
		String securityId = null;
		String codeFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		String dataFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		
		int digit = RH850DebugOptionUtils.getSecurityIDDigits(dev);
		try {
			if(digit == DIGIT_32) {
				securityId = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.security_id",
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}else{
				securityId = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.security_id",
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			}
			
			codeFlashID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.codeflash_id", codeFlashID);
			dataFlashID = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.dataflash_id", dataFlashID);
		} catch (Exception e) {
			Activator.logException("Unable to load G3 core authentication ID.(SECURITY, CODEFLASH, and DATAFLASH)", e);
		}
		
		// The security ID is always sent; code and data flash IDs are sent only when the device
		// supports the matching access-password option, so stored values for unsupported options
		// are dropped.
		srvArgs.append(PARAM_SECURITY_ID + securityId);
		
		boolean supportCodeFlashID = RH850DebugOptionUtils.isSupported(dev,
				"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false);
		boolean supportDataFlashID = RH850DebugOptionUtils.isSupported(dev,
				"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false);
		
		if(supportCodeFlashID) {
			srvArgs.append(PARAM_CODE_FLASH_ID + codeFlashID);
		}
		if(supportDataFlashID) {
			srvArgs.append(PARAM_DATA_FLASH_ID + dataFlashID);
		}
		
	}

	/**
	 * True only when id has exactly digit characters and the whole string matches HEX_REGEX; e.g.
	 * a 31-character string fails for digit 32 before the pattern runs. id must not be null.
	 */
	protected boolean isSecurityIdValid(String id, int digit) {
		if(id.length() != digit) {
			return false;
		}
		return id.matches(HEX_REGEX);
	}

	
	/**
	 * make the argument of IDcode 
	 * @param idcode
	 * @return null if no ID is marked for authentication and all entries are default
	 */
	private String makeIDCodeArgument(IDCode[] idcode, boolean isSVR) {
		// Keeps each entry's position: a marked entry contributes its ID, an unmarked one an empty
		// slot, and every entry is followed by '|'.
		StringBuilder sb = new StringBuilder();
		boolean checked = false;
 
		for(IDCode id : idcode) {
			if(id.getIsAuthentication()) {
				checked = true;
				sb.append(id.getID());
			}
			sb.append('|');
		}
		
		// E.g. three entries with only the second marked as "ABCD" build "|ABCD||", which becomes
		// "|ABCD|" after the last separator is removed.
		if(sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length()); //delete last '|'
		}
		
		// With nothing marked the string holds only the n-1 separators, so its length equals
		// idcode.length-1 and a non-SVR list returns null. An empty array gives length 0 against
		// -1, so it returns an empty string.
		if((!isSVR) && (!checked) && ((idcode.length-1) == sb.length())) {
			// no authentication ID and all default
			return null;
		}
		
		return sb.toString();
	}
	
	/**
	 * Checks only the layout of the selected device and returns the first error found. G4 checks
	 * the OCD field against its digit count; the other layout checks the security ID, then the
	 * code and data flash IDs against 64 digits where the device supports them. With no error, or
	 * no device, the parent's status is returned.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if(dev == null){
			return super.getCurrentStatus();
		}
		
		IStatus baseStatus = null;
		
		if(isContainG4CoreType(dev)) {
			int digit = RH850DebugOptionUtils.getOcdIDDigits(dev);
			if(!isSecurityIdValid(ocdIDText.getText(), digit)){
				baseStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", 
						String.format(E2RH850Messages.Connection_Flash_InvalidHexValue, digit));
			}
		}else{
			int digit = RH850DebugOptionUtils.getSecurityIDDigits(dev);
			if(!isSecurityIdValid(securityIDText.getText(), digit)){
				baseStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", 
						String.format(E2RH850Messages.Connection_Flash_InvalidHexValue, digit));
			}
	
			boolean supportCodeFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false);
			// Testing baseStatus == null keeps the first error message and skips the later checks.
			if(baseStatus == null && supportCodeFlashID){
				if(!isSecurityIdValid(codeFlashIDText.getText(), DIGIT_64)){
					baseStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", 
							String.format(E2RH850Messages.Connection_Flash_InvalidHexValue, DIGIT_64));
				}
			}
			
			boolean supportDataFlashID = RH850DebugOptionUtils.isSupported(dev,
					"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false);
			if(baseStatus == null && supportDataFlashID){
				if(!isSecurityIdValid(dataFlashIDText.getText(), DIGIT_64)){
					baseStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", 
							String.format(E2RH850Messages.Connection_Flash_InvalidHexValue, DIGIT_64));
				}
			}
		}
		
		if(baseStatus != null) {
			return baseStatus;
		} else {
			return super.getCurrentStatus();
		}
	}

	/**
	 * Judge whether the core to be debugged has G4 core
	 * @param dev : target device
	 * @return true : The core to be debugged has G4 core
	 *         false: The core to be debugged has not G4 core
	 */
	private boolean isContainG4CoreType(IVelratorTargetDevice dev) {
		// Returns true as soon as any listed core's type string contains "G4"; if no core matches,
		// or the list is null, RH850DebugOptionUtils.isCoreTypeG4Core decides.
		List<String> coresL = getCores(dev);
		if (coresL != null){
			for(String core : coresL){
				String typeString = dev.getCoreType(core);
				if(typeString.contains("G4")){
					return true;
				}
			}
		} else {
			return RH850DebugOptionUtils.isCoreTypeG4Core(dev);
		}
		return RH850DebugOptionUtils.isCoreTypeG4Core(dev);
	}
	
	/**
	 * Retrieves a list of supported cores for the target device.
	 * 
	 * @param target
	 *            the target device or <i>null</i>
	 * @return the list of supported cores for the device or an empty list if
	 *         the device is <i>null</i>.
	 */
	protected List<String> getCores(IVelratorTargetDevice target) {
		// Only a null target is mapped to an empty list here; whatever target.getCores() returns
		// is passed through, which is why isContainG4CoreType still checks for null.
		if (target == null) {
			return Collections.emptyList();
		} else {
			return target.getCores();
		}
	}
	
	/**
	 * Generates presentation string for IDCode array. Each IDCode 
	 * will be separated using '|' char.
	 * @param idcode
	 * @return string representation of IDCodes
	 */
	private static String getIDCodeString(IDCode[] idcode) {
		// Joins each code's toString with '|'; e.g. two codes give "a|b", and an empty array gives
		// an empty string, which the loaders treat as no list stored.
		StringBuilder sb = new StringBuilder();
		
		for(IDCode id : idcode) {
			sb.append(id.toString());
			sb.append('|');
		}
		
		if(sb.length() > 0) {
			sb.delete(sb.length() - 1, sb.length()); //delete last '|'
		}
		return sb.toString();
	}
	
	/**
	 * Adds a labelled child row under treeItem and places a new IDCodeTreeEditor in column 1 of
	 * it; any selection in the editor calls updateLaunchDialog so the dialog picks up the change.
	 * rebuildBranch disposes these editors before building new ones.
	 */
	protected IDCodeTreeEditor makeIDCodeTreeEditor(String label) {
		TreeItem item = new TreeItem(treeItem, SWT.NONE);
		item.setText(label);
		IDCodeTreeEditor editor = new IDCodeTreeEditor(tree, SWT.NONE, tree.getShell(), label);
		editor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchDialog();
			}
		});
		this.addEditorCell(item, editor, 1);
		
		return editor;
	}
}
