/*
 * Describes the Dashboard editor input: a fixed name and icon, with nothing to persist or adapt,
 * and equality by type alone.
 */
package com.pelnelio.dashboard.editors;

import com.pelnelio.dashboard.DashboardPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the Dashboard editor. All instances are equal, so that only one Dashboard is open.
 */
public class DashboardEditorInput implements IEditorInput {

    /**
     * Returning false tells the workbench the input has no backing resource, which keeps it off
     * the recently-used list.
     */
    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return DashboardPlugin.getImageDescriptor("icons/dashboard-text.gif");
    }

    public String getName() {
        return "Dashboard";
    }

    /**
     * Null means the input is not saved and restored with the workbench state.
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return getName();
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DashboardEditorInput;
    }

    @Override
    public int hashCode() {
        // One shared hash for every instance keeps hashCode consistent with equals, which accepts
        // any instance.
        return DashboardEditorInput.class.hashCode();
    }
}
