/*
 * Loads the time entries of one tracker item for a table viewer and sums their hours. buildList
 * fetches the entries over the SOAP connection and pairs each one with its user and time code from
 * the caches. getElements and getTotalHours then read that list, so buildList has to run first or
 * both see nothing.
 */
package org.ralromex.gui.tracker.views;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.model.GlobalParamsCache;
import org.ralromex.gui.base.model.UsersCache;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.tracker.model.TrackerItemTimeObj;
import org.ralromex.soap5.TrackerItemTime;
import org.ralromex.soap5.TrackerTimeCode;
import org.ralromex.soap5.User;

public class TrackerTimeContentProvider implements IStructuredContentProvider {

	private IConnection connection;
	private int trackerItemId;
	/**
	 * Holds TrackerItemTimeObj entries. The list is never cleared, so calling buildList twice on
	 * one instance adds every entry again.
	 */
	private ArrayList trackerTimeList = new ArrayList();
	
	public TrackerTimeContentProvider(IConnection connection, int trackerItemId)
	{
		this.connection = connection;
		this.trackerItemId = trackerItemId;
	};

	public void dispose() {}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
	public double getTotalHours() {
		double result = 0;
		for (int i=0; i < trackerTimeList.size(); i++) {
			TrackerItemTimeObj trackerItemTimeObj = (TrackerItemTimeObj) trackerTimeList.get(i);
			result += trackerItemTimeObj.getTrackerItemTime().getHours();
		}
		return result;
	}

	public void buildList() 
	{
		try {		
			TrackerItemTime[] list = connection.getSoap5Connection().getTrackerItemTimes(connection.getSession(),trackerItemId,0,"",0,0.0);
			for ( int i=0; i<list.length; i++ ) {
				User user  = UsersCache.getInstance().getUser(connection, list[i].getUser_id());
				TrackerTimeCode timeCode = GlobalParamsCache.getInstance().getTrackerTimeCode(connection, list[i].getTracker_time_code_id());
				// An entry whose user or time code cannot be resolved is dropped, and it is also
				// left out of the total.
				if (user != null && timeCode != null) {
					TrackerItemTimeObj trackerItemTimeObj = new TrackerItemTimeObj(list[i], user, timeCode);
					this.trackerTimeList.add(trackerItemTimeObj);
				}
			}			
		} catch (Exception e) {
			// Any failure, such as the null connection left by clear, is printed. The list keeps
			// whatever entries were added before the failure.
			e.printStackTrace();
		}
	}
	
	public Object[] getElements(Object inputElement) {
		// Return the time entries
		return trackerTimeList.toArray();
	}
}
