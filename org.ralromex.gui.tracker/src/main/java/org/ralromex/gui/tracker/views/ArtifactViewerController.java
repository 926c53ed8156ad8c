package org.ralromex.gui.tracker.views;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.eclipse.jface.dialogs.MessageDialog;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactDependency;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.base.model.Connection;

/**
 * The controller of the artifactviewer. Used to send data from
 * the artifactviewer to the webservice in both add new and update.
 */
public class ArtifactViewerController {

	String server;
	String userName;
	String passWord;
	Connection conn;
	URL endpt;
	int grp_id;
	int grp_artifact_id;
	private ArtifactViewer artifactViewer;
	private TrackerViewer trackerViewer;

	public ArtifactViewerController(final int group_id,
			final int group_artifact_id, Connection conn,
			ArtifactViewer artifactViewer) {

		grp_id = group_id;
		this.artifactViewer = artifactViewer;
		// The parent is cast to TrackerViewer, whose shell every error dialog here uses, so this
		// viewer must sit directly under a TrackerViewer or construction throws
		// ClassCastException.
		trackerViewer = (TrackerViewer) artifactViewer.getParent();

		grp_artifact_id = group_artifact_id;
		this.conn = conn;

	}

	public void refreshView() {

		artifactViewer.tabFolder.layout();

	}

	/**
	 * Sets current view in the current tracker
	 * 
	 * @param query_id
	 * @return true if view succesfully set
	 */
	public boolean setView(final int query_id) {

		// Each call opens the connection before reading the session from it. Any exception shows
		// an error dialog and returns false.
		conn.openConnection();
		boolean ret = false;

		try {

			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			instance.artifactSetView(sess, grp_id, grp_artifact_id, query_id);
			ret = true;

		} catch (Exception e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());
		}

