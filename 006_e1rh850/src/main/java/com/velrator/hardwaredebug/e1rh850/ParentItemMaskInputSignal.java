/*
 * Manages four on/off mask options for the E1 RH850 debugger: reset, hldrq, stop and wait.
 * buildTree creates one combo editor per option. updateItems re-adds the rows and loads each value
 * from its own launch configuration key, and saveItems writes the values back under the same keys.
 * The two addServerArgs variants turn the same four values into "-umask…=" server arguments, one
 * from the live combos and one straight from a saved configuration. setDefaults stores false for
 * all four keys.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMaskInputSignal extends AbstractParentTreeItem {

    /**
     * The four combo fields stay null until buildTree runs, so every other method that touches
     * them depends on buildTree having run first.
     */
    CCombo maskHldrqCombo;
    
    CCombo maskResetCombo;
    
    CCombo maskStopCombo;
    
    CCombo maskWaitCombo;
    
    // internal booleans
    String[] maskTargetResetItems = booleanSettingsString;

    /**
     * All four combos take this one item list, so each offers the same boolean choices.
     */
    String[] maskInternalResetItems = booleanSettingsString;
    
    public ParentItemMaskInputSignal(
            AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
    }


    @Override
    protected void buildTree() {
        treeItem.setText(Messages.getString("DebuggerTab.Mask.Header")); //$NON-NLS-1$
        
        // Each combo is created once here, while rebuildBranch only re-attaches these same
        // instances to fresh rows.
        maskResetCombo = makeComboEditor(
                E1RH850Messages.Debug_Mask_Reset_Header,
                maskInternalResetItems,
                false);
        
        maskHldrqCombo = makeComboEditor(
                E1RH850Messages.Debug_Mask_Hldrq_Header,
                maskInternalResetItems,
                false);
        
        maskStopCombo = makeComboEditor(
                E1RH850Messages.Debug_Mask_Stop_Header,
                maskInternalResetItems,
                false);
        
        maskWaitCombo = makeComboEditor(
                E1RH850Messages.Debug_Mask_Wait_Header,
                maskInternalResetItems,
                false);
    }

    /**
     * Clears the branch and re-adds the rows in a fixed order: reset, hldrq, stop, wait.
     */
    private void rebuildBranch(boolean isJtag) {
        
        // clear, and rebuild.
        clearCellEditors();     
            treeItem.removeAll();
            
            // maskReset
            makeTreeItem(E1RH850Messages.Debug_Mask_Reset_Header, maskResetCombo);
            
            makeTreeItem(E1RH850Messages.Debug_Mask_Hldrq_Header, maskHldrqCombo);
            
            makeTreeItem(E1RH850Messages.Debug_Mask_Stop_Header, maskStopCombo);
            
            makeTreeItem(E1RH850Messages.Debug_Mask_Wait_Header, maskWaitCombo);
            
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            // The rows are rebuilt before any value is set, so the combos are attached to the tree
            // when they are filled.
            rebuildBranch(true);
            boolean value;
            
            // A key that is missing from the configuration reads as false, which matches what
            // setDefaults writes.
            value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.hldrq", false);
            setBoolCombo(maskHldrqCombo, value);
            
            value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.reset", false);
            setBoolCombo(maskResetCombo, value);
            
            value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.stop", false);
            setBoolCombo(maskStopCombo, value);
            
            value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.wait", false);
            setBoolCombo(maskWaitCombo, value);

        } catch (Exception e) {
            // Any exception ends the load at that point; combos set before the failure keep their
            // new values and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        // The key names must match those read in updateItems and in the configuration-based
        // addServerArgs, or saved values will not round-trip.
        configuration
        .setAttribute(
                "com.velrator.hardwaredebug.e1rh850.mask.hldrq",
                getBoolComboValue(maskHldrqCombo));
        
        configuration
        .setAttribute(
                "com.velrator.hardwaredebug.e1rh850.mask.reset",
                getBoolComboValue(maskResetCombo));

        configuration
        .setAttribute(
                "com.velrator.hardwaredebug.e1rh850.mask.stop",
                getBoolComboValue(maskStopCombo));
        
        configuration
        .setAttribute(
                "com.velrator.hardwaredebug.e1rh850.mask.wait",
                getBoolComboValue(maskWaitCombo));
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        // Builds the arguments from the current combo state in the order hldrq, reset, stop, wait.
        srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskHldrq=",
                        getBoolComboValue(maskHldrqCombo)));
        
        srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskReset=",
                        getBoolComboValue(maskResetCombo)));
        
        srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskStop=",
                        getBoolComboValue(maskStopCombo)));
        
        srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskWait=",
                        getBoolComboValue(maskWaitCombo)));
        }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
        
    }

    @Override
    public void targetChanged() {
        // Nothing to do here.
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc,
            String deviceName) {
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.mask.hldrq", false);
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.mask.reset", false);
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.mask.stop", false);
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.mask.wait", false);
    }

    

	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {
		
		// Every flag starts false, so a failed read still yields a false argument.
		boolean maskReset = false;
		boolean maskHldrq = false;
		boolean maskStop = false;
		boolean maskWait = false;
		
		int connectionType = 4;
		
		// All reads share one try block: if one throws, that value and every later one keep their
		// earlier value or false, and values read before it are kept.
		try {
			connectionType = configuration.getAttribute(
					"com.velrator.hardwaredebug.e1rh850.connection_type", 
					connectionType);

			maskReset = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.reset", maskReset);
			maskStop = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.stop", maskStop);
			maskHldrq = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.hldrq", maskHldrq);
			maskWait = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.mask.wait", maskWait);
			
		} catch (CoreException e) {
			Activator.logException(e);
		}
		
		
		// Appends in the order reset, hldrq, stop, wait, which differs from the combo-based
		// variant; the same flags are still produced.
		srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskReset=",
                        maskReset));
		
    	srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskHldrq=",
                        maskHldrq));
    	
    	srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskStop=",
                        maskStop));
    	
    	srvArgs.append(
        		E1RH850DebugOptionsArgs.buildArg(
                        "-umaskWait=",
                        maskWait));
      
	}

}
