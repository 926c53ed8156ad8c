/*
 * Stand-in for the RalroMex server: its whole state, kept in memory. Seeded at start from
 * ralromex-seed.txt (format described there); nothing is written back. The two service classes
 * work on it; the HTTP glue (StubServer) runs one call at a time, so nothing here is synchronized.
 */
package org.ralromex.stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactChangeLog;
import org.ralromex.axis.ArtifactDependency;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactFile;
import org.ralromex.axis.ArtifactMessage;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryExtraField;
import org.ralromex.axis.ArtifactQueryFields;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.Group;
import org.ralromex.axis.ScmCommit;
import org.ralromex.axis.ScmCommitFile;
import org.ralromex.axis.User;
import org.ralromex.soap5.Association;
import org.ralromex.soap5.DocmanFile;
import org.ralromex.soap5.DocmanFileVersion;
import org.ralromex.soap5.DocmanFolder;
import org.ralromex.soap5.DocmanProjectSetting;
import org.ralromex.soap5.Filesystem;
import org.ralromex.soap5.Tracker;
import org.ralromex.soap5.TrackerItemTime;
import org.ralromex.soap5.TrackerTimeCode;

/**
 * The server's data: beans of org.ralromex.axis / org.ralromex.soap5 as the calls return them,
 * plus maps for what the beans do not carry (owner, parent, password, ...).
 */
public class State {

	/** The one state of the running server. */
	static State instance;

	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	// sessions and users
	Map<String, Integer> sessions = new HashMap<>();
	List<User> users = new ArrayList<>();
	Map<Integer, String> passwords = new HashMap<>();

	// projects
	List<Group> groups = new ArrayList<>();
	Map<Integer, List<Integer>> members = new HashMap<>();
	Map<Integer, Integer> scmServer = new HashMap<>();
	Map<Integer, DocmanProjectSetting> docmanSettings = new HashMap<>();

	// trackers and their items
	List<ArtifactType> trackers = new ArrayList<>();
	Map<Integer, Tracker> trackerSettings = new HashMap<>();
	List<Artifact> artifacts = new ArrayList<>();
	Map<Integer, Integer> modified = new HashMap<>();
	List<ArtifactQuery> queries = new ArrayList<>();
	/** query id -> {tracker id, owner id} */
	Map<Integer, int[]> queryOf = new HashMap<>();
	/** "user:tracker" -> current query id */
	Map<String, Integer> views = new HashMap<>();
	/** "user:artifact" */
	Set<String> monitors = new HashSet<>();
	Map<Integer, List<ArtifactMessage>> messages = new HashMap<>();
	Map<Integer, List<ArtifactFile>> files = new HashMap<>();
	Map<Integer, String> fileData = new HashMap<>();
	Map<Integer, List<ArtifactChangeLog>> changeLog = new HashMap<>();
	List<ScmCommit> commits = new ArrayList<>();
	/** {artifact, duplicate of} */
	List<int[]> duplicates = new ArrayList<>();
	List<Association> associations = new ArrayList<>();
	/** "section:ref" -> tags */
	Map<String, List<String>> tags = new HashMap<>();
	List<TrackerTimeCode> timeCodes = new ArrayList<>();
	Map<Integer, List<TrackerItemTime>> times = new HashMap<>();

	// documents
	List<DocmanFolder> folders = new ArrayList<>();
	/** folder id -> files */
	Map<Integer, List<DocmanFile>> docFiles = new HashMap<>();
	/** file id -> versions */
	Map<Integer, List<DocmanFileVersion>> versions = new HashMap<>();
	/** "section:ref" -> stored files, newest first */
	Map<String, List<Filesystem>> filesystems = new HashMap<>();
	Map<Integer, String> fsData = new HashMap<>();

	/** kind -> highest id given out */
	private Map<String, Integer> lastId = new HashMap<>();

	// ---------------------------------------------------------------- ids, sessions, lookups

	int newId(String kind) {
		Integer last = lastId.get(kind);
		int id = (last == null ? 0 : last.intValue()) + 1;
		lastId.put(kind, Integer.valueOf(id));
		return id;
	}

