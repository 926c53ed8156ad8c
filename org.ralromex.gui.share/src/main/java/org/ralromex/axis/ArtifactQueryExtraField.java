/*
 * Bean for one extra-field criterion of a saved query: the field's id and the int values selected
 * for it, stored by reference.
 */
package org.ralromex.axis;

/**
 * Extra-field criterion of a saved query.
 */
public class ArtifactQueryExtraField {

	private int extra_field_id;
	private int[] values;

	public ArtifactQueryExtraField() {
	}

	public int getExtra_field_id() { return extra_field_id; }
	public void setExtra_field_id(int extra_field_id) { this.extra_field_id = extra_field_id; }

	public int[] getValues() { return values; }
	public void setValues(int[] values) { this.values = values; }
}
