/*
 * Bean returned in arrays by getTrackerItemDuplicates, carrying only duplicate_of_tracker_item_id.
 */
package org.ralromex.soap5;

/**
 * Duplicate link of a tracker item.
 */
public class TrackerItemDuplicate {

	private int duplicate_of_tracker_item_id;

	public TrackerItemDuplicate() {
	}

	public int getDuplicate_of_tracker_item_id() { return duplicate_of_tracker_item_id; }
	public void setDuplicate_of_tracker_item_id(int duplicate_of_tracker_item_id) { this.duplicate_of_tracker_item_id = duplicate_of_tracker_item_id; }
}
