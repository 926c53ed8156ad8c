/*
 * Opens the tracker's query composite, passing true to openQueryComposite, when the mouse button
 * is released over the control this listens to; presses and double-clicks are ignored.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class NewQueryListener implements MouseListener {

	public TrackerViewer trackerViewer;
	
	public NewQueryListener(TrackerViewer tv) {
		this.trackerViewer = tv;
	}
	
	public void mouseDoubleClick(MouseEvent e) {
		// do nothing
		
	}

	public void mouseDown(MouseEvent e) {
		// do nothing
		
	}

	public void mouseUp(MouseEvent e) {
		trackerViewer.openQueryComposite(true);
	}
}
