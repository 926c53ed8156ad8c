/*
 * Turns the SCM commits of one artifact into one table row per changed file and collects the ids
 * of the committers. The constructor calls init, which fetches the commits over the connection and
 * flattens them through getScmItems into the cached result array. getElements then returns that
 * array whatever input it is given. getUsers reports the ids gathered during init.
 */
package org.ralromex.gui.tracker.views;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.ScmCommit;
import org.ralromex.axis.ScmCommitFile;
import org.ralromex.axis.ScmItem;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.tracker.TrackerSettings;

public class CommitsContentProvider implements IStructuredContentProvider {

	public Connection conn;

	public Artifact artifact;

	public ArtifactType artifactType;

	public ArtifactViewer artifactViewer;

	/**
	 * Cached rows: null after a failed fetch, and empty when the artifact id is not above zero or
	 * there are no commits.
	 */
	private Object[] result;
	
	/**
	 * One Integer per commit in fetch order, so an author with three commits appears three times;
	 * entries are appended on each init call.
	 */
	private ArrayList users = new ArrayList();

	public CommitsContentProvider(Connection conn,
			ArtifactViewer artifactViewer) {
		this.conn = conn;
		this.artifact = artifactViewer.artifact;
		this.artifactType = artifactViewer.artifactType;
		this.artifactViewer = artifactViewer;
		this.init();
	}

	/**
	 * Reads the tracker and project ids from the artifact type and opens the connection. Commits
	 * are requested only for a positive artifact id, so an artifact with id 0 gets an empty row
	 * array without a server call.
	 */
	public void init() {
		int group_id = this.artifactType.getGroup_id();
		int group_artifact_id = this.artifactType.getGroup_artifact_id();
		this.conn.openConnection();
		
		try {
			RalroMexAPIWrapper instance = this.conn.getConnection();
			String sess = this.conn.getSession();
			ScmCommit[] commits = new ScmCommit[0];
			if (this.artifact.getArtifact_id()>0){
				commits = instance.getScmCommits(sess, 
						group_id, group_artifact_id, 
						this.artifact.getArtifact_id());
				
			}						
			ScmItem[] items = this.getScmItems(commits);
			this.result = items;
		} catch (Exception e) {
			// On failure the stack trace is printed and result becomes null, which is what
			// getElements then hands to the viewer.
			e.printStackTrace();
			this.result = null;
		}

	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	public Object[] getElements(Object inputElement) {
		return this.result;
	}
	
	/**
	 * Copies the boxed ids into an int array in insertion order, duplicates included.
	 */
	public int[] getUsers() {
		int[] ids = new int[this.users.size()];
		Iterator it = this.users.iterator();
		int i = 0;
		while (it.hasNext()) {
			ids[i] = ((Integer)it.next()).intValue();
			i++;
		}
		return ids;
	}

	/**
	 * Example: two commits, one touching 2 files and one touching 1 file, produce 3 rows. Each row
	 * repeats its commit's formatted date, log and user id.
	 */
	private ScmItem[] getScmItems(ScmCommit[] commits) {
		ArrayList items = new ArrayList();
		for (int i=0;i<commits.length;i++) {
			this.users.add(new Integer(commits[i].getUser_id()));
			String date = TrackerSettings.getDateTime(commits[i].getCommit_date());
			String log = commits[i].getMessage_log();
			int by = commits[i].getUser_id();
			ScmCommitFile[] files = commits[i].getFiles();
			for (int j=0;j<files.length;j++) {
				ScmItem item = new ScmItem();
				item.setBy(by);
				item.setDate(date);
				item.setFile(files[j].getModified_file());
				item.setMessageLog(log);
				item.setNewVersion(files[j].getNew_version());
				item.setPreviousVersion(files[j].getPrev_version());
				items.add(item);
			}
		}
		return (ScmItem[]) items.toArray(new ScmItem[items.size()]);
	}

}
