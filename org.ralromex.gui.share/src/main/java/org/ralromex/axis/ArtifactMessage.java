/*
 * Bean for one follow-up message returned by getArtifactMessages; the author is an int user id,
 * and new messages go out through addArtifactMessage as a body string.
 */
package org.ralromex.axis;

/**
 * Follow-up message of an artifact (adddate in epoch seconds).
 */
public class ArtifactMessage {

	private String body;
	private int user_id;
	private int adddate;

	public ArtifactMessage() {
	}

	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public int getAdddate() { return adddate; }
	public void setAdddate(int adddate) { this.adddate = adddate; }
}
