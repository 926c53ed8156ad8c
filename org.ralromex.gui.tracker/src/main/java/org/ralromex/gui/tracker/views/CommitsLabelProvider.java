/*
 * Supplies the cell text for the commit table. Each column index maps to one ScmItem field. The
 * log is passed through HTMLStringHandler.decodeString, and the author column turns the user id
 * into a name through the UserContentProvider. No images are returned and no listeners are kept.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.ScmItem;
import org.ralromex.gui.base.model.UserContentProvider;
import org.ralromex.gui.share.HTMLStringHandler;

public class CommitsLabelProvider implements ITableLabelProvider {
	
	private UserContentProvider userContentProvider;

	public CommitsLabelProvider(UserContentProvider userContentProvider) {
		this.userContentProvider = userContentProvider;
	}

	public void dispose() {
	}

	/**
	 * The index order must match the columns created in CommitsComposite; any index past 5 yields
	 * null.
	 */
	public String getColumnText(Object element, int columnIndex) {
		ScmItem ele = (ScmItem) element;
		switch (columnIndex) {
		case 0:
			return ele.getFile();
		case 1:
			return ele.getDate();
		case 2:
			return ele.getPreviousVersion();
		case 3:
			return ele.getNewVersion();
		case 4:
			return HTMLStringHandler.decodeString(ele.getMessageLog());
		case 5:
			return this.userContentProvider.forceGetUserName(ele.getBy());
		default:
			return null;
		}
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void addListener(ILabelProviderListener listener) {

	}

	public void removeListener(ILabelProviderListener listener) {

	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
