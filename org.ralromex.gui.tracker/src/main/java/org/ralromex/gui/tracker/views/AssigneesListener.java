/*
 * Rebuilds the assignee list of an Artifact from the current multi-selection of an SWT list each
 * time the selection changes. List positions are mapped to user ids through a map supplied by the
 * caller.
 */
package org.ralromex.gui.tracker.views;

import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;

/**
 * Updates the Artifact with the new assignees
 * 
 * 
 *
 */
class AssigneesListener implements SelectionListener {

	/**
	 * The list
	 */
	org.eclipse.swt.widgets.List lstAssignees;
	
	/**
	 * The Artifact to set the assignees of
	 */
	Artifact artifact;
	
	/**
	 * Maps an Integer list position to an Integer user id; a position with no entry produces an
	 * assignee with id 0.
	 */
	LinkedHashMap indexToIdMap;

	public AssigneesListener(org.eclipse.swt.widgets.List lstAssignees,LinkedHashMap indexToIdMap, Artifact artifact) {
		this.lstAssignees = lstAssignees;
		this.artifact = artifact;
		this.indexToIdMap = indexToIdMap;
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void widgetSelected(SelectionEvent e) {

		ArtifactAssignee toSet[] = new ArtifactAssignee[lstAssignees.getSelectionCount()];

		int[] selInd = lstAssignees.getSelectionIndices();
		
		// TODO: this sucks. need to remember id/index

		for (int i = 0; i < toSet.length; i++) {

			Integer uId = (Integer) indexToIdMap.get(new Integer(selInd[i]));

			if (uId == null) {
				uId = new Integer(0);
			}

			// Every assignee gets the same fixed second argument of 100, whichever user is chosen.
			ArtifactAssignee ass = new ArtifactAssignee(uId.intValue(), 100);

			toSet[i] = ass;

		}

		// Overwrites the artifact's previous assignees; an empty selection leaves an empty array.
		artifact.setAssignees(toSet);

	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
