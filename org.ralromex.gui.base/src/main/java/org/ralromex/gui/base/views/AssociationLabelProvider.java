/*
 * Turns each AssociationObj row into the text of the three table columns set up by
 * AssociationComposite. No column gets an image, and no listeners are kept.
 */
package org.ralromex.gui.base.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.model.AssociationObj;
import org.ralromex.soap5.Association;

/**
 * Provide the values for the association table.
 *
 */

public class AssociationLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Index 0 gives the target reference id as text, index 1 gives the object's toString with
	 * newlines replaced by spaces so the text stays on one line, and index 2 gives the comment.
	 * Any other index gives "".
	 */
	public String getColumnText(Object element, int columnIndex) {

		AssociationObj ele = (AssociationObj)element;

		Association association = ele.getAssociation();

		switch (columnIndex) {
		case 0:
			return new Integer(association.getTo_ref_id()).toString();
		case 1:
			return ele.toString().replace('\n',' ');
		case 2:
			return association.getComment();
		}
		return "";
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {

	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
