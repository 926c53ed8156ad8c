/*
 * Typed client for the remote tracker API: each public method boxes its int arguments into
 * Integer, packs every argument into an Object array in parameter order, and hands the operation
 * name, namespace and expected return class to SoapCall.invoke, then casts or unboxes what comes
 * back. Void operations pass null as the return class and ignore the result. Apart from login,
 * which takes a username and password, each operation takes a session string first. The stub keeps
 * no state beyond the service and endpoint fields it inherits from the Axis Stub.
 */
package org.ralromex.axis;

/**
 * Client of the RalroMex SOAP API ("soap" endpoint); every call goes through SoapCall.
 */
public class RalroMexAPIBindingStub extends org.apache.axis.client.Stub {

	/**
	 * A null service is replaced by a fresh Axis Service, so callers may pass null; the URL is
	 * kept in the inherited cachedEndpoint, and no connection is made here.
	 */
	public RalroMexAPIBindingStub(java.net.URL endpointURL,
			javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
		if (service == null)
			service = new org.apache.axis.client.Service();
		super.service = service;
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * The reply is cast to Integer and unboxed, so SoapCall must return an Integer when asked for
	 * int.class. Fourteen values go out in exactly this order, with assignees, extra field data
	 * and dependencies passed as the given array references.
	 */
	public int addArtifact(String session, int group_id, int group_artifact_id, int status_id, int priority, ArtifactAssignee[] assignees, String summary, String details, int parent_id, int sort_order, int open_date, int close_date, ArtifactExtraFieldsData[] extra_fields_data, ArtifactDependency[] dependencies)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.AXIS_NS, "addArtifact",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(status_id), new Integer(priority), assignees, summary, details, new Integer(parent_id), new Integer(sort_order), new Integer(open_date), new Integer(close_date), extra_fields_data, dependencies },
				int.class)).intValue();
	}

	/**
	 * The file content travels as a String argument named base64_data and is passed unchanged, so
	 * any encoding has to be done before this call.
	 */
	public void addArtifactFile(String session, int group_id, int group_artifact_id, int artifact_id, String base64_data, String description, String filename, String filetype)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "addArtifactFile",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id), base64_data, description, filename, filetype }, null);
	}

	public void addArtifactMessage(String session, int group_id, int group_artifact_id, int artifact_id, String body)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "addArtifactMessage",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id), body }, null);
	}

	/**
	 * Positions matter here: extra_fields sits between sortord and opendaterange, and assignee is
	 * int[] although ArtifactQueryFields keeps assignees as BigInteger.
	 */
	public int artifactCreateView(String session, int group_id, int group_artifact_id, String name, int[] priority, int[] assignee, String moddaterange, String sortcol, String sortord, ArtifactExtraFieldsData[] extra_fields, String opendaterange, String closedaterange)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactCreateView",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), name, priority, assignee, moddaterange, sortcol, sortord, extra_fields, opendaterange, closedaterange },
				int.class)).intValue();
	}

	/**
	 * Returns the server's Boolean unboxed; the three ids follow the session as Integers in
	 * parameter order.
	 */
	public boolean artifactDelete(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		return ((Boolean) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactDelete",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				boolean.class)).booleanValue();
	}

	public boolean artifactDeleteView(String session, int group_id, int group_artifact_id, int artifact_query_id)
			throws java.rmi.RemoteException {
		return ((Boolean) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactDeleteView",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_query_id) },
				boolean.class)).booleanValue();
	}

	public ArtifactChangeLog[] artifactGetChangeLog(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		return (ArtifactChangeLog[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactGetChangeLog",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				ArtifactChangeLog[].class);
	}

	public int artifactGetView(String session, int group_id, int group_artifact_id)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactGetView",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id) },
				int.class)).intValue();
	}

	public ArtifactQuery[] artifactGetViews(String session, int group_id, int group_artifact_id)
			throws java.rmi.RemoteException {
		return (ArtifactQuery[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactGetViews",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id) },
				ArtifactQuery[].class);
	}

	public boolean artifactIsMonitoring(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		// Returns the Boolean unboxed; artifactSetMonitor takes the same four values and returns
		// nothing.
		return ((Boolean) SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactIsMonitoring",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				boolean.class)).booleanValue();
	}

	public void artifactSetMonitor(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactSetMonitor",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) }, null);
	}

	/**
	 * The id goes out fourth under the name query_id; artifactDeleteView and artifactUpdateView
	 * put their artifact_query_id in the same position.
	 */
	public void artifactSetView(String session, int group_id, int group_artifact_id, int query_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactSetView",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(query_id) }, null);
	}

	/**
	 * Takes the same values as artifactCreateView with artifact_query_id inserted fourth; the rest
	 * follow in the same order, and nothing is returned.
	 */
	public void artifactUpdateView(String session, int group_id, int group_artifact_id, int artifact_query_id, String name, int[] priority, int[] assignee, String moddaterange, String sortcol, String sortord, ArtifactExtraFieldsData[] extra_fields, String opendaterange, String closedaterange)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "artifactUpdateView",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_query_id), name, priority, assignee, moddaterange, sortcol, sortord, extra_fields, opendaterange, closedaterange }, null);
	}

	/**
	 * Returns whatever String the server sends for the file, with no decoding here, whereas
	 * getArtifactFiles returns ArtifactFile beans without content.
	 */
	public String getArtifactFileData(String session, int group_id, int group_artifact_id, int artifact_id, int file_id)
			throws java.rmi.RemoteException {
		return (String) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifactFileData",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id), new Integer(file_id) },
				String.class);
	}

	public ArtifactFile[] getArtifactFiles(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		return (ArtifactFile[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifactFiles",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				ArtifactFile[].class);
	}

	public ArtifactMessage[] getArtifactMessages(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		return (ArtifactMessage[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifactMessages",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				ArtifactMessage[].class);
	}

	/**
	 * status_id, limit, offset and query_id follow the ids in that order, each boxed; no defaults
	 * are filled in, so a 0 is sent as 0.
	 */
	public Artifact[] getArtifacts(String session, int group_id, int group_artifact_id, int status_id, int limit, int offset, int query_id)
			throws java.rmi.RemoteException {
		return (Artifact[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifacts",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(status_id), new Integer(limit), new Integer(offset), new Integer(query_id) },
				Artifact[].class);
	}

	public User[] getArtifactTechnicians(String session, int group_id, int group_artifact_id)
			throws java.rmi.RemoteException {
		return (User[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifactTechnicians",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id) },
				User[].class);
	}

	public ArtifactType[] getArtifactTypes(String session, int group_id)
			throws java.rmi.RemoteException {
		return (ArtifactType[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getArtifactTypes",
				new Object[] { session, new Integer(group_id) },
				ArtifactType[].class);
	}

	/**
	 * Array arguments such as group_ids go into the Object array as one element, not spread out,
	 * so this call carries two values.
	 */
	public Group[] getGroups(String session, int[] group_ids)
			throws java.rmi.RemoteException {
		return (Group[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getGroups",
				new Object[] { session, group_ids },
				Group[].class);
	}

	public ScmCommit[] getScmCommits(String session, int group_id, int group_artifact_id, int artifact_id)
			throws java.rmi.RemoteException {
		return (ScmCommit[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getScmCommits",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id) },
				ScmCommit[].class);
	}

	public User[] getUsers(String session, int[] user_ids)
			throws java.rmi.RemoteException {
		return (User[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getUsers",
				new Object[] { session, user_ids },
				User[].class);
	}

	/**
	 * Looks users up by name strings instead of int ids; like getUsers it returns User beans.
	 */
	public User[] getUsersByName(String session, String[] userNames)
			throws java.rmi.RemoteException {
		return (User[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "getUsersByName",
				new Object[] { session, userNames },
				User[].class);
	}

	/**
	 * The only operation without a session argument; it returns the String the server answers
	 * with.
	 */
	public String login(String username, String password)
			throws java.rmi.RemoteException {
		return (String) SoapCall.invoke(this, SoapCall.AXIS_NS, "login",
				new Object[] { username, password },
				String.class);
	}

	public void logout(String session)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "logout",
				new Object[] { session }, null);
	}

	/**
	 * Differs from addArtifact by taking artifact_id fourth and new_artifact_type_id between
	 * details and parent_id, sixteen values in all, and by returning nothing.
	 */
	public void updateArtifact(String session, int group_id, int group_artifact_id, int artifact_id, int status_id, int priority, ArtifactAssignee[] assignees, String summary, String details, int new_artifact_type_id, int parent_id, int sort_order, int open_date, int close_date, ArtifactExtraFieldsData[] extra_fields_data, ArtifactDependency[] dependencies)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.AXIS_NS, "updateArtifact",
				new Object[] { session, new Integer(group_id), new Integer(group_artifact_id), new Integer(artifact_id), new Integer(status_id), new Integer(priority), assignees, summary, details, new Integer(new_artifact_type_id), new Integer(parent_id), new Integer(sort_order), new Integer(open_date), new Integer(close_date), extra_fields_data, dependencies }, null);
	}

	/**
	 * Takes one user id, boxed, where getGroups takes an int array of group ids; both return Group
	 * beans.
	 */
	public Group[] userGetGroups(String session, int user_id)
			throws java.rmi.RemoteException {
		return (Group[]) SoapCall.invoke(this, SoapCall.AXIS_NS, "userGetGroups",
				new Object[] { session, new Integer(user_id) },
				Group[].class);
	}
}
