/*
 * Bean for one stored file from getFilesystems; getFilesystemData takes an id with the same name
 * as filesystem_id.
 */
package org.ralromex.soap5;

/**
 * Stored file meta data.
 */
public class Filesystem {

	private int file_size;
	private int filesystem_id;

	public Filesystem() {
	}

	public int getFile_size() { return file_size; }
	public void setFile_size(int file_size) { this.file_size = file_size; }

	public int getFilesystem_id() { return filesystem_id; }
	public void setFilesystem_id(int filesystem_id) { this.filesystem_id = filesystem_id; }
}
