/*
 * Bean for one tracker definition as returned by getArtifactTypes for a group, holding its name,
 * its ids, an int datatype and the definitions of its extra fields.
 */
package org.ralromex.axis;

/**
 * Tracker definition.
 */
public class ArtifactType {

	private String name;
	private int group_id;
	/**
	 * The stub's tracker calls take this value as group_artifact_id, next to group_id.
	 */
	private int group_artifact_id;
	private int datatype;
	private ArtifactExtraField[] extra_fields;

	public ArtifactType() {
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public int getGroup_id() { return group_id; }
	public void setGroup_id(int group_id) { this.group_id = group_id; }

	public int getGroup_artifact_id() { return group_artifact_id; }
	public void setGroup_artifact_id(int group_artifact_id) { this.group_artifact_id = group_artifact_id; }

	public int getDatatype() { return datatype; }
	public void setDatatype(int datatype) { this.datatype = datatype; }

	public ArtifactExtraField[] getExtra_fields() { return extra_fields; }
	public void setExtra_fields(ArtifactExtraField[] extra_fields) { this.extra_fields = extra_fields; }
}
