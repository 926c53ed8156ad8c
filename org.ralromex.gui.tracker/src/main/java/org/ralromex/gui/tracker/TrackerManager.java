package org.ralromex.gui.tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the model objects for the tracker plugin and contains
 * references to the primary data objects
 */
public class TrackerManager {

	/**
	 * Single shared instance, created on first call to getManager.
	 */
	private static TrackerManager manager;

	private List trackers = new ArrayList();

	private TrackerManager() {
	}

	public static TrackerManager getManager() {
		if (manager == null)
			manager = new TrackerManager();
		return manager;
	}

	public void findTrackers() {
	}

	/**
	 * Callers must handle null: an empty list is never returned.
	 */
	public List getTrackers() {
		// if there is a non empty list return it
		if (!trackers.isEmpty())
			return trackers;

		// else return null
		return null;
	}
}
