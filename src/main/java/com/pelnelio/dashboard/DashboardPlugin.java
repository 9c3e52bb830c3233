package com.pelnelio.dashboard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Handles the Plugin life cycle and provides general resources and utility functions.
 */
public class DashboardPlugin extends AbstractUIPlugin {
    
    /** The plugin ID */
    public static final String PLUGIN_ID = "com.pelnelio.dashboard";
    
    /** The singleton plugin instance */
    private static DashboardPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set only after super.start succeeds, so getDefault() returns null until the plugin has
        // started.
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so from here on getDefault() returns null and log() can no
        // longer reach the plugin log.
        plugin = null;
        super.stop(context);
    }
    
    /**
     * Provides the singleton instance of the plugin class.
     */
    public static DashboardPlugin getDefault() {
        return plugin;
    }
    
    /**
     * Provides an ImageDescriptor for the specified plugin image.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    //------------------------------------------------------------------------------------------------------------------
    // Error Logging
    //------------------------------------------------------------------------------------------------------------------

    public static void log(Throwable throwable) {
        // Records the throwable under the generic message "Error" at ERROR severity.
        log("Error", throwable);
    }

    public static void log(String message, Throwable throwable) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.ERROR, message, throwable));
    }

    public static void log(IStatus status) {
        // Throws NullPointerException if called before start or after stop, because getDefault()
        // is null then.
        getDefault().getLog().log(status);
    }
}
