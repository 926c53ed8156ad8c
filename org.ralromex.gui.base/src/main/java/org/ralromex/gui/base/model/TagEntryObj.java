/*
 * Wraps a single tag entry string, returned unchanged by both getTag and toString.
 */
package org.ralromex.gui.base.model;

public class TagEntryObj {
	private String tag_entry;

	public TagEntryObj(String tag_entry) {
		this.tag_entry = tag_entry;
	}

	public String getTag() {
		return tag_entry;
	}

	@Override
	public String toString() {
		return tag_entry;
	}
}