		return ret;

	}

	/**
	 * Adds a new artifact. If it succeeded it returns the new artifact.
	 * 
	 * @param artifact
	 *            Artifact
	 * @param artifactType
	 *            ArtfiactType
	 * @return new Artifact or null
	 */
	public Artifact addArtifact(Artifact artifact, ArtifactType artifactType) {
		final int group_id = artifactType.getGroup_id();
		final int group_artifact_id = artifactType.getGroup_artifact_id();
		final int status_id = artifact.getStatus_id();
		final int priority = artifact.getPriority();
		final String summary = artifact.getSummary();
		final String details = artifact.getDetails();
		ArtifactAssignee[] assignees = artifact.getAssignees();
		final int parent_id = artifact.getParent_id();
		final int sort_ord = artifact.getSort_order();
		final int open_date = artifact.getOpen_date();
		final int close_date = artifact.getClose_date();
		ArtifactDependency[] dependencies = artifact.getDependencies();
		// A null dependency list is sent as an empty array, so the add call always gets an array.
		if (dependencies == null) {
			dependencies = new ArtifactDependency[0];
		}
		// A limit and offset of 0 are passed unchanged to getArtifacts.
		final int limit = 0;
		final int offset = 0;

		final ArtifactExtraFieldsData[] extra_fields_data = artifact.getExtra_fields();
		conn.openConnection();

		try {
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();

			// The current view is read before adding so that the lookup below lists artifacts
			// under the same query.
			int query_id = instance.artifactGetView(sess, group_id,
					group_artifact_id);
			final int artiid = instance.addArtifact(sess, group_id,
					group_artifact_id, status_id, priority, assignees,
					summary, details, parent_id, sort_ord, open_date,
					close_date, extra_fields_data, dependencies);

			// The new artifact is found by id only among artifacts of its status in that view. If
			// it is not listed there, null is returned even though the add went through.
			Artifact artis[] = instance.getArtifacts(sess, group_id,
					group_artifact_id, status_id, limit, offset, query_id);

			// Check for the new artifact and return it when found
			for (int q = 0; q < artis.length; q++) {
				if (artis[q].getArtifact_id() == artiid) {
					artifact = artis[q];
					return artis[q];
				}
			}

		} catch (org.apache.axis.AxisFault e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());

		} catch (Exception e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Updates an Artifact.
	 * 
	 * @param artifact
	 *            Artifact. The artifact to update.
	 * @param artifactType
	 *            ArtifactType
	 * @return True if succesfull else false
	 */
	public boolean updateArtifact(Artifact artifact, ArtifactType artifactType) {
		boolean ret = false;
		final int group_id = artifactType.getGroup_id();
		final int group_artifact_id = artifactType.getGroup_artifact_id();
		final int artifact_id = artifact.getArtifact_id();
		final int status_id = artifact.getStatus_id();
		final int priority = artifact.getPriority();
		final String summary = artifact.getSummary();
		String details = "";

		// Details are sent only when the API version is above 450. Otherwise an empty string is
		// sent in their place.
		if (RalroMexAPIWrapper.getAPIVersion() > 450) {
			details = artifact.getDetails();
		}

		ArtifactAssignee[] assignees = artifact.getAssignees();
		final int parent_id = artifact.getParent_id();
		final int sort_ord = artifact.getSort_order();
		final int open_date = artifact.getOpen_date();
		final int close_date = artifact.getClose_date();
		ArtifactDependency[] dependencies = artifact.getDependencies();
		// The target type is the given type's own id, so the artifact moves only if artifactType
		// names a different tracker.
		final int new_artifact_type_id = artifactType.getGroup_artifact_id();
		final ArtifactExtraFieldsData[] extra_fields_data = artifact.getExtra_fields();

		conn.openConnection();
		try {
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();

			instance.updateArtifact(sess, group_id, group_artifact_id,
					artifact_id, status_id, priority, assignees, summary,
					details, new_artifact_type_id, parent_id, sort_ord,
					open_date, close_date, extra_fields_data, dependencies);
			ret = true;

		} catch (Exception e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());
		}

		return ret;

	}

	/**
	 * Is user monitoring this artifact?
	 * 
	 * @param artifact
	 *            Artifact
	 * @param artifactType
	 *            ArtifactType
	 * @return true if monitoring else false
	 */
	public boolean checkMonitoring(Artifact artifact,
			ArtifactType artifactType) {

		boolean isMonitoring = false;
		// An id of 0 returns false without calling the server. Exceptions are printed and also
		// give false.
		if (artifact.getArtifact_id() == 0) {
			return false;
		}

		try {
			conn.openConnection();
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			isMonitoring = instance.artifactIsMonitoring(sess, artifactType.getGroup_id(), 
					artifactType.getGroup_artifact_id(),artifact.getArtifact_id());			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isMonitoring;
	}

	/**
	 * Tells the remote server that the user is currently monitering / not monitering this
	 * artifact.
	 * 
	 * @param artifact
	 *            Artifact
	 * @param artifactType
	 *            ArtifactType
	 * @return true if succesfull
	 */
	public boolean toggleMonitoring(Artifact artifact,
			ArtifactType artifactType) {

		boolean ret = false;

		// Only positive ids reach the server. Any other id returns false with no dialog.
		if (artifact.getArtifact_id() > 0) {
			try {
				conn.openConnection();
				RalroMexAPIWrapper instance = conn.getConnection();
				String sess = conn.getSession();
				instance.artifactSetMonitor(sess,artifactType.getGroup_id(),
						artifactType.getGroup_artifact_id(),artifact.getArtifact_id());
				ret = true;

			} catch (Exception e) {
				MessageDialog.openError(trackerViewer.getSite().getShell(),"Error", 
						e.toString());
			}
		}

		return ret;
	}

	/**
	 * Deletes an artifact.
	 * 
	 * @param artifact
	 *            Artifact
	 * @param artifactType
	 *            ArtifactType
	 * @return true if succesfull
	 */
	public boolean deleteArtifact(Artifact artifact, ArtifactType artifactType) {

		boolean ret = false;
		try {
			conn.openConnection();
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			// True only when the server reports the delete succeeded. A false reply returns false
			// without a dialog.
			if (instance.artifactDelete(sess, artifactType.getGroup_id(),
					artifactType.getGroup_artifact_id(), artifact.getArtifact_id()))
				ret = true;

		} catch (Exception e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());
		}
		return ret;

	}

	/**
	 * Adds a new message to the bugs message list
	 * 
	 * @param artifact
	 *            Artifact
	 * @param artifactType
	 *            ArtifactType
	 * @param message
	 *            The message to add
	 * @return True if succesfull
	 */
	public boolean addArtifactMessage(Artifact artifact,
			ArtifactType artifactType, String message) {

		boolean ret = false;
		try {
			conn.openConnection();
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			instance.addArtifactMessage(sess, artifactType.getGroup_id(),
					artifactType.getGroup_artifact_id(), artifact.getArtifact_id(), message);

			// Success means the call returned without an exception.
			ret = true;

		} catch (Exception e) {
			MessageDialog.openError(trackerViewer.getSite().getShell(), "Error",
					e.toString());
		}

		return ret;
	}

}
