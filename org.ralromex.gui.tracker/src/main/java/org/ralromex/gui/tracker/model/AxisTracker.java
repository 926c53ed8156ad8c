package org.ralromex.gui.tracker.model;

/**
 * Value object for one tracker (an artifact type of a project), held by a TrackerObj.
 */
public class AxisTracker {

	private String name;
	private int group_id;
	private int group_artifact_id;

	public AxisTracker(String name, int group_id, int group_artifact_id) {
		this.name = name;
		this.group_id = group_id;
		this.group_artifact_id = group_artifact_id;
	}

	public String getTrackerName() { return name; }

	/**
	 * The tracker id is the group_artifact_id of the artifact type.
	 */
	public int getTrackerId() { return group_artifact_id; }
}
