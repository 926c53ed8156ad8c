package org.ralromex.gui.tracker.model;

import java.net.URL;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.tracker.views.TrackerViewer;

/**
 * Resolves its connection from the viewer's tracker chain, then fetches groups once.
 */
public class GroupContentProvider implements IStructuredContentProvider {
	
	Group[] groups;
	
	Connection conn;
	String server;
	String userName;
	String passWord;
	URL endpt;
	int group_id;
	
	public GroupContentProvider(ArtifactType artifactType,Object parent) {
		
		// API versions above 450 are treated as RalroMex 5, where task trackers are TaskObj.
		boolean isRalroMex5 = (RalroMexAPIWrapper.getAPIVersion()>450);
		// walk up from the viewer's tracker (TrackerObj -> TrackerNavItem -> ProjectObj -> ServerObj)
		// to reach the connection
		
		TrackerViewer tv = (TrackerViewer)parent;
		TrackerObj to;
		if(artifactType.getDatatype()==TrackerObj.DATATYPE_TASK && isRalroMex5)
			to = (TaskObj)tv.getParent();
		else
			to = (TrackerObj)tv.getParent();
		
		TrackerNavItem tni = (TrackerNavItem)to.getParent();
		ProjectObj po = (ProjectObj)tni.getParent();
		Group gp = po.group;
		
		ServerObj so = (ServerObj)po.getParent();
		conn = (Connection)so.getConnection();
		group_id = artifactType.getGroup_id();
		
		buildGroupList();
	}

	public void buildGroupList() {
		// call the axis client stub to get a fixed set of groups
		conn.openConnection();
		// Cleared first, so a failed fetch leaves null rather than the previous groups.
		groups=null;
		try {			
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			// The fixed ids do not depend on group_id.
			int[] groupIds = { 4, 5, 6, 7, 8 };
			groups=instance.getGroups(sess,groupIds);
		} 
		
		catch (Exception e) { e.printStackTrace(); };		
	}

	/**
	 * Gets the groups returned from the axis call
	 */
	public Object[] getElements(Object inputElement) {

		return groups;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
