package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class RunQueryListener implements MouseListener {
	public TrackerViewer trackerViewer;
	
    public RunQueryListener(TrackerViewer tv) {
        this.trackerViewer = tv;
    }
    
    public void mouseDoubleClick(MouseEvent e) {
    }
    
    public void mouseDown(MouseEvent e) {
    }
    
    public void mouseUp(MouseEvent e) {
    	// trackerViewer.query must already be set, normally by QueryListener. An id of zero or
    	// less loads nothing and leaves the table's rows in place.
    	int queryId = trackerViewer.query.getArtifact_query_id();
    	if(queryId > 0){
			//reset table first AND THEN load everything from the query into the proper context
        	trackerViewer.viewer.getTable().removeAll();
    		trackerViewer.loadTable(queryId);
        }
    	
    	
     }

}
