package org.ralromex.gui.base.model;

import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.preferences.IServerPreferences;

/**
 * This is a Java Bean class that is a wrapper for the server preference data.
 * This is for the connection to the server (only and not for other preference).
 * 
 */
public class ConProperties implements IServerPreferences {

    /**
     * Set the server URL
     * 
     * @param server
     */
    public void setServer(String server) {
        BasePlugin.getDefault().getPluginPreferences().setValue(RALROMEX_SERVER_URL, server);
    }

    /**
     * Get the server URL set in the preference store
     * 
     * @return server
     */
    public String getServer() {
        return BasePlugin.getDefault().getPluginPreferences().getString(RALROMEX_SERVER_URL);
    }

    /**
     * Set the server serial number
     * 
     * @param serialNo
     */
    public void setSerialNo(String serialNo) {
        BasePlugin.getDefault().getPluginPreferences().setValue(RALROMEX_SERIAL, serialNo);
    }

    /**
     * Get the server serial number
     * 
     * @return serialNo
     */
    public String getSerialNo() {
        return BasePlugin.getDefault().getPluginPreferences().getString(RALROMEX_SERIAL);
    }

    /**
     * Set the user name to access the server
     * 
     * @param userName
     */
    public void setUserName(String userName) {
        BasePlugin.getDefault().getPluginPreferences().setValue(RALROMEX_USER_NAME, userName);
    }

    /**
     * Get the user name to access the server set in the preference store
     * 
     * @return userName
     */
    public String getUserName() {
        return BasePlugin.getDefault().getPluginPreferences().getString(RALROMEX_USER_NAME);
    }

    /**
     * Set the password used to access the server
     * 
     * @param password
     */
    public void setPassword(String password) {
        BasePlugin.getDefault().getPluginPreferences().setValue(RALROMEX_PASSWORD, password);
    }

    /**
     * Get the password to access the server set in the preference store
     * 
     * @return password
     */
    public String getPassword() {
        return BasePlugin.getDefault().getPluginPreferences().getString(RALROMEX_PASSWORD);
    }

    /**
     * Set the ssl property of the connection
     * 
     * @param ssl
     */
    public void setSsl(boolean ssl) {
        BasePlugin.getDefault().getPluginPreferences().setValue(RALROMEX_USE_SSL, ssl);
    }

    /**
     * Get the ssl setting of the connection property set in the preference
     * store
     * 
     * @return ssl
     */
    public boolean isSsl() {
        return BasePlugin.getDefault().getPluginPreferences().getBoolean(RALROMEX_USE_SSL);
    }
}
