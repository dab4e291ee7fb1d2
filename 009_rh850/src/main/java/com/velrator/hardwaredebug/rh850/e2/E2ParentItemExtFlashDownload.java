/*
 * Edits and stores the external flash download options for a debug launch: a yes/no download
 * switch, a flash type, an eMMC partition and eleven address, size and timeout text fields.
 * updateItems copies launch configuration attributes into the widgets and saveItems writes them
 * back; addServerArgs reads the configuration itself, not the widgets, to build server arguments.
 * targetChanged resets the widgets for the newly selected device and loads that device's per-type
 * presets into the static extFlashParameterArrays list, which refreshTextData uses to refill the
 * text fields whenever the flash type changes. applyDeviceChange turns the download flag off when
 * a migrated-to device lacks external flash support. buildTree must run first, because it creates
 * every widget the other methods touch.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;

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
 * ExtFlash Download Debug Option item
 * 
 */

@SuppressWarnings("restriction")
public class E2ParentItemExtFlashDownload extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant{
	/**
	 * constructor
	 * @param abstractDebugHardware
	 */
	public E2ParentItemExtFlashDownload(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	/**
	 * Accepts every device change; an unsupported target is dealt with in applyDeviceChange rather
	 * than refused here.
	 */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}
	
	/**
	 * Looks up the new device by name and reads its external flash support flag, which counts as
	 * false when absent. If the flag is off, only the download attribute is forced to false, so a
	 * migrated configuration stops asking for a download; the other ext flash attributes keep
	 * their stored values. The result is always OK.
	 */
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		boolean supportExtFlash = RH850DebugOptionUtils.isSupported(device, "com.velrator.hardwaredebug.exec.supportExternalFlash", false);
		if(!supportExtFlash) {
			config.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download", false);
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Changes to other debug options have no effect on this item.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}
	
