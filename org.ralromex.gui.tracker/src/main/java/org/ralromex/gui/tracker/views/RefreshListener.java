/*
 * Resets the tracker table on mouse release. It clears the rows, reloads them through
 * refreshTable, clears the selections in the assignee and state filter widgets, drops the viewer
 * filters and redraws. Mouse down and double click do nothing.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class RefreshListener implements MouseListener {
	public TrackerViewer trackerViewer;
	
    public RefreshListener(TrackerViewer tv) {
        this.trackerViewer = tv;
    }
    
    public void mouseDoubleClick(MouseEvent e) {
    }
    
    public void mouseDown(MouseEvent e) {
    }
    
    public void mouseUp(MouseEvent e) {
    	//remove everything, then refresh!
        trackerViewer.viewer.getTable().removeAll();
        trackerViewer.refreshTable();
        trackerViewer.filterAss.deselectAll();
        trackerViewer.filterState.deselectAll();
        trackerViewer.viewer.resetFilters();
        trackerViewer.viewer.getTable().redraw();
     }

}
