/*
 * Workbench advisor that opens the first window in the perspective named by PERSPECTIVE_ID and
 * gives each window a new RalromexAppWorkbenchWindowAdvisor.
 */
package org.ralromex.gui;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class RalromexAppWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Must match a registered perspective id, or the initial window has no layout to open.
     */
    private static final String PERSPECTIVE_ID = "org.ralromex.gui.perspective"; //$NON-NLS-1$

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        return new RalromexAppWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

}
