/*
 * Builds the tree item for multi-device synchronous debug and its ASP supply voltage. The voltage
 * is stored in the launch configuration as a code ("0" or "1") and shown as a label, and two maps
 * filled in the constructor translate in each direction. updateItems, saveItems and both
 * addServerArgs variants go through these maps. refreshMultidevSyncSupport enables the sync combo
 * only when the selected device declares support, and the voltage combo only when sync is both
 * enabled and switched on; it runs after loading, saving and each target change.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/** @brief multi device sync debugs(use multi device sync debug & supply voltage (asp)). */
public class E2ParentItemMultiDeviceSync extends AbstractParentTreeItem
{
	/**
	 * Label to stored code: "3.3V" to "0", "5.0V" to "1"; the keys must match
	 * supplyVoltageASPItems exactly because the combo text is the lookup key.
	 */
	private HashMap<String, String> supplyVoltageNameToIntegerMap;
	/**
	 * Reverse of the map above, used when loading the stored code into the combo.
	 */
	private HashMap<String, String> supplyVoltageIntegerToNameMap;
	private CCombo useMultiDevSyncDebug;
	private CCombo supplyVoltageCombo;

	private String[] useMultiDevSyncDebugItem = booleanSettingsString;
	/**
	 * Combo labels; their text is also the key into supplyVoltageNameToIntegerMap.
	 */
	private String[] supplyVoltageASPItems = { "3.3V", "5.0V" };

	public E2ParentItemMultiDeviceSync( AbstractDebugHardware abstractDebugHardware )
	{
		super( abstractDebugHardware );

		// Map supply voltage names to stored values: 3.3V { 0 }, 5.0V { 1 }
		popSettingsMap();
	}

	private void popSettingsMap()
	{
		supplyVoltageNameToIntegerMap = new HashMap<String, String>();
		supplyVoltageIntegerToNameMap = new HashMap<String, String>();
		supplyVoltageNameToIntegerMap.put( "3.3V", "0" );
		supplyVoltageNameToIntegerMap.put( "5.0V", "1" );

		supplyVoltageIntegerToNameMap.put( "0", "3.3V" );
		supplyVoltageIntegerToNameMap.put( "1", "5.0V" );
	}

	@Override
	public void debugOptionChanged( Object sender, String optionKey, Object newDefaultValue )
	{
		// Nothing needs to be done here.
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText( E2RH850Messages.MultiDevice_SyncOptions_Header );

		useMultiDevSyncDebug = makeComboEditor( E2RH850Messages.Use_MultiDevice_Synchronous_Debug_Header, useMultiDevSyncDebugItem, false );
		supplyVoltageCombo = makeComboEditor( Messages.getString( "DebuggerTab.ConnectionOptions.SupplyVoltage.Header" ), supplyVoltageASPItems, false );

	}

	/* Set selected widget from configuration attributes. */
	@Override
	public void updateItems( ILaunchConfiguration configuration )
	{
		try
		{
			boolean value = configuration.getAttribute( "com.velrator.hardwaredebug.rh850.e2.use_multidevice_synchronous_debug", false );
			// A missing attribute reads as "0", which the reverse map shows as "3.3V".
			String supplyVoltageASP = configuration.getAttribute( "com.velrator.hardwaredebug.rh850.e2.supply_voltage_asp", "0" );
			// Fill UI
			setBoolCombo( useMultiDevSyncDebug, value );
			// The stored code must be "0" or "1"; any other code maps to null here.
			supplyVoltageCombo.setText( supplyVoltageIntegerToNameMap.get( supplyVoltageASP ) );
			// Runs after the values are set so the voltage combo's enabled state reflects the
			// boolean just loaded.
			refreshMultidevSyncSupport();

		}
		catch ( CoreException e )
		{
			Activator.logException( E2RH850Messages.Multidevice_Sync_Debug_Error, e );
		}
	}

