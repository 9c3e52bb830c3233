/*
 * Checks that the plugin bundle is active and is the bundle the platform registers under
 * PLUGIN_ID. It then checks that DashboardPlugin.log(message, exception) reaches the platform log
 * as an ERROR status carrying that id, message and exception.
 */
package com.pelnelio.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class DashboardPluginTest {

    @Test
    public void startsAndLogsErrorsToThePlatformLog() {
        assertEquals(Bundle.ACTIVE, DashboardPlugin.getDefault().getBundle().getState());
        assertSame(Platform.getBundle(DashboardPlugin.PLUGIN_ID), DashboardPlugin.getDefault().getBundle());

        List<IStatus> logged = new ArrayList<>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        Platform.addLogListener(listener);
        Exception failure = new Exception("cause");
        // The listener is removed in finally, so it stops collecting statuses even if log throws.
        try {
            DashboardPlugin.log("Could not open", failure);
        } finally {
            Platform.removeLogListener(listener);
        }
        // Reads the first status straight after log returns. This relies on the listener having
        // been called during the log call.
        IStatus status = logged.get(0);
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertEquals(DashboardPlugin.PLUGIN_ID, status.getPlugin());
        assertEquals("Could not open", status.getMessage());
        assertSame(failure, status.getException());
    }
}
