package org.ralromex.gui.base.model;

import org.ralromex.soap5.Association;

/**
 * Class used to store information about an artifacts association within ralromex
 * 
 * 
 */
public class AssociationObj {

    private Association association;

    /**
     * Create a new AssociationObj with the provided data
     * 
     * @param association
     *            The association to add to this object
     */
    public AssociationObj(Association association) {
        this.association = association;
    }

    /**
     * Get the association that was made when this object was created
     * 
     * @return The association
     */
    public Association getAssociation() {
        return association;
    }

    /**
     * Creates a String representation of the object, which in this case is the
     * aisociated ralromex item
     * 
     * @return String
     * @see Association#getAssociated_item_description()
     */
    @Override
    public String toString() {
        return association.getAssociated_item_description();
    }

}
