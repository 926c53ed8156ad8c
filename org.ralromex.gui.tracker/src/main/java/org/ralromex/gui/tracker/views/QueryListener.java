/*
 * Copies the query chosen in a combo viewer into the tracker viewer's query field on every
 * selection change. RunQueryListener later reads that field and loads the table when its id is
 * positive.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.ralromex.axis.ArtifactQuery;

class QueryListener implements ISelectionChangedListener {
	public TrackerViewer parent;
	public ComboViewer viewer;
	
    public QueryListener(TrackerViewer parent, ComboViewer viewer) {
        this.parent = parent;
        this.viewer = viewer;
    }
	    
    public void selectionChanged(SelectionChangedEvent event) {
    	IStructuredSelection ss = (IStructuredSelection)viewer.getSelection();
    	parent.query = (ArtifactQuery)ss.getFirstElement();
    	
    }
    

}
