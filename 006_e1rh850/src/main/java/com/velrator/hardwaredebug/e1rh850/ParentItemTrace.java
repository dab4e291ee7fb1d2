/*
 * Holds one Yes/No combo that turns trace capture on or off, stored as a boolean under a fixed
 * attribute key. The configuration overload of addServerArgs always appends -uTraceCapture= with
 * that flag. The overload without a configuration is not meant to be called.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class ParentItemTrace extends AbstractParentTreeItem
{

    private CCombo traceEnableCombo;

    public ParentItemTrace(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue)
    {
    }

    @Override
    protected void buildTree()
    {
        treeItem.setText(Messages.getString("DebuggerTab.Trace.Header"));

        // Inherited helper builds a Yes/No combo that setBoolCombo and getBoolComboValue work
        // with.
        traceEnableCombo = makeBooleanCombo(Messages.getString("DebuggerTab.TraceEnable.Header"));
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        boolean value;
        // On a read failure the combo keeps its previous value, and the exception is printed
        // rather than logged through Activator.
        try {
            value = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.traceEnable", false);
            setBoolCombo(traceEnableCombo, value);
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration)
    {
        configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.traceEnable", getBoolComboValue(traceEnableCombo));
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
    {
        wc.setAttribute("com.velrator.hardwaredebug.e1rh850.traceEnable", false);
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs)
    {
        // Fails only when Java assertions are enabled; otherwise the call does nothing.
        assert false : "Should not be called";
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
    {
        // If the read fails the flag stays false, so capture is sent as off.
        boolean traceEnable = false;

        try
        {
            traceEnable = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.traceEnable",
                    false);
        } catch (CoreException e)
        {
            Activator.logException(e);
        }

        // Pass the trace capture setting to the server
        srvArgs.append(DebugOptionUtils.buildArg("-uTraceCapture=", traceEnable));

    }

    /**
     * A target change leaves the trace setting as it is.
     */
    @Override
    public void targetChanged()
    {
    }
}
