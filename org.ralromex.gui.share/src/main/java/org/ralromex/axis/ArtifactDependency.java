/*
 * Bean linking to another artifact by its int id, with the kind of link kept as a free string;
 * arrays of these go to addArtifact and updateArtifact.
 */
package org.ralromex.axis;

/**
 * Dependency link of an artifact.
 */
public class ArtifactDependency {

	private int related_artifact_id;
	private String type;

	public ArtifactDependency() {
	}

	public ArtifactDependency(int related_artifact_id, String type) {
		this.related_artifact_id = related_artifact_id;
		this.type = type;
	}

	public int getRelated_artifact_id() { return related_artifact_id; }
	public void setRelated_artifact_id(int related_artifact_id) { this.related_artifact_id = related_artifact_id; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
