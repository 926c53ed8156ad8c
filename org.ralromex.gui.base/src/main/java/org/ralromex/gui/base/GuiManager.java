package org.ralromex.gui.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.axis.utils.XMLUtils;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.User;
import org.ralromex.gui.base.dialogs.ExceptionDetailsDialog;
import org.ralromex.gui.base.events.FolderListener;
import org.ralromex.gui.base.events.GuiManagerEvent;
import org.ralromex.gui.base.events.GuiManagerListener;
import org.ralromex.gui.base.model.ConProperties;
import org.ralromex.gui.base.model.ConSettings;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.share.INavItem;
import org.w3c.dom.Element;

/**
 * 
 * GuiManger creates and handles the root node on the projectView to be able to handle several ServerObjs if created.
 * <p><b>Depends on: </b> plugin.xml for setting ids.
 *
 */
public class GuiManager implements INavItem
{
	/**
	 * Static reference to itself(GuiManager)
	 */
	private static GuiManager manager;
	/**
	 * Holder of ServerObjs
	 */
	private List servers = new ArrayList();
	/**
	 * Listeners on the projectView
	 */
	private List listeners = new ArrayList();
	/**
	 * Listeners on the folders. 
	 * Needed to keep track what folders has children so the right image is set.
	 */
	private List folderListeners = new ArrayList();
	
	public Connection connection;
	
	/**
	 * Private constructor so class can't be initialized other then in class 
	 */
	private GuiManager()
	{
	}
	/**
	 * Gets the static reference to inself.
	 * @return the GuiManger
	 */
	public static GuiManager getManager( )
	{
		if( manager  == null )
		{
			manager = new GuiManager();
		}
		return manager;
	}

	/**
	 * Loads the connection settings from the stored properties and connects with them
	 */
	private void loadData()
	{
		ConProperties properties = new ConProperties();
		ConSettings settings = new ConSettings(properties);
		Connection con  = new Connection(settings);
		if(con.isConnection())
		{
			newConnection(con);
		}
		else
		{
			System.out.println("GuiManager.loadData() - problem with connection");

			new ExceptionDetailsDialog(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					null, con.getMessage(),con.getError()).open();
		}
	}

	/**
	 * 
	 * @return servers(the projectNav too)
	 */
	public ServerObj[] getServers()
	{
		return (ServerObj[]) servers.toArray(new ServerObj[servers.size()]);
	}

	/**
	 * Only needed because implements INavItem. GuiManger is always root.
	 */
	public void setParent(INavItem parent)
	{
		//always root.
	}
	/**
	 * Only needed because implements INavItem. GuiManger is always root.
	 * @return null
	 */
	public INavItem getParent()
	{
		return null;
	}

	/**
	 * 
	 * @return servers from this root
	 */
	public INavItem[] getChildren()
	{
		return (INavItem[])servers.toArray(new ServerObj[servers.size()]);
	}

	/**
	 * 
	 * @return true if has servers, false if none.
	 */
	public boolean hasChildren()
	{
		if( servers != null && servers.size() > 0 )
		{
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return name of the root
	 */
	public String getLabel()
	{
		return "root";
	}

	/**
	 * Has no use for now
	 */
	public Image getImage()
	{
		return null;
	}

	/**
	 * Has no use for now
	 */
	public void doSelected(){	}

	/**
	 * Replaces the current servers with a new server. Calls back and tells the ProjectNavigation view that there is a new server that it should load
	 * @param server to be added.
	 */
	public void newServer( ServerObj server)
	{
		ServerObj[] items = getServers();
		if(items != null)
		{	
			//we close connections to each sever and remove each server
			for( int i = 0; i< items.length;i++ )
			{
				items[i].closeConnection();
			}
			servers.removeAll(Arrays.asList(items));
		}
		
		if( server != null)
		{
			servers.add(server);
		}
		fireServersChanged(new ServerObj[]{server}, items);
	}

	/**
	 * Created the new server obj and saves the connection and user information.
	 * Catches exception when it fails
	 * @param con
	 */
	public void newConnection(Connection con)
	{
		connection = con;
		ServerObj server = new ServerObj(con);
		server.setParent(this);
		try
		{
			RalroMexAPIWrapper soap = con.getConnection();
			String session = con.getSession();
			String userName = con.conSettings.getUserName();
			User[] users = soap.getUsersByName(session, new String[]{userName});
			server.setUser(users[0]);
		}
		catch (Exception e)
		{
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error with RalroMex server",
					"Could not get user from RalroMex Server: " + e.toString()
					);
		}
		newServer(server);
	}
	/**
	 * Add servers. Listeners are only told when the servers changed.
	 * @param items to be added
	 */
	public void addServers( ServerObj[] items)
	{
		if( servers == null )return;

		if( servers.addAll(Arrays.asList(items)))
		{
			fireServersChanged(items,new ServerObj[0]);
		}
	}
	/**
	 * Removes server. 
	 * @param items to be removed
	 */
	public void removeServers( ServerObj[] items)
	{
		if( servers == null) return;
		
		if( items != null)
		{
			for( int i = 0; i< items.length;i++ )
			{
				items[i].closeConnection();
			}
		}
		
		if( servers.removeAll(Arrays.asList(items)))
		{
			fireServersChanged(new ServerObj[0],items);
		}		
	}
	/**
	 * Add listener to GuiManager
	 * @param listener
	 */
	public void addGuiManagerListener( GuiManagerListener listener )
	{
		if( !listeners.contains(listener))

			listeners.add(listener);
	}
	/**
	 * Remove listener from GuiManager
	 * @param listener
	 */
	public void removeGuiManagerListener( GuiManagerListener listener )
	{
		listeners.remove(listener);
	}
	/**
	 * Add listener to the folders
	 * @param listener
	 */
	public void addFolderListener(FolderListener listener){
		if(!folderListeners.contains(listener))
			folderListeners.add(listener);
	}
	
	/**
	 * removes the listener
	 * @param listener
	 */
	public void removeFolderListener(FolderListener listener) {
		folderListeners.remove(listener);
	}
	/**
	 * Tells the listener that there has been changes to the servers.
	 * @param itemsAdded
	 * @param itemsRemoved
	 */
	private void fireServersChanged( ServerObj[] itemsAdded, ServerObj[] itemsRemoved )
	{
		GuiManagerEvent event = new GuiManagerEvent( this, itemsAdded, itemsRemoved );
		Iterator iter = listeners.iterator();
		while (iter.hasNext())
		{
			((GuiManagerListener)iter.next()).serversChanged(event);
		}
	}
	
	/**
	 * Tells the folder listener that the folder has changed
	 *
	 * @param navItem 
	 */
	public void fireFoldersChanged(INavItem navItem) {
		Iterator iter = folderListeners.iterator();
		while (iter.hasNext()) {
			FolderListener fl = (FolderListener)iter.next();
			fl.foldersChanged(navItem);
		}
	}
	
	public static void reset()
	{
		manager = null;
	}

	public void fillContextMenu(IMenuManager menuManager)
	{
	}
	
	public static void showAxisException(AxisFault e){
		Element[] faultDetails = e.getFaultDetails();
		StringBuffer buf = new StringBuffer();
		if(faultDetails != null){
			for (int i = 0; i < faultDetails.length; i++) {
				Element element = faultDetails[i];
				buf.append(XMLUtils.getInnerXMLString(element));
			}	
		}
		MessageDialog.openInformation(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Error with RalroMex server",
				e.toString() + "\n" + buf.toString()
				);
		e.printStackTrace();
	}
	
	public int getMinAPIVersion() {
		return 0;
	}

}
