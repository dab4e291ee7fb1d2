/*
 * Adds the flash rows of an E2 debug options tree: a work RAM start address text field and two
 * boolean combos that choose whether on-chip flash and data flash are erased before download.
 * updateItems and saveItems copy these between the widgets and three launch configuration
 * attributes under attrPrefix, and setDefaults seeds them. addServerArgs turns the stored values
 * into debug server arguments. getCurrentStatus rejects any address that isValidWorkRamStart
 * refuses.
 */
package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.arm.e2.ArmE2HardwareDebugUtils;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

/**
 * Controls the Flash option in the parent item 
 *
 */
public class E2ParentItemFlash extends AbstractParentTreeItem
{
	/**
	 * Key prefix for the three attributes. Every reader and writer in this class builds the same
	 * keys from it, so a key changed in one method must change in all of them.
	 */
	protected String attrPrefix = "com.velrator.hardwaredebug.arm.e2"; //$NON-NLS-1$
	
	protected Text txtWorkRamStart;
	protected CCombo eraseFlashRom;
	protected CCombo eraseDataFlashRom;
	
	public E2ParentItemFlash(AbstractDebugHardware ad)
	{
		super(ad);
	}
	
	@Override
	public void debugOptionChanged(Object source, String id, Object newValue) {}
	
	@Override
	protected void buildTree()
	{
		treeItem.setText(ArmE2OptionsMessages.parentItemFlashHeader);
		
		txtWorkRamStart = makeTextEditor(ArmE2OptionsMessages.itemFlashWorkRamStart, "", ArmE2OptionsMessages.itemFlashWorkRamStart_Tooltip); //$NON-NLS-1$
		
		eraseFlashRom = makeBooleanCombo(ArmE2OptionsMessages.itemEraseFlashOnChipBeforeDownload,
				ArmE2OptionsMessages.itemEraseFlashOnChipBeforeDownload_Tooltip);
		eraseDataFlashRom = makeBooleanCombo(ArmE2OptionsMessages.itemEraseDataFlashOnChipBeforeDownload,
				ArmE2OptionsMessages.itemEraseDataFlashOnChipBeforeDownload_Tooltip);		
	}
	
	public void updateItems(ILaunchConfiguration parmconfiguration)
	{
		try
		{
			// Missing attributes fall back to an empty address and false for both erase options. A
			// read failure is only logged, and widgets after the failing read keep their old
			// state.
			txtWorkRamStart.setText(parmconfiguration.getAttribute(this.attrPrefix + "workRam.startAddr", "")); //$NON-NLS-1$ //$NON-NLS-2$
			setBoolCombo(eraseFlashRom, parmconfiguration.getAttribute(this.attrPrefix + ".eraseRomOnDownload", false)); //$NON-NLS-1$
			setBoolCombo(eraseDataFlashRom, parmconfiguration.getAttribute(this.attrPrefix + ".eraseDataRomOnDownload", false)); //$NON-NLS-1$
		}
		catch (CoreException ce)
		{
			ArmE2HardwareDebugUtils.logException(ce);
		}
	}
	
	public void saveItems(ILaunchConfigurationWorkingCopy parmconfiguration)
	{
		// The address text is stored as typed, with no trimming or validation; bad values are
		// reported only through getCurrentStatus.
		parmconfiguration.setAttribute(this.attrPrefix + "workRam.startAddr", txtWorkRamStart.getText()); //$NON-NLS-1$
		parmconfiguration.setAttribute(this.attrPrefix + ".eraseRomOnDownload", getBoolComboValue(eraseFlashRom)); //$NON-NLS-1$
		parmconfiguration.setAttribute(this.attrPrefix + ".eraseDataRomOnDownload", getBoolComboValue(eraseDataFlashRom)); //$NON-NLS-1$
	}
	
	public void addServerArgs(StringBuilder parmbldrLaunchArgs) {}
	
	public void addServerArgs(ILaunchConfiguration parmlc, StringBuilder parmbldrLaunchArgs)
	{

		try
		{
			String workRamStartAddr = parmlc.getAttribute(this.attrPrefix + "workRam.startAddr", //$NON-NLS-1$
					"");  //$NON-NLS-1$
			// An empty address adds no work RAM argument, while both erase flags are always
			// appended, false by default.
			if (!workRamStartAddr.isEmpty())
			{
				parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-uWorkRamAddress=", workRamStartAddr)); //$NON-NLS-1$
			}
			
			boolean enableEraseFlash = parmlc.getAttribute(this.attrPrefix + ".eraseRomOnDownload", false); //$NON-NLS-1$
			parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-ueraseRomOnDownload=", enableEraseFlash)); //$NON-NLS-1$
			
			boolean enableEraseDataFlash = parmlc.getAttribute(this.attrPrefix + ".eraseDataRomOnDownload", false); //$NON-NLS-1$
			parmbldrLaunchArgs.append(DebugOptionUtils.buildArg("-ueraseDataRomOnDownload=", enableEraseDataFlash)); //$NON-NLS-1$
		}
		catch (CoreException ce)
		{
			ArmE2HardwareDebugUtils.logException(ce);
		}
	}
	

	public void addInitCommands(ILaunchConfiguration parmlc, Collection<String> parmcolInitCommands) {} // See addServerArgs(ILaunchConfiguration, StringBuilder)

	@Override
	public void targetChanged() {}

	
	/**
	 * Checks that the input is empty or a hex address of at most 8 significant digits
	 */
	protected boolean isValidWorkRamStart(String textInput)
	{
		// Standardized the text
		String stdInput = textInput.trim();
		
		// Worked cases: "" is accepted, and "0x00001234" strips to "1234" and is valid.
		// "0x123456789" keeps 9 digits and is invalid. "0x" alone, "0X12" and "1234" without the
		// prefix fail the pattern.
		if (!stdInput.isEmpty())
		{
			// Check it's the hex number
			if (!stdInput.matches("0x([0-9|a-f|A-F]+)")) //$NON-NLS-1$
			{
				return false;
			}
		}
		
		// Remove "0x"
		stdInput = stdInput.replaceFirst("0x", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Remove the leading zeros, keeping the last digit
		stdInput = stdInput.replaceFirst("^0+(?!$)", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Check the length
		// Allow 1 ~ 8 digits or ""
		if (stdInput.length() > 8 && !stdInput.isEmpty())
		{
			return false;
		}
		
		return true;
	}
	
	
	@Override
	protected IStatus getCurrentStatus()
	{
		// Only the work RAM address is checked here.
		if (isValidWorkRamStart(this.txtWorkRamStart.getText().trim()))
		{
			// valid value
			return super.getCurrentStatus();
		}
		
		// invalid value
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug", //$NON-NLS-1$
				ArmE2OptionsMessages.invalidWorkRamStartAddr);
	}
	
	/**
	 * Defaults are no work RAM address and neither erase option; deviceName is not used.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		wc.setAttribute(this.attrPrefix + "workRam.startAddr", ""); //$NON-NLS-1$
		wc.setAttribute(this.attrPrefix + ".eraseRomOnDownload", false); //$NON-NLS-1$
		wc.setAttribute(this.attrPrefix + ".eraseDataRomOnDownload", false); //$NON-NLS-1$
	}
}
