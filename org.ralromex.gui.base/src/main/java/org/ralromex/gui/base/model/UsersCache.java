/*
 * Caches users fetched one at a time over a connection, in a single lazily created instance;
 * switching to a different connection object empties the cache first.
 */
package org.ralromex.gui.base.model;

import java.rmi.RemoteException;
import java.util.Hashtable;

import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.User;

public class UsersCache {
	private static UsersCache instance;
	private IConnection conn = null;
	private Hashtable users = new Hashtable();

	public void clearUsers(){
		users.clear();
	}
	
	public User getUser(IConnection connection, int userId) throws RemoteException, Exception{
		if (this.conn != connection){
			this.conn = connection;
			// Flush the user cache for all previous users
			clearUsers();
		}

		User user = (User)users.get(new Integer(userId));
		if (user != null){
			return user;
		}	
		
		int[]userarr = new int[1];
		userarr[0] = userId;
		// A miss asks the server with a one-element id array; the first result is cached under its
		// returned id, and an empty answer makes the method return null.
		User[] foundUsers = connection.getSoap5Connection().getUserArray(connection.getSession(), userarr);
		if (foundUsers.length > 0){
			user = foundUsers[0];
			users.put(new Integer(user.getUser_id()), user);
		}
		
		return user;
	}
	
	private UsersCache(){
		
	}
	
	public static UsersCache getInstance(){
		if (instance == null){
			instance = new UsersCache();
		}
		
		return instance;
	}
}
