/*
 * Supplies User objects to a JFace structured viewer and turns user ids into display names for a
 * group. The constructor fetches the artifact's technicians into a map that starts with two
 * placeholder entries. Callers may then queue more ids with addNonTech, fetch them with
 * buildNonTechList and copy them into allUsersMap with mergeLists, in that order. Name lookups try
 * allUsersMap first and fall back to a remote fetch, which also caches what it finds.
 */
package org.ralromex.gui.base.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.User;
import org.ralromex.gui.share.IConnection;

public class UserContentProvider implements IStructuredContentProvider {
	
	/**
	 * Technicians from the last buildUserList; stays null when no artifact id is set or the fetch
	 * fails, and getElements passes it on as is.
	 */
	User[] users;
	
	IConnection conn = null;
	
	String server;
	
	String userName;
	
	String passWord;
	
	URL endpt;
	
	int group_id;
	
	int group_artifact_id = 0;
	
	/**
	 * Placeholders plus technicians; allUsersMap holds the technicians and every user fetched
	 * later, but not the placeholders.
	 */
	LinkedHashMap userMap;
	LinkedHashMap nonTechMap;
	LinkedHashMap allUsersMap = new LinkedHashMap();
	/**
	 * Ids queued by addNonTech for buildNonTechList; duplicates are kept and sent again, though
	 * the maps keep one entry per id.
	 */
	ArrayList nonTechMapIdx = new ArrayList();
	
	User[] nonTechUsers;
	
	public UserContentProvider(int group_id, IConnection conn ) { 
		this.group_id = group_id;
		this.conn = conn;
		buildUserList();
	}

	public UserContentProvider(int group_id, int group_artifact_id, Connection conn ) { 
		this.group_id = group_id;
		this.conn = conn;
		this.group_artifact_id = group_artifact_id;
		buildUserList();
	}
	
	public void buildUserList() {
		userMap = new LinkedHashMap();
		// The placeholders with ids 0 and 100 go in first, so they lead the iteration order; a
		// fetched technician with either id replaces the value but keeps that position.
		User any = new User();
		any.setUser_id(0);
		any.setFirstname("Anybody");
		any.setUser_name("Anybody");
		any.setLastname("");
		User nob = new User();
		nob.setUser_id(100);
		nob.setFirstname("Nobody");
		nob.setLastname("");
		nob.setUser_name("Nobody");
		userMap.put(new Integer(0),any);
		userMap.put(new Integer(100),nob);
		
		users = null;
		try {
			if (group_artifact_id!=0) {
				RalroMexAPIWrapper instance = conn.getConnection();
				String sess = conn.getSession();
				users = instance.getArtifactTechnicians(sess, group_id, group_artifact_id);	
				for (int u=0; u<users.length; u++ ) {
					userMap.put(new Integer(users[u].getUser_id()),users[u]);
					allUsersMap.put(new Integer(users[u].getUser_id()),users[u]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addNonTech(int id) {
		nonTechMapIdx.add(new Integer(id));
	}
	
	public void buildNonTechList() {
		// A new map on each call, so users from an earlier call are dropped here but stay in
		// allUsersMap if mergeLists copied them.
		nonTechMap = new LinkedHashMap();
		if (nonTechMapIdx.size()>0) {
			nonTechUsers = null;
		try {
				RalroMexAPIWrapper instance = conn.getConnection();
				String sess = conn.getSession();
				
				int[] user_ids = new int[nonTechMapIdx.size()];
				Iterator it = nonTechMapIdx.iterator();
				int i=0;
				while (it.hasNext()) {
					user_ids[i++] = ((Integer)it.next()).intValue();
				}
				nonTechUsers = instance.getUsers(sess, user_ids);	
				for (int u=0; u<nonTechUsers.length; u++ ) {
					nonTechMap.put(new Integer(nonTechUsers[u].getUser_id()),nonTechUsers[u]);
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
	public void mergeLists() {
		// nonTechMap is only created in buildNonTechList, so that must run first; the queue is
		// cleared only when something was fetched.
		if (this.nonTechMap.size()>0) {
			Iterator it = this.nonTechMap.values().iterator();
			while (it.hasNext()) {
				User u = (User)it.next();
				allUsersMap.put(new Integer(u.getUser_id()),u);
			}
			this.nonTechMapIdx = new ArrayList();
		}
 
	}
	
	//Methods for the users list dialog
	
	public Object[] getElements(Object inputElement) {
		return users;
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
	
	public String forceGetUserName(int userId) {
		
		//try in existing user list
		String userName = "";
		
		int[] userIds = new int[1];
		userIds[0] = userId;
		User[] user = new User[1];
		// Cached users are tried first; a miss goes to the server through getUsers, which stores
		// the result in allUsersMap.
		user[0] = getUser(userId);
		if (user==null || user.length == 0 || user[0]==null) {
			//couldn't find user in array list - go get him!
			user = getUsers(userIds);
		} 
		// Name order: first and last name, else user name, else the id as text, so id 42 with
		// nothing found gives "42".
		if (user == null || user.length == 0 || user[0]== null) {
			userName = Integer.toString(userId);
		} else if (user[0].getFirstname() != null) {
			userName = user[0].getFirstname();
			if (user[0].getLastname() != null) {
				userName = userName + " " + user[0].getLastname();
			}
		} else {
			if (user[0].getUser_name() != null) {
				userName = user[0].getUser_name();
			} else { 
				userName = Integer.toString(userId);
			}
		}		
		return userName;
	}
	
	public String getUserName(int user_id) {
		// A hit uses first and last name directly, without the user-name fallback of
		// forceGetUserName.
		User u = (User)allUsersMap.get(new Integer(user_id));
		if (u == null) return forceGetUserName(user_id);
		String name = u.getFirstname();
		if (u.getLastname()!=null) {
			name += " " + u.getLastname();
		}
		return name;
	}
	
	public User getUser(int user_id) {
		return (User)allUsersMap.get(new Integer(user_id));
	}
	
	public User[] getUsersByIDNoSoap(int[] user_ids) {
		// Local lookups only; the result has one slot per requested id, with null where the id is
		// not cached.
		User[] selectedUsers = new User[user_ids.length];
		for (int i=0; i<user_ids.length;i++) {
			selectedUsers[i] = this.getUser(user_ids[i]);
		}
		return selectedUsers;
	}
	
	public User[] getUsers(int[] user_id_array) {
		try {
			RalroMexAPIWrapper instance = conn.getConnection();
			String sess = conn.getSession();
			User[] users = instance.getUsers(sess, user_id_array);
			//save the users!
			for (int i=0; i<users.length; i++) {
				allUsersMap.put(new Integer(users[i].getUser_id()),users[i]);
			}
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map getUserMap() {
		// The live map is returned, so changes made by callers show up here.
		return this.userMap;
	}

}
