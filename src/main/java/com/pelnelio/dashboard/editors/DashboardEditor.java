/*
 * Builds a form editor with a Dashboard page followed by a Discovery page. It has no saving: both
 * save methods do nothing and Save As is refused.
 */
package com.pelnelio.dashboard.editors;

import com.pelnelio.dashboard.DashboardPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * The Dashboard editor: a page of vendor links and a discovery page of the vendor's extensions.
 */
public class DashboardEditor extends FormEditor {

    @Override
    protected void addPages() {
        // If a page fails to initialise, the exception goes to the plugin log rather than out of
        // addPages, and pages already added stay.
        try {
            addPage(new DashboardFormPage(this, "dashboard", "Dashboard"));
            addPage(new DiscoveryFormPage(this, "discovery", "Discovery"));
        } catch (PartInitException e) {
            DashboardPlugin.log(e);
        }
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
}
