package org.ralromex.gui.tracker.views;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactDependency;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.axis.User;
import org.ralromex.gui.base.model.Connection;

/**
 * Dependencies content provider.
 * 
 * @see Connection
 * @see TrackerViewer
 * @see DuplicatesContentProvider
 */
public class DependenciesContentProvider implements IStructuredContentProvider {

	/**
	 * LinkedHashMap keeps insertion order, so buildProjectNames sends group ids in the order their
	 * trackers were first met. The maps are public and are read by other classes after buildList.
	 */
	private Connection conn;
	private Artifact artifact;
	// Array of artifacts dependencies
	private Artifact[] artifacts;
	/**
	 * Map that keeps all the unique projects names
	 */
	public Map projectsNamesMap;
	/**
	 * Map that keeps all the unique projects ids
	 */
	public Map projectsMap;
	/**
	 * Map that keeps all the unique trackers ids 
	 */
	public Map trackersMap;
	
	/**
	 * Constructor
	 * @param conn Connection
	 * @param artifact Artifact
	 */
	public DependenciesContentProvider(Connection conn,
			Artifact artifact) {
		this.conn = conn;
		this.artifact = artifact;
		this.projectsMap = new LinkedHashMap();
		this.projectsNamesMap = new LinkedHashMap();
		this.trackersMap = new LinkedHashMap();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Build the list of dependencies, an array of the dependencies
	 * @param deps Array of ArtifactDependency
	 */
	public void buildList(ArtifactDependency[] deps){
		// deps must not be null. The artifacts array gets one entry per dependency, in the same
		// order.
		int[] artifact_ids = new int[deps.length];
		for(int i=0; i<deps.length; i++)
			artifact_ids[i] = deps[i].getRelated_artifact_id();
		artifacts = getArtifacts(artifact_ids);
	}

	/**
	 * Build the list of the projects names, an array of the projects names
	 */
	public void buildProjectNames(){
		Group[] projects = null;
		Iterator it = projectsMap.values().iterator();
		// An empty projectsMap still gives a zero-length id array and one getGroups call.
		int group_ids[] = new int[projectsMap.size()];
		int i = 0;
		try {
			while(it.hasNext()){
				Integer id = (Integer)it.next();
				group_ids[i] = id.intValue();
				i++;
			}
			conn.openConnection();
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			projects = instance.getGroups(sess, group_ids);
			for (i = 0; i < projects.length; i++) {
				Integer groupId = new Integer(projects[i].getGroup_id());
				String name = projects[i].getUnix_group_name();
				projectsNamesMap.put(groupId, name);
			}

		} catch (Exception e) {
			// Any failure leaves projectsNamesMap holding only the names stored before it.
			e.printStackTrace();
		}
	}
	
	/**
	 * Get project name by tracker_id
	 * @param tracker_id int
	 * @return String
	 */
	public String getProjectName(int tracker_id){
		// Returns "" when the tracker was never looked up or its project name is unknown.
		// Artifacts in this artifact's own tracker are never looked up, so they always get "".
		String name = "";
		Object tracker = trackersMap.get(new Integer(tracker_id));
		if(tracker!=null){
			int project_id = ((ArtifactType)tracker).getGroup_id();
			Object projectName = projectsNamesMap.get(new Integer(project_id));
			if(projectName!=null){
				name = (String)projectName;
			} 
		} 
		return name;
	}
	
	/**
	 * Get artifacts and save the unique trackers id and projects ids
	 * The ids are passed negated to the API
	 * @param artifact_ids Array of ints
	 * @return Artifact[]
	 */
	public Artifact[] getArtifacts(int[] artifact_ids){
		Artifact[] artifact_tmp = null;
		ArtifactType[] artifact_type_tmp = null;
		// The result keeps the length and order of artifact_ids. If getting the connection or
		// session throws, every slot stays null.
		Artifact[] artifact_list = new Artifact[artifact_ids.length];
		int tracker_id;
		conn.openConnection();
		try {
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			for(int i=0; i<artifact_ids.length; i++){
				try{
					// For example, id 42 is requested as -42.
					int artifact_id = -1*artifact_ids[i];
					artifact_tmp = instance.getArtifacts(sess, 0, 0, 0, 0, 0, artifact_id);
					if(artifact_tmp.length>0){
						artifact_list[i] = artifact_tmp[0];
						tracker_id = artifact_list[i].getGroup_artifact_id();
						// Only artifacts of other trackers need their tracker and project looked up
						if(tracker_id!=artifact.getGroup_artifact_id()){
							// If the tracker doesn't exist in the map
							Integer oTracker_id = new Integer(tracker_id);
							Object knownTracker = trackersMap.get(oTracker_id);
							if(knownTracker==null){
								artifact_type_tmp = instance.getArtifactTypes(sess, (-1)*tracker_id);
								if(artifact_type_tmp.length>0){
									// Add the tracker to the trackers map
									trackersMap.put(oTracker_id, artifact_type_tmp[0]);
									// And the project id to the projects map
									int project_id = artifact_type_tmp[0].getGroup_id();
									Integer oProject_id = new Integer(project_id);
									Object knownProject = projectsMap.get(oProject_id);
									if(knownProject==null){
										projectsMap.put(oProject_id, oProject_id);
									} // if
								} // if
							} // if
						} // if
					} else {
						// If there isn't that artifact, just create an artifact with that id
						artifact_list[i] = new Artifact();
						// The placeholder keeps the id as given, not negated, so the row still
						// shows 42.
						artifact_list[i].setArtifact_id(artifact_ids[i]);
					}
				} catch(Exception e){
					// If there isn't that artifact, just create an artifact with that id
					artifact_list[i] = new Artifact();
					artifact_list[i].setArtifact_id(artifact_ids[i]);
					e.printStackTrace();
				} // catch
			} // for
			// Build all the project names
			buildProjectNames();
		} catch (Exception e) {
			e.printStackTrace();
		} // catch
		return artifact_list;
	}
	
	/**
	 * Get user by name
	 * @return User
	 */
	public User getUserByName(){
		return null;
	}
	
	/**
	 * Get elements
	 * @param inputElement Object
	 * @return Object[]
	 */
	public Object[] getElements(Object inputElement) {
		return artifacts;
	}

	/**
	 * Get connection
	 * @return Connection
	 */
	public Connection getConnection() {
		return conn;
	}
}
