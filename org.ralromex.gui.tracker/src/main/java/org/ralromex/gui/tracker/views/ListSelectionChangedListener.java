/*
 * Keeps a query's extra-field filter in step with a list viewer. Each selection change turns the
 * selected available values into their element ids, stores them on the extra field and asks the
 * QueryComposite to apply the updated field.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactQueryExtraField;
import org.ralromex.axis.ArtifactQueryFields;

public class ListSelectionChangedListener implements ISelectionChangedListener {

	ArtifactQueryFields fields;
	AbstractListViewer viewer;
	QueryComposite queryComposite;
	ArtifactQueryExtraField queryExtraField;
	
	public ListSelectionChangedListener(AbstractListViewer viewer, ArtifactQueryExtraField queryExtraField, QueryComposite queryComposite) {
		this.fields = fields;
		this.viewer = viewer;
		this.queryExtraField = queryExtraField;
		this.queryComposite = queryComposite;
	}
	
	public void selectionChanged(SelectionChangedEvent event) {
		// The selection is read from the viewer rather than from the event.
		StructuredSelection ss = (StructuredSelection) viewer.getSelection();

		Object[] objArray = ss.toArray();
		int[] selectionArray = new int[objArray.length];

		ArtifactExtraFieldAvailableValue val = null;

		// The ids keep selection order, and an empty selection stores an empty array.
		for (int k = 0; k < objArray.length; k++) {
			val = (ArtifactExtraFieldAvailableValue) objArray[k];
			selectionArray[k] = val.getElement_id();
		}

		queryExtraField.setValues(selectionArray);
		queryComposite.updateExtraFields(queryExtraField);

	}

}
