package com.velrator.hardwaredebug.arm.jlink;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ArmJLinkDebugPlugin extends AbstractUIPlugin
{
    /** Plugin ID **/
    public static final String PLUGIN_ID = "com.velrator.hardwaredebug.arm.jlink"; //$NON-NLS-1$

    /**
     * Set only between start and stop; getDefault returns null outside that span.
     */
    private static ArmJLinkDebugPlugin plugin;

    /**
     * Constructor
     */
    public ArmJLinkDebugPlugin()
    {
        super();
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        // Set only after super.start returns, so getDefault never hands out a plugin whose start
        // has not finished.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop, so no caller gets the instance while it is shutting down.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static ArmJLinkDebugPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Logs an exception
     * 
     * @param errormsg Message to be logged
     * @param e Exception producing this error
     */
    public static void logException(String errormsg, Exception e)
    {
        try
        {
            // Outside start and stop, getDefault is null. The NullPointerException that follows is
            // caught with any other logging failure, so logging never throws.
            ArmJLinkDebugPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, e));
        }
        catch (Exception e1)
        {
            // Ignore errors if the platform is not available
        }
    }
}
