/*
 * Bean returned by getTracker that holds five boolean flags. The bean serializer reaches each flag
 * through its isShow_ getter and setShow_ setter, and introspection names the properties
 * show_tags_tab, show_dependencies_tab and so on.
 */
package org.ralromex.soap5;

/**
 * Tracker settings.
 */
public class Tracker {

	private boolean show_tags_tab;
	private boolean show_dependencies_tab;
	private boolean show_associations_tab;
	private boolean show_duplicates_tab;
	private boolean show_time_tracking_tab;

	/**
	 * Public no-argument constructor, which the bean deserializer requires; every flag starts
	 * false and stays false when the reply omits it.
	 */
	public Tracker() {
	}

	public boolean isShow_tags_tab() { return show_tags_tab; }
	public void setShow_tags_tab(boolean show_tags_tab) { this.show_tags_tab = show_tags_tab; }

	public boolean isShow_dependencies_tab() { return show_dependencies_tab; }
	public void setShow_dependencies_tab(boolean show_dependencies_tab) { this.show_dependencies_tab = show_dependencies_tab; }

	public boolean isShow_associations_tab() { return show_associations_tab; }
	public void setShow_associations_tab(boolean show_associations_tab) { this.show_associations_tab = show_associations_tab; }

	public boolean isShow_duplicates_tab() { return show_duplicates_tab; }
	public void setShow_duplicates_tab(boolean show_duplicates_tab) { this.show_duplicates_tab = show_duplicates_tab; }

	public boolean isShow_time_tracking_tab() { return show_time_tracking_tab; }
	public void setShow_time_tracking_tab(boolean show_time_tracking_tab) { this.show_time_tracking_tab = show_time_tracking_tab; }
}
