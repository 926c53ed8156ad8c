/*
 * Filters the tracker table by the state chosen in a combo viewer. It reads the state id from the
 * selection: either the element id of an ArtifactExtraFieldAvailableValue or the number after the
 * last comma of a "name,id" string. It then removes each TrackerViewFilterStatus filter already on
 * the viewer and adds a new one for that id.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;

class StateListener implements ISelectionChangedListener {
	public TrackerViewer parent;
	public ComboViewer viewer;
	
    public StateListener(TrackerViewer parent, ComboViewer viewer) {
        this.parent = parent;
        this.viewer = viewer;
    }
	    
    public void selectionChanged(SelectionChangedEvent event) {
    	IStructuredSelection ss = (IStructuredSelection)viewer.getSelection();
    	int id = 0;
    	// The class match is exact, so elements of any other class must be strings.
    	if(ss.getFirstElement().getClass().equals(ArtifactExtraFieldAvailableValue.class)){
    		ArtifactExtraFieldAvailableValue state = (ArtifactExtraFieldAvailableValue)ss.getFirstElement();
        	id = state.getElement_id();
    	}
    	else
    	{
    		// "name,id" string: the id follows the last comma
    		String element = (String)ss.getFirstElement();
    		int lastin = element.lastIndexOf(',');
	    	String toBeInt = element.substring(lastin + 1);
	    	// "Any,100" gives lastin 3, the tail "100" and id 100, so no status filter is left on
	    	// the viewer. "Closed,2" gives id 2. A non-numeric tail throws NumberFormatException.
	    	id = Integer.valueOf(toBeInt).intValue();
    	}
    	    	
    	ViewerFilter[] filters = parent.viewer.getFilters();
        for (int x = 0; x < filters.length; x++) {
          // Removing the earlier status filters first means a new choice replaces the filter that
          // an earlier choice added, rather than stacking on it.
          if (filters[x].getClass().equals(TrackerViewFilterStatus.class)) {
        	  parent.viewer.removeFilter(filters[x]);
          }
        }
    	
        
        TrackerViewFilterStatus filter = new TrackerViewFilterStatus(parent, id);
        // 100 stands for "Any", which needs no filter
        if(id != 100){
        	parent.viewer.addFilter(filter);
        }
    	
    }
    

}
