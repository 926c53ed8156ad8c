/*
 * Logs the user out of the server. It removes every server from the GuiManager, which closes each
 * connection and tells its listeners, then hides every view whose id starts with org.ralromex,
 * closes or resets the perspective and confirms with a message. The class works both as a JFace
 * Action built with a window and as a workbench action delegate, where init supplies the window,
 * so window must be set before run is called.
 */
package org.ralromex.gui.base.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.share.ReadProperties;

public class CloseConnectionAction extends Action implements
		IWorkbenchWindowActionDelegate{

	private IWorkbenchWindow window;

	public CloseConnectionAction() {

	}

	public CloseConnectionAction(String text,IWorkbenchWindow window) {
		super(text);
		this.window = window;

		setId(ICommandIds.CMD_CLOSE_CONNECTION);
		setActionDefinitionId(ICommandIds.CMD_CLOSE_CONNECTION);
		// The simple class name, such as CloseConnectionAction from "class
		// org...CloseConnectionAction", is the key used to look up this action's icon path in
		// icons.properties.
		String className = this.getClass().toString();
		//for images
		className = className.substring(className.lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		setImageDescriptor(BasePlugin.getImageDescriptor(rp.getProperty()));

		setToolTipText("Login out of RalroMex Server");
	}

	public void run() {
		ServerObj[] serverObj = GuiManager.getManager().getServers();
			GuiManager.getManager().removeServers(serverObj);

			IViewReference[] vr = window.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
			IWorkbenchPage[] wbp = window.getWorkbench().getActiveWorkbenchWindow().getPages();

			// The login flag is cleared only after the servers are removed; OpenConnectionAction
			// sets it to true on a successful login.
			System.setProperty("org.ralromex.LoginState", "false");

			// The view references are read from the active page only, but each matching view is
			// hidden on every page of the window.
			for(int x=0;x<wbp.length;x++){
				for(int y=0;y<vr.length;y++){
					if(vr[y].getId().startsWith("org.ralromex")){
						//in case there are several pages it won't give an error
						wbp[x].hideView(vr[y]);
					}
				}
			}
			// Only the first page is checked: the product perspective is reset and then closed,
			// while any other perspective has its id kept so it can be reopened below.
			if(wbp[0].getPerspective().getId().equals("org.ralromex.gui.perspective")){

				wbp[0].resetPerspective();
				wbp[0].closePerspective(window.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective(),true,true);
			}
			else{
				String perspective = wbp[0].getPerspective().getId();
				wbp[0].closePerspective(window.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective(),true,true);
				try {

					// Reopening the saved perspective and resetting it returns the page to that
					// perspective's default layout; a failure here is only printed.
					IWorkbenchPage page = window.getWorkbench().showPerspective(perspective, window);
					page.resetPerspective();

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}

		MessageDialog.openInformation(
				window.getShell(),
				"Connection",
				"Closed Connections!");
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		setId(ICommandIds.CMD_CLOSE_CONNECTION);
		setActionDefinitionId(ICommandIds.CMD_CLOSE_CONNECTION);

	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

}
