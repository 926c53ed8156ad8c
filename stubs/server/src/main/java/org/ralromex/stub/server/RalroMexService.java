/*
 * Stand-in for the RalroMex server: the operations of the "soap" endpoint
 * (/gf/xmlcompatibility/soap/), one public method each, called by Axis's RPC provider.
 */
package org.ralromex.stub.server;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactChangeLog;
import org.ralromex.axis.ArtifactDependency;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldsData;
import org.ralromex.axis.ArtifactFile;
import org.ralromex.axis.ArtifactMessage;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.Group;
import org.ralromex.axis.ScmCommit;
import org.ralromex.axis.User;

/**
 * The "soap" API on the state of State.instance. Every call but login checks its session.
 */
public class RalroMexService {

	private State s = State.instance;

	// ---------------------------------------------------------------- session and users

	public String login(String username, String password) throws AxisFault {
		return s.login(username, password);
	}

	public void logout(String session) throws AxisFault {
		s.user(session);
		s.sessions.remove(session);
	}

	public User[] getUsersByName(String session, String[] userNames) throws AxisFault {
		s.user(session);
		List<User> r = new ArrayList<>();
		for (int i = 0; userNames != null && i < userNames.length; i++) {
			User found = s.userByName(userNames[i]);
			if (found != null)
				r.add(found);
		}
		return r.toArray(new User[0]);
	}

	public User[] getUsers(String session, int[] user_ids) throws AxisFault {
		s.user(session);
		List<User> r = new ArrayList<>();
		for (int i = 0; user_ids != null && i < user_ids.length; i++) {
			User found = s.userById(user_ids[i]);
			if (found != null)
				r.add(found);
		}
		return r.toArray(new User[0]);
	}

	public Group[] userGetGroups(String session, int user_id) throws AxisFault {
		s.user(session);
		List<Group> r = new ArrayList<>();
		for (Group g : s.groups)
			if (s.members.get(Integer.valueOf(g.getGroup_id())).contains(Integer.valueOf(user_id)))
				r.add(g);
		return r.toArray(new Group[0]);
	}

	public Group[] getGroups(String session, int[] group_ids) throws AxisFault {
		s.user(session);
		List<Group> r = new ArrayList<>();
		for (int i = 0; group_ids != null && i < group_ids.length; i++) {
			Group found = s.group(group_ids[i]);
			if (found != null)
				r.add(found);
		}
		return r.toArray(new Group[0]);
	}

	// ---------------------------------------------------------------- trackers

	/** Trackers of a project; a negative id means the one tracker with that id. */
	public ArtifactType[] getArtifactTypes(String session, int group_id) throws AxisFault {
		s.user(session);
		if (group_id < 0)
			return new ArtifactType[] { s.tracker(-group_id) };
		List<ArtifactType> r = new ArrayList<>();
		for (ArtifactType t : s.trackers)
			if (t.getGroup_id() == group_id)
				r.add(t);
		return r.toArray(new ArtifactType[0]);
	}

	/** Users who can be assigned: the members of the tracker's project. */
	public User[] getArtifactTechnicians(String session, int group_id, int group_artifact_id) throws AxisFault {
		s.user(session);
		List<User> r = new ArrayList<>();
		for (Integer id : s.members.get(Integer.valueOf(s.tracker(group_artifact_id).getGroup_id())))
			r.add(s.userById(id.intValue()));
		return r.toArray(new User[0]);
	}

	/**
	 * Items of a tracker (see State.select). A negative query_id, or a query_id with tracker 0,
	 * means the one item whose id that is.
	 */
	public Artifact[] getArtifacts(String session, int group_id, int group_artifact_id, int status_id, int limit,
			int offset, int query_id) throws AxisFault {
		s.user(session);
		if (query_id < 0 || (group_artifact_id == 0 && query_id > 0)) {
			Artifact a = s.artifactOrNull(Math.abs(query_id));
			return a == null ? new Artifact[0] : new Artifact[] { a };
		}
		return s.select(group_artifact_id, status_id, query_id, limit, offset).toArray(new Artifact[0]);
	}

