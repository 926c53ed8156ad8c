package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.User;

/**
 * Label provider for the assignee combo of the TrackerViewer: a user is shown by first name and
 * last name (the last name may be null or empty, as for "Anybody" and "Nobody").
 */
public class AssLabelProvider implements ILabelProvider {

	public Image getImage(Object element) {
		return null;
	}

	public String getText(Object element) {
		User u = (User) element;
		// A user without first name is shown by user name, as UserContentProvider does.
		if (u.getFirstname() == null) {
			return u.getUser_name();
		}
		String name = u.getFirstname();
		if (u.getLastname() != null && u.getLastname().length() > 0) {
			name += " " + u.getLastname();
		}
		return name;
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
