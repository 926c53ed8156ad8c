/*
 * A navigation-tree node for one document-manager folder, holding the raw folder record, its child
 * folder nodes and the connection it shares with them. DocmanNavItem builds the tree and sets the
 * parent, record and connection on each node before adding it as a child. Selecting a node shows
 * the document view for that folder. Its context menu offers add, delete and edit actions bound to
 * it.
 */
package org.ralromex.gui.docman.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.docman.DocmanPlugin;
import org.ralromex.gui.docman.views.DocmanViewer;
import org.ralromex.gui.plugin.docman.actions.AddFolderAction;
import org.ralromex.gui.plugin.docman.actions.DeleteFolderAction;
import org.ralromex.gui.plugin.docman.actions.EditFolderAction;
import org.ralromex.gui.share.IConnection;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.soap5.DocmanFolder;

public class DocmanFolderObj implements  INavItem, IAdaptable
{
   private DocmanFolder docmanFolder;
   private List folders = new ArrayList();
   private INavItem parent = null;
   private IConnection connection = null;

   public static int DATATYPE_TRACKER = 1;
   public static int DATATYPE_TASK    = 2;
   public static int DATATYPE_KB      = 3;

   public void setDocmanFolder(DocmanFolder folder)
   {
	   this.docmanFolder = folder;
   }

   public void setConnection(IConnection conn)
   {
      this.connection = conn;
   }
   
   public DocmanFolder getDocmanFolder()
   {
      return this.docmanFolder;
   }

   public void setParent( INavItem parent )
   {
      this.parent = parent;
   }

   public INavItem getParent()
   {
      return parent;
   }

   public void addChild( DocmanFolderObj folder )
   {
      folders.add(folder);
   }

   /**
    * Returns null rather than an empty array when there are no subfolders; otherwise it returns a
    * fresh array copied from the child list.
    */
   public  INavItem[]  getChildren()
   {
      if ( folders != null && folders.size() > 0 )
         return (INavItem []) folders.toArray( new INavItem[folders.size()] );
      else
         return null;
   }

   public IConnection getConnection()
   {
      return connection;
   }

   public boolean hasChildren()
   {
      if ( folders != null && folders.size() > 0 )
         return true;
      return false;
   }

   public String getLabel()
   {
      return docmanFolder.getFolder_name();
   }

   public int getFolderId()
   {
      return docmanFolder.getDocman_folder_id();
   }
   
   /**
    * The icon key is the simple class name. Class.toString gives "class
    * org.ralromex.gui.docman.model.DocmanFolderObj", and the text after the last dot,
    * "DocmanFolderObj", is looked up in icons.properties. A new Image is created on each call.
    */
   public Image getImage()
   {
      // Create the image descriptor from the icon configured for this class
      String className=this.getClass().toString().substring( this.getClass().toString().lastIndexOf('.')+1);
      ReadProperties rp = new ReadProperties(className, "icons.properties");
      ImageDescriptor i = BasePlugin.getImageDescriptor(rp.getProperty());

      return i.createImage();
   }
   
   /**
    * Returns this object when it already has the requested type, and otherwise defers to the
    * platform adapter manager.
    */
   public Object getAdapter(Class adapter) 
   {
      if (adapter.isInstance(this))
         return this;

      // ask platform if not one of supported ones.
      return  Platform.getAdapterManager().getAdapter(this, adapter);
   }

   public void doSelected()
   {
      try 
      {
         // Shows the document view under the secondary id "SingleView" without activating it, then
         // points the view at this folder. setParent must run before resetTabs so that the tabs
         // are rebuilt for this folder.
         DocmanViewer tv = (DocmanViewer) DocmanPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(DocmanViewer.ID, "SingleView", IWorkbenchPage.VIEW_VISIBLE);
         tv.setParent(this);
         tv.resetTabs();
      }
      catch (PartInitException e) {
         e.printStackTrace();
      }
   }

   public void fillContextMenu(IMenuManager menuManager)
   {
      // The folder's own project id is passed, so new subfolders belong to the same project as
      // this folder.
      menuManager.add(new AddFolderAction(this, this, getConnection(), getDocmanFolder().getProject_id()));
      menuManager.add(new DeleteFolderAction(this, getConnection()));      
      menuManager.add(new EditFolderAction(this, getConnection()));      
   }

   public int getMinAPIVersion()
   {
      return 541;
   }   
}
