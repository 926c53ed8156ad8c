package org.ralromex.gui.base.model;

import org.ralromex.gui.base.dialogs.LoginDialog;

/**
 * This class is a wrapper that contains all the information needed to make a
 * connection to the soap server. This class will set all of its data
 * effectively final so that it can't be changes and therefore can't create an
 * invalid state (with the exception of what actually can be modified on the
 * server side). Note that this class does nothing other than hold state
 * 
 */
public class ConSettings {

    private String server;
    private String userName;
    private String password;
    private boolean ssl;

    public ConSettings(ConProperties properties) {
        this.server = properties.getServer();
        this.userName = properties.getUserName();
        this.password = properties.getPassword();
        this.ssl = properties.isSsl();
    }

    /**
     * Create a connection settings object using the login dialog
     * 
     * @param login
     *            The login dialog to initialize this wrapper class
     */
    public ConSettings(LoginDialog login) {
        this.server = login.getServerUrl();
        this.userName = login.getUserName();
        this.password = login.getPassword();
        this.ssl = login.getUseSSL();
    }

    /**
     * Get the server URL
     * 
     * @return The server URL string that was part of the login data (The server
     *         URL should not contain the "http://" tag)
     */
    public String getServer() {
        return server;
    }

    /**
     * @return The user name used to login that was provided (this is not
     *         necessarily the logged in user of the system, just the user used
     *         to login)
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return The password provided that is used to log in with the username
     */
    public String getPassword() {
        return password;
    }

    /**
     * The parameter that is used to tell if the connection should or should not
     * be made using the https protocol
     * 
     * @return False if the https protocol should not be used, which results in
     *         the default protocol (http://) without SSL being used to make the
     *         connection.
     */
    public boolean isSsl() {
        return ssl;
    }
}
