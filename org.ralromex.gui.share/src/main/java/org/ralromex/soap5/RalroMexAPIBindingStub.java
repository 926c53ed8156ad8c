/*
 * Exposes each operation of the soap5 endpoint as a Java method. Every method sends the session
 * string first, boxes its primitives (Integer, Boolean.valueOf, Double) and packs all arguments
 * into an Object[] in the order the server reads them. It then hands that array to SoapCall.invoke
 * together with SOAP5_NS, the operation name and the Java type it wants back. For each request
 * SoapCall builds a fresh Call from this stub, copying the endpoint, credentials, timeout, session
 * flag and stub properties, and registers both bean sets before sending. RalroMex5APIWrapper
 * extends this class with the same constructor.
 */
package org.ralromex.soap5;

import org.ralromex.axis.SoapCall;

/**
 * Client of the RalroMex SOAP 5 API ("soap5" endpoint); every call goes through SoapCall.
 */
public class RalroMexAPIBindingStub extends org.apache.axis.client.Stub {

	/**
	 * Stores the Axis service and the endpoint in the inherited fields, replacing a null service
	 * with a new org.apache.axis.client.Service so that callers may pass null; no request is sent
	 * until the first operation is called.
	 */
	public RalroMexAPIBindingStub(java.net.URL endpointURL,
			javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
		if (service == null)
			service = new org.apache.axis.client.Service();
		super.service = service;
		// cachedEndpoint is the inherited endpoint field; SoapCall copies the stub's endpoint
		// address property into each Call it builds.
		super.cachedEndpoint = endpointURL;
	}

