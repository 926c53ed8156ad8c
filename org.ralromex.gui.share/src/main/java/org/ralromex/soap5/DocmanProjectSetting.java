/*
 * Bean returned by getDocmanProjectSettings that holds two flags, which introspection names
 * show_tags_tab and show_associations_tab after the isShow_ getters.
 */
package org.ralromex.soap5;

/**
 * Document settings of a project.
 */
public class DocmanProjectSetting {

	private boolean show_tags_tab;
	private boolean show_associations_tab;

	/**
	 * The bean deserializer requires this constructor.
	 */
	public DocmanProjectSetting() {
	}

	public boolean isShow_tags_tab() { return show_tags_tab; }
	public void setShow_tags_tab(boolean show_tags_tab) { this.show_tags_tab = show_tags_tab; }

	public boolean isShow_associations_tab() { return show_associations_tab; }
	public void setShow_associations_tab(boolean show_associations_tab) { this.show_associations_tab = show_associations_tab; }
}
