/*
 * Feeds the version table for one file, listing its versions in ascending version order. The
 * viewer's input element is ignored.
 */
package org.ralromex.gui.docman.views;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.docman.model.DocmanFileObj;

public class DocmanViewFileVersionsContentProvider implements IStructuredContentProvider
{
   private Connection       conn;
   Map                itemsMap;
   DocmanFileObj          fileObj;
   ArrayList         fileVersions = new ArrayList();   
   
   public DocmanViewFileVersionsContentProvider(DocmanFileObj fileObj)
   {
      this.fileObj = fileObj; 
   }
   
   public void dispose ()
   {
   }
      
   public void inputChanged (Viewer viewer, Object oldInput, Object newInput)
   {
   }
   
   public Object[] getElements(Object inputElement)
   {
	  // Builds a fresh array from the file's version list on each call, so a refresh shows any
	  // versions added to the file since the last one.
	  return fileObj.getDocmanFileVersionsObj().toArray();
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
