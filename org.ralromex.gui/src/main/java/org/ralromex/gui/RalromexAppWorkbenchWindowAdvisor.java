/*
 * Sets up the main window before it opens: preWindowOpen gives a 1024x768 starting size, shows the
 * cool bar, menu bar and status line and sets the title, and createActionBarAdvisor supplies
 * RalromexAppActionBarAdvisor to fill those bars.
 */
package org.ralromex.gui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Sets up the main window: size, bars, title and the menu and tool bar advisor.
 */
public class RalromexAppWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

    public RalromexAppWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new RalromexAppActionBarAdvisor(configurer);
    }

    /**
     * Called before the window's controls exist, so these settings apply from the first display.
     */
    public void preWindowOpen() {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setInitialSize(new Point(1024, 768));
        configurer.setShowCoolBar(true);
        configurer.setShowMenuBar(true);
        configurer.setShowStatusLine(true);
        configurer.setTitle("RalroMex"); //$NON-NLS-1$
    }
}
