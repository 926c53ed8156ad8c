package org.ralromex.gui.base.events;

import org.ralromex.gui.share.INavItem;

/**
 * Event source can implement methods for this listener creation so that when
 * items are created in event users of this interface can register themselves so
 * that they receive notification of the event raised by the implementor
 * 
 * 
 */
public interface FolderListener {

	/**
	 * Used by the event provider so that event users can be notifies of changes
	 * 
	 * @param obj
	 *            The object that has the changes
	 */
	public void foldersChanged(INavItem obj);
}
