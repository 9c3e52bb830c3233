/*
 * Builds a page of links for a form editor: a banner across the top, then collapsible sections
 * placed two per row, each holding hyperlinks that open a web page in the workbench browser.
 * createFormContent drives the build. It calls createSection to get each section's client
 * composite, then calls createHyperlink to add links to the composite returned last. The pageUrl
 * variable holds the address for the next link and changes only where the address changes, so
 * links in a row can share one.
 */
package com.pelnelio.dashboard.editors;

import java.net.MalformedURLException;
import java.net.URL;

import com.pelnelio.dashboard.DashboardPlugin;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;

public class DashboardFormPage extends FormPage {

    public DashboardFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    @Override
    protected void createFormContent(IManagedForm mform) {
        ScrolledForm form = mform.getForm();

        // Two columns place the sections left to right, two per row. The spacing is 5 pixels
        // between columns and 20 between rows. Six sections therefore form three rows: Hardware
        // with Product Documentation, Software with Training, and Support with MCU Product Search.
        GridLayoutFactory.fillDefaults().numColumns(2).spacing(5, 20).applyTo(form.getBody());
        
        Label banner = new Label(form.getBody(), SWT.LEFT);
        banner.setImage(ResourceManager.getPluginImage(DashboardPlugin.PLUGIN_ID, "icons/dashboard-text.gif"));
        banner.setBackgroundImage(ResourceManager.getPluginImage(DashboardPlugin.PLUGIN_ID, "icons/dashboard-gradient.gif"));
        // Spanning both columns puts the banner alone on the first row, so the first section
        // starts in the left cell of the next row.
        GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(banner);

        Composite composite;
        
        // Each createHyperlink call captures the current value of pageUrl. A later reassignment
        // does not change links already created.
        String pageUrl = "http://www.mcu-vendor.example/products/mcu/udp/Pages/default.aspx";
        composite = createSection(mform, "Hardware");
        createHyperlink(mform, composite, "Development Kits", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/products/mcu/Pages/ReferenceDesigns.aspx";
        createHyperlink(mform, composite, "Reference Designs", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/products/mcu/Pages/mcu-accessories.aspx";
        createHyperlink(mform, composite, "Target Boards", pageUrl);
        // pageUrl is not reassigned, so Debug Adapters opens the same page as Target Boards.
        createHyperlink(mform, composite, "Debug Adapters", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/products/mcu/Pages/ToolStick.aspx";
        createHyperlink(mform, composite, "ToolSticks", pageUrl);

        pageUrl = "http://www.mcu-vendor.example/ide/Pages/precision32-documentation.aspx";
        // This section takes the right cell beside Hardware. All six links below use the single
        // address set just above.
        composite = createSection(mform, "Product Documentation");
        createHyperlink(mform, composite, "Data Sheets", pageUrl);
        createHyperlink(mform, composite, "Data Shorts", pageUrl);
        createHyperlink(mform, composite, "Errata", pageUrl);
        createHyperlink(mform, composite, "User Guides", pageUrl);
        createHyperlink(mform, composite, "Application Notes", pageUrl);
        createHyperlink(mform, composite, "White Papers", pageUrl);
        
        pageUrl = "http://www.mcu-vendor.example/ide/Pages/precision32-design-tools.aspx";
        composite = createSection(mform, "Software");
        createHyperlink(mform, composite, "Code Examples", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/support/training/Pages/32-bit-microcontroller-resources.aspx#utilities";
        createHyperlink(mform, composite, "Utilities", pageUrl);

        // This section starts the next row in the left column, after Software filled the right
        // cell.
        pageUrl = "http://www.mcu-vendor.example//support/training/Pages/32-bit-microcontroller-resources.aspx#videos";
        composite = createSection(mform, "Training");
        createHyperlink(mform, composite, "Video", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/support/training/Pages/32-bit-microcontroller-resources.aspx#whitepapers";
        createHyperlink(mform, composite, "White Papers", pageUrl);

        pageUrl = "http://www.mcu-vendor.example/support/knowledgebase/Pages/32-bit-mcu-knowledge-base.aspx";
        composite = createSection(mform, "Support");
        createHyperlink(mform, composite, "Knowledge Base", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/support/forums/pages/default.aspx";
        createHyperlink(mform, composite, "User Forums", pageUrl);
        
        pageUrl = "http://www.mcu-vendor.example/Marcom%20Documents/Resources/MCUSelectorGuide.pdf";
        composite = createSection(mform, "MCU Product Search");
        createHyperlink(mform, composite, "Selector Guide", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/support/Pages/ParametricSearch.aspx?searchType=MCUs";
        createHyperlink(mform, composite, "Parametric Search", pageUrl);
        pageUrl = "http://www.mcu-vendor.example/products/mcu/Pages/32-bit-microcontrollers.aspx";
        createHyperlink(mform, composite, "32-bit MCU Home Page", pageUrl);

        // Recomputes the body layout and the scrollbars after all sections and links exist, so the
        // form scrolls over the full content.
        form.reflow(true);
    }
    /**
     * Creates an expanded, collapsible section with a title bar in the next free cell of the form
     * body. It returns the section's client composite, which the caller fills with links.
     */
    private Composite createSection(final IManagedForm mform, String title) {
        Section section = mform.getToolkit().createSection(mform.getForm().getBody(), Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
        // Fills and grabs horizontally so the two columns share the width. It aligns to the top
        // without grabbing vertically, so a short section does not stretch to the height of its
        // row neighbour.
        section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        mform.getToolkit().paintBordersFor(section);
        section.setText(title);
        // The client must have the section as its parent for setClient to accept it.
        Composite composite = mform.getToolkit().createComposite(section, SWT.NONE);
        mform.getToolkit().paintBordersFor(composite);
        section.setClient(composite);
        // A single column stacks the links vertically in the order they are added.
        composite.setLayout(new GridLayout(1, false));
        return composite;
    }
    /**
     * url is final so the anonymous listener can capture it. Each hyperlink keeps the address
     * passed in at creation.
     */
    private void createHyperlink(final IManagedForm mform, Composite composite, String text, final String url) {
        Hyperlink hyperlink = mform.getToolkit().createHyperlink(composite, text, SWT.NONE);
        hyperlink.addHyperlinkListener(new IHyperlinkListener() {
            // Only activation does any work. The entered and exited handlers are empty because the
            // interface requires them.
            public void linkEntered(HyperlinkEvent e) {
            }
            public void linkExited(HyperlinkEvent e) {
            }
            public void linkActivated(HyperlinkEvent e) {
                try {
                    IWorkbenchBrowserSupport bs = PlatformUI.getWorkbench().getBrowserSupport();
                    IWebBrowser browser = bs.createBrowser(null);
                    // new URL throws MalformedURLException for a string it cannot parse. That
                    // failure, or a PartInitException from the browser, is printed with its stack
                    // trace, and the click ends without opening a page.
                    browser.openURL(new URL(url));
                } catch (PartInitException e1) {
                    e1.printStackTrace();
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
            }
        });
        mform.getToolkit().paintBordersFor(hyperlink);
    }
}
