/*
 * Whenever the selection changes, writes the element ids of all values selected in a list or combo
 * viewer into one extra-field data record as a comma-separated string.
 */
package org.ralromex.gui.tracker.views;

import java.util.Iterator;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactExtraFieldsData;

/**
 * Selection listener for comboviewer.
 *
 */
class CmbSelectionChangedListener implements ISelectionChangedListener {

	AbstractListViewer viewer;

	ArtifactExtraFieldsData aefd;

	public CmbSelectionChangedListener(AbstractListViewer viewer,
			ArtifactExtraFieldsData aefd) {

		this.viewer = viewer;
		this.aefd = aefd;
	}

	public void selectionChanged(SelectionChangedEvent event) {
		// The cast assumes the viewer's selection is a StructuredSelection whose items are
		// ArtifactExtraFieldAvailableValue objects.
		StructuredSelection ss = (StructuredSelection) viewer.getSelection();

		Iterator it = ss.iterator();

		int i = 0;
		String sep = "";
		String selected = "";

		while (it.hasNext()) {

			// The separator is empty only for the first value, so ids 4 and 7 yield "4,7" and a
			// single id 7 yields "7".
			if (i > 0) {
				sep = ",";
			}

			ArtifactExtraFieldAvailableValue aefv = (ArtifactExtraFieldAvailableValue) it
					.next();

			selected = selected + sep + Integer.toString(aefv.getElement_id());

			i++;
		}

		// An empty selection stores the empty string.
		aefd.setField_data(selected);

	}

}
