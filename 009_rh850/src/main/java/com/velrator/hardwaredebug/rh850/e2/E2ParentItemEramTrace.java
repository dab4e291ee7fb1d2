/*
 * Builds the ERAM trace branch of the debug-settings tree: a yes/no combo and an address text
 * field. initializeEramTrace creates these widgets lazily, and only once both a selected device
 * and the tree item exist. updateItems and saveItems copy values between the launch configuration
 * and the widgets under three prefixed attribute keys. addServerArgs reads those keys back and
 * emits arguments only for devices that support ERAM trace. Whether each widget is enabled follows
 * from isEnableEramTrace and isSupportEramTrace, and targetChanged clears isInitialized so the
 * widgets are rebuilt for the new device.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

public class E2ParentItemEramTrace extends AbstractParentTreeItem{
	/**
	 * Addresses must match this pattern and be at most ADDRESS_MAX_LENGTH long: "0x12345678" (10
	 * characters) passes, while "0x123456789" (11) and "12345678" (no 0x prefix) fail.
	 */
	private static final String HEX_REGEX = "^0x([0-9|a-fA-F]+)$"; //$NON-NLS-1$
	private static final int ADDRESS_MAX_LENGTH = 10;

	private static final String ARG_USE_ERAM_TRACE_TRACE = "-uUseEramTrace="; //$NON-NLS-1$
	private static final String ARG_ERAM_TRACE_ADDRESS = "-uEramAddress="; //$NON-NLS-1$

	private static final String ERAM_TRACE_NONE_OPTION = ""; //$NON-NLS-1$
	/**
	 * Set from the selected device in initDefaultEramTraceInfo; while false,
	 * refreshEramTraceComboSupport keeps both editors disabled.
	 */
	private boolean isSupportEramTrace = false;
	/**
	 * Cleared by debugOptionChanged when the external trace option turns on, and reset to true on
	 * each target change.
	 */
	protected boolean isEnableEramTrace = true;
	/**
	 * Guards initializeEramTrace so the widgets are built once per device; targetChanged clears it
	 * to force a rebuild.
	 */
	protected boolean isInitialized = false;
	protected String defaultEramTraceAddress = ERAM_TRACE_NONE_OPTION;

	protected final String attrUseEram;
	protected final String attrEramAddress;
	protected final String attrEramEnable;

	private CCombo useEramTrace;
	protected Text eramTraceAddress;

	private String[] useEramTraceItems = booleanSettingsString;

	public E2ParentItemEramTrace(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);

		// Keys are derived from the constructor prefix, so each instance stores its values under
		// its own prefix.
		this.attrUseEram = attributePrefix + ".trace.use.eramtrace"; //$NON-NLS-1$
		this.attrEramAddress = attributePrefix + ".eram_trace_address"; //$NON-NLS-1$
		this.attrEramEnable = attributePrefix + ".eram_trace_enable"; //$NON-NLS-1$
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E2RH850Messages.Trace_ERAM_Trace_Header);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();

		// Builds the widgets here if no target change has done so yet; the checks below then skip
		// loading when that could not happen or the device has no ERAM trace.
		initializeEramTrace();

		if (treeItem == null || currentDevice == null
				|| !isInitialized || !isSupportEramTrace) {
			return;
		}

		try {
			//ERAM Trace
			boolean valueUseERAMTrace = configuration.getAttribute(attrUseEram, false);
			setBoolCombo(useEramTrace, valueUseERAMTrace);
			// An absent attribute falls back to the device's default address.
			String eramTraceString = configuration.getAttribute(attrEramAddress,
					defaultEramTraceAddress);
			eramTraceAddress.setText(eramTraceString);
		} catch (CoreException e) {
			com.velrator.hardwaredebug.e1rh850.Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
		}
		// Runs after the combo is set because the address field's enabled state depends on the
		// combo's value.
		refreshEramTraceComboSupport();

		treeItem.setExpanded(true);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attrUseEram, getBoolComboValue(useEramTrace));
		// Records whether the combo was enabled, so addServerArgs can ignore a stored "yes" that
		// the user could not change.
		configuration.setAttribute(attrEramEnable, useEramTrace.isEnabled());
		configuration.setAttribute(attrEramAddress, eramTraceAddress.getText());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName){
		IVelratorTargetDevice targetDevice = abstractDebugHardware.getDevice(deviceName);
		boolean isSupport = getSupportEramTrace(targetDevice);

		// Unsupported devices get no attributes, so later reads fall back to their defaults.
		if (isSupport) {
			wc.setAttribute(attrUseEram, false);
			wc.setAttribute(attrEramEnable, false);
			String eramAddress = getSupportEramTraceAddress(targetDevice);
			wc.setAttribute(attrEramAddress, eramAddress);
		}
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		IVelratorTargetDevice targetDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		boolean isSupport = getSupportEramTrace(targetDevice);
		boolean isUseEramTrace = false;
		boolean isEramEnable = false;
		String eRamStrt = ""; //$NON-NLS-1$

		try {
			isUseEramTrace =  configuration.getAttribute(attrUseEram, isUseEramTrace);
			isEramEnable =  configuration.getAttribute(attrEramEnable, isEramEnable);
			eRamStrt =  configuration.getAttribute(attrEramAddress, eRamStrt);
		} catch (CoreException e) {
			com.velrator.hardwaredebug.e1rh850.Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
		}

		if (isSupport) {
			// The flag is true only if the option was chosen and enabled: use=true with
			// enable=false appends a false flag and no address.
			srvArgs.append(DebugOptionUtils.buildArg(ARG_USE_ERAM_TRACE_TRACE, isUseEramTrace && isEramEnable));
			if (isUseEramTrace && isEramEnable) {
				srvArgs.append(DebugOptionUtils.buildArg(ARG_ERAM_TRACE_ADDRESS, eRamStrt));
			}
		}
	}

	@Override
	public void targetChanged()
	{
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();

		if (device != null) {
			// A new device forgets the external-trace state and clears isInitialized, so
			// initializeEramTrace rebuilds the widgets.
			this.isEnableEramTrace = true;
			this.isInitialized = false;
			initializeEramTrace();
		}

		updateLaunchDialog();
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue){
		// Ignores notifications this item sent itself.
		if (sender == this) {
			return;
		}

		if (id.contains(".external_trace_enable")) { //$NON-NLS-1$
			notifyDebugOptionListeners(id, newValue);
			// ERAM trace stays allowed only while the external trace option is false;
			// equals(false) holds only for a Boolean false, so any other value disables it.
			this.isEnableEramTrace = newValue.equals(false);
			refreshEramTraceComboSupport();
			updateLaunchDialog();
		}
	}

	private void initializeEramTrace() {
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();

		if (currentDevice == null || treeItem == null || isInitialized) {
			return;
		}

		// Removes the previous device's editors before new ones are added.
		treeItem.removeAll();
		clearCellEditors();
		initDefaultEramTraceInfo(currentDevice);

		// ERAM Trace
		useEramTrace= makeComboEditor(E2RH850Messages.Trace_Use_ERAM_Trace_Header,
				E2RH850Messages.Trace_Eram_Trace_Enable_Tooltip, useEramTraceItems, false);
		// Starts at false, so the address field stays disabled until the user picks yes.
		setBoolCombo(useEramTrace, false);
		useEramTrace.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshEramTraceComboSupport();
			}
		});

		eramTraceAddress = makeTextEditor(E2RH850Messages.Trace_ERAM_Trace_Address_Header,
				defaultEramTraceAddress,
				E2RH850Messages.Trace_Eram_Trace_Address_Tooltip);

		treeItem.setExpanded(true);
		refreshEramTraceComboSupport();
		// Set last, so an early return above leaves the next call free to retry.
		isInitialized = true;
	}

	private void initDefaultEramTraceInfo(IVelratorTargetDevice newDev) {
		if (newDev == null) {
			return;
		}

		isSupportEramTrace = getSupportEramTrace(newDev);
		if (isSupportEramTrace) {
			defaultEramTraceAddress = getSupportEramTraceAddress(newDev);
		} else {
			defaultEramTraceAddress = ERAM_TRACE_NONE_OPTION;
		}
	}

	private boolean getSupportEramTrace(IVelratorTargetDevice newDev) {
		return RH850DebugOptionUtils.isSupportEramTrace(newDev);
	}

	private String getSupportEramTraceAddress(IVelratorTargetDevice newDev) {
		return RH850DebugOptionUtils.getSupportEramTraceAddress(newDev);
	}

	private void refreshEramTraceComboSupport(){
		// Null until the first initialization; eramTraceAddress is created in the same pass.
		if(this.useEramTrace != null){
			this.useEramTrace.setEnabled(isEnableEramTrace && isSupportEramTrace);
			this.eramTraceAddress.setEnabled(isEnableEramTrace
					&& isSupportEramTrace && getBoolComboValue(this.useEramTrace));
		}
	}

	protected boolean isValidadressStart(String string) {
		if (string.length() > ADDRESS_MAX_LENGTH || !string.matches(HEX_REGEX)) {
			return false;
		}
		return true;
	}

	@Override
	protected IStatus getCurrentStatus() {
		// An invalid address counts as an error only while the field is enabled; an empty,
		// disabled field defers to the parent status.
		if (!isValidadressStart(eramTraceAddress.getText()) && eramTraceAddress.isEnabled()) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", E2RH850Messages.ParentItemEramTrace_EramAddress_Error); //$NON-NLS-1$
		}
		return super.getCurrentStatus();
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Arguments are built from the launch configuration instead
	}
}
