package com.velrator.hardwaredebug.rx.common;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

/**
 * Tree group for the connection mode and the "execute user program" option, with settings stored
 * under attrPrefix.
 */
public class ParentItemMode extends AbstractParentTreeItem
{

	// Mode display names
	final String DEBUG_MODE = RxCommonMessages.ParentItemMode_Mode_Debug;
	final String WRITEFLASH_MODE = RxCommonMessages.ParentItemMode_Mode_WriteOCFlash;

	protected final String attrPrefix;

	// map of communication mode to settings integer value
	HashMap<String, String> connectionModeIntegerToNameMap;
	/**
	 * The two maps are kept as inverses, so each display name and its stored code ("0" or "1")
	 * convert both ways.
	 */
	HashMap<String, String> connectionModeNameToIntegerMap;

	String[] connectionModeItems = new String[] { DEBUG_MODE, WRITEFLASH_MODE };
	String[] executeProgramItems = booleanSettingsString;

	CCombo connectionModeCombo;
	CCombo executeProgramCombo;



	public ParentItemMode(AbstractDebugHardware abstractDebugHardware, String attributePrefix)
	{
		super(abstractDebugHardware);
		// Runs before attrPrefix is assigned, which is fine because the maps do not depend on the
		// prefix.
		this.popSettingsMap();
		this.attrPrefix = attributePrefix;
	}

	private void popSettingsMap()
	{
		// Communication modes

		// populate HashMap to map between name and integer value
		this.connectionModeNameToIntegerMap = new HashMap<String, String>();
		this.connectionModeIntegerToNameMap = new HashMap<String, String>();
		this.connectionModeNameToIntegerMap.put(DEBUG_MODE, "0");
		this.connectionModeNameToIntegerMap.put(WRITEFLASH_MODE, "1");
		this.connectionModeIntegerToNameMap.put("0", DEBUG_MODE);
		this.connectionModeIntegerToNameMap.put("1", WRITEFLASH_MODE);
	}

	@Override
	protected void buildTree()
	{

		// setup the title and description for this group
		treeItem.setText(RxCommonMessages.ParentItemMode_CommsMode_Header);

		// Add combo boxes
		connectionModeCombo = makeComboEditor(RxCommonMessages.ParentItemMode_ConnectionMode_Header, connectionModeItems, false);
		// Execute program only makes sense outside debug mode, so its combo is enabled only when
		// another mode is shown.
		executeProgramCombo = makeComboEditor(RxCommonMessages.ParentItemMode_ExecuteUserProgram_Header, executeProgramItems, false);

		// update enable flag of 'execute program' option
		executeProgramCombo.setEnabled(!connectionModeCombo.getText().equals(DEBUG_MODE));
	}


	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		try
		{
			// The stored value is a code string, not a display name, and defaults to "0" (debug
			// mode).
			String connectionMode = configuration.getAttribute(attrPrefix + ".connection.mode", connectionModeNameToIntegerMap.get(DEBUG_MODE));
			// An unknown stored code maps to null here, so the combo text is whatever setText does
			// with null.
			connectionModeCombo.setText(connectionModeIntegerToNameMap.get(connectionMode));

			boolean value = configuration.getAttribute(attrPrefix + ".execute.program", false);
			setBoolCombo(executeProgramCombo, value);

			// update enable flag of 'execute program' option
			executeProgramCombo.setEnabled(!connectionModeCombo.getText().equals(DEBUG_MODE));
		}
		catch (CoreException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		// The combo text is mapped back to its code; a text not in the map would store null.
		configuration.setAttribute(attrPrefix + ".connection.mode", connectionModeNameToIntegerMap.get(connectionModeCombo.getText()));

		// update enable flag of 'execute program' option
		executeProgramCombo.setEnabled(!connectionModeCombo.getText().equals(DEBUG_MODE));

		// execute program is only available outside debug mode; otherwise it is saved as false
		if (executeProgramCombo.isEnabled())
		{
			// The stored flag always matches the enabled state computed just above, so debug mode
			// can never save true.
			configuration.setAttribute(attrPrefix + ".execute.program", getBoolComboValue(executeProgramCombo));
		}
		else
		{
			configuration.setAttribute(attrPrefix + ".execute.program", false);
		}

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
	{
		// Connection is debugging mode by default
		configuration.setAttribute(attrPrefix + ".connection.mode", "0");
		configuration.setAttribute(attrPrefix + ".execute.program", false);
	}

	/**
	 * Adds the server arguments
	 *
	 * @param srvArgs
	 *            StringBuilder to append the arguments to
	 */
	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// Only the overload that takes the launch configuration is expected to run.
		assert false : "Should not be called";
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// do nothing
	}

	@Override
	public void targetChanged()
	{
		// do nothing
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// read from launch configuration all the parameters which
		// map directly on to command line options.

		String connectionMode = "0";
		boolean executeProgram = false;

		try
		{
			connectionMode = configuration.getAttribute(attrPrefix + ".connection.mode", connectionMode);
			executeProgram = configuration.getAttribute(attrPrefix + ".execute.program", executeProgram);
		}
		catch (CoreException e)
		{
			Activator.logException(e);
		}

		// Passes the raw stored code, such as "0" for debug mode, not the display name.
		srvArgs.append(DebugOptionUtils.buildArg("-uDebugMode=", connectionMode));
		srvArgs.append(DebugOptionUtils.buildArg("-uExecuteProgram=", executeProgram));

	}	// end addServerArgs

}	// end class
