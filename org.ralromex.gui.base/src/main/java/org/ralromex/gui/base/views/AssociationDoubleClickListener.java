/*
 * Opens the web page of an associated item when a table row is double-clicked. It joins the
 * connection's server URL with the item's decoded relative URL, asks for confirmation and then
 * opens the result. Windows uses the system program launcher; other platforms look for a known
 * browser on a background thread and start it with the URL. setConnection must be called before a
 * double-click, otherwise the missing connection ends in the error message.
 */
package org.ralromex.gui.base.views;

import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.PlatformUI;
import org.ralromex.gui.base.model.AssociationObj;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.share.IConnection;

class AssociationDoubleClickListener implements IDoubleClickListener {
	Object parent;
	IConnection conn;
	private AssociationObj associationObj;

	/**
	 * The field is static, so once a browser is found it is reused by every listener instance and
	 * the later launches skip the search.
	 */
	private static String browser = null; 

	AssociationDoubleClickListener(Object parent) {
		this.parent = parent;
	}

	public void setConnection(IConnection conn) {
		this.conn = conn;
	}

	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection sel = (IStructuredSelection) event.getSelection();
		Iterator i = sel.iterator();
		// The loop leaves the last selected element in associationObj; with the single-selection
		// table this is the one clicked row.
		while (i.hasNext()) {
		    associationObj = (AssociationObj) i.next();
		}
		
		try {

			String url = "";
			url += conn.getServerURL() + 
				HTMLStringHandler.decodeString( associationObj.getAssociation().getAssociated_item_url());

			if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "RalroMex", "The following URL will be opened in an external browser:\n\n"
					+ url)) {
				openURL(url);
			}
		} catch (Exception ex) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server", ex.toString());
		}
	}

	/**
	 * On win32 the URL goes to Program.launch. Elsewhere, a thread runs "which" for each candidate
	 * in order until one exits with 0 and caches that name. Then it starts the browser and waits
	 * for it, so the UI thread is never blocked. If no candidate is found, browser stays null,
	 * exec throws, and the error is ignored, so nothing opens.
	 */
	private void openURL(final String url) {
		if (SWT.getPlatform().equals("win32")) {
			Program.launch(url); 
		}
		else {
			Thread launcher = new Thread("Browser Launcher") {
				public void run() {
					try {
						String[] browsers=new String[]{"firefox","opera","konqueror","epiphany","mozilla","netscape"};
						for (int i=0; i<browsers.length && browser==null; i++) {
							if(Runtime.getRuntime().exec(
									new String[] {"which", browsers[i]}).waitFor() == 0) {
								browser = browsers[i];
							}
						}
						// Pass the URL as a single argument so it cannot add further options
						Process p=Runtime.getRuntime().exec(new String[] {browser, url});
						try {
							if (p != null)
								p.waitFor();
						} 
						catch (InterruptedException ex) {
					
						}
					} catch (Exception e) {
					}
				}
			};
			launcher.start();
		}
	}
}
