/*
 * Drives the Dashboard editor through the live workbench: opening it by command, locating widgets
 * by walking the SWT tree, and pumping the event loop while waiting for effects outside the UI
 * thread. One test opens the editor twice and expects a single editor with both pages. Another
 * configures the workbench's external browser as a shell command that writes the URL it receives
 * to a temp file, clicks a link, and compares the file's text. All editors are closed unsaved
 * after each test.
 */
package com.pelnelio.dashboard.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class DashboardEditorTest {

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Runs the Dashboard command as the Help menu does and returns the open Dashboard editor. */
    static FormEditor openDashboard() throws Exception {
        // The handler's return value is ignored. The editor is read back from the active page, so
        // this depends on the command having opened or activated it by the time executeCommand
        // returns.
        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.pelnelio.dashboard.open", null);
        return (FormEditor) page().getActiveEditor();
    }

    /**
     * Depth-first pre-order search: a control is tested before its children, and children are
     * tried in getChildren order, so the first match in that order wins. It returns null when
     * nothing matches, including for a null control.
     */
    static <T> T find(Control control, Class<T> type, Predicate<T> test) {
        if (type.isInstance(control) && test.test(type.cast(control))) {
            return type.cast(control);
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the event loop until done holds, for 30 seconds at most. */
    static void runEventsUntil(BooleanSupplier done) {
        // When the deadline passes the loop simply stops. A timeout shows up only as a failing
        // assertion in the caller.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Display.getCurrent().readAndDispatch();
        }
    }

    @AfterEach
    public void closeEditors() {
        page().closeAllEditors(false);
    }

    @Test
    public void commandOpensOneDashboardWithItsTwoPages() throws Exception {
        FormEditor editor = openDashboard();
        openDashboard();

        // Two commands must still leave one editor with this id. The second one activates the
        // existing editor instead of adding another.
        assertEquals(1, page().findEditors(null, "com.pelnelio.dashboardEditor", IWorkbenchPage.MATCH_ID).length);
        assertInstanceOf(DashboardFormPage.class, editor.getActivePageInstance());
        assertEquals("Dashboard", editor.getActivePageInstance().getTitle());
        assertInstanceOf(DiscoveryFormPage.class, editor.findPage("discovery"));
    }

    @Test
    public void linkOpensItsUrlInTheWorkbenchBrowser() throws Exception {
        File opened = new File(System.getProperty("java.io.tmpdir"), "dashboard-browser-url");
        // Removes output from an earlier run so the wait below cannot pass on a stale file.
        opened.delete();
        IEclipsePreferences browser = InstanceScope.INSTANCE.getNode("org.eclipse.ui.browser");
        // Together with the browsers entry, makes the workbench open URLs in an external browser
        // named record. Its command is /bin/sh -c with a script that echoes $0, the URL passed
        // after it, into the temp file. ${IFS} replaces spaces so the script stays one parameter.
        browser.putInt("browser-choice", 1);
        browser.put("browsers", "<web-browsers current=\"1\"><system/><external name=\"record\" location=\"/bin/sh\""
                + " parameters=\"-c echo${IFS}$0>" + opened + " %URL%\"/></web-browsers>");

        Control body = openDashboard().getActivePageInstance().getManagedForm().getForm().getBody();
        Section section = find(body, Section.class, s -> s.getText().equals("Product Documentation"));
        Hyperlink link = find(section, Hyperlink.class, l -> l.getText().equals("Data Sheets"));
        // Drains every pending UI event, such as layout, before the click is simulated.
        while (Display.getCurrent().readAndDispatch()) {
        }
        Event click = new Event();
        // Hyperlink treats a button-1 MouseDown followed by MouseUp as a click and then activates
        // the link.
        click.button = 1;
        link.notifyListeners(SWT.MouseDown, click);
        link.notifyListeners(SWT.MouseUp, click);

        // The browser command runs as a separate process, so the test polls for the file to gain
        // content, for up to 30 seconds.
        runEventsUntil(() -> opened.length() > 0);
        assertEquals("http://www.mcu-vendor.example/ide/Pages/precision32-documentation.aspx",
                Files.readString(opened.toPath()).trim());
    }
}
