/*
 * Bean returned in arrays by artifactGetViews, pairing a saved query's int id and name with its
 * criteria in ArtifactQueryFields; fields stays null until set.
 */
package org.ralromex.axis;

/**
 * Saved query (view) of a tracker.
 */
public class ArtifactQuery {

	private int artifact_query_id;
	private String name;
	private ArtifactQueryFields fields;

	public ArtifactQuery() {
	}

	public int getArtifact_query_id() { return artifact_query_id; }
	public void setArtifact_query_id(int artifact_query_id) { this.artifact_query_id = artifact_query_id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public ArtifactQueryFields getFields() { return fields; }
	public void setFields(ArtifactQueryFields fields) { this.fields = fields; }
}
