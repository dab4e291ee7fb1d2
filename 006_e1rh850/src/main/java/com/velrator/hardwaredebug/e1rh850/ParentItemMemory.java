/*
 * Edits memory options for the E1 RH850 debugger: a boolean for verifying memory writes and a work
 * RAM start address in hex. updateItems and saveItems move both values between the editors and the
 * launch configuration. getCurrentStatus blocks a malformed address. targetChanged refills the
 * address from the selected device. Server arguments are built only from a saved configuration;
 * the combo-based overload is not meant to be called.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

public class ParentItemMemory extends AbstractParentTreeItem {

    CCombo verifyOnWritingToMemoryCombo;
	private Text workRamStartText;
	private Text workRamSizeText;

	// internal booleans
    String[] verifyOnWritingToMemoryItems = booleanSettingsString;
    
    /**
     * With matches() the whole text must fit: "0x" followed by any number of the listed
     * characters, so "0x" alone also passes.
     */
    private static final String HEX_REGEX = "0x([0-9|a-fA-F]*)";
    
    private static final String HEX_PREFIX="0x";
    
    /**
     * 0xb is 11, and the check is length < 11, so at most 10 characters are accepted; "0xfedfda00"
     * is exactly 10 and passes, while a nine-digit value is 11 and fails.
     */
    private static final int WORK_RAM_MAX_LENGTH=0xb;
    
    // Parameters
    private static final String PARAM_VERIFY_MEMORY = "-uverifyOnWritingMemory=";
    private static final String PARAM_WORK_RAM_ADDRESS = "-uWorkRamAddress=";

    public ParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
     
    }

    @Override
    protected void buildTree() {
        treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$
            
        // Verify on writing to memory
        verifyOnWritingToMemoryCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.VerifyMemory.Header"), //$NON-NLS-1$
                verifyOnWritingToMemoryItems,
                false);

        workRamStartText = makeTextEditor(E1RH850Messages.ParentItemMemory_WorkRamStart_Header, "0xfedfda00");
        
        workRamSizeText = makeTextEditor(E1RH850Messages.ParentItemMemory_WorkRamSize_Header, "0x2600");
        // The size field is display-only; it is filled in targetChanged and never saved.
        workRamSizeText.setEnabled(false);
        
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        try {
            boolean value;
            
		    value = configuration.getAttribute(
                "com.velrator.hardwaredebug.e1rh850.verify_on_writing_to_memory", false);
            setBoolCombo(verifyOnWritingToMemoryCombo, value);

            String workRamStartString = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.work_ram_start", "");
            // An empty stored address falls back to the same literal that buildTree shows.
            if(workRamStartString.isEmpty()) {
            	workRamStartString = "0xfedfda00";
            }
            workRamStartText.setText(workRamStartString);

        } catch (CoreException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
    	
    	configuration
        .setAttribute(
        		"com.velrator.hardwaredebug.e1rh850.verify_on_writing_to_memory",
                getBoolComboValue(verifyOnWritingToMemoryCombo));
    	
    	configuration
        .setAttribute(
        		"com.velrator.hardwaredebug.e1rh850.work_ram_start",
                workRamStartText.getText());
    	
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    	// The assertion only fires when assertions are enabled; otherwise the call appends
    	// nothing.
    	assert(false) : "Should not be called";
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    @Override
    public void targetChanged() {
    	
    	IVelratorTargetDevice newDev=abstractDebugHardware.getSelectedDevice();
    	// With no selected device, both text fields keep their current contents.
    	if(newDev!=null) {	        
	        String workRamStartDefault= RH850DebugOptionUtils.getWorkRamStartAddress(newDev);
	        String workRamSizeDefault="0x2600";
	        
			workRamStartText.setText(workRamStartDefault);
	        workRamSizeText.setText(workRamSizeDefault);
    	}
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc,
            String deviceName) {

        IVelratorTargetDevice dev=abstractDebugHardware.getDevice(deviceName);
        
        String workStartRamDefault= RH850DebugOptionUtils.getWorkRamStartAddress(dev);
        
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.work_ram_start", workStartRamDefault);

    }
    
    protected boolean isValidWorkRamStart(String workRamStart) {
    	if(workRamStart.length()< WORK_RAM_MAX_LENGTH &&
    			workRamStart.matches(HEX_REGEX)) {
    		return true;
    	}
    	return false;
    }
    
    @Override
    protected IStatus getCurrentStatus() {
    	// A failing start address overrides everything else, returning an error status in place of
    	// the base class result.
    	if(!isValidWorkRamStart(workRamStartText.getText())) {
    		return new Status(Status.ERROR, "com.velrator.hardwaredebug.e1rh850", 
    				E1RH850Messages.ParentItemMemory_WorkRamStart_Error);
    	}
    	
    	return super.getCurrentStatus();
    }

	
	@Override
	public void addServerArgs(ILaunchConfiguration configuration,
			StringBuilder srvArgs) {

		boolean verifyOnWriting=false;
		// This prefix-free default survives only if reading the configuration throws; otherwise
		// the stored value or the "0x"-prefixed fallback is used.
		String workRamStrt="0xfedfda00".replaceFirst(HEX_PREFIX, "");
		
		try {
			verifyOnWriting = configuration
					.getAttribute(
							"com.velrator.hardwaredebug.e1rh850.verify_on_writing_to_memory",
							verifyOnWriting);
			
			workRamStrt=configuration.getAttribute(
							"com.velrator.hardwaredebug.e1rh850.work_ram_start",
							"0xfedfda00");			
		} catch (CoreException e) {
            Activator.logException(e);
        }
		
		srvArgs.append(DebugOptionUtils.buildArg(PARAM_VERIFY_MEMORY, verifyOnWriting));
		srvArgs.append(DebugOptionUtils.buildArg(PARAM_WORK_RAM_ADDRESS, workRamStrt));
	}
}
