/*
 * Bean for one change-log row returned by artifactGetChangeLog; it keeps the changed field's name
 * and its old value as strings, and names the user by a string rather than by an int id.
 */
package org.ralromex.axis;

/**
 * One change-log row of an artifact (date in epoch seconds).
 */
public class ArtifactChangeLog {

	private int date;
	private String user_name;
	private String field_name;
	private String old_value;

	public ArtifactChangeLog() {
	}

	public int getDate() { return date; }
	public void setDate(int date) { this.date = date; }

	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }

	public String getField_name() { return field_name; }
	public void setField_name(String field_name) { this.field_name = field_name; }

	public String getOld_value() { return old_value; }
	public void setOld_value(String old_value) { this.old_value = old_value; }
}
