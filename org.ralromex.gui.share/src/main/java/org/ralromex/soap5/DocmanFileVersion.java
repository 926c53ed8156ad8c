/*
 * Bean for one version of a document file from getDocmanFileVersions; the bean deserializer fills
 * it value by value through its setters.
 */
package org.ralromex.soap5;

/**
 * Version of a document file.
 */
public class DocmanFileVersion {

	private int docman_file_version_id;
	private String filename;
	private String version_number;
	private String changes;
	/**
	 * Kept as the text the server sends; nothing here parses it as a date.
	 */
	private String create_date;
	/**
	 * Holds an int id, which stays 0 when the reply does not set it.
	 */
	private int created_by;

	/**
	 * Public no-argument constructor, which bean deserialization requires.
	 */
	public DocmanFileVersion() {
	}

	public int getDocman_file_version_id() { return docman_file_version_id; }
	public void setDocman_file_version_id(int docman_file_version_id) { this.docman_file_version_id = docman_file_version_id; }

	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }

	public String getVersion_number() { return version_number; }
	public void setVersion_number(String version_number) { this.version_number = version_number; }

	public String getChanges() { return changes; }
	public void setChanges(String changes) { this.changes = changes; }

	public String getCreate_date() { return create_date; }
	public void setCreate_date(String create_date) { this.create_date = create_date; }

	public int getCreated_by() { return created_by; }
	public void setCreated_by(int created_by) { this.created_by = created_by; }
}
