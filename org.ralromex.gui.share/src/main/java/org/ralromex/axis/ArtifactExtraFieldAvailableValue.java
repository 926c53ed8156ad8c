/*
 * Bean for one selectable choice of an extra field: an element id, its name and a status id; the
 * three-argument constructor sets all of them at once.
 */
package org.ralromex.axis;

/**
 * Choice of a select-type extra field.
 */
public class ArtifactExtraFieldAvailableValue {

	private int element_id;
	private String element_name;
	/**
	 * An int code of the same type as Artifact.status_id.
	 */
	private int status_id;

	public ArtifactExtraFieldAvailableValue() {
	}

	public ArtifactExtraFieldAvailableValue(int element_id, String element_name, int status_id) {
		this.element_id = element_id;
		this.element_name = element_name;
		this.status_id = status_id;
	}

	public int getElement_id() { return element_id; }
	public void setElement_id(int element_id) { this.element_id = element_id; }

	public String getElement_name() { return element_name; }
	public void setElement_name(String element_name) { this.element_name = element_name; }

	public int getStatus_id() { return status_id; }
	public void setStatus_id(int status_id) { this.status_id = status_id; }
}
