package org.ralromex.gui.base.events;

import java.util.EventObject;

import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.model.ServerObj;

/**
 * This is an event that is used on or by the GuiManagerListener to maintain
 * collections of objects to be and/or already added or removed. This event is
 * meant to be registered with a GuiManager and populated within the manager.
 * 
 * 
 */
public class GuiManagerEvent extends EventObject {

	private static final long serialVersionUID = 3840268894567394961L;

	/**
	 * The items that have been added to this event.
	 */
	private final ServerObj[] added;
	/**
	 * The items that have been removed from this event
	 */
	private final ServerObj[] removed;

	/**
	 * The constructor must include the collections that contain the added items
	 * and the removed items
	 * 
	 * @param source
	 *            The implementation class of GuiManger that will be the source
	 *            of this event.
	 * @param itemsAdded
	 *            The collection of items added to the source
	 * @param itemsRemoved
	 *            The collection of items removed from the source
	 */
	public GuiManagerEvent(GuiManager source, ServerObj[] itemsAdded,
			ServerObj[] itemsRemoved) {
		super(source);
		this.added = itemsAdded;
		this.removed = itemsRemoved;
	}

	/**
	 * Accesses the collection of added items
	 * 
	 * @return The items added
	 */
	public ServerObj[] getItemsAdded() {
		return added;
	}

	/**
	 * Accesses the collection of removed items
	 * 
	 * @return The items removed
	 */
	public ServerObj[] getItemsRemoved() {
		return removed;
	}
}
