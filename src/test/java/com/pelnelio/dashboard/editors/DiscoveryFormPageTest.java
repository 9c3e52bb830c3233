/*
 * Tests the Discovery page against a vendor server that a shell script starts locally on port
 * 8731. A display timer repeating every 200 ms closes any Problem Occurred dialog and any Install
 * dialog whose table has items. It records each dialog's title and table items in closed, which
 * the tests compare. One test checks that selecting a connector enables Install and that the
 * wizard lists it. Another stops the server and expects a refresh to raise an error and drop the
 * connectors, then restarts it and expects them back.
 */
package com.pelnelio.dashboard.editors;

import static com.pelnelio.dashboard.editors.DashboardEditorTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DiscoveryFormPageTest {

    /** The titles of the dialogs that the watcher closed, each followed by the items of its table. */
    private static final List<String> closed = new ArrayList<>();

    /**
     * Set by startVendor and cleared by nothing. stopVendor destroys it, and
     * refreshReloadsTheDirectory stops and restarts it midway.
     */
    private static Process vendor;

    private static void startVendor() throws Exception {
        ProcessBuilder builder = new ProcessBuilder("stubs/vendor/serve.sh").inheritIO();
        builder.environment().put("JAVA_HOME", System.getProperty("java.home"));
        vendor = builder.start();
        // Retries the port every 100 ms. Attempts run for tries 0 to 100, so the 101st failure,
        // after about 10 seconds of sleeps, rethrows its IOException.
        for (int tries = 0;; tries++) {
            try (Socket socket = new Socket("127.0.0.1", 8731)) {
                return;
            } catch (IOException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @BeforeAll
    public static void startVendorAndWatchDialogs() throws Exception {
        startVendor();
        // With AUTOMATED_MODE off, ErrorDialog actually opens its window, so the watcher can find
        // and close Problem Occurred. stopVendorAndDialogs sets it back to true.
        ErrorDialog.AUTOMATED_MODE = false;
        Display display = Display.getCurrent();
        // The timer runs on the UI thread whenever events are dispatched, including inside a modal
        // dialog's own loop. That is how it closes dialogs opened by calls that block, such as a
        // failing refresh.
        display.timerExec(200, new Runnable() {
            public void run() {
                for (Shell shell : display.getShells()) {
                    String title = shell.getText();
                    // An Install shell counts only once some table in it has items, so it stays
                    // open until the connector list has loaded.
                    Table table = title.equals("Install") ? find(shell, Table.class, t -> t.getItemCount() > 0) : null;
                    if (title.equals("Problem Occurred") || table != null) {
                        closed.add(title);
                        for (TableItem item : table == null ? new TableItem[0] : table.getItems()) {
                            closed.add(item.getText());
                        }
                        shell.close();
                    }
                }
                // Re-arms itself every time, so the watcher keeps running for the rest of the
                // display's life.
                display.timerExec(200, this);
            }
        });
    }

    private static void stopVendor() throws Exception {
        vendor.destroy();
        vendor.waitFor();
    }

    @AfterAll
    public static void stopVendorAndDialogs() throws Exception {
        stopVendor();
        ErrorDialog.AUTOMATED_MODE = true;
    }

    @AfterEach
    public void closeEditors() {
        DashboardEditorTest.page().closeAllEditors(false);
        // closed is static and shared by all tests, so it is emptied after each one.
        closed.clear();
    }

    private static Composite openDiscovery() throws Exception {
        return DashboardEditorTest.openDashboard().setActivePage("discovery").getManagedForm().getForm().getBody();
    }

    private static Label connector(Composite body, String name) {
        return find(body, Label.class, label -> label.getText().equals(name));
    }

    private static Button button(Composite body, String text) {
        return find(body, Button.class, button -> button.getText().equals(text));
    }

    @Test
    public void installsTheCheckedConnectorFromTheVendorsSite() throws Exception {
        Composite body = openDiscovery();
        Button install = button(body, "Install...");
        assertNotNull(connector(body, "Energy Profiler"));
        assertFalse(install.isEnabled());

        // A MouseUp on the connector's name label is the event this test relies on to select Flash
        // Programmer.
        connector(body, "Flash Programmer").notifyListeners(SWT.MouseUp, new Event());
        assertTrue(install.isEnabled());
        install.notifyListeners(SWT.Selection, new Event());
        // Waits until the watcher has closed the Install dialog, which happens only after its
        // table is filled. Expected: the title, then that single item.
        DashboardEditorTest.runEventsUntil(() -> !closed.isEmpty());
        assertEquals(List.of("Install", "Flash Programmer"), closed);
    }

    @Test
    public void refreshReloadsTheDirectory() throws Exception {
        Composite body = openDiscovery();
        Button refresh = button(body, "Refresh Catalog");
        // With the server down the refresh fails, and its error dialog is opened and closed inside
        // notifyListeners. closed is therefore checked right after, with no wait.
        stopVendor();
        refresh.notifyListeners(SWT.Selection, new Event());
        assertEquals(List.of("Problem Occurred"), closed);
        assertNull(connector(body, "Flash Programmer"));

        startVendor();
        refresh.notifyListeners(SWT.Selection, new Event());
        assertNotNull(connector(body, "Flash Programmer"));
    }
}
