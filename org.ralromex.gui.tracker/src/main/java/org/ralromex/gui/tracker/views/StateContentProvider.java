/*
 * Supplies the state choices for a combo viewer from the map given to the constructor and ignores
 * the viewer input. With a map, its values come back in insertion order, all as
 * ArtifactExtraFieldAvailableValue, and their names are printed to standard output. With no map,
 * three "name,id" strings are returned; StateLabelProvider and StateListener split those at the
 * last comma.
 */
package org.ralromex.gui.tracker.views;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.ArtifactExtraFieldAvailableValue;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.gui.base.model.Connection;

public class StateContentProvider implements IStructuredContentProvider {

  ArtifactQuery[] queries;

  int group_artifact_id, group_id;

  Connection conn;

  TrackerViewer tv;

  private LinkedHashMap stateMap;

  public StateContentProvider(Object stateMap) {
    //is the state map...
    this.stateMap = (LinkedHashMap) stateMap;
  }


  // without a state map, fall back to "name,id" strings
  @Override
  public Object[] getElements(Object inputElement) {
    
    if(stateMap == null){
        	System.out.println("no state");
        	LinkedHashMap stateMap = new LinkedHashMap(); // the field stays null for the next call
        	// Insertion order sets the display order: Any, Open, Closed.
        	stateMap.put("100","Any,100");
            stateMap.put("1","Open,1");
            stateMap.put("2","Closed,2");
            Collection vc = stateMap.values();
        return vc.toArray(new String[stateMap.size()]);
        }
        
    	Collection vc = stateMap.values();
        // toArray into this typed array throws ArrayStoreException if any value in the map is of
        // another type.
        ArtifactExtraFieldAvailableValue[] toReturn = (ArtifactExtraFieldAvailableValue[])vc.toArray(new ArtifactExtraFieldAvailableValue[stateMap.size()]);
        for(int x = 0; x<toReturn.length;x++)
        	System.out.println(toReturn[x].getElement_name());
        return toReturn;

  }

  public void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

}
