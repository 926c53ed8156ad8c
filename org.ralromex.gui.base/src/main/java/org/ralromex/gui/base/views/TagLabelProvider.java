/*
 * Supplies tag-table cells from TagEntryObj rows: text in column 0 only, never an image; it holds
 * no listeners or resources, so registration and dispose do nothing.
 */
package org.ralromex.gui.base.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.model.TagEntryObj;

/**
 * Provide the values for the tag table: column 0 is the tag.
 */
public class TagLabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// The cast requires every row to be a TagEntryObj.
		if (columnIndex == 0)
			return ((TagEntryObj) element).getTag();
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
