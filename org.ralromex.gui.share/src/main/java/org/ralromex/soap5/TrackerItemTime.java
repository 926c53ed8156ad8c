/*
 * Bean for one time entry from getTrackerItemTimes; its four values match the arguments that
 * addTrackerItemTime sends after the item id.
 */
package org.ralromex.soap5;

/**
 * Time entry of a tracker item.
 */
public class TrackerItemTime {

	/**
	 * Holds a double, which addTrackerItemTime boxes as a Double when sending it.
	 */
	private double hours;
	private int user_id;
	private int tracker_time_code_id;
	private String date_entry;

	public TrackerItemTime() {
	}

	public double getHours() { return hours; }
	public void setHours(double hours) { this.hours = hours; }

	public int getUser_id() { return user_id; }
	public void setUser_id(int user_id) { this.user_id = user_id; }

	public int getTracker_time_code_id() { return tracker_time_code_id; }
	public void setTracker_time_code_id(int tracker_time_code_id) { this.tracker_time_code_id = tracker_time_code_id; }

	public String getDate_entry() { return date_entry; }
	public void setDate_entry(String date_entry) { this.date_entry = date_entry; }
}