	private int seen(String kind, int id) {
		Integer last = lastId.get(kind);
		if (last == null || last.intValue() < id)
			lastId.put(kind, Integer.valueOf(id));
		return id;
	}

	String login(String name, String password) throws AxisFault {
		User u = userByName(name);
		if (u == null || !passwords.get(Integer.valueOf(u.getUser_id())).equals(password))
			throw new AxisFault("Invalid user name or password");
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, Integer.valueOf(u.getUser_id()));
		return session;
	}

	/** The user id of a session; a fault for an unknown session. */
	int user(String session) throws AxisFault {
		Integer id = session == null ? null : sessions.get(session);
		if (id == null)
			throw new AxisFault("Invalid session");
		return id.intValue();
	}

	User userById(int id) {
		for (User u : users)
			if (u.getUser_id() == id)
				return u;
		return null;
	}

	User userByName(String name) {
		for (User u : users)
			if (u.getUser_name().equals(name))
				return u;
		return null;
	}

	String userName(int id) {
		User u = userById(id);
		return u == null ? "Nobody" : u.getUser_name();
	}

	Group group(int id) {
		for (Group g : groups)
			if (g.getGroup_id() == id)
				return g;
		return null;
	}

	ArtifactType tracker(int id) throws AxisFault {
		for (ArtifactType t : trackers)
			if (t.getGroup_artifact_id() == id)
				return t;
		throw new AxisFault("No tracker " + id);
	}

	Artifact artifactOrNull(int id) {
		for (Artifact a : artifacts)
			if (a.getArtifact_id() == id)
				return a;
		return null;
	}

	Artifact artifact(int id) throws AxisFault {
		Artifact a = artifactOrNull(id);
		if (a == null)
			throw new AxisFault("No tracker item " + id);
		return a;
	}

	ArtifactQuery query(int id) throws AxisFault {
		for (ArtifactQuery q : queries)
			if (q.getArtifact_query_id() == id)
				return q;
		throw new AxisFault("No query " + id);
	}

	DocmanFolder folder(int id) throws AxisFault {
		for (DocmanFolder f : folders)
			if (f.getDocman_folder_id() == id)
				return f;
		throw new AxisFault("No folder " + id);
	}

	/** The file and (element 1) the id of its folder. */
	Object[] docFile(int id) throws AxisFault {
		for (Map.Entry<Integer, List<DocmanFile>> e : docFiles.entrySet())
			for (DocmanFile f : e.getValue())
				if (f.getDocman_file_id() == id)
					return new Object[] { f, e.getKey() };
		throw new AxisFault("No file " + id);
	}

	/** The version and (element 1) the id of its file. */
	Object[] version(int id) throws AxisFault {
		for (Map.Entry<Integer, List<DocmanFileVersion>> e : versions.entrySet())
			for (DocmanFileVersion v : e.getValue())
				if (v.getDocman_file_version_id() == id)
					return new Object[] { v, e.getKey() };
		throw new AxisFault("No file version " + id);
	}

	static <K, V> List<V> list(Map<K, List<V>> map, K key) {
		List<V> l = map.get(key);
		if (l == null) {
			l = new ArrayList<>();
			map.put(key, l);
		}
		return l;
	}

	// ---------------------------------------------------------------- dates and data helpers

	static int now() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	static int seconds(String date) {
		if (date == null || date.trim().length() == 0)
			return 0;
		try {
			return (int) (new SimpleDateFormat(DATE_TIME).parse(date.trim()).getTime() / 1000L);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad date " + date);
		}
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm:ss"; 0 gives "". */
	static String format(int seconds) {
		return seconds == 0 ? "" : new SimpleDateFormat(DATE_TIME).format(new java.util.Date(seconds * 1000L));
	}

	/** Size of the data behind Base64 text. */
	static int size(String base64) {
		try {
			return Base64.getMimeDecoder().decode(base64).length;
		} catch (IllegalArgumentException e) {
			return base64.length();
		}
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	static int[] ints(String list) {
		List<Integer> l = new ArrayList<>();
		for (String s : list.split(","))
			if (s.trim().length() > 0)
				l.add(Integer.valueOf(s.trim()));
		int[] r = new int[l.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = l.get(i).intValue();
		return r;
	}

	static boolean contains(int[] values, int v) {
		if (values != null)
			for (int i = 0; i < values.length; i++)
				if (values[i] == v)
					return true;
		return false;
	}

	/** The value of an extra field on an artifact ("" if none). */
	static String fieldData(Artifact a, int fieldId) {
		ArtifactExtraFieldsData[] d = a.getExtra_fields();
		for (int i = 0; i < d.length; i++)
			if (d[i].getExtra_field_id() == fieldId)
				return d[i].getField_data() == null ? "" : d[i].getField_data();
		return "";
	}

	static ArtifactExtraFieldAvailableValue element(ArtifactExtraField f, String data) {
		ArtifactExtraFieldAvailableValue[] v = f.getAvailable_values();
		for (int i = 0; i < v.length; i++)
			if (String.valueOf(v[i].getElement_id()).equals(data.trim()))
				return v[i];
		return null;
	}

	/** The status field (type 7) of a tracker, the last one as the client takes it; null if none. */
	static ArtifactExtraField statusField(ArtifactType t) {
		ArtifactExtraField found = null;
		for (int i = 0; i < t.getExtra_fields().length; i++)
			if (t.getExtra_fields()[i].getField_type() == 7)
				found = t.getExtra_fields()[i];
		return found;
	}

	/**
	 * One data entry per extra field of the tracker, in the tracker's order: the given value, else the
	 * old one, else "".
	 */
	static ArtifactExtraFieldsData[] mergeFields(ArtifactType t, ArtifactExtraFieldsData[] old,
			ArtifactExtraFieldsData[] given) {
		ArtifactExtraField[] fields = t.getExtra_fields();
		ArtifactExtraFieldsData[] r = new ArtifactExtraFieldsData[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String data = find(given, fields[i].getExtra_field_id());
			if (data == null)
				data = find(old, fields[i].getExtra_field_id());
			r[i] = new ArtifactExtraFieldsData();
			r[i].setExtra_field_id(fields[i].getExtra_field_id());
			r[i].setField_data(data == null ? "" : data);
		}
		return r;
	}

	private static String find(ArtifactExtraFieldsData[] d, int id) {
		if (d != null)
			for (int i = 0; i < d.length; i++)
				if (d[i] != null && d[i].getExtra_field_id() == id)
					return d[i].getField_data();
		return null;
	}

	/**
	 * Keeps status_id and the status field together (the field's element decides; without a valid
	 * element the element of the current status is put in), and sets or clears the close date of
	 * a plain tracker's item (task trackers keep their planned close date).
	 */
	static void syncStatus(ArtifactType t, Artifact a) {
		ArtifactExtraField f = statusField(t);
		if (f != null) {
			ArtifactExtraFieldAvailableValue e = element(f, fieldData(a, f.getExtra_field_id()));
			if (e != null && e.getStatus_id() > 0) {
				a.setStatus_id(e.getStatus_id());
			} else {
				ArtifactExtraFieldAvailableValue[] v = f.getAvailable_values();
				for (int i = 0; i < v.length; i++)
					if (v[i].getStatus_id() == a.getStatus_id()) {
						ArtifactExtraFieldsData[] d = a.getExtra_fields();
						for (int j = 0; j < d.length; j++)
							if (d[j].getExtra_field_id() == f.getExtra_field_id())
								d[j].setField_data(String.valueOf(v[i].getElement_id()));
						break;
					}
			}
		}
		if (t.getDatatype() != 2) {
			if (a.getStatus_id() == 2 && a.getClose_date() == 0)
				a.setClose_date(now());
			if (a.getStatus_id() != 2)
				a.setClose_date(0);
		}
	}

	/** Text of an extra field value for the change log: element names for choice fields. */
	static String fieldText(ArtifactExtraField f, String data) {
		if (f.getAvailable_values().length == 0 || data.trim().length() == 0)
			return data;
		StringBuffer b = new StringBuffer();
		String[] ids = data.split(",");
		for (int i = 0; i < ids.length; i++) {
			ArtifactExtraFieldAvailableValue e = element(f, ids[i]);
			if (b.length() > 0)
				b.append(", ");
			b.append(e == null ? ids[i].trim() : e.getElement_name());
		}
		return b.toString();
	}

	/**
	 * The client takes user 100 as "nobody" and every item as having at least one assignee: an
	 * item without assignees gets 100.
	 */
	static ArtifactAssignee[] orNobody(ArtifactAssignee[] a) {
		return a == null || a.length == 0 ? new ArtifactAssignee[] { new ArtifactAssignee(100, 100) } : a;
	}

	String assigneeText(ArtifactAssignee[] a) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			if (b.length() > 0)
				b.append(", ");
			b.append(userName(a[i].getUser_id()));
		}
		return b.toString();
	}

	void log(int artifactId, int userId, String field, String oldValue) {
		ArtifactChangeLog c = new ArtifactChangeLog();
		c.setDate(now());
		c.setUser_name(userName(userId));
		c.setField_name(field);
		c.setOld_value(oldValue);
		list(changeLog, Integer.valueOf(artifactId)).add(c);
	}

	// ---------------------------------------------------------------- listing tracker items

	/**
	 * The items of a tracker as getArtifacts and getTrackerItemsShort list them: status 1 open,
	 * 2 closed, anything else any; query_id > 0 applies that saved query (assignees, priorities,
	 * extra field values, date ranges, sort column and order); then offset and limit (0 = all).
	 */
	List<Artifact> select(int trackerId, int status, int queryId, int limit, int offset) throws AxisFault {
		ArtifactType t = tracker(trackerId);
		ArtifactQueryFields q = queryId > 0 ? query(queryId).getFields() : null;
		List<Artifact> r = new ArrayList<>();
		for (Artifact a : artifacts) {
			if (a.getGroup_artifact_id() != t.getGroup_artifact_id())
				continue;
			if ((status == 1 || status == 2) && a.getStatus_id() != status)
				continue;
			if (q != null && !matches(q, a))
				continue;
			r.add(a);
		}
		sort(r, q == null ? null : q.getSortcol(), q == null ? null : q.getSortord());
		if (offset > 0)
			r = r.subList(Math.min(offset, r.size()), r.size());
		if (limit > 0 && r.size() > limit)
			r = r.subList(0, limit);
		return new ArrayList<>(r);
	}

	private boolean matches(ArtifactQueryFields q, Artifact a) {
		BigInteger[] ass = q.getAssignee();
		if (ass != null && ass.length > 0) {
			boolean any = false;
			boolean ok = false;
			for (int i = 0; i < ass.length; i++) {
				int id = ass[i].intValue();
				if (id == 0)
					any = true;
				for (int j = 0; j < a.getAssignees().length; j++)
					if (a.getAssignees()[j].getUser_id() == id)
						ok = true;
			}
			if (!any && !ok)
				return false;
		}
		int[] prio = q.getPriority();
		if (prio != null && prio.length > 0 && !contains(prio, 0) && !contains(prio, a.getPriority()))
			return false;
		ArtifactQueryExtraField[] ef = q.getExtra_fields();
		for (int i = 0; ef != null && i < ef.length; i++) {
			int[] values = ef[i].getValues();
			if (values == null || values.length == 0 || contains(values, 0))
				continue;
			String data = fieldData(a, ef[i].getExtra_field_id()).trim();
			boolean ok = contains(values, 100) && (data.length() == 0 || data.equals("100"));
			String[] ids = data.split(",");
			for (int j = 0; j < ids.length; j++)
				if (ids[j].trim().length() > 0 && contains(values, Integer.parseInt(ids[j].trim())))
					ok = true;
			if (!ok)
				return false;
		}
		return inRange(q.getOpendaterange(), a.getOpen_date())
				&& inRange(q.getClosedaterange(), a.getClose_date())
				&& inRange(q.getModdaterange(), modified.get(Integer.valueOf(a.getArtifact_id())).intValue());
	}

	/** Whether a date lies in a range "yyyy-MM-dd yyyy-MM-dd" (both days included); no range: true. */
	private static boolean inRange(String range, int seconds) {
		if (range == null || range.trim().length() == 0)
			return true;
		String[] d = range.trim().split("\\s+");
		if (d.length != 2)
			return true;
		return seconds >= seconds(d[0] + " 00:00:00") && seconds <= seconds(d[1] + " 23:59:59");
	}

	private void sort(List<Artifact> list, String column, String order) {
		final String col = column == null ? "tracker_item_id" : column;
		Comparator<Artifact> c = new Comparator<Artifact>() {
			public int compare(Artifact a, Artifact b) {
				if (col.equals("summary"))
					return String.valueOf(a.getSummary()).compareToIgnoreCase(String.valueOf(b.getSummary()));
				return Integer.compare(key(a), key(b));
			}

			private int key(Artifact a) {
				if (col.equals("priority"))
					return a.getPriority();
				if (col.equals("submitted_by"))
					return a.getSubmitted_by();
				if (col.equals("open_date"))
					return a.getOpen_date();
				if (col.equals("close_date"))
					return a.getClose_date();
				if (col.equals("last_modified_date"))
					return modified.get(Integer.valueOf(a.getArtifact_id())).intValue();
				return a.getArtifact_id();
			}
		};
		if ("DESC".equalsIgnoreCase(order))
			c = Collections.reverseOrder(c);
		Collections.sort(list, c);
	}

	/** Query criteria as artifactCreateView / artifactUpdateView send them. */
	static ArtifactQueryFields queryFields(int[] priority, int[] assignee, String moddaterange, String sortcol,
			String sortord, ArtifactExtraFieldsData[] extraFields, String opendaterange, String closedaterange) {
		ArtifactQueryFields f = new ArtifactQueryFields();
		BigInteger[] ass = new BigInteger[assignee == null ? 0 : assignee.length];
		for (int i = 0; i < ass.length; i++)
			ass[i] = BigInteger.valueOf(assignee[i]);
		f.setAssignee(ass);
		f.setPriority(priority == null ? new int[0] : priority);
		int n = extraFields == null ? 0 : extraFields.length;
		ArtifactQueryExtraField[] ef = new ArtifactQueryExtraField[n];
		for (int i = 0; i < n; i++) {
			ef[i] = new ArtifactQueryExtraField();
			ef[i].setExtra_field_id(extraFields[i].getExtra_field_id());
			String data = extraFields[i].getField_data();
			ef[i].setValues(ints(data == null ? "" : data));
		}
		f.setExtra_fields(ef);
		f.setModdaterange(moddaterange == null ? "" : moddaterange);
		f.setOpendaterange(opendaterange == null ? "" : opendaterange);
		f.setClosedaterange(closedaterange == null ? "" : closedaterange);
		f.setSortcol(sortcol == null || sortcol.length() == 0 ? "tracker_item_id" : sortcol);
		f.setSortord(sortord == null || sortord.length() == 0 ? "ASC" : sortord);
		return f;
	}

	// ---------------------------------------------------------------- documents

	/** Stores Base64 content for an item; for a docman file version it also names the version. */
	int addFilesystem(String section, int refId, String fileName, String base64) throws AxisFault {
		if (section.equals("docmanfileversion"))
			((DocmanFileVersion) version(refId)[0]).setFilename(fileName);
		Filesystem fs = new Filesystem();
		fs.setFilesystem_id(newId("filesystem"));
		fs.setFile_size(size(base64));
		list(filesystems, section + ":" + refId).add(0, fs);
		fsData.put(Integer.valueOf(fs.getFilesystem_id()), base64);
		return fs.getFilesystem_id();
	}

	void removeFilesystems(String section, int refId) {
		List<Filesystem> l = filesystems.remove(section + ":" + refId);
		if (l != null)
			for (Filesystem fs : l)
				fsData.remove(Integer.valueOf(fs.getFilesystem_id()));
	}

	void removeVersions(int fileId) {
		List<DocmanFileVersion> l = versions.remove(Integer.valueOf(fileId));
		if (l != null)
			for (DocmanFileVersion v : l)
				removeFilesystems("docmanfileversion", v.getDocman_file_version_id());
	}

	/** Drops the associations (either end) and tags of a deleted item. */
	void forget(String section, int refId) {
		for (Association a : new ArrayList<>(associations))
			if ((a.getSection().equals(section) && a.getRef_id() == refId)
					|| (a.getTo_section().equals(section) && a.getTo_ref_id() == refId))
				associations.remove(a);
		tags.remove(section + ":" + refId);
	}

	/** Removes a folder with its subfolders, files, versions and stored content. */
	void removeFolder(DocmanFolder f) {
		for (DocmanFolder sub : new ArrayList<>(folders))
			if (sub.getParent_folder_id() == f.getDocman_folder_id())
				removeFolder(sub);
		List<DocmanFile> l = docFiles.remove(Integer.valueOf(f.getDocman_folder_id()));
		if (l != null)
			for (DocmanFile file : l) {
				removeVersions(file.getDocman_file_id());
				forget("docmanfile", file.getDocman_file_id());
			}
		folders.remove(f);
	}

	DocmanFolder newFolder(int id, int project, int parent, String name, boolean isPublic, int sortOrder) {
		DocmanFolder f = new DocmanFolder();
		f.setDocman_folder_id(id);
		f.setProject_id(project);
		f.setParent_folder_id(parent);
		f.setFolder_name(name);
		f.setIs_public(isPublic);
		f.setSort_order(sortOrder);
		folders.add(f);
		return f;
	}

	DocmanFile newDocFile(int id, int folder, String description, boolean locked) {
		DocmanFile f = new DocmanFile();
		f.setDocman_file_id(id);
		f.setDescription(description);
		f.setIs_locked(locked);
		list(docFiles, Integer.valueOf(folder)).add(f);
		return f;
	}

	DocmanFileVersion newVersion(int id, int fileId, int userId, int date, String changes) {
		List<DocmanFileVersion> l = list(versions, Integer.valueOf(fileId));
		int number = 0;
		for (DocmanFileVersion v : l)
			number = Math.max(number, Integer.parseInt(v.getVersion_number()));
		DocmanFileVersion v = new DocmanFileVersion();
		v.setDocman_file_version_id(id);
		v.setVersion_number(String.valueOf(number + 1));
		v.setFilename("");
		v.setChanges(changes);
		v.setCreate_date(format(date));
		v.setCreated_by(userId);
		l.add(v);
		return v;
	}

	// ---------------------------------------------------------------- loading

	/** Reads the seed data (see ralromex-seed.txt). */
	static State load(Reader in) throws IOException {
		State s = new State();
		BufferedReader r = new BufferedReader(in);
		String line;
		int n = 0;
		while ((line = r.readLine()) != null) {
			n++;
			if (line.trim().length() == 0 || line.trim().startsWith("#"))
				continue;
			try {
				s.record(line.split("\\|", -1));
			} catch (RuntimeException | AxisFault e) {
				throw new IOException("Seed data line " + n + ": " + e.getMessage(), e);
			}
		}
		for (Artifact a : s.artifacts)
			syncStatus(s.tracker(a.getGroup_artifact_id()), a);
		return s;
	}

	private void record(String[] f) throws AxisFault {
		String kind = f[0];
		if (kind.equals("user")) {
			User u = new User();
			u.setUser_id(seen("user", Integer.parseInt(f[1])));
			u.setUser_name(f[2]);
			passwords.put(Integer.valueOf(u.getUser_id()), f[3]);
			u.setFirstname(f[4]);
			u.setLastname(f[5]);
			users.add(u);
		} else if (kind.equals("project")) {
			Group g = new Group();
			g.setGroup_id(Integer.parseInt(f[1]));
			g.setGroup_name(f[2]);
			g.setUnix_group_name(f[3]);
			groups.add(g);
			List<Integer> m = new ArrayList<>();
			for (int id : ints(f[4]))
				m.add(Integer.valueOf(id));
			members.put(Integer.valueOf(g.getGroup_id()), m);
			scmServer.put(Integer.valueOf(g.getGroup_id()), Integer.valueOf(f[5]));
			int[] tabs = ints(f[6]);
			DocmanProjectSetting d = new DocmanProjectSetting();
			d.setShow_tags_tab(tabs[0] == 1);
			d.setShow_associations_tab(tabs[1] == 1);
			docmanSettings.put(Integer.valueOf(g.getGroup_id()), d);
		} else if (kind.equals("tracker")) {
			ArtifactType t = new ArtifactType();
			t.setGroup_artifact_id(Integer.parseInt(f[1]));
			t.setGroup_id(Integer.parseInt(f[2]));
			t.setName(f[3]);
			t.setDatatype(Integer.parseInt(f[4]));
			t.setExtra_fields(new ArtifactExtraField[0]);
			trackers.add(t);
			int[] tabs = ints(f[5]);
			Tracker set = new Tracker();
			set.setShow_tags_tab(tabs[0] == 1);
			set.setShow_dependencies_tab(tabs[1] == 1);
			set.setShow_associations_tab(tabs[2] == 1);
			set.setShow_duplicates_tab(tabs[3] == 1);
			set.setShow_time_tracking_tab(tabs[4] == 1);
			trackerSettings.put(Integer.valueOf(t.getGroup_artifact_id()), set);
		} else if (kind.equals("field")) {
			ArtifactExtraField x = new ArtifactExtraField();
			x.setExtra_field_id(Integer.parseInt(f[1]));
			x.setField_name(f[3]);
			x.setField_type(Integer.parseInt(f[4]));
			x.setAlias(f[5]);
			List<ArtifactExtraFieldAvailableValue> vals = new ArrayList<>();
			for (String v : f[6].split(",")) {
				if (v.length() == 0)
					continue;
				String[] p = v.split(":");
				vals.add(new ArtifactExtraFieldAvailableValue(Integer.parseInt(p[0]), p[1],
						p.length > 2 ? Integer.parseInt(p[2]) : 0));
			}
			x.setAvailable_values(vals.toArray(new ArtifactExtraFieldAvailableValue[0]));
			ArtifactType t = tracker(Integer.parseInt(f[2]));
			List<ArtifactExtraField> l = new ArrayList<>(Arrays.asList(t.getExtra_fields()));
			l.add(x);
			t.setExtra_fields(l.toArray(new ArtifactExtraField[0]));
		} else if (kind.equals("artifact")) {
			Artifact a = new Artifact();
			a.setArtifact_id(seen("artifact", Integer.parseInt(f[1])));
			ArtifactType t = tracker(Integer.parseInt(f[2]));
			a.setGroup_artifact_id(t.getGroup_artifact_id());
			a.setStatus_id(Integer.parseInt(f[3]));
			a.setPriority(Integer.parseInt(f[4]));
			a.setSubmitted_by(Integer.parseInt(f[5]));
			a.setOpen_date(seconds(f[6]));
			a.setClose_date(seconds(f[7]));
			int[] ass = ints(f[8]);
			ArtifactAssignee[] assignees = new ArtifactAssignee[ass.length];
			for (int i = 0; i < ass.length; i++)
				assignees[i] = new ArtifactAssignee(ass[i], 100);
			a.setAssignees(orNobody(assignees));
			int[] deps = ints(f[9]);
			ArtifactDependency[] dependencies = new ArtifactDependency[deps.length];
			for (int i = 0; i < deps.length; i++)
				dependencies[i] = new ArtifactDependency(deps[i], "FS");
			a.setDependencies(dependencies);
			a.setSummary(f[10]);
			a.setDetails(f[11]);
			a.setExtra_fields(mergeFields(t, null, extraData(f[12])));
			artifacts.add(a);
			modified.put(Integer.valueOf(a.getArtifact_id()), Integer.valueOf(Math.max(a.getOpen_date(), a.getClose_date())));
		} else if (kind.equals("message")) {
			ArtifactMessage m = new ArtifactMessage();
			m.setUser_id(Integer.parseInt(f[2]));
			m.setAdddate(seconds(f[3]));
			m.setBody(f[4]);
			list(messages, Integer.valueOf(artifact(Integer.parseInt(f[1])).getArtifact_id())).add(m);
		} else if (kind.equals("file")) {
			ArtifactFile a = new ArtifactFile();
			a.setId(newId("file"));
			a.setSubmitted_by(Integer.parseInt(f[2]));
			a.setAdddate(seconds(f[3]));
			a.setName(f[4]);
			a.setFiletype(f[5]);
			a.setDescription(f[6]);
			String data = base64(f[7]);
			a.setFilesize(size(data));
			fileData.put(Integer.valueOf(a.getId()), data);
			list(files, Integer.valueOf(artifact(Integer.parseInt(f[1])).getArtifact_id())).add(a);
		} else if (kind.equals("query")) {
			ArtifactQuery q = new ArtifactQuery();
			q.setArtifact_query_id(seen("query", Integer.parseInt(f[1])));
			q.setName(f[4]);
			q.setFields(queryFields(ints(f[6]), ints(f[5]), f[12], f[8], f[9], extraData(f[7]), f[10], f[11]));
			queries.add(q);
			queryOf.put(Integer.valueOf(q.getArtifact_query_id()),
					new int[] { tracker(Integer.parseInt(f[2])).getGroup_artifact_id(), Integer.parseInt(f[3]) });
		} else if (kind.equals("commit")) {
			ScmCommit c = new ScmCommit();
			c.setUser_id(Integer.parseInt(f[1]));
			c.setCommit_date(seconds(f[2]));
			c.setMessage_log(f[3]);
			List<ScmCommitFile> l = new ArrayList<>();
			for (String p : f[4].split(",")) {
				String[] v = p.split(":");
				ScmCommitFile cf = new ScmCommitFile();
				cf.setModified_file(v[0]);
				cf.setPrev_version(v[1]);
				cf.setNew_version(v[2]);
				l.add(cf);
			}
			c.setFiles(l.toArray(new ScmCommitFile[0]));
			commits.add(c);
		} else if (kind.equals("timecode")) {
			TrackerTimeCode c = new TrackerTimeCode();
			c.setTracker_time_code_id(Integer.parseInt(f[1]));
			c.setTime_name(f[2]);
			timeCodes.add(c);
		} else if (kind.equals("time")) {
			TrackerItemTime t = new TrackerItemTime();
			t.setTracker_time_code_id(Integer.parseInt(f[2]));
			t.setDate_entry(f[3]);
			t.setUser_id(Integer.parseInt(f[4]));
			t.setHours(Double.parseDouble(f[5]));
			list(times, Integer.valueOf(artifact(Integer.parseInt(f[1])).getArtifact_id())).add(t);
		} else if (kind.equals("duplicate")) {
			duplicates.add(new int[] { artifact(Integer.parseInt(f[1])).getArtifact_id(),
					artifact(Integer.parseInt(f[2])).getArtifact_id() });
		} else if (kind.equals("association")) {
			Association a = new Association();
			a.setSection(f[1]);
			a.setRef_id(Integer.parseInt(f[2]));
			a.setTo_section(f[3]);
			a.setTo_ref_id(Integer.parseInt(f[4]));
			a.setComment(f[5]);
			associations.add(a);
		} else if (kind.equals("tag")) {
			for (String tag : f[3].split(","))
				list(tags, f[1] + ":" + f[2]).add(tag.trim());
		} else if (kind.equals("folder")) {
			newFolder(seen("folder", Integer.parseInt(f[1])), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4],
					f[5].equals("1"), 0);
		} else if (kind.equals("docfile")) {
			int folder = folder(Integer.parseInt(f[2])).getDocman_folder_id();
			newDocFile(seen("docfile", Integer.parseInt(f[1])), folder, f[3], f[4].equals("1"));
		} else if (kind.equals("version")) {
			int fileId = ((DocmanFile) docFile(Integer.parseInt(f[2]))[0]).getDocman_file_id();
			DocmanFileVersion v = newVersion(seen("version", Integer.parseInt(f[1])), fileId, Integer.parseInt(f[3]),
					seconds(f[4]), f[6]);
			addFilesystem("docmanfileversion", v.getDocman_file_version_id(), f[5], base64(f[7]));
		} else {
			throw new IllegalArgumentException("unknown record " + kind);
		}
	}

	/** Extra field values written "id=data;id=data". */
	private static ArtifactExtraFieldsData[] extraData(String field) {
		List<ArtifactExtraFieldsData> data = new ArrayList<>();
		for (String p : field.split(";")) {
			if (p.length() == 0)
				continue;
			ArtifactExtraFieldsData d = new ArtifactExtraFieldsData();
			d.setExtra_field_id(Integer.parseInt(p.substring(0, p.indexOf('='))));
			d.setField_data(p.substring(p.indexOf('=') + 1));
			data.add(d);
		}
		return data.toArray(new ArtifactExtraFieldsData[0]);
	}
}
