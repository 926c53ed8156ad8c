/*
 * Bean for one row of getTrackerItemsShort, with its assignees as a nested array of
 * TrackerItemAssignee beans. SoapCall registers both classes, so the deserializer can build the
 * whole structure from the reply.
 */
package org.ralromex.soap5;

/**
 * Short tracker item (dates as "yyyy-MM-dd HH:mm:ss").
 */
public class TrackerItemShort {

	private int tracker_item_id;
	private int status_id;
	private int submitted_by;
	private String summary;
	private int priority;
	/**
	 * open_date and close_date are kept as text; nothing in this class parses them.
	 */
	private String open_date;
	private String close_date;
	/**
	 * Stays null unless the reply sets it, because SoapCall replaces a missing array with an empty
	 * one only for the top-level result, not for this nested array.
	 */
	private TrackerItemAssignee[] assignees;

	public TrackerItemShort() {
	}

	public int getTracker_item_id() { return tracker_item_id; }
	public void setTracker_item_id(int tracker_item_id) { this.tracker_item_id = tracker_item_id; }

	public int getStatus_id() { return status_id; }
	public void setStatus_id(int status_id) { this.status_id = status_id; }

	public int getSubmitted_by() { return submitted_by; }
	public void setSubmitted_by(int submitted_by) { this.submitted_by = submitted_by; }

	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }

	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }

	public String getOpen_date() { return open_date; }
	public void setOpen_date(String open_date) { this.open_date = open_date; }

	public String getClose_date() { return close_date; }
	public void setClose_date(String close_date) { this.close_date = close_date; }

	public TrackerItemAssignee[] getAssignees() { return assignees; }
	public void setAssignees(TrackerItemAssignee[] assignees) { this.assignees = assignees; }
}
