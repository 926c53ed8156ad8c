/*
 * Supplies the file rows for one folder's document table. buildFileList fetches the folder's files
 * and each file's versions over SOAP and wraps them in DocmanFileObj and DocmanFileVersionObj,
 * resolving each creator through UsersCache. getElements then returns the collected files.
 * buildFileList has to run before the viewer asks for elements, or the table is empty.
 */
package org.ralromex.gui.docman.views;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.UsersCache;
import org.ralromex.gui.docman.model.DocmanFileObj;
import org.ralromex.gui.docman.model.DocmanFileVersionObj;
import org.ralromex.gui.docman.model.DocmanFolderObj;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.DocmanFile;
import org.ralromex.soap5.DocmanFileVersion;
import org.ralromex.soap5.User;

public class DocmanViewContentProvider implements IStructuredContentProvider
{
   private Connection conn;
   Map                itemsMap;
   DocmanFolderObj          folderObj;

   private ArrayList filesObj = new ArrayList();
   
   public DocmanViewContentProvider(DocmanFolderObj folderObj)
   {
      this.folderObj = folderObj; 
   }
   
   public void dispose ()
   {
   }
      
   public void inputChanged (Viewer viewer, Object oldInput, Object newInput)
   {
   }
   
   public void buildFileList()
   {
      itemsMap  = new LinkedHashMap();

	  IConnection conn = folderObj.getConnection();	  
	  
      try    
      {
    	 
    	  DocmanFile[] files = conn.getSoap5Connection().getDocmanFiles(conn.getSession(),folderObj.getDocmanFolder().getDocman_folder_id());
    	  for (int i = 0; i < files.length; i++)
    	  {
    		  DocmanFileObj docmanFileObj = new DocmanFileObj(files[i]);
    		  // Each file costs one more SOAP call to fetch its versions, which
    		  // addDocmanFileVersionObj inserts in version-number order.
    		  DocmanFileVersion[] fv = conn.getSoap5Connection().getDocmanFileVersions(conn.getSession(),files[i].getDocman_file_id());
    		  for (int j = 0; j < fv.length; j++)
    		  {
    			  User user =  UsersCache.getInstance().getUser(conn, fv[j].getCreated_by());
    			  DocmanFileVersionObj fileVersionObj = new DocmanFileVersionObj(docmanFileObj, fv[j],user);
    			  docmanFileObj.addDocmanFileVersionObj(fileVersionObj);
    		  } 
    		  // A file with no versions is left out of the table.
    		  if (fv.length > 0)
    			  filesObj.add(docmanFileObj);
    	 
    	  }
    	 
      }
      catch (Exception e)
      {
    	  // On any failure the files collected so far stay in the list and the remaining files are
    	  // skipped.
    	  e.printStackTrace();
      }
   }   
   
   public Object[] getElements(Object inputElement)
   {
	  return filesObj.toArray();
   }
   
   public Connection getConnection()
   {
      return conn;
   }      
   
   public Map getItemsMap()
   {
      return itemsMap;
   }
}
