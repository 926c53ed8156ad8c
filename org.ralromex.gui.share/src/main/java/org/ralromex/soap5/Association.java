/*
 * Holds one link between two items, each named by a section and an id: section and ref_id on one
 * side, to_section and to_ref_id on the other. getAssociations returns these beans, decoded
 * through the type SoapCall registers, QName("urn:ralromex:soap5", "Association"), because
 * register keeps only the part after the last '.' of the class name.
 */
package org.ralromex.soap5;

/**
 * Association between two items.
 */
public class Association {

	private String associated_item_description;
	private String associated_item_url;
	/**
	 * An int the reply never sets keeps its default 0.
	 */
	private int to_ref_id;
	private String comment;
	private String section;
	private int ref_id;
	private String to_section;

	/**
	 * The bean deserializer needs this public no-argument constructor, since it creates an empty
	 * instance first and then calls the setters.
	 */
	public Association() {
	}

	public String getAssociated_item_description() { return associated_item_description; }
	public void setAssociated_item_description(String associated_item_description) { this.associated_item_description = associated_item_description; }

	public String getAssociated_item_url() { return associated_item_url; }
	public void setAssociated_item_url(String associated_item_url) { this.associated_item_url = associated_item_url; }

	public int getTo_ref_id() { return to_ref_id; }
	public void setTo_ref_id(int to_ref_id) { this.to_ref_id = to_ref_id; }

	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }

	public String getSection() { return section; }
	public void setSection(String section) { this.section = section; }

	public int getRef_id() { return ref_id; }
	public void setRef_id(int ref_id) { this.ref_id = ref_id; }

	public String getTo_section() { return to_section; }
	public void setTo_section(String to_section) { this.to_section = to_section; }
}
