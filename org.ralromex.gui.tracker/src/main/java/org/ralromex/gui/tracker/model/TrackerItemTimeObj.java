/*
 * Groups one time entry with the user and time code that describe it. The values are set once in
 * the constructor and only read back through getters, with no lookup or checking here.
 */
package org.ralromex.gui.tracker.model;

import org.ralromex.soap5.TrackerItemTime;
import org.ralromex.soap5.TrackerTimeCode;
import org.ralromex.soap5.User;

public class TrackerItemTimeObj {
	
	private TrackerItemTime trackerItemTime;
	private User user;
	private TrackerTimeCode timeCode;
	
	public TrackerItemTimeObj(TrackerItemTime trackerItemTime,User user,TrackerTimeCode timeCode) {
		this.trackerItemTime = trackerItemTime;
		this.user = user;
		this.timeCode = timeCode;
	}
	
	public TrackerItemTime getTrackerItemTime() {
		return trackerItemTime;
	}
	
	public User getUser() {
		return user;
	}
	
	public TrackerTimeCode getTimeCode() {
		return timeCode;
	}

}
