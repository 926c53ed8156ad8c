/*
 * Supplies the cell text for change-log table rows, each row being an ArtifactChangeLog. No images
 * are shown and no listeners are kept.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.ArtifactChangeLog;
import org.ralromex.gui.share.HTMLStringHandler;
import org.ralromex.gui.tracker.TrackerSettings;

/**
 * Labelprovider for the ChangeLogComposite
 *
 */
public class ChangeLogLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ArtifactChangeLog ele = (ArtifactChangeLog)element;

		// Index 0 formats the date through TrackerSettings, and index 3 decodes the stored old
		// value with HTMLStringHandler before display. Index 4 returns the literal "4", and any
		// other index returns null.
		switch (columnIndex) {
		case 0: // date
			return TrackerSettings.getDateTime(ele.getDate());

		case 1: // user
			return ele.getUser_name();

		case 2: // field name
			return ele.getField_name();

		case 3: // old value
			String oldVal = ele.getOld_value();
			return HTMLStringHandler.decodeString(oldVal);		

		case 4:
			return "4";
		}

		return null;
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false means a property change never forces a label update.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
