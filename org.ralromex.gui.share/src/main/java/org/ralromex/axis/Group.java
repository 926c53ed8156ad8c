/*
 * Bean for one project as returned by getGroups and userGetGroups, holding its int id and two name
 * strings; all stay unset until the setters run.
 */
package org.ralromex.axis;

/**
 * Project.
 */
public class Group {

	private int group_id;
	private String group_name;
	private String unix_group_name;

	public Group() {
	}

	public int getGroup_id() { return group_id; }
	public void setGroup_id(int group_id) { this.group_id = group_id; }

	public String getGroup_name() { return group_name; }
	public void setGroup_name(String group_name) { this.group_name = group_name; }

	public String getUnix_group_name() { return unix_group_name; }
	public void setUnix_group_name(String unix_group_name) { this.unix_group_name = unix_group_name; }
}
