/*
 * Bean holding one value for one extra field, keyed by extra_field_id, with the value always
 * carried as a string whatever the field's type.
 */
package org.ralromex.axis;

/**
 * Value of one extra field of an artifact.
 */
public class ArtifactExtraFieldsData {

	private int extra_field_id;
	private String field_data;

	public ArtifactExtraFieldsData() {
	}

	public int getExtra_field_id() { return extra_field_id; }
	public void setExtra_field_id(int extra_field_id) { this.extra_field_id = extra_field_id; }

	public String getField_data() { return field_data; }
	public void setField_data(String field_data) { this.field_data = field_data; }
}