	/** {@inheritDoc} */
	@Override
	public void saveItems( ILaunchConfigurationWorkingCopy configuration )
	{

		configuration.setAttribute( "com.velrator.hardwaredebug.rh850.e2.use_multidevice_synchronous_debug", getBoolComboValue( useMultiDevSyncDebug ) );
		// The displayed label is converted back to its code, for example "5.0V" is stored as "1".
		configuration.setAttribute( "com.velrator.hardwaredebug.rh850.e2.supply_voltage_asp", supplyVoltageNameToIntegerMap.get( supplyVoltageCombo.getText() ) );
		// Re-evaluates the enabled states so the voltage combo follows the sync choice just saved.
		refreshMultidevSyncSupport();
	}

	/** {@inheritDoc} */
	@Override
	public void addServerArgs( StringBuilder srvArgs )
	{
		// Builds the arguments from the current widget values rather than from a configuration.
		srvArgs.append( DebugOptionUtils.buildArg( "-uMultiDeviceSync=", getCBoolComboValue( useMultiDevSyncDebug ) ) );
		srvArgs.append( DebugOptionUtils.buildArg( "-usupplyVoltageASP=", supplyVoltageNameToIntegerMap.get( supplyVoltageCombo.getText() ) ) );
	}

	/* Builds server arguments from launch configuration attributes. */
	@Override
	public void addServerArgs( ILaunchConfiguration configuration, StringBuilder srvArgs )
	{

		boolean isuseMultiDevSyncDebug = false;
		// Defaults match setDefaults: sync off and code "0", and they stay in effect when reading
		// fails.
		String voltage = "0";
		try
		{
			isuseMultiDevSyncDebug = configuration.getAttribute( "com.velrator.hardwaredebug.rh850.e2.use_multidevice_synchronous_debug", isuseMultiDevSyncDebug );
			voltage = configuration.getAttribute( "com.velrator.hardwaredebug.rh850.e2.supply_voltage_asp", voltage );
		}
		catch ( CoreException e )
		{
			Activator.logException( E2RH850Messages.Multidevice_Sync_Debug_Error, e );
		}

		srvArgs.append( DebugOptionUtils.buildArg( "-uMultiDeviceSync=", isuseMultiDevSyncDebug ) );
		// The voltage code is sent even when synchronous debug is off, unlike the widget state,
		// which merely disables its combo.
		srvArgs.append( DebugOptionUtils.buildArg( "-usupplyVoltageASP=", voltage ) );
	}

	public void targetChanged()
	{
		// Only the enabled states are recomputed for the new device; the selected values are left
		// untouched.
		refreshMultidevSyncSupport();
	}

	/* Helper method to save configuration widget local default values in launch configuration. */
	@Override
	public void setDefaults( ILaunchConfigurationWorkingCopy wc, String deviceName )
	{
		wc.setAttribute( "com.velrator.hardwaredebug.rh850.e2.use_multidevice_synchronous_debug", false );
		wc.setAttribute( "com.velrator.hardwaredebug.rh850.e2.supply_voltage_asp", "0" );
	}

	private void refreshMultidevSyncSupport()
	{
		// The sync combo must be updated first, because the next line reads its isEnabled to
		// decide the voltage combo.
		useMultiDevSyncDebug.setEnabled( isSupportMultideviceSync() );
		supplyVoltageCombo.setEnabled( useMultiDevSyncDebug.isEnabled() && getBoolComboValue( useMultiDevSyncDebug ) );
	}

	/**
	 * Return true if selected target supports multi-device synchronous debug.
	 * 
	 * @return true if multi-device sync is supported, false otherwise.
	 */
	private boolean isSupportMultideviceSync()
	{
		IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
		if ( newDev != null )
		{
			try
			{
				// Devices without the attribute count as unsupported, and any exception is logged
				// and also treated as unsupported.
				return newDev.getAttribute( "com.velrator.hardwaredebug.exec.multideviceSyncSupport", false );
			}
			catch ( Exception e )
			{
				Activator.logException( E2RH850Messages.Multidevice_Sync_Debug_Error, e );
			}
		}
		// Reached with no selected device or after a logged exception, disabling both combos.
		return false;
	}

}
