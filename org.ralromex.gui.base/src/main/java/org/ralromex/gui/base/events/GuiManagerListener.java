package org.ralromex.gui.base.events;

/**
 * This is a listener interface for the creation of events once the contents in
 * an instance of GuiManager changes. Implement this interface in the event
 * creator and then have listens register for this event.
 * 
 * 
 */
public interface GuiManagerListener {

	/**
	 * Implement this method to create an event when the contents change in the
	 * GuiManger item
	 * 
	 * @param event
	 *            The event to notify listens that the contents in the
	 *            GuiManager have changed.
	 */
	public void serversChanged(GuiManagerEvent event);
}
