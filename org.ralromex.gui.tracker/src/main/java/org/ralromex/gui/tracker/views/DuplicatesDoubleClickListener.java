/*
 * Opens a double-clicked duplicate. One in the tracker of the DuplicatesComposite artifact is
 * shown in an ArtifactViewer view. Any other becomes a server URL that opens in an external
 * browser once the user confirms. getProjectName reads trackersMap and projectsNamesMap, so the
 * caller must assign both before the first double-click reaches a duplicate from another tracker.
 * openURL launches the browser off the UI thread on platforms other than win32.
 */
package org.ralromex.gui.tracker.views;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbenchPage;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactType;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.HTMLStringHandler;

/**
 * Same behaviour as DependenciesDoubleClickListener, for the duplicates table. The same-tracker
 * test uses the artifact of the DuplicatesComposite.
 */
class DuplicatesDoubleClickListener implements IDoubleClickListener {

	Object parent;

	TrackerViewer trackerViewer;

	DuplicatesComposite duplicatesComp;

	/**
	 * Copied from the composite at construction, so a later change to the composite's artifact
	 * field is not seen here.
	 */
	Artifact main_artifact;

	/**
	 * Last element of the most recent selection; it keeps its value between clicks.
	 */
	Artifact arti;

	Connection conn;

	public Map projectsNamesMap;

	public Map projectsMap;

	public Map trackersMap;
	
	/**
	 * Command name found by this class's probe and reused by its later launches.
	 */
	private static String browser;

	DuplicatesDoubleClickListener(Object parent, DuplicatesComposite duplicatesComp) {
		this.parent = parent;
		this.duplicatesComp = duplicatesComp;
		this.main_artifact = this.duplicatesComp.artifact;
		this.trackerViewer = this.duplicatesComp.trackerViewer;
		this.conn = this.duplicatesComp.conn;
	}

	/**
	 * Only the last element of the selection iterator is kept, so with several rows selected just
	 * one is opened.
	 */
	public void doubleClick(DoubleClickEvent event) {
		IStructuredSelection sel = (IStructuredSelection) event.getSelection();
		Iterator i = sel.iterator();
		while (i.hasNext()) {
			this.arti = (Artifact) i.next();
		}

		try {
			if (this.arti.getGroup_artifact_id() == this.main_artifact
					.getGroup_artifact_id()) {							
				// The artifact id serves as the secondary view id, so each duplicate gets its own
				// view, shown but not activated.
				ArtifactViewer ev = (ArtifactViewer) BasePlugin.getDefault()
						.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().showView(
								ArtifactViewer.ID,
								this.arti.getArtifact_id() + "",
								IWorkbenchPage.VIEW_VISIBLE);
				// The opened view is tied to the same TrackerViewer as the composite and titled
				// like "[#42] " followed by the decoded summary.
				ev.setParent(this.trackerViewer);
				ev.setViewTitle("[#" + this.arti.getArtifact_id() + "] "
						+ HTMLStringHandler.decodeString(this.arti.getSummary()));
				ev.setReference(this.arti);
				ev.toggleUpdate();
			} else {							
				String url = "";
				url += (this.conn.conSettings.isSsl() ? "https://" : "http://");
				url += (this.conn.conSettings.getServer() + "/gf/project/");										
				// The project segment is empty when getProjectName finds no mapping, which yields
				// "/gf/project//tracker/...".
				url = url + getProjectName(this.arti.getGroup_artifact_id());										
				url = url + "/tracker/?action=TrackerItemEdit&tracker_item_id=" + Integer.toString(this.arti.getArtifact_id());										
										
				// The browser opens only when the user presses OK; Cancel does nothing further.
				if(MessageDialog.openConfirm(this.trackerViewer.getSite().getShell(),"RalroMex","The following URL will be opened in an external browser:\n\n"
						+ url)) 
					openURL(url);
													
				
			}
		} catch (Exception e) {
			// Failures while opening the view or building the URL are shown in a dialog rather
			// than thrown out of the listener.
			MessageDialog.openInformation(this.trackerViewer.getSite().getShell(), "Error with RalroMex server",
					e.toString());
		}

	}
	
	/**
	 * On win32, Program.launch hands the URL to the system's default handler. Elsewhere the work
	 * runs on a separate thread so the UI stays responsive.
	 */
	private void openURL(String url) {
	    if (SWT.getPlatform().equals("win32")) {
	        Program.launch(url);
	    }
	    else {
	        Thread launcher = new Thread("Browser Launcher") {
	            public void run() {
	            	try {
	            		String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };
	            		// This static cache is separate from the one in DependenciesDoubleClickListener, so
	            		// each class probes for a browser on its own.
	            		for (int i = 0; i < browsers.length && browser==null; i++)
	            			if (Runtime.getRuntime().exec(new String[] { "which", browsers[i] }).waitFor() == 0)
	            				browser = browsers[i];
	            		
	            		// Runs the chosen command with the URL as its only argument and waits for
	            		// it, which ties up only the launcher thread.
	            		Process p = Runtime.getRuntime().exec(new String[] { browser, url });
	            		try {
	            			if (p != null)
	            				p.waitFor();
	            		} catch (InterruptedException e) {
	                    }		
	                } catch (Exception e) {
	                }
	            }
	        };
	        launcher.start();
	    }
	}
		
	/**
	 * Example: tracker 5 maps to an ArtifactType with group id 9, and projectsNamesMap maps 9 to
	 * "demo", giving "demo". A missing entry at either step gives "".
	 */
	public String getProjectName(int tracker_id) {		
		String name = "";
		
		Object tracker = this.trackersMap.get(new Integer(tracker_id));
		if(tracker != null) {		
			int project_id = ((ArtifactType) tracker).getGroup_id();			
			Object projectName = this.projectsNamesMap.get(new Integer(project_id));
			if(projectName != null)
				name = (String)projectName;
		}
				
		return name;
	}
}
