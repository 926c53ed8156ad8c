/*
 * Carries a user of the "urn:ralromex:soap" bindings; SoapCall registers it as the QName of that
 * namespace and "User", and the Axis bean serializer reads and fills it through its getter/setter
 * pairs, such as user_id.
 */
package org.ralromex.axis;

/**
 * User of the server.
 */
public class User {

	private int user_id;
	private String firstname;
	private String lastname;
	private String user_name;

	public User() {
	}

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public String getFirstname() { return firstname; }
	public void setFirstname(String firstname) { this.firstname = firstname; }

	public String getLastname() { return lastname; }
	public void setLastname(String lastname) { this.lastname = lastname; }

	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
}
