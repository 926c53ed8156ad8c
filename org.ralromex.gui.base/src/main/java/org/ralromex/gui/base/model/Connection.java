package org.ralromex.gui.base.model;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.RalroMex5APIWrapper;

/**
 * This class represents a connection with a server. It opens the connection
 * and stores all objects that need to be reused by any big-nav plugins or views
 * 
 * 
 */
public class Connection implements IConnection {

    /**
     * Object representing the server, the username and the password used to
     * make this connection
     */
    public ConSettings conSettings;

    /**
     * value that is set when the connection has a string value
     */
    private String session = null;
    /**
     * Instance of the SOAP libraries that provide the link to all the actions
     * done on the server end
     */
    private RalroMexAPIWrapper instance = null;
    private RalroMex5APIWrapper soap5 = null;

    /**
     * Value that is set when the connection is valid
     */
    private boolean valid = false;
    /**
     * Informational message that may, in time, record why the connection closed
     */
    private String message = "Not connected";
    /**
     * Error message that may, in time, record the last error that happened
     * while using the soap objects to communicate with the system
     */
    private Throwable error;

    private int ralromex5Version = 0;

    /**
     * Constructor for the server host connection class. This must have access
     * to the server, username and password as it doesn't change once the it is
     * created (i.e. if these values need to change the object must be
     * re-created)
     * 
     * @param conSettings
     *            The object with the server, username and password constructor
     *            variables
     */
    public Connection(ConSettings conSettings) {
        this.conSettings = conSettings;
        openConnection();
    }

    /**
     * Open the connection to the server using the provided username and
     * password. Note that if an exception is thrown the instance will be set to
     * null
     */
    public void openConnection() {
        if (instance == null && session == null)
            try {

                // get the url and change anything needed for ssl
                String conType = "http://";
                if (conSettings.isSsl())
                    conType = "https://";

                // Creates a local stub to facilitate calls
                URL ralromexURL = null;
                URL ralromex5URL = null;

                if (RalroMexAPIWrapper.getAPIVersion() > 450) {
                    ralromexURL =

                    new URL(conType + conSettings.getServer()
                            + "/gf/xmlcompatibility/soap/");
                    ralromex5URL = new URL(conType + conSettings.getServer()
                            + "/gf/xmlcompatibility/soap5/");
                } else {
                    ralromexURL = new URL(conType + conSettings.getServer()
                            + "/soap/");
                }

                Service serv = new Service();
                instance = new RalroMexAPIWrapper(ralromexURL, serv);

                session = instance.login(conSettings.getUserName(),
                        conSettings.getPassword());

                if (RalroMexAPIWrapper.getAPIVersion() > 450) {
                    try {
                        soap5 = new RalroMex5APIWrapper(ralromex5URL,
                                new Service());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ralromex5Version = soap5.getSOAPVersion(session);
                }

                message = "Connection open";
                valid = true;

            } catch (Exception e) {
                instance = null;
                session = null;
                error = e;
                valid = false;
                if (e instanceof AxisFault) {
                    message = e.getMessage();
                } else
                    message = "Can't login.";
            }
    }

    /**
     * closes the soap object and sets it to null
     */
    public void closeConnection() {
        try {
            instance.logout(session);
        } catch (Exception e) {
            // fail gracefully
            System.err.println("Could not log out, just resetting");
        }
        instance = null;
        session = null;
        soap5 = null;
        ralromex5Version = 0;
        valid = false;
        message = "Connection closed";

    }

    /**
     * Returns the soap session Id string
     * 
     * @return The session string
     * @throws Exception
     *             Thrown if the session is null (connection not open or was
     *             closed)
     */
    @Override
    public String getSession() throws Exception {
        if (session != null)
            return session;
        else
            throw new Exception("No soap session found, not logged in");
    }

    /**
     * Returns the soap session object
     * 
     * @return The instance
     * @throws Exception
     *             Thrown if the instance is null (connection not open or was
     *             closed)
     */
    @Override
    public RalroMexAPIWrapper getConnection() throws Exception {
        if (instance != null)
            return instance;
        else
            throw new Exception("No soap connection found, not logged in");
    }

    @Override
    public RalroMex5APIWrapper getSoap5Connection() throws Exception {
        if (soap5 != null)
            return soap5;
        else
            throw new Exception("No soap connection found, not logged in");
    }

    /**
     * Is there a connection
     * 
     * @return True if the connection is live
     */
    public boolean isConnection() {
        if (valid && instance != null && session != null)
            return true;

        return false;
    }


    /**
     * Get the API version of the server.
     * @return The SOAP5 version reported by the server if it is above 100,
     * otherwise the version of the RalroMex API wrapper.
     */
    @Override
    public int getAPIVersion() {
        if (ralromex5Version > 100)
            return ralromex5Version;
        else
            return RalroMexAPIWrapper.getAPIVersion();
    }

    /**
     * Retreive the current message
     * 
     * @return A descriptive message of the connection (this may be an error
     *         message, it may not!)
     */
    public String getMessage() {
        return message;
    }

    /**
     * Retreive the current error for this object
     * 
     * @return The error object
     */
    public Throwable getError() {
        return error;
    }

    /**
     * get the connection settings related to creating this connection object
     * 
     * @return ConSettings
     */
    public ConSettings getConnectionSettings() {
        return conSettings;
    }

    @Override
    public String getServerURL() {
        String conType = "http://";
        if (conSettings.isSsl())
            conType = "https://";
        return conType + conSettings.getServer();
    }

}
