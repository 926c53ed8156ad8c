/*
 * Stand-in for the RalroMex server: the operations of the "soap5" endpoint
 * (/gf/xmlcompatibility/soap5/), one public method each, called by Axis's RPC provider.
 */
package org.ralromex.stub.server;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.Group;
import org.ralromex.soap5.Association;
import org.ralromex.soap5.DocmanFile;
import org.ralromex.soap5.DocmanFileVersion;
import org.ralromex.soap5.DocmanFolder;
import org.ralromex.soap5.DocmanProjectSetting;
import org.ralromex.soap5.Filesystem;
import org.ralromex.soap5.FilesystemData;
import org.ralromex.soap5.ProjectScm;
import org.ralromex.soap5.Tracker;
import org.ralromex.soap5.TrackerItemAssignee;
import org.ralromex.soap5.TrackerItemDuplicate;
import org.ralromex.soap5.TrackerItemShort;
import org.ralromex.soap5.TrackerItemTime;
import org.ralromex.soap5.TrackerTimeCode;
import org.ralromex.soap5.User;

/**
 * The "soap5" API on the state of State.instance. Sessions come from the "soap" login.
 */
public class RalroMex5Service {

	/** API level reported by getSOAPVersion (above 540: documents, duplicates, associations, time, tags). */
	static final int SOAP_VERSION = 600;

	private State s = State.instance;

	public int getSOAPVersion(String session) throws AxisFault {
		s.user(session);
		return SOAP_VERSION;
	}

	public User[] getUserArray(String session, int[] user_ids) throws AxisFault {
		s.user(session);
		List<User> r = new ArrayList<>();
		for (int i = 0; user_ids != null && i < user_ids.length; i++) {
			org.ralromex.axis.User u = s.userById(user_ids[i]);
			if (u != null) {
				User v = new User();
				v.setUser_id(u.getUser_id());
				v.setUnix_name(u.getUser_name());
				r.add(v);
			}
		}
		return r.toArray(new User[0]);
	}

	// ---------------------------------------------------------------- trackers

	public Tracker getTracker(String session, int tracker_id) throws AxisFault {
		s.user(session);
		return s.trackerSettings.get(Integer.valueOf(s.tracker(tracker_id).getGroup_artifact_id()));
	}

	/** Short rows of a tracker, selected as getArtifacts does; dates as "yyyy-MM-dd HH:mm:ss". */
	public TrackerItemShort[] getTrackerItemsShort(String session, int group_artifact_id, int status_id,
			int query_id, int limit, int offset) throws AxisFault {
		s.user(session);
		List<TrackerItemShort> r = new ArrayList<>();
		for (Artifact a : s.select(group_artifact_id, status_id, query_id, limit, offset)) {
			TrackerItemShort t = new TrackerItemShort();
			t.setTracker_item_id(a.getArtifact_id());
			t.setStatus_id(a.getStatus_id());
			t.setSubmitted_by(a.getSubmitted_by());
			t.setSummary(a.getSummary());
			t.setPriority(a.getPriority());
			t.setOpen_date(State.format(a.getOpen_date()));
			t.setClose_date(State.format(a.getClose_date()));
			TrackerItemAssignee[] ass = new TrackerItemAssignee[a.getAssignees().length];
			for (int i = 0; i < ass.length; i++) {
				ass[i] = new TrackerItemAssignee();
				ass[i].setAssignee(a.getAssignees()[i].getUser_id());
				ass[i].setPercent_utilization(a.getAssignees()[i].getPercent_effort());
			}
			t.setAssignees(ass);
			r.add(t);
		}
		return r.toArray(new TrackerItemShort[0]);
	}

	public ProjectScm getProjectScm(String session, int group_id) throws AxisFault {
		s.user(session);
		Integer server = s.scmServer.get(Integer.valueOf(group_id));
		if (server == null)
			throw new AxisFault("No project " + group_id);
		ProjectScm p = new ProjectScm();
		p.setScm_server_id(server.intValue());
		return p;
	}

	// ---------------------------------------------------------------- duplicates

	public TrackerItemDuplicate[] getTrackerItemDuplicates(String session, int tracker_item_id,
			int duplicate_of_tracker_item_id) throws AxisFault {
		s.user(session);
		List<TrackerItemDuplicate> r = new ArrayList<>();
		for (int[] d : s.duplicates)
			if (d[0] == tracker_item_id && (duplicate_of_tracker_item_id == 0 || d[1] == duplicate_of_tracker_item_id)) {
				TrackerItemDuplicate t = new TrackerItemDuplicate();
				t.setDuplicate_of_tracker_item_id(d[1]);
				r.add(t);
			}
		return r.toArray(new TrackerItemDuplicate[0]);
	}

