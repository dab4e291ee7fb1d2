/*
 * Builds the "External Trace" group of a settings tree and keeps its enable, lane, port and rate
 * settings in a launch configuration. The rows are rebuilt lazily by initializeExternalTrace from
 * the selected device's supported lists, once per device, guarded by isInitialized, which
 * targetChanged clears. Every attribute key is attrPrefix plus a shared suffix, so instances with
 * different prefixes keep separate values. addServerArgs does not use the widgets. It looks up the
 * target device named in the configuration to compute defaults, always emits the enable flag, and
 * emits lane, port and rate only when tracing is enabled.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rh850.e2.Activator;
import com.velrator.hardwaredebug.rh850.e2.E2RH850DebugOptionsArgs;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class IE850AParentItemExternalTrace extends AbstractParentTreeItem
{
	/**
	 * Scales a rate as shown in the combo to the value sent to the server.
	 */
	private static final double	EX_TRACERATE_MULTIPLIER			= 1000;
    private static final String EX_TRACE_NONE_OPTION		= "None";

	/**
	 * Trace is off unless the configuration stores otherwise.
	 */
	protected static final boolean		DEFAULT_EXT_TRACE_ENABLE		= false;

	// Whether the selected device supports external trace
	protected boolean		isSupportExternalTrace			= false;
	/**
	 * Becomes true after the rows are built for the current device; cleared by targetChanged to
	 * force a rebuild.
	 */
	protected boolean		isInitialized					= false;

	/**
	 * The three defaults are set only for devices that support trace, to the first entry of each
	 * supported list; for other devices they keep their earlier values, initially null.
	 */
	protected String defaultExtTraceLane;
	
	protected String defaultExtTracePort;
	
	protected String defaultExtTraceRate;
	
	/**
	 * Prepended to every attribute suffix on read and write.
	 */
	private final String attrPrefix;

	/** Connection parameters widgets */
	protected CCombo externalTraceEnableCombo;
	
    protected CCombo externalTraceLaneCombo;
	
	protected CCombo externalTracePortCombo;
	
	protected CCombo externalTraceRateCombo;

	/* Items values */
	protected String[]		useExternalTraceItems	= booleanSettingsString;

	/**
	 * Empty until the first device is read; afterwards either the device's supported lists or a
	 * single "None" entry.
	 */
	protected String[]		externalTraceLaneItems	= new String[0];
	
	protected String[]		externalTracePortItems	= new String[0];
	
	protected String[]		externalTraceRateItems	= new String[0];
	
	public IE850AParentItemExternalTrace(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;

	}

	@Override
	protected void buildTree()
	{
		// Set header text
		treeItem.setText(IE850ARH850Messages.Trace_External_Trace_Header);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		// Runs first so the combos exist and hold the current device's choices before stored
		// values are put into them.
		initializeExternalTrace();

		// Returns when the device has no external trace, so stored values are only loaded for
		// devices that support it.
		if (!isSupportExternalTrace)
		{
			return;
		}

		try
		{
			boolean isExternalTraceEnable = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, DEFAULT_EXT_TRACE_ENABLE);
			setBoolCombo(externalTraceEnableCombo, isExternalTraceEnable);

			// When the attribute is absent, the device's first supported lane is shown.
			String externalTraceLane = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_LANE, defaultExtTraceLane);
			externalTraceLaneCombo.setText(String.valueOf(externalTraceLane));

			String externalTracePort = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_PORT, defaultExtTracePort);
			externalTracePortCombo.setText(String.valueOf(externalTracePort));

			String externalTraceRate = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_RATE, defaultExtTraceRate);
			externalTraceRateCombo.setText(externalTraceRate);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to update External Trace settings", e);
		}

		// Runs after loading so lane, port and rate are enabled only if the loaded enable value is
		// true.
		refreshExternalTraceComboSupport();

		// Tells listeners the loaded enable state, as the enable combo's selection listener does
		// for user changes.
		notifyDebugOptionListeners(IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, getBoolComboValue(externalTraceEnableCombo));

		treeItem.setExpanded(true);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		// Writes the combos' current text as it stands, with no check against the device's lists.
		configuration.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, getBoolComboValue(externalTraceEnableCombo));
		configuration.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_LANE, externalTraceLaneCombo.getText());
		configuration.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_PORT, externalTracePortCombo.getText());
		configuration.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_RATE, externalTraceRateCombo.getText());
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// For devices without trace, or with a name that finds no device, no trace attributes are
		// written, so later reads fall back to their defaults.
		if (isSupportExternalTrace(deviceName))
		{
			wc.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, DEFAULT_EXT_TRACE_ENABLE);
			wc.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_LANE, getDefaultExtTraceLane(deviceName));
			wc.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_PORT, getDefaultExtTracePort(deviceName));
			wc.setAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_RATE, getDefaultExtTraceRate(deviceName));
		}
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// Take default settings
		boolean isExternalTraceEnable = DEFAULT_EXT_TRACE_ENABLE;
		// Stays empty if the read fails; the defaults below are then looked up with an empty name.
		String deviceName = "";

		try
		{
			deviceName = configuration.getAttribute("com.velrator.cdt.core.targetDevice", deviceName);
		}
		catch (CoreException e)
		{
			Activator.logException("Failed to get target device name", e);
		}
		// Take default
		String externalTraceLane = getDefaultExtTraceLane(deviceName);
		String externalTracePort = getDefaultExtTracePort(deviceName);
		String externalTraceRate = getDefaultExtTraceRate(deviceName);

		try
		{
			// Get attribute values
			isExternalTraceEnable = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, isExternalTraceEnable);
			externalTraceLane = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_LANE, externalTraceLane);
			externalTracePort = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_PORT, externalTracePort);
			externalTraceRate = configuration.getAttribute(attrPrefix + IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_RATE, externalTraceRate);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to get stored attributes", e);
		}

		// Attach arguments
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg(IE850ARH850DebugConstants.ARG_EXTERNAL_TRACE_ENABLE, isExternalTraceEnable));

		// If Disable, no need to append lane, port, rate
		if (isExternalTraceEnable)
		{
			// Lane and port are passed as stored, with no conversion.
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg(IE850ARH850DebugConstants.ARG_EXTERNAL_TRACE_LANE, externalTraceLane));
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg(IE850ARH850DebugConstants.ARG_EXTERNAL_TRACE_PORT, externalTracePort));

			// Convert the shown rate to the number passed to the server (shown unit is 1000)
			if (!externalTraceRate.equals(getDefaultExtTraceRate(deviceName)))
	   		{
				// The default rate is passed unchanged; any other value is scaled and the fraction
				// dropped, e.g. "12.5" gives 12500.0 and then "12500", and "1.2345" gives 1234.5
				// and then "1234".
				externalTraceRate = String.valueOf((long) (Double.parseDouble(externalTraceRate)
	   					* EX_TRACERATE_MULTIPLIER));
	   		}
			
			srvArgs.append(E2RH850DebugOptionsArgs.buildArg(IE850ARH850DebugConstants.ARG_EXTERNAL_TRACE_RATE, externalTraceRate));
		}
	}

	@Override
	public void targetChanged()
	{
		// With no selected device the flag is left as it was and the current rows stay in place.
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();

		if (device != null)
		{
			// Device may have changed, init again to refresh support for trace
			isInitialized = false;
			// Clearing the flag first lets initializeExternalTrace pass its guard and rebuild the
			// rows.
			initializeExternalTrace();
		}
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// Unused
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// Unused
	}

	/**
	 * Returns true only when the rows were actually rebuilt.
	 */
	private boolean initializeExternalTrace()
	{
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		// Without a device or a built tree, or once built, nothing is rebuilt and the result is
		// false.
		if (currentDevice == null || treeItem == null || isInitialized)
		{
			return false;
		}

		// Clear everything
		treeItem.removeAll();
		clearCellEditors();

		// Get external trace info
		getExternalTraceInfo(currentDevice);

		// Trace Port Items
		externalTraceEnableCombo = makeComboEditor(IE850ARH850Messages.Trace_External_Trace_Enable_Header, IE850ARH850Messages.Trace_External_Trace_Enable_Tooltip,
		        useExternalTraceItems, false);
		externalTraceLaneCombo = makeComboEditor(IE850ARH850Messages.Trace_External_Trace_Lane_Header, IE850ARH850Messages.Trace_External_Trace_Lane_Tooltip,
				externalTraceLaneItems, false);
		externalTracePortCombo = makeComboEditor(IE850ARH850Messages.Trace_External_Trace_Port_Header, IE850ARH850Messages.Trace_External_Trace_Port_Tooltip,
				externalTracePortItems, false);
		externalTraceRateCombo = makeComboEditor(IE850ARH850Messages.Trace_External_Trace_Rate_Header, IE850ARH850Messages.Trace_External_Trace_Rate_Tooltip,
				externalTraceRateItems, false);

		// Trace starts off, so lane, port and rate start disabled until updateItems loads stored
		// values.
		setBoolCombo(externalTraceEnableCombo, false);
		// Add listener for reenabling other options here
		externalTraceEnableCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Each change of the enable combo updates which rows can be edited and then
				// informs listeners of the new value.
				refreshExternalTraceComboSupport();

				notifyDebugOptionListeners(IE850ARH850DebugConstants.ATTR_EXTERNAL_TRACE_ENABLE, getBoolComboValue(externalTraceEnableCombo));
			}
		});

		treeItem.setExpanded(true);

		refreshExternalTraceComboSupport();

		// Set only after all four combos exist, which refreshExternalTraceComboSupport and
		// updateItems rely on.
		isInitialized = true;

		return true;
	}

	private void refreshExternalTraceComboSupport()
	{
		// The combos do not exist until initializeExternalTrace has run, so there is nothing to
		// enable before that.
		if (externalTraceEnableCombo == null)
		{
			return;
		}

		externalTraceEnableCombo.setEnabled(isSupportExternalTrace);
		// A row is editable only when tracing is both turned on and supported; an unsupported
		// device disables all four rows.
		externalTraceLaneCombo.setEnabled(getBoolComboValue(externalTraceEnableCombo) && isSupportExternalTrace);
		externalTracePortCombo.setEnabled(getBoolComboValue(externalTraceEnableCombo) && isSupportExternalTrace);
		externalTraceRateCombo.setEnabled(getBoolComboValue(externalTraceEnableCombo) && isSupportExternalTrace);
	}

	/**
	 * Reads the external trace support and options of the device
	 */
	private void getExternalTraceInfo(IVelratorTargetDevice newDev)
	{
		if (newDev == null)
		{
			return;
		}

		// Sets the flag that refreshExternalTraceComboSupport and updateItems read.
		isSupportExternalTrace = RH850DebugOptionUtils.isSupportExternalTrace(newDev);

		if (isSupportExternalTrace)
		{
			externalTraceLaneItems = RH850DebugOptionUtils.getSupportExternalTraceLanes(newDev);
			// Takes index 0, so each supported list must have at least one entry.
			defaultExtTraceLane = externalTraceLaneItems[0];
			externalTracePortItems = RH850DebugOptionUtils.getSupportExternalTracePorts(newDev);
			defaultExtTracePort = externalTracePortItems[0];
			externalTraceRateItems = RH850DebugOptionUtils.getSupportExternalTraceRates(newDev);
			defaultExtTraceRate = externalTraceRateItems[0];
		}
		else
		{
			// Unsupported devices get one "None" choice per row, and the default fields are not
			// changed.
			externalTraceLaneItems = new String[] { EX_TRACE_NONE_OPTION };
			externalTracePortItems = new String[] { EX_TRACE_NONE_OPTION };
			externalTraceRateItems = new String[] { EX_TRACE_NONE_OPTION };
		}
	}

	private boolean isSupportExternalTrace(String deviceName)
	{
		// Find the device by name and check if it supports external trace
		IVelratorTargetDevice velratorTargetDevice = getVelratorTargetDevice(deviceName);
		if (velratorTargetDevice != null)
		{
			return RH850DebugOptionUtils.isSupportExternalTrace(velratorTargetDevice);
		}
		// A name that matches no device counts as not supporting trace.
		return false;
	}

	private String getDefaultExtTraceLane(String deviceName)
	{
		String[] extTraceLanes = RH850DebugOptionUtils.getSupportExternalTraceLanes(getVelratorTargetDevice(deviceName));
		// Falls back to "" when the device lists no lanes; the port and rate methods below follow
		// the same rule.
		if (extTraceLanes.length > 0)
		{
			return extTraceLanes[0];
		}
		return "";
	}

	private String getDefaultExtTracePort(String deviceName)
	{
		String[] extTracePorts = RH850DebugOptionUtils.getSupportExternalTracePorts(getVelratorTargetDevice(deviceName));
		if (extTracePorts.length > 0)
		{
			return extTracePorts[0];
		}
		return "";
	}

	private String getDefaultExtTraceRate(String deviceName)
	{
		String[] extTraceRates = RH850DebugOptionUtils.getSupportExternalTraceRates(getVelratorTargetDevice(deviceName));
		if (extTraceRates.length > 0)
		{
			return extTraceRates[0];
		}
		return "";
	}

	private IVelratorTargetDevice getVelratorTargetDevice(String deviceName)
	{
	   return abstractDebugHardware.getDevice(deviceName);
	}

}
