package org.ralromex.gui.base.model;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;

import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.TrackerTimeCode;

/**
 * This class acts as a cache for global parameters, currently just all the time
 * codes.
 * 
 * The pattern used to interact with this class is to ask for the set of
 * parameters so that the cache can be refreshed if the connection has changed.
 * 
 * 
 */
public class GlobalParamsCache {

	private static GlobalParamsCache instance;
	private IConnection conn = null;
	private Hashtable timeCodes = new Hashtable();

	/**
	 * Reload all TrackerTimeCodes from the server, keyed by ID
	 * 
	 */
	public void loadTrackerTimeCodes() throws RemoteException, Exception {
		timeCodes.clear();
		TrackerTimeCode[] trackerTimeCodes;
		try {
			trackerTimeCodes = conn.getSoap5Connection().getTrackerTimeCodes(conn.getSession());
		} catch (Exception e) {
			// not loaded: the next request loads again
			conn = null;
			throw e;
		}
		for (int i = 0; i < trackerTimeCodes.length; i++) {
			timeCodes.put(new Integer(trackerTimeCodes[i].getTracker_time_code_id()),
					trackerTimeCodes[i]);
		}
	}

	public TrackerTimeCode getTrackerTimeCode(IConnection connection, int trackerTimeCodeId)
			throws RemoteException, Exception {
		if (conn != connection) {
			conn = connection;
			loadTrackerTimeCodes();
		}
		return (TrackerTimeCode) timeCodes.get(new Integer(trackerTimeCodeId));
	}

	public Collection getTrackerTimeCodes(IConnection connection) throws RemoteException,
			Exception {
		if (conn != connection) {
			conn = connection;
			loadTrackerTimeCodes();
		}
		return timeCodes.values();
	}

	private GlobalParamsCache() {
	}

	public static GlobalParamsCache getInstance() {
		if (instance == null) {
			instance = new GlobalParamsCache();
		}
		return instance;
	}
}
