package org.ralromex.gui.tracker.views;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.ralromex.axis.ArtifactExtraField;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;

/**
 * Listener for all the extra fields
 * In TrackerViewer class, Extra fields group 
 * 
 * @see TrackerViewer
 */
class ExtraFieldListener implements ISelectionChangedListener {

	ListViewer viewer;
	ArtifactExtraField extraField;
	
	/**
	 * Constructor
	 * @param viewer ListViewer
	 * @param extraField ArtifactExtraField
	 */
	public ExtraFieldListener(ListViewer viewer,
			ArtifactExtraField extraField) {
		this.viewer = viewer;
		this.extraField = extraField;
	}
	
	/**
	 * Selection changed
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		
		// The selection is read from the viewer given at construction, not from the event. The
		// cast needs that viewer to return a StructuredSelection whose items are
		// ArtifactExtraFieldAvailableValue.
		StructuredSelection ss = (StructuredSelection)viewer.getSelection();
		Iterator it = ss.iterator();
		while(it.hasNext()){
			ArtifactExtraFieldAvailableValue v = (ArtifactExtraFieldAvailableValue)it.next();
		}
	}

}
