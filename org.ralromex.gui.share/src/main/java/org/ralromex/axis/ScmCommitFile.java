/*
 * Bean for one file of a commit, held in ScmCommit.files: the modified file's name and its new and
 * previous version, all kept as the strings received.
 */
package org.ralromex.axis;

/**
 * File touched by an SCM commit.
 */
public class ScmCommitFile {

	private String modified_file;
	/**
	 * Versions are strings, so no numeric order between them is implied here.
	 */
	private String new_version;
	private String prev_version;

	public ScmCommitFile() {
	}

	public String getModified_file() { return modified_file; }
	public void setModified_file(String modified_file) { this.modified_file = modified_file; }

	public String getNew_version() { return new_version; }
	public void setNew_version(String new_version) { this.new_version = new_version; }

	public String getPrev_version() { return prev_version; }
	public void setPrev_version(String prev_version) { this.prev_version = prev_version; }
}
