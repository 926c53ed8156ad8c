/*
 * Bean describing one extra field of a tracker, as held in ArtifactType.extra_fields; its type is
 * an int code and its choices come as ArtifactExtraFieldAvailableValue entries, null until set.
 */
package org.ralromex.axis;

/**
 * Definition of a tracker extra field.
 */
public class ArtifactExtraField {

	/**
	 * ArtifactExtraFieldsData and ArtifactQueryExtraField both carry an extra_field_id of this
	 * same int type.
	 */
	private int extra_field_id;
	private int field_type;
	private String field_name;
	private String alias;
	private ArtifactExtraFieldAvailableValue[] available_values;

	public ArtifactExtraField() {
	}

	public int getExtra_field_id() { return extra_field_id; }
	public void setExtra_field_id(int extra_field_id) { this.extra_field_id = extra_field_id; }

	public int getField_type() { return field_type; }
	public void setField_type(int field_type) { this.field_type = field_type; }

	public String getField_name() { return field_name; }
	public void setField_name(String field_name) { this.field_name = field_name; }

	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }

	public ArtifactExtraFieldAvailableValue[] getAvailable_values() { return available_values; }
	public void setAvailable_values(ArtifactExtraFieldAvailableValue[] available_values) { this.available_values = available_values; }
}
