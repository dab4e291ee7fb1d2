/*
 * Holds two RTOS options for a debug launch, shows them as boolean combos, and stores them in the
 * launch configuration under keys that start with prefixClass. The two options reach the debugger
 * by different paths. The integration option decides whether addInitCommands queues a command, and
 * the thread-running restriction becomes an emulator server argument in
 * addServerArgs(ILaunchConfiguration, StringBuilder). Both options are false when they are missing
 * from the configuration.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemRTOS extends AbstractParentTreeItem {
    private CCombo rtosIntegrationCombo;
    private CCombo restrictOSInfoCombo;
    /**
     * Key prefix supplied by the caller; there is no fallback value, so each instance gets its
     * attribute namespace only from the constructor.
     */
    private final String prefixClass;
    
    public ParentItemRTOS(AbstractDebugHardware abstractDebugHardware,
            String prefixClass) {
        super(abstractDebugHardware);
        this.prefixClass = prefixClass;
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {

    }

    @Override
    protected void buildTree() {
        treeItem.setText(Rl78Messages.ParentItem_RTOS_Header);
        
        rtosIntegrationCombo = this.makeBooleanCombo(Rl78Messages.ParentItem_RTOS_RTOSIntegrationInDebugView);

        restrictOSInfoCombo = this.makeBooleanCombo(Rl78Messages.ParentItem_RTOS_Thread_Running);  
        restrictOSInfoCombo.setToolTipText(Rl78Messages.ParentItem_RTOS_Thread_Running_ToolTip);   
    }

    @Override
    public void updateItems(final ILaunchConfiguration configuration) {
        // Both values are read before either combo is set, so a failed read still sets both
        // combos, using false for any value that was not read yet.
        boolean value = false;
        boolean restrictOSInfo = false;
        try {
            value = configuration.getAttribute(prefixClass+".rtosIntegrationInDebugView", false); //$NON-NLS-1$
            restrictOSInfo = configuration.getAttribute(prefixClass+".rtosintegrationthreadsrunning", false); //$NON-NLS-1$
        } catch (CoreException e) {
            ILog.of(ParentItemRTOS.class).error("Error updating items", e); //$NON-NLS-1$
        }
        setBoolCombo(rtosIntegrationCombo,value); 
        setBoolCombo(restrictOSInfoCombo,restrictOSInfo); 
    }

    @Override
    public void saveItems(final ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute(prefixClass+".rtosIntegrationInDebugView", getBoolComboValue(rtosIntegrationCombo)); //$NON-NLS-1$
        configuration.setAttribute(prefixClass+".rtosintegrationthreadsrunning", getBoolComboValue(restrictOSInfoCombo)); //$NON-NLS-1$
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
        
    }

    @Override
    public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
        try {
            // When integration is false or missing, a monitor command that forces RTOS support off
            // is queued; when it is true, this item adds nothing.
            if (!configuration.getAttribute(prefixClass+".rtosIntegrationInDebugView", false)) //$NON-NLS-1$
            {
                commands.add("monitor force_rtos_off\n"); //$NON-NLS-1$
            }
        } catch (CoreException e) {
            ILog.of(ParentItemRTOS.class).error("Error adding init commands", e); //$NON-NLS-1$
        }
        finally {
            // Runs in finally, so the inherited init commands are added whether or not the
            // attribute read failed, and always after this item's own command.
            super.addInitCommands(configuration, commands);
        }
    }
    
    @Override
    public void targetChanged() {
    }
    
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
        wc.setAttribute(prefixClass+".rtosIntegrationInDebugView", false); //$NON-NLS-1$
        wc.setAttribute(prefixClass+".rtosintegrationthreadsrunning", false); //$NON-NLS-1$
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
         // Starts at false, so -uOSRestriction= is still appended with false when the read throws.
         boolean restrictOSInfo = false;
        try
        {
            restrictOSInfo = configuration.getAttribute(prefixClass+".rtosintegrationthreadsrunning", false);
        }
        catch (CoreException e)
        {
            ILog.of(ParentItemRTOS.class).error("Error adding server arguments", e); //$NON-NLS-1$
        }
        // Appended on every call, with the stored restriction flag.
        srvArgs.append(DebugOptionUtils.buildArg("-uOSRestriction=", restrictOSInfo)); //$NON-NLS-1$
    }

}
