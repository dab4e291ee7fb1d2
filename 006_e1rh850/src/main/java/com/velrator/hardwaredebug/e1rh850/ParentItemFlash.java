/*
 * Keeps a flash-settings branch of a debugger settings tree with three hex ID text fields: a
 * security ID whose length depends on the device (32 or 64 digits), and code-flash and data-flash
 * IDs of 64 digits that are only filled in when the device reports the matching access-password
 * option. updateItems copies three launch-configuration attributes into the fields and saveItems
 * writes the fields back. setDefaults and applyDeviceChange write all-F defaults sized for a named
 * device. buildTree creates the three text editors, so it must run before any method that touches
 * the fields. getCurrentStatus validates the fields against the selected device, and the two
 * addServerArgs overloads turn the IDs into server options, either from the fields or straight
 * from a configuration.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Text;

public class ParentItemFlash extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
	
	/**
	 * Digit count that selects the long security ID form when getSecurityIDDigits returns it; it
	 * is also the fixed length that getCurrentStatus requires for the code and data flash IDs.
	 */
	public static final int DIGIT_64 = 64;
	/**
	 * Current Security ID input
	 */

	private Text securityIDText;
	/**
	 * Code flash ID input
	 */
	private Text codeFlashIDText;
	/**
	 * Data flash ID input
	 */
	private Text dataFlashIDText;
	
	/**
	 * Used through String.matches, so the whole text must consist of the listed characters; the
	 * trailing star lets an empty string match, which is why isSecurityIdValid also checks the
	 * length.
	 */
	private static final String HEX_REGEX = "([0-9|a-f|A-F]*)"; //$NON-NLS-1$

	/**
	 * Create Flash Settings
	 * @param abstractDebugHardware
	 */
	public ParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	/** {@inheritDoc} */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		// Every device change is accepted here; the stored IDs are reset in applyDeviceChange.
		return Status.OK_STATUS;
	}

	/**{@inheritDoc} */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// Overwrites any previously stored IDs with all-F defaults for the new device. The
		// security ID is 64 characters when the device reports 64 digits and 32 characters for any
		// other count, while the code and data flash IDs are always 64 characters.
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		String defaultSecurityID;
		if(RH850DebugOptionUtils.getSecurityIDDigits(device) == ParentItemFlash.DIGIT_64){
			defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}else {
			defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}
		config.setAttribute("com.velrator.hardwaredebug.e1rh850.security_id", defaultSecurityID); //$NON-NLS-1$
		config.setAttribute("com.velrator.hardwaredebug.e1rh850.codeflash_id", //$NON-NLS-1$
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		config.setAttribute("com.velrator.hardwaredebug.e1rh850.dataflash_id", //$NON-NLS-1$
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree() {
		// The security editor always starts with the 32-character default whatever the device;
		// targetChanged later resizes it for the selected device.
		treeItem.setText(Messages.getString("DebuggerTab.Flash.Header")); //$NON-NLS-1$
		securityIDText = makeTextEditor(E1RH850Messages.Connection_Flash_CurrentSecurityID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		codeFlashIDText = makeTextEditor(E1RH850Messages.Connection_Flash_CodeFlashID_Header, 
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		dataFlashIDText = makeTextEditor(E1RH850Messages.Connection_Flash_DataFlashID_Header, 
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
	}

	public void updateItems(ILaunchConfiguration configuration) {
		// The fallbacks are sized for the configured device before reading, so a missing
		// security_id attribute on a 64-digit device shows 64 'F's rather than 32.
		IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		String defaultSecurityID;
		if(RH850DebugOptionUtils.getSecurityIDDigits(currentDevice) == ParentItemFlash.DIGIT_64){
			defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}else {
			defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}
		String securityID = defaultSecurityID;
		String codeFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		String dataFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		try {
			securityID = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.security_id", defaultSecurityID); //$NON-NLS-1$
			codeFlashID = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.codeflash_id", codeFlashID); //$NON-NLS-1$
			dataFlashID = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.dataflash_id", dataFlashID); //$NON-NLS-1$
		} catch (Exception e) {
			Activator.logException(e);
		}
		// The security ID is always shown. Each flash ID is shown only when the device supports
		// it, otherwise the field keeps whatever buildTree or targetChanged left in it. A null
		// device counts as unsupported.
		securityIDText.setText(securityID);
		boolean supportCodeFlashID = false;
		if (currentDevice != null) {
			supportCodeFlashID = RH850DebugOptionUtils.isSupported(currentDevice,
					"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", //$NON-NLS-1$
					false);
		}
		if(supportCodeFlashID){
			codeFlashIDText.setText(codeFlashID);
		}
		boolean supportDataFlashID = false;
		if (currentDevice != null) {
			supportDataFlashID = RH850DebugOptionUtils.isSupported(currentDevice,
					"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", //$NON-NLS-1$
					false);
		}
		if(supportDataFlashID){
			dataFlashIDText.setText(dataFlashID);
		}
	}

	/**
	 * Writes the field text as it stands, so a flash field that targetChanged disabled and emptied
	 * is saved as an empty attribute.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.security_id", securityIDText.getText()); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.codeflash_id", codeFlashIDText.getText()); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.dataflash_id", dataFlashIDText.getText()); //$NON-NLS-1$
	}

	/**
	 * Appends all three options from the field text without checking device support. Each option
	 * starts with a space and has a space after the equals sign, for example " -usecurityID= "
	 * followed by the ID.
	 */
	public void addServerArgs(StringBuilder srvArgs) {
		srvArgs.append(" -usecurityID= " + securityIDText.getText()); //$NON-NLS-1$
		srvArgs.append(" -ucodeFlashID= " + codeFlashIDText.getText()); //$NON-NLS-1$
		srvArgs.append(" -udataFlashID= " + dataFlashIDText.getText()); //$NON-NLS-1$
	}

	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	/**
	 * Resets the fields to defaults for the currently selected device, discarding edits. With no
	 * device selected, the security ID gets 32 characters and both flash fields are disabled and
	 * emptied.
	 */
	public void targetChanged() {
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		int securityIDDigit = RH850DebugOptionUtils.DIGIT_32;
		String defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		if (currentDevice != null) {
			securityIDDigit = RH850DebugOptionUtils.getSecurityIDDigits(currentDevice);
		}
		if (securityIDDigit == ParentItemFlash.DIGIT_64) {
			defaultSecurityID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}
		securityIDText.setText(defaultSecurityID);
		
		String defaultCodeFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		boolean supportCodeFlashID = false;
		if (currentDevice != null) {
			supportCodeFlashID = RH850DebugOptionUtils.isSupported(currentDevice,
					"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", //$NON-NLS-1$
					false);
		}
		
		// Disabling and emptying an unsupported field keeps it out of validation, because
		// getCurrentStatus checks only supported flash IDs, and updateItems will not refill it.
		if (supportCodeFlashID) {
			codeFlashIDText.setEnabled(true);
			codeFlashIDText.setText(defaultCodeFlashID);
		} else {
			codeFlashIDText.setEnabled(false);
			codeFlashIDText.setText(""); //$NON-NLS-1$
		}

		String defaultDataFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		boolean supportDataFlashID = false;
		if (currentDevice != null) {
			supportDataFlashID = RH850DebugOptionUtils.isSupported(currentDevice,
					"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", //$NON-NLS-1$
					false);
		}

		if (supportDataFlashID) {
			dataFlashIDText.setEnabled(true);
			dataFlashIDText.setText(defaultDataFlashID);
		} else {
			dataFlashIDText.setEnabled(false);
			dataFlashIDText.setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * The size test here is the reverse of the other methods: only an exact 32-digit device gets
	 * the 32-character security ID, and every other digit count gets 64 characters.
	 */
	public void setDefaults(
			ILaunchConfigurationWorkingCopy wc,
			String deviceName) {
		
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		
		int securityIDDigit = RH850DebugOptionUtils.getSecurityIDDigits(device);
		if (securityIDDigit == RH850DebugOptionUtils.DIGIT_32) {
			wc.setAttribute("com.velrator.hardwaredebug.e1rh850.security_id", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			wc.setAttribute("com.velrator.hardwaredebug.e1rh850.security_id", //$NON-NLS-1$
					"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		}
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.codeflash_id", //$NON-NLS-1$
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.dataflash_id", //$NON-NLS-1$
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
		
		// erase_rom is written here as false; no other method in this class reads or writes it.
		wc.setAttribute("com.velrator.hardwaredebug.e1rh850.erase_rom", false); //$NON-NLS-1$
	}



	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {
		// Builds the options from the configuration alone, without the UI fields, so it works when
		// the tree was never built. The defaults are sized by the device's digit count in the same
		// way as setDefaults.
		IVelratorTargetDevice currentDevice = 
			HardwareDebugUtils.getVelratorTargetDevice(configuration);
		
		int securityIDDigit = RH850DebugOptionUtils.getSecurityIDDigits(currentDevice);
		int connectionType = 4;
		String securityId = null;
		if (securityIDDigit == RH850DebugOptionUtils.DIGIT_32) {
			securityId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		} else {
			securityId = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		}
		String codeFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		String dataFlashID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"; //$NON-NLS-1$
		
		try {
			connectionType = configuration.getAttribute(
					"com.velrator.hardwaredebug.e1rh850.connection_type", //$NON-NLS-1$
					connectionType);
			if (securityIDDigit == RH850DebugOptionUtils.DIGIT_32) {
				securityId = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.security_id", //$NON-NLS-1$
						securityId);
			} else {
				securityId = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.security_id", //$NON-NLS-1$
						securityId);
			}
			codeFlashID = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.codeflash_id", //$NON-NLS-1$
					codeFlashID);
			dataFlashID = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.dataflash_id", //$NON-NLS-1$
					dataFlashID);
		} catch (CoreException e) {
			Activator.logException(e);
		}

		// The security ID is always appended; each flash ID is appended only when the device
		// reports the matching access-password option.
		srvArgs.append(" -usecurityID= " + securityId); //$NON-NLS-1$
		boolean supportCodeFlashID = RH850DebugOptionUtils.isSupported(currentDevice,  
				"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false); //$NON-NLS-1$
		boolean supportDataFlashID = RH850DebugOptionUtils.isSupported(currentDevice,  
				"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false); //$NON-NLS-1$
		if (supportCodeFlashID) {
			srvArgs.append(" -ucodeFlashID= " + codeFlashID); //$NON-NLS-1$
		}
		
		if (supportDataFlashID) {
			srvArgs.append(" -udataFlashID= " + dataFlashID); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true only when the length equals Digit exactly and every character matches
	 * HEX_REGEX. For example, with Digit 32, a string of 31 'F's fails the length test and a
	 * 32-character string containing 'G' fails the pattern.
	 */
	protected boolean isSecurityIdValid(String string, int Digit) {
		if ((string.length() == Digit)
				&& (string.matches(HEX_REGEX))){
			return true;
		}
		return false;
	}

	@Override
	protected IStatus getCurrentStatus() {
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		// With no device selected the required digit count and the supported options are unknown,
		// so only the parent's status is returned.
		if (currentDevice == null) {
			return super.getCurrentStatus();// not ready for validation;
		}
		IStatus resultStatus = null;
		int securityIDDigit = RH850DebugOptionUtils.getSecurityIDDigits(currentDevice);
		// The error message is formatted with the digit count the device expects, so a 64-digit
		// device reports 64 even when the user typed 32 characters.
		if(!  isSecurityIdValid(securityIDText.getText(), securityIDDigit)){
			resultStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", //$NON-NLS-1$
					String.format(E1RH850Messages.Connection_Flash_InvalidHexValue, securityIDDigit));
		}
		boolean supportCodeFlashID = RH850DebugOptionUtils.isSupported(currentDevice,  
				"com.velrator.hardwaredebug.exec.codeFlashAccessPassword", false); //$NON-NLS-1$
		// Checks run in the order security, code flash, data flash; the null test keeps only the
		// first error, and later fields are not checked after one fails.
		if (resultStatus == null && supportCodeFlashID) {
			if(!isSecurityIdValid(codeFlashIDText.getText(), ParentItemFlash.DIGIT_64)){
				resultStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", //$NON-NLS-1$
						String.format(E1RH850Messages.Connection_Flash_InvalidHexValue, ParentItemFlash.DIGIT_64));
			}
		}
		
		boolean supportDataFlashID = RH850DebugOptionUtils.isSupported(currentDevice,  
				"com.velrator.hardwaredebug.exec.dataFlashAccessPassword", false); //$NON-NLS-1$
		
		if (resultStatus == null && supportDataFlashID) {
			if(!isSecurityIdValid(dataFlashIDText.getText(), ParentItemFlash.DIGIT_64)){
				resultStatus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", //$NON-NLS-1$
						String.format(E1RH850Messages.Connection_Flash_InvalidHexValue, ParentItemFlash.DIGIT_64));
			}
		}
		// A field error takes precedence over the parent status, which is consulted only when all
		// applicable fields are valid.
		if(resultStatus != null){
			return resultStatus;
		}
		return super.getCurrentStatus();
	}

}
