package org.ralromex.gui.tracker.views;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactFile;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.base.model.Connection;

/**
 * This is a content provider class allows the files in the Table to load
 * into generic file objects
 *
 */
public class FileContentProvider implements IStructuredContentProvider {
	public Connection conn;

	public Artifact artifact;

	public ArtifactType artifactType;

	public ArtifactViewer artifactViewer;

	/**
	 * Null after a failed load; getElements then returns null.
	 */
	private Object[] result;

	private ArrayList users = new ArrayList();

	public FileContentProvider(Connection c, ArtifactViewer artifactViewer) {
		this.conn = c;
		this.artifact = artifactViewer.artifact;
		this.artifactType = artifactViewer.artifactType;
		this.artifactViewer = artifactViewer;
		init();
	}

	/**
	 * Fetches the file list once. getElements only returns this cached result and never calls the
	 * server again.
	 */
	public void init() {

		
		int i;
		int group_id = this.artifactType.getGroup_id();
		int group_artifact_id = this.artifactType.getGroup_artifact_id();
		this.conn.openConnection();
		try {
			RalroMexAPIWrapper instance = this.conn.getConnection();
			String sess = this.conn.getSession();
			ArtifactFile[] files = new ArtifactFile[0];
			// An artifact id of 0 or less makes no server call and leaves the list empty.
			if(this.artifact.getArtifact_id() > 0) {
				files = instance.getArtifactFiles(sess, group_id,
						group_artifact_id, this.artifact.getArtifact_id());
			}
			// users receives one submitter id per file, in the same order as the files.
			for (i = 0; i < files.length; i++) {
				this.users.add(new Integer(files[i].getSubmitted_by()));
			}
			result = files;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure leaves result null rather than an empty array.
			result = null;
		}
		

	}

	/** Method gets the user ids of the submitters of the files
	 *  @return an integer array with one user id per file
	 */
	public int[] getUsers() {

		// Copies the stored Integer ids into an int array, keeping their order.
		int[] ids = new int[this.users.size()];
		int i = 0;
		for (Iterator iter = this.users.iterator(); iter.hasNext();) {
			ids[i] = ((Integer) iter.next()).intValue();
			i++;
		}
		return ids;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		// do nothing

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
	}

}
