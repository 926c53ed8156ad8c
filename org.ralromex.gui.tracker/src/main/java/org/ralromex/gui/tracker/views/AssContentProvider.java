package org.ralromex.gui.tracker.views;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.User;

/**
 * Content provider for the assignee combo in the Tracker view
 * 
 *
 */
public class AssContentProvider implements IStructuredContentProvider {

	/**
	 * Map containg the users that the current deveolper may assign
	 */
	public LinkedHashMap userMap;
	
	/**
	 * C'tor
	 * @param map Map containg the users that the current developer may assign
	 */
	public AssContentProvider(Map map) {
		// The map must be a LinkedHashMap or the cast throws ClassCastException. Its insertion
		// order becomes the combo order.
		userMap = (LinkedHashMap) map;
	}

	/**
	 * returns the elements to be used in the combo
	 */
	public Object[] getElements(Object inputElement) {
		Collection vc = userMap.values();

		// The input element is ignored. Every map value must be a User, or toArray throws
		// ArrayStoreException.
		return vc.toArray(new User[userMap.size()]);
	}

	/**
	 * dispose
	 */
	public void dispose() {
	}

	/**
	 * input changes - not implemented
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