	public void addTrackerItemDuplicate(String session, int tracker_item_id, int duplicate_of_tracker_item_id)
			throws AxisFault {
		s.user(session);
		s.artifact(tracker_item_id);
		s.artifact(duplicate_of_tracker_item_id);
		if (getTrackerItemDuplicates(session, tracker_item_id, duplicate_of_tracker_item_id).length == 0)
			s.duplicates.add(new int[] { tracker_item_id, duplicate_of_tracker_item_id });
	}

	public void deleteTrackerItemDuplicate(String session, int tracker_item_id, int duplicate_of_tracker_item_id)
			throws AxisFault {
		s.user(session);
		for (int[] d : new ArrayList<>(s.duplicates))
			if (d[0] == tracker_item_id && d[1] == duplicate_of_tracker_item_id)
				s.duplicates.remove(d);
	}

	// ---------------------------------------------------------------- time tracking

	public TrackerTimeCode[] getTrackerTimeCodes(String session) throws AxisFault {
		s.user(session);
		return s.timeCodes.toArray(new TrackerTimeCode[0]);
	}

	/** Time entries of an item; 0, "" and 0.0 in the other arguments mean "any". */
	public TrackerItemTime[] getTrackerItemTimes(String session, int tracker_item_id, int tracker_time_code_id,
			String date_entry, int user_id, double hours) throws AxisFault {
		s.user(session);
		List<TrackerItemTime> r = new ArrayList<>();
		for (TrackerItemTime t : State.list(s.times, Integer.valueOf(s.artifact(tracker_item_id).getArtifact_id())))
			if ((tracker_time_code_id == 0 || t.getTracker_time_code_id() == tracker_time_code_id)
					&& (date_entry == null || date_entry.length() == 0 || date_entry.equals(t.getDate_entry()))
					&& (user_id == 0 || t.getUser_id() == user_id) && (hours == 0.0 || t.getHours() == hours))
				r.add(t);
		return r.toArray(new TrackerItemTime[0]);
	}

	public void addTrackerItemTime(String session, int tracker_item_id, int tracker_time_code_id, String date_entry,
			int user_id, double hours) throws AxisFault {
		int user = s.user(session);
		boolean known = false;
		for (TrackerTimeCode c : s.timeCodes)
			known |= c.getTracker_time_code_id() == tracker_time_code_id;
		if (!known)
			throw new AxisFault("No time code " + tracker_time_code_id);
		TrackerItemTime t = new TrackerItemTime();
		t.setTracker_time_code_id(tracker_time_code_id);
		t.setDate_entry(date_entry);
		t.setUser_id(user_id > 0 ? user_id : user);
		t.setHours(hours);
		State.list(s.times, Integer.valueOf(s.artifact(tracker_item_id).getArtifact_id())).add(t);
	}

	// ---------------------------------------------------------------- tags

	public String[] getTagEntries(String session, String section, int ref_id) throws AxisFault {
		s.user(session);
		return State.list(s.tags, section + ":" + ref_id).toArray(new String[0]);
	}

	/** Adds the comma-separated tags of the text (trimmed, each once). */
	public void addTagEntries(String session, String section, int ref_id, String tags) throws AxisFault {
		s.user(session);
		List<String> l = State.list(s.tags, section + ":" + ref_id);
		for (String tag : (tags == null ? "" : tags).split(","))
			if (tag.trim().length() > 0 && !l.contains(tag.trim()))
				l.add(tag.trim());
	}

	public void deleteTagEntries(String session, String section, int ref_id, String tag) throws AxisFault {
		s.user(session);
		State.list(s.tags, section + ":" + ref_id).remove(tag);
	}

	// ---------------------------------------------------------------- associations

