/*
 * Offers an MTB trace yes/no switch and a trace size list whose entries depend on the selected
 * device. The size is stored as a byte count while the combo shows labels such as "1K bytes".
 * targetChanged reads the device's MTB support, default and maximum size, and rebuilds the list
 * when the maximum changes. updateItems and saveItems convert between counts and labels through
 * bytesConverter, and updateTraceSettingDisplay then enables the combos from the support flag and
 * the switch. addServerArgs turns the stored values into debug server arguments.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.arm.e2.ArmE2DebugOptions;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class E2ParentItemTrace extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant{
	
	/**
	 * Smallest size offered, in bytes; sizes above twice this value, 512, are shown in K.
	 */
	protected static final int MTB_TRACE_1ST_ITEM = 256;
	protected static final int MTB_TRACE_ITEMS_SIZE = 8;
	/**
	 * Largest size offered; targetChanged replaces it with the device maximum and rebuilds the
	 * list only when the value differs.
	 */
	protected int maxSizeMTB = ArmE2DebugOptions.DEFAULT_MTB_SIZE; /* 32K bytes */
	
	protected static final int DIVISOR = 1024;
	protected static final String BYTES_UNIT = " bytes";
	protected static final String CONTRACTED_UNIT = "K";
	protected static final String EMPTY = "";
	protected String[] mtbTraceItems;

	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	protected CCombo mtbTraceCombo;
	protected CCombo mtbTraceSizeCombo;
	/**
	 * Stays false until targetChanged runs, so before then the trace switch is forced to No and
	 * both combos are disabled.
	 */
	private boolean supportMTB = false;
	/**
	 * Device default that updateItems uses when the configuration holds no trace switch value.
	 */
	private boolean enableMTB = false;

	public E2ParentItemTrace(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(ArmE2OptionsMessages.parentItemTraceHeader);
		mtbTraceCombo = makeBooleanCombo(ArmE2OptionsMessages.parentItemTraceComboHeader, ArmE2OptionsMessages.parentItemTraceCombo_Tooltip);
		mtbTraceItems = getComboItemsTraceSize(maxSizeMTB);
		mtbTraceSizeCombo = makeComboEditor(ArmE2OptionsMessages.parentItemTraceSizeComboHeader, ArmE2OptionsMessages.parentItemTraceSizeCombo_Tooltip, mtbTraceItems, false);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object data) {

	}
	
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		return Status.OK_STATUS;
	}
	
	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		IStatus status;
		
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		
		if (device != null) {
			status = Status.OK_STATUS;
			this.setDefaults(config, deviceName);
		} else {
			status = new Status (IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ArmE2OptionsMessages.parentItemConnectionTargetNoTgtDevice); //$NON-NLS-1$
		}
		
		return status;
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrPrefix + ".traceMTB", getBoolComboValue(mtbTraceCombo)); //$NON-NLS-1$
		// An empty size combo, as left by a device with no sizes, keeps the size already stored
		// instead of writing an empty string.
		if (!mtbTraceSizeCombo.getText().isEmpty()) {
			configuration.setAttribute(attrPrefix + ".traceSizeMTB", bytesConverter(mtbTraceSizeCombo.getText())); //$NON-NLS-1$
		}
		updateTraceSettingDisplay();
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName) 
	{
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(devName);
		configuration.setAttribute(attrPrefix + ".traceMTB", ArmE2DebugOptions.isUsedMTBTrace(dev)); //$NON-NLS-1$
		// The default size is stored as the byte count "1024", converted from its label.
		configuration.setAttribute(attrPrefix + ".traceSizeMTB", bytesConverter("1K bytes")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public void targetChanged() {
		supportMTB = ArmE2DebugOptions.isSupportMTBTrace(abstractDebugHardware.getSelectedDevice());
		enableMTB = ArmE2DebugOptions.isUsedMTBTrace(abstractDebugHardware.getSelectedDevice());
		int mtbMaxSize = ArmE2DebugOptions.getMTBMaximumSize(abstractDebugHardware.getSelectedDevice());
		// A rebuild resets the selection to "1K bytes", so skipping it when the maximum is
		// unchanged leaves the user's current choice in place.
		if (maxSizeMTB != mtbMaxSize) {
			maxSizeMTB = mtbMaxSize;
			updateMTBSizeItems(getComboItemsTraceSize(mtbMaxSize));
		}
		updateTraceSettingDisplay();
	}
	
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			boolean enableTrace = configuration.getAttribute(attrPrefix + ".traceMTB", enableMTB); //$NON-NLS-1$
			// A stored count such as "2048" becomes the label "2K bytes" for display. The combos
			// are set before updateTraceSettingDisplay, so an unsupported device overrides the
			// loaded switch value.
			String traceSize = configuration.getAttribute(attrPrefix + ".traceSizeMTB", bytesConverter("1K bytes")); //$NON-NLS-1$ //$NON-NLS-2$
			mtbTraceSizeCombo.setText(bytesConverter(traceSize));
			setBoolCombo(mtbTraceCombo, enableTrace);
			updateTraceSettingDisplay();
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException(e);
		}
	}
	
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		try {
			boolean enableTrace = configuration.getAttribute(attrPrefix + ".traceMTB", false); //$NON-NLS-1$
			String traceSize = configuration.getAttribute(attrPrefix + ".traceSizeMTB", bytesConverter("1K bytes")); //$NON-NLS-1$ //$NON-NLS-2$
			srvArgs.append(DebugOptionUtils.buildArg("-uTraceMTB= ", enableTrace)); //$NON-NLS-1$
			srvArgs.append(DebugOptionUtils.buildArg("-uTraceSizeMTB= ",traceSize)); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmE2HardwareDebugUtils.logException(e);
		}
	}

	/*
	 * Converts a size label (e.g. "1K bytes") into a byte count, or a byte count into a size label
	 */
	private String bytesConverter(String input)
	{
		// Labels ending in "K bytes" are checked first because they also end in " bytes": "2K
		// bytes" becomes "2" and then "2048". A plain label such as "512 bytes" just loses its
		// unit. Any other input must be a decimal integer, or parseInt throws
		// NumberFormatException.
		if(input.endsWith("K bytes"))
		{
			String traceSize = input.replace(CONTRACTED_UNIT + BYTES_UNIT, EMPTY);
			return ""+Integer.parseInt(traceSize)*DIVISOR;
		}
		else if(input.endsWith(BYTES_UNIT))
		{
			return input.replace(BYTES_UNIT, EMPTY);
		}
		else
		{
			int traceValue = Integer.parseInt(input);
			
			// Counts above 512 are shown in K using integer division, so 1024 gives "1K bytes",
			// 512 stays "512 bytes", and 1536 gives "1K bytes".
			input = traceValue > MTB_TRACE_1ST_ITEM*2 ? traceValue/DIVISOR + CONTRACTED_UNIT : input;
		
			return input+BYTES_UNIT;
		}
	}
	
	private void updateTraceSettingDisplay() {
		// Without MTB support the switch is forced to No and both combos are disabled; with
		// support, the size combo is enabled only while the switch reads Yes.
		if (!supportMTB) {
				setBoolCombo(mtbTraceCombo, false);
				mtbTraceCombo.setEnabled(false);
				mtbTraceSizeCombo.setEnabled(false);
			} else {
				mtbTraceCombo.setEnabled(true);
				mtbTraceSizeCombo.setEnabled(getBoolComboValue(mtbTraceCombo));
			}
	}
	
	private void updateMTBSizeItems(String[] items) {
		mtbTraceSizeCombo.removeAll();
		for (String item : items) {
			mtbTraceSizeCombo.add(item);
		}
		// The list is empty when the maximum is below 256, and then the combo text is cleared.
		if (mtbTraceSizeCombo.getItemCount() > 0) {
			mtbTraceSizeCombo.setText("1K bytes"); //$NON-NLS-1$
		}
		else {
			mtbTraceSizeCombo.setText(""); //$NON-NLS-1$
		}
	}
	
	protected String[] getComboItemsTraceSize(int maximumSize) {
		Set<String> mtbTraceSizeItems = new LinkedHashSet<String>();
		// Doubles from 256 up to the maximum: a maximum of 32768 yields 256 bytes, 512 bytes, 1K
		// bytes and on through 32K bytes, eight entries. The LinkedHashSet keeps that ascending
		// order.
		for (int itemVal = MTB_TRACE_1ST_ITEM; itemVal <= maximumSize; itemVal = itemVal * 2) {
		mtbTraceSizeItems.add(String.valueOf(itemVal > MTB_TRACE_1ST_ITEM*2 ? itemVal / DIVISOR + CONTRACTED_UNIT : itemVal) + BYTES_UNIT);
		}
		return mtbTraceSizeItems.toArray(new String[mtbTraceSizeItems.size()]);
	}
}
