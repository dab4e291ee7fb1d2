/*
 * Shows a single yes/no tree setting for whether a target board is connected, keeps it in the
 * launch configuration under ".target.board.connected", and passes it to the server as
 * -utargetBoardConnected=. updateItems loads it, using false when it is absent, and saveItems
 * writes the combo's value back. addServerArgs(ILaunchConfiguration, StringBuilder) reads the
 * stored attribute instead of the combo, so only saved values reach the server.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemConnectionTarget extends AbstractParentTreeItem {
	
	CCombo targetBoardConnectedCombo ;
	
	/**
	 * Refers to the inherited booleanSettingsString array itself; the assignment does not copy it.
	 */
	String targetBoardConnectedItems[] = booleanSettingsString ;
	
	public ParentItemConnectionTarget(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.ConnectionOptions.Header"));
				
		targetBoardConnectedCombo = makeComboEditor( Messages.getString("DebuggerTab.ConnectionOptions.TargetBoardConnected.Header"), 
				HardwareDebugMessages.DebuggerTab_ConnectionOptions_TargetBoardConnected_Tooltip, 
				targetBoardConnectedItems, false);		
		
	}
	
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		
		try {
			// If reading fails, setBoolCombo is skipped and the combo keeps whatever it showed
			// before.
			boolean targetBoardConnected = configuration.getAttribute(".target.board.connected", false);

			setBoolCombo( targetBoardConnectedCombo, targetBoardConnected );
			
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		
		boolean value = getBoolComboValue( targetBoardConnectedCombo ) ;
		configuration.setAttribute(".target.board.connected", value );
		
	}	
	
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called"; 
		srvArgs.append(" -utargetBoardConnected= " + getCBoolComboValue(targetBoardConnectedCombo) ); 
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		
	}	
	
	@Override
	public void targetChanged() {
		
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// Falls back to false when the attribute cannot be read, so the argument is appended in
		// every case.
		boolean connectTargetBoard = false;
		try {
			connectTargetBoard = configuration.getAttribute(".target.board.connected", false);
		} catch (CoreException e) {
			Activator.logException(e);
		} 
		srvArgs.append(DebugOptionUtils.buildArg("-utargetBoardConnected=", connectTargetBoard));
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		
	}	
	
	
}
