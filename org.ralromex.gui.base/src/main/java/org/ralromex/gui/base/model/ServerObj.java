/*
 * Represents one logged-in server as a top-level navigation node, labelled with the server name
 * from its connection settings. Its children are the groups the set user belongs to, fetched over
 * the SOAP connection and wrapped as ProjectObj nodes that point back to this object. setUser must
 * be called before the first getChildren, since the fetch reads the user id. Failures and empty
 * results are reported to the user in information dialogs rather than thrown.
 */
package org.ralromex.gui.base.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.ralromex.axis.RalroMexAPIBindingStub;
import org.ralromex.axis.Group;
import org.ralromex.axis.User;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.IServerConnection;
import org.ralromex.gui.share.ReadProperties;

/**
 * This class is a wrapper for the connection object to the server. This will be
 * used in the nav panel to display the different servers that can be accessed
 * and provide the user name.
 * 
 * 
 */
public class ServerObj implements INavItem, IServerConnection {

    private Connection connection;
    private User user;
    private List projects = new ArrayList();
    /**
     * Starts true so the node is shown as expandable before any fetch; getChildren then sets it
     * from the actual result.
     */
    private boolean children = true;
    private INavItem parent;

    /**
     * Create a new server object with a connection
     * 
     * @param con
     *            The connection object
     */
    public ServerObj(Connection con) {
        this.connection = con;
    }

    public IConnection getConnection() {
        return connection;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void closeConnection() {
        connection.closeConnection();
    }

    @Override
    public void setParent(INavItem parent) {
        this.parent = parent;
    }

    public INavItem getParent() {
        return this.parent;
    }

    /**
     * Returns null, not an empty array, when no projects are available.
     */
    public INavItem[] getChildren() {
        // The list is filled only while empty, so a server with no reachable groups queries again,
        // and can show its dialog again, on every call.
        if (projects == null || projects.size() < 1) {
            try {
                RalroMexAPIBindingStub soap = connection.getConnection();
                String session = connection.getSession();
                // If setUser was never called this throws a NullPointerException, which the catch
                // below turns into an error dialog.
                int userId = user.getUser_id();
                Group[] groups = soap.userGetGroups(session, userId);

                if (groups != null && groups.length > 0) {
                    ProjectObj[] projectArr = new ProjectObj[groups.length];
                    for (int i = 0; i < groups.length; i++) {
                        // Each project gets this server as parent so tree navigation can walk back
                        // up to the connection.
                        projectArr[i] = new ProjectObj();
                        projectArr[i].setParent(this);
                        projectArr[i].setGroup(groups[i]);
                        projects.add(projectArr[i]);
                    }
                } else {
                    MessageDialog.openInformation(PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getShell(),
                            "Ralromex Server Response",
                            "No groups (projects) were found on this server that you have permission to access.");
                }

            } catch (Exception e) {
                // Any failure, including a closed connection whose getConnection or getSession
                // throws, is shown to the user and leaves the list empty.
                MessageDialog.openInformation(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell(),
                        "Error with RalroMex server", e.toString());
            }
        }
        if (projects != null && projects.size() > 0) {
            children = true;
            return (INavItem[]) projects.toArray(new ProjectObj[projects.size()]);
        }
        children = false;
        return null;
    }

    public boolean hasChildren() {
        return children;
    }

    public String getLabel() {
        return connection.conSettings.getServer();
    }

    public Image getImage() {
        String className = this.getClass().toString().substring(
                this.getClass().toString().lastIndexOf('.') + 1);
        ReadProperties rp = new ReadProperties(className, "icons.properties");
        ImageDescriptor i = BasePlugin.getImageDescriptor(rp.getProperty());
        // Returns null when icons.properties names no usable image for this class.
        if (i != null)
            return i.createImage();
        else
            return null;
    }

    public String getMessage() {
        return connection.getMessage();
    }

    public void doSelected() {
        // do nothing
    }

    public void fillContextMenu(IMenuManager menuManager) {
        // do nothing
    }

    @Override
    public int getMinAPIVersion() {        
        return 0;
    }

}
