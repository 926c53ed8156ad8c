package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.ArtifactFile;
import org.ralromex.gui.tracker.TrackerSettings;

/**
 * Labelprovider for the FileComposite. The index order must match the columns created in
 * FileComposite.createTable.
 */
public class FileLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ArtifactFile ele = (ArtifactFile) element;

		switch (columnIndex) {
		case 0: // file name
			return ele.getName();
		case 1: // file type
			return ele.getFiletype();
		case 2: // description
			return ele.getDescription();
		case 3: // size in bytes
			return Integer.toString(ele.getFilesize());
		case 4: // date added, seconds since the epoch
			return TrackerSettings.getDateTime(ele.getAdddate());
		default:
			return null;
		}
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
