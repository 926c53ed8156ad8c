/*
 * Bean for one user from getUserArray, registered as "User" in the soap5 namespace and kept
 * separate from org.ralromex.axis.User.
 */
package org.ralromex.soap5;

/**
 * User of the server (SOAP 5).
 */
public class User {

	private int user_id;
	private String unix_name;

	public User() {
	}

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public String getUnix_name() { return unix_name; }
	public void setUnix_name(String unix_name) { this.unix_name = unix_name; }
}
