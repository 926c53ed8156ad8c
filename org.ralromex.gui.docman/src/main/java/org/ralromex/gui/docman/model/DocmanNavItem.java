/*
 * The "Documents" node under a project, which loads the project's folders over SOAP on first
 * expansion and turns the flat list into a tree of DocmanFolderObj nodes. Its parent must be a
 * ProjectObj, and that project's parent supplies the connection and user. The loaded list is
 * cached until clearChildren drops it.
 */
package org.ralromex.gui.docman.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.ralromex.axis.Group;
import org.ralromex.axis.User;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.plugin.docman.actions.AddFolderAction;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.IServerConnection;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.soap5.DocmanFolder;
import org.ralromex.soap5.RalroMexAPIBindingStub;

public class DocmanNavItem implements INavItem, IServerConnection 
{
   private INavItem parent;
   private List folders = null;
   private boolean children = true;

   public void setParent( INavItem parent )
   {
      this.parent = parent;
   }

   public INavItem getParent()
   {
      return parent;
   }
   
   /**
    * Recursively attaches each raw folder whose parent id equals this folder's id, scanning the
    * whole array at every level. With A (id 5, parent 0) and B (id 7, parent 5), B becomes A's
    * child, and then B's own children are searched. The parent ids must form a tree for the
    * recursion to end.
    */
   public void addChildren(DocmanFolderObj parentFolder, DocmanFolder[] rawFolderList)
   {
      for (int i = 0; i < rawFolderList.length; i++)
      {
         if (rawFolderList[i].getParent_folder_id() == parentFolder.getDocmanFolder().getDocman_folder_id())
         {
            DocmanFolderObj docmanFolder = new DocmanFolderObj();
            docmanFolder.setParent(parentFolder);
            docmanFolder.setDocmanFolder(rawFolderList[i]);
            docmanFolder.setConnection(this.getConnection());
            parentFolder.addChild(docmanFolder);
            addChildren(docmanFolder, rawFolderList);
         }
      }
   }
   
   public  INavItem[] getChildren()
   {
      ProjectObj po = (ProjectObj)getParent();
      Group projGroup = po.group;
      int groupId = projGroup.getGroup_id();
      
      IConnection connection = getConnection();
      // This check runs before the cache check, so at API version 540 or below every call returns
      // null and nothing is fetched.
      if (connection.getAPIVersion() <= 540)
      {
         return null;
      }
      
      if ( folders == null )
      {
         folders = new ArrayList();

         try 
         {
            RalroMexAPIBindingStub con = connection.getSoap5Connection();
            
            DocmanFolder[] rawFolderList = con.getDocmanFolders(connection.getSession(), groupId);
            
            for (int i = 0; i < rawFolderList.length; i++)
            {
               // Folders with parent id 0 are top-level and hang directly under this node;
               // addChildren then fills in their subtrees.
               if (rawFolderList[i].getParent_folder_id() == 0)
               {
                  DocmanFolderObj docmanFolder = new DocmanFolderObj();
                  
                  docmanFolder.setParent(this);
                  docmanFolder.setDocmanFolder(rawFolderList[i]);
                  docmanFolder.setConnection(this.getConnection());
                  folders.add(docmanFolder);
                  addChildren(docmanFolder, rawFolderList);
               }
            }
         }
         catch( Exception e )
         {
            // After a failed call the list stays empty but non-null, so later calls return null
            // without retrying until clearChildren runs.
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
                  "Data Error", "The Application Detected A SOAP Error resulting from a getArtifacts() " +
                  "call on group " + groupId);
         }
      }

      if (folders != null && folders.size() > 0 )
      {
         children = true;
         return (INavItem[]) folders.toArray( new INavItem[folders.size()] );
      }
      else
      {
         children = false;
         return null;
      }

   }

   public boolean hasChildren()
   {
      // Always true, so the tree offers expansion before anything has been fetched.
      return true;
   }

   public String getLabel()
   {
      return "Documents";
   }
   
   public Image getImage()
   {
      String className=this.getClass().toString().substring( this.getClass().toString().lastIndexOf('.')+1);
      ReadProperties rp = new ReadProperties(className, "icons.properties");
      ImageDescriptor i = BasePlugin.getImageDescriptor(rp.getProperty());

      return i.createImage();
   }

   public IConnection getConnection()
   {
      // The connection comes from two levels up: this node's parent is the project, and the
      // project's parent must implement IServerConnection.
      IServerConnection server = (IServerConnection)parent.getParent();
      return server.getConnection();
   }

   public User getUser()
   {
      IServerConnection server = (IServerConnection)parent.getParent();
      return server.getUser();
   }

   public void doSelected() 
   {
   }

   public void fillContextMenu(IMenuManager menuManager)
   {
      ProjectObj po = (ProjectObj)getParent();
      Group projGroup = po.group;
      int groupId = projGroup.getGroup_id();
      
      // Passes no parent folder and uses the project's group id as the project id.
      menuManager.add(new AddFolderAction(this, null, getConnection(), groupId));
   }

   public int getMinAPIVersion()
   {
      return 541;
   }

   public void clearChildren()
   {
      // Dropping the list makes the next getChildren fetch again.
      if (folders != null)
         folders.clear();
      folders = null;
   }
}
