package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.Artifact;
import org.ralromex.gui.share.HTMLStringHandler;

/**
 * Label provider that return strings or images to be used as the label of items in Viewers.
 */
public class DependenciesLabelProvider implements ITableLabelProvider {

	/**
	 * Get column image
	 * @param element Object
	 * @param columnIndex int
	 * @return Image
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Get column text
	 * @param element Object
	 * @param columnIndex int
	 * @return String
	 */
	public String getColumnText(Object element, int columnIndex) {
		// Elements must be Artifact objects from the content provider. Column 0 shows the id and
		// column 1 the summary after decodeString. Any other column shows an empty string.
		Artifact ele = (Artifact)element;
		switch(columnIndex){
		case 0: 
			return new Integer(ele.getArtifact_id()).toString();
		case 1: 
			return HTMLStringHandler.decodeString(ele.getSummary());
		default: return "";
	}

}

	/**
	 * Add listener
	 * @param listener ILabelProviderListener
	 */
	public void addListener(ILabelProviderListener listener) {

	}

	public void dispose() {

	}

	/**
	 * Is a label property
	 * @param element Object
	 * @param property String
	 * @return boolean
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Remove listener
	 * @param listener ILabelProviderListener
	 */
	public void removeListener(ILabelProviderListener listener) {

	}

}
