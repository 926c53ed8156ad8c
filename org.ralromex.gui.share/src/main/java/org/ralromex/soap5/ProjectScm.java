/*
 * Bean returned by getProjectScm, carrying only scm_server_id.
 */
package org.ralromex.soap5;

/**
 * SCM settings of a project.
 */
public class ProjectScm {

	private int scm_server_id;

	public ProjectScm() {
	}

	public int getScm_server_id() { return scm_server_id; }
	public void setScm_server_id(int scm_server_id) { this.scm_server_id = scm_server_id; }
}