	public int addArtifact(String session, int group_id, int group_artifact_id, int status_id, int priority,
			ArtifactAssignee[] assignees, String summary, String details, int parent_id, int sort_order,
			int open_date, int close_date, ArtifactExtraFieldsData[] extra_fields_data,
			ArtifactDependency[] dependencies) throws AxisFault {
		int user = s.user(session);
		ArtifactType t = s.tracker(group_artifact_id);
		Artifact a = new Artifact();
		a.setArtifact_id(s.newId("artifact"));
		a.setGroup_artifact_id(t.getGroup_artifact_id());
		a.setSubmitted_by(user);
		a.setStatus_id(status_id == 2 ? 2 : 1);
		a.setPriority(priority > 0 ? priority : 3);
		a.setAssignees(State.orNobody(assignees));
		a.setSummary(summary == null ? "" : summary);
		a.setDetails(details == null ? "" : details);
		a.setParent_id(parent_id);
		a.setSort_order(sort_order);
		a.setOpen_date(open_date > 0 ? open_date : State.now());
		a.setClose_date(close_date);
		a.setExtra_fields(State.mergeFields(t, null, extra_fields_data));
		a.setDependencies(dependencies == null ? new ArtifactDependency[0] : dependencies);
		State.syncStatus(t, a);
		s.artifacts.add(a);
		s.modified.put(Integer.valueOf(a.getArtifact_id()), Integer.valueOf(State.now()));
		return a.getArtifact_id();
	}

	/**
	 * Changes an item (null assignees, extra fields or dependencies: unchanged) and writes one
	 * change-log row (old value) for each changed field.
	 */
	public void updateArtifact(String session, int group_id, int group_artifact_id, int artifact_id, int status_id,
			int priority, ArtifactAssignee[] assignees, String summary, String details, int new_artifact_type_id,
			int parent_id, int sort_order, int open_date, int close_date, ArtifactExtraFieldsData[] extra_fields_data,
			ArtifactDependency[] dependencies) throws AxisFault {
		int user = s.user(session);
		Artifact a = s.artifact(artifact_id);
		ArtifactType oldType = s.tracker(a.getGroup_artifact_id());
		ArtifactType t = new_artifact_type_id > 0 ? s.tracker(new_artifact_type_id) : oldType;
		Artifact n = new Artifact();
		n.setArtifact_id(a.getArtifact_id());
		n.setGroup_artifact_id(t.getGroup_artifact_id());
		n.setSubmitted_by(a.getSubmitted_by());
		n.setStatus_id(status_id == 1 || status_id == 2 ? status_id : a.getStatus_id());
		n.setPriority(priority > 0 ? priority : a.getPriority());
		n.setAssignees(assignees == null ? a.getAssignees() : State.orNobody(assignees));
		n.setSummary(summary == null ? a.getSummary() : summary);
		n.setDetails(details == null ? a.getDetails() : details);
		n.setParent_id(parent_id);
		n.setSort_order(sort_order);
		n.setOpen_date(open_date > 0 ? open_date : a.getOpen_date());
		n.setClose_date(close_date);
		n.setExtra_fields(State.mergeFields(t, t == oldType ? a.getExtra_fields() : null, extra_fields_data));
		n.setDependencies(dependencies == null ? a.getDependencies() : dependencies);
		State.syncStatus(t, n);

		int id = a.getArtifact_id();
		if (t != oldType)
			s.log(id, user, "Tracker", oldType.getName());
		if (n.getStatus_id() != a.getStatus_id() && State.statusField(t) == null)
			s.log(id, user, "Status", a.getStatus_id() == 2 ? "Closed" : "Open");
		if (n.getPriority() != a.getPriority())
			s.log(id, user, "Priority", String.valueOf(a.getPriority()));
		if (!n.getSummary().equals(a.getSummary()))
			s.log(id, user, "Summary", a.getSummary());
		if (!n.getDetails().equals(a.getDetails()))
			s.log(id, user, "Details", a.getDetails());
		if (!s.assigneeText(n.getAssignees()).equals(s.assigneeText(a.getAssignees())))
			s.log(id, user, "Assigned to", s.assigneeText(a.getAssignees()));
		if (n.getOpen_date() != a.getOpen_date())
			s.log(id, user, "Open date", State.format(a.getOpen_date()));
		if (n.getClose_date() != a.getClose_date())
			s.log(id, user, "Close date", State.format(a.getClose_date()));
		if (!dependencyText(n).equals(dependencyText(a)))
			s.log(id, user, "Dependencies", dependencyText(a));
		if (t == oldType) {
			ArtifactExtraField[] f = t.getExtra_fields();
			for (int i = 0; i < f.length; i++) {
				String old = State.fieldData(a, f[i].getExtra_field_id());
				if (!State.fieldData(n, f[i].getExtra_field_id()).equals(old))
					s.log(id, user, f[i].getField_name(), State.fieldText(f[i], old));
			}
		}
		s.artifacts.set(s.artifacts.indexOf(a), n);
		s.modified.put(Integer.valueOf(id), Integer.valueOf(State.now()));
	}

