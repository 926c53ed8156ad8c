/*
 * Builds the "Trackers" node under a project. On the first getChildren it fetches the project's
 * artifact types over the API and wraps each one in a TrackerObj or TaskObj child. The resulting
 * list is cached until clearChildren drops it. The connection and user come from the grandparent
 * node, which must implement IServerConnection, and the parent must be a ProjectObj. So setParent
 * has to be called before getChildren, getConnection or getUser.
 */
package org.ralromex.gui.tracker.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.axis.User;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.IServerConnection;
import org.ralromex.gui.share.ReadProperties;

/**
 * Navigation node that lists the trackers of a project as its children
 */

public class TrackerNavItem implements INavItem,IServerConnection {

	private INavItem parent;
	/**
	 * Null means the trackers have not been fetched. getChildren fills this list once, and
	 * clearChildren resets it to null so the next call fetches again.
	 */
	private List trackers = null;
	/**
	 * Starts true so the tree shows an expander before the first fetch. getChildren sets it to
	 * false when it finds no trackers.
	 */
	private boolean children = true;

	public void setParent(INavItem parent) { this.parent = parent; }
	public INavItem getParent() { return parent; }

	public INavItem[] getChildren() {
		// get the information from the parents from the chain up to the session and project
		boolean isRalroMex5 = (RalroMexAPIWrapper.getAPIVersion()>450);
		ProjectObj po = (ProjectObj) this.getParent();
		Group projGroup = po.group;
		int groupId = projGroup.getGroup_id();
		IConnection connection = getConnection();
		// If an earlier fetch failed before the list was created, the field is still null and the
		// fetch is tried again. A failure inside the loop keeps the partly filled list.
		if (trackers == null) {
			try {
				RalroMexAPIWrapper con = connection.getConnection();
				String ses = connection.getSession();
				ArtifactType[] aft = con.getArtifactTypes(ses,groupId);
				trackers = new ArrayList();
	
				// wrap each artifact type in an AxisTracker held by a new
				// TrackerObj (TaskObj for task trackers)
				for (int x = 0; x < aft.length; x++) {
					// Each child keeps the type's name, group id and group artifact id. TrackerObj
					// later reads the id and name from it.
					AxisTracker axisTracker = new AxisTracker(aft[x].getName(), aft[x].getGroup_id(), aft[x].getGroup_artifact_id());
					TrackerObj trackerObj;
					if(aft[x].getDatatype()==TrackerObj.DATATYPE_TASK && isRalroMex5)
						trackerObj = new TaskObj();
					else
						trackerObj = new TrackerObj();
				
					trackerObj.setParent(this);
					trackerObj.setTracker(axisTracker);
					trackers.add(trackerObj);
				}
			} catch (Exception e) {
				// After the error is shown, execution falls through, and getChildren returns null
				// if no list was built.
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Data Error",
						"The Application Detected A SOAP Error resulting from a getArtifacts() call on group "+groupId);
			}
		}
		
		if (trackers == null || trackers.size()==0) {
			children = false;
			return null;
		} else {
			children = true;
			return (INavItem[])trackers.toArray(new INavItem[trackers.size()]);
		}
	}
	
	public boolean hasChildren() { return children;}
	public String getLabel() { return "Trackers"; }

	public Image getImage() {
		String className = this.getClass().toString().substring(this.getClass().toString().lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		ImageDescriptor imageDescriptor = BasePlugin.getImageDescriptor(rp.getProperty());
		return imageDescriptor.createImage();
	}
	public void doSelected() {}

	public IConnection getConnection() {
		// The parent is the project node, so its parent is the server node that holds the
		// connection and user.
		IServerConnection server = (IServerConnection)parent.getParent();
		return server.getConnection();
	}

	public User getUser() {
		IServerConnection server = (IServerConnection)parent.getParent();
		return server.getUser();
	}
	public void fillContextMenu(IMenuManager menuManager) {		
	}
	public int getMinAPIVersion() { return 0; }
	public void clearChildren() { 
		if (trackers != null)
			trackers.clear();
		trackers = null;
	}
}
