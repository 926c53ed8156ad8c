package org.ralromex.gui.tracker.model;

import java.net.URL;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIBindingStub;
import org.ralromex.gui.base.model.Connection;

/**
 * Supplies a project's artifact types, fetched once when constructed.
 */
public class ArtifactTypeContentProvider implements IStructuredContentProvider {

	public ArtifactType[] artifactTypes;
	
	Connection conn;
	String server;
	String userName;
	String passWord;
	URL endpt;
	int group_id;
	
	public ArtifactTypeContentProvider(int group_id,Connection conn) {
		this.conn = conn;
		this.group_id = group_id;
		buildTypeList();
	}
	

	/**
	 * On failure the error is only printed and artifactTypes keeps its previous value, null on the
	 * first call.
	 */
	public void buildTypeList() {
		// call the axis client stub to get the list of trackers or tasks for the project
		try {			
			RalroMexAPIBindingStub instance = conn.getConnection();
			String sess = conn.getSession();
			artifactTypes = instance.getArtifactTypes(sess, group_id);
		} 
		
		catch (Exception e) { e.printStackTrace(); };		
	}

	/**
	 * Gets an array the same as was returned from the axis call to get the
	 * tracker list of the project
	 */
	public Object[] getElements(Object inputElement) {

		return artifactTypes;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	
	/**
	 * Returns the first type with a matching id, or null when none matches or none were loaded.
	 */
	public ArtifactType getType(int group_artifact_id) {
		for(int i=0;artifactTypes != null && i<artifactTypes.length;i++) {
			if(artifactTypes[i].getGroup_artifact_id()==group_artifact_id)
				return artifactTypes[i];
		}
		return null;
	}

}
