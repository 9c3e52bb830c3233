/*
 * Handles a command by opening the dashboard editor on a new DashboardEditorInput in the active
 * workbench page. If the editor fails to start, the error is printed to the console and written to
 * the plugin log.
 */
package com.pelnelio.dashboard;

import com.pelnelio.dashboard.editors.DashboardEditorInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenDashboardHandler extends AbstractHandler {
    
    /**
     * Must match the id of a registered editor, or openEditor throws PartInitException.
     */
    private static final String DASHBOARD_EDITOR_ID = "com.pelnelio.dashboardEditor";
  
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The checked variant throws ExecutionException when the event has no active window, so
        // window is not null below.
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        IWorkbenchPage page = window.getActivePage();
        
        try {
            page.openEditor(new DashboardEditorInput(), DASHBOARD_EDITOR_ID);
        }catch (PartInitException e) {
            System.out.println(e);
            DashboardPlugin.log(e);
        }
        
        // The command produces no result value.
        return null;
    }
}
