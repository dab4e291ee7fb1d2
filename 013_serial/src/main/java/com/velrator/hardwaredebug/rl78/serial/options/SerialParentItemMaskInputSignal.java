/*
 * Connects the internal reset signal mask option to its combo editor, the launch configuration and
 * the debug server command line. buildTree creates the combo under the mask header. updateItems
 * loads the stored flag into that combo, and saveItems writes the combo's value back.
 * addServerArgs reads the stored flag and appends it as -umaskInternalResetSignal. All three use
 * the key attPrefix plus ".mask.internal.reset.signal", with false when the attribute is absent.
 */
package com.velrator.hardwaredebug.rl78.serial.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemMaskInputSignal;
import com.velrator.hardwaredebug.rl78.serial.SerialRL78HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class SerialParentItemMaskInputSignal extends ParentItemMaskInputSignal
{
	public SerialParentItemMaskInputSignal(AbstractDebugHardware debugHardware)
	{
		super(debugHardware, "com.velrator.hardwaredebug.rl78.serial"); //$NON-NLS-1$
	}
	
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.Mask.Header")); //$NON-NLS-1$
		
		// updateItems and saveItems read and write the combo field set here.
		maskInternalResetSignalCombo = makeComboEditor(Messages.getString("DebuggerTab.Mask.InternalResetSignal"), maskInternalResetItems, false); //$NON-NLS-1$
	}
	
	public void updateItems(ILaunchConfiguration config) {
		try {
			boolean b = config.getAttribute(attPrefix + ".mask.internal.reset.signal", false);
			setBoolCombo(maskInternalResetSignalCombo, b);
		}
		catch(Exception e) {
			SerialRL78HardwareDebugUtils.logException(e.getMessage(), e);
		}
	}
	
	public void saveItems(ILaunchConfigurationWorkingCopy wc) {
		wc.setAttribute(attPrefix + ".mask.internal.reset.signal", getBoolComboValue(maskInternalResetSignalCombo));
	}
	
	public void addServerArgs(ILaunchConfiguration config, StringBuilder srvArgs) {
		boolean b = false;
		try {
			b = config.getAttribute(attPrefix + ".mask.internal.reset.signal", false);
		}
		catch(Exception e) {
			SerialRL78HardwareDebugUtils.logException(e.getMessage(), e);
		}
		
		srvArgs.append(DebugOptionUtils.buildArg("-umaskInternalResetSignal=", b));
	}

}
