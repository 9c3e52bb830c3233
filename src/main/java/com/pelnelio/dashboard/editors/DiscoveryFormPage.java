/*
 * Hosts a p2 discovery catalog in a form editor page, where the user checks catalog entries and
 * installs them. createFormContent stacks three rows in a one-column body: a banner, a pane
 * holding the CatalogViewer, and a bar with Install and Refresh Catalog buttons. The catalog is
 * read from a remote directory whose address comes from a system property with a built-in default.
 * It loads once when the page is created and again on each Refresh. The button and selection
 * listeners all read the shared catalogViewer field. The page also serves as a shell provider by
 * returning the editor site's shell.
 */
package com.pelnelio.dashboard.editors;

import com.pelnelio.dashboard.DashboardPlugin;

import org.eclipse.equinox.internal.p2.discovery.Catalog;
import org.eclipse.equinox.internal.p2.discovery.DiscoveryCore;
import org.eclipse.equinox.internal.p2.discovery.compatibility.RemoteBundleDiscoveryStrategy;
import org.eclipse.equinox.internal.p2.ui.discovery.DiscoveryUi;
import org.eclipse.equinox.internal.p2.ui.discovery.wizards.CatalogConfiguration;
import org.eclipse.equinox.internal.p2.ui.discovery.wizards.CatalogViewer;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.wb.swt.ResourceManager;

/**
 * A form discovery page. Populates a form with a discovery catalog viewer.
 */
@SuppressWarnings("restriction")
public class DiscoveryFormPage extends FormPage implements IShellProvider {
    
    /** The minimum catalog viewer height */
    protected static final int MINIMUM_HEIGHT = 480;
    
    /**
     * Assigned in createFormContent before any listener that reads it is registered.
     */
    private CatalogViewer catalogViewer;

    public DiscoveryFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }
    
    @Override
    protected void createFormContent(IManagedForm mform) {
        ScrolledForm form = mform.getForm();
        FormToolkit toolkit = mform.getToolkit();

        // Uses the default of one column, so the banner, viewer pane and button bar each take
        // their own row.
        GridLayoutFactory.fillDefaults().spacing(5, 20).applyTo(form.getBody());
        
        // Create the header banner
        Label banner = new Label(form.getBody(), SWT.LEFT);
        banner.setImage(ResourceManager.getPluginImage(DashboardPlugin.PLUGIN_ID, "icons/dashboard-text.gif"));
        banner.setBackgroundImage(ResourceManager.getPluginImage(DashboardPlugin.PLUGIN_ID, "icons/dashboard-gradient.gif"));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(banner);
        
        // Build the discovery catalog source
        Catalog catalog = new Catalog();
        catalog.setEnvironment(DiscoveryCore.createEnvironment());
        // Turns off the catalog's check that each entry's update site is reachable.
        catalog.setVerifyUpdateSiteAvailability(false);
        RemoteBundleDiscoveryStrategy discoveryStrategy = new RemoteBundleDiscoveryStrategy();
        // Launching with -Dcom.pelnelio.dashboard.directoryUrl=<address> replaces the built-in
        // directory address.
        discoveryStrategy.setDirectoryUrl(System.getProperty("com.pelnelio.dashboard.directoryUrl", "https://developer.mcu-vendor.example/precision32/precision32/updates/discovery/directory.xml"));
        catalog.getDiscoveryStrategies().add(discoveryStrategy);
        CatalogConfiguration configuration = new CatalogConfiguration();
        configuration.setShowTagFilter(false);        

        // Build the composite to host the catalog viewer
        Composite pane = toolkit.createComposite(form.getBody(), SWT.NONE);
        // The pane grabs space in both directions, so the viewer takes the remaining height. The
        // button bar below does not grab, so it keeps its natural size.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(pane);
        GridLayoutFactory.swtDefaults().applyTo(pane);

        // Create and initialize the catalog viewer
        catalogViewer = new CatalogViewer(catalog, getEditorSite(), PlatformUI.getWorkbench().getProgressService(), configuration);
        catalogViewer.setMinimumHeight(MINIMUM_HEIGHT);
        // createControl must run before getControl, which the next two lines use to set layout
        // data and background.
        catalogViewer.createControl(pane);
        catalogViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        catalogViewer.getControl().setBackground(toolkit.getColors().getBackground());
        // Loads entries right away so they show when the page opens. The Refresh Catalog button
        // repeats this call.
        catalogViewer.updateCatalog();

        // Configuration of the install button bar panel
        Composite composite = toolkit.createComposite(form.getBody(), SWT.NONE);
        GridDataFactory.fillDefaults().applyTo(composite);
        // Two equal-width columns give the Install and Refresh Catalog buttons the same width.
        GridLayoutFactory.fillDefaults().numColumns(2).margins(5, 5).equalWidth(true).applyTo(composite);

        // Create the install button
        final Button install = new Button(composite, SWT.PUSH);
        install.setText("Install...");
        // Starts disabled because nothing is checked yet. The selection listener below enables it
        // once an item is checked.
        install.setEnabled(false);
        GridDataFactory.fillDefaults().applyTo(install);
        install.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Install the checked items in the catalog viewer.
                DiscoveryUi.install(catalogViewer.getCheckedItems(), PlatformUI.getWorkbench().getProgressService());
            }
        });
        
        // Create the refresh button
        Button refresh = new Button(composite, SWT.PUSH);
        refresh.setText("Refresh Catalog");
        GridDataFactory.fillDefaults().applyTo(refresh);
        refresh.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Refresh the catalog viewer.
                catalogViewer.updateCatalog();
            }
        });
        
        // Listen for catalog selections and update the install button's enabled state
        catalogViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                // Enabled only while at least one catalog item is checked. Unchecking the last
                // item disables it again.
                install.setEnabled(!catalogViewer.getCheckedItems().isEmpty());
            }
        });
    }
    
    // Provides the editor's shell to callers using this page as a shell provider.
    public Shell getShell() {
        // Returns the shell of the editor that contains this page.
        return getEditorSite().getShell();
    }
}
