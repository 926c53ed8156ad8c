/*
 * Bean for one document folder from getDocmanFolders; its folder_name, is_public, parent_folder_id
 * and sort_order also go out as separate arguments of addDocmanFolder and updateDocmanFolder.
 */
package org.ralromex.soap5;

/**
 * Document folder (parent_folder_id 0 = top level).
 */
public class DocmanFolder {

	private int docman_folder_id;
	private int parent_folder_id;
	private String folder_name;
	private int project_id;
	/**
	 * Passed through exactly as received; nothing in this class orders folders by it.
	 */
	private int sort_order;
	private boolean is_public;

	public DocmanFolder() {
	}

	public int getDocman_folder_id() { return docman_folder_id; }
	public void setDocman_folder_id(int docman_folder_id) { this.docman_folder_id = docman_folder_id; }

	public int getParent_folder_id() { return parent_folder_id; }
	public void setParent_folder_id(int parent_folder_id) { this.parent_folder_id = parent_folder_id; }

	public String getFolder_name() { return folder_name; }
	public void setFolder_name(String folder_name) { this.folder_name = folder_name; }

	public int getProject_id() { return project_id; }
	public void setProject_id(int project_id) { this.project_id = project_id; }

	public int getSort_order() { return sort_order; }
	public void setSort_order(int sort_order) { this.sort_order = sort_order; }

	/**
	 * Introspection maps isIs_public and setIs_public to the property is_public.
	 */
	public boolean isIs_public() { return is_public; }
	public void setIs_public(boolean is_public) { this.is_public = is_public; }
}
