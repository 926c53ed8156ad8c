/*
 * Bean for one commit returned by getScmCommits for an artifact, holding an int user id, an int
 * commit date, the log message and the touched files as ScmCommitFile entries.
 */
package org.ralromex.axis;

/**
 * SCM commit linked to an artifact (commit_date in epoch seconds).
 */
public class ScmCommit {

	private int user_id;
	private int commit_date;
	private String message_log;
	/**
	 * Null until set; the getter hands back the stored array itself.
	 */
	private ScmCommitFile[] files;

	public ScmCommit() {
	}

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public int getCommit_date() { return commit_date; }
	public void setCommit_date(int commit_date) { this.commit_date = commit_date; }

	public String getMessage_log() { return message_log; }
	public void setMessage_log(String message_log) { this.message_log = message_log; }

	public ScmCommitFile[] getFiles() { return files; }
	public void setFiles(ScmCommitFile[] files) { this.files = files; }
}
