/*
 * Declares access to a server session, a wrapper for each API generation, the API version number
 * and the server URL; the first three getters may throw.
 */
package org.ralromex.gui.share;

import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.soap5.RalroMex5APIWrapper;

public interface IConnection {
     
	public String getSession() throws Exception;
	public RalroMexAPIWrapper getConnection() throws Exception;
	public RalroMex5APIWrapper getSoap5Connection() throws Exception;
	public int getAPIVersion();
	public String getServerURL();
}
