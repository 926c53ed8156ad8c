/*
 * Bean carrying a saved query's criteria: lists of assignees, priorities and extra-field criteria,
 * three date ranges kept as opaque strings, and a sort column and order.
 */
package org.ralromex.axis;

/**
 * Criteria of a saved query.
 */
public class ArtifactQueryFields {

	/**
	 * Assignees are BigInteger here, while artifactCreateView and artifactUpdateView take assignee
	 * as int[], so values read from this bean need converting before they are sent back.
	 */
	private java.math.BigInteger[] assignee;
	private int[] priority;
	/**
	 * Extra-field criteria use ArtifactQueryExtraField, whereas the view create and update calls
	 * take ArtifactExtraFieldsData arrays.
	 */
	private ArtifactQueryExtraField[] extra_fields;
	private String moddaterange;
	private String opendaterange;
	private String closedaterange;
	private String sortcol;
	private String sortord;

	public ArtifactQueryFields() {
	}

	public java.math.BigInteger[] getAssignee() { return assignee; }
	public void setAssignee(java.math.BigInteger[] assignee) { this.assignee = assignee; }

	public int[] getPriority() { return priority; }
	public void setPriority(int[] priority) { this.priority = priority; }

	public ArtifactQueryExtraField[] getExtra_fields() { return extra_fields; }
	public void setExtra_fields(ArtifactQueryExtraField[] extra_fields) { this.extra_fields = extra_fields; }

	public String getModdaterange() { return moddaterange; }
	public void setModdaterange(String moddaterange) { this.moddaterange = moddaterange; }

	public String getOpendaterange() { return opendaterange; }
	public void setOpendaterange(String opendaterange) { this.opendaterange = opendaterange; }

	public String getClosedaterange() { return closedaterange; }
	public void setClosedaterange(String closedaterange) { this.closedaterange = closedaterange; }

	public String getSortcol() { return sortcol; }
	public void setSortcol(String sortcol) { this.sortcol = sortcol; }

	public String getSortord() { return sortord; }
	public void setSortord(String sortord) { this.sortord = sortord; }
}