	/**
	 * Associations of an item, from either end (seen from this item), each with a description and a
	 * server-relative URL of the other item.
	 */
	public Association[] getAssociations(String session, String section, int ref_id) throws AxisFault {
		s.user(session);
		List<Association> r = new ArrayList<>();
		for (Association a : s.associations) {
			Association v = new Association();
			if (a.getSection().equals(section) && a.getRef_id() == ref_id) {
				v.setTo_section(a.getTo_section());
				v.setTo_ref_id(a.getTo_ref_id());
			} else if (a.getTo_section().equals(section) && a.getTo_ref_id() == ref_id) {
				v.setTo_section(a.getSection());
				v.setTo_ref_id(a.getRef_id());
			} else {
				continue;
			}
			v.setSection(section);
			v.setRef_id(ref_id);
			v.setComment(a.getComment());
			String[] target = describe(v.getTo_section(), v.getTo_ref_id(), project(section, ref_id));
			v.setAssociated_item_description(target[0]);
			v.setAssociated_item_url(target[1]);
			r.add(v);
		}
		return r.toArray(new Association[0]);
	}

	public void addAssociation(String session, String section, int ref_id, String to_section, int to_ref_id,
			String comment) throws AxisFault {
		s.user(session);
		project(section, ref_id);
		describe(to_section, to_ref_id, null);
		Association a = new Association();
		a.setSection(section);
		a.setRef_id(ref_id);
		a.setTo_section(to_section);
		a.setTo_ref_id(to_ref_id);
		a.setComment(comment == null ? "" : comment);
		s.associations.add(a);
	}

	/** Removes the association between the two items, whichever end it was made from. */
	public void deleteAssociation(String session, String section, int ref_id, String to_section, int to_ref_id)
			throws AxisFault {
		s.user(session);
		for (Association a : new ArrayList<>(s.associations))
			if ((a.getSection().equals(section) && a.getRef_id() == ref_id && a.getTo_section().equals(to_section)
					&& a.getTo_ref_id() == to_ref_id)
					|| (a.getSection().equals(to_section) && a.getRef_id() == to_ref_id
							&& a.getTo_section().equals(section) && a.getTo_ref_id() == ref_id))
				s.associations.remove(a);
	}

	/** Unix name of the project an item belongs to ("" for sections the stand-in does not hold). */
	private String project(String section, int ref_id) throws AxisFault {
		Group g = null;
		if (section.equals("trackeritem"))
			g = s.group(s.tracker(s.artifact(ref_id).getGroup_artifact_id()).getGroup_id());
		else if (section.equals("docmanfile"))
			g = s.group(s.folder(((Integer) s.docFile(ref_id)[1]).intValue()).getProject_id());
		return g == null ? "" : g.getUnix_group_name();
	}

	/** {description, URL} of an item; unixName null: the item's own project. */
	private String[] describe(String section, int ref_id, String unixName) throws AxisFault {
		String p = unixName == null || section.equals("trackeritem") || section.equals("docmanfile")
				? project(section, ref_id) : unixName;
		if (section.equals("trackeritem"))
			return new String[] { "[#" + ref_id + "] " + s.artifact(ref_id).getSummary(),
					"/gf/project/" + p + "/tracker/?action=TrackerItemEdit&amp;tracker_item_id=" + ref_id };
		if (section.equals("docmanfile"))
			return new String[] { ((DocmanFile) s.docFile(ref_id)[0]).getDescription(),
					"/gf/project/" + p + "/docman/?action=DocmanFileEdit&amp;docman_file_id=" + ref_id };
		if (section.equals("frsrelease"))
			return new String[] { "Release " + ref_id, "/gf/project/" + p + "/frs/?action=FrsReleaseView&amp;release_id=" + ref_id };
		if (section.equals("wikipage"))
			return new String[] { "Wiki page " + ref_id, "/gf/project/" + p + "/wiki/?pagename=" + ref_id };
		throw new AxisFault("Unknown section " + section);
	}

	// ---------------------------------------------------------------- documents

	public DocmanProjectSetting getDocmanProjectSettings(String session, int project_id) throws AxisFault {
		s.user(session);
		DocmanProjectSetting d = s.docmanSettings.get(Integer.valueOf(project_id));
		if (d == null)
			throw new AxisFault("No project " + project_id);
		return d;
	}

	/** All folders of a project (parent 0 = top level). */
	public DocmanFolder[] getDocmanFolders(String session, int group_id) throws AxisFault {
		s.user(session);
		List<DocmanFolder> r = new ArrayList<>();
		for (DocmanFolder f : s.folders)
			if (f.getProject_id() == group_id)
				r.add(f);
		return r.toArray(new DocmanFolder[0]);
	}

