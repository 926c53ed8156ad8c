/*
 * Bean returned by getFilesystemData; file_data holds the whole content as one string.
 */
package org.ralromex.soap5;

/**
 * Stored file content (Base64 text).
 */
public class FilesystemData {

	private String file_data;

	public FilesystemData() {
	}

	public String getFile_data() { return file_data; }
	public void setFile_data(String file_data) { this.file_data = file_data; }
}
