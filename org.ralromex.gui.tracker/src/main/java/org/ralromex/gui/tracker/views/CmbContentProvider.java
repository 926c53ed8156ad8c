/*
 * Feeds a fixed array of strings to a structured viewer and ignores the viewer's input. Every call
 * returns the array given to the constructor as it is.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CmbContentProvider implements IStructuredContentProvider {

	String[] selections;

	public CmbContentProvider(String[] selections) {
		this.selections = selections;
	}

	public Object[] getElements(Object inputElement) {

		return selections;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
