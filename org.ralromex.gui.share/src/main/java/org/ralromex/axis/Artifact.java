/*
 * Plain bean for one tracker item, returned in arrays by RalroMexAPIBindingStub.getArtifacts,
 * whose arrays carry assignees, extra-field values and dependency links. Fields start at 0 or null
 * until set, and each setter stores the given reference, so arrays stay shared with the caller
 * instead of being copied.
 */
package org.ralromex.axis;

/**
 * Tracker item.
 */
public class Artifact {

	/**
	 * The stub's per-item calls (files, messages, change log, delete, update) pass an artifact_id
	 * alongside group_id and group_artifact_id.
	 */
	private int artifact_id;
	/**
	 * The same value the stub takes as group_artifact_id and that ArtifactType carries for a
	 * tracker definition.
	 */
	private int group_artifact_id;
	private int status_id;
	private int priority;
	private int submitted_by;
	/**
	 * Open and close dates are plain ints, so neither can exceed 2147483647.
	 */
	private int open_date;
	private int close_date;
	private String summary;
	private String details;
	/**
	 * Null until set; the getter returns this same array, so edits made through it change the
	 * bean.
	 */
	private ArtifactAssignee[] assignees;
	private ArtifactExtraFieldsData[] extra_fields;
	private ArtifactDependency[] dependencies;
	/**
	 * addArtifact and updateArtifact take parent_id and sort_order as separate int arguments, not
	 * through this bean.
	 */
	private int parent_id;
	private int sort_order;

	public Artifact() {
	}

	public int getArtifact_id() { return artifact_id; }
	public void setArtifact_id(int artifact_id) { this.artifact_id = artifact_id; }

	public int getGroup_artifact_id() { return group_artifact_id; }
	public void setGroup_artifact_id(int group_artifact_id) { this.group_artifact_id = group_artifact_id; }

	public int getStatus_id() { return status_id; }
	public void setStatus_id(int status_id) { this.status_id = status_id; }

	public int getPriority() { return priority; }
	public void setPriority(int priority) { this.priority = priority; }

	public int getSubmitted_by() { return submitted_by; }
	public void setSubmitted_by(int submitted_by) { this.submitted_by = submitted_by; }

	public int getOpen_date() { return open_date; }
	public void setOpen_date(int open_date) { this.open_date = open_date; }

	public int getClose_date() { return close_date; }
	public void setClose_date(int close_date) { this.close_date = close_date; }

	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }

	public String getDetails() { return details; }
	public void setDetails(String details) { this.details = details; }

	public ArtifactAssignee[] getAssignees() { return assignees; }
	public void setAssignees(ArtifactAssignee[] assignees) { this.assignees = assignees; }

	public ArtifactExtraFieldsData[] getExtra_fields() { return extra_fields; }
	public void setExtra_fields(ArtifactExtraFieldsData[] extra_fields) { this.extra_fields = extra_fields; }

	public ArtifactDependency[] getDependencies() { return dependencies; }
	public void setDependencies(ArtifactDependency[] dependencies) { this.dependencies = dependencies; }

	public int getParent_id() { return parent_id; }
	public void setParent_id(int parent_id) { this.parent_id = parent_id; }

	public int getSort_order() { return sort_order; }
	public void setSort_order(int sort_order) { this.sort_order = sort_order; }
}
