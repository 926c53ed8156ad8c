/*
 * Preference-store keys for the server connection settings, plus default values for some of them,
 * shared by the initializer and both preference pages that implement this interface.
 */
package org.ralromex.gui.base.preferences;

public interface IServerPreferences {

	public static final String
		RALROMEX_SERVER_URL = "ralromexServerUrl",
		RALROMEX_USER_NAME = "ralromexUserName",
		RALROMEX_PASSWORD = "ralromexPassword",
		RALROMEX_SERIAL = "ralromexSerialNo",
		RALROMEX_USE_SSL = "useSSL",
		RALROMEX_USE_COMP = "useComp",
		RALROMEX_SAVE_PASSWORD = "savePassword";
	
	public static final String
		RALROMEX_SERVER_URL_DEFAULT = "ralromex.org",
		RALROMEX_USER_NAME_DEFAULT = "ralromex",
		RALROMEX_PASSWORD_DEFAULT = "ralromex",
		RALROMEX_SERIAL_DEFAULT = "default";
	
	public static final boolean
		RALROMEX_USE_SSL_DEFAULT = false,
		RALROMEX_SAVE_PASSWORD_DEFAULT = false;
}
