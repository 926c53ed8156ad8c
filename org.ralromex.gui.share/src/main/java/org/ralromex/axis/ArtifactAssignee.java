/*
 * Bean pairing a user id with a percent effort; the two-argument constructor fills both, while the
 * empty one leaves them 0 for the setters.
 */
package org.ralromex.axis;

/**
 * Assignee of an artifact.
 */
public class ArtifactAssignee {

	private int user_id;
	private int percent_effort;

	public ArtifactAssignee() {
	}

	public ArtifactAssignee(int user_id, int percent_effort) {
		this.user_id = user_id;
		this.percent_effort = percent_effort;
	}

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public int getPercent_effort() { return percent_effort; }
	public void setPercent_effort(int percent_effort) { this.percent_effort = percent_effort; }
}
