/*
 * Builds, stores and turns into a server argument the SWV clock frequency division option, with
 * every attribute key built from attributePrefix. buildTree fills a combo with the division keys
 * of MAP_ITEMS_FREQ_DIVISION. updateItems loads the stored division and enables the combo only
 * when the connection type is SWD, and debugOptionChanged keeps that enabled state in step when
 * the type is changed. saveItems stores the combo text unchanged. The two-argument addServerArgs
 * maps that text to the server code and appends it only for SWD connections.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemSWV extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant{

	/**
	 * Prefix for both the swvFrequencyDivision and connection.type keys, so every read and write
	 * of this option must use it.
	 */
	private final String attributePrefix;
	protected CCombo mtbSwvFreDivisionCombo;
	
	/* Maps the division value shown in the GUI to the value passed to the server */
	protected static final Map<String, String> MAP_ITEMS_FREQ_DIVISION = new LinkedHashMap<>();
	
	static {
		// Each divisor 2^n maps to n, for example "16" maps to "4"; LinkedHashMap keeps insertion
		// order, so the combo lists 1 up to 1024.
		MAP_ITEMS_FREQ_DIVISION.put("1", "0"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("2", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("4", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("8", "3"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("16", "4"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("32", "5"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("64", "6"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("128", "7"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("256", "8"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("512", "9"); //$NON-NLS-1$ //$NON-NLS-2$
		MAP_ITEMS_FREQ_DIVISION.put("1024", "10"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public E2ParentItemSWV(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.arm.e2"); //$NON-NLS-1$
	}
	
	public E2ParentItemSWV(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attributePrefix = attributePrefix;
	}
	
	@Override
	protected void buildTree() {
		
		treeItem.setText(ArmE2OptionsMessages.parentItemSWVHeader);
		
		// The key set of a LinkedHashMap follows insertion order, so the array comes out
		// ascending.
		Set<String> keySet = MAP_ITEMS_FREQ_DIVISION.keySet();
		String[] freqDivisionItems = new String[keySet.size()];
		keySet.toArray(freqDivisionItems);
		mtbSwvFreDivisionCombo = makeComboEditor(
				ArmE2OptionsMessages.itemSWVFrequencyDivision,
				ArmE2OptionsMessages.itemSWVFrequencyDivision_Tooltip,
				freqDivisionItems, false);
		
		// Initial value "16", the same default that updateItems, addServerArgs and setDefaults
		// use.
		mtbSwvFreDivisionCombo.setText("16"); //$NON-NLS-1$
	}

	public void updateItems(ILaunchConfiguration configuration) {
		String swvFrequencyDivision = "16"; //$NON-NLS-1$
		
		try {
			// When the attribute is absent the local default "16" is kept.
			swvFrequencyDivision = configuration.getAttribute(attributePrefix + ".swvFrequencyDivision", swvFrequencyDivision); //$NON-NLS-1$
			mtbSwvFreDivisionCombo.setText(swvFrequencyDivision);
			//set enable/disable this option
			mtbSwvFreDivisionCombo.setEnabled(isSwdInterfaceTypeSelected(configuration));
		} catch (CoreException exception) {
			ArmE2HardwareDebugUtils.logException("Unable to load Interface Type", exception); //$NON-NLS-1$	
		} catch (Exception exception) {
			ArmE2HardwareDebugUtils.logException("Unable to load Connection Settings", exception); //$NON-NLS-1$
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
	    // Stores the GUI divisor rather than the server code; addServerArgs does the conversion
	    // later.
	    configuration.setAttribute(attributePrefix + ".swvFrequencyDivision", mtbSwvFreDivisionCombo.getText()); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		//-uSWOclockDiv=0 : div=1 / 1 : div=2 / 2 : div=4 / 3 : div=8 / 4 : div=16 /5 : div=32 / 6 : div=64 / 7 : div=128 / 8 : div=256 /9 : div=512 / 10 : div=1024
	}
	
	public void addServerArgs(ILaunchConfiguration launchConfiguration, StringBuilder serverArgs) {
		try {
			// A configuration without a connection type counts as SWD, so it still gets the
			// argument.
			String interfaceTypeSelected = launchConfiguration.getAttribute(attributePrefix + ".connection.type", "SWD"); //$NON-NLS-1$ //$NON-NLS-2$
			//set "-uSWOclockDiv=" only when Interface type is SWD
			if ("SWD".equals(interfaceTypeSelected)) { //$NON-NLS-1$
				String valueInGUI = launchConfiguration.getAttribute(attributePrefix + ".swvFrequencyDivision", "16"); //$NON-NLS-1$ //$NON-NLS-2$
				// Conversion step: stored "64" gives "6", so "-uSWOclockDiv=" is built with "6".
				String serverArg = MAP_ITEMS_FREQ_DIVISION.get(valueInGUI);
				serverArgs.append(DebugOptionUtils.buildArg("-uSWOclockDiv=", serverArg)); //$NON-NLS-1$
			}
		} catch (CoreException exception) {
			ArmE2HardwareDebugUtils.logException("Unable to load Interface Type", exception); //$NON-NLS-1$	
		}
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Only the division attribute is reset; the connection type is left as it is.
		wc.setAttribute(attributePrefix + ".swvFrequencyDivision", "16"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void targetChanged() {
		//nothing to do
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Only changes to this prefix's connection type matter; any other value, including null,
		// disables the combo.
		if ((attributePrefix + ".connection.type").equals(id)) { //$NON-NLS-1$
			//if connect with SWD, this item will be enabled
			boolean interfaceTypeSwdSelected = "SWD".equals(newValue); //$NON-NLS-1$
			mtbSwvFreDivisionCombo.setEnabled(interfaceTypeSwdSelected);
		}
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IStatus status;
		// If the device is known, the division falls back to "16" through setDefaults; otherwise
		// an ERROR status is returned and the configuration is left unchanged.
		if (abstractDebugHardware.getDevice(deviceName) != null) {
			status = Status.OK_STATUS;
			setDefaults(config, deviceName);
		} else {
			status = new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2",ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice); //$NON-NLS-1$
		}
		
		return status;
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		// Every device change is accepted here; rejection only happens in applyDeviceChange.
		return Status.OK_STATUS;
	}

	private boolean isSwdInterfaceTypeSelected(ILaunchConfiguration launchConfiguration) throws CoreException {
		// Uses the same "SWD" default as addServerArgs, so the combo's enabled state and the
		// argument output agree.
		return "SWD".equals(launchConfiguration.getAttribute(attributePrefix + ".connection.type", "SWD")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