	/**
	 * Creates the widgets in display order. The text editors start with the same literals that
	 * setDefaults, updateItems and addServerArgs use as defaults. The listeners wire the download
	 * switch to the enabled state of every dependent field, and the flash type to partition
	 * enablement and to the preset text values.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(E2RH850Messages.ParentItemExtFlash_Header);
		
		performExtFlashDownloadCombo = makeBooleanCombo(E2RH850Messages.ParentItemExtFlash_PerformExtFlashDownload_Header, E2RH850Messages.ParentItemExtFlash_PerformExtFlashDownload_Toolpit);
		performExtFlashDownloadCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent paramSelectionEvent) {
				CCombo selectedCombo = (CCombo) paramSelectionEvent.widget;
				refreshComboEnablement(selectedCombo);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent paramSelectionEvent) {}
		});
		
		// Starts at index 0, "QSPI FLASH", which is also the fallback used when reading the type
		// attribute.
		flashTypeCombo = makeComboEditor(E2RH850Messages.ParentItemExtFlash_FlashType_Header, flashType, false);
		flashTypeCombo.select(0);
		flashTypeCombo.setEnabled(true);
		flashTypeCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent paramSelectionEvent) {
				CCombo selectedCombo = (CCombo) paramSelectionEvent.widget;
				// Partition state is set first, then the text fields are replaced with the preset
				// for the new type, which overwrites any addresses the user typed.
				refreshEMMCComboEnablement(selectedCombo);
				refreshTextData(selectedCombo);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent paramSelectionEvent) {}
		});
		
		// No initial selection is made here; updateItems and targetChanged choose the partition
		// entry.
		eMMCPartitionCombo = makeComboEditor(E2RH850Messages.ParentItemExtFlash_eMMCPartition_Header, eMMCPartitionType, false);
		
		efcpDataStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_EfcpDataStart_Header, "0xFEDFFF00");
		efcpInitStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_EfcpInitStart_Header, "0x01206400");
		efcpEraceStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_EfcpEraceStart_Header, "0x01206420");
		efcpDownloadStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_EfcpDownloadStart_Header, "0x01206430");
		efcpReadStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_EfcpReadStart_Header, "0x01206440");
		downloadDataAreaStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_DownloadDataAreaStart_Header, "0x50000000");
		downloadDataAreaSizeText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_DownloadDataAreaSize_Header, "0x00800000");
		downloadDataAddressText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_DownloadDataAddress_Header, "0xFC000000");
		readDataAreaStartText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_ReadDataAreaStart_Header, "0xFC400000");
		readDataAreaSizeText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_ReadDataAreaSize_Header, "0x00400000");
		timeoutText = makeTextEditor(E2RH850Messages.ParentItemExtFlash_Timeout_Header, "65535");
	}
	
	/**
	 * Shows download as on only when the device supports external flash and the stored attribute
	 * is true; for an unsupported device it shows false whatever is stored. The enabled state of
	 * every dependent widget follows that shown value. When no device is selected it returns
	 * without touching any widget.
	 */
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if(null == currentDevice){
			return;
		}
		boolean supportExtFlash = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportExternalFlash", false);
		try {
			boolean isExtFlashEnable = supportExtFlash;
			if(supportExtFlash) {
				isExtFlashEnable = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download", false);
			}
			setBoolCombo(performExtFlashDownloadCombo, isExtFlashEnable);
			
			String flashTypeName = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_type", "QSPI FLASH");
			// Maps the stored name to its position in flashType, for example "eMMC FLASH" gives 2;
			// a name not in the array gives -1.
			int typeIndex = Arrays.asList(flashType).indexOf(flashTypeName);
			flashTypeCombo.select(typeIndex);
			flashTypeCombo.setEnabled(isExtFlashEnable);
			
			// index 2 is the eMMC flash type
			if(isExtFlashEnable && typeIndex == 2){
				// The stored partition name is mapped back to its index, so a stored "" selects
				// entry 0, the empty entry that getCurrentStatus rejects.
				String partitionType = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_emmc_partition_type", "");
				int partitionTypeIndex = Arrays.asList(eMMCPartitionType).indexOf(partitionType);
				eMMCPartitionCombo.select(partitionTypeIndex);
				eMMCPartitionCombo.setEnabled(true);
			}
			else{
				// For any other type, or with download off, the partition drops to the empty entry
				// and is disabled, so saveItems will later store "".
				eMMCPartitionCombo.select(EMMC_PARTITION_TYPE_INDEX_NONE);
				eMMCPartitionCombo.setEnabled(false);
			}
			
			// Each fallback here matches the literals in buildTree, setDefaults and addServerArgs;
			// changing one default means changing all four places.
			String efcpDataStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_data_start", "0xFEDFFF00");
			efcpDataStartText.setText(efcpDataStartString);
			efcpDataStartText.setEnabled(isExtFlashEnable);
			String efcpInitStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_init_start", "0x01206400");
			efcpInitStartText.setText(efcpInitStartString);
			efcpInitStartText.setEnabled(isExtFlashEnable);
			String efcpEraceStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_erace_start", "0x01206420");
			efcpEraceStartText.setText(efcpEraceStartString);
			efcpEraceStartText.setEnabled(isExtFlashEnable);
			String efcpDownloadStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_download_start", "0x01206430");
			efcpDownloadStartText.setText(efcpDownloadStartString);
			efcpDownloadStartText.setEnabled(isExtFlashEnable);
			String efcpReadStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_read_start", "0x01206440");
			efcpReadStartText.setText(efcpReadStartString);
			efcpReadStartText.setEnabled(isExtFlashEnable);
			String downloadDataAreaStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_start", "0x50000000");
			downloadDataAreaStartText.setText(downloadDataAreaStartString);
			downloadDataAreaStartText.setEnabled(isExtFlashEnable);
			String downloadDataAreaSizeString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_size", "0x00800000");
			downloadDataAreaSizeText.setText(downloadDataAreaSizeString);
			downloadDataAreaSizeText.setEnabled(isExtFlashEnable);
			String downloadDataAddressString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_address", "0xFC000000");
			downloadDataAddressText.setText(downloadDataAddressString);
			downloadDataAddressText.setEnabled(isExtFlashEnable);
			String readDataAreaStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_start", "0xFC400000");
			readDataAreaStartText.setText(readDataAreaStartString);
			readDataAreaStartText.setEnabled(isExtFlashEnable);
			String readDataAreaSizeString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_size", "0x00400000");
			readDataAreaSizeText.setText(readDataAreaSizeString);
			readDataAreaSizeText.setEnabled(isExtFlashEnable);
			String timeout = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_timeout", "65535");
			timeoutText.setText(timeout);
			timeoutText.setEnabled(isExtFlashEnable);
			
		} catch (CoreException e) {
			// A failed read stops the sequence, so widgets after the failing attribute keep
			// whatever they showed before.
			Activator.logException("Unable to load perform ExtFlash download settings", e);
		}
	}

	/**
	 * Stores each combo's display text rather than its index, so the flash type is saved by name,
	 * such as "Hyper FLASH", and mapped back to an index by updateItems and addServerArgs through
	 * flashType. Disabled fields are saved too.
	 */
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download", getBoolComboValue(performExtFlashDownloadCombo));
		
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_type", flashTypeCombo.getText());
		
		// While the partition combo is disabled it shows the empty entry, so "" is stored.
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_emmc_partition_type", eMMCPartitionCombo.getText());
		
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_data_start", efcpDataStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_init_start", efcpInitStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_erace_start", efcpEraceStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_download_start", efcpDownloadStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_read_start", efcpReadStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_start", downloadDataAreaStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_size", downloadDataAreaSizeText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_address", downloadDataAddressText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_start", readDataAreaStartText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_size", readDataAreaSizeText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_timeout", timeoutText.getText());
	}
	
	/**
	 * Adds nothing; the ext flash arguments come only from the overload that takes a
	 * configuration.
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	/**
	 * Works from the saved configuration, so unsaved widget edits are not reflected. The enable
	 * argument is always appended; every other argument is appended only when download is on, in
	 * the order shown, with prefix and value passed to buildArg.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Locals start at the defaults, so if a read throws partway through, values read before
		// the failure are kept and the rest stay at their defaults.
		boolean performExtFlashDownload = false;
		String flashTypeName = "QSPI FLASH";
		String partitionType = "";
		String efcpDataStartString = "0xFEDFFF00";
		String efcpInitStartString = "0x01206400";
		String efcpEraceStartString = "0x01206420";
		String efcpDownloadStartString = "0x01206430";
		String efcpReadStartString = "0x01206440";
		String downloadDataAreaStartString = "0x50000000";
		String downloadDataAreaSizeString = "0x00800000";
		String downloadDataAddressString = "0xFC000000";
		String readDataAreaStartString = "0xFC400000";
		String readDataAreaSizeString = "0x00400000";
		String timeout = "65535";
		
		try {
			performExtFlashDownload = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download", false);
			flashTypeName = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_type", "QSPI FLASH");
			partitionType = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_emmc_partition_type", "");
			efcpDataStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_data_start", "0xFEDFFF00");
			efcpInitStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_init_start", "0x01206400");
			efcpEraceStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_erace_start", "0x01206420");
			efcpDownloadStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_download_start", "0x01206430");
			efcpReadStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_read_start", "0x01206440");
			downloadDataAreaStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_start", "0x50000000");
			downloadDataAreaSizeString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_size", "0x00800000");
			downloadDataAddressString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_address", "0xFC000000");
			readDataAreaStartString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_start", "0xFC400000");
			readDataAreaSizeString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_size", "0x00400000");
			timeout = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_timeout", "65535");
			
		} catch (CoreException e) {
			Activator.logException("Unable to load perform ExtFlash download settings", e);
		}
		
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uextflEnable=", performExtFlashDownload));
		if(performExtFlashDownload){
			// The server receives the type as its position in flashType, not its name: a stored
			// "Hyper FLASH" becomes "1".
			int typeIndex = Arrays.asList(flashType).indexOf(flashTypeName);
			String strTypeIndex = Integer.toString(typeIndex);
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uextflType=", strTypeIndex));
			// The partition is sent as its display name, and only for eMMC, index 2.
			if(typeIndex == 2){
				srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uemmcPartition=", partitionType));
			}
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpDataStart=", efcpDataStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpInitModStart=", efcpInitStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpEraseModStart=", efcpEraceStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpDwldModStart=", efcpDownloadStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpReadModStart=", efcpReadStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpDwldDataAreaStart=", downloadDataAreaStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpDwldDataAreaSize=", downloadDataAreaSizeString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpDwldDataAddr=", downloadDataAddressString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpReadDataAreaStart=", readDataAreaStartString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uefcpReadDataAreaSize=", readDataAreaSizeString));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uextflTimeout=", timeout));
		}
	}

	/**
	 * On a device switch, resets to download off, the first flash type and the empty partition,
	 * and enables the switch only when the device supports external flash. It then rebuilds the
	 * per-type presets for this device and fills the text fields from the preset for type 0.
	 */
	@Override
	public void targetChanged() {
		
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		
		if(null == currentDevice){
			return;
		}
		boolean supportExtFlash = RH850DebugOptionUtils.isSupported(currentDevice, "com.velrator.hardwaredebug.exec.supportExternalFlash", false);
		setBoolCombo(performExtFlashDownloadCombo, false);
		flashTypeCombo.select(0);
		eMMCPartitionCombo.select(EMMC_PARTITION_TYPE_INDEX_NONE);
		performExtFlashDownloadCombo.setEnabled(supportExtFlash);
		// The switch was just set to false, so this disables the type combo and every text field,
		// and clears and disables the partition.
		refreshComboEnablement(performExtFlashDownloadCombo);
		
		// The list is static, so it is shared by every instance of this class and replaced here
		// for the current device.
		extFlashParameterArrays.clear();
		int typeNumber = RH850DebugOptionUtils.getExtFlashTypeNumber(currentDevice);
		// Adds one preset per flash type index in order, so list position i matches flashTypeCombo
		// index i; each preset is copied into a new ArrayList.
		for(int index = 0; index < typeNumber; index++){
			String[] initData = RH850DebugOptionUtils.getExtFlashInitData(currentDevice, index);
			ArrayList<String> parameterArray = new ArrayList<>(Arrays.asList(initData));
			extFlashParameterArrays.add(parameterArray);
		}
		
		// Must follow the rebuild above; with the type at index 0 it loads preset 0, or the
		// built-in defaults when the device reports zero types.
		refreshTextData(flashTypeCombo);
	}
	
	/**
	 * Writes a default for every attribute, using the same literals as buildTree and
	 * addServerArgs; deviceName is not read here.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName){
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download", false);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_type", "QSPI FLASH");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_emmc_partition_type", "");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_data_start", "0xFEDFFF00");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_init_start", "0x01206400");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_erace_start", "0x01206420");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_download_start", "0x01206430");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_efcp_read_start", "0x01206440");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_start", "0x50000000");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_area_size", "0x00800000");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_download_data_address", "0xFC000000");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_start", "0xFC400000");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_read_data_area_size", "0x00400000");
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.extflash_timeout", "65535");
	}
	
	/**
	 * Checks every text field whether or not it is enabled. Each failing check overwrites
	 * resultStasus, so the error reported comes from the last failing check in order: timeout
	 * first, efcpDataStart last among the text fields, and the eMMC partition check after all of
	 * them. For example, if both the timeout and efcpInitStart are invalid, the efcpInitStart
	 * message is returned. With no device selected, the base status is returned without any
	 * checks.
	 */
	@Override
	protected IStatus getCurrentStatus(){
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if(null == currentDevice){
			return super.getCurrentStatus();
		}
		IStatus resultStasus = null;
		String testTxt = timeoutText.getText();
		// The timeout uses its own decimal check, while all other fields go through
		// isAddressWithPrefix.
		if(!RH850DebugOptionUtils.isDecimalFormat65535(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_Timeout_Invalid);
		}
		testTxt = readDataAreaSizeText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_readDataAreaSize_Invalid);
		}
		testTxt = readDataAreaStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_readDataAreaStart_Invalid);
		}
		testTxt = downloadDataAddressText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_downloadDataAddress_Invalid);
		}
		testTxt = downloadDataAreaSizeText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_downloadDataAreaSize_Invalid);
		}
		testTxt = downloadDataAreaStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_downloadDataAreaStart_Invalid);
		}
		testTxt = efcpReadStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_efcpReadStart_Invalid);
		}
		testTxt = efcpDownloadStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_efcpDownloadStart_Invalid);
		}
		testTxt = efcpEraceStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_efcpEraceStart_Invalid);
		}
		testTxt = efcpInitStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_efcpInitStart_Invalid);
		}
		testTxt = efcpDataStartText.getText();
		if(!RH850DebugOptionUtils.isAddressWithPrefix(testTxt)){
			resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_efcpDataStartText_Invalid);
		}
		
		int flashTypeIndex = flashTypeCombo.getSelectionIndex();
		// With download on, eMMC needs a real partition; the empty entry at index 0 is rejected.
		if(getBoolComboValue(performExtFlashDownloadCombo) && flashTypeIndex == 2){
			int eMMCPartitionTypeIndex = eMMCPartitionCombo.getSelectionIndex();
			if(eMMCPartitionTypeIndex == EMMC_PARTITION_TYPE_INDEX_NONE){
				resultStasus = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rh850.e2", E2RH850Messages.ParentItemExtFlash_eMMC_PartitionType_Invalid);
			}
		}
		
		// An error found above takes priority; otherwise the base class decides.
		if(null != resultStasus){
			return resultStasus;
		}
		return super.getCurrentStatus();
	}

	/**
	 * Reads the on or off value of the given switch combo and applies it to the type combo and
	 * every text field. It then re-evaluates the partition combo from the current flash type. The
	 * switch's own enabled state is left unchanged.
	 */
	private void refreshComboEnablement(CCombo combo){
		boolean isExtFlashEnable = getBoolComboValue(combo);

		flashTypeCombo.setEnabled(isExtFlashEnable);
		efcpDataStartText.setEnabled(isExtFlashEnable);
		efcpDataStartText.setEnabled(isExtFlashEnable);
		efcpInitStartText.setEnabled(isExtFlashEnable);
		efcpEraceStartText.setEnabled(isExtFlashEnable);
		efcpDownloadStartText.setEnabled(isExtFlashEnable);
		efcpReadStartText.setEnabled(isExtFlashEnable);
		downloadDataAreaStartText.setEnabled(isExtFlashEnable);
		downloadDataAreaSizeText.setEnabled(isExtFlashEnable);
		downloadDataAddressText.setEnabled(isExtFlashEnable);
		readDataAreaStartText.setEnabled(isExtFlashEnable);
		readDataAreaSizeText.setEnabled(isExtFlashEnable);
		timeoutText.setEnabled(isExtFlashEnable);
		
		// The partition depends on both the switch and the type, so it must be re-evaluated
		// whenever the switch changes.
		refreshEMMCComboEnablement(flashTypeCombo);
	}
	
	/**
	 * Reads the switch from its field rather than from the argument. Download on with the given
	 * combo at index 2 enables the partition and resets it to "User partition", index 1, replacing
	 * any earlier choice. Any other case resets it to the empty entry and disables it.
	 */
	private void refreshEMMCComboEnablement(CCombo combo){
		boolean isExtFlashEnable = getBoolComboValue(performExtFlashDownloadCombo);
		int index = combo.getSelectionIndex();
		
		if(isExtFlashEnable && index == 2){
			eMMCPartitionCombo.select(EMMC_PARTITION_TYPE_INDEX_USER);
			eMMCPartitionCombo.setEnabled(true);
		}
		else{
			eMMCPartitionCombo.select(EMMC_PARTITION_TYPE_INDEX_NONE);
			eMMCPartitionCombo.setEnabled(false);
		}
	}
	
	/**
	 * Sets the eleven text fields from the preset for the combo's selected index, or from the
	 * built-in default string when no presets are loaded. A preset must hold at least eleven
	 * entries, ordered as the INDEX_ constants. Any text the user typed is overwritten.
	 */
	private void refreshTextData(CCombo combo) {
		String[] initData = null;
		if(extFlashParameterArrays.isEmpty()){
			initData = new String[11];
			String initDatas = "0xFEDFFF00,0x01206400,0x01206420,0x01206430,0x01206440,0x50000000,0x00800000,0xFC000000,0xFC400000,0x00400000,65535";
			if((null != initDatas) && (!initDatas.isEmpty())){
				// A limit of -1 keeps trailing empty strings, so the array length is the comma
				// count plus one: eleven here, one entry for each INDEX_ constant 0 through 10.
				initData = initDatas.split(",", -1);
			}
		}
		else{
			// The list position matches the combo index because targetChanged adds the presets in
			// type order; selecting eMMC, index 2, reads the third preset.
			int index = combo.getSelectionIndex();
			initData = extFlashParameterArrays.get(index).toArray(new String[extFlashParameterArrays.get(index).size()]);
		}

		efcpDataStartText.setText(initData[INDEX_EFCP_DATA_START]);
		efcpInitStartText.setText(initData[INDEX_EFCP_INIT_START]);
		efcpEraceStartText.setText(initData[INDEX_EFCP_ERACE_START]);
		efcpDownloadStartText.setText(initData[INDEX_EFCP_DOWNLOAD_START]);
		efcpReadStartText.setText(initData[INDEX_EFCP_READ_START]);
		downloadDataAreaStartText.setText(initData[INDEX_DOWNLOAD_DATA_AREA_START]);
		downloadDataAreaSizeText.setText(initData[INDEX_DOWNLOAD_DATA_AREA_SIZE]);
		downloadDataAddressText.setText(initData[INDEX_DOWNLOAD_DATA_ADDRESS]);
		readDataAreaStartText.setText(initData[INDEX_READ_DATA_AREA_START]);
		readDataAreaSizeText.setText(initData[INDEX_READ_DATA_AREA_SIZE]);
		timeoutText.setText(initData[INDEX_TIMEOUT]);
		
	}
	
	/**
	 * Created in buildTree and null until it runs; every other method that uses them relies on
	 * that order.
	 */
	private CCombo performExtFlashDownloadCombo;
	private CCombo flashTypeCombo;
	private CCombo eMMCPartitionCombo;
	private Text efcpDataStartText;
	private Text efcpInitStartText;
	private Text efcpEraceStartText;
	private Text efcpDownloadStartText;
	private Text efcpReadStartText;
	private Text downloadDataAreaStartText;
	private Text downloadDataAreaSizeText;
	private Text downloadDataAddressText;
	private Text readDataAreaStartText;
	private Text readDataAreaSizeText;
	private Text timeoutText;
	
	/**
	 * Order matters: a type's position is the value sent with -uextflType=, and index 2 is treated
	 * as eMMC in four places. Configurations store the name, so renaming an entry means stored
	 * names no longer map to an index.
	 */
	private static final String[] flashType = {
		"QSPI FLASH",
		"Hyper FLASH",
		"eMMC FLASH",
		"Octal FLASH",
		"UFS FLASH",
		"Others",
	};
	/**
	 * Entry 0 is the empty "no partition" choice, which getCurrentStatus rejects when eMMC
	 * download is on; the names themselves are what the server receives.
	 */
	private static final String[] eMMCPartitionType = {
		"",
		"User partition",
		"Boot partition 1",
		"Boot partition 2",
	};
	private static final int EMMC_PARTITION_TYPE_INDEX_NONE = 0;
	private static final int EMMC_PARTITION_TYPE_INDEX_USER = 1;

	/**
	 * Position of each field's value inside a preset array and inside the built-in default string.
	 */
	private static final int INDEX_EFCP_DATA_START = 0;
	private static final int INDEX_EFCP_INIT_START = 1;
	private static final int INDEX_EFCP_ERACE_START = 2;
	private static final int INDEX_EFCP_DOWNLOAD_START = 3;
	private static final int INDEX_EFCP_READ_START = 4;
	private static final int INDEX_DOWNLOAD_DATA_AREA_START = 5;
	private static final int INDEX_DOWNLOAD_DATA_AREA_SIZE = 6;
	private static final int INDEX_DOWNLOAD_DATA_ADDRESS = 7;
	private static final int INDEX_READ_DATA_AREA_START = 8;
	private static final int INDEX_READ_DATA_AREA_SIZE = 9;
	private static final int INDEX_TIMEOUT = 10;

	/**
	 * Static, so it is shared by all instances and holds the presets from whichever instance last
	 * ran targetChanged.
	 */
	private static ArrayList<ArrayList<String>> extFlashParameterArrays = new ArrayList<ArrayList<String>>();
}
