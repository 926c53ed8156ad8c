/*
 * Bean for one time category from getTrackerTimeCodes; addTrackerItemTime takes an id with the
 * same name, tracker_time_code_id.
 */
package org.ralromex.soap5;

/**
 * Time tracking category.
 */
public class TrackerTimeCode {

	private int tracker_time_code_id;
	private String time_name;

	public TrackerTimeCode() {
	}

	public int getTracker_time_code_id() { return tracker_time_code_id; }
	public void setTracker_time_code_id(int tracker_time_code_id) { this.tracker_time_code_id = tracker_time_code_id; }

	public String getTime_name() { return time_name; }
	public void setTime_name(String time_name) { this.time_name = time_name; }
}
