/*
 * Builds the emulator, connection type and connection speed rows of an E2 debug options tree. It
 * moves their values between the widgets, the launch configuration and the debug server command
 * line. setDefaults seeds three attributes under attrPrefix (serial number, connection type,
 * interface speed), updateItems copies them into the editors, and saveItems writes the editors
 * back under the same keys. addServerArgs reads the configuration, not the widgets, so only saved
 * values reach the server. getCurrentStatus checks the speed text, and the speed combo's modify
 * listener refreshes the launch dialog on every edit.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.GenericEmulatorInfo;
import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.EmulatorSelectorTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class E2ParentItemConnectionTarget extends AbstractParentTreeItem
{
	/**
	 * Matches digits only, and also matches the empty string, so callers must test for emptiness
	 * or parse the text as well.
	 */
	private static final String INTEGER_REGEX = "[0-9]*";

	/**
	 * Key prefix for every launch configuration attribute this item reads or writes, e.g.
	 * attrPrefix + ".connection.type".
	 */
	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	
	// Connection Target Emulator
	protected String emulatorType = "E2";
	protected EmulatorSelectorTreeEditor emulatorSelection;
	
	// Connection Target Connection Type
	protected List<String> connectionTypes = new ArrayList<String>();
	protected CCombo comConnectionType;
	
	// Connection Target Connection Speed
	private static final int MAX_SPEED = 100000;
	/**
	 * Together with MAX_SPEED, this is the inclusive range for a typed speed: 1 and 100000 pass, 0
	 * and 100001 fail.
	 */
	private static final int MIN_SPEED = 1;
	protected CCombo comConnectionSpeed;
	/**
	 * Preset speed entries. "Auto" maps to the stored value "auto". "Enter a value" is prompt
	 * text: left as is, it fails validation because it is not digits, and it would be saved as
	 * "auto".
	 */
	private String[] connectionSpeeds = { "Auto",  //$NON-NLS-1$
	                                      "Enter a value", //$NON-NLS-1$
	                                    };
	
	public E2ParentItemConnectionTarget(AbstractDebugHardware ad)
	{
		super(ad);
		
		// Insertion order fixes the combo indices (SWD at 0, JTAG at 1), which
		// getConnectionTypeAttr and setConnectionTypeFromAttr hard-code.
		connectionTypes.clear();
		connectionTypes.add("SWD"); //$NON-NLS-1$
		connectionTypes.add("JTAG"); //$NON-NLS-1$
	}
	
	@Override
	protected void buildTree()
	{
		treeItem.setText(ArmE2OptionsMessages.parentItemConnectionTargetHeader);
		
		this.emulatorSelection = this.makeEmulatorSelectorTreeEditor(ArmE2OptionsMessages.itemConnectionTargetEmulator,
				ArmE2OptionsMessages.itemConnectionTargetEmulator_Tooltip, this.emulatorType);
		
		this.comConnectionType = this.makeComboEditor(ArmE2OptionsMessages.itemConnectionTargetType,
				ArmE2OptionsMessages.itemConnectionTargetType_Tooltip,
				this.connectionTypes.toArray(new String[0]), false);
		
		this.comConnectionType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{				
				// Listeners receive the attribute value (e.g. "JTAG"), not the combo text.
				notifyDebugOptionListeners(attrPrefix + ".connection.type", getConnectionTypeAttr()); //$NON-NLS-1$
			}
		});
		
		// Set up speed combo box.
		// Enter a value to get the access speed - [1;100000].
		this.comConnectionSpeed = this.makeComboEditor(ArmE2OptionsMessages.itemConnectionTargetSpeed,
                ArmE2OptionsMessages.itemConnectionTargetSpeed_Tooltip,
                this.connectionSpeeds, true);
		// Refreshes the launch dialog on every text change in the speed combo, not only on
		// selection.
		this.comConnectionSpeed.addModifyListener(e -> updateLaunchDialog());
	}
	
	/**
	 * Maps the selected index to the stored value; no selection (-1) or any other index falls back
	 * to "SWD".
	 */
	protected String getConnectionTypeAttr()
	{
		String attr = ""; //$NON-NLS-1$
		
		switch (this.comConnectionType.getSelectionIndex())
		{
			case 0: attr = "SWD"; break; //$NON-NLS-1$
			case 1: attr = "JTAG"; break; //$NON-NLS-1$
			default: attr = "SWD"; break; //$NON-NLS-1$
		}
		
		return attr;
	}
	
	/**
	 * Inverse of getConnectionTypeAttr. Matching is case-sensitive, so an unrecognised value such
	 * as "swd" selects SWD through the default branch.
	 */
	protected void setConnectionTypeFromAttr(String connectionTypeVal)
	{
		switch (connectionTypeVal)
		{
			case "SWD":  //$NON-NLS-1$
				this.comConnectionType.select(0);
				break;

			case "JTAG":  //$NON-NLS-1$
				this.comConnectionType.select(1);
				break;

			default:
				this.comConnectionType.select(0);
				break;
		}
	}

    /**
     * Returns the combo text only if it is non-empty and all digits; "Auto", "Enter a value", ""
     * or "12k" all become "auto". Digits are not range-checked here, so "0" is stored as "0".
     */
    protected String getConnectionSpeedAttr()
	{
        String val = ""; //$NON-NLS-1$
        String valInput = this.comConnectionSpeed.getText();
        if ((!valInput.isEmpty()) && valInput.matches(INTEGER_REGEX))
        {
        	val = valInput;
        }
        else
        {
            val = "auto"; //$NON-NLS-1$
        }
		return val;
	}
	
    /**
	 * If connectionSpeedVal is auto, then select "Auto"
	 * Otherwise, put the value into the combo.
     */
	protected void setConnectionSpeedFromAttr(String connectionSpeedVal)
	{
        if ("auto".equals(connectionSpeedVal)) //$NON-NLS-1$
        {
            comConnectionSpeed.setText("Auto"); //$NON-NLS-1$
        }
        else
        {
            // Any other stored value is shown verbatim, even a non-numeric one, and
            // getCurrentStatus then flags it.
            comConnectionSpeed.setText(connectionSpeedVal);
        }
	}

	/**											
	 * Updates the emulator, connection type and speed editors with the data from the specified {@link ILaunchConfiguration}.
	 * 									
	 * @param parmconfiguration The specified {@link ILaunchConfiguration}.
	 */
	public void updateItems(ILaunchConfiguration parmconfiguration)
	{
		String serialNumber = "";  //$NON-NLS-1$
		String connectionType = "SWD"; //$NON-NLS-1$
		String connectionSpeed = "auto"; //$NON-NLS-1$

		// If a read throws, values read before it are kept and the rest stay at their defaults;
		// the catch only logs.
		try
		{
			serialNumber   = parmconfiguration.getAttribute(this.attrPrefix + ".serial_number", serialNumber); //$NON-NLS-1$
			connectionType = parmconfiguration.getAttribute(this.attrPrefix + ".connection.type", connectionType); //$NON-NLS-1$
            connectionSpeed = parmconfiguration.getAttribute(this.attrPrefix + ".interface.speed", connectionSpeed);
		}
		catch(CoreException coreException)
		{
			ArmE2HardwareDebugUtils.logException("Unable to load Interface Settings", coreException); //$NON-NLS-1$
		}
		
		// An empty serial number leaves the emulator selector untouched rather than clearing it.
		if (!"".equals(serialNumber))
		{
			emulatorSelection.setEmulator(new GenericEmulatorInfo(connectionType, serialNumber));
		}	
			
		setConnectionTypeFromAttr(connectionType);
		setConnectionSpeedFromAttr(connectionSpeed);
	}
	
	/**
	 * Saves the emulator, connection type and speed settings to the specified {@link ILaunchConfigurationWorkingCopy}.
	 * 
	 * @param parmconfiguration The specified {@link ILaunchConfigurationWorkingCopy}.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy parmconfiguration)
	{
		// A missing selector (before buildTree) or no chosen emulator stores an empty serial
		// number, which updateItems and addServerArgs treat as none.
		if (this.emulatorSelection != null && this.emulatorSelection.getEmulator() != null)
		{
			parmconfiguration.setAttribute(this.attrPrefix + ".serial_number", this.emulatorSelection.getEmulator().getId()); //$NON-NLS-1$
		}
		else
		{
			parmconfiguration.setAttribute(this.attrPrefix + ".serial_number", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		parmconfiguration.setAttribute(this.attrPrefix + ".connection.type", getConnectionTypeAttr()); //$NON-NLS-1$
        parmconfiguration.setAttribute(this.attrPrefix + ".interface.speed", getConnectionSpeedAttr()); //$NON-NLS-1$
	}
	
	
	public void addServerArgs(StringBuilder parmbldrLaunchArgs)
	{
		// See addServerArgs(ILaunchConfiguration, StringBuilder)
	}
	
	/**											
	 * Append the serial number, interface and speed arguments to the specified {@link StringBuilder}.
	 *
	 * @param parmlc A reference to the currently-selected {@link ILaunchConfiguration}
	 * @param parmbldrLaunchArgs The specified {@link StringBuilder}.
	 */
	public void addServerArgs(ILaunchConfiguration parmlc, StringBuilder parmbldrLaunchArgs)
	{
		String connectionType = "SWD"; //$NON-NLS-1$
		String connectionSpeed = "auto"; //$NON-NLS-1$
		String serialNumber   = ""; //$NON-NLS-1$

		try
		{
			serialNumber   = parmlc.getAttribute(this.attrPrefix + ".serial_number", serialNumber); //$NON-NLS-1$
			connectionType = parmlc.getAttribute(this.attrPrefix + ".connection.type", connectionType); //$NON-NLS-1$
            connectionSpeed = parmlc.getAttribute(this.attrPrefix + ".interface.speed", connectionSpeed);
		}
		catch(CoreException coreException)
		{
			ArmE2HardwareDebugUtils.logException("Unable to load Interface Settings", coreException); //$NON-NLS-1$
		}
		
		// The serial number argument is added only when one is stored. The interface and speed
		// arguments are always added, "SWD" and "auto" by default.
		if (!"".equals(serialNumber))
		{
			parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-sn=", serialNumber)); //$NON-NLS-1$
		}
		
		// Add the interface
		parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-uInteface=", connectionType)); //$NON-NLS-1$
        parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-uIfSpeed=", connectionSpeed));
	}
	
	public void targetChanged()
	{
	}
	
    @Override
    protected IStatus getCurrentStatus()
    {
        // Exact, case-sensitive match: "Auto" skips all checks, while a typed "auto" fails the
        // digits test below.
        if (!"Auto".equals(this.comConnectionSpeed.getText())) //$NON-NLS-1$
        {
            if (!this.comConnectionSpeed.getText().matches(INTEGER_REGEX))
            {
                return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ArmE2OptionsMessages.invalidConnectionSpeed); //$NON-NLS-1$
            }
            try
            {
                // The regex admits "" and digit strings too long for an int. Both make parseInt
                // throw, so "" or "99999999999" are logged and reported as out of range rather
                // than invalid.
                int connectionspeed = Integer.parseInt(this.comConnectionSpeed.getText());
                // Inclusive range check: 4000 returns the parent status, while 0 falls through to
                // the out-of-range error.
                if (!(connectionspeed < MIN_SPEED || connectionspeed > MAX_SPEED))
                {
                    // valid value
                    return super.getCurrentStatus();
                }
            }
            catch (NumberFormatException exception)
            {
                // it can't convert the speed to integer
                ArmE2HardwareDebugUtils.logException(exception.getMessage(), exception);
            }
            return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.e2", ArmE2OptionsMessages.connectionSpeedOutOfRange); //$NON-NLS-1$
        }
        return super.getCurrentStatus();
    }
    
	/**
	 * Writes the same defaults that updateItems and addServerArgs fall back to; deviceName is not
	 * used.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// Set the default emulator, interface & speed
		wc.setAttribute(this.attrPrefix + ".serial_number", ""); //$NON-NLS-1$ //$NON-NLS-2$
		wc.setAttribute(this.attrPrefix + ".connection.type", "SWD"); //$NON-NLS-1$ //$NON-NLS-2$
        wc.setAttribute(this.attrPrefix + ".interface.speed", "auto");
	}


	public void debugOptionChanged(Object source, String id, Object newValue) {}
	
}
