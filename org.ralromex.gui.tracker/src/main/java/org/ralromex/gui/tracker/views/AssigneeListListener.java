/*
 * Turns the current multi-selection of an SWT list into an array of user ids and stores it as the
 * assignee criterion of a shared ArtifactQueryFields object. The caller-supplied map links each
 * list position to an id, and only widgetSelected does any work.
 */
package org.ralromex.gui.tracker.views;

import java.math.BigInteger;
import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.ralromex.axis.ArtifactQueryFields;

/**
 *
 * Updates the ArtifactQueryFields structure with the new assignees
 * 
 */
class AssigneeListListener implements SelectionListener {

	/**
	 * The list
	 */
	org.eclipse.swt.widgets.List assnList;
	
	/**
	 * The structure holding query fields
	 */
	ArtifactQueryFields fields;
	
	/**
	 * Keys are list positions as BigInteger and values are BigInteger user ids; a position with no
	 * entry yields id 0.
	 */
	LinkedHashMap indexToIdMap;

	public AssigneeListListener(org.eclipse.swt.widgets.List assnList,LinkedHashMap indexToIdMap, ArtifactQueryFields fields) {
		this.assnList = assnList;
		this.fields = fields;
		this.indexToIdMap = indexToIdMap;
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}

	public void widgetSelected(SelectionEvent e) {

		BigInteger toSet[] = new BigInteger[assnList.getSelectionCount()];

		int[] selInd = assnList.getSelectionIndices();

		
		for (int i = 0; i < toSet.length; i++) {

			// Selecting positions 0 and 2 with a map holding only 0→5 produces [5, 0], because the
			// missing position falls back to id 0.
			BigInteger uId = (BigInteger) indexToIdMap.get(BigInteger.valueOf(selInd[i]));

			if (uId == null) {
				uId = BigInteger.valueOf(0);
			}

			toSet[i] = uId;
		}
		
		// Replaces the whole assignee array each time, so clearing the selection stores an empty
		// array.
		fields.setAssignee(toSet);

	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

}
