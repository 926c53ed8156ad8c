package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Edit query listener
 */
class EditQueryListener implements MouseListener {

	/**
	 * TrackerViewer
	 */
	public TrackerViewer trackerViewer;
	
	/**
	 * Constructor
	 * @param tv TrackerViewer
	 */
	public EditQueryListener(TrackerViewer tv) {
		trackerViewer  = tv;
	}

	/**
	 * Double click
	 */
	public void mouseDoubleClick(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {
	}

	/**
	 * Mouse up
	 */
	public void mouseUp(MouseEvent e) {
		// Acts only on button release. Press and double-click do nothing, so one click calls
		// openQueryComposite once.
		trackerViewer.openQueryComposite(false);
	}
	
}
