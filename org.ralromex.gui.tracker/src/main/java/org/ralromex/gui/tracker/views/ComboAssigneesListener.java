/*
 * Sets an Artifact's assignees to the single user picked in an SWT combo. The combo index is
 * mapped to a user id through a map supplied by the caller.
 */
package org.ralromex.gui.tracker.views;

import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;

/**
 * Updates the Artifact with the new assignees
 * 
 * 
 *
 */
class ComboAssigneesListener implements SelectionListener {

	/**
	 * The combo
	 */
	Combo cmbAssignees;
	
	/**
	 * The Artifact to set the assignees of
	 */
	Artifact artifact;
	
	LinkedHashMap indexToIdMap;

	public ComboAssigneesListener(Combo cmbAssignees,LinkedHashMap indexToIdMap, Artifact artifact) {
		this.cmbAssignees = cmbAssignees;
		this.artifact = artifact;
		this.indexToIdMap = indexToIdMap;
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void widgetSelected(SelectionEvent e) {

		// The array has one slot, so the loop below runs exactly once.
		ArtifactAssignee toSet[] = new ArtifactAssignee[1];

		// getSelectionIndex returns -1 when nothing is selected. If the map has no entry for that
		// key, the assignee id falls back to 0.
		int[] selInd = {cmbAssignees.getSelectionIndex()};
		
		// TODO: this sucks. need to remember id/index

		for (int i = 0; i < toSet.length; i++) {

			// Keys and values must be Integer; a key of another type finds no entry and the id
			// becomes 0.
			Integer uId = (Integer) indexToIdMap.get(new Integer(selInd[i]));

			if (uId == null) {
				uId = new Integer(0);
			}

			// The second argument is fixed at 100, the same as in the list-based assignee
			// listener.
			ArtifactAssignee ass = new ArtifactAssignee(uId.intValue(), 100);

			toSet[i] = ass;

		}

		// Replaces any previous assignees, so the artifact always ends up with exactly one.
		artifact.setAssignees(toSet);

	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
