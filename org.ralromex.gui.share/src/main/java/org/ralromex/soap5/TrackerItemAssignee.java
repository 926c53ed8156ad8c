/*
 * Bean for one entry of TrackerItemShort.assignees; SoapCall registers it so that the nested array
 * in a getTrackerItemsShort reply can be decoded.
 */
package org.ralromex.soap5;

/**
 * Assignee of a short tracker item.
 */
public class TrackerItemAssignee {

	private int assignee;
	private int percent_utilization;

	public TrackerItemAssignee() {
	}

	public int getAssignee() { return assignee; }
	public void setAssignee(int assignee) { this.assignee = assignee; }

	public int getPercent_utilization() { return percent_utilization; }
	public void setPercent_utilization(int percent_utilization) { this.percent_utilization = percent_utilization; }
}
