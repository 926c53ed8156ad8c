package org.ralromex.gui.base.actions;

/**
 * Define unique ids for all the actions that is connected to a menuItem
 *
 * <p><b>Used in: </b>Actions
 */
public interface ICommandIds {
	
	/**
	 * Opens a Viewer(tracker,message,..)
	 */
	public static final String CMD_OPEN = "org.ralromex.gui.open";
		
	/**
	 * Opens a message line
	 */
	public static final String CMD_OPEN_MESSAGE = "org.ralromex.gui.openMessage";
	
	/**
	 * User opens a conection
	 */
	public static final String CMD_OPEN_CONNECTION = "org.ralromex.gui.openConnection";
	
	/**
	 * User closes a conection
	 */
	public static final String CMD_CLOSE_CONNECTION = "org.ralromex.gui.closeConnection";
	
}