	/**
	 * The null return type makes SoapCall discard the server's answer, so the method returns
	 * nothing, but a SOAP fault still surfaces as a RemoteException; the arguments go out as
	 * session, section, ref_id, to_section, to_ref_id, comment.
	 */
	public void addAssociation(String session, String section, int ref_id, String to_section, int to_ref_id, String comment)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addAssociation",
				new Object[] { session, section, new Integer(ref_id), to_section, new Integer(to_ref_id), comment }, null);
	}

	/**
	 * Passing int.class makes SoapCall run JavaUtils.convert on the reply, and the result is then
	 * cast to Integer and unboxed. is_blocked goes out fourth, as a Boolean.
	 */
	public int addDocmanFile(String session, int docman_folder_id, String description, boolean is_blocked)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.SOAP5_NS, "addDocmanFile",
				new Object[] { session, new Integer(docman_folder_id), description, Boolean.valueOf(is_blocked) },
				int.class)).intValue();
	}

	/**
	 * Handles the int result the same way as addDocmanFile, with three arguments: session,
	 * docman_file_id, description.
	 */
	public int addDocmanFileVersion(String session, int docman_file_id, String description)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.SOAP5_NS, "addDocmanFileVersion",
				new Object[] { session, new Integer(docman_file_id), description },
				int.class)).intValue();
	}

	/**
	 * Position is all the server sees: after the session come project_id, folder_name, is_public,
	 * parent_folder_id and sort_order in exactly this order, and swapping two of the int arguments
	 * would still compile.
	 */
	public void addDocmanFolder(String session, int project_id, String folder_name, boolean is_public, int parent_folder_id, int sort_order)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addDocmanFolder",
				new Object[] { session, new Integer(project_id), folder_name, Boolean.valueOf(is_public), new Integer(parent_folder_id), new Integer(sort_order) }, null);
	}

	/**
	 * base64_data is sent as given; nothing here encodes a file, which Base64.encodeFromFile can
	 * do beforehand.
	 */
	public void addFilesystem(String session, String section, int ref_id, String file_name, String file_type, String base64_data)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addFilesystem",
				new Object[] { session, section, new Integer(ref_id), file_name, file_type, base64_data }, null);
	}

	/**
	 * tags goes out as a single string; nothing here splits or joins it.
	 */
	public void addTagEntries(String session, String section, int ref_id, String tags)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addTagEntries",
				new Object[] { session, section, new Integer(ref_id), tags }, null);
	}

	public void addTrackerItemDuplicate(String session, int tracker_item_id, int duplicate_of_tracker_item_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addTrackerItemDuplicate",
				new Object[] { session, new Integer(tracker_item_id), new Integer(duplicate_of_tracker_item_id) }, null);
	}

	/**
	 * hours is boxed as a Double and date_entry is sent as the text given; nothing here formats a
	 * date.
	 */
	public void addTrackerItemTime(String session, int tracker_item_id, int tracker_time_code_id, String date_entry, int user_id, double hours)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "addTrackerItemTime",
				new Object[] { session, new Integer(tracker_item_id), new Integer(tracker_time_code_id), date_entry, new Integer(user_id), new Double(hours) }, null);
	}

	/**
	 * Takes the same first five values as addAssociation, without the comment.
	 */
	public void deleteAssociation(String session, String section, int ref_id, String to_section, int to_ref_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteAssociation",
				new Object[] { session, section, new Integer(ref_id), to_section, new Integer(to_ref_id) }, null);
	}

	public void deleteDocmanFile(String session, int docman_file_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteDocmanFile",
				new Object[] { session, new Integer(docman_file_id) }, null);
	}

	public void deleteDocmanFileVersion(String session, int docman_file_version_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteDocmanFileVersion",
				new Object[] { session, new Integer(docman_file_version_id) }, null);
	}

	public void deleteDocmanFolder(String session, int docman_folder_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteDocmanFolder",
				new Object[] { session, new Integer(docman_folder_id) }, null);
	}

	public void deleteTagEntries(String session, String section, int ref_id, String tag)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteTagEntries",
				new Object[] { session, section, new Integer(ref_id), tag }, null);
	}

	public void deleteTrackerItemDuplicate(String session, int tracker_item_id, int duplicate_of_tracker_item_id)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "deleteTrackerItemDuplicate",
				new Object[] { session, new Integer(tracker_item_id), new Integer(duplicate_of_tracker_item_id) }, null);
	}

	/**
	 * An array result is never null: when the reply carries no value, SoapCall returns new
	 * Association[0], so callers can loop over the result without a null check. The cast holds
	 * because JavaUtils.convert is asked for Association[].class.
	 */
	public Association[] getAssociations(String session, String section, int ref_id)
			throws java.rmi.RemoteException {
		return (Association[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getAssociations",
				new Object[] { session, section, new Integer(ref_id) },
				Association[].class);
	}

	public DocmanFile[] getDocmanFiles(String session, int docman_folder_id)
			throws java.rmi.RemoteException {
		return (DocmanFile[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getDocmanFiles",
				new Object[] { session, new Integer(docman_folder_id) },
				DocmanFile[].class);
	}

	public DocmanFileVersion[] getDocmanFileVersions(String session, int docman_file_id)
			throws java.rmi.RemoteException {
		return (DocmanFileVersion[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getDocmanFileVersions",
				new Object[] { session, new Integer(docman_file_id) },
				DocmanFileVersion[].class);
	}

	public DocmanFolder[] getDocmanFolders(String session, int group_id)
			throws java.rmi.RemoteException {
		return (DocmanFolder[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getDocmanFolders",
				new Object[] { session, new Integer(group_id) },
				DocmanFolder[].class);
	}

	/**
	 * Returns a single bean rather than an array, so SoapCall's empty-array rule does not apply;
	 * the result is whatever JavaUtils.convert makes of the reply for DocmanProjectSetting.class.
	 */
	public DocmanProjectSetting getDocmanProjectSettings(String session, int project_id)
			throws java.rmi.RemoteException {
		return (DocmanProjectSetting) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getDocmanProjectSettings",
				new Object[] { session, new Integer(project_id) },
				DocmanProjectSetting.class);
	}

	/**
	 * The returned bean holds the content as one string in file_data, which Base64.decodeToFile
	 * can write to a file.
	 */
	public FilesystemData getFilesystemData(String session, int filesystem_id)
			throws java.rmi.RemoteException {
		return (FilesystemData) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getFilesystemData",
				new Object[] { session, new Integer(filesystem_id) },
				FilesystemData.class);
	}

	public Filesystem[] getFilesystems(String session, String section, int ref_id)
			throws java.rmi.RemoteException {
		return (Filesystem[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getFilesystems",
				new Object[] { session, section, new Integer(ref_id) },
				Filesystem[].class);
	}

	public ProjectScm getProjectScm(String session, int group_id)
			throws java.rmi.RemoteException {
		return (ProjectScm) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getProjectScm",
				new Object[] { session, new Integer(group_id) },
				ProjectScm.class);
	}

	public int getSOAPVersion(String session)
			throws java.rmi.RemoteException {
		return ((Integer) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getSOAPVersion",
				new Object[] { session },
				int.class)).intValue();
	}

	/**
	 * String[] results get the same empty-array guarantee from SoapCall as the bean arrays.
	 */
	public String[] getTagEntries(String session, String section, int ref_id)
			throws java.rmi.RemoteException {
		return (String[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTagEntries",
				new Object[] { session, section, new Integer(ref_id) },
				String[].class);
	}

	public Tracker getTracker(String session, int tracker_id)
			throws java.rmi.RemoteException {
		return (Tracker) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTracker",
				new Object[] { session, new Integer(tracker_id) },
				Tracker.class);
	}

	public TrackerItemDuplicate[] getTrackerItemDuplicates(String session, int tracker_item_id, int duplicate_of_tracker_item_id)
			throws java.rmi.RemoteException {
		return (TrackerItemDuplicate[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTrackerItemDuplicates",
				new Object[] { session, new Integer(tracker_item_id), new Integer(duplicate_of_tracker_item_id) },
				TrackerItemDuplicate[].class);
	}

	/**
	 * Five ints follow the session in this order: group_artifact_id, status_id, query_id, limit,
	 * offset. All are boxed as Integer, so swapping two of them still compiles.
	 */
	public TrackerItemShort[] getTrackerItemsShort(String session, int group_artifact_id, int status_id, int query_id, int limit, int offset)
			throws java.rmi.RemoteException {
		return (TrackerItemShort[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTrackerItemsShort",
				new Object[] { session, new Integer(group_artifact_id), new Integer(status_id), new Integer(query_id), new Integer(limit), new Integer(offset) },
				TrackerItemShort[].class);
	}

	/**
	 * Sends the same six values as addTrackerItemTime, in the same order and with the same boxing.
	 */
	public TrackerItemTime[] getTrackerItemTimes(String session, int tracker_item_id, int tracker_time_code_id, String date_entry, int user_id, double hours)
			throws java.rmi.RemoteException {
		return (TrackerItemTime[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTrackerItemTimes",
				new Object[] { session, new Integer(tracker_item_id), new Integer(tracker_time_code_id), date_entry, new Integer(user_id), new Double(hours) },
				TrackerItemTime[].class);
	}

	public TrackerTimeCode[] getTrackerTimeCodes(String session)
			throws java.rmi.RemoteException {
		return (TrackerTimeCode[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getTrackerTimeCodes",
				new Object[] { session },
				TrackerTimeCode[].class);
	}

	/**
	 * user_ids goes out as one int[] argument, which Axis encodes as a single SOAP array rather
	 * than spreading it into separate parameters; the elements come back as soap5.User, not as the
	 * axis User bean.
	 */
	public User[] getUserArray(String session, int[] user_ids)
			throws java.rmi.RemoteException {
		return (User[]) SoapCall.invoke(this, SoapCall.SOAP5_NS, "getUserArray",
				new Object[] { session, user_ids },
				User[].class);
	}

	/**
	 * Takes the same arguments as addDocmanFile, except that the first id names the file instead
	 * of the folder, and returns nothing.
	 */
	public void updateDocmanFile(String session, int docman_file_id, String description, boolean is_blocked)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "updateDocmanFile",
				new Object[] { session, new Integer(docman_file_id), description, Boolean.valueOf(is_blocked) }, null);
	}

	/**
	 * Mirrors addDocmanFolder, except that docman_folder_id takes the place of project_id as the
	 * second argument.
	 */
	public void updateDocmanFolder(String session, int docman_folder_id, String folder_name, boolean is_public, int parent_folder_id, int sort_order)
			throws java.rmi.RemoteException {
		SoapCall.invoke(this, SoapCall.SOAP5_NS, "updateDocmanFolder",
				new Object[] { session, new Integer(docman_folder_id), folder_name, Boolean.valueOf(is_public), new Integer(parent_folder_id), new Integer(sort_order) }, null);
	}
}
