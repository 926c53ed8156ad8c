package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.ralromex.axis.User;

/**
 * Listens to selectionChanged on the assignee combo 
 * in TrackerViwer and applies a ViewerFilter on the TableViewer
 *
 *
 */
class AssListener implements ISelectionChangedListener {
	
	/**
	 * TrackerViewer instance
	 */
	public TrackerViewer parent;
		
	/**
	 * The Assignee combo
	 */
	public ComboViewer viewer;
	
	/**
	 * C'tor
	 * @param parent TrackerViewer instance
	 * @param viewer Combo
	 */
	public AssListener(TrackerViewer parent, ComboViewer viewer) {
		this.parent = parent;
		this.viewer = viewer;
	}

	/**
	 * Applies a ViewerFilter on the TableViewer
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		IStructuredSelection ss = (IStructuredSelection) viewer.getSelection();

		// A selection is required; an empty one gives null here, and getUser_id then throws
		// NullPointerException.
		User ass = (User) ss.getFirstElement();

		int id = ass.getUser_id();

		ViewerFilter filters[] = parent.viewer.getFilters();

		// Remove all previous Assignee filters
		for (int x = 0; x < filters.length; x++) {
			// The match is on exact class, so subclasses of TrackerViewFilterAss are left in
			// place.
			if (filters[x].getClass().equals(TrackerViewFilterAss.class)) {
				parent.viewer.removeFilter(filters[x]);
			}
		}

		TrackerViewFilterAss filter;
		filter = new TrackerViewFilterAss(parent, id);

		// Old assignee filters are already gone, so id 0 leaves the table unfiltered by assignee.
		if (id != 0) {
			parent.viewer.addFilter(filter);
		}

	}

}
