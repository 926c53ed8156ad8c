/*
 * Supplies the cell text of the time table from a TrackerItemTimeObj: the date string, the user's
 * unix name, the hours and the time-code name. It draws no images and keeps no listeners. Because
 * isLabelProperty returns false, no property change makes the viewer relabel a row.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.tracker.model.TrackerItemTimeObj;
import org.ralromex.soap5.TrackerItemTime;

public class TrackerTimeLabelProvider implements ITableLabelProvider {
	
	// Table Columns
	public static final int Column_DATE = 0;
	/**
	 * These indexes follow the order in which TrackerTimeComposite creates its columns. Changing
	 * one side alone puts values under the wrong header.
	 */
	public static final int Column_USER = 1;
	public static final int Column_HOURS = 2;
	public static final int Column_TIME_CATEGORY = 3;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		TrackerItemTimeObj ele = (TrackerItemTimeObj) element;
		TrackerItemTime trackerItemTime = ele.getTrackerItemTime();
		switch (columnIndex) {
		case Column_DATE:
			return trackerItemTime.getDate_entry();			
		case Column_USER:
			return ele.getUser().getUnix_name();
		case Column_HOURS:			
    		// This is plain Double text, so 2.5 shows as 2.5 and 3 as 3.0, unlike the two-decimal
    		// total.
    		return new Double(trackerItemTime.getHours()).toString();
		case Column_TIME_CATEGORY:
			return ele.getTimeCode().getTime_name();
		default:
				// Any column beyond the four gets an empty cell.
				return "";
		}
	}
}
