package org.ralromex.axis;

/**
 * List of user ids (only constructed by the client).
 */
public class ArrayOfUserID {

	public ArrayOfUserID() {
	}
}