	public void addDocmanFolder(String session, int project_id, String folder_name, boolean is_public,
			int parent_folder_id, int sort_order) throws AxisFault {
		s.user(session);
		if (s.group(project_id) == null)
			throw new AxisFault("No project " + project_id);
		if (parent_folder_id != 0)
			s.folder(parent_folder_id);
		s.newFolder(s.newId("folder"), project_id, parent_folder_id, folder_name, is_public, sort_order);
	}

	public void updateDocmanFolder(String session, int docman_folder_id, String folder_name, boolean is_public,
			int parent_folder_id, int sort_order) throws AxisFault {
		s.user(session);
		DocmanFolder f = s.folder(docman_folder_id);
		if (parent_folder_id != 0)
			s.folder(parent_folder_id);
		f.setFolder_name(folder_name);
		f.setIs_public(is_public);
		f.setParent_folder_id(parent_folder_id == docman_folder_id ? f.getParent_folder_id() : parent_folder_id);
		f.setSort_order(sort_order);
	}

	/** Deletes a folder with everything in it. */
	public void deleteDocmanFolder(String session, int docman_folder_id) throws AxisFault {
		s.user(session);
		s.removeFolder(s.folder(docman_folder_id));
	}

	public DocmanFile[] getDocmanFiles(String session, int docman_folder_id) throws AxisFault {
		s.user(session);
		return State.list(s.docFiles, Integer.valueOf(s.folder(docman_folder_id).getDocman_folder_id()))
				.toArray(new DocmanFile[0]);
	}

	public int addDocmanFile(String session, int docman_folder_id, String description, boolean is_blocked)
			throws AxisFault {
		s.user(session);
		int folder = s.folder(docman_folder_id).getDocman_folder_id();
		return s.newDocFile(s.newId("docfile"), folder, description, is_blocked).getDocman_file_id();
	}

	public void updateDocmanFile(String session, int docman_file_id, String description, boolean is_blocked)
			throws AxisFault {
		s.user(session);
		DocmanFile f = (DocmanFile) s.docFile(docman_file_id)[0];
		f.setDescription(description);
		f.setIs_locked(is_blocked);
	}

	/** Deletes a file with its versions and their stored content. */
	public void deleteDocmanFile(String session, int docman_file_id) throws AxisFault {
		s.user(session);
		Object[] f = s.docFile(docman_file_id);
		s.docFiles.get(f[1]).remove(f[0]);
		s.removeVersions(docman_file_id);
		s.forget("docmanfile", docman_file_id);
	}

	public DocmanFileVersion[] getDocmanFileVersions(String session, int docman_file_id) throws AxisFault {
		s.user(session);
		s.docFile(docman_file_id);
		return State.list(s.versions, Integer.valueOf(docman_file_id)).toArray(new DocmanFileVersion[0]);
	}

	/** A new version (number one above the highest); its file name comes with addFilesystem. */
	public int addDocmanFileVersion(String session, int docman_file_id, String description) throws AxisFault {
		int user = s.user(session);
		s.docFile(docman_file_id);
		return s.newVersion(s.newId("version"), docman_file_id, user, State.now(), description == null ? ""
				: description).getDocman_file_version_id();
	}

	public void deleteDocmanFileVersion(String session, int docman_file_version_id) throws AxisFault {
		s.user(session);
		Object[] v = s.version(docman_file_version_id);
		s.versions.get(v[1]).remove(v[0]);
		s.removeFilesystems("docmanfileversion", docman_file_version_id);
	}

	// ---------------------------------------------------------------- stored files

	/** Stores the Base64 text as it arrives (file_type is not kept: Filesystem has no such field). */
	public void addFilesystem(String session, String section, int ref_id, String file_name, String file_type,
			String base64_data) throws AxisFault {
		s.user(session);
		s.addFilesystem(section, ref_id, file_name, base64_data == null ? "" : base64_data);
	}

	/** Stored files of an item, newest first. */
	public Filesystem[] getFilesystems(String session, String section, int ref_id) throws AxisFault {
		s.user(session);
		return State.list(s.filesystems, section + ":" + ref_id).toArray(new Filesystem[0]);
	}

	public FilesystemData getFilesystemData(String session, int filesystem_id) throws AxisFault {
		s.user(session);
		String data = s.fsData.get(Integer.valueOf(filesystem_id));
		if (data == null)
			throw new AxisFault("No stored file " + filesystem_id);
		FilesystemData d = new FilesystemData();
		d.setFile_data(data);
		return d;
	}
}
