package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactChangeLog;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.base.model.Connection;

/**
 * A model for the ChangeLogComposite
 *
 */
public class ChangeLogContentProvider implements IStructuredContentProvider {

	/**
	 * The Connection in use
	 */
	public Connection conn;

	/**
	 * The Artifact in use
	 */
	public Artifact artifact;

	/**
	 * The ArtifactType in use
	 */
	public ArtifactType artifactType;

	private Object[] result;

	/**
	 * C'tor
	 * @param conn The Connection in use.
	 * @param artifact The Artifact in use
	 * @param artifactType the ArtifactType in use.
	 */
	public ChangeLogContentProvider(Connection conn, Artifact artifact,ArtifactType artifactType) {
		this.conn = conn;
		this.artifact = artifact;
		this.artifactType = artifactType;
		init();
	}
		
	
	/**
	 * The log is fetched once and cached. getElements returns the same result until init runs
	 * again.
	 */
	public void init() {
		
		int group_id = artifactType.getGroup_id();
		int group_artifact_id = artifactType.getGroup_artifact_id();
		
		conn.openConnection();
		try {

			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			
			ArtifactChangeLog[] log = new ArtifactChangeLog[0];
			// Ids of 0 or below skip the server and give an empty log.
			if (artifact.getArtifact_id()>0)
				log  = instance.artifactGetChangeLog(sess, group_id, group_artifact_id, artifact.getArtifact_id());
			this.result = log;
						
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the cached result is null, so getElements returns null rather than an
			// empty array.
			result = null;

		}		
	}

	public Object[] getElements(Object inputElement) {
		return result;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
