package com.velrator.hardwaredebug.e1.rl78;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Rl78DebugPlugin extends AbstractUIPlugin
{
    /** Plugin ID **/
    public static final String PLUGIN_ID = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$

    /**
     * Set only between start and stop; getDefault returns null outside that span.
     */
    private static Rl78DebugPlugin plugin;

    /**
     * Constructor
     */
    public Rl78DebugPlugin()
    {
        super();
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before super.stop so no caller reaches the instance while it shuts down.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Rl78DebugPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in relative path
     * 
     * @param path the path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    
    /**
     * @param errormsg Message to be logged
     * @param ex Exception producing this error
     */
    public static void log(String errormsg, Exception ex)
    {
        // Throws if the plugin is not started, since getDefault is then null; logException below
        // guards against this.
        Rl78DebugPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
    }
    
    /**
     * Logs an exception
     * 
     * @param e Exception producing this error
     */
    public static void logException(Exception e)
    {
        try
        {
            Rl78DebugPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, "Exception", e)); //$NON-NLS-1$
        }
        catch (Exception e1)
        {
            // Ignore errors if the platform is not available
        }
    }
    
}