	private static String dependencyText(Artifact a) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < a.getDependencies().length; i++)
			b.append(i > 0 ? ", " : "").append(a.getDependencies()[i].getRelated_artifact_id());
		return b.toString();
	}

	public boolean artifactDelete(String session, int group_id, int group_artifact_id, int artifact_id)
			throws AxisFault {
		s.user(session);
		Artifact a = s.artifactOrNull(artifact_id);
		if (a == null)
			return false;
		s.artifacts.remove(a);
		Integer id = Integer.valueOf(artifact_id);
		s.modified.remove(id);
		s.messages.remove(id);
		s.changeLog.remove(id);
		s.times.remove(id);
		List<ArtifactFile> l = s.files.remove(id);
		if (l != null)
			for (ArtifactFile f : l)
				s.fileData.remove(Integer.valueOf(f.getId()));
		for (int[] d : new ArrayList<>(s.duplicates))
			if (d[0] == artifact_id || d[1] == artifact_id)
				s.duplicates.remove(d);
		s.forget("trackeritem", artifact_id);
		return true;
	}

	// ---------------------------------------------------------------- saved queries ("views")

	public ArtifactQuery[] artifactGetViews(String session, int group_id, int group_artifact_id) throws AxisFault {
		int user = s.user(session);
		List<ArtifactQuery> r = new ArrayList<>();
		for (ArtifactQuery q : s.queries) {
			int[] of = s.queryOf.get(Integer.valueOf(q.getArtifact_query_id()));
			if (of[0] == group_artifact_id && of[1] == user)
				r.add(q);
		}
		return r.toArray(new ArtifactQuery[0]);
	}

	public int artifactGetView(String session, int group_id, int group_artifact_id) throws AxisFault {
		Integer q = s.views.get(s.user(session) + ":" + group_artifact_id);
		return q == null ? 0 : q.intValue();
	}

	public void artifactSetView(String session, int group_id, int group_artifact_id, int query_id) throws AxisFault {
		int user = s.user(session);
		if (query_id > 0)
			s.query(query_id);
		s.views.put(user + ":" + group_artifact_id, Integer.valueOf(query_id));
	}

	public int artifactCreateView(String session, int group_id, int group_artifact_id, String name, int[] priority,
			int[] assignee, String moddaterange, String sortcol, String sortord, ArtifactExtraFieldsData[] extra_fields,
			String opendaterange, String closedaterange) throws AxisFault {
		int user = s.user(session);
		ArtifactQuery q = new ArtifactQuery();
		q.setArtifact_query_id(s.newId("query"));
		q.setName(name);
		q.setFields(State.queryFields(priority, assignee, moddaterange, sortcol, sortord, extra_fields,
				opendaterange, closedaterange));
		s.queries.add(q);
		s.queryOf.put(Integer.valueOf(q.getArtifact_query_id()),
				new int[] { s.tracker(group_artifact_id).getGroup_artifact_id(), user });
		return q.getArtifact_query_id();
	}

	public void artifactUpdateView(String session, int group_id, int group_artifact_id, int artifact_query_id,
			String name, int[] priority, int[] assignee, String moddaterange, String sortcol, String sortord,
			ArtifactExtraFieldsData[] extra_fields, String opendaterange, String closedaterange) throws AxisFault {
		s.user(session);
		ArtifactQuery q = s.query(artifact_query_id);
		q.setName(name);
		q.setFields(State.queryFields(priority, assignee, moddaterange, sortcol, sortord, extra_fields,
				opendaterange, closedaterange));
	}

	public boolean artifactDeleteView(String session, int group_id, int group_artifact_id, int artifact_query_id)
			throws AxisFault {
		s.user(session);
		for (ArtifactQuery q : s.queries)
			if (q.getArtifact_query_id() == artifact_query_id) {
				s.queries.remove(q);
				s.queryOf.remove(Integer.valueOf(artifact_query_id));
				s.views.values().remove(Integer.valueOf(artifact_query_id));
				return true;
			}
		return false;
	}

	// ---------------------------------------------------------------- one item: monitor, messages, files, log, commits

	public boolean artifactIsMonitoring(String session, int group_id, int group_artifact_id, int artifact_id)
			throws AxisFault {
		return s.monitors.contains(s.user(session) + ":" + s.artifact(artifact_id).getArtifact_id());
	}

	/** Turns monitoring of the item by the session's user on, or off when it was on. */
	public void artifactSetMonitor(String session, int group_id, int group_artifact_id, int artifact_id)
			throws AxisFault {
		String key = s.user(session) + ":" + s.artifact(artifact_id).getArtifact_id();
		if (!s.monitors.remove(key))
			s.monitors.add(key);
	}

	public ArtifactMessage[] getArtifactMessages(String session, int group_id, int group_artifact_id,
			int artifact_id) throws AxisFault {
		s.user(session);
		return State.list(s.messages, Integer.valueOf(s.artifact(artifact_id).getArtifact_id()))
				.toArray(new ArtifactMessage[0]);
	}

	public void addArtifactMessage(String session, int group_id, int group_artifact_id, int artifact_id, String body)
			throws AxisFault {
		int user = s.user(session);
		ArtifactMessage m = new ArtifactMessage();
		m.setUser_id(user);
		m.setAdddate(State.now());
		m.setBody(body == null ? "" : body);
		State.list(s.messages, Integer.valueOf(s.artifact(artifact_id).getArtifact_id())).add(m);
	}

	public ArtifactFile[] getArtifactFiles(String session, int group_id, int group_artifact_id, int artifact_id)
			throws AxisFault {
		s.user(session);
		return State.list(s.files, Integer.valueOf(s.artifact(artifact_id).getArtifact_id()))
				.toArray(new ArtifactFile[0]);
	}

	/** Stores an attachment; the Base64 text is kept as it arrives. */
	public void addArtifactFile(String session, int group_id, int group_artifact_id, int artifact_id,
			String base64_data, String description, String filename, String filetype) throws AxisFault {
		int user = s.user(session);
		ArtifactFile f = new ArtifactFile();
		f.setId(s.newId("file"));
		f.setSubmitted_by(user);
		f.setAdddate(State.now());
		f.setName(filename);
		f.setFiletype(filetype);
		f.setDescription(description);
		String data = base64_data == null ? "" : base64_data;
		f.setFilesize(State.size(data));
		State.list(s.files, Integer.valueOf(s.artifact(artifact_id).getArtifact_id())).add(f);
		s.fileData.put(Integer.valueOf(f.getId()), data);
	}

	public String getArtifactFileData(String session, int group_id, int group_artifact_id, int artifact_id,
			int file_id) throws AxisFault {
		s.user(session);
		for (ArtifactFile f : State.list(s.files, Integer.valueOf(s.artifact(artifact_id).getArtifact_id())))
			if (f.getId() == file_id)
				return s.fileData.get(Integer.valueOf(file_id));
		throw new AxisFault("No file " + file_id + " on tracker item " + artifact_id);
	}

	public ArtifactChangeLog[] artifactGetChangeLog(String session, int group_id, int group_artifact_id,
			int artifact_id) throws AxisFault {
		s.user(session);
		return State.list(s.changeLog, Integer.valueOf(s.artifact(artifact_id).getArtifact_id()))
				.toArray(new ArtifactChangeLog[0]);
	}

	/** Commits whose message names the item as [#id]. */
	public ScmCommit[] getScmCommits(String session, int group_id, int group_artifact_id, int artifact_id)
			throws AxisFault {
		s.user(session);
		List<ScmCommit> r = new ArrayList<>();
		for (ScmCommit c : s.commits)
			if (c.getMessage_log().contains("[#" + artifact_id + "]"))
				r.add(c);
		return r.toArray(new ScmCommit[0]);
	}
}
