/*
 * Bean describing one attachment as listed by getArtifactFiles; it has no content field, because
 * the stub fetches file data separately through getArtifactFileData.
 */
package org.ralromex.axis;

/**
 * Attachment of an artifact (adddate in epoch seconds).
 */
public class ArtifactFile {

	private int id;
	private String name;
	private int submitted_by;
	private String filetype;
	private String description;
	/**
	 * An int size, so it cannot hold a count above 2147483647.
	 */
	private int filesize;
	/**
	 * Like filesize, an int that stays 0 until its setter runs.
	 */
	private int adddate;

	public ArtifactFile() {
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public int getSubmitted_by() { return submitted_by; }
	public void setSubmitted_by(int submitted_by) { this.submitted_by = submitted_by; }

	public String getFiletype() { return filetype; }
	public void setFiletype(String filetype) { this.filetype = filetype; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public int getFilesize() { return filesize; }
	public void setFilesize(int filesize) { this.filesize = filesize; }

	public int getAdddate() { return adddate; }
	public void setAdddate(int adddate) { this.adddate = adddate; }
}
