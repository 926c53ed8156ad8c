/*
 * Bean holding a user id, a message and one file's name and versions together in one flat object;
 * unlike ScmCommit, whose date is an int, the date here is a String, so any formatting has to
 * happen before setDate.
 */
package org.ralromex.axis;

/**
 * One row of the Commits tab (client side only, one per commit and file).
 */
public class ScmItem {

	/**
	 * An int user id, like ScmCommit.user_id.
	 */
	private int by;
	private String date;
	private String file;
	private String messageLog;
	private String newVersion;
	private String previousVersion;

	public ScmItem() {
	}

	public int getBy() { return by; }
	public void setBy(int by) { this.by = by; }

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }

	public String getMessageLog() { return messageLog; }
	public void setMessageLog(String messageLog) { this.messageLog = messageLog; }

	public String getNewVersion() { return newVersion; }
	public void setNewVersion(String newVersion) { this.newVersion = newVersion; }

	public String getPreviousVersion() { return previousVersion; }
	public void setPreviousVersion(String previousVersion) { this.previousVersion = previousVersion; }
}
