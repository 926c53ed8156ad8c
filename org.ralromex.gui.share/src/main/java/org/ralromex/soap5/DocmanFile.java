/*
 * Bean for one document file from getDocmanFiles, registered by SoapCall as
 * QName("urn:ralromex:soap5", "DocmanFile").
 */
package org.ralromex.soap5;

/**
 * Document file.
 */
public class DocmanFile {

	private int docman_file_id;
	private String description;
	private boolean is_locked;

	public DocmanFile() {
	}

	public int getDocman_file_id() { return docman_file_id; }
	public void setDocman_file_id(int docman_file_id) { this.docman_file_id = docman_file_id; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/**
	 * JavaBeans introspection turns isIs_locked and setIs_locked into the property is_locked.
	 */
	public boolean isIs_locked() { return is_locked; }
	public void setIs_locked(boolean is_locked) { this.is_locked = is_locked; }
}
