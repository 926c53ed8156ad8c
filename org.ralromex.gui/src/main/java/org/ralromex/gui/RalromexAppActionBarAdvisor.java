/*
 * Builds the main window's action bars. makeActions creates the four actions and registers them,
 * then fillMenuBar and fillCoolBar place those same instances in the File menu and in one tool
 * bar. The workbench calls makeActions before the fill methods, which read the fields it sets.
 */
package org.ralromex.gui;

import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.ralromex.gui.base.actions.CloseConnectionAction;
import org.ralromex.gui.base.actions.OpenConnectionAction;

/**
 * Builds the File menu and the tool bar: Login, Logout, Preferences and Exit.
 */
public class RalromexAppActionBarAdvisor extends ActionBarAdvisor {

    /**
     * Each action is one instance shared by menu and tool bar, so enabling or disabling it shows
     * in both places.
     */
    private OpenConnectionAction openConnectionAction;
    private CloseConnectionAction closeConnectionAction;
    private IWorkbenchAction preferencesAction;
    private IWorkbenchAction exitAction;

    public RalromexAppActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    protected void makeActions(IWorkbenchWindow window) {
        openConnectionAction = new OpenConnectionAction("Login", window); //$NON-NLS-1$
        // register binds the action's key binding and makes the workbench dispose it with the
        // window.
        register(openConnectionAction);

        closeConnectionAction = new CloseConnectionAction("Logout", window); //$NON-NLS-1$
        register(closeConnectionAction);

        preferencesAction = ActionFactory.PREFERENCES.create(window);
        register(preferencesAction);

        exitAction = ActionFactory.QUIT.create(window);
        register(exitAction);
    }

    protected void fillMenuBar(IMenuManager menuBar) {
        // M_FILE as the id lets other contributions find this menu under the standard File menu
        // path.
        MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
        menuBar.add(fileMenu);
        fileMenu.add(openConnectionAction);
        fileMenu.add(closeConnectionAction);
        // The separators set Login and Logout apart from Preferences, and Preferences apart from
        // Exit.
        fileMenu.add(new Separator());
        fileMenu.add(preferencesAction);
        fileMenu.add(new Separator());
        fileMenu.add(exitAction);
    }

    protected void fillCoolBar(ICoolBarManager coolBar) {
        // FLAT draws the tool bar without borders; RIGHT puts each action's text to the right of
        // its image.
        IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        coolBar.add(new ToolBarContributionItem(toolbar, "main")); //$NON-NLS-1$
        toolbar.add(openConnectionAction);
        toolbar.add(closeConnectionAction);
        toolbar.add(preferencesAction);
        toolbar.add(exitAction);
    }
}
