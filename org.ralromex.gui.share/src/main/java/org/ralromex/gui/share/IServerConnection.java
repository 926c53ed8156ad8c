/*
 * Groups an IConnection and a User behind two accessors.
 */
package org.ralromex.gui.share;

import org.ralromex.axis.User;

public interface IServerConnection {
	public IConnection getConnection() ;
	public User getUser() ;
}
